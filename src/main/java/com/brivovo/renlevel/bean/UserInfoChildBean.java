package com.brivovo.renlevel.bean;

/**
 * 疾病 (a childlist item of assets/myjson.json)
 */
public class UserInfoChildBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
