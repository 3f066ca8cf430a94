package com.brivovo.renlevel;

import android.os.Bundle;

import com.brivovo.common.BasicActivity;
import com.brivovo.renlevel.http.CacheUtil;

/**
 * Base of the app's screens. It keeps the logged-in user in the saved state, which screens such as
 * MyDatingList and MyFriendList read back when the process was killed.
 */
public class BaseActivity extends BasicActivity {

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("user", CacheUtil.user);
		savedInstanceState.putInt("userid", CacheUtil.userid);
	}
}
