/*
 * Shows a centered modal box holding either the progress_hud layout, with an optional spinner and
 * message, or a view given by the caller. The static show methods build, configure and show the
 * dialog in one call and return it, so the caller keeps it to dismiss later. The five-argument
 * form passes no custom view.
 */
package com.brivovo.renlevel.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivovo.renlevel.R;

/**
 * A small dark box in the middle of the screen with a spinner and a message (layout
 * progress_hud), or with a view of the caller's own (the voice recording hint).
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public void setMessage(CharSequence message) {
		TextView txt = (TextView) findViewById(R.id.message);
		// Only a non-empty message makes the label visible. A null or empty message leaves it as
		// it was, which is hidden right after show. With a custom view that lacks R.id.message,
		// findViewById gives null and nothing changes.
		if (txt != null && message != null && message.length() > 0) {
			txt.setVisibility(View.VISIBLE);
			txt.setText(message);
		}
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return show(context, message, indeterminate, cancelable, cancelListener, null);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener, View customView) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		if (customView != null) {
			dialog.setContentView(customView);
		} else {
			dialog.setContentView(R.layout.progress_hud);
			// The content view must be set before these lookups and before setMessage, since all
			// of them find their views inside it.
			dialog.findViewById(R.id.spinnerImageView).setVisibility(indeterminate ? View.VISIBLE : View.GONE);
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
			dialog.setMessage(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}
}
