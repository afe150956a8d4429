/*
 * Sets an ImageView from a drawable looked up by its resource name at run time, with the stub
 * drawable as the fallback.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows category images. They are stored by drawable name, e.g. "cate12"; "stub" or a name with
 * no drawable behind it shows R.drawable.stub.
 */
public class ImageLoader {

	Context cxt;

	public ImageLoader(Context context) {
		cxt = context;
	}

	public void DisplayImage(String name, ImageView imageView) {
		int imageId = 0;
		// A null or blank name skips the lookup, and imageId stays 0 so the stub is shown.
		if (name != null && name.trim().length() > 0) {
			// getIdentifier returns 0 when the package has no drawable by that name, which also
			// leads to the stub.
			imageId = cxt.getResources().getIdentifier(name.trim(), "drawable", cxt.getPackageName());
		}
		// Always set, because list and grid rows hand back recycled views that still show an
		// older picture.
		imageView.setImageResource(imageId != 0 ? imageId : R.drawable.stub);
	}
}
