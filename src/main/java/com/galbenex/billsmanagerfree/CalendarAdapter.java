/*
 * Fills a month grid of date cells for an AbsListView parent. refreshDays builds one yyyy-MM-dd
 * string per cell, covering whole weeks and starting with trailing days of the previous month, and
 * getView turns each string into a cell. setItems supplies per-date unpaid and paid counts that
 * getView shows as badges. refreshDays clears those counts, so setItems must run after the
 * constructor or any refresh. Cells outside the month are grayed, the first and last columns are
 * red, and the cell equal to the starting date is highlighted through setSelected, which remembers
 * the last highlighted view.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Maps a yyyy-MM-dd date to its "unpaid;paid" count pair, filled by setItems and emptied by
	 * refreshDays.
	 */
	HashMap<String, String> has = new HashMap<String, String>();

	private Context mContext;
	private Calendar month;

	public Calendar pmonth; // calendar instance for previous month

	public Calendar pmonthmaxset;
	private Calendar selectedDate;
	int firstDay;
	int maxWeeknumber;
	int maxP;
	int calMaxP;
	int lastWeekDay;
	int leftDays;
	int mnthlength;
	String itemvalue, curentDateString;
	DateFormat df;
	public String monthString;

	/**
	 * Static, so every instance shares one list: each constructor replaces it and refreshDays
	 * refills it, one entry per grid cell in display order.
	 */
	public static List<String> dayString;

	public View currentView;
	private View previousView;
	Typeface fontstyle;
	int viewheight;
	int textsize;

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		CalendarAdapter.dayString = new ArrayList<String>();
		month = monthCalendar;
		pmonth = (Calendar) monthCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		mContext = c;
		// month is the caller's calendar, not a copy, so the caller's instance is moved to day 1
		// too; selectedDate was cloned before this, so it keeps the original day for the
		// highlight.
		month.set(Calendar.DAY_OF_MONTH, 1);
		df = new SimpleDateFormat("yyyy-MM-dd");
		curentDateString = df.format(selectedDate.getTime());
		refreshDays();

	}

	public void setFont(Typeface fontstyle) {
		this.fontstyle = fontstyle;
	}

	public void setviewheight(int viewheight) {
		this.viewheight = viewheight;
	}

	public void settextsize(int textsize) {
		this.textsize = textsize;
	}

	public void setItems(String[] items) {
		has.clear();
		// Each item needs at least three semicolon-separated parts with the date first; a later
		// item with the same date replaces an earlier one.
		for (int i = 0; i < items.length; i++) {
			final String[] dateArray = items[i].split("[;]");// date,unpaid,paid
			has.put(dateArray[0], dateArray[1] + ";" + dateArray[2]);
		}
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		TextView dayView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
			// The cell height comes from setviewheight, so that must be called before the first
			// views are built; recycled views keep the height they were created with.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, viewheight);
			v.setLayoutParams(param);

		}

		dayView = (TextView) v.findViewById(R.id.date);

		dayView.setTypeface(fontstyle);

		// Entries are yyyy-MM-dd, so index 2 is the day, stripped of leading zeros below ("02"
		// becomes "2"), and index 1 is the month.
		String[] separatedTime = dayString.get(position).split("-");

		// taking last part of date. ie; 2 from 2012-12-02
		String gridvalue = separatedTime[2].replaceFirst("^0*", "");
		monthString = separatedTime[1];
		// checking whether the day is in current month or not.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			// setting offdays to gray color.
			dayView.setTextColor(Color.GRAY);
			// Leading cells hold previous-month days, which are all above 1 and sit before
			// position firstDay, while day 1 of the month sits at position firstDay - 1.
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else if ((Integer.parseInt(gridvalue) < 8) && (position > 28)) {
			// Cells past position 28 showing a day below 8 belong to the next month, because a
			// current-month day that late in the grid is always well above 7.
			dayView.setTextColor(Color.GRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else {
			// first and last column of each week in red, other days in black.

			int holo = 0;

			// Positions of the first and last column in each of six seven-cell rows.
			int[] den = { 0, 6, 7, 13, 14, 20, 21, 27, 28, 34, 35, 41 };

			for (int day = 0; day < den.length; day++) {

				if (position == den[day]) {
					holo = 1;
				}
			}

			if (holo != 0) {

				dayView.setTextColor(Color.RED);

			} else {

				dayView.setTextColor(Color.BLACK);

			}

		}

		// shows the selector for the current date and display it initially
		if (dayString.get(position).equals(curentDateString)) {
			// curentDateString is fixed at construction, so this highlight returns to the starting
			// date whenever that cell is redrawn.
			currentView = v;
			v.setBackgroundResource(R.drawable.calendar_cel_selectl);
			dayView.setTextColor(Color.parseColor("#8f00cb"));
			setSelected(v);
			previousView = v;

		} else {

			v.setBackgroundResource(R.drawable.list_item_background);
		}

		dayView.setText(gridvalue);
		dayView.setTextSize(textsize);
		// create date string for comparison
		String date = dayString.get(position);

		if (date.length() == 1) {
			date = "0" + date;
		}

		String monthPadding = "";

		int currentMonth = 1 + month.get(Calendar.MONTH);

		if (("" + currentMonth).length() == 1) {

			monthPadding = "0";
		}

		TextView unpaidText = (TextView) v.findViewById(R.id.unpaid);
		TextView paidText = (TextView) v.findViewById(R.id.paid);

		unpaidText.setTypeface(fontstyle);
		paidText.setTypeface(fontstyle);

		// Badges are square, 35% of the cell height, with text at 6% of it; for example, a
		// 100-pixel cell gets 35-pixel badges with 6sp text.
		unpaidText.getLayoutParams().height = (int) (0.35 * viewheight);
		unpaidText.getLayoutParams().width = (int) (0.35 * viewheight);
		paidText.getLayoutParams().height = (int) (0.35 * viewheight);
		paidText.getLayoutParams().width = (int) (0.35 * viewheight);

		unpaidText.setTextSize((float) (0.06 * viewheight));
		paidText.setTextSize((float) (0.06 * viewheight));

		// show icon if date is not empty and it exists in the items array
		if (date.length() > 0 && has != null && has.containsKey(date)) {

			String[] dateArray = has.get(date).split("[;]");// unpaid,paid

			// "00" marks a zero count: only the other badge is shown, and the method returns
			// early.
			if (dateArray[0].equals("00") || dateArray[1].equals("00")) {

				if (dateArray[0].equals("00")) {

					paidText.setText(dateArray[1]);
					unpaidText.setVisibility(View.GONE);
					paidText.setVisibility(View.VISIBLE);
					return v;

				} else {

					unpaidText.setText(dateArray[0]);
					unpaidText.setVisibility(View.VISIBLE);
					paidText.setVisibility(View.GONE);
					return v;

				}

			} else {

				unpaidText.setText(dateArray[0]);
				paidText.setText(dateArray[1]);
				unpaidText.setVisibility(View.VISIBLE);
				paidText.setVisibility(View.VISIBLE);

			}

		} else {

			unpaidText.setVisibility(View.GONE);
			paidText.setVisibility(View.GONE);
		}
		return v;
	}

	public View setSelected(View view) {
		// Only one cell keeps the selected background, the last one passed here.
		if (previousView != null) {
			previousView.setBackgroundResource(R.drawable.list_item_background);
		}
		previousView = view;
		view.setBackgroundResource(R.drawable.calendar_cel_selectl);
		return view;
	}

	public void refreshDays() {
		// clear items main hashmap
		has.clear();

		// clear items
		dayString.clear();

		// taking first day of the given month
		firstDay = month.get(Calendar.DAY_OF_WEEK);

		// The number of weeks the month touches, for example 5, which gives 35 cells.
		mnthlength = month.getActualMaximum(Calendar.WEEK_OF_MONTH);

		maxWeeknumber = mnthlength;
		mnthlength = maxWeeknumber * 7;

		// calculating maximum number of days in previous month
		maxP = getMaxP();
		// For example, a month starting Wednesday (firstDay 4) after a 30-day month gives calMaxP
		// 27, so the cells begin 28, 29, 30 and day 1 lands in cell 3.
		calMaxP = maxP - (firstDay - 1);

		// Start dates come from a clone of Bills.month rather than this adapter's month, so both
		// must hold the same month for firstDay and maxP to line up with the dates.
		pmonthmaxset = (Calendar) Bills.month.clone();

		pmonthmaxset.set(Calendar.MONTH, Bills.month.get(Calendar.MONTH) - 1);

		// Calendar is lenient by default, so out-of-range values roll over: month -1 becomes
		// December of the prior year, and if the month starts on Sunday (firstDay 1), calMaxP
		// equals maxP and the first cell rolls forward to day 1 of the month itself.
		pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

		for (int i = 0; i < mnthlength; i++) {

			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(Calendar.DATE, 1);
			dayString.add(itemvalue);

		}
	}

	// number of days in the previous month
	private int getMaxP() {
		// January wraps to December of the prior year; any other month steps back within the same
		// year.
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
			pmonth.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			pmonth.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1, 1);
		}
		return pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
