/*
 * Collects a recurring bill or income entry through a form and hands it to
 * RecurrentUpdating.addRecurrent. onCreate fills in defaults (a zero amount, the repeat option at
 * index 4, a one-year range starting today, Expense selected) and wires each field to a picker
 * activity started with startActivityForResult. onActivityResult writes each picker's answer back
 * into its view and into the shared fields mainfromdate, maintodate, mainamount, category,
 * subcategory and categoryimage. Saving runs in order: the save button checks the start date,
 * saveRecurrent checks for empty fields, and addingRecurrentBill builds the record and closes the
 * screen.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AddBillRecurrent extends Activity{
	
	TextView addbillrecurrent_editcat,addbillrecurrent_editamount;
	TextView addbillrecurrent_editaddpayee,addbillrecurrent_Expense,addbillrecurrent_Income;
	EditText addbillrecurrents_editnotes;
	TextView addbillrecurrents_editcycle,addbillrecurrent_editdate;
	Context cxt;
	/**
	 * Both stay "NILL" until the category picker returns, and these values, not the view text, are
	 * what get stored.
	 */
	String category="NILL",subcategory="NILL";
	ReturnSettings rs=new ReturnSettings();
	/**
	 * setCycleDates builds mainfromdate and maintodate as year-month-day strings, and the date
	 * picker may replace them; mainamount is the dot-decimal amount string that is parsed for
	 * display and also saved.
	 */
	String mainfromdate,maintodate,mainamount,toaccount_currency,billtype;
	/**
	 * Both go to the date picker and come back from it, then are stored unchanged; they start as
	 * the localized yes and no strings.
	 */
	String ending,addfuturedate;
	String[] repeatarray;
	
	/**
	 * Request codes for startActivityForResult. Each picker answers with its own result code,
	 * which onActivityResult checks separately; for example the category picker must return 2, not
	 * CATEGORY.
	 */
	public static final int RECURRENTDATES = 13;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7; 
	public static final int  PAYEE_SELECT = 4;
	public static final int  ACCOUNTS = 5; 
	public static final int  SELECTCYCLE = 2;
	/**
	 * Replaced by the image name from the category picker, so "stub" is saved only if no category
	 * was picked.
	 */
	String categoryimage="stub";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	 {	 
		 super.onCreate(savedInstanceState);
			// Applies TabSample.config to the resources before setContentView, so the inflated
			// layout and every later getString resolve against that configuration.
			getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
			setContentView(R.layout.addbillrecurrent);
			
			// Loaded once; the positions returned by the repeat picker index into this array, so
			// the dialog must be given the same array.
			repeatarray=this.getResources().getStringArray(R.array.repeat_array);
			
			 // Slides the screen in from the bottom; onPause plays the matching exit.
			 overridePendingTransition(R.anim.infrombottom_animation,R.anim.sameposition_animation);
			 cxt=this;
			 // Expense is the starting type, which matches the tab colors set just below.
			 billtype=getResources().getString(R.string.expense);
			 
			 TextView addbillrecurrent_save = (TextView)findViewById(R.id.addbillrecurrent_save);
			 TextView addbillrecurrent_back = (TextView)findViewById(R.id.addbillrecurrent_back);
			 
			 addbillrecurrent_Expense = (TextView)findViewById(R.id.addbillrecurrents_Expense);
			 addbillrecurrent_Income = (TextView)findViewById(R.id.addbillrecurrents_Income);
			 
			 addbillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
			 addbillrecurrent_Income.setTextColor(Color.parseColor("#000000"));
			 
			 addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
			 addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
			 
			 addbillrecurrents_editnotes = (EditText)findViewById(R.id.addbillrecurrents_editnotes);
			 addbillrecurrents_editcycle=(TextView) findViewById(R.id.addbillrecurrents_editcycle);
			 addbillrecurrent_editcat=(TextView) findViewById(R.id.addbillrecurrents_editcat);
			 addbillrecurrent_editdate=(TextView) findViewById(R.id.addbillrecurrents_editdate);
			 addbillrecurrent_editamount=(TextView) findViewById(R.id.addbillrecurrents_editamount);
			 addbillrecurrent_editaddpayee=(TextView) findViewById(R.id.addbillrecurrents_editaddpayee);
			 
			 
			 // Starts at zero so the amount view shows a formatted zero and save still has an
			 // amount if the calculator is never opened.
			 mainamount="0.00";
			 addbillrecurrent_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
			 
			 addbillrecurrents_editcycle.setText(repeatarray[4]);
			 // Fills the default range at once, but the date view keeps only its hint until the
			 // picker returns.
			 setCycleDates();
			 ending=this.getResources().getString(R.string.yes);addfuturedate=this.getResources().getString(R.string.no);
			 toaccount_currency="USD";
			 addbillrecurrent_editcat.setHint(getResources().getString(R.string.select_category));
			 addbillrecurrent_editdate.setHint(getResources().getString(R.string.cycle_dates));

			 addbillrecurrent_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 
			 addbillrecurrents_editcycle.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
				

					String[] itemsarray=getResources().getStringArray(R.array.repeat_array);
					Intent intent_cycle = new Intent(AddBillRecurrent.this,SelectItemDialogList.class);
					intent_cycle.putExtra("itemtitle", getResources().getString(R.string.repeat));
					intent_cycle.putExtra("itemsarray",itemsarray);
					startActivityForResult(intent_cycle, SELECTCYCLE);	
				}
			});
			 
			 addbillrecurrent_Expense.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
					addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_normalbackground);
					addbillrecurrent_Expense.setTextColor(Color.parseColor("#ffffff"));
					addbillrecurrent_Income.setTextColor(Color.parseColor("#000000"));
					billtype=getResources().getString(R.string.expense);
				}
			});
			 
			 addbillrecurrent_Income.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					addbillrecurrent_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
					addbillrecurrent_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
					addbillrecurrent_Expense.setTextColor(Color.parseColor("#000000"));
					addbillrecurrent_Income.setTextColor(Color.parseColor("#ffffff"));
					// Choosing Income makes the category view visible; the Expense handler does
					// not change its visibility.
					addbillrecurrent_editcat.setVisibility(View.VISIBLE);
					billtype=getResources().getString(R.string.income);
				}
			});
			 
			 addbillrecurrent_editdate.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						
						Intent intent_date = new Intent(AddBillRecurrent.this, SelectRecurrentDate.class);	
						// The picker starts from the current range and flags, so reopening it
						// shows the last choice.
						intent_date.putExtra("fromdate",mainfromdate);
						intent_date.putExtra("todate",maintodate);
					    intent_date.putExtra("ending", ending);
						intent_date.putExtra("addfuturedates", addfuturedate);
			            startActivityForResult(intent_date,RECURRENTDATES);
					
					}
				});
			 
			 addbillrecurrent_editcat.setOnClickListener(new View.OnClickListener() {
					
					

					@Override
					public void onClick(View v) {

						Intent intent_category = new Intent(AddBillRecurrent.this,CategoryList.class);
			            startActivityForResult(intent_category,CATEGORY);
					}
				});
			 
			 addbillrecurrent_editamount.setOnClickListener(new View.OnClickListener() {
					
					

					@Override
					public void onClick(View v) {

						Intent intent_calculator = new Intent(AddBillRecurrent.this,Calculator.class);	
			            startActivityForResult(intent_calculator,CALCULATOR);
					}
				});
			 
			 
			 	addbillrecurrent_editaddpayee.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					// Matches both the English literal and the localized string, because billtype
					// is set from the resource. The picker lists payees for expenses and payers
					// for income; if neither string matches, the tap does nothing.
					if(billtype.equals("Expense")||billtype.equals(getResources().getString(R.string.expense)))
					{
					Intent intent_addpayee = new Intent(AddBillRecurrent.this,PayeesList.class);	
					intent_addpayee.putExtra("payeetype", "payee");
					startActivityForResult(intent_addpayee,PAYEE_SELECT);
					}
					else if(billtype.equals("Income")||billtype.equals(getResources().getString(R.string.income)))
					{
					Intent intent_addpayee = new Intent(AddBillRecurrent.this,PayeesList.class);	
					intent_addpayee.putExtra("payeetype", "payer");
					startActivityForResult(intent_addpayee,PAYEE_SELECT);
					}
				}
			});
			 	
			 	addbillrecurrent_save.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// An invalid start date only shows a message, and no field check or save runs.
					boolean startDateValid=rs.checkStartDate(cxt,mainfromdate);
					if(startDateValid)
					{
					saveRecurrent();
					}
					else
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.cycle_startdate_mess), Toast.LENGTH_SHORT).show();
					}
				}
			});
	 }
	
	/**
	 * Requires text in the category, payee and amount views, and the category view stays empty
	 * until the picker returns. Empty notes are written back as "NILL" in the field itself,
	 * because addingRecurrentBill reads the notes from that view.
	 */
	protected void saveRecurrent() {
		if(addbillrecurrent_editcat.getText().toString().equals("")||addbillrecurrent_editaddpayee.getText().toString().equals("")||addbillrecurrent_editamount.getText().toString().equals(""))
		{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(addbillrecurrents_editnotes.getText().toString().equals(""))
			{
				addbillrecurrents_editnotes.setText("NILL");
			}
			addingRecurrentBill();
		}
	}
	
	/**
	 * Calendar.MONTH is zero based, hence the +1, and day and month are padded to two digits. For
	 * example, month index 2 and day 7 give "-03-07"; the end date keeps the same month and day
	 * and adds one to the year.
	 */
	private void setCycleDates() {
		final Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
			
		int mYearAfter=mYear+1;
		
		mMonth=mMonth+1;
		String formatday,formatmonth;
		if(mDay<10)
			formatday="0"+mDay;
		else
			formatday=""+mDay;
		
		if(mMonth<10)
			formatmonth="0"+mMonth;
		else
			formatmonth=""+mMonth;
		
		mainfromdate=mYear+"-"+formatmonth+"-"+formatday;
		maintodate=mYearAfter+"-"+formatmonth+"-"+formatday;
	}
	
	/**
	 * Gathers the form state and calls addRecurrent with a long positional list, so the order must
	 * match that method's parameters. The next, from and start dates all begin at mainfromdate,
	 * and the opening balance equals the total; finish() then closes the screen without setting a
	 * result.
	 */
	protected void addingRecurrentBill() {
		
		RecurrentUpdating dbo=new RecurrentUpdating();
		String entrydate=rs.getCurrentDate();
		String startdate=mainfromdate;
		String currency=rs.getHomeCurrency(cxt);
		Context context=cxt;
		String catg=category;
		String subcatg=subcategory;
		String repeattype=addbillrecurrents_editcycle.getText().toString();
		String nextdate=mainfromdate;
		String fromdate=mainfromdate;
		String todate=maintodate;
		String total=mainamount;
		String payee=addbillrecurrent_editaddpayee.getText().toString();
		// The payee view text is always stored as payee, with payer fixed to "NILL". billtyp is
		// the constant record kind "Bill", while the expense or income choice goes separately as
		// billtype.
		String payer="NILL";
		String notes=addbillrecurrents_editnotes.getText().toString();
		String billtyp="Bill";
		String status="Void";
		String paymode="Cash";
		String receipt="stub";
		String opp_balance=mainamount;
		
		
		dbo.addRecurrent(context,entrydate,catg,subcatg,repeattype,nextdate,fromdate,todate,startdate,total,opp_balance,payee,payer,notes,categoryimage, billtyp, currency, status,paymode,billtype,ending,addfuturedate,receipt);
		finish();
	}
	
	 
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a case whose result code does not match falls through to the next case
		switch (requestCode) {
		
		case SELECTCYCLE:
	        if(resultCode==6)
	        {
	        	// Falls back to position 1 if the dialog sent no "pos" extra.
	        	int pos=data.getIntExtra("pos", 1);
	        	addbillrecurrents_editcycle.setText(repeatarray[pos]);
	        	break;
	        }
		case RECURRENTDATES:
	        if (resultCode==7)
	        {
	        	mainfromdate=data.getStringExtra("fromdate");
	        	maintodate=data.getStringExtra("todate");
	        	ending=data.getStringExtra("ending");
	        	addfuturedate=data.getStringExtra("addfuturedate");
	        	// A no-end value, either the English literal or the localized string, is not a
	        	// date, so it is shown as is and only the start date is formatted.
	        	if(maintodate.equals("No End")||maintodate.equals(getResources().getString(R.string.noend)))
	        	{
	        		addbillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate)+" - "+maintodate);
	        	}
	        	else
	        	{
	        		addbillrecurrent_editdate.setText(rs.getDateInFormat(cxt, mainfromdate)+" - "+rs.getDateInFormat(cxt, maintodate));
	        	}
	        	break;
	        }
		case PAYEE_SELECT:
	        if (resultCode==4)
	        {
	        	String payee=data.getStringExtra("Selectedpayee");
	        	addbillrecurrent_editaddpayee.setText(payee);
	        	break;
	        }
		case CALCULATOR:
	        if (resultCode==6)
	        {
	        	// Commas become dots so Double.parseDouble accepts a decimal comma: "12,50"
	        	// becomes "12.50" and parses to 12.5, and the dot form is what gets saved.
	        	mainamount=data.getStringExtra("Selectedamount").replace(",", ".");
	        	addbillrecurrent_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
	        	break;
	        }
		case CATEGORY:
	        if (resultCode==2)
	        {
	        category=data.getStringExtra("SelectedmainCat");
	        subcategory=data.getStringExtra("SelectedsubCat");
	        categoryimage=data.getStringExtra("Selectedimg");
	        // Main and sub names are kept apart for saving, and the view shows them as main/sub.
	        addbillrecurrent_editcat.setText(category+"/"+subcategory);
	        }
	        // This break sits outside the if, so the last case ends the switch whatever the result
	        // code.
	        break; 
	        
	    }
	    
	    }
	    
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	// Set before super.onPause so the screen slides out to the bottom, reversing the entry
    	// animation from onCreate.
    	overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation); 
		super.onPause();
	}
	
}
