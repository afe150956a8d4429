/*
 * Lets the user choose a numeric password on a full-screen keypad by typing it twice. A grid of
 * buttons built from btns feeds digits into psswdInput, and the "C" key clears it. The first OK
 * stores the entry in temppsswd and flips first to false. The second OK compares the new entry
 * with temppsswd; on a match it saves the password through ReturnSettings, seeds default
 * categories and currencies if they are absent, clears the FirstTime preference and opens
 * TabSample. Font size and button height come from the shorter screen side and the rotation, and
 * are recomputed on orientation changes.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SelectPassword extends Activity {

	/**
	 * The order is positional: the click switch in getView treats index 9 as clear and index 11 as
	 * confirm, so reordering this array changes what each key does.
	 */
	String[] btns = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0",
			"OK" };
	GridView psswdButtons;
	TextView psswdInput;
	Context cxt;
	View login_appicon;
	TextView login_appname;
	RelativeLayout password_mainlayout;
	/**
	 * True while waiting for the first entry; set false once a non-empty first entry is accepted,
	 * so the next OK acts as the confirmation.
	 */
	boolean first;
	/**
	 * The first accepted entry, which the confirming entry must equal exactly.
	 */
	String temppsswd;
	ReturnSettings rs = new ReturnSettings();
	float fontsize;
	int buttontextsize, btnwidth, btnheight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this stays above the layout
		// inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Applies the shared TabSample.config to this context's resources before inflation, so the
		// layout and strings below are resolved with that configuration.
		getBaseContext().getResources().updateConfiguration(
				TabSample.config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.password);
		cxt = this;
		login_appname = (TextView) findViewById(R.id.login_appname);
		login_appname.setText(getResources().getString(
				R.string.password_protection));
		psswdButtons = (GridView) findViewById(R.id.psswdButtons);
		psswdInput = (TextView) findViewById(R.id.psswdInput);
		login_appicon = findViewById(R.id.login_appicon);
		password_mainlayout = (RelativeLayout) findViewById(R.id.password_mainlayout);
		first = true;
		// Must run before setAdapter, because getView reads fontsize and btnheight; it also needs
		// login_appname already found, since it sets that view's padding.
		setButtonHeight();
		psswdButtons.setAdapter(new Demo(this));
	}

	/**
	 * Sizes from the shorter display side. For example, 480x800 gives min 480, so fontsize is 18;
	 * at rotation 0, btnheight = 480/7 = 68, and when sideways it is 480/9 = 53. The app-name
	 * padding is 15% of height on top (120) and 10% of width on the sides (48).
	 */
	private void setButtonHeight() {
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		Point sizePoint = new Point();
		d.getSize(sizePoint);
		int width = sizePoint.x;
		int height = sizePoint.y;
		int min = 0;
		if (width < height)
			min = width;
		else
			min = height;
		if (min < 500)
			fontsize = 18f;
		else
			fontsize = 26f;
		// getRotation returns 0 for 0° and 180° and 1 for 90° and 270°, so only sideways rotations
		// use the smaller divisor.
		if (getRotation(cxt) == 0) {
			btnheight = min / 7;
			btnwidth = btnheight;
		} else {
			btnheight = min / 9;
			btnwidth = btnheight;
		}

		int toppadding = (int) (height * 0.15);
		int padding_side = (int) (width * 0.1);
		login_appname.setPadding(padding_side, toppadding, padding_side, 0);
	}

	/**
	 * Collapses the display rotation into 0 for upright or upside-down and 1 for either sideways
	 * direction; any other value falls through to 0.
	 */
	public int getRotation(Context context) {
		final WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		switch (windowManager.getDefaultDisplay().getOrientation()) {
		case Surface.ROTATION_90:
			return 1;
		case Surface.ROTATION_180:
			return 0;
		case Surface.ROTATION_270:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		// Only landscape and portrait recompute the sizes; any other orientation value leaves them
		// unchanged.
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setButtonHeight();
			psswdButtons.invalidate();
		} else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setButtonHeight();
			psswdButtons.invalidate();
		}
	}

	/**
	 * Reached only after the confirming entry matched and the password was saved.
	 */
	public void startIntent() {
		checkDatabase();
		SharedPreferences.Editor edit = PreferenceManager
				.getDefaultSharedPreferences(cxt).edit();
		// commit writes synchronously, so the flag is stored before TabSample starts.
		edit.putBoolean("FirstTime", false).commit();
		Intent intent = new Intent(this, TabSample.class);
		startActivity(intent);
	}

	/**
	 * Seeds defaults only when its check reports them absent. Categories and subcategories are
	 * added together, and currencies are checked separately.
	 */
	private void checkDatabase() {
		if (!rs.checkCategoriesinDatabase(cxt)) {
			rs.addCategoryInDatabase(cxt);
			rs.addSubCategoryInDatabase(cxt);
		}
		if (!rs.checkCurrencyinDatabase(cxt)) {
			rs.addCurrencyInDatabase(cxt);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Grid adapter with one Button per btns entry; getCount ties the key count to that array.
	 */
	public class Demo extends BaseAdapter {

		private Context mContext;

		private View.OnClickListener mOnButtonClick;

		public Demo(Context c) {
			mContext = c;
		}

		public void setOnButtonClickListener(View.OnClickListener onButtonClick) {
			mOnButtonClick = onButtonClick;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Button btn;
			// Fresh buttons get the font size, the asset typeface and the height btnheight.
			// Recycled buttons keep those and only have their background, listener and text reset
			// below.
			if (convertView == null) {
				btn = new Button(mContext);
				btn.setTextSize(fontsize);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"expresswayrg.ttf");
				btn.setTypeface(tf);
				btn.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, btnheight));
			} else {
				btn = (Button) convertView;
			}
			btn.setBackgroundResource(R.drawable.keypad_backgroundl);
			// The listener is replaced on every call because a recycled button may now sit at a
			// different position.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (position) {
					case 0:
						psswdInput.append(btns[position]);
						break;
					case 1:
						psswdInput.append(btns[position]);
						break;
					case 2:
						psswdInput.append(btns[position]);
						break;
					case 3:
						psswdInput.append(btns[position]);
						break;
					case 4:
						psswdInput.append(btns[position]);
						break;
					case 5:
						psswdInput.append(btns[position]);
						break;
					case 6:
						psswdInput.append(btns[position]);
						break;
					case 7:
						psswdInput.append(btns[position]);
						break;
					case 8:
						psswdInput.append(btns[position]);
						break;
					case 9:
						// "C" clears the input
						psswdInput.setText("");
						break;
					case 10:
						psswdInput.append(btns[position]);
						break;
					// Two-step confirm: the first OK captures the entry, and the second OK must
					// repeat it.
					case 11:
						if (first) {
							// An empty first entry only shows a prompt and leaves first and
							// temppsswd unchanged.
							if (psswdInput.getText().toString().equals("")) {
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.enter_password),
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.reenterpasswd),
										Toast.LENGTH_SHORT).show();
								temppsswd = psswdInput.getText().toString();
								// Clears the field and changes its hint so the user retypes the
								// same digits from scratch.
								psswdInput.setText("");
								first = false;
								psswdInput.setHint(getResources().getString(
										R.string.enter_password));
							}
						} else {
							// On a mismatch first stays false and temppsswd is kept, so the user
							// can clear and retry against the same first entry.
							if (psswdInput.getText().toString()
									.equals(temppsswd)) {
								new ReturnSettings().setPassword(cxt,
										psswdInput.getText().toString());
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.enabled),
										Toast.LENGTH_SHORT).show();
								startIntent();
							} else
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.password_notmatch),
										Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			});
			btn.setText(btns[position]);
			return btn;
		}

		public final int getCount() {
			return btns.length;
		}

		public final Object getItem(int position) {
			return 0;
		}

		public final long getItemId(int position) {
			return 0;
		}
	}
}
