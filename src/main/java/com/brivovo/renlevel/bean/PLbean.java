/*
 * Holds seven String properties behind plain getters and setters, with no validation and null for
 * anything unset. It declares no serialVersionUID, so the runtime derives one from the class's
 * structure; adding or renaming a field changes that id, and instances serialized before the
 * change no longer deserialize.
 */
package com.brivovo.renlevel.bean;

import java.io.Serializable;

public class PLbean implements Serializable {
	private String v_seqid;
	private String v_userid;
	private String v_comment_content;
	private String v_create_date;
	private String v_zxid;
	private String v_name;
	/**
	 * A plain String like the others; nothing here counts or sums anything to produce it.
	 */
	private String sum_cnt;

	public String getSum_cnt() {
		return sum_cnt;
	}

	public void setSum_cnt(String sum_cnt) {
		this.sum_cnt = sum_cnt;
	}

	public String getV_seqid() {
		return v_seqid;
	}

	public void setV_seqid(String v_seqid) {
		this.v_seqid = v_seqid;
	}

	public String getV_userid() {
		return v_userid;
	}

	public void setV_userid(String v_userid) {
		this.v_userid = v_userid;
	}

	public String getV_comment_content() {
		return v_comment_content;
	}

	public void setV_comment_content(String v_comment_content) {
		this.v_comment_content = v_comment_content;
	}

	public String getV_create_date() {
		return v_create_date;
	}

	public void setV_create_date(String v_create_date) {
		this.v_create_date = v_create_date;
	}

	public String getV_zxid() {
		return v_zxid;
	}

	public void setV_zxid(String v_zxid) {
		this.v_zxid = v_zxid;
	}

	public String getV_name() {
		return v_name;
	}

	public void setV_name(String v_name) {
		this.v_name = v_name;
	}

}
