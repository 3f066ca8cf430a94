/*
 * Holds process-wide static state that any class reads and writes. Nothing here is persisted, so
 * every value goes back to its initializer when the process restarts.
 */
package com.brivovo.renlevel.http;

import java.util.ArrayList;
import java.util.List;

import com.brivovo.renlevel.bean.RongLianCfgBean;
import com.brivovo.renlevel.bean.UserBean;

/**
 * 运行期间的全局状态：登录用户、容联配置、屏幕参数。
 */
public class CacheUtil {

	/** 登录用户的 v_login_id，0 表示未登录 */
	public static int userid = 0;
	public static UserBean user;
	/** 登录页显示的上次用户名 */
	public static String userName = "";
	/** "true" 已登录，"false" 已退出 */
	public static String strLoginStatus = "";
	/** 预约权限 get_permissions 的返回状态 */
	public static int status = 0;
	public static String imei;

	/** 容联（语音/即时消息）服务器地址和端口 */
	public static String ronglianServer;
	public static String ronglianPort;
	public static List<RongLianCfgBean> rongLianCfgBean = new ArrayList<RongLianCfgBean>();

	/** 屏幕宽度（dp）和密度 */
	public static int phoneWidth;
	/**
	 * Starts at 1 so dp-to-pixel math done before it is set leaves sizes unscaled.
	 */
	public static float phonedensity = 1f;
}
