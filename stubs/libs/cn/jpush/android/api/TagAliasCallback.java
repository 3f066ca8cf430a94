// Stand-in for the JPush push service's alias/tag callback (the push cloud is not rebuilt).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means the alias was set; 6002 means a timeout. */
	void gotResult(int code, String alias, Set<String> tags);
}
