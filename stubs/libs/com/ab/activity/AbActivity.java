/*
 * Stand-in for andbase's com.ab.activity.AbActivity: an Activity that shows a view in a dialog
 * (id 1 at the bottom, 2 in the centre, 3 at the top) and removes it again by that id or by the
 * shown view's own id.
 */
package com.ab.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbActivity extends Activity {

	private final List<Object[]> shownDialogs = new ArrayList<Object[]>();

	public void showDialog(int id, View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(id == 1 ? Gravity.BOTTOM : id == 3 ? Gravity.TOP : Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shownDialogs.add(new Object[] { id, view, dialog });
		dialog.show();
	}

	public void removeDialogInThread(final int id) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = shownDialogs.size() - 1; i >= 0; i--) {
					Object[] shown = shownDialogs.get(i);
					if ((Integer) shown[0] == id || ((View) shown[1]).getId() == id) {
						((Dialog) shown[2]).dismiss();
						shownDialogs.remove(i);
					}
				}
			}
		});
	}
}
