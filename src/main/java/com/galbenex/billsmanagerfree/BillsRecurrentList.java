package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the recurrent entries of kind "Bill". Tapping a row opens it for editing, and adding a new
 * one needs the purchased full version.
 */
public class BillsRecurrentList extends Activity implements AdapterView.OnItemClickListener{

	Context cxt;
	ListView recurrent_listview;
	ReturnSettings rs=new ReturnSettings();
	String[] recurrentsarray;
	public ImageLoader imageLoader;  // class for loading images while scrolling
	TextView recurrents_norecurrents;
	public static final int FULLVERSION=9;//result for showing the full version
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Applies the configuration held in TabSample.config before the layout is inflated, so the
		// resources loaded below resolve against it.
		getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.recurrentlist);
		cxt=this;
		recurrent_listview=(ListView)findViewById(R.id.recurrent_listview);
		recurrent_listview.setOnItemClickListener(this);
		//for loading images while scrolling
		imageLoader=new ImageLoader(getApplicationContext());
		recurrents_norecurrents=(TextView)findViewById(R.id.recurrents_norecurrents);
				
		//when clicking on add new recurrent
		TextView addnewrecurrentbtn=(TextView)findViewById(R.id.addnewRecurrent);
		addnewrecurrentbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//checking for full version here
				if(rs.checkPurchased(cxt))
				{
					Intent i=new Intent(BillsRecurrentList.this,AddBillRecurrent.class);
					startActivity(i);
				}
				else
				{
					//if it is not full version then show dialog to purchase full version
					Intent intent = new Intent(BillsRecurrentList.this,DialogBox.class);
					intent.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
					intent.putExtra("message", getResources().getString(R.string.available_in_fullversion));
					// DialogBox's answer arrives in onActivityResult under the FULLVERSION request
					// code.
					startActivityForResult(intent,FULLVERSION);//start the activity for receiving the purchase option
				}
				
			}
			
		});
			
	}

	/**
	 * Reloads the records from storage. Each record is one colon-separated string. The empty-state
	 * text shows only when there are no records.
	 */
	private void getRecurrent()
	{
		recurrentsarray=rs.getRecurrentsList(cxt,"Bill");//Bill means normal Recurrent
		if(recurrentsarray.length>0)
		{
			recurrents_norecurrents.setVisibility(View.GONE);
		}
		else
		{
			recurrents_norecurrents.setText(getResources().getString(R.string.no_recurrents_found));
			recurrents_norecurrents.setVisibility(View.VISIBLE);
		}
		// A fresh adapter is set on every reload because getCount and getView read recurrentsarray
		// directly.
		recurrent_listview.setAdapter(new Demo(this));
	}
	
	//on result
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case FULLVERSION:
			//if user opted to purchase full version
			if(resultCode==7 && data.getStringExtra("Result").equals(getResources().getString(R.string.yes)))
			{
				Intent intent=new Intent(BillsRecurrentList.this,InAppPurchase.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	//setting adapter for list view
		public class Demo extends BaseAdapter
		{
			private Context mContext;
			public Demo(Context c)
			{
				mContext=c;
			}
			public int getCount()
			{
				return recurrentsarray.length;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			
			public View getView(int position, View convertView, ViewGroup parent)
			{
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View retview=inflater.inflate(R.layout.bills_listview_layout, null);
				ImageView statusimage=(ImageView)retview.findViewById(R.id.listview_statusimage);
				ImageView categoryimage=(ImageView)retview.findViewById(R.id.tvCatimg);
				TextView billname=(TextView)retview.findViewById(R.id.listview_billName);
				TextView billtype=(TextView)retview.findViewById(R.id.listview_billtype);
				TextView billamount=(TextView)retview.findViewById(R.id.listview_billamount);
				TextView billstatus=(TextView)retview.findViewById(R.id.listview_billstatus);
				View v_type=retview.findViewById(R.id.listview_billtypeimage);
				// Field 0 is the id, 1 the name, 3 the type, 4 the amount, 6 income or expense, 8
				// the category image. A record needs at least nine fields or the indexing below
				// throws ArrayIndexOutOfBoundsException.
				String[] rec_array =recurrentsarray[position].split("[:]");
				// Both the literal "Income" and the localized string count as income, so records
				// stored in either form show the income marker.
				if(rec_array[6].equals("Income") || rec_array[6].equals(getResources().getString(R.string.income)))//if it is income
				{
					v_type.setBackgroundResource(R.drawable.income);
				}
				else
				{
					v_type.setBackgroundResource(R.drawable.expense);
				}
				
				//setting bill name
				billname.setText(rec_array[1]);
				
				//setting bill type
				billtype.setText(rec_array[3]);
				
				//setting bill amount
				String billamountstr = rec_array[4].replace(",", ".");
											
				//setting category icon
				imageLoader.DisplayImage(rec_array[8], categoryimage);
				
				billamount.setText(rs.getAmountInFormat(cxt,Double.parseDouble(billamountstr)));
				
				//bill status
				String nextdue=rs.getNextDueForRecurrent(cxt, rec_array[0]);
				// Only the localized "completed" value marks the entry paid; any other value is
				// treated as a date and formatted.
				if(nextdue.equals(getResources().getString(R.string.completed)))
				{
					statusimage.setBackgroundResource(R.drawable.paid);
				}
				else//if it is not completed then show the next due
				{
					nextdue=getResources().getString(R.string.next_due)+": "+rs.getDateInFormat(cxt, nextdue);
					statusimage.setBackgroundResource(R.drawable.unpaid);
				}
				
				billstatus.setText(nextdue);
				
				
				return retview;

			}
			
		}

// onclick of list view
@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Field 0 of the record is the id the edit screen expects under "recid".
		String[] recarray=recurrentsarray[position].split("[:]");
		Intent intent=new Intent(BillsRecurrentList.this,UpdateBillRecurrent.class);
		intent.putExtra("recid", recarray[0]);
		
		startActivity(intent);
	}

/**
 * To convert the specified drawable image to BitmapDrawable with required size
 */
public BitmapDrawable getCompressedImage(String filename)
{
	 
	String filetoload="drawable/"+filename;
	//loading the image from resource
	int i1 = getResources().getIdentifier(filetoload, null, getPackageName());
	Bitmap bitmapOrg =BitmapFactory.decodeResource(getResources(),i1);
	
	 int width = 50;
	 int height =50;

	 //scaling to required size
	 Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
	 BitmapDrawable b=new BitmapDrawable(resizedBitmap);
	 
	 //to clear the old bitmap
	 bitmapOrg.recycle();
	 return b;
}

@Override
protected void onResume() {
	// Runs on every resume so entries added or edited in other screens appear on return.
	getRecurrent();
	super.onResume();
}
@Override
protected void onDestroy() {
	super.onDestroy();
}

@Override
protected void onPause() {
	
	super.onPause();
}

}
