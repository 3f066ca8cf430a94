package com.brivovo.renlevel.bean;

/**
 * 评论实体类, filled by hand from content, v_com_id, v_phone and c_time (秒).
 */
public class CommentBean {

	private int id;
	private String name; // 评论人
	private String content; // 评论内容
	private long c_time; // 评论时间
	private String time; // 格式化的评论时间

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getC_time() {
		return c_time;
	}

	public void setC_time(long c_time) {
		this.c_time = c_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
