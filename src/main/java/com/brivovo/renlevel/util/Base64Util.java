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
         // Returns true only if decoding and re-encoding gives back the exact input. DEFAULT
         // encoding adds line breaks, so input without the trailing newline returns false. Badly
         // formed input throws from decode.
         boolean isStr = false;
         byte[] b = Base64.decode(str, Base64.DEFAULT);
         String noBase64Str = new String(b);
         String base64Str = Base64.encodeToString(noBase64Str.getBytes(), Base64.DEFAULT);
         if(str.equals(base64Str))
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
