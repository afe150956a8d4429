/*
 * Shows a month of bills either as a calendar grid, where each day with bills carries its unpaid
 * and paid counts, or as a list with paid and unpaid totals for income and expenses. The month is
 * held in two places: the static Calendar month drives CalendarAdapter, and the mm/yy numbers are
 * what getthismonthamount turns into the padded y, m and d strings used in every query range. The
 * previous and next buttons move both together and then reload whichever view showBills names.
 * detailsarray holds colon-separated bill records; the Demo adapter draws them and onItemClick
 * opens them, and every load replaces the array and installs a new adapter.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Bills extends Activity implements AdapterView.OnItemClickListener {
	TextView bills_thismonthname;
	Button bills_nextmonth;
	Button bills_previousmonth;
	public ArrayList<String> items,items1;
	/**
	 * mm is the displayed month counted from 0, yy its year, and dd today's day of month, which
	 * month navigation never changes.
	 */
	int dd,yy,mm;
	/**
	 * Year, two-digit month and two-digit day strings rebuilt by getthismonthamount; getListBills,
	 * getBillsDates and onResume read them to form yyyy-mm-dd dates.
	 */
	String m,y,d;
	private String currentMonth, prevMonth;
	/**
	 * Static, so every instance shares it; onCreate resets it to the current date, and
	 * CalendarAdapter is built on this same object.
	 */
	public static Calendar month;
	int cellheight, viewsize, textsize;
	GridView gridview;
	LinearLayout weekheader;
	TextView thismonth_billamount, summary_expense_paidamount, summary_expense_unpaidamount, summary_income_paidamount, summary_income_unpaidamount;
	public CalendarAdapter adapter;
	public Handler handler;
	final Calendar c = Calendar.getInstance();
	public static Calendar itemmonth;
	double thismonthtotalamount;
	/**
	 * Either "Calendar" or "List"; the month buttons and onResume check it to decide which view to
	 * reload.
	 */
	String showBills = "Calendar";
	ReturnSettings rs=new ReturnSettings();
	/**
	 * Bill records for the current view; the list adapter and onItemClick both index it by list
	 * position, so it must stay in step with the adapter set after it.
	 */
	String []detailsarray;
	Context context;
	ListView bills_listview;
	String []arrGroupelements;
	Context cxt;
	RelativeLayout summarylayout;
	/**
	 * Date handed to AddBills; onResume sets it to the y-m-d date, and a tap on a day of the
	 * displayed month replaces it.
	 */
	String selectedDate;
	String [][]arrChildelements;
	public ImageLoader imageLoader; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so that the layout and the strings loaded after it resolve
		// against this configuration.
		getBaseContext().getResources().updateConfiguration(TabSample.config,
		getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.bills);
		cxt=Bills.this;
		imageLoader=new ImageLoader(getApplicationContext());
		
		//Get current date
		month = Calendar.getInstance();
		// An independent copy, so advancing itemmonth in calendarUpdater leaves month unchanged.
		itemmonth=(Calendar)month.clone();
		// Both strings hold plain numbers with no padding; in March, currentMonth is "3" and
		// prevMonth is "2", and January gives a prevMonth of "0".
		currentMonth=String.valueOf(month.get(Calendar.MONTH) + 1);
		prevMonth=String.valueOf(month.get(Calendar.MONTH));
	
		items = new ArrayList<String>();
		items1 = new ArrayList<String>();
		adapter = new CalendarAdapter(this, month);
		bills_listview =(ListView)findViewById(R.id.bills_listview);
		bills_listview.setOnItemClickListener(this);
		
		TextView addbills = (TextView) this.findViewById(R.id.addnewBill);
		addbills.bringToFront();
		final TextView bills_list = (TextView) this.findViewById(R.id.bills_list);
		summarylayout=(RelativeLayout)findViewById(R.id.summarylayout);
		bills_list.setBackgroundResource(R.drawable.list_btn1);
		weekheader=(LinearLayout)findViewById(R.id.header);
		
		bills_nextmonth = (Button) this.findViewById(R.id.bills_nextmonth);
		bills_previousmonth = (Button) this.findViewById(R.id.bills_previousmonth);
		bills_thismonthname = (TextView) this.findViewById(R.id.bills_thismonthname);
		thismonth_billamount = (TextView) this.findViewById(R.id.thismonth_billamount);
		final TextView bills_stat = (TextView) this.findViewById(R.id.bills_stat);
		
		summary_expense_paidamount = (TextView) this.findViewById(R.id.summary_expense_paidamount);
		summary_expense_unpaidamount = (TextView) this.findViewById(R.id.summary_expense_unpaidamount);
		summary_income_paidamount = (TextView) this.findViewById(R.id.summary_income_paidamount);
		summary_income_unpaidamount = (TextView) this.findViewById(R.id.summary_income_unpaidamount);
		
		//Get screen width and determine calendar column width based on screen width
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Screen width divided by eight and by seven; on a 480-pixel-wide screen, cellheight is 60
		// and cellwidth is 68, since integer division drops the fraction.
		cellheight = display.getWidth()/8;
		int cellwidth= display.getWidth()/7;
		
		//Get screen height and determine the view size and text size based on screen height
		if(display.getHeight()< 480){
			// For example, a 400-pixel-high screen gives a viewsize of 33 with text size 14, and a
			// 700-pixel-high screen gives 46 with text size 18.
			viewsize = display.getHeight()/12;
			textsize = 14;
			
		}else if(display.getHeight()< 800){
			viewsize = display.getHeight()/15;
			textsize = 18;
			
		}else if(display.getHeight()>= 800){
			viewsize = display.getHeight()/15;
			textsize = 18;	
		}

		gridview = (GridView) this.findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		handler = new Handler();
		handler.post(calendarUpdater);
		TextView title = (TextView)this.findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		
		//Set weekday name from weekdays_array
		String[] weekdays = getResources().getStringArray(R.array.weekdays_array);
		
		//Set calendar day according to the cell width
		for(int i=0;i<7;i++)
		{
			TextView t=new TextView(Bills.this);
			t.setText(weekdays[i]);
			t.setTextColor(Color.parseColor("#000000"));
			t.setTextSize(16);
			t.setGravity(Gravity.CENTER);
			t.setTypeface(rs.getCustomTextTypeface(cxt));
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(cellwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			t.setLayoutParams(lp);
			weekheader.addView(t);
		}
		
		// Widening the grid and the header to the full display width lets the seven header cells,
		// each one seventh of the width, line up with the grid columns.
		gridview.getLayoutParams().width = display.getWidth();
		weekheader.getLayoutParams().width = display.getWidth();
		
		//get current date
		yy= c.get(Calendar.YEAR);
		mm= c.get(Calendar.MONTH);
		dd= c.get(Calendar.DAY_OF_MONTH);
		setMonthName();

		
		//Toggle between list and calendar views
		bills_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showBills.equals("Calendar"))
				{
					bills_list.setBackgroundResource(R.drawable.calendar_btn1);
					gridview.setVisibility(View.GONE);
					weekheader.setVisibility(View.GONE);
					summarylayout.setVisibility(View.VISIBLE);
					showBills="List";
					// The list view shows the whole displayed month with its totals, while
					// switching back reloads the calendar day counts directly.
					getListBills();
				}
				else
				{
					bills_list.setBackgroundResource(R.drawable.list_btn1);
					gridview.setVisibility(View.VISIBLE);
					weekheader.setVisibility(View.VISIBLE);
					summarylayout.setVisibility(View.GONE);
					showBills="Calendar";
					getBillbyDate("0000-00-00");
					getBillsDates();
				}
			}
		});
		
		//when add new bill
		addbills.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add = new Intent(Bills.this, AddBills.class);
		        add.putExtra("selecteddate", selectedDate);
				startActivity(add);
			}
		});
		
		
		//when bills_stat clicked
		bills_stat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pc=new Intent(Bills.this,PieChartMain.class);
				startActivity(pc);
			}
		});

		//when bills_nextmonth clicked
		bills_nextmonth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// month moves first so that refreshCalendar and getthismonthamount see the new
				// month, and mm/yy are then stepped the same way, wrapping December to January of
				// the next year.
				setNextMonth();
				refreshCalendar();

				if(mm==11)
				{
					mm=0;
					yy=yy+1;
				}
				else
				{
					mm=mm+1;
				}
				// y and m must be rebuilt here, before the reload below and before the runnable
				// posted by refreshCalendar runs.
				setMonthName();
				if(showBills.equals("Calendar"))
				{
					getBillbyDate("0000-00-00");
				}
				else
				{
					getListBills();
				}
				
			} 
		});
		
		//when bills_previousmonth clicked
		bills_previousmonth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
				// Mirrors the next-month step: January wraps to December of the year before.
				if(mm==0)
				{
					mm=11;
					yy=yy-1;
				}
				else
				{
					mm=mm-1;
				}
				setMonthName();
				if(showBills.equals("Calendar"))
				{
					getBillbyDate("0000-00-00");
				}
				else
				{
					getListBills();
				}
			}
		});

		//When click on the day
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				String selectedGridDate = CalendarAdapter.dayString.get(position);
				// Grid dates are yyyy-MM-dd; "2014-03-05" gives a day of 5 and a month of "3", and
				// a month of "10" keeps its zero because only leading zeros are stripped.
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*","");
				int gridvalue = Integer.parseInt(gridvalueString);
				String monthgrid = separatedTime[1];
				if (monthgrid.contains("0")) {
					monthgrid = monthgrid.replaceFirst("^0*", "");
				}

				if (!currentMonth.toString().trim().equalsIgnoreCase(monthgrid)) {
					prevMonth.toString().trim().equalsIgnoreCase(monthgrid);
				}
				
				
				//to avoid last and first month days
				if (gridvalue > 10 && position < 8) {

				} else if (gridvalue < 7 && position > 28) {

				} else {
					((CalendarAdapter) parent.getAdapter()).setSelected(v);
					getBillbyDate(selectedGridDate);
					setSelectedDate(selectedGridDate);
				}
			}
		});

	}
	
	/**************** END OF onCREATE METHOD ********************************/
	
	
	protected void getListBills() {
		// Queries from day 01 to day 31 of the displayed month, then adds each record's amount to
		// one of four totals.
		detailsarray=rs.getBilldetailsBetweenDates(cxt, y+"-"+m+"-01", y+"-"+m+"-31");
		//Get all bills that comes between start and end date and separate it as income and expenses
		double expenses_paid_amount=0.0;
		double expenses_unpaid_amount=0.0;
		double income_paid_amount=0.0;
		double income_unpaid_amount=0.0;
		for(int i=0;i<detailsarray.length;i++)
		{
			String[] single=detailsarray[i].split("[:]");
			// Amounts may use a comma as the decimal sign, so "12,50" becomes "12.50" before
			// parsing.
			single[2] = single[2].replace(",", ".");
			// Field 3 is compared with both the localized and the English "Income"; any other
			// value counts as an expense, and in field 4 anything other than paid counts as
			// unpaid.
			if(single[3].equals(this.getResources().getString(R.string.income)) || single[3].equals("Income"))
			{
				if(single[4].equals(this.getResources().getString(R.string.paid)) || single[4].equals("Paid"))
						{
							income_paid_amount+=Double.parseDouble(single[2]);
						}
				else
				{
					income_unpaid_amount+=Double.parseDouble(single[2]);
				}
					
			}
			else
			{
				if(single[4].equals(this.getResources().getString(R.string.paid)) || single[4].equals("Paid"))
					expenses_paid_amount+=Double.parseDouble(single[2]);
				else
					expenses_unpaid_amount+=Double.parseDouble(single[2]);
			}				
		}
		summary_expense_paidamount.setText(rs.getAmountInFormat(cxt, expenses_paid_amount));
		summary_expense_unpaidamount.setText(rs.getAmountInFormat(cxt, expenses_unpaid_amount));
		summary_income_paidamount.setText(rs.getAmountInFormat(cxt, income_paid_amount));
		summary_income_unpaidamount.setText(rs.getAmountInFormat(cxt, income_unpaid_amount));
		bills_listview.setAdapter(new Demo(this));
	}
	
	
	/**
	 * Set the month name and year based on month number and given year
	 */
	private void setMonthName() {
		//monthnames_array has a month name array 
		String[] months = getResources().getStringArray(R.array.monthnames_array);
		// The array is indexed by the 0-based mm, so it needs twelve entries in calendar order.
		bills_thismonthname.setText(months[mm]+","+yy);
		// Calling this also rebuilds y, m and d and refreshes the month total, which is why every
		// month change goes through setMonthName.
		getthismonthamount();
	}
	
	/**
	 * Get the all the days contains bills between given date
	 * Set all the dates inside a grid view
	 */
	public void  getBillsDates() {
		String date;
		items.clear();
		items1.clear();
		ArrayList<String> list=rs.getBillsDatesBetweenDates(cxt, y+"-"+m+"-01", y+"-"+m+"-31");
		adapter.setviewheight(cellheight);
		String[] entries = list.toArray(new String[list.size()]);
		if(entries.length>0)
		{
			//Get dates one by one into the array
			for (int show=0 ; show < entries.length; show++) 
			{
				date = entries[show];
				//Count unpaid and paid bills for a given date
				int unpaidbills=rs.getBillsByDateAndStatus(cxt, date, this.getResources().getString(R.string.unpaid));
				int paidbills=rs.getBillsByDateAndStatus(cxt, date, this.getResources().getString(R.string.paid));
				//Store it in and array in the format like yyyy-mm-dd;01;03
				items.add(date+";"+String.format("%02d",unpaidbills)+";"+String.format("%02d",paidbills));
				
			}
		}

		String[] item = items.toArray(new String[items.size()]);
		adapter.setItems(item);
		Typeface tf = Typeface.createFromAsset(getAssets(), "expresswayrg.ttf");  
		adapter.setFont(tf);
		//set the grid view size
		adapter.setviewheight(viewsize);
		//set the text size
		adapter.settextsize(textsize);
		adapter.notifyDataSetChanged();
	}
	
	//To get this month total bills amount
	public void getthismonthamount() 
	{
		y=""+yy;
		if(mm+1<10)
		{
			// Pads the 1-based month, so mm 2 gives "03" and mm 11 gives "12".
			m="0"+(mm+1);
		}
		else
		{
			m=""+(mm+1);
		}
		
		// dd is today's day and never changes when the month is navigated; a month without that
		// day takes its last day.
		int day = Math.min(dd, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		if(day <10)
		{
			d="0"+day;
		}
		else
		{
			d=""+day;
		}
		
		//Get thismonth amount
		thismonthtotalamount=rs.getThisMonthBillsAmount(cxt, y+"-"+m+"-01", y+"-"+m+"-31");
		thismonth_billamount.setText(rs.getAmountInFormat(cxt, thismonthtotalamount));
	}
	
	
	//Get all bills on the given date
	public void getBillbyDate(String date) {
		// Replaces detailsarray and then sets a fresh adapter, so the list never reads a stale
		// count.
		detailsarray=rs.getBillsByDate(cxt, date);
		bills_listview.setAdapter(new Demo(this));
	}
	
	//Listview adapter
	public class  Demo  extends BaseAdapter{

		private Context mContext;

		public  Demo(Context c) {
			mContext = c;
		}
		public int getCount() {
			// Reads the outer detailsarray at call time rather than a copy, so it follows whatever
			// the last load stored.
			return detailsarray.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}

		//Each entry holds bill id, name, amount, income/expense type, paid/unpaid status, date, category image url and bill type, separated by ':'
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View gridView = inflater.inflate(R.layout.bills_listview_layout, null);
			ImageView listview_statusimage = (ImageView) gridView.findViewById(R.id.listview_statusimage);
			ImageView tvCatimg=(ImageView) gridView.findViewById(R.id.tvCatimg);
			TextView listview_billName = (TextView) gridView.findViewById(R.id.listview_billName);
			TextView listview_billtype = (TextView) gridView.findViewById(R.id.listview_billtype);
			TextView listview_billamount = (TextView) gridView.findViewById(R.id.listview_billamount);
			TextView listview_billstatus = (TextView) gridView.findViewById(R.id.listview_billstatus);
			View listview_billtypeimage = gridView.findViewById(R.id.listview_billtypeimage);
			
			// Each position is parsed from its record again on every call; the record needs at
			// least eight fields, since indexes 0 to 7 are read.
			String [] bills_array=detailsarray[position].split("[:]");
			
			//Income or expense
			if(bills_array[3].equals("Income") || bills_array[3].equals(getResources().getString(R.string.income)))
			{
				listview_billtypeimage.setBackgroundResource(R.drawable.income);
			}
			else
			{
				listview_billtypeimage.setBackgroundResource(R.drawable.expense);
			}
			
			//Paid or unpaid
			if(bills_array[4].equals("Paid") || bills_array[4].equals(getResources().getString(R.string.paid)))
			{
				listview_statusimage.setBackgroundResource(R.drawable.paid);
			}
			else
			{
				listview_statusimage.setBackgroundResource(R.drawable.unpaid);
			}
			
			listview_billName.setText(bills_array[1]);
			listview_billtype.setText(bills_array[7]);
			// Parsed the same way as in getListBills, so a comma decimal sign shows the same
			// amount in both views.
			String bil=bills_array[2].replace(",", ".");
			
			//Get the category image url and and category image
			imageLoader.DisplayImage(bills_array[6], tvCatimg);
			listview_billamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(bil)));
			listview_billstatus.setText(rs.getDateInFormat(cxt, bills_array[5]));
			return gridView;
		}
	}
	
	//get next month
	protected void setNextMonth() {
		// In December the year is incremented and the month set to January, day 1; otherwise only
		// the month field moves.
		if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) 
		{
			month.set((month.get(Calendar.YEAR) + 1),month.getActualMinimum(Calendar.MONTH), 1);
		} 
		else 
		{
			month.set(Calendar.MONTH,month.get(Calendar.MONTH) + 1);
		}
	}
	
	//get previous month
	protected void setPreviousMonth() {
		// In January the year goes back by one and the month becomes December, day 1.
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) 
		{
			month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH), 1);
		} 
		else
		{
			month.set(Calendar.MONTH,month.get(Calendar.MONTH) - 1);
		}
	}
	
	
	/**
	 * Refresh calendar days and title for the current month
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);

		// The adapter rebuilds its days from the shared month before the title is redrawn from it.
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	

	/**
	 * Posted from onCreate and from refreshCalendar, and run on the main thread after the current
	 * callback finishes, so in the month buttons it runs after setMonthName has updated y and m.
	 * Each run moves itemmonth forward seven days and then reloads the grid counts.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			// Advance itemmonth by one week
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < 7; i++) {
				df.format(itemmonth.getTime());
				itemmonth.add(Calendar.DATE, 1);
			}
			getBillsDates();
		}
	};
	
	public BitmapDrawable getCompressedImage(String pictureName) {
			// The resource is looked up by drawable name, so the name must exist; the decoded
			// bitmap is scaled to 50 by 50 with filtering and then recycled, leaving only the
			// scaled copy in the returned drawable.
			String uri = "drawable/" + pictureName;
			int imageResource = getResources().getIdentifier(uri, null, getPackageName());
			BitmapDrawable drawable = null;
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), imageResource);
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, 50, 50, true);
			drawable = new BitmapDrawable(resizedBitmap);
			bitmapOrg.recycle();
		
		return drawable;
		
	 }
	
	//To get how many days left to the bill date
	public String getDaysPast(String date_of_bill){
		 Calendar date = new GregorianCalendar();
		    Calendar today = new GregorianCalendar();
		    // Both calendars keep the current time of day, so the difference is within an hour of
		    // whole days.
		    today.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		    //date_of_bill is in yyyy-MM-dd format
		    String[] arr=date_of_bill.split("[-]");
		    date.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1,Integer.parseInt(arr[2]));    
		    
		    long diff = date.getTime().getTime() - today.getTime().getTime();
		    // Rounded to whole days, so a daylight-saving hour or the moment between the two
		    // calendars counts no day less, e.g. 172799990 ms gives 2, which shows as "2 days".
		    int days = (int)Math.round(diff / (1000 * 60 * 60 * 24.0));
		    String day=null;
		    // Every integer falls into exactly one branch: 0 is today, 1 is tomorrow, -1 and below
		    // show the positive count with the day and overdue strings, so -3 shows 3, and 2 and
		    // above show the count with the days string. The result is never null.
		    if(days==0)
		    {
		    	day=getResources().getString(R.string.today);
		    }
		    else if(days==-1)
		    {
		    	day=days*-1+" "+getResources().getString(R.string.day);
		    	day+="("+getResources().getString(R.string.overdue)+")";
		    }
		    else if(days==1)
		    {
		    	day=getResources().getString(R.string.tommorow);
		    }
		    else if(days< -1)
			{
		    	day=days*-1+" "+getResources().getString(R.string.day);
		    	day+="("+getResources().getString(R.string.overdue)+")";
			}
		    else if(days>1)
			{
		    	day=days+" "+getResources().getString(R.string.days);
			}
		    return day;
	}
	
	public String removeComma(String amount)
	{
		// "12,50" becomes "12.50", the form Double.parseDouble accepts.
		amount = amount.replace(",", ".");
		return amount;
	}
	
	private void setSelectedDate(String selectedGridDate) {
		selectedDate=selectedGridDate;
		
	}

	@Override
	 public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// Field 0 of the record is the bill id that UpdateBill receives.
		String [] bills_array=detailsarray[position].split("[:]");
		Intent i = new Intent(this, UpdateBill.class);
		i.putExtra("billid", bills_array[0]);
		startActivity(i);
		 
	 } 
	@Override
	protected void onResume() {
		super.onResume();
		if(showBills.equals("Calendar"))
		{
			getBillsDates();
			// The d string is today's day clamped to the displayed month, so on 31 January with
			// February displayed, this loads the last day of February.
			getBillbyDate(y+"-"+m+"-"+d);
		}
		else
		{
			getListBills();
		}
		getthismonthamount();
		setSelectedDate(y+"-"+m+"-"+d);
		
	}
}
