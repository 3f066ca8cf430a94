package com.brivovo.renlevel.customView.emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The panel under the chat input. It holds the emoji grid, its one panel.
 */
public class AppPanel extends LinearLayout {

	public static final String APP_PANEL_NAME_DEFAULT = "emoji";

	private final EmojiGrid emojiGrid;

	public AppPanel(Context context) {
		this(context, null);
	}

	public AppPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
		emojiGrid = new EmojiGrid(context);
		addView(emojiGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the panel of that name; the emoji panel is the only one. */
	public void swicthToPanel(String panelName) {
		emojiGrid.setVisibility(APP_PANEL_NAME_DEFAULT.equals(panelName) ? VISIBLE : GONE);
	}

	public void setPanelGone() {
		setVisibility(GONE);
	}

	public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
		emojiGrid.setOnEmojiItemClickListener(listener);
	}
}
