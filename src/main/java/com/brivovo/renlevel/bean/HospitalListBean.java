package com.brivovo.renlevel.bean;

/**
 * 医院列表项 (hospitalList data[]). A hospital record like HospitalBean (v_org_name, v_phone…),
 * which it extends; its name is v_org_name.
 */
public class HospitalListBean extends HospitalBean {

	private static final long serialVersionUID = 1L;

	public String getName() {
		return getV_org_name();
	}
}
