package com.brivovo.renlevel.adatper;

import android.content.Context;

import com.brivovo.renlevel.bean.Products;

import java.util.ArrayList;

/**
 * The products a doctor offers ("你可能对这些商品感兴趣"): the same product rows as
 * ProductsListAdapter.
 */
public class ProductsDoctorListAdapter extends ProductsListAdapter {

	public ProductsDoctorListAdapter(Context context, ArrayList<Products> list) {
		super(context, list);
	}
}
