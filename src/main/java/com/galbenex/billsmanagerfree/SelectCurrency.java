/*
 * First-run screen that lists currency codes with their symbols and stores the one tapped. It sets
 * the locale from the saved "DefaultLanguage" preference before building the screen. On a tap it
 * saves the currency, seeds categories and currencies into the database if they are absent, clears
 * the "FirstTime" flag and moves on to TabSample. Back is disabled, so the user must make a choice
 * to leave.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

public class SelectCurrency extends Activity implements AdapterView.OnItemClickListener {
	Context cxt;
	ListView startupcurrency_listview;
	ReturnSettings rs = new ReturnSettings();
	String[] currcodearray;

	public void onCreate(Bundle icicle) {
		cxt = this;
		// Falls back to the device language when no language has been saved.
		String baselang = Locale.getDefault().getLanguage();
		String savedlang = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("DefaultLanguage", baselang);
		Locale nlocale = new Locale(savedlang);
		Locale.setDefault(nlocale);
		Configuration config = new Configuration();
		config.locale = nlocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Window flags and the no-title feature are requested before setContentView, where they
		// must be set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_currency);
		TextView title = (TextView) findViewById(R.id.startupcurrency_title);
		title.setText(getResources().getText(R.string.select) + " ("
				+ cxt.getResources().getText(R.string.currency) + ")");
		startupcurrency_listview = (ListView) findViewById(R.id.startupcurrency_listview);
		currcodearray = rs.getCurrencyCodesArray(cxt);
		startupcurrency_listview.setAdapter(new Demo(this));
		startupcurrency_listview.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		saveCurrency(position);
		checkDatabase();
		// Cleared only after the currency is saved and the database is seeded.
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putBoolean("FirstTime", false).commit();
		Intent i = new Intent(SelectCurrency.this, TabSample.class);
		startActivity(i);
		finish();
	}

	private void checkDatabase() {
		// Categories and subcategories are seeded together only when no categories exist;
		// currencies are checked on their own.
		if (rs.checkCategoriesinDatabase(cxt) == false) {
			rs.addCategoryInDatabase(cxt);
			rs.addSubCategoryInDatabase(cxt);
		}
		if (rs.checkCurrencyinDatabase(cxt) == false)
			rs.addCurrencyInDatabase(cxt);
	}

	/**
	 * Creates the database if needed, then stores the code in both currency fields and its list
	 * position as text, e.g. position 3 gives "3"; a failed create is only logged before the
	 * database is opened.
	 */
	@SuppressWarnings("deprecation")
	public void saveCurrency(int pos) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		db.openDataBase();
		String curr = currcodearray[pos];
		String currindex = pos + "";
		db.addSavedCurrency(curr, curr, currindex);
		db.close();
	}

	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return currcodearray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v;
			v = inflater.inflate(R.layout.payee_listview_layout, null);
			TextView nameTv = (TextView) v.findViewById(R.id.listview_payeeName);
			nameTv.setText("  ≫ "+currcodearray[position] + " (" + rs.getCurrencySymbol(currcodearray[position])
					+ ")");
			return v;
		}
	}
}
