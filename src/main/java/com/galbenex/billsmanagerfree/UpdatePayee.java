/*
 * Shows one payee's stored details for editing, and lets the user save changes, delete the payee
 * after a confirmation dialog, or open the dialer with the payee's phone number. onCreate loads
 * the record named by the "rowid" extra, fills the fields and keeps the original name in
 * oldPayeename. Saving writes the row and then renames the payee in bills and recurrents, matching
 * on that old name. Deleting goes through DialogBox, whose answer arrives in onActivityResult
 * before deletePayee runs. Empty optional fields are stored as the text "NILL" and shown empty
 * again when loaded.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class UpdatePayee extends Activity{
	EditText updatepayee_editpayeename,updatepayee_editacctnumber,updatepayee_editphnumber;
	EditText updatepayee_editwebsite,updatepayee_editnotes;
	/**
	 * Request code for the delete confirmation dialog; onActivityResult acts only on results
	 * carrying this code.
	 */
	private final int DELETE=4;
	String payeeType;
	/**
	 * Name as loaded, kept so a rename can be carried over to bills and recurrents, which hold the
	 * payee by name.
	 */
	String oldPayeename;
	ReturnSettings rs=new ReturnSettings();
	Context cxt;
	String[] details;
	String rowid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies TabSample.config to the base resources before the layout is inflated, so the
		// strings loaded below follow that configuration.
		getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.updatepayee);
		overridePendingTransition(R.anim.infrombottom_animation,R.anim.sameposition_animation);//from bottom to top for xml layout
		cxt=this;
		// UI Elements
		updatepayee_editpayeename=(EditText)findViewById(R.id.updatepayee_editpayeename);
		updatepayee_editacctnumber=(EditText)findViewById(R.id.updatepayee_editacctnumber);
		updatepayee_editphnumber=(EditText)findViewById(R.id.updatepayee_editphnumber);
		updatepayee_editwebsite=(EditText)findViewById(R.id.updatepayee_editwebsite);
		updatepayee_editnotes=(EditText)findViewById(R.id.updatepayee_editnotes);
		TextView title=(TextView)findViewById(R.id.updatepayee_title);
		final View call=findViewById(R.id.updatepayee_call);
		TextView save=(TextView)findViewById(R.id.updatepayee_save);
		TextView delete=(TextView)findViewById(R.id.deletepayee);
		TextView back=(TextView)findViewById(R.id.updatepayee_back);
		
		final Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics outMetrics = new DisplayMetrics ();
    	display.getMetrics(outMetrics);
    	// Each edit box gets at least half the screen width minus 30 pixels; on a 720-pixel-wide
    	// display that is 720/2 - 30 = 330.
    	int width = display.getWidth()/2 - 30;
		updatepayee_editpayeename.setMinimumWidth(width);
		updatepayee_editacctnumber.setMinimumWidth(width);
		updatepayee_editphnumber.setMinimumWidth(width);
		updatepayee_editwebsite.setMinimumWidth(width);
		updatepayee_editnotes.setMinimumWidth(width);
	
		// Receive paassed values
		Intent intent = getIntent();
		// The same row id is used to load the record here and later to update or delete it.
		rowid=intent.getStringExtra("rowid");
		String payeedetails = rs.getPayeeDetailsById(cxt,rowid);
		if (payeedetails != null) {
			// The record is split on its unit separators. The fields are name, payee type, account,
			// phone, website and notes, in that order.
			details = payeedetails.split("\u001f");
		}
		payeeType=details[1];
		// "NILL" marks an empty field in storage, so such fields stay blank rather than showing
		// that text.
		if(!details[2].equals("NILL")) updatepayee_editacctnumber.setText(details[2]);
		if(!details[3].equals("NILL")) updatepayee_editphnumber.setText(details[3]);
		if(!details[4].equals("NILL")) updatepayee_editwebsite.setText(details[4]);
		if(!details[5].equals("NILL")) updatepayee_editnotes.setText(details[5]);
		oldPayeename=details[0];
		updatepayee_editpayeename.setText(oldPayeename);
		
		title.setText(getResources().getString(R.string.update)+" ("+getResources().getString(R.string.payee)+")");
		updatepayee_editpayeename.setHint(getResources().getString(R.string.payee_name));
		
		// Set OnClickListeners
		back.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0) {finish();}});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(UpdatePayee.this,DialogBox.class);
				intent.putExtra("title",getResources().getString(R.string.delete));
				intent.putExtra("message",getResources().getString(R.string.confirm_message));
				// The user's answer comes back through onActivityResult under the DELETE request
				// code.
				startActivityForResult(intent,DELETE);}});
		
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty name blocks the save: the hint turns red, a toast is shown and nothing
				// is written.
				if(updatepayee_editpayeename.getText().toString().equals(""))
				{
					updatepayee_editpayeename.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(),getResources().getString(R.string.fillallfields),Toast.LENGTH_SHORT).show();
				}
				else{
					// Empty optional fields are set to "NILL" in the boxes themselves, since
					// updatePayee reads its values from them.
					if(updatepayee_editacctnumber.getText().toString().equals("")) updatepayee_editacctnumber.setText("NILL");
					if(updatepayee_editphnumber.getText().toString().equals("")) updatepayee_editphnumber.setText("NILL");
					if(updatepayee_editwebsite.getText().toString().equals("")) updatepayee_editwebsite.setText("NILL");
					if(updatepayee_editnotes.getText().toString().equals("")) updatepayee_editnotes.setText("NILL");
					updatePayee();
				}
			}
		});
		
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dialing needs a number, so an empty phone box is flagged the same way as an
				// empty name.
				if(updatepayee_editphnumber.getText().toString().equals(""))
				{
					updatepayee_editphnumber.setHintTextColor(Color.parseColor("#EB0000"));
					Toast.makeText(getBaseContext(),getResources().getString(R.string.fillallfields),Toast.LENGTH_SHORT).show();
				}
				else{
					 call();
				}
			}
		});
		// End of onCreate()
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call; if no
	 * activity handles it, nothing happens.
	 */
	private void call(){
		try{
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+updatepayee_editphnumber.getText().toString()));
			startActivity(callIntent);
		}
		catch(ActivityNotFoundException activityException){}		
	}
	/**
	 * Opens the database only after createDataBase; an IOException there is printed and the update
	 * still goes ahead.
	 */
	protected void updatePayee() { // Updates changes made to payee in DB
		 DBAdapt db=new DBAdapt(cxt);
		 try {
			 db.createDataBase(); }
		catch (IOException e){e.printStackTrace();}
		db.openDataBase();
		db.updatePayee(rowid, updatepayee_editpayeename.getText().toString(),updatepayee_editacctnumber.getText().toString(),
					updatepayee_editphnumber.getText().toString(),updatepayee_editwebsite.getText().toString(),
					updatepayee_editnotes.getText().toString());
		// Bills and recurrents are renamed by matching oldPayeename, so they follow the edited
		// payee.
		db.updatePayeeNameInBills(oldPayeename, updatepayee_editpayeename.getText().toString()); //Updates changes made to payeename in Bills
		db.updatePayeeNameInRecurrents(oldPayeename, updatepayee_editpayeename.getText().toString()); //Updates changes made to payeename in Recurrents
		db.close();
		finish();
	}

	/**
	 * After removing the row, reopens the Payees list with this payee's type and closes this
	 * screen.
	 */
	protected void deletePayee() { // Deletes the payee from DB
		DBAdapt db=new DBAdapt(cxt);
		 try {
			 db.createDataBase(); }
		catch (IOException e){e.printStackTrace();}
		db.openDataBase();
		db.deletePayee(rowid);
		db.close();
		Intent intent=new Intent(this,Payees.class);
		intent.putExtra("payeeType",payeeType);						
		startActivity(intent);
		finish();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only result code 7 from the dialog is handled; its "Result" text is compared with the
		// localized "yes" string.
		if(requestCode==DELETE&&resultCode==7){
			String result=data.getStringExtra("Result");
			if(result.equals(getResources().getString(R.string.yes))){
				deletePayee();
				Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully),Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getBaseContext(),getResources().getString(R.string.cancel),Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	 /**
	  * Scans the system's available features and returns true on the first one whose name equals
	  * feature; entries without a name are skipped.
	  */
	 public static final boolean isFeatureAvailable(Context context, String feature) {
	        PackageManager pm = context.getPackageManager();
	        FeatureInfo[] features = pm.getSystemAvailableFeatures();
	                for(FeatureInfo f : features) {
	                        if (f.name != null && f.name.equals(feature)) return true;

	                }
	        return false;

	}
	@Override
	protected void onPause()
	{
		// Sets the exit animation that slides this screen down as it leaves.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);//Remain same position to exit for xml layout
	    super.onPause(); // Call the superclass method first
	}
}
