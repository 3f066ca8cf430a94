package com.brivovo.renlevel.customView;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivovo.renlevel.customView.emoji.EmoticonUtil;

/**
 * An EditText that takes emoji from the emoji panel: the emoji's code (such as "[微笑]") goes in
 * at the cursor and is shown as its picture.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String emojiName) {
		if (emojiName == null) {
			return;
		}
		Editable text = getText();
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end),
				EmoticonUtil.emoji2CharSequence(getContext(), emojiName, (int) getTextSize(), true));
	}
}
