// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
