package com.brivovo.renlevel.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.ab.view.pullview.AbPullListView;

/**
 * The message list of the chat: pulled down at its top it asks its AbOnListViewListener for the
 * earlier messages (onRefresh) until stopRefresh(); row 0 is the pull-down header.
 */
public class DropdownListView extends AbPullListView {

	public DropdownListView(Context context) {
		super(context);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
