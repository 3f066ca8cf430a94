/*
 * Picks a font size from the longer screen side, scaled by 5/320 and clamped to 15–18.
 */
package com.brivovo.renlevel.util;

public class TextSizeUtil {
	public static int getFontSize(int w,int h){
		int screenW = w>h ?w :h ;	
		// For example, a side of 1920 gives 30, which is capped to 18, and 800 gives 12, which is
		// raised to 15.
		int fontSize =(int) (5*screenW/320.0f);
		if(fontSize<15){
			fontSize=15;
		}else if(fontSize >=18){
			fontSize=18;
		}
		return fontSize;
	}
}
