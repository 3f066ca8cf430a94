package com.renlevel.httpbuyactivity;

/**
 * HTML fragments for a product description page (ProductsInfo02Desc). The page is
 * HTML0 + maximum scale + HTML1 + HTML2 + HTML3 + description + HTML4.
 */
public class Genera_html5 {

	/** Opens html and head; ends inside the viewport tag, before the maximum-scale value. */
	public static String HTML0 = "<!DOCTYPE html><html lang='zh-cn'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>"
			+ "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=";
	public static String HTML1 = ", user-scalable=no'>";
	/** Keeps images inside the screen width and closes head. */
	public static String HTML2 = "<style type='text/css'>img{ max-width:100%;height:auto; } body{ margin:0; padding:2%; font-size:14px; color:#666; }</style></head>";
	public static String HTML3 = "<body><div class='icontent'>";
	/** Closes the div from HTML3, then body and html. */
	public static String HTML4 = "</div></body></html>";
}
