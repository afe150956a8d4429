/*
 * Grid adapter that turns each string in the given array into one square ImageView cell. The
 * string is handed to ImageLoader for display, and recycled views are reused instead of creating
 * new ones.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class AddCategoryLazyAdapter extends BaseAdapter {

    private Activity activity;
    private String[] data;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    String currencySymbol;

    public AddCategoryLazyAdapter(Activity a, String[] d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());

    }

    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position rather than the string, so callers must index the data array
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            image = new ImageView(activity);
            // The size and padding are raw pixels, so the cell is 85 px square on every screen
            // density.
            image.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(5, 5, 5, 5);
        } else {
            image = (ImageView) convertView;
        }

        // Background and image are set again on every bind, so a recycled cell never keeps the
        // previous entry's picture.
        image.setBackgroundResource(R.drawable.catimage_background);
        imageLoader.DisplayImage(data[position], image);
        return image;
    }
}
