/*
 * Shows a help screen for syncing through Dropbox, made of five numbered steps taken from string
 * resources. The screen slides in from the bottom over the previous one. A note about using
 * different account names on the two devices is prepended only when the paid string resource reads
 * exactly "Paid".
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

public class SyncDropboxHelp extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Applies the locale Configuration stored by TabSample so the step strings load in the
		// chosen language.
		getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.synchelp);
		// Called after setContentView: the new screen enters from the bottom while the previous
		// one keeps its position.
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		TextView help=(TextView)findViewById(R.id.synchelp_text);
		String note="";
		// Compares the localized resource with the English literal, so the note appears only when
		// this resource reads "Paid".
		if(getResources().getString(R.string.paid).equals("Paid")){
			note="\nNote: Please use different account name in both devices to avoid duplications.\n\n";
		}
		else{
			note="\n";
		}
		
		help.setText(note+" 1) "+getResources().getString(R.string.sync_drop_step1)+"\n\n 2) "+getResources().getString(R.string.sync_drop_step2)+"\n\n 3)"+
		" "+getResources().getString(R.string.sync_drop_step3)+"\n\n 4) "+getResources().getString(R.string.sync_drop_step4)+"\n\n 5) "+getResources().getString(R.string.sync_step5));
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
}
