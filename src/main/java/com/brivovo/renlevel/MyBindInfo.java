/*
 * Empty screen: onCreate calls the base class and sets no layout.
 */
package com.brivovo.renlevel;

import android.os.Bundle;

public class MyBindInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
