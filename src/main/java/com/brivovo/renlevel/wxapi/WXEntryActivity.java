/*
 * Inherits all its behavior from Umeng's WXCallbackActivity and adds nothing.
 */
package com.brivovo.renlevel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
