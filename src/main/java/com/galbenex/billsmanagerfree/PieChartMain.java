/*
 * Shows one month's bills as a pie chart with a colored legend list, for the income tab, the
 * expense tab or an "all" tab that compares expense with income. onCreate wires the tabs and the
 * month buttons, and onResume then loads the "all" view for the current month. Each getStatBy
 * method turns mm and yy into a day-01 to day-31 date range and queries DBAdapt. It fills the
 * parallel arrays acname, actualamount and amount and then calls updateView, which draws the chart
 * into a bitmap and attaches the Demo adapter that reads the same arrays. showStat selects the
 * palette and decides which query month navigation runs again.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PieChartMain extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	View_PieChart piechart;
	List<PieDetailsItem> piedata = new ArrayList<PieDetailsItem>(0);
	LinearLayout finalLayout;
	Context cxt;
	PieDetailsItem item;
	/**
	 * Copy of amount made in updateView; its length is the adapter's row count.
	 */
	Integer[] items;
	ListView accounts_piechartlistview;
	ImageView mImageView;
	int size;
	/**
	 * Palette for the "all" tab: index 0 colors the expense slice and index 1 the income slice, in
	 * the order getStatByAll adds them.
	 */
	String[] colorarray_all = { "#e52b50", "#07c102" };
	/**
	 * Per-category palette; the slice and the legend row at the same index take the same entry, so
	 * their colors match.
	 */
	String[] colorarray = { "#21abcd", "#98777b", "#5d8aa8", "#ffbf00",
			"#a4c639", "#e52b50", "#915c83", "#6e7f80", "#007fff", "#89cff0",
			"#8a2be2", "#e03c31", "#536872", "#00bfff", "#a2a2d0", "#0d98ba",
			"#00cc99", "#ffa6c9", "#36454f", "#e4d00a", "#008b8b", "#a9a9a9",
			"#03c03c", "#a2add0", "#40826d", "#3cd070", "#536895", "#0abab5",
			"#3488e1", "#43bb1e", "#b3bb09", "#bb1e8c", "#841ebb", "#1eb3bb",
			"#bb1e1e", "#bd446a", "#56446a", "#f67474", "#288ba4" };

	ReturnSettings rs = new ReturnSettings();
	DBAdapt db;
	Cursor cursor;
	String[] monthsName;
	final Calendar c = Calendar.getInstance();
	boolean statisticcheck = false;
	/**
	 * mm is the zero-based Calendar month (0 to 11); it indexes monthsName directly and is shifted
	 * by one when date strings are built.
	 */
	int mm, dd, yy, stattypenumber;
	String m, d, y;
	List<String> cat_list;
	Integer[] amount;
	TextView stat_byincome, stat_all, stat_byexpense, stat_thismonthname,
			stat_totalamount;

	/**
	 * Holds one of the localized all, income or expense strings; it is compared with equals to
	 * choose a palette and to pick the query to rerun.
	 */
	String showStat;
	double thismonthtotalamount;
	float pietotalamount = 0;

	List<String> acnm_list;
	List<String> actualbal_list;
	List<Integer> acbal_list;
	String[] cat_array;
	/**
	 * acname and actualamount share indexes with amount; each index is one category that had at
	 * least one bill in the month.
	 */
	String[] acname, actualamount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piechartmain);

		monthsName = getResources().getStringArray(R.array.monthnames_array);
		cat_list = new ArrayList<String>();
		acnm_list = new ArrayList<String>();
		actualbal_list = new ArrayList<String>();
		acbal_list = new ArrayList<Integer>();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int pixel = 15 * 2;
		// Chart edge in pixels: screen width minus 30 minus a third of the width. For example,
		// 1080 - 30 - 360 = 690, and the bitmap is 690 by 690.
		size = display.getWidth() - pixel - display.getWidth() / 3;

		finalLayout = (LinearLayout) findViewById(R.id.pie_container);
		mImageView = new ImageView(PieChartMain.this);

		// The month starts at today's month and year; the next and previous buttons change only mm
		// and yy after this.
		yy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH);
		dd = c.get(Calendar.DAY_OF_MONTH);

		stat_byincome = (TextView) findViewById(R.id.stat_byincome);
		stat_all = (TextView) findViewById(R.id.stat_all);
		stat_byexpense = (TextView) findViewById(R.id.stat_byexpense);
		stat_byincome.setBackgroundResource(R.drawable.tab_normalbackground);
		stat_all.setBackgroundResource(R.drawable.tab_selectedbackground);
		stat_byexpense.setBackgroundResource(R.drawable.tab_normalbackground);
		stat_byincome.setTextColor(Color.parseColor("#000000"));
		stat_all.setTextColor(Color.parseColor("#ffffff"));
		stat_byexpense.setTextColor(Color.parseColor("#000000"));

		Button btnnext = (Button) findViewById(R.id.stat_nextmonth);
		Button btnprevious = (Button) findViewById(R.id.stat_previousmonth);

		stat_thismonthname = (TextView) findViewById(R.id.stat_thismonthname);
		stat_totalamount = (TextView) findViewById(R.id.stat_totalamount);
		TextView stat_back = (TextView) findViewById(R.id.stat_back);

		stat_byincome.setOnClickListener(this);
		stat_all.setOnClickListener(this);
		stat_byexpense.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnprevious.setOnClickListener(this);
		stat_back.setOnClickListener(this);
	}

	private void updateView() {
		// Totals, the old image and the old slices are reset first, so repeated calls do not add
		// onto the previous month's data.
		pietotalamount = 0;
		// This also detaches the reused mImageView; addView would throw IllegalStateException if
		// the view still had a parent.
		finalLayout.removeAllViewsInLayout();
		piedata.clear();

		List<Integer> listarray = new ArrayList<Integer>();
		for (int i = 0; i < amount.length; i++) {
			// Pie counts are made non-negative, so -40 becomes 40. actualamount, which the legend
			// uses, is not changed.
			if (amount[i] < 0) {
				amount[i] = amount[i] * -1;
			}
			// Sum of the decimal totals the legend shows. The legend percentages divide by it.
			pietotalamount = pietotalamount + Float.parseFloat(removeComma(actualamount[i]));
			listarray.add(amount[i]);
		}

		items = listarray.toArray(new Integer[listarray.size()]);
		int total = 0;
		for (int i = 0; i < items.length; i++) {
			int nb = items[i];
			item = new PieDetailsItem();
			// Slices are sized by integer parts while the legend uses decimals. With 12.75 and
			// 7.40 the counts are 12 and 7, giving a slice of 12/19 = 63.2% against a legend value
			// of 63.3%.
			item.count = nb;
			item.label = acname[i];

			// The palette follows the active tab, and the legend adapter repeats the same choice
			// by position.
			if (showStat.equals(getResources().getString(R.string.all))) {
				item.color = Color.parseColor(colorarray_all[i]);
			} else {
				item.color = Color.parseColor(colorarray[i]);
			}

			piedata.add(item);
			total += nb;
		}

		// the bitmap that will be drawn in the imageview
		Bitmap viewBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);
		// The chart view is never attached to the layout. It is laid out, drawn onto the bitmap's
		// canvas and then dropped, and only the ImageView holding the bitmap is shown.
		piechart = new View_PieChart(PieChartMain.this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
		piechart.setLayoutParams(params);
		piechart.setGeometry(size, size, 2, 2, 2, 6,
				com.google.android.material.R.animator.design_appbar_state_list_animator);
		// give the pie the value
		piechart.setData(piedata, total);

		piechart.invalidate();
		Canvas pieview = new Canvas(viewBitmap);
		piechart.draw(pieview);
		piechart = null;
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mImageView.setImageBitmap(viewBitmap);
		finalLayout.addView(mImageView);

		accounts_piechartlistview = (ListView) findViewById(R.id.accounts_piechartlistview);
		// A new adapter is set on each update so the list reads the freshly rebuilt arrays.
		PieChartMain.Demo mAdapter = new PieChartMain.Demo(this);
		accounts_piechartlistview.setAdapter(mAdapter);
		accounts_piechartlistview.setOnItemClickListener(this);

	}

	/**
	 * Legend adapter: position indexes acname, actualamount and the palette directly, so those
	 * arrays must all be at least items.length long.
	 */
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every row is inflated from scratch; convertView is not reused.
			LayoutInflater inflator = (LayoutInflater) PieChartMain.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.piechartlistview_layout, null);
			TextView col = (TextView) v.findViewById(R.id.pie_color);
			TextView accname = (TextView) v.findViewById(R.id.piechart_name);
			TextView accbal = (TextView) v.findViewById(R.id.piechart_amount);
			String percentage;
			if (showStat.equals(getResources().getString(R.string.all))) {
				accname.setTextColor(Color.parseColor(colorarray_all[position]));
				accbal.setBackgroundColor(Color
						.parseColor(colorarray_all[position]));
			} else {
				accname.setTextColor(Color.parseColor(colorarray[position]));
				accbal.setBackgroundColor(Color
						.parseColor(colorarray[position]));
			}
			accname.setText("" + acname[position]);
			// The row's share of the sum of the decimal totals. With 12.75 and 7.40 the row shows
			// 12.75 / 20.15 * 100 = 63.3%.
			float acbal = Float.parseFloat(removeComma(actualamount[position]));
			float valueforpercentage = acbal / pietotalamount * 100;
			percentage = String.format("%.1f", Double.valueOf(valueforpercentage));
			// Formatting goes through rs with cxt, which onResume sets before any list is built.
			accbal.setText(" " + rs.getAmountInFormat(cxt, acbal) + " ("
					+ percentage + "%) ");

			return v;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		// Each tab case shows the chosen tab as selected with white text, returns the other two to
		// normal with black text, sets showStat and reloads.
		switch (v.getId()) {

		case R.id.stat_byincome:
			stat_byincome
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			stat_all.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_byexpense.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_byincome.setTextColor(Color.parseColor("#ffffff"));
			stat_all.setTextColor(Color.parseColor("#000000"));
			stat_byexpense.setTextColor(Color.parseColor("#000000"));
			showStat = getResources().getString(R.string.income);
			getStatByReceivable();
			break;

		case R.id.stat_all:
			stat_byincome
					.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_all.setBackgroundResource(R.drawable.tab_selectedbackground);
			stat_byexpense.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_byincome.setTextColor(Color.parseColor("#000000"));
			stat_all.setTextColor(Color.parseColor("#ffffff"));
			stat_byexpense.setTextColor(Color.parseColor("#000000"));
			showStat = getResources().getString(R.string.all);
			getStatByAll();
			break;

		case R.id.stat_byexpense:
			stat_byincome
					.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_all.setBackgroundResource(R.drawable.tab_normalbackground);
			stat_byexpense
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			stat_byincome.setTextColor(Color.parseColor("#000000"));
			stat_all.setTextColor(Color.parseColor("#000000"));
			stat_byexpense.setTextColor(Color.parseColor("#ffffff"));
			showStat = getResources().getString(R.string.expense);
			getStatByPayable();
			break;

		case R.id.stat_nextmonth:

			// December (11) rolls over to January (0) of the next year; the previous-month case
			// mirrors this from 0 to 11.
			if (mm == 11) {
				mm = 0;
				yy = yy + 1;
			} else {
				mm = mm + 1;
			}

			// The query for the active tab runs again for the new month; any showStat other than
			// expense or income falls back to the "all" view.
			if (showStat.equals(getResources().getString(R.string.expense))) {
				getStatByPayable();
			} else if (showStat.equals(getResources().getString(R.string.income))) {
				getStatByReceivable();
			} else {
				getStatByAll();
			}
			break;

		case R.id.stat_previousmonth:
			if (mm == 0) {
				mm = 11;
				yy = yy - 1;
			} else {
				mm = mm - 1;
			}

			if (showStat.equals(getResources().getString(R.string.expense))) {
				getStatByPayable();
			} else if (showStat.equals(getResources().getString(R.string.income))) {
				getStatByReceivable();
			} else {
				getStatByAll();
			}

			break;

		case R.id.stat_back:
			finish();
			break;
		}
	}

	private void getStatByReceivable() {

		double actualbalance = 0.0;
		acnm_list.clear();
		actualbal_list.clear();
		acbal_list.clear();
		cat_list.clear();
		// Calendar months are zero-based, so for example mm = 2 gives m1 = 3, m = "03" and the
		// range Y-03-01 to Y-03-31.
		int m1 = mm + 1;
		y = yy + "";
		if (dd < 10) {
			d = "0" + dd;
		} else {
			d = dd + "";
		}

		if (m1 < 10) {
			m = "0" + m1;
		} else {
			m = m1 + "";
		}

		stat_thismonthname.setText(monthsName[mm] + "," + y);

		// A new DBAdapt is opened on every call and closed at the end. A createDataBase
		// IOException is only printed, and openDataBase still runs.
		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Collects the distinct income categories in the month's range. An empty cursor leaves
		// cat_list empty, so the legend has no rows.
		Cursor catcursor = db.getDistinctCatBetweenDatesByType(cxt.getResources()
				.getString(R.string.income), y + "-" + m + "-01", y + "-" + m
				+ "-31");
		if (catcursor.getCount() > 0 && catcursor.moveToFirst()) {
			do {
				String catname = catcursor.getString(0).toString();
				cat_list.add(catname);
			} while (catcursor.moveToNext());
		}
		if (catcursor != null) {
			catcursor.close();
		}

		cat_array = cat_list.toArray(new String[cat_list.size()]);
		for (int i = 0; i < cat_array.length; i++) {
			float floatTotal = 0;
			int integerTotal = 0;
			// The shared cursor field is closed before it is reassigned; the last cursor is closed
			// after the loop.
			if (cursor != null) {
				cursor.close();
			}
			cursor = db.getsBillsByTypeAndCat(getResources().getString(
					R.string.income), cat_array[i], y + "-" + m + "-01", y + "-"
					+ m + "-31");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					// Column 2 holds the amount text. A comma decimal becomes a dot ("12,75" gives
					// "12.75"), and splitting on the literal dot gives the integer part "12".
					// floatTotal sums the full values and integerTotal sums the integer parts.
					String addedamount = cursor.getString(2).toString();
					String capnomamount = "";
					capnomamount = removeComma(addedamount);
					String flooringamt[] = (removeComma(addedamount))
							.split("[.]");
					actualbalance = actualbalance
							+ Double.parseDouble(capnomamount);
					floatTotal = floatTotal + Float.parseFloat(capnomamount);
					integerTotal = integerTotal
							+ Integer.parseInt(flooringamt[0]);
				} while (cursor.moveToNext());
				// A category is appended only when its cursor had rows, which keeps the three
				// lists aligned by index.
				acnm_list.add(cat_array[i]);
				actualbal_list.add(String.valueOf(floatTotal));
				acbal_list.add(integerTotal);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// Sum across every income category in the month.
		thismonthtotalamount = actualbalance;
		stat_totalamount.setText(rs.getAmountInFormat(cxt, actualbalance));

		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list
				.toArray(new String[actualbal_list.size()]);
		amount = acbal_list.toArray(new Integer[acbal_list.size()]);

		updateView();
	}

	/**
	 * Same steps as getStatByReceivable, using the expense type for both the category query and
	 * the per-category bill query.
	 */
	private void getStatByPayable() {
		double actualbalance = 0.0;
		acnm_list.clear();
		actualbal_list.clear();
		acbal_list.clear();
		cat_list.clear();
		int m1 = mm + 1;
		y = yy + "";
		if (dd < 10) {
			d = "0" + dd;
		} else {
			d = dd + "";
		}

		if (m1 < 10) {
			m = "0" + m1;
		} else {
			m = m1 + "";
		}

		stat_thismonthname.setText(monthsName[mm] + "," + y);

		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor catcursor = db.getDistinctCatBetweenDatesByType(cxt.getResources()
				.getString(R.string.expense), y + "-" + m + "-01", y + "-" + m
				+ "-31");
		if (catcursor.getCount() > 0 && catcursor.moveToFirst()) {
			do {
				String catname = catcursor.getString(0).toString();
				cat_list.add(catname);
			} while (catcursor.moveToNext());
		}
		if (catcursor != null) {
			catcursor.close();
		}

		cat_array = cat_list.toArray(new String[cat_list.size()]);
		for (int i = 0; i < cat_array.length; i++) {
			float floatTotal = 0;
			int integerTotal = 0;
			if (cursor != null) {
				cursor.close();
			}
			cursor = db.getsBillsByTypeAndCat(getResources().getString(
					R.string.expense), cat_array[i], y + "-" + m + "-01", y
					+ "-" + m + "-31");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String addedamount = cursor.getString(2).toString();
					String capnomamount = "";
					capnomamount = removeComma(addedamount);
					String flooringamt[] = (removeComma(addedamount))
							.split("[.]");
					actualbalance = actualbalance
							+ Double.parseDouble(capnomamount);
					floatTotal = floatTotal + Float.parseFloat(capnomamount);
					integerTotal = integerTotal
							+ Integer.parseInt(flooringamt[0]);
				} while (cursor.moveToNext());
				acnm_list.add(cat_array[i]);
				actualbal_list.add(String.valueOf(floatTotal));
				acbal_list.add(integerTotal);
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		thismonthtotalamount = actualbalance;
		stat_totalamount.setText(rs.getAmountInFormat(cxt, actualbalance));

		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list
				.toArray(new String[actualbal_list.size()]);
		amount = acbal_list.toArray(new Integer[acbal_list.size()]);

		updateView();
	}

	private void getStatByAll() {
		double actualbalance = 0.0;
		acnm_list.clear();
		actualbal_list.clear();
		acbal_list.clear();
		cat_list.clear();
		int m1 = mm + 1;
		y = yy + "";
		if (dd < 10) {
			d = "0" + dd;
		} else {
			d = dd + "";
		}

		if (m1 < 10) {
			m = "0" + m1;
		} else {
			m = m1 + "";
		}

		stat_thismonthname.setText(monthsName[mm] + "," + y);

		db = new DBAdapt(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		// The two fixed slices: expense first, then income, matching colorarray_all indexes 0 and
		// 1.
		cat_list.add(getResources().getString(R.string.expense));
		cat_list.add(getResources().getString(R.string.income));
		cat_array = cat_list.toArray(new String[cat_list.size()]);

		for (int i = 0; i < cat_array.length; i++) {
			float floatTotal = 0;
			int integerTotal = 0;
			if (cursor != null) {
				cursor.close();
			}
			// i == 0 loads the month's expense bills and i == 1 the income bills, without any
			// per-category split.
			if (i == 0) {
				cursor = db.getBillsBetweenDatesByType(cat_array[0], y + "-"
						+ m + "-01", y + "-" + m + "-31");
			} else {
				cursor = db.getBillsBetweenDatesByType(cat_array[1], y + "-"
						+ m + "-01", y + "-" + m + "-31");
			}

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String addedamount = cursor.getString(2).toString();
					String capnomamount = "";
					capnomamount = removeComma(addedamount);
					String flooringamt[] = (removeComma(addedamount))
							.split("[.]");
					floatTotal = floatTotal + Float.parseFloat(capnomamount);
					integerTotal = integerTotal
							+ Integer.parseInt(flooringamt[0]);
					// expenses lower the balance, income raises it
					if (i == 0) {
						actualbalance = actualbalance
								- Double.parseDouble(capnomamount);
					} else {
						actualbalance = actualbalance
								+ Double.parseDouble(capnomamount);
					}
				} while (cursor.moveToNext());
				acnm_list.add(cat_array[i]);
				actualbal_list.add(String.valueOf(floatTotal));
				acbal_list.add(integerTotal);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		// The stored total keeps its sign, while the displayed total is the magnitude. Expense 120
		// with income 80 stores -40 and shows 40.
		thismonthtotalamount = actualbalance;

		// balance
		if (actualbalance < 0) {
			actualbalance = actualbalance * -1;
		}
		stat_totalamount.setText(rs.getAmountInFormat(cxt, actualbalance));

		acname = acnm_list.toArray(new String[acnm_list.size()]);
		actualamount = actualbal_list
				.toArray(new String[actualbal_list.size()]);
		amount = acbal_list.toArray(new Integer[acbal_list.size()]);

		updateView();
	}

	/**
	 * Replaces every comma with a dot, so amounts written with a decimal comma can be read by
	 * Float.parseFloat and Double.parseDouble.
	 */
	public String removeComma(String val) {
		return val.replace(",", ".");
	}

	@Override
	protected void onResume() {
		// cxt has to be set before getStatByAll, because the stat methods and the adapter format
		// amounts with it. Each resume reloads the "all" view for the month held in mm and yy.
		cxt = this;
		stattypenumber = 1;
		showStat = getResources().getString(R.string.all);
		getStatByAll();
		super.onResume();
	}

}
