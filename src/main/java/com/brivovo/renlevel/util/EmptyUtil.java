/*
 * Counts a string as present unless it is null, empty or the text "null".
 */
package com.brivovo.renlevel.util;

import android.text.TextUtils;

public class EmptyUtil {
	public static boolean IsNotEmpty(String str){
		boolean bStatus = false;
		if(!TextUtils.isEmpty(str)&&!"null".equals(str)){
			bStatus = true;
		}
		return bStatus;
	}
}
