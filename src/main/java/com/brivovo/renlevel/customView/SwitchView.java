package com.brivovo.renlevel.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when open, grey with the knob on the left when closed. A tap flips it and tells the listener;
 * setSwitchStatus only shows a state.
 */
public class SwitchView extends View implements View.OnClickListener {

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean open);
	}

	private boolean open = false;
	private OnSwitchChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return open;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setSwitchStatus(!open);
		if (listener != null) {
			listener.onSwitchChanged(open);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(open ? Color.rgb(0x3c, 0xb3, 0x71) : Color.rgb(0xbb, 0xbb, 0xbb));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(open ? w - r : r, r, r - 3, paint);
	}
}
