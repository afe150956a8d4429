/*
 * Edits the schedule of a recurring entry: a start date, an optional end date, and whether future
 * occurrences are added now or on their due dates. It reads fromdate, todate, ending and
 * addfuturedates as string extras and splits the yyyy-MM-dd dates into year, month and day fields,
 * with the month zero-based as DatePicker expects. Two pairs of tab-styled TextViews toggle the
 * ending and addfuturedate strings, and date pickers write back into the fields.
 * updateDueDateDisplay and updateEndDateDisplay rebuild mainfromdate and maintodate. Save returns
 * fromdate, todate, ending and addfuturedate with result code 7.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

public class SelectRecurrentDate extends Activity {
	public static final int PAYEE_SELECT = 4;
	public static final int ACCOUNTS = 5;

	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	private final int DUEDATE_DIALOG = 1;
	private final int ENDDATE_DIALOG = 2;
	/**
	 * Start-date parts; the month is zero-based, matching DatePicker and the onDateSet callbacks.
	 */
	private int dueYear;
	private int dueMonth;
	private int dueDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	/**
	 * ending and addfuturedate hold the localized yes or no strings. maintodate may arrive as the
	 * localized noend string instead of a date.
	 */
	String mainfromdate, maintodate, ending, addfuturedate;
	ReturnSettings rs = new ReturnSettings();
	Context cxt;
	TextView selectrecurrentdates_endingon, selectrecurrentdates_endingoff,
			selectrecurrentdates_addonduedate, selectrecurrentdates_addnow,
			selectrecurrentdates_editstartdate, selectrecurrentdates_editendate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseContext().getResources().updateConfiguration(
				TabSample.config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.selectrecurrentdate);
		// Slide-in animation; onPause applies the matching slide-out.
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);

		cxt = this;
		TextView selectrecurrentdates_save = (TextView) findViewById(R.id.selectrecurrentdates_save);
		selectrecurrentdates_endingon = (TextView) findViewById(R.id.selectrecurrentdates_endingon);
		selectrecurrentdates_endingoff = (TextView) findViewById(R.id.selectrecurrentdates_endingoff);
		selectrecurrentdates_addonduedate = (TextView) findViewById(R.id.selectrecurrentdates_addonduedate);
		selectrecurrentdates_addnow = (TextView) findViewById(R.id.selectrecurrentdates_addnow);
		selectrecurrentdates_editstartdate = (TextView) findViewById(R.id.selectrecurrentdates_editstartdate);
		selectrecurrentdates_editendate = (TextView) findViewById(R.id.selectrecurrentdates_editendate);
		TextView selectrecurrentdate_back = (TextView) findViewById(R.id.selectrecurrentdate_back);

		mainfromdate = getIntent().getStringExtra("fromdate");
		maintodate = getIntent().getStringExtra("todate");
		ending = getIntent().getStringExtra("ending");
		addfuturedate = getIntent().getStringExtra("addfuturedates");

		// Expects year-month-day separated by hyphens; a month part of "03" becomes dueMonth 2. A
		// missing part or non-numeric text throws here.
		String[] fromDateStr = mainfromdate.split("[-]");
		dueYear = Integer.parseInt(fromDateStr[0]);
		dueMonth = Integer.parseInt(fromDateStr[1]) - 1;
		dueDay = Integer.parseInt(fromDateStr[2]);

		// With no end date, the end picker defaults to one year after the start, for example month
		// 2 and day 7 of the following year.
		if (maintodate.equals(getResources().getString(R.string.noend))) {
			endYear = dueYear + 1;
			endMonth = dueMonth;
			endDay = dueDay;
		} else {
			String[] toDateStr = maintodate.split("[-]");
			endYear = Integer.parseInt(toDateStr[0]);
			endMonth = Integer.parseInt(toDateStr[1]) - 1;
			endDay = Integer.parseInt(toDateStr[2]);
		}
		// These calls also rewrite mainfromdate and maintodate in zero-padded form. maintodate
		// therefore becomes a date even when it arrived as noend; sendresult restores noend when
		// ending is no.
		updateEndDateDisplay();
		updateDueDateDisplay();

		// Initial state: when ending is yes, the end-date field is shown and enabled. Otherwise it
		// is hidden and the add-now option is disabled.
		if (ending.equals(getResources().getString(R.string.yes))) {
			selectrecurrentdates_endingon
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_endingoff
					.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_endingon.setTextColor(Color
					.parseColor("#ffffff"));
			selectrecurrentdates_endingoff.setTextColor(Color
					.parseColor("#000000"));
			selectrecurrentdates_editendate.setEnabled(true);
			selectrecurrentdates_editendate.setVisibility(View.VISIBLE);
		} else {
			selectrecurrentdates_endingon
					.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_endingoff
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_endingon.setTextColor(Color
					.parseColor("#000000"));
			selectrecurrentdates_endingoff.setTextColor(Color
					.parseColor("#ffffff"));
			selectrecurrentdates_addnow.setEnabled(false);
			selectrecurrentdates_editendate.setEnabled(false);
			selectrecurrentdates_editendate.setVisibility(View.GONE);
		}
		// Highlights the add-now tab when addfuturedate is yes, otherwise the on-due-date tab.
		if (addfuturedate.equals(getResources().getString(R.string.yes))) {
			selectrecurrentdates_addnow
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_addonduedate
					.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_addnow.setTextColor(Color
					.parseColor("#ffffff"));
			selectrecurrentdates_addonduedate.setTextColor(Color
					.parseColor("#000000"));
		} else {
			selectrecurrentdates_addnow
					.setBackgroundResource(R.drawable.tab_normalbackground);
			selectrecurrentdates_addonduedate
					.setBackgroundResource(R.drawable.tab_selectedbackground);
			selectrecurrentdates_addnow.setTextColor(Color
					.parseColor("#000000"));
			selectrecurrentdates_addonduedate.setTextColor(Color
					.parseColor("#ffffff"));
		}

		selectrecurrentdate_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectrecurrentdates_endingon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ending = getResources().getString(R.string.yes);
				selectrecurrentdates_endingon
						.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_endingoff
						.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_endingon.setTextColor(Color
						.parseColor("#ffffff"));
				selectrecurrentdates_endingoff.setTextColor(Color
						.parseColor("#000000"));
				// Turning ending on re-enables add-now and shows the end-date field again.
				selectrecurrentdates_addnow.setEnabled(true);
				selectrecurrentdates_editendate.setEnabled(true);
				selectrecurrentdates_editendate.setVisibility(View.VISIBLE);
			}
		});

		selectrecurrentdates_endingoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ending = getResources().getString(R.string.no);
				selectrecurrentdates_endingon
						.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_endingoff
						.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_endingon.setTextColor(Color
						.parseColor("#000000"));
				selectrecurrentdates_endingoff.setTextColor(Color
						.parseColor("#ffffff"));
				// Turning ending off also forces addfuturedate to no and disables add-now, so
				// add-now can only be chosen while an end date is active.
				addfuturedate = getResources().getString(R.string.no);
				selectrecurrentdates_addonduedate
						.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_addnow
						.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_addonduedate.setTextColor(Color
						.parseColor("#ffffff"));
				selectrecurrentdates_addnow.setTextColor(Color
						.parseColor("#000000"));
				selectrecurrentdates_addnow.setEnabled(false);
				selectrecurrentdates_editendate.setEnabled(false);
				selectrecurrentdates_editendate.setVisibility(View.GONE);
			}
		});

		selectrecurrentdates_addonduedate
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addfuturedate = getResources().getString(R.string.no);
						selectrecurrentdates_addonduedate
								.setBackgroundResource(R.drawable.tab_selectedbackground);
						selectrecurrentdates_addnow
								.setBackgroundResource(R.drawable.tab_normalbackground);
						selectrecurrentdates_addonduedate.setTextColor(Color
								.parseColor("#ffffff"));
						selectrecurrentdates_addnow.setTextColor(Color
								.parseColor("#000000"));
					}
				});

		selectrecurrentdates_addnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addfuturedate = getResources().getString(R.string.yes);
				selectrecurrentdates_addonduedate
						.setBackgroundResource(R.drawable.tab_normalbackground);
				selectrecurrentdates_addnow
						.setBackgroundResource(R.drawable.tab_selectedbackground);
				selectrecurrentdates_addonduedate.setTextColor(Color
						.parseColor("#000000"));
				selectrecurrentdates_addnow.setTextColor(Color
						.parseColor("#ffffff"));
			}
		});

		selectrecurrentdates_editstartdate
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// showDialog builds each picker through onCreateDialog on first use and
						// reuses that instance afterwards.
						showDialog(DUEDATE_DIALOG);
					}
				});

		selectrecurrentdates_editendate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ENDDATE_DIALOG);
			}
		});

		selectrecurrentdates_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendresult();
			}
		});
	}

	/**
	 * When ending is no, the picked end date is discarded and todate is sent as the noend string.
	 * The add-future flag goes back under the key "addfuturedate", while it was read from
	 * "addfuturedates".
	 */
	protected void sendresult() {
		if (ending.equals(getResources().getString(R.string.no)))
			maintodate = getResources().getString(R.string.noend);
		Intent intent = new Intent();
		intent.putExtra("fromdate", mainfromdate);
		intent.putExtra("todate", maintodate);
		intent.putExtra("ending", ending);
		intent.putExtra("addfuturedate", addfuturedate);
		setResult(7, intent);
		finish();
	}

	/**
	 * Opens the same start-date picker as the click listener set in onCreate.
	 */
	public void showFromDateDialog(View v) {
		showDialog(DUEDATE_DIALOG);
	}

	/**
	 * Opens the same end-date picker as the click listener set in onCreate.
	 */
	public void showToDateDialog(View v) {
		showDialog(ENDDATE_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DUEDATE_DIALOG:
			// Each picker opens at the current field values, so the end picker starts one year
			// after the start when there was no end date.
			return new DatePickerDialog(this,
					android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, fromDateSetListener,
					dueYear, dueMonth, dueDay);
		case ENDDATE_DIALOG:
			return new DatePickerDialog(this,
					android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, toDateSetListener, endYear,
					endMonth, endDay);
		}
		// Any id other than the two picker ids gets no dialog.
		return null;
	}

	/**
	 * Stores the zero-based month as given; the display methods add 1 when formatting.
	 */
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			dueYear = year;
			dueMonth = month;
			dueDay = day;
			updateDueDateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			endYear = year;
			endMonth = month;
			endDay = day;
			updateEndDateDisplay();
		}
	};

	/**
	 * Zero-pads day and month; for example dueMonth 2 and dueDay 7 give "-03-07" after the year.
	 * The padded string is then shown through rs.getDateInFormat with the start-date label.
	 */
	private void updateDueDateDisplay() {
		int m = dueMonth + 1;
		String year = dueYear + "";
		String day;
		if (dueDay < 10)
			day = "0" + dueDay;
		else
			day = dueDay + "";
		String month;

		if (m < 10)
			month = "0" + m;
		else
			month = m + "";

		mainfromdate = year + "-" + month + "-" + day;
		selectrecurrentdates_editstartdate.setText(rs.getDateInFormat(cxt,mainfromdate)
				+ " (" + getResources().getString(R.string.startdate) + ")");
	}

	/**
	 * Same padding as for the start date, applied to the end date and written to maintodate.
	 */
	private void updateEndDateDisplay() {
		int m = endMonth + 1;
		String year = endYear + "";
		String day;
		if (endDay < 10)
			day = "0" + endDay;
		else
			day = endDay + "";
		String month;
		if (m < 10)
			month = "0" + m;
		else
			month = m + "";

		maintodate = year + "-" + month + "-" + day;
		selectrecurrentdates_editendate.setText(rs.getDateInFormat(cxt,maintodate)
				+ " (" + getResources().getString(R.string.enddate) + ")");
	}

	@Override
	protected void onPause() {
		// The slide-out animation is set before super.onPause so it pairs with the slide-in from
		// onCreate.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}
}
