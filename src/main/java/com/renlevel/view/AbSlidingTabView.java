/*
 * A HorizontalScrollView of TextView tabs sits above a ViewPager that takes the remaining height.
 * The tabs and fragments lists stay index-aligned, and the pager's adapter reads the fragments
 * list directly. A tap on a tab sets the pager's item, and each page change calls selectTab, which
 * recolours the tabs and scrolls the chosen one into view. The style setters update existing tabs
 * and are kept for tabs added later.
 */
package com.renlevel.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager of (framework) fragments: a tap on a tab shows its page, and a
 * swipe to a page selects its tab. The host must be an Activity, whose FragmentManager holds the
 * pages.
 */
public class AbSlidingTabView extends LinearLayout {

	private final LinearLayout tabLayout;
	private final HorizontalScrollView tabScroll;
	private final ViewPager viewPager;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLACK;
	private int tabBackgroundResource = 0;
	/**
	 * Pixels in left, top, right, bottom order.
	 */
	private int[] tabPadding = { 20, 8, 20, 8 };

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabScroll = new HorizontalScrollView(context);
		tabScroll.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabScroll.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(tabScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// The adapter adds fragments into the pager by this id and builds their tags from it, so
		// the pager needs a distinct id.
		viewPager.setId(View.generateViewId());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Zero height with weight 1 gives the pager all the height left under the tab row.
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		// Reapplies the colours to the tabs straight away.
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	/** The background of each tab; a selector shows the selected tab by state_selected. */
	public void setTabBackgroundResource(int resid) {
		tabBackgroundResource = resid;
		for (TextView tab : tabs) {
			tab.setBackgroundResource(resid);
		}
	}

	public void setTabLayoutBackgroundResource(int resid) {
		tabLayout.setBackgroundResource(resid);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		for (TextView tab : tabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	/** Adds one tab per text, each showing the fragment at the same index. */
	public void addItemViews(List<String> tabTexts, List<Fragment> pages) {
		// Stops at the shorter list, so extra texts or pages are dropped.
		for (int i = 0; i < tabTexts.size() && i < pages.size(); i++) {
			// Counted from tabs.size(), not i, so a later call continues the numbering, e.g. two
			// tabs added after three get indices 3 and 4.
			final int index = tabs.size();
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab);
			tabs.add(tab);
			fragments.add(pages.get(i));
		}
		if (viewPager.getAdapter() == null) {
			// The context must be an Activity, because its framework FragmentManager holds the
			// pages.
			viewPager.setAdapter(new FragmentAdapter(((Activity) getContext()).getFragmentManager()));
		} else {
			// Later calls tell the existing adapter that getCount has grown.
			viewPager.getAdapter().notifyDataSetChanged();
		}
		// Colours the current tab without waiting for a page change.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? tabSelectColor : tabTextColor);
			if (i == position) {
				// Scrolls the tab row so the selected tab's bounds come into view.
				tabScroll.requestChildRectangleOnScreen(tabLayout, new Rect(
						tab.getLeft(), 0, tab.getRight(), tab.getHeight()), false);
			}
		}
	}

	/** Pages of framework fragments, attached to the pager while near the shown page. */
	private class FragmentAdapter extends PagerAdapter {
		private final FragmentManager fm;
		/**
		 * Collects the adds, attaches and detaches of one pager update; finishUpdate commits it
		 * and clears it.
		 */
		private FragmentTransaction transaction;

		FragmentAdapter(FragmentManager fm) {
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (transaction == null) {
				transaction = fm.beginTransaction();
			}
			// The tag depends on the pager id and position, so a page shown again is found and
			// reattached instead of being added twice.
			String tag = "abtab:" + container.getId() + ":" + position;
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null) {
				transaction.attach(fragment);
			} else {
				// Only the first time a position is shown is the caller's fragment instance added.
				fragment = fragments.get(position);
				transaction.add(container.getId(), fragment, tag);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = fm.beginTransaction();
			}
			// Detach rather than remove keeps the fragment and its state in the manager and only
			// tears down its view.
			transaction.detach((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// The commit goes through even when the activity state is already saved, and
				// pending transactions run now so the fragment views exist before the pager
				// matches them.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fm.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page object matches when its fragment's view is that pager child.
			return ((Fragment) object).getView() == view;
		}
	}
}
