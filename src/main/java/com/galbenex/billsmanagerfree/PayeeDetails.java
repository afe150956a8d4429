/*
 * Shows one payee's bills for a chosen month. The payee id and name arrive in the launching
 * Intent, and the screen starts at the current month. getPayeesDetails turns month and year into a
 * date range, asks ReturnSettings for that month's total and bill rows, and rebuilds the list
 * through the Demo adapter; it runs on every onResume and after each previous or next month tap.
 * Rows are colon-separated strings that both the adapter and onItemClick split by position.
 * Tapping a row opens UpdateBill for that bill, and Edit opens UpdatePayee and closes this screen.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PayeeDetails extends Activity implements AdapterView.OnItemClickListener {

	String sortby = "desc";
	int mainwidth, screenwidth;
	/**
	 * One helper shared by the queries, the adapter and the amount and date formatting.
	 */
	ReturnSettings rs = new ReturnSettings();
	ListView payeedetails_listview;
	TextView payeedetails_nopayeedetails, payeedetails_MonthName,
			payeedetails_totalamount;
	Context cxt;
	String[] payeedetailsarray;
	/**
	 * Month being shown, 0-11 as in Calendar, and its year; after onCreate only the month buttons
	 * change them.
	 */
	int month, day, year;
	/**
	 * payeeName keys every query and is shown on every row; payeeId is only passed on to the edit
	 * screen.
	 */
	String payeeName, payeeType, entryType, payeeId;
	String[] monthsName;
	/**
	 * Total for the shown month, as returned by ReturnSettings for the same date range as the
	 * list.
	 */
	double thismonthexpense;
	/**
	 * Loads each row's category image into its ImageView.
	 */
	public ImageLoader imageLoader;
	List<Object> objlist = new ArrayList<Object>();
	final Calendar cal = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Applies the app-wide configuration held in TabSample before inflating the layout, so
		// resources come out in the chosen language.
		this.getBaseContext().getResources()
				.updateConfiguration(TabSample.config,
						getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.payeedetails);
		// Slides this screen up from the bottom; onPause sets the reverse animation.
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);
		cxt = this;
		monthsName = getResources().getStringArray(R.array.monthnames_array);
		entryType = getIntent().getStringExtra("payeeType");

		imageLoader = new ImageLoader(this.getApplicationContext());
		payeedetails_listview = (ListView) findViewById(R.id.payeedetails_listview);
		TextView payeedetails_edit = (TextView) findViewById(R.id.payeedetails_edit);
		TextView payeedetails_back = (TextView) findViewById(R.id.payeedetails_back);
		payeedetails_nopayeedetails = (TextView) findViewById(R.id.payeedetails_nopayeedetails);
		payeedetails_nopayeedetails.setText(getResources().getString(
				R.string.no_bills));

		Intent intent = getIntent();
		// Payees passes these three extras when a payee is tapped.
		payeeId = intent.getStringExtra("rowId");
		payeeName = intent.getStringExtra("payeeName");
		payeeType = intent.getStringExtra("payeeType");
		Button prevmonth = (Button) findViewById(R.id.payeedetails_prevmonth);
		Button nextmonth = (Button) findViewById(R.id.payeedetails_nextmonth);
		payeedetails_MonthName = (TextView) findViewById(R.id.payeedetails_MonthName);
		payeedetails_totalamount = (TextView) findViewById(R.id.payeedetails_totalamount);

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH); // 0 - 11
		day = cal.get(Calendar.DAY_OF_MONTH);

		payeedetails_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nextmonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// December rolls over to January of the next year: month 11 of year Y becomes
				// month 0 of Y+1.
				if (month == 11) {
					month = 0;
					year = year + 1;
				} else {
					month = month + 1;
				}

				getPayeesDetails();

			}
		});

		prevmonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// January rolls back to December of the previous year.
				if (month == 0) {
					month = 11;
					year = year - 1;
				} else {
					month = month - 1;
				}

				getPayeesDetails();
			}
		});

		payeedetails_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The payee id goes out as "rowid"; finishing here means Back from the edit screen
				// skips this screen.
				Intent inte = new Intent(PayeeDetails.this, UpdatePayee.class);
				inte.putExtra("rowid", payeeId);
				inte.putExtra("payeeType", "payee");
				startActivity(inte);
				finish();
			}
		});

		payeedetails_listview.setOnItemClickListener(PayeeDetails.this);

	}

	/**
	 * Example: month 2 gives mon 3, monthnum "03" and the range "<year>-03-01" to "<year>-03-31".
	 * The same day 31 is used as the end of every month. The label uses the localized month name,
	 * such as March-<year>.
	 */
	public void getPayeesDetails() {
		String curdate = "";
		int mon = month + 1;
		String monthnum = "" + mon;
		String stryear = "" + year;
		String monthname = "" + monthsName[month] + "-" + stryear;

		// Zero-pads the month so the range strings always have two month digits.
		if (mon < 10) {
			monthnum = "0" + mon;
		}

		payeedetails_MonthName.setText(monthname);
		curdate = stryear + "-" + monthnum;

		String startdate = curdate + "-01";
		String enddate = curdate + "-31";

		thismonthexpense = rs.getPayeesTotalAmountByTypeBetweenDates(cxt,
				payeeName, startdate, enddate);

		payeedetailsarray = rs.getBillDetailsByPayeeBetweenDates(cxt,
				payeeName, startdate, enddate);
		// INVISIBLE hides the "no bills" text but keeps its space in the layout.
		if (payeedetailsarray.length > 0) {
			payeedetails_nopayeedetails.setVisibility(View.INVISIBLE);
		} else {
			payeedetails_nopayeedetails.setVisibility(View.VISIBLE);
		}
		payeedetails_totalamount.setText(rs.getAmountInFormat(cxt,
				(thismonthexpense)));
		// A new adapter each time, so the list reflects the freshly loaded array.
		payeedetails_listview.setAdapter(new Demo(cxt));
	}

	/**
	 * Looks up a drawable by its resource name, scales it to 50x50 px, and recycles the decoded
	 * full-size bitmap.
	 */
	public BitmapDrawable getCompressedImage(String imagename) {
		String Pathname = "drawable/" + imagename;
		int imageKey = getResources().getIdentifier(Pathname, null,
				getPackageName());
		Bitmap bm = BitmapFactory.decodeResource(getResources(), imageKey);
		Bitmap btmap = Bitmap.createScaledBitmap(bm, 50, 50, true);
		BitmapDrawable drawable = new BitmapDrawable(btmap);
		bm.recycle();
		return drawable;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resets Compare's shared flag, then reloads so changes made in UpdateBill show on return.
		Compare.budgetdatecheck = false;
		getPayeesDetails();
	}

	@Override
	protected void onPause() {
		// Slides the screen out to the bottom as it leaves.
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over payeedetailsarray; getView splits each row into its colon-separated fields.
	 */
	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return payeedetailsarray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row for every position; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.bills_listview_layout,
					null);
			ImageView iv_statusimg = (ImageView) listView
					.findViewById(R.id.listview_statusimage);
			ImageView iv_categoryimg = (ImageView) listView
					.findViewById(R.id.tvCatimg);

			TextView listview_billName = (TextView) listView
					.findViewById(R.id.listview_billName);
			TextView listview_billtype = (TextView) listView
					.findViewById(R.id.listview_billtype);
			TextView listview_billamount = (TextView) listView
					.findViewById(R.id.listview_billamount);
			TextView listview_billstatus = (TextView) listView
					.findViewById(R.id.listview_billstatus);
			View listview_billtypeimage = listView
					.findViewById(R.id.listview_billtypeimage);
			// fields: id, type, amount, date, entry type, category image, status
			String arr[] = payeedetailsarray[position].split("[:]");
			// Compares with both the English literal and the localized string, so rows stored in
			// either form get the income icon; the paid check below does the same.
			if ((arr[4].equals("Income") || arr[4].equals(getResources()
					.getString(R.string.income)))) {
				listview_billtypeimage.setBackgroundResource(R.drawable.income);
			} else {
				listview_billtypeimage
						.setBackgroundResource(R.drawable.expense);
			}

			if ((arr[6].equals("Paid") || arr[6].equals(getResources()
					.getString(R.string.paid)))) {
				iv_statusimg.setBackgroundResource(R.drawable.paid);
			} else {
				iv_statusimg.setBackgroundResource(R.drawable.unpaid);
			}

			// Every row shows the payee's name from the Intent, not a field of the row.
			listview_billName.setText(payeeName);

			listview_billtype.setText(arr[1]);
			String amt = arr[2];
			// Amounts may be stored with a decimal comma: "12,50" becomes "12.50", so parseDouble
			// reads 12.5 before it is reformatted.
			String amountwithdot = amt.replace(",", ".");
			imageLoader.DisplayImage(arr[5], iv_categoryimg);
			listview_billamount.setText(rs.getAmountInFormat(cxt,
					Double.parseDouble(amountwithdot)));
			// The status label shows the bill's date from field 3, formatted by ReturnSettings.
			listview_billstatus
					.setText(rs.getDateInFormat(cxt, arr[3] + ""));
			return listView;
		}
	}

	/**
	 * Field 0 of the tapped row is the bill id, passed to the bill editor as "billid".
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		String arr[] = payeedetailsarray[position].split("[:]");
		Intent intent = new Intent(PayeeDetails.this, UpdateBill.class);
		intent.putExtra("billid", arr[0]);
		startActivity(intent);
	}
}
