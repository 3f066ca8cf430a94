package com.brivovo.renlevel.bean;

/**
 * 健康方案中的一条贴士 (suggest_tips[] item). It is the same server record as HealthyTipsBean, so
 * it extends it: id is v_tips_id, suggestid is v_suggest_id, content is v_tips_content,
 * notice_state is i_status and isok is i_is_ok; i_notify_cycle and i_notify_day are inherited.
 */
public class HealthyLifeInfoItemBean extends HealthyTipsBean {

	private static final long serialVersionUID = 1L;

	private int state; // 1：已完成

	public int getId() {
		return Integer.parseInt(getV_tips_id());
	}

	public void setId(int id) {
		setV_tips_id(String.valueOf(id));
	}

	public String getSuggestid() {
		return getV_suggest_id();
	}

	public void setSuggestid(String suggestid) {
		setV_suggest_id(suggestid);
	}

	public String getContent() {
		return getV_tips_content();
	}

	public void setContent(String content) {
		setV_tips_content(content);
	}

	public String getNotice_state() {
		return getI_status();
	}

	public void setNotice_state(String notice_state) {
		setI_status(notice_state);
	}

	public int getIsok() {
		return getI_is_ok() == null ? 0 : Integer.parseInt(getI_is_ok());
	}

	public void setIsok(int isok) {
		setI_is_ok(String.valueOf(isok));
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
