/*
 * Searches bills by subcategory or payee name as the user types, lists the matches, and opens a
 * tapped bill for editing. Two tab-like TextViews switch searchtype and restyle themselves. Every
 * tab switch, text change and resume calls getSearchList, which hides the list when the box is
 * empty and otherwise reloads searchsarray from ReturnSettings and resets the adapter. Each result
 * is a colon-separated record: the adapter splits it into fields for display, and the click
 * handler splits it to get the bill id.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class Search extends Activity implements AdapterView.OnItemClickListener{
	ListView search_listview;
	EditText search_edittext;
	String [] searchsarray;
	Context cxt;
	/**
	 * Loads category icons by name into the image of each result row.
	 */
	public ImageLoader imageLoader; 
	TextView search_by_SubCategory,search_by_payee;
	/**
	 * Either "subcategory" or "payee"; passed to getSearchArray to choose which field is matched.
	 */
	String searchtype;
	ReturnSettings rs = new ReturnSettings(); 
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Applies the shared configuration from TabSample so resources use the app's chosen
		// settings.
		getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.search);
		// The screen slides in from the bottom; onPause plays the matching exit animation.
		overridePendingTransition(R.anim.infrombottom_animation,R.anim.sameposition_animation);
		cxt = this;
		imageLoader=new ImageLoader(getApplicationContext());
		searchtype="subcategory";
		search_listview = (ListView) findViewById(R.id.search_listview);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_listview.setOnItemClickListener(this);
		TextView tv=(TextView) findViewById(R.id.search_back);
		search_by_SubCategory = (TextView) findViewById(R.id.search_bySubCategory);
		search_by_payee = (TextView) findViewById(R.id.search_byTag);
		// Starts with the subcategory tab highlighted, matching the initial searchtype.
		search_by_SubCategory.setBackgroundResource(R.drawable.tab_selectedbackground);
		search_by_payee.setBackgroundResource(R.drawable.tab_normalbackground);
		search_by_SubCategory.setTextColor(Color.parseColor("#ffffff"));
		search_by_payee.setTextColor(Color.parseColor("#1A254F"));
		search_edittext.setHint(getResources().getString(R.string.category_name));
		search_by_SubCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_by_SubCategory.setBackgroundResource(R.drawable.tab_selectedbackground);
				search_by_payee.setBackgroundResource(R.drawable.tab_normalbackground);
				
				search_by_SubCategory.setTextColor(Color.parseColor("#ffffff"));
				search_by_payee.setTextColor(Color.parseColor("#1A254F"));
				
				search_edittext.setHint(getResources().getString(R.string.category_name));
				// Switching tabs reruns the search at once with the text already typed.
				searchtype ="subcategory";
				getSearchList();
				
			}
		});
		search_by_payee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_by_SubCategory.setBackgroundResource(R.drawable.tab_normalbackground);
				search_by_payee.setBackgroundResource(R.drawable.tab_selectedbackground);
				
				search_by_SubCategory.setTextColor(Color.parseColor("#1A254F"));
				search_by_payee.setTextColor(Color.parseColor("#ffffff"));
				
				search_edittext.setHint(getResources().getString(R.string.payee_name));
				searchtype ="payee";
				getSearchList();
				
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		search_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs a fresh query on every edit, so each keystroke rebuilds the adapter.
				getSearchList();
				
			}
		});
	}
	
	/**
	 * Looks up a drawable by its resource name, scales it to 50 by 50 pixels, and recycles the
	 * full-size bitmap once the scaled copy exists.
	 */
	public BitmapDrawable getCompressedImage(String filename){
		String myUri = "drawable/"+ filename;
        int resourceId = getResources().getIdentifier( myUri, null, getPackageName());
     	Bitmap icon = BitmapFactory.decodeResource(getResources(),resourceId);
        Bitmap scaled = Bitmap.createScaledBitmap(icon, 50, 50, true);
        BitmapDrawable bitmapdrawable= new BitmapDrawable(scaled);
        icon.recycle();
        return bitmapdrawable;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Field 0 of the record is the bill id handed to UpdateBill.
		String[] item = searchsarray[position].split("[:]");
		Intent updatebillintent = new Intent(Search.this,UpdateBill.class);
		updatebillintent.putExtra("billid", item[0]);
		startActivity(updatebillintent);
	}
	public class Demo extends BaseAdapter {
	    private Context mContext;
	    public Demo(Context c) {
	
	      mContext = c;
	    }
	
	    public int getCount() {
	      return searchsarray.length;
	    }
	
	    public Object getItem(int position) {
	      return null;
	    }
	
	    public long getItemId(int position) {
	      return 0;
	    }
	
	    /**
	     * Inflates a new row on every call and does not reuse convertView.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	
	      LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	      View v;
		  v = inflater.inflate(R.layout.bills_listview_layout, null);
		  v.setBackgroundResource(R.drawable.cell_rounded_normal);
	      ImageView img = (ImageView)v.findViewById(R.id.listview_statusimage);
		  ImageView catimg = (ImageView)v.findViewById(R.id.tvCatimg);
	      TextView nameTv = (TextView) v.findViewById(R.id.listview_billName);
	      TextView categoryTv = (TextView) v.findViewById(R.id.listview_billtype);	      	
	      TextView amtTv = (TextView) v.findViewById(R.id.listview_billamount);
		  TextView dateTv = (TextView) v.findViewById(R.id.listview_billstatus);
		  View typeImg = v.findViewById(R.id.listview_billtypeimage);
	
		// The code expects at least eight fields: 1 name, 2 amount, 3 date, 4 income or expense, 5
		// category image, 6 paid status, 7 category label.
		String[] array = searchsarray[position].split("[:]");  
	    String billname = array[1];
		nameTv.setText(billname);
		String amount = array[2];
		// Commas become dots so parseDouble accepts decimal-comma amounts, e.g. "12,50" becomes
		// 12.5.
		amount=amount.replace(",",".");
		// Both the English literal and the localized string are accepted, so records stored under
		// either form match.
		if(array[4].equals("Income") || array[4].equals(getResources().getString(R.string.income)))
			typeImg.setBackgroundResource(R.drawable.income);
		else
			typeImg.setBackgroundResource(R.drawable.expense);
		if(array[6].equals("Paid") || array[6].equals(getResources().getString(R.string.paid)))
			img.setBackgroundResource(R.drawable.paid);
		else
			img.setBackgroundResource(R.drawable.unpaid);
		categoryTv.setText(array[7]);
		imageLoader.DisplayImage(array[5], catimg);
		
		dateTv.setText(rs.getDateInFormat(cxt,array[3]));
		amtTv.setText(" "+rs.getAmountInFormat(cxt,Double.parseDouble(amount)));
		return v;
	
	    }
	  }
	
	protected void onResume() {
		super.onResume();
		getSearchList();
		
	}
	private void getSearchList()
	{
		// An empty box hides the list and leaves searchsarray as it was.
		if(search_edittext.getText().toString().equals("")){
			search_listview.setVisibility(View.GONE);
		}
		else{
			search_listview.setVisibility(View.VISIBLE);
			searchsarray= rs.getSearchArray(cxt, search_edittext.getText().toString(), searchtype);
			search_listview.setAdapter(new Demo(this));;
		}
		
	}
	protected void onPause() {
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}
}
