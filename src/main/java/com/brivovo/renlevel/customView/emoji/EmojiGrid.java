/*
 * Lays the emoji codes from EmoticonUtil out seven to a row, each cell drawn as that emoji's
 * drawable, and adds one text cell after the last emoji. The adapter and the click handler both
 * split positions at codes.length: below it a position indexes codes, and at it the cell is the
 * delete cell. Taps reach whatever listener was set through setOnEmojiItemClickListener, which
 * AppPanel passes down.
 */
package com.brivovo.renlevel.customView.emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A grid of all emoji followed by a delete cell. A tap on an emoji hands its position and code
 * to the listener; the delete cell asks it to delete one character.
 */
public class EmojiGrid extends GridView implements AdapterView.OnItemClickListener {

	public interface OnEmojiItemClickListener {
		void onEmojiItemClick(int emojiid, String emojiName);

		void onEmojiDelClick();
	}

	/**
	 * A copy taken once at construction; getItem, getView and onItemClick all index this array, so
	 * position i always means codes[i].
	 */
	private final String[] codes = EmoticonUtil.getEmojiCodes();
	private OnEmojiItemClickListener listener;

	public EmojiGrid(Context context) {
		this(context, null);
	}

	public EmojiGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setAdapter(new EmojiAdapter());
		setOnItemClickListener(this);
	}

	public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps on any cell, delete included, do nothing.
		if (listener == null) {
			return;
		}
		if (position < codes.length) {
			listener.onEmojiItemClick(position, codes[position]);
		} else {
			listener.onEmojiDelClick();
		}
	}

	private class EmojiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for delete: with the 12 codes EmoticonUtil lists this gives 13 cells,
			// two rows of seven with the delete cell at position 12.
			return codes.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < codes.length ? codes[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled convertView matching its cell, so the TextView and
			// ImageView casts in getView receive only views of their own kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < codes.length ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell height is 44 dp in pixels, e.g. 88 at density 2, which makes the image padding
			// cell / 6 equal 14.
			int cell = (int) (44 * getResources().getDisplayMetrics().density);
			if (position == codes.length) {
				TextView del = convertView != null ? (TextView) convertView : new TextView(getContext());
				del.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
				del.setGravity(Gravity.CENTER);
				del.setTextColor(Color.DKGRAY);
				del.setText("删除");
				return del;
			}
			ImageView img = convertView != null ? (ImageView) convertView : new ImageView(getContext());
			img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setPadding(cell / 6, cell / 6, cell / 6, cell / 6);
			// getEmojiResId returns 0 for an unknown code or a missing drawable, and a resource id
			// of 0 leaves the cell without an image.
			img.setImageResource(EmoticonUtil.getEmojiResId(getContext(), codes[position]));
			img.setContentDescription(codes[position]);
			return img;
		}
	}
}
