package com.brivovo.renlevel.bean;

/**
 * 首页广告图 (getAdvertiSing data[]; Gson fills the fields by their JSON names)
 */
public class MainImageBean {

	private String pic; // 图片 (photoDir 下的相对路径)
	private String ref; // 跳转对象编号
	private int type; // 跳转类型 1：活动 2：预购 3：视频 4：预约医生 5：医生详情

	public String getPic() {
		return pic;
	}

	public String getRef() {
		return ref;
	}

	public int getType() {
		return type;
	}
}
