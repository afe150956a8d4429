/*
 * Generic choice dialog that shows the "itemtitle" extra as its heading, lists the "itemsarray"
 * strings as rows, and returns the index of the tapped row. The caller reads result code 6 and the
 * "pos" extra, so callers such as ReceiptsList rely on the order of the array they pass.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

public class SelectItemDialogList extends Activity implements AdapterView.OnItemClickListener{
	ListView selectitem_listview;
	Context cxt;
	String[]itemsarray;
	ReturnSettings rs = new ReturnSettings();
	
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectitem_dialog);
		cxt=this;
		// Keeps the keyboard hidden, since the dialog only takes taps.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		selectitem_listview = (ListView) findViewById(R.id.selectitem_listview);
		TextView title =(TextView) findViewById(R.id.selectitem_title);
		// The caller must supply "itemtitle"; the dialog gets its heading only from this extra.
		String text=getIntent().getStringExtra("itemtitle").toString();
		title.setText(text);
		itemsarray = getIntent().getStringArrayExtra(
		"itemsarray");
		selectitem_listview.setAdapter(new Demo(this));
		selectitem_listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		sendResult(pos);
	}
	
	/**
	 * Result code 6 marks a choice; backing out instead gives the platform's cancel code with no
	 * "pos".
	 */
	public void sendResult(int position) {
		Intent dialog = new Intent();
		dialog.putExtra("pos", position);
		setResult(6, dialog);
		finish();
	}
	
	public class Demo extends BaseAdapter {
		private Context mContext;
		public Demo(Context c) {
			mContext = c;
		}
		public int getCount() {
			return itemsarray.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses the category row layout with its icon and arrow hidden, so only the label shows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v;
			v = inflater.inflate(R.layout.category_listview_layout, null);
			TextView nameTv = (TextView) v.findViewById(R.id.categoryname_listview);
			ImageView catImg = (ImageView) v.findViewById(R.id.categoryimage_listview);
			ImageView arrowImg = (ImageView) v.findViewById(R.id.listview_arrow);
			arrowImg.setVisibility(View.GONE);
			catImg.setVisibility(View.GONE);
			nameTv.setText(itemsarray[position]);
			return v;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
