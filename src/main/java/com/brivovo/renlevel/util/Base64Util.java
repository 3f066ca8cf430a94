package com.brivovo.renlevel.util;

import android.util.Base64;

/**
 * base64编解码工具
 */
public class Base64Util {
    /**
     * 判断字符串是否为base64编码
     */
     public static boolean checkBase64Encode(String str)
     {
         // Returns true only if decoding and re-encoding gives back the exact input, in either the
         // line-wrapped (DEFAULT) or the unwrapped form. Badly
         // formed input throws from decode.
         boolean isStr = false;
         byte[] b = Base64.decode(str, Base64.DEFAULT);
         String base64Str = Base64.encodeToString(b, Base64.DEFAULT);
         if(str.equals(base64Str) || str.equals(Base64.encodeToString(b, Base64.NO_WRAP)))
         {
             isStr= true;
         }
         return isStr;
     }

     /**
     * base64编码
     */
    public static  String encodeBase64(String cotnent){
        return  android.util.Base64.encodeToString(cotnent.getBytes(),0);
    }

    /**
     * base64解码，失败时返回null
     */
    public static String decodeBase64(String cotnent){
        // Stays null when decoding fails.
        String s =null;
        try{
            byte[] b = android.util.Base64.decode(cotnent, 0);
            s=new String(b);
        }catch(Exception e){

        }

        return s;
    }

}
