/*
 * The header is the first child, and its negative top margin of one bar height puts it just above
 * the top edge; a drag changes that one margin, which shifts every child of the vertical layout. A
 * larger margin reveals the header, and a margin below -barHeight lifts the list to reveal the
 * footer added after it. The state moves from IDLE to PULL_DOWN or PULL_UP in startPull, then to
 * REFRESHING or LOADING on release past a threshold, and back to IDLE through reset. Each other
 * outcome goes straight back to IDLE.
 */
package com.renlevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical LinearLayout around a list (declared inside it in the layout). Pulling the list
 * down past its top and letting go refreshes (OnHeaderRefreshListener); pulling it up past its
 * bottom and letting go loads more (OnFooterLoadListener). The owner calls onHeaderRefreshFinish
 * / onFooterLoadFinish when the data is in, which hides the header / footer again.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/**
	 * A pull can start only from IDLE, so while REFRESHING or LOADING no new pull begins until the
	 * matching finish call resets the state.
	 */
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

	private final HeaderView headerView;
	private final FooterView footerView;
	/**
	 * 56 dp in pixels, e.g. 112 at density 2; this is the height of both bars and the unit of
	 * every margin threshold below.
	 */
	private final int barHeight;
	private final int touchSlop;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterLoadListener footerLoadListener;
	private int state = IDLE;
	/**
	 * Raw screen Y of the last event; raw coordinates stay steady while the margin shifts this
	 * view's children.
	 */
	private float lastY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new HeaderView(context);
		footerView = new FooterView(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		lp.topMargin = -barHeight;
		// Index 0 places the header before the children inflated from XML.
		addView(headerView, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added here because the XML children exist only after inflation, which puts the footer
		// after the list.
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		// With more than one AdapterView child, the last one wins; with none, adapterView stays
		// null and both edge checks report true.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerLoadListener = listener;
	}

	public void onHeaderRefreshFinish() {
		// A finish call that does not match the busy state is ignored, e.g. onFooterLoadFinish
		// during a refresh changes nothing.
		if (state == REFRESHING) {
			reset();
		}
	}

	public void onFooterLoadFinish() {
		if (state == LOADING) {
			reset();
		}
	}

	private void reset() {
		state = IDLE;
		setHeaderTopMargin(-barHeight);
		headerView.show(false, "下拉刷新");
		footerView.show(false, "上拉加载更多");
	}

	private boolean listAtTop() {
		// An empty or missing list counts as being at both ends, so pulls still work on it.
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		// Only at the top when item 0 is shown and its top edge has not scrolled above the list's
		// padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean listAtBottom() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		// Only at the bottom when the last item is shown and its bottom edge fits inside the
		// list's bottom padding.
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && state == IDLE) {
			// Returning true takes the rest of the gesture away from the list, and later moves
			// then arrive in onTouchEvent.
			return startPull(e);
		}
		return false;
	}

	/** Starts a pull when the finger has moved far enough down at the top or up at the bottom. */
	private boolean startPull(MotionEvent e) {
		float dy = e.getRawY() - lastY;
		// A direction needs its listener, so without an OnHeaderRefreshListener a downward drag
		// never starts a pull.
		if (dy > touchSlop && headerRefreshListener != null && listAtTop()) {
			state = PULL_DOWN;
		} else if (dy < -touchSlop && footerLoadListener != null && listAtBottom()) {
			state = PULL_UP;
		}
		if (state != IDLE) {
			// The start point moves to where the slop was crossed, so the bar does not jump by the
			// slop distance.
			lastY = e.getRawY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			// Returning true on DOWN keeps the moves coming when no child took the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE) {
				startPull(e);
				return true;
			}
			// Halved so the bar moves half as far as the finger, e.g. a 40 px drag shifts the
			// margin by 20 px.
			float dy = (e.getRawY() - lastY) / 2;
			lastY = e.getRawY();
			int top = getHeaderTopMargin();
			if (state == PULL_DOWN) {
				// The margin is held at -barHeight or above; at 0 the header is fully shown and
				// the hint switches to release, e.g. a 112 px bar needs 224 px of finger travel.
				setHeaderTopMargin(Math.max(-barHeight, (int) (top + dy)));
				headerView.show(false, getHeaderTopMargin() >= 0 ? "松开刷新" : "下拉刷新");
			} else if (state == PULL_UP) {
				// Pulling up drives the margin below -barHeight and lifts every child; at -2 *
				// barHeight the list has risen by one full bar and the footer is exposed.
				setHeaderTopMargin(Math.min(-barHeight, (int) (top + dy)));
				footerView.show(false, getHeaderTopMargin() <= -2 * barHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so a cancelled pull past its threshold still starts the
			// refresh.
			if (state == PULL_DOWN && getHeaderTopMargin() >= 0) {
				state = REFRESHING;
				setHeaderTopMargin(0);
				headerView.show(true, "正在刷新...");
				headerRefreshListener.onHeaderRefresh(this);
			} else if (state == PULL_UP && getHeaderTopMargin() <= -2 * barHeight) {
				// The margin snaps to exactly one bar above rest and stays there until
				// onFooterLoadFinish.
				state = LOADING;
				setHeaderTopMargin(-2 * barHeight);
				footerView.show(true, "正在加载...");
				footerLoadListener.onFooterLoad(this);
			} else if (state == PULL_DOWN || state == PULL_UP) {
				// A pull released short of its threshold springs back to rest.
				reset();
			}
			return true;
		default:
			// Other actions are consumed only while a pull or load is in progress.
			return state != IDLE;
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		// Setting the params again makes the layout request a new pass, so the margin change
		// shows.
		headerView.setLayoutParams(lp);
	}

	/** A bar with a spinner and a hint. */
	static class Bar extends LinearLayout {
		final ProgressBar progressBar;
		final TextView tipText;

		Bar(Context context, String tip) {
			super(context);
			setGravity(Gravity.CENTER);
			// 24 dp spinner; the hint is padded by half that from it.
			int size = (int) (24 * context.getResources().getDisplayMetrics().density);
			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(GONE);
			addView(progressBar, new LayoutParams(size, size));
			tipText = new TextView(context);
			tipText.setTextColor(Color.GRAY);
			tipText.setPadding(size / 2, 0, 0, 0);
			tipText.setText(tip);
			addView(tipText);
		}

		/**
		 * busy shows the spinner next to the hint; the hint text is always replaced.
		 */
		void show(boolean busy, String tip) {
			progressBar.setVisibility(busy ? VISIBLE : GONE);
			tipText.setText(tip);
		}
	}

	public static class HeaderView extends Bar {
		HeaderView(Context context) {
			super(context, "下拉刷新");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class FooterView extends Bar {
		FooterView(Context context) {
			super(context, "上拉加载更多");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}
}
