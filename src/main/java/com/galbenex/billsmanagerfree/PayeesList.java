/*
 * Payee picker: lists saved payees and, when one is tapped, hands its name back to the calling
 * activity under the "Selectedpayee" extra with result code 4, then closes. The list reloads in
 * onResume, so a payee created through the add link appears on return. The back link closes the
 * screen without setting a result. Entries are colon-separated strings whose field 1 is the name.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PayeesList extends Activity implements AdapterView.OnItemClickListener {

	ListView payee_listview;
	String[] payeearray;
	Context cxt;
	TextView payeeslist_nopayees, payeelist_addpayee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getBaseContext().getResources()
				.updateConfiguration(TabSample.config,
						getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.payeeslist);
		// Slides the screen up from the bottom; onPause plays the reverse.
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);
		cxt = PayeesList.this;

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		payee_listview = (ListView) findViewById(R.id.payee_listview);
		TextView title_payees = (TextView) findViewById(R.id.payeelist_title);
		payeelist_addpayee = (TextView) findViewById(R.id.payeelist_addpayee);
		payeeslist_nopayees = (TextView) findViewById(R.id.payeeslist_nopayees);
		TextView payeelist_back = (TextView) findViewById(R.id.payeelist_back);
		title_payees.setText(getResources().getString(R.string.select_payee));

		payeelist_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		payeelist_addpayee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened without extras, unlike in Payees, which passes a payee type.
				Intent inte = new Intent(PayeesList.this, AddPayee.class);
				startActivity(inte);
			}
		});

		payee_listview.setOnItemClickListener(PayeesList.this);
	}

	private void getPayeesList() {

		ReturnSettings rs = new ReturnSettings();
		// Reloaded on each resume, so the array always matches the stored payees.
		payeearray = rs.getPayeesList(cxt);

		if (payeearray.length > 0) {
			payeeslist_nopayees.setVisibility(View.GONE);
		} else {
			payeeslist_nopayees.setText("");
			payeeslist_nopayees.setVisibility(View.VISIBLE);
		}

		payee_listview.setAdapter(new Demo(this));

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Only the name, field 1, is returned; the id in field 0 is not passed back.
		String arr[] = payeearray[position].split("[:]");

		sendResult(arr[1]);
	}

	// returns the chosen payee name to the calling activity
	public void sendResult(String selectedPayee) {
		Intent intent = new Intent();
		intent.putExtra("Selectedpayee", selectedPayee);
		// The caller receives result code 4 rather than RESULT_OK, with the name under
		// "Selectedpayee"; finish delivers it.
		setResult(4, intent);
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getPayeesList();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.sameposition_animation,
				R.anim.outtobottom_animation);
		super.onPause();
	}

	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {

			return payeearray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row for each position and shows only the payee name from field 1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.payee_listview_layout,
					null);

			TextView listview_payees = (TextView) listView
					.findViewById(R.id.listview_payeeName);

			String arr[] = payeearray[position].split("[:]");
			listview_payees.setText(arr[1]);
			return listView;
		}
	}
}
