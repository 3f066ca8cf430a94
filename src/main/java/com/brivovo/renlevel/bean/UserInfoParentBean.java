package com.brivovo.renlevel.bean;

import java.util.List;

/**
 * 疾病分类 (a top-level item of assets/myjson.json) with its diseases in childlist
 */
public class UserInfoParentBean {

	private String name;
	private List<UserInfoChildBean> childlist;

	public String getName() {
		return name;
	}

	public List<UserInfoChildBean> getChildlist() {
		return childlist;
	}
}
