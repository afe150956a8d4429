/*
 * Loads one recurring bill or income entry, lets the user edit it, and saves the changes or
 * deletes it. onCreate reads the entry by the "recid" intent extra through ReturnSettings and
 * splits it into fields. It fills the views and makes each editable view open a picker activity
 * for a result. onActivityResult copies each picker's answer into the shared fields (amount,
 * dates, cycle, category, payee), and updateRecurrentBill passes them to RecurrentUpdating when
 * Save is pressed. Delete asks for confirmation first, then removes the entry's future unpaid
 * bills and then the recurrent row itself.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class UpdateBillRecurrent extends Activity {
	
	/**
	 * Set to this activity in onCreate and passed to every helper that needs a Context.
	 */
	Context cxt;
	
	TextView updatebillrecurrent_editamount;
	TextView updatebillrecurrent_editaddpayee;
	TextView updatebillrecurrent_editcat;
	TextView updatebillrecurrent_editdate;
	TextView updatebillrecurrents_editcycle;
	EditText updatebillrecurrents_editnotes;
	TextView updatebillrecurrent_Expense;
	TextView updatebillrecurrent_Income;
	
	/**
	 * Request codes for startActivityForResult; CALCULATOR, ACCOUNTS and PAYEE_SELECT also match
	 * the result code that onActivityResult expects back from those pickers.
	 */
	public static final int CALCULATOR = 6;
	public static final int ACCOUNTS = 5;
	public static final int PAYEE_SELECT = 4;
	public static final int CATEGORY = 7;
	public static final int RECURRENTDATES = 13;
	private final int DELETE = 9;
	
	/**
	 * Localized repeat-cycle labels; the position returned by the cycle picker is an index into
	 * this array.
	 */
	String[] repeatarray;
	String recid;
	/**
	 * Held with a dot as decimal separator so Double.parseDouble can read it both here and after a
	 * calculator result.
	 */
	String mainamount;
	/**
	 * Starts as the stored next due date and is reset to the new start date whenever the date
	 * picker returns.
	 */
	String nextdue;
	
	String mainfromdate;
	String maintodate;
	/**
	 * Placeholders that the loaded details overwrite in onCreate.
	 */
	String category = "NILL";
	String subcategory = "NILL";
	String categoryimage= "stub";
	String billtype;
	String ending;
	String addfuturedate;
	String lastdue;
	String[] details;
	String toaccount_currency;
	
	/**
	 * Shared helper used for the record lookup, amount and date formatting, today's date and the
	 * start-date check.
	 */
	ReturnSettings rs = new ReturnSettings();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// update language
		getBaseContext().getResources().updateConfiguration(TabSample.config,
				getBaseContext().getResources().getDisplayMetrics());
	
		setContentView(R.layout.updatebillrecurrent);
		// Slide-in animation; onPause plays the matching slide-out.
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		
		cxt = this;
		
		repeatarray = getResources().getStringArray(R.array.repeat_array);
		
		RelativeLayout billtypetabs_layout = (RelativeLayout) findViewById(R.id.billtypetabs_layout);
		
		
		 
		TextView updatebillrecurrent_title = (TextView) findViewById(R.id.updatebillrecurrent_title);
		TextView updatebillrecurrent_save = (TextView) findViewById(R.id.updatebillrecurrent_save);
		
		updatebillrecurrent_Expense = (TextView) findViewById(R.id.updatebillrecurrents_Expense);
		updatebillrecurrent_Income = (TextView) findViewById(R.id.updatebillrecurrents_Income);
		 
		updatebillrecurrents_editnotes = (EditText) findViewById(R.id.updatebillrecurrents_editnotes);
		updatebillrecurrents_editcycle = (TextView) findViewById(R.id.updatebillrecurrents_editcycle);
		 
		TextView updatebillrecurrent_back = (TextView) findViewById(R.id.updatebillrecurrent_back);
		 
		
		TextView updatebillrecurrent_delete = (TextView) findViewById(R.id.updatebillrecurrent_delete);
		 
		updatebillrecurrent_editcat = (TextView) findViewById(R.id.updatebillrecurrents_editcat);
		 
		updatebillrecurrent_editdate = (TextView) findViewById(R.id.updatebillrecurrents_editdate);
		 
		updatebillrecurrent_editamount = (TextView) findViewById(R.id.updatebillrecurrents_editamount);
		 
		updatebillrecurrent_editaddpayee = (TextView) findViewById(R.id.updatebillrecurrents_editaddpayee);
		 
		
		recid = getIntent().getStringExtra("recid");  //get selected recurrent ID
		  
		String detailsString = rs.getRecurrentDetailsById(cxt, recid); //get Recurrent details
		if (detailsString != null) {
			// Fields are separated by the unit separator character, one per column; indexes 6, 8
			// and 11 to 14 are not used by this screen.
			details = detailsString.split("\u001f");
		}

		//set the details to mainarray
		category = details[0];
		subcategory = details[1];
		String mainrepeat = details[2];
		mainfromdate = details[3];
		maintodate = details[4];
		mainamount = details[5];
		// For example "12,50" becomes "12.50", which parses to 12.5 and is then formatted for
		// display by getAmountInFormat.
		mainamount = mainamount.replace(",", ".");
		 
		String payeedetails= details[7];
		String billnotes = details[9];
		categoryimage = details[10];
		billtype = details[15];
		ending = details[16];
		addfuturedate = details[17];
		String nxtdue = details[18];
		lastdue = details[19];
		
		toaccount_currency = details[20];
		
		nextdue = nxtdue;

		//set the values
		updatebillrecurrent_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
		 
		updatebillrecurrent_editaddpayee.setText(payeedetails);
		 
		updatebillrecurrent_editcat.setText(category + " / " + subcategory);
		 
		//update the fromdate and todate
		if (maintodate.equals(getResources().getString(R.string.noend))) {
			updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate) + " - " 
					+ maintodate);
		} else {
			updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate) + " - " 
					+ rs.getDateInFormat(cxt, maintodate));
		}
		
		//update title to bill type
		String mainbilltitle = getResources().getString(R.string.update);
		
		// The title suffix is the localized income label only when billtype equals that label; any
		// other value gets the expense suffix.
		if (billtype.equals(getResources().getString(R.string.income))) {
			mainbilltitle = mainbilltitle + "(" + getResources().getString(R.string.income) + ")";
		} else {
			mainbilltitle = mainbilltitle + "(" + getResources().getString(R.string.expense) + ")";
		}
		
		updatebillrecurrent_title.setText(mainbilltitle);
		
		//get cycle and set to view
		for (int i = 0; i < repeatarray.length; i++) {
			if (repeatarray[i].equals(mainrepeat)) {
				updatebillrecurrents_editcycle.setText(repeatarray[i]);
				break;
			}
		}
		
		//set the notes if it is not nill
		if (!billnotes.equals("NILL")) {
			updatebillrecurrents_editnotes.setText(billnotes);		
		}
		
		//set the expense, income etc names
		setNamesAndTabImages(billtype);

		//On back button click
		updatebillrecurrent_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) { 
				 finish();
			}
		});
		
		//Update Repeat Cycle
		updatebillrecurrents_editcycle.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				 //get cycles from array and pass it to next activity
				 String[] cycle_array = getResources().getStringArray(R.array.repeat_array);
				 
				 Intent cycleintent = new Intent(UpdateBillRecurrent.this, SelectItemDialogList.class);
				 cycleintent.putExtra("itemtitle", getResources().getString(R.string.repeat));
				 cycleintent.putExtra("itemsarray", cycle_array);
				 // Uses the literal request code 2; case 2 in onActivityResult accepts the answer
				 // only with result code 6.
				 startActivityForResult(cycleintent, 2);
			}
		});
		
		//DELETE Recurrent
		updatebillrecurrent_delete.setOnClickListener(new OnClickListener() { 
			public void onClick(View arg0) {
				Intent deleterecurrent = new Intent(UpdateBillRecurrent.this, DialogBox.class);
				deleterecurrent.putExtra("title", getResources().getString(R.string.delete));
				deleterecurrent.putExtra("message", getResources().getString(R.string.confirm_message));
				// The dialog's answer comes back under DELETE and is read from the "Result" extra.
				startActivityForResult(deleterecurrent, DELETE);
			}
		});
		
		//select Recurrent Date
		updatebillrecurrent_editdate.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(UpdateBillRecurrent.this, SelectRecurrentDate.class);
				intent.putExtra("fromdate", mainfromdate);
				intent.putExtra("todate", maintodate);
				intent.putExtra("ending", ending);
				intent.putExtra("addfuturedates", addfuturedate);
				// Passes the current dates and options so the date picker can start from them; it
				// answers with result code 7.
				startActivityForResult(intent, RECURRENTDATES);
			}
		});
		
		//update category
		updatebillrecurrent_editcat.setOnClickListener(new OnClickListener() { 
			public void onClick(View arg0) {
				Intent i = new Intent(UpdateBillRecurrent.this, CategoryList.class);
				startActivityForResult(i, CATEGORY);
			}
		});
		
		//update amount
		updatebillrecurrent_editamount.setOnClickListener(new OnClickListener() { 
			public void onClick(View arg0) {
				Intent i = new Intent(UpdateBillRecurrent.this, Calculator.class);
				startActivityForResult(i, CALCULATOR);
			}
		});
		
		//update Payee/payer
		updatebillrecurrent_editaddpayee.setOnClickListener(new OnClickListener() { 
			public void onClick(View arg0) {
				
				// Accepts both the English literal and the localized label; a bill type matching
				// neither opens no picker.
				if (billtype.equals("Expense") || billtype.equals(getResources().getString(R.string.expense))) {
					Intent intentpayee = new Intent(UpdateBillRecurrent.this, PayeesList.class);
					intentpayee.putExtra("payeetype", "payee");
					startActivityForResult(intentpayee, PAYEE_SELECT);		
				} else if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) {
					Intent intentpayer = new Intent(UpdateBillRecurrent.this, PayeesList.class);
					intentpayer.putExtra("payeetype", "payer");
					startActivityForResult(intentpayer, PAYEE_SELECT);
				}
			}
		});
		
		//SAVE RECURRENT
		updatebillrecurrent_save.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// The save proceeds only when checkStartDate accepts the current start date, which
				// may have been changed by the date picker.
				boolean validatedate = rs.checkStartDate(cxt, mainfromdate);
				
				if (validatedate == true) {
					saveRecurrent();
				} else {
					Toast.makeText(getBaseContext(), getResources()
							.getString(R.string.cycle_startdate_mess), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 
	}//end oncreate()
	
	/**
	 * Requires non-empty payee and amount text; otherwise shows a toast and saves nothing.
	 */
	protected void saveRecurrent() {
		if (updatebillrecurrent_editaddpayee.getText().toString().equals("") 
				|| updatebillrecurrent_editamount.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
		} else {
			if (updatebillrecurrents_editnotes.getText().toString().equals("")) {
				 // Writes "NILL" into the notes view so the saved value uses the same marker
				 // onCreate tests for.
				 updatebillrecurrents_editnotes.setText("NILL");
			}
			
			updateRecurrentBill();
			
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) { 
		super.onCreateDialog(id);
		
		return null;
	}
	
	//delete recurrent method here
	protected void deleteBillRecurrent() {
		
		// Removes the bills and the recurrent row, then closes the screen.
		deleteUnPaidRecurrentBillByDate(recid);
		 
		finish();
	}
	
	//Delete future unpaid bills and the recurrent itself
	public void deleteUnPaidRecurrentBillByDate(String recurid) {
		
		// createDataBase runs before openDataBase; an IOException from it is only printed and
		// opening still proceeds.
		DBAdapt db = new DBAdapt(cxt);

		try { db.createDataBase(); } catch (IOException ioe) { ioe.printStackTrace(); } 
		

		db.openDataBase(); 
		
		// Selects the unpaid bills of this recurrent from the current start date on; column 0
		// holds the bill id passed to deleteBill.
		Cursor billscr = db.getFutureUnPaidRecurrentBills(recurid, mainfromdate);
        
		int billcount = billscr.getCount();
		if (billcount > 0) {
			if (billscr.moveToFirst()) {
				do {
					db.deleteBill(billscr.getString(0).toString()); 
				} while (billscr.moveToNext());
			}
		}
		
		// The cursor is closed before the recurrent row is deleted and the database is closed.
		if (billscr != null) { billscr.close();	}
		
		//delete recurrent field
		db.deleteRecurrent(recurid);
		
		// closing all the conn
		db.close();
		
		
	} 
	
	//set names and tabs for Expense, Income
	private void setNamesAndTabImages(String billtype) {
 
		
		// Highlights the Income tab for the English or localized income label and the Expense tab
		// for the expense label; any other value leaves both tabs unchanged.
		if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) {

			// update Income and Expense
			updatebillrecurrent_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
			updatebillrecurrent_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
			
			// Parsed colors: the unselected tab gets the dark text color and the selected tab gets
			// white.
			updatebillrecurrent_Expense.setTextColor(Color.parseColor("#1A254F"));
			updatebillrecurrent_Income.setTextColor(Color.parseColor("#ffffff"));
			
		} else if (billtype.equals("Expense") || billtype.equals(getResources().getString(R.string.expense))) {

			// update Income and Expense
			updatebillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
			updatebillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
			
			updatebillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
			updatebillrecurrent_Income.setTextColor(Color.parseColor("#1A254F"));
			
		}
		
	}
	
	/**
	 * Cycle, payee and notes are read from the views at save time, while amount, dates, category
	 * and options come from the fields updated by onActivityResult.
	 */
	protected void updateRecurrentBill() {
		
		RecurrentUpdating ru = new RecurrentUpdating();
		
		String todaysdate = rs.getCurrentDate();
		// mainamount is passed twice, and the remaining arguments are fixed literals that this
		// screen never edits.
		ru.updateRecurrent(cxt, recid, todaysdate, category, subcategory, updatebillrecurrents_editcycle.getText().toString(),
				mainfromdate, lastdue, maintodate, nextdue, mainamount, mainamount, updatebillrecurrent_editaddpayee.getText().toString(),
				"NILL", updatebillrecurrents_editnotes.getText().toString(), categoryimage, "Bill", "USD", "Void", "Cash",
				billtype, ending, addfuturedate, "stub", false);
		
		// Closes the screen right after the update call returns.
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// cases fall through to the next one when the result code does not match
		switch (requestCode) {
		
		case 2: 
			
			if (resultCode == 6) {
				 
				// Falls back to position 1 if the picker sent no "pos" extra.
				int selposition = data.getIntExtra("pos", 1);
				
				//Re-Set Cycle string with current selected value
				updatebillrecurrents_editcycle.setText(repeatarray[selposition]);
				break;
			}
			
		 case RECURRENTDATES:
				
				if (resultCode == 7) {
			        	mainfromdate = data.getStringExtra("fromdate");
			        	// A changed start date also becomes the next due date that is saved.
			        	nextdue = mainfromdate;
			        	maintodate = data.getStringExtra("todate");
			        	
			        	ending = data.getStringExtra("ending");
						addfuturedate = data.getStringExtra("addfuturedate");
			        	
			        	// Rebuilds the date text the same way onCreate does, so a "no end" label
			        	// stays unformatted.
			        	if (maintodate.equals(getResources().getString(R.string.noend))) {
			        		
			        		updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate) + " - " 
			    					+ maintodate);
			        	} else {
			        		
			        		updatebillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate) + " - " 
			    					+ rs.getDateInFormat(cxt, maintodate));
			        	}
			        	
			        	break;
				}
				
		 case ACCOUNTS:
				
				// Sets the payee text to the chosen account name and keeps the account currency in
				// toaccount_currency.
				if (resultCode == ACCOUNTS) {
			        	String acctname = data.getStringExtra("acctName");
		                toaccount_currency = data.getStringExtra("acctCurrency");
		                
		                
		                updatebillrecurrent_editaddpayee.setText(acctname);
						
		                break;
				}
				
		 case PAYEE_SELECT:
				if (resultCode == PAYEE_SELECT) {
					String newpayee = data.getStringExtra("Selectedpayee");	
					updatebillrecurrent_editaddpayee.setText(newpayee);		
					break;
				} 
				
		case DELETE:
				
				// The confirmation is acted on when the dialog returns result code 7, the same
				// value as CATEGORY; only the localized "yes" answer deletes.
				if (resultCode == CATEGORY) {
					String confirm = data.getStringExtra("Result");
					
					if (confirm.equals(getResources().getString(R.string.yes))) {
						// deleteBillRecurrent finishes the activity before this toast is shown.
						deleteBillRecurrent();	
						Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
		 case CALCULATOR:
			
			if (resultCode == CALCULATOR) {
				String amount = data.getStringExtra("Selectedamount");
				// Same comma-to-dot normalisation as in onCreate, so the saved amount and the
				// displayed format stay consistent.
				amount = amount.replace(",", ".");
				mainamount = amount;
				String newframt = rs.getAmountInFormat(cxt, Double.parseDouble(amount));
				
				updatebillrecurrent_editamount.setText(newframt);
				break;
			}
				
		 case CATEGORY:
				
				// The category picker answers with result code 2; the break after this if ends the
				// switch for any result code.
				if (resultCode == 2) {
			        	category = data.getStringExtra("SelectedmainCat");
		                subcategory = data.getStringExtra("SelectedsubCat");
		                
		                // The category image is replaced together with the category and
		                // subcategory, so all three are saved as one set.
		                categoryimage = data.getStringExtra("Selectedimg");
		                
			    		updatebillrecurrent_editcat.setText(category + " / " + subcategory);
						
				}
				
				break;
		}
		 
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	// Sets the slide-out animation before the superclass pause so it plays as the screen
    	// closes.
    	overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
    	super.onPause();
    }

}
