/*
 * Routing screen that decides where the app opens.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The launcher: a first start goes to SelectLanguage, a stored password to Password, else
 * TabSample. It shows nothing itself and finishes once it has handed on.
 */
public class Login extends Activity {

	ReturnSettings rs = new ReturnSettings();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context cxt = this;
		// Language settings are applied before any screen starts, so the next screen opens in the
		// chosen language.
		if (rs.getLangCheck(cxt))
			rs.updateLanguages(cxt);
		Intent i;
		// FirstTime defaults to true, so a device with no stored preference is sent to
		// SelectLanguage.
		if (PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean("FirstTime", true))
			i = new Intent(Login.this, SelectLanguage.class);
		else if (!rs.getPassword(cxt).equals("NILL"))
			i = new Intent(Login.this, Password.class);
		else
			i = new Intent(Login.this, TabSample.class);
		startActivity(i);
		// Finishing here keeps this screen out of the back stack, so Back from the next screen
		// does not return to it.
		finish();
	}
}
