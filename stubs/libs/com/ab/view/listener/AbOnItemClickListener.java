/* Stand-in for andbase's com.ab.view.listener.AbOnItemClickListener: a tap on a page of AbSlidingPlayView. */
package com.ab.view.listener;

public interface AbOnItemClickListener {

	void onClick(int position);
}
