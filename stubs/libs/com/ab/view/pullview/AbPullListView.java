/*
 * Stand-in for andbase's com.ab.view.pullview.AbPullListView: a ListView with a header row (row 0)
 * that a downward pull opens; released far enough it calls onRefresh until stopRefresh(). A footer
 * row asks for onLoadMore when tapped or when a scroll stops at the end of the list, until
 * stopLoadMore(). Each can be switched off.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private AbOnListViewListener listener;
	private boolean pullRefreshEnable = true, pullLoadEnable = true, refreshing, loading;
	private float lastY = -1;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new AbListViewHeader(context);
		footerView = new AbListViewFooter(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setShown(enable);
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setState(AbListViewHeader.STATE_NORMAL);
		headerView.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setState(false);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			footerView.setState(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (lastY == -1 || action == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerView.getVisibleHeight();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				headerView.setVisibleHeight(Math.max(0, height + (int) (dy / 1.8f)));
				headerView.setState(headerView.getVisibleHeight() >= headerView.triggerHeight
						? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
				setSelection(0);
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (!refreshing && headerView.getVisibleHeight() > 0) {
				if (pullRefreshEnable && headerView.getVisibleHeight() >= headerView.triggerHeight && !loading) {
					refreshing = true;
					headerView.setState(AbListViewHeader.STATE_REFRESHING);
					headerView.setVisibleHeight(headerView.triggerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerView.setVisibleHeight(0);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** The pull-down row: a word and, while refreshing, a progress bar; its height follows the pull. */
	public static class AbListViewHeader extends LinearLayout {
		static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;
		final int triggerHeight;
		private final LinearLayout content;
		private final ProgressBar progressBar;
		private final TextView tipsText;

		public AbListViewHeader(Context context) {
			super(context);
			triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			content.addView(progressBar, new LayoutParams(triggerHeight / 2, triggerHeight / 2));
			tipsText = new TextView(context);
			tipsText.setPadding(triggerHeight / 6, 0, 0, 0);
			content.addView(tipsText);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		void setState(int state) {
			progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			tipsText.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_READY ? "松开刷新" : "下拉刷新");
		}

		int getVisibleHeight() {
			return content.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			lp.height = height;
			content.setLayoutParams(lp);
		}
	}

	/** The load-more row at the end of the list; it takes no room while loading more is off. */
	public static class AbListViewFooter extends LinearLayout {
		private final LinearLayout content;
		private final ProgressBar progressBar;
		private final TextView tipsText;

		public AbListViewFooter(Context context) {
			super(context);
			int size = (int) (30 * context.getResources().getDisplayMetrics().density);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			content.setMinimumHeight(size * 3 / 2);
			progressBar = new ProgressBar(context);
			content.addView(progressBar, new LayoutParams(size, size));
			tipsText = new TextView(context);
			tipsText.setPadding(size / 3, 0, 0, 0);
			content.addView(tipsText);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			setState(false);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		void setState(boolean loading) {
			progressBar.setVisibility(loading ? VISIBLE : GONE);
			tipsText.setText(loading ? "正在加载..." : "加载更多");
		}

		void setShown(boolean shown) {
			content.setVisibility(shown ? VISIBLE : GONE);
		}
	}
}
