/*
 * Lists all saved payees by name and opens PayeeDetails for the one tapped, passing its id, its
 * name and the fixed type "payee". The list reloads in onResume, so a payee added through AddPayee
 * appears on return. Each payee is a colon-separated string whose field 0 is the id and field 1
 * the name.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Payees extends Activity implements AdapterView.OnItemClickListener {

	ListView payee_listview;
	/**
	 * Sent to both AddPayee and PayeeDetails; nothing here changes it.
	 */
	String payeeType = "payee";
	String[] payeesarray;
	Context cxt;
	TextView payee_nopayee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getBaseContext().getResources()
				.updateConfiguration(TabSample.config,
						getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.payees);

		cxt = Payees.this;
		TextView add_payee = (TextView) findViewById(R.id.addnewPayee);
		TextView title_payees = (TextView) findViewById(R.id.payees_title);
		payee_nopayee = (TextView) findViewById(R.id.payee_nopayees);
		payee_nopayee.setText("");
		title_payees.setText(getResources().getString(R.string.payees));
		payee_listview = (ListView) findViewById(R.id.payees_listview);
		payee_listview.setOnItemClickListener(this);

		add_payee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(Payees.this, AddPayee.class);
				inte.putExtra("payeetype", payeeType);
				startActivity(inte);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// For an entry such as "7:Water", "7" goes out as "rowId" and "Water" as "payeeName".
		String arr[] = payeesarray[position].split("[:]");
		Intent inte = new Intent(Payees.this, PayeeDetails.class);
		inte.putExtra("rowId", arr[0]);
		inte.putExtra("payeeName", arr[1]);
		inte.putExtra("payeeType", payeeType);
		startActivity(inte);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPayeesList();

	}

	/**
	 * Fetches a fresh array each time. The empty-state label shows only when there are no payees;
	 * otherwise GONE also frees its space.
	 */
	private void getPayeesList() {
		ReturnSettings rs = new ReturnSettings();
		payeesarray = rs.getPayeesList(cxt);
		if (payeesarray.length > 0)
			payee_nopayee.setVisibility(View.GONE);
		else
			payee_nopayee.setVisibility(View.VISIBLE);
		payee_listview.setAdapter(new Demo(this));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {

			return payeesarray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row for each position and shows only the name field.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.payee_listview_layout,
					null);

			TextView listview_payees = (TextView) listView
					.findViewById(R.id.listview_payeeName);
			String arr[] = payeesarray[position].split("[:]");
			listview_payees.setText(arr[1]);
			return listView;
		}
	}

}
