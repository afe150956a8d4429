/*
 * Array adapter for spinners that draws each item, both the closed spinner and its drop-down rows,
 * in the expresswayrg.ttf font from the app's assets; the typeface is loaded again on every call.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomSpinner extends ArrayAdapter {

	Context cxt;

	public CustomSpinner(Context context, int spinner_row) {
		super(context, spinner_row);

		cxt = context;

	}

	@Override
	public TextView getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);

		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "expresswayrg.ttf");

		v.setTypeface(font);

		return v;
	}

	@Override
	public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are built with super.getView, so they use the same row layout as the
		// closed spinner.
		TextView v = (TextView) super.getView(position, convertView, parent);

		Typeface font = Typeface.createFromAsset(cxt.getAssets(), "expresswayrg.ttf");

		v.setTypeface(font);

		return v;
	}
}
