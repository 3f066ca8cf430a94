/*
 * Stacks three children in one FrameLayout: the subclass's content, a centred indeterminate
 * spinner and a full-size text notice, and each show method sets which of them is visible.
 * onCreateView creates all three, so showContentView and showRefreshView do nothing when called
 * before it has run. The content is hidden with INVISIBLE rather than GONE, so it keeps its
 * laid-out size under the spinner and the notice.
 */
package com.renlevel.frament;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A fragment whose content (from onCreateContentView) stays hidden behind a loading spinner until
 * showContentView; showRefreshView puts up a "load failed" notice instead, and a tap on the
 * notice shows the content again so it can be pulled to reload.
 */
public abstract class AbFragment extends Fragment {

	private View contentView;
	private ProgressBar loadingView;
	private TextView refreshView;

	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		// The FrameLayout is passed as the container so the subclass can base its layout params on
		// it; the view it returns is added here, so it must come back without a parent of its own.
		contentView = onCreateContentView(inflater, root, savedInstanceState);
		root.addView(contentView);
		contentView.setVisibility(View.INVISIBLE);

		loadingView = new ProgressBar(getActivity());
		loadingView.setIndeterminate(true);
		root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		refreshView = new TextView(getActivity());
		refreshView.setText("加载失败，点击重试");
		refreshView.setTextColor(Color.DKGRAY);
		refreshView.setGravity(Gravity.CENTER);
		refreshView.setVisibility(View.GONE);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentView();
			}
		});
		// Added last and MATCH_PARENT, so the notice is drawn above the other two and takes taps
		// anywhere in the fragment; a tap brings back the content, not the spinner.
		root.addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	public void showContentView() {
		// contentView is null until onCreateView has run, and all three views are created
		// together, so this one check covers the other two fields.
		if (contentView == null) {
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	public void showRefreshView() {
		if (contentView == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the content's size and scroll state while the notice
		// covers it.
		contentView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}
}
