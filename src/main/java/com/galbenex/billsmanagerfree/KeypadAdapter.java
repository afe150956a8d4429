/*
 * Supplies the calculator's buttons to its grid, one per KeypadButton value, each tagged with its
 * key. All buttons share one click listener, which tells them apart by the tag.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Calculator keypad: one button per KeypadButton, in enum order, tagged with its key.
 * Calculator sets viewheight and buttontextsize before the grid lays out its cells.
 */
public class KeypadAdapter extends BaseAdapter {

	private Context mContext;
	private View.OnClickListener mOnButtonClick;
	/**
	 * values() returns the enum's declaration order, which is the grid's row-major order, five to
	 * a row.
	 */
	private KeypadButton[] mButtons = KeypadButton.values();
	public int viewheight;
	public int buttontextsize;

	public KeypadAdapter(Context c) {
		mContext = c;
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		mOnButtonClick = listener;
	}

	public int getCount() {
		return mButtons.length;
	}

	public Object getItem(int position) {
		return mButtons[position];
	}

	public long getItemId(int position) {
		// Position is the id, which is stable because the key array never changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn;
		// Height and text size are applied only to newly built buttons, so recycled ones keep the
		// values they were built with; both fields must be set before the grid first asks for
		// views.
		if (convertView == null) {
			btn = new Button(mContext);
			btn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewheight));
			btn.setTextSize(buttontextsize);
		} else {
			btn = (Button) convertView;
		}
		KeypadButton key = mButtons[position];
		// Colour, background, text, tag and listener are set on every call, so a recycled button
		// never shows an earlier key.
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundResource(R.drawable.button_calc_background);
		btn.setText(key.getText());
		btn.setTag(key);
		// The listener in force when a row is drawn is the one it keeps; setting a new listener
		// later reaches only rows drawn after that.
		btn.setOnClickListener(mOnButtonClick);
		return btn;
	}
}
