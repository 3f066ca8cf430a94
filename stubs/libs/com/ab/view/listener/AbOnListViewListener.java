/* Stand-in for andbase's com.ab.view.listener.AbOnListViewListener: what AbPullListView calls when a pull asks for a refresh or the end of the list asks for more. */
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
