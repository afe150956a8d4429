/*
 * Form screen for creating a payee. Save requires a name, fills each empty optional field with
 * "NILL" and then writes the record through DBAdapt. A call button opens the phone dialer with the
 * typed number.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class AddPayee extends Activity {
	EditText addpayee_editpayeename, addpayee_editacctnumber,
	addpayee_editphnumber, addpayee_editwebsite, addpayee_editnotes;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView so that the layout and string lookups use
		// TabSample.config.
		getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.addpayee);
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		TextView addpayee_title = (TextView) findViewById(R.id.addpayee_title);
		View addpayee_call = findViewById(R.id.addpayee_call);
		addpayee_editpayeename = (EditText) findViewById(R.id.addpayee_editpayeename);
		addpayee_editacctnumber = (EditText) findViewById(R.id.addpayee_editacctnumber);
		addpayee_editphnumber = (EditText) findViewById(R.id.addpayee_editphnumber);
		addpayee_editwebsite = (EditText) findViewById(R.id.addpayee_editwebsite);
		addpayee_editnotes = (EditText) findViewById(R.id.addpayee_editnotes);
		TextView addpayee_save = (TextView) findViewById(R.id.addpayee_save);
		TextView addpayee_cancel = (TextView) findViewById(R.id.addpayee_back);
		Display dis = getWindowManager().getDefaultDisplay();
		DisplayMetrics metricsB = new DisplayMetrics();
		dis.getMetrics(metricsB);
		// Each field is at least half the display width minus 30 px; for example a 720 px wide
		// display gives 330 px.
		int	minwidth = (dis.getWidth() / 2) - 30;
		addpayee_editpayeename.setMinimumWidth(minwidth);
		addpayee_editacctnumber.setMinimumWidth(minwidth);
		addpayee_editphnumber.setMinimumWidth(minwidth);
		addpayee_editwebsite.setMinimumWidth(minwidth);
		addpayee_editnotes.setMinimumWidth(minwidth);
		addpayee_title.setText((getResources().getString( R.string.add))+ " (" + getResources().getString(R.string.payee) + ")");
		addpayee_editpayeename.setHint(getResources().getString(R.string.payee_name));
		addpayee_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		addpayee_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing name turns its hint red and shows a toast; nothing is saved.
				if (addpayee_editpayeename.getText().toString().equals("")) {
					addpayee_editpayeename
							.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields),
							Toast.LENGTH_SHORT).show();
				} else {
					// The "NILL" text is written into the fields themselves before addPayee reads
					// them, so empty optional values are stored as "NILL", not as empty strings.
					if (addpayee_editacctnumber.getText().toString()
							.equals(""))
						addpayee_editacctnumber.setText("NILL");
					if (addpayee_editphnumber.getText().toString()
							.equals(""))
						addpayee_editphnumber.setText("NILL");
					if (addpayee_editwebsite.getText().toString()
							.equals(""))
						addpayee_editwebsite.setText("NILL");
					if (addpayee_editnotes.getText().toString().equals(""))
						addpayee_editnotes.setText("NILL");
					addPayee();
				}
			}

		});
		addpayee_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dial button needs a typed number; the same red hint and toast are used as
				// for a missing name.
				if (addpayee_editphnumber.getText().toString().equals("")) {
					addpayee_editphnumber
							.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(), getResources().getString(R.
									string.fillallfields),
							Toast.LENGTH_SHORT).show();
				} else {
					call();
				}
			}

		});
	}

	private void call() {
		try {

			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent newIntent = new Intent(Intent.ACTION_DIAL);

			newIntent.setData(Uri.parse("tel:"
					+ addpayee_editphnumber.getText().toString()));

			startActivity(newIntent);

		} catch (ActivityNotFoundException activityException) {

		}
	}

	protected void addPayee() {

		// Same sequence as saving a bill: createDataBase, whose IOException is only printed, then
		// openDataBase, the insert and close.
		DBAdapt db = new DBAdapt(this);

		try {
			db.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		db.openDataBase();
		// The record's type is the localized "payee" string, matching the "payeetype" extra that
		// AddBills passes to PayeesList.
		db.addPayee(addpayee_editpayeename.getText().toString(),
				addpayee_editacctnumber.getText().toString(),
				addpayee_editphnumber.getText().toString(),
				addpayee_editwebsite.getText().toString(),
				getResources().getString(R.string.payee),
				addpayee_editnotes.getText().toString());
		db.close();
		finish();

	}

	protected void onPause() {
		// Exit animation slides out to the bottom, paired with the slide-in started in onCreate.
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}
}
