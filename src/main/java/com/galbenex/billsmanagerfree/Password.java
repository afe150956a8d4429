/*
 * Locks the app behind a numeric password. onCreate applies the saved language, reads the stored
 * password, sizes the keypad to the screen and fills a GridView with one Button per btns entry.
 * Each button's handler appends its digit, clears the entry on "C", or on "OK" compares the entry
 * with savedData and either opens TabSample or vibrates, shows an error toast and clears it.
 * setButtonHeight writes btnheight and fontsize, which the adapter reads when it creates buttons,
 * so it runs before the adapter is set and again on orientation changes. setTimeandDate drives a
 * once-a-second clock label and fills a date label.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class Password extends Activity {

	RelativeLayout password_mainlayout;
	TextView login_appname, psswdInput;
	View login_appicon;
	GridView psswdButtons;
	/**
	 * Context used for preferences, ReturnSettings calls and the rotation lookup.
	 */
	Context cxt;
	/**
	 * Keypad cell size in pixels, set by setButtonHeight; getView gives each newly created button
	 * btnheight as its height.
	 */
	int btnwidth, btnheight;
	/**
	 * Text size for newly created keypad buttons, 14 or 22 depending on the shorter screen side.
	 */
	float fontsize;
	/**
	 * Password the OK button compares against, cut down to the text before the first comma.
	 */
	String savedData;

	/**
	 * Keypad labels in grid order; getView and the click handler both index this by adapter
	 * position, so position 9 is "C" and 11 is "OK".
	 */
	String[] btns = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0",
			"OK" };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		cxt = Password.this;

		String currentLanguage = Locale.getDefault().getLanguage();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cxt);
		// The saved "DefaultLanguage" preference wins; without it the device's current language is
		// kept.
		String lang = sp.getString("DefaultLanguage", currentLanguage);
		Locale new_loc = new Locale(lang);
		Locale.setDefault(new_loc);
		// Pushing the locale into the resources before setContentView makes the inflated layout
		// and later getString calls use that language.
		Configuration config = new android.content.res.Configuration();
		config.locale = new_loc;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		ReturnSettings rs = new ReturnSettings();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		password_mainlayout = (RelativeLayout) findViewById(R.id.password_mainlayout);
		login_appname = (TextView) findViewById(R.id.login_appname);
		psswdButtons = (GridView) findViewById(R.id.psswdButtons);
		psswdInput = (TextView) findViewById(R.id.psswdInput);
		login_appicon = findViewById(R.id.login_appicon);
		savedData = rs.getPassword(cxt);
		// only the part before the first comma is the password
		if (savedData.contains(",")) {
			// For "1234,abc" the split gives ["1234", "abc"] and savedData becomes "1234"; a value
			// with no comma is used whole.
			String[] data = savedData.split("[,]");
			savedData = data[0];
		}
		// Must follow the findViewById calls, since it pads login_appname, and precede setAdapter,
		// since getView reads btnheight and fontsize.
		setButtonHeight();
		psswdButtons.setAdapter(new Demo(this));

	}

	private void setTimeandDate() {
		final TextView login_time = (TextView) findViewById(R.id.login_time);
		final TextView login_dayanddate = (TextView) findViewById(R.id.login_dayanddate);
		final Time time = new Time();
		System.out.println("time: " + time.hour + ":" + time.minute);
		// The background thread wakes once a second and posts the label update to the UI thread,
		// because views may only be touched there; it ends when interrupted.
		Thread t = new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(1000);

						runOnUiThread(new Runnable() {

							public void run() {

								time.setToNow(); // this is required to update
													// the time variable..it'll
													// not get updated itself.

								// blink the separator every other second
								int s = time.second;
								String timeStr = "";
								// At 9:05:14 this shows "9:05" and at 9:05:15 "9 05"; the hour is
								// not padded, the minute is.
								if (s % 2 == 0) {
									timeStr = time.hour + ":"
											+ checkNumber(time.minute);

								} else {
									timeStr = time.hour + " "
											+ checkNumber(time.minute);

								}
								login_time.setText(timeStr);
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};

		t.start();
		// The date line is filled once, from the weekday name and the current date as
		// ReturnSettings formats it.
		final Calendar c = Calendar.getInstance();
		String weekname = getWeekDay(c.get(Calendar.DAY_OF_WEEK));

		ReturnSettings rs = new ReturnSettings();
		login_dayanddate.setText(weekname + ", "
				+ rs.getDateInFormat(cxt, rs.getCurrentDate()));
		login_time.setVisibility(View.VISIBLE);
		login_dayanddate.setVisibility(View.VISIBLE);
	}

	/**
	 * Pads to two digits: 5 gives "05", 42 gives "42".
	 */
	public String checkNumber(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes a seven-entry array
	 * that has to start with Sunday.
	 */
	private String getWeekDay(int i) {
		String[] daysarray = getResources()
				.getStringArray(R.array.weekdays_array);
		return daysarray[i - 1];
	}

	/**
	 * Adapter with one Button per btns entry; the click logic is built inside getView so each
	 * handler captures its own position.
	 */
	public class Demo extends BaseAdapter {
		private Context mContext;

		private OnClickListener mOnButtonClick;

		public Demo(Context c) {
			mContext = c;
		}

		public void setOnButtonClickListener(OnClickListener l) {
			mOnButtonClick = l;
		}

		public int getCount() {

			return btns.length;
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a keypad button for each item referenced by the Adapter
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Button button;

			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				button = new Button(mContext);
				button.setTextSize(fontsize);

				// The typeface is loaded from assets for each newly created button; recycled
				// buttons keep the one they already have.
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"expresswayrg.ttf");
				button.setTypeface(tf);
				// Height comes from btnheight; the width fills the grid column.
				button.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, btnheight));
			} else {
				button = (Button) convertView;
			}

			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.button_calc_background);
			// The listener is reattached on every call, because a recycled button may now stand at
			// a different position.
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					switch (position) {
					case 9:
						// clear
						psswdInput.setText("");
						break;

					case 11:
						// ok
						String curPasswordEntered = psswdInput.getText()
								.toString();
						if (curPasswordEntered.equals(savedData)) {

							startIntent();

						} else {
							// error
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							// On a mismatch: a 500 ms vibration, a localized toast, and the entry
							// is cleared for a fresh try.
							vibrator.vibrate(500);
							Toast.makeText(
									Password.this.getBaseContext(),
									getResources().getString(
											R.string.incorrect_passwd),
									Toast.LENGTH_SHORT).show();
							psswdInput.setText("");
						}
						break;

					default:
						// Any other position is a digit: position 0 appends "1", position 10
						// appends "0".
						psswdInput.append(btns[position]);
						break;
					}
				}
			});

			button.setText(btns[position]);
			return button;
		}
	}

	public int getRotation(Context context) {
		// getOrientation returns the display's Surface.ROTATION_* constant, not a portrait or
		// landscape flag.
		final int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getOrientation();
		// 0° and 180° count as upright (0); 90° and 270° give 1.
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_180:
			return 0;
		default:
			return 1;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations recompute sizes from the new display size and then redraw the grid.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setButtonHeight();
			psswdButtons.invalidate();

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setButtonHeight();
			psswdButtons.invalidate();

		}
	}

	/**
	 * Sizes come from the shorter display side. A 720x1280 screen held upright gives font 22 and
	 * 720/7 = 102 px buttons; turned to 1280x720 it gives 720/9 = 80 px. A 480x800 screen gives
	 * font 14 and 68 px.
	 */
	private void setButtonHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		int btnheightwidth = (width < height) ? width : height;

		// The app name is padded 15% of the height from the top and 10% of the width on each side,
		// e.g. 192 and 72 on 720x1280.
		int appname_topspace = (height < 800) ? (int) (height * 0.15)
				: (int) (height * 0.15);
		int appname_leftnrightspace = (width < 500) ? (int) (width * 0.1)
				: (int) (width * 0.1);

		if (btnheightwidth < 500) {
			fontsize = 14;
		} else {
			fontsize = 22;
		}

		if (getRotation(cxt) == 0) {
			btnheight = btnheightwidth / 7;
			btnwidth = btnheightwidth / 7;
		} else {
			btnheight = btnheightwidth / 9;
			btnwidth = btnheightwidth / 9;

		}
		login_appname.setPadding(appname_leftnrightspace, appname_topspace,
				appname_leftnrightspace, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Opens the main tabbed screen once the password matches.
	 */
	private void startIntent() {
		Intent i = new Intent(Password.this, TabSample.class);
		startActivity(i);
	}

	/**
	 * An empty override that does not call super, so Back does not leave the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
