/*
 * Overview tab that lists upcoming bills grouped under section headers and leads on to search, add
 * and edit screens. On each resume it fetches a String array from ReturnSettings.getUpcomingBills
 * and rebinds the list. Each entry is colon-separated. An entry whose first field equals the
 * localized overdue, today or upcoming label is a header holding that label, a second value and a
 * total. Any other entry is a bill: id, name, amount, due date, type, image and a text label.
 * Tapping a bill opens UpdateBill with its id, while taps on headers are ignored. onCreate may
 * also offer a rate-the-app dialog and then runs the recurrent bill check.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class Summary extends Activity implements AdapterView.OnItemClickListener{

	ListView summary_listview;
	ReturnSettings rs=new ReturnSettings();
	String []detailsarray;
	public ImageLoader imageLoader;
	/**
	 * Static copy of the app name, set on every onCreate.
	 */
	public static String AppName;
	Context cxt;
	TextView summary_nobill;
	/**
	 * Request code that ties the rate dialog's result back to onActivityResult.
	 */
	public static final int RATEAPPLICATION_DIALOG=6;
	
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.summary);
		cxt = this;
	 	AppName = getResources().getString(R.string.app_name);
		summary_listview=(ListView)findViewById(R.id.summary_listview);
		TextView summary_add = (TextView) findViewById(R.id.summary_add);
		TextView summary_search = (TextView) findViewById(R.id.summary_search);
		summary_nobill=(TextView)findViewById(R.id.summary_nobills);
		imageLoader=new ImageLoader(getApplicationContext());
		
		
		// nextInt(100) > 80 holds for 81..99, a 19-in-100 chance on each create. It only applies
		// while the app has not been marked as rated.
		if(new Random().nextInt(100)>80 && !rs.getRateApplication(cxt)){
			Intent rateapplicationDialogIntent=new Intent(this,DialogBox.class);
			rateapplicationDialogIntent.putExtra("title",getResources().getString(R.string.app_name));
			rateapplicationDialogIntent.putExtra("message", getResources().getString(R.string.rateus));
			startActivityForResult(rateapplicationDialogIntent,RATEAPPLICATION_DIALOG);
		}
		
		 
		
		
		summary_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchintent=new Intent(Summary.this,Search.class);
				startActivity(searchintent);
			}
		});
		
		summary_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addbillsintent=new Intent(Summary.this,AddBills.class);
				// The add screen receives today's date as its preselected date.
				addbillsintent.putExtra("selecteddate", rs.getCurrentDate());
				startActivity(addbillsintent);
			}
		});
		summary_listview.setOnItemClickListener(this);
		// Runs in onCreate, which precedes onResume, so the first list load already reflects the
		// recurrent update.
		new RecurrentUpdating().checkRecurrents(cxt);
	}
	
	private void getBillsOverview(){
		// Reloaded on every resume so bills added or edited on other screens appear when the user
		// returns.
		detailsarray=rs.getUpcomingBills(cxt);
		
		if(detailsarray.length>0){
			summary_nobill.setVisibility(View.GONE);
		}
		else{
			summary_nobill.setText(getResources().getString(R.string.no_upcoming_bills));
			summary_nobill.setVisibility(View.VISIBLE);
		}
		summary_listview.setAdapter(new Demo(cxt));
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==RATEAPPLICATION_DIALOG){
			// Only result code 7 with a "Result" extra equal to the localized yes opens the store
			// page. Marking the app as rated then stops the random prompt in later onCreate calls.
			if(resultCode==7){
				if(data.getStringExtra("Result").equals(getResources().getString(R.string.yes))){
					String urlToShare = "https://play.google.com/store/apps/details?id="+ DBAdapt.packageName;
			    	Intent rate=new Intent(Intent.ACTION_VIEW, Uri.parse(urlToShare));
			    	startActivity(rate);
			    	rs.setRateApplicationToTrue(cxt);
				}
			}
		}
		
	}

	public class Demo extends BaseAdapter{

		public Demo(Context c){
			mContext= c;
		}

		@Override
		public int getCount() {
			return detailsarray.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every row inflates a fresh layout. Both branches below set the visibility of the
			// header and bill parts explicitly.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;
			
			v = mInflater.inflate(R.layout.bills_listview_layout, null);
			RelativeLayout itemcontents=(RelativeLayout)v.findViewById(R.id.bills_listview_itemslayout);
			ImageView catIcon = (ImageView)v.findViewById(R.id.tvCatimg);
			ImageView status_image = (ImageView)v.findViewById(R.id.listview_statusimage);
			TextView tvBillName = (TextView)v.findViewById(R.id.listview_billName);
			TextView tvbilltype = (TextView)v.findViewById(R.id.listview_billtype);
			TextView tvbillamount = (TextView)v.findViewById(R.id.listview_billamount);
			TextView tvbillstatus = (TextView)v.findViewById(R.id.listview_billstatus);
			TextView headername=(TextView) v.findViewById(R.id.listview_headername);
			TextView headertotal=(TextView) v.findViewById(R.id.listview_headertotal);
			View billtype = v.findViewById(R.id.listview_billtypeimage);
			status_image.setVisibility(View.GONE);
			String details=detailsarray[position];
			// Field layout, example "id:name:12,50:yyyy-MM-dd:Income:icon:label", gives [0] id,
			// [1] name, [2] amount, [3] due date, [4] type, [5] image and [6] label.
			String[] billdetails=details.split("[:]");
			String billstatus="";
			// Headers are recognised by comparing the first field with the localized label
			// strings.
			if(billdetails[0].equals(Summary.this.getString(R.string.overdue)) || 
					billdetails[0].equals(Summary.this.getString(R.string.today)) || 
							billdetails[0].equals(Summary.this.getString(R.string.upcoming))){
				headername.setVisibility(View.VISIBLE);
				headertotal.setVisibility(View.VISIBLE);
				itemcontents.setVisibility(View.GONE);
				v.setBackgroundResource(0);
				headername.setText(billdetails[0]+" ("+billdetails[1]+")");
				// For a header, the third field is parsed as the section total and formatted by
				// ReturnSettings.
				headertotal.setText(rs.getAmountInFormat(cxt, Double.parseDouble(billdetails[2])));
			}
			else{
				headername.setVisibility(View.GONE);
				headertotal.setVisibility(View.GONE);
				itemcontents.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.cell_rounded_background);
				tvBillName.setText(billdetails[1]);
				// Turns a decimal comma into a point so parseDouble accepts it: "12,50" becomes
				// 12.50.
				String bamount=billdetails[2].replace(",", ".");
				// Accepts both the literal "Income" and the localized income string; any other
				// type shows the expense marker.
				if(billdetails[4].equals("Income")||billdetails[4].equals(getResources().getString(R.string.income))){
					billtype.setBackgroundResource(R.drawable.income);
				}else{
					billtype.setBackgroundResource(R.drawable.expense);
				}
				tvbilltype.setText(billdetails[6]);
				// The fifth field is passed to ImageLoader as the source for the category icon.
				imageLoader.DisplayImage(billdetails[5], catIcon);
				billstatus=getDaysPast(billdetails[3]);
				tvbillstatus.setText(billstatus);
				tvbillamount.setText(" "+rs.getAmountInFormat(cxt, Double.parseDouble(bamount)));
			}
			
			return v;
		}

		private Context mContext;
	}
	
	/**
	 * Looks up a drawable by name, scales it to 50x50 px and recycles the full-size bitmap once
	 * the scaled copy exists.
	 */
	public BitmapDrawable getCompressedImage(String filename){
		String drawableName = "drawable/"+filename;
		int resID = getResources().getIdentifier(drawableName,
		                    null, getPackageName());
	    Bitmap billimage=BitmapFactory.decodeResource(getResources(),resID);
	    Bitmap resized = Bitmap.createScaledBitmap(billimage, 50,50, true);
	    final BitmapDrawable drawable = new BitmapDrawable(resized);
	    billimage.recycle();
	    return drawable;
	}
	
	/**
	 * Expects yyyy-MM-dd. Counts whole calendar days from today: 1 gives tomorrow, -3 gives "3
	 * days(overdue)".
	 */
	public String getDaysPast(String duedate){
		String daysPast = null;
		Calendar calendar=Calendar.getInstance(); 
		Calendar todayDate = new GregorianCalendar();
		Calendar thatDay = new GregorianCalendar();
		String[] dates=duedate.split("[-]");
		// Calendar months are zero-based, so "03" becomes index 2.
		int mont=Integer.parseInt(dates[1])-1;
		// set keeps the current time of day on both calendars, so the difference is within an hour
		// (a daylight saving change) of whole days and rounds to them.
		todayDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		thatDay.set(Integer.parseInt(dates[0]),mont,Integer.parseInt(dates[2])); 
		long diff = thatDay.getTime().getTime() - todayDate.getTime().getTime(); // result in millis
		// Example: a 23-hour gap across a daylight saving change gives 0.958 days, which rounds to
		// 1, so tomorrow is still reported as 1.
		int daysfrm = (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
		if(daysfrm==0){
			daysPast=getResources().getString(R.string.today);
		}
		else if(daysfrm==-1){
			// Exactly one day overdue uses the singular day string; larger overdue counts use the
			// plural below.
			daysPast=(daysfrm*-1)+" "+getResources().getString(R.string.day)+"("+getResources().getString(R.string.overdue)+")";
		}
		else if(daysfrm==1){
			daysPast=getResources().getString(R.string.tommorow);
		}
		else if(daysfrm<-1){
			daysPast=(daysfrm*-1)+" "+getResources().getString(R.string.days)+"("+getResources().getString(R.string.overdue)+")";
		}
		else if(daysfrm>1){
			daysPast=daysfrm+" "+getResources().getString(R.string.days);
		}
		return daysPast;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] billdetails=detailsarray[position].split("[:]");
		// Header rows have no bill id, so clicks on them do nothing.
		if(!billdetails[0].equals(cxt.getString(R.string.overdue)) && 
				!billdetails[0].equals(cxt.getString(R.string.today)) && 
				!billdetails[0].equals(cxt.getString(R.string.upcoming))){
			Intent updateintent=new Intent(Summary.this,UpdateBill.class);
			updateintent.putExtra("billid", billdetails[0]);
			startActivity(updateintent);
		}
	}

	
    @Override
	protected void onResume() {
		super.onResume();
		getBillsOverview();
	}
	
}
