package com.brivovo.renlevel.adatper;

import android.content.Context;

import java.util.ArrayList;

/**
 * The doctor filter's choice list (hospitals, offices): the same text list with a radio button as
 * ZhuankeAdapter, with nothing checked beforehand.
 */
public class DoctorSelectdapter extends ZhuankeAdapter {

	public DoctorSelectdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}
