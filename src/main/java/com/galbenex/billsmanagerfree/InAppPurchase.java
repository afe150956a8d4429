/*
 * Upgrade screen with two buttons. Buy asks BillingStandIn.purchase, records a true answer through
 * ReturnSettings and closes. A false answer only shows a short toast and leaves the screen open so
 * the user can try again. Back closes without recording anything.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingStandIn;

/**
 * The upgrade offer. A paid answer from billing is recorded with setInAppPurchaseToTrue and the
 * screen closes; an unpaid one is told to the user and changes nothing.
 */
public class InAppPurchase extends Activity {

	Context cxt;
	/**
	 * Only writes the purchase flag here; the screen reads no settings of its own.
	 */
	ReturnSettings rs = new ReturnSettings();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.inapppurchase);
		TextView inapp_buy = (TextView) findViewById(R.id.inapp_buy);
		TextView inapp_back = (TextView) findViewById(R.id.inapp_back);
		inapp_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// purchase() is called on the main thread inside the click, so the screen waits
				// for its answer.
				if (BillingStandIn.purchase()) {
					rs.setInAppPurchaseToTrue(cxt);
					finish();
				} else {
					Toast.makeText(cxt, getResources().getString(R.string.purchase_notcompleted), Toast.LENGTH_SHORT).show();
				}
			}
		});
		inapp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving this way writes nothing, so the upgrade stays unrecorded.
				finish();
			}
		});
	}
}
