/*
 * Collects the server's endpoint names as constants; each value is a path that YzyHttpClient
 * appends to BASE_URL, so HttpUrlConfig.login is requested at BASE_URL followed by login. photoDir
 * and fileDir are computed from BASE_URL only once, when the class is first loaded, so assigning
 * BASE_URL later does not reach them and each must be assigned again. BASE_URL, photoDir, fileDir,
 * cacheDir and first_ask are the only mutable fields and are shared by the whole process.
 */
package com.brivovo.renlevel.http;

/**
 * 服务器地址和接口名。接口名是相对 BASE_URL 的路径，由 YzyHttpClient 补上 BASE_URL；
 * BASE_URL、photoDir、fileDir、cacheDir 在 MyApplication.onCreate 里设置。
 */
public class HttpUrlConfig {

	/** 服务器地址，取自字符串资源 server_url，以 "/" 结尾 */
	public static String BASE_URL = "http://127.0.0.1:8090/";
	/** 图片地址前缀，以 "/" 结尾 */
	public static String photoDir = BASE_URL + "upload/";
	/** 文件（健康档案等）下载地址前缀 */
	public static String fileDir = BASE_URL + "upload/";
	/** 本地缓存目录，末尾不带 "/" */
	public static String cacheDir;
	/** 咨询首条提示语，未设置时用布局里的文字 */
	public static String first_ask;

	/**
	 * Status texts shown while a list or request is loading; they are display text, not endpoints.
	 */
	public static final String listLoadingWating = "正在加载，请稍候...";
	public static final String loadingMsg = "正在加载...";

	/**
	 * From here down every constant's value equals its name. Each is a compile-time constant,
	 * which Java copies into the classes that use it, so a changed value takes effect there only
	 * after those classes are compiled again.
	 */
	public static final String GuiDongHD = "GuiDongHD";
	public static final String IsSendMSG = "IsSendMSG";
	public static final String Isfinish = "Isfinish";
	public static final String SubmitUserInfo = "SubmitUserInfo";
	public static final String activate_product = "activate_product";
	public static final String addAddress = "addAddress";
	public static final String addClient = "addClient";
	public static final String addDevice = "addDevice";
	public static final String addfamily = "addfamily";
	public static final String addfriend = "addfriend";
	public static final String addorderDesc = "addorderDesc";
	public static final String after_Sale = "after_Sale";
	public static final String area = "area";
	public static final String assigned_service = "assigned_service";
	public static final String bdfamilyAnddevice = "bdfamilyAnddevice";
	/**
	 * Compared letter for letter in the URL path, so each value must match the server's path
	 * exactly, case and underscores included.
	 */
	public static final String cfg = "cfg";
	public static final String clickmsg = "clickmsg";
	public static final String consult = "consult";
	public static final String consult_callid = "consult_callid";
	public static final String consultbyID = "consultbyID";
	public static final String dating = "dating";
	public static final String dating_review = "dating_review";
	public static final String datinglist = "datinglist";
	public static final String delDevice = "delDevice";
	public static final String delDeviceAndfamilys = "delDeviceAndfamilys";
	public static final String deleteAddress = "deleteAddress";
	public static final String delfamily = "delfamily";
	public static final String delinformation = "delinformation";
	public static final String delmyfriend = "delmyfriend";
	public static final String delorder = "delorder";
	public static final String end_service = "end_service";
	public static final String familyAnddevice = "familyAnddevice";
	public static final String forget = "forget";
	/**
	 * The name geExistConsult is kept as it stands, since its value is the path text that is sent.
	 */
	public static final String geExistConsult = "geExistConsult";
	public static final String getAdvertiSing = "getAdvertiSing";
	/**
	 * getDoctor and getdoctor further down differ only in case and are two different paths; they
	 * are not interchangeable.
	 */
	public static final String getDoctor = "getDoctor";
	public static final String getHB = "getHB";
	public static final String getHospital = "getHospital";
	public static final String getIComment = "getIComment";
	public static final String getProfession = "getProfession";
	public static final String getRole = "getRole";
	public static final String getSuggest = "getSuggest";
	public static final String getVipDting = "getVipDting";
	public static final String getVipProduct = "getVipProduct";
	public static final String getZhuanke = "getZhuanke";
	public static final String get_Product_comment = "get_Product_comment";
	public static final String get_after_Sale = "get_after_Sale";
	public static final String get_device_data = "get_device_data";
	/**
	 * get_information and getinformation below are likewise distinct strings and so distinct
	 * endpoints.
	 */
	public static final String get_information = "get_information";
	public static final String get_information_detail = "get_information_detail";
	public static final String get_permissions = "get_permissions";
	public static final String get_reply = "get_reply";
	public static final String getaddress = "getaddress";
	public static final String getdoctor = "getdoctor";
	public static final String getdoctorbyID = "getdoctorbyID";
	public static final String getgroup = "getgroup";
	public static final String gethdlist = "gethdlist";
	public static final String getinfo = "getinfo";
	public static final String getinformation = "getinformation";
	public static final String getlanmuString = "getlanmuString";
	public static final String getmyHB = "getmyHB";
	public static final String getmyfriend = "getmyfriend";
	public static final String gettips_reply = "gettips_reply";
	public static final String getuserhongbaoReceived = "getuserhongbaoReceived";
	public static final String getvipd = "getvipd";
	public static final String hospitalList = "hospitalList";
	public static final String ihealth = "ihealth";
	public static final String info = "info";
	public static final String is_empower = "is_empower";
	public static final String login = "login";
	public static final String login_status = "login_status";
	public static final String logout = "logout";
	public static final String my_consult = "my_consult";
	public static final String my_product = "my_product";
	public static final String order = "order";
	public static final String outgroup = "outgroup";
	public static final String password = "password";
	public static final String product = "product";
	public static final String reply = "reply";
	public static final String review = "review";
	public static final String setJGpush = "setJGpush";
	public static final String smscode = "smscode";
	public static final String subMitBytips = "subMitBytips";
	public static final String submitComment = "submitComment";
	public static final String submit_productcomment = "submit_productcomment";
	public static final String submitapply = "submitapply";
	public static final String submitbyfriend = "submitbyfriend";
	public static final String updateAddress = "updateAddress";
	public static final String user_health_records = "user_health_records";
}
