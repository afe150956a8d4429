/*
 * First-run language picker that lists native language names. On a tap it saves the code at the
 * same index under "DefaultLanguage" and opens SelectCurrency, which reads that preference to set
 * its locale. Back is disabled, so a language must be chosen.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SelectLanguage extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Parallel arrays: each display name and its code share an index, so any entry must be added
	 * or removed in both arrays together.
	 */
	String []languagearray={"English","Català", "Česky","Dansk", "Deutsch","Ελληνικά", "Español","Suomi","Français", "Magyar",
			"Italiano", "日本語", "한국어","Nederlands","Polski","Português","Русский","Svenska","ไทย / Phasa Thai",
			"Türkçe","Українська","中文"};
	String[]languagecode={"en","ca","cs","da","de","el","es","fi", "fr","hu",
			"it","ja","ko", "nl","pl","pt","ru","sv","th","tr","uk","zh"};
	Context cxt;
	ListView selectlanguage_listview;
	public void onCreate(Bundle icicle) {
		cxt=this;
		new ReturnSettings();
		super.onCreate(icicle);
		setContentView(R.layout.selectlanguage);
		selectlanguage_listview=(ListView) findViewById(R.id.selectlanguage_listview);
		selectlanguage_listview.setOnItemClickListener(this);
		selectlanguage_listview.setAdapter(new Demo(this));;
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// commit writes synchronously, so the value is stored before SelectCurrency reads it.
		PreferenceManager.getDefaultSharedPreferences(cxt).edit().putString("DefaultLanguage", languagecode[pos]).commit();
		Intent i = new Intent(SelectLanguage.this,SelectCurrency.class);
		startActivity(i);
		finish();
	}
	@Override
	public void onBackPressed() {
	}
	public class Demo extends BaseAdapter {
	    private Context mContext;
	    public Demo(Context c) {	
	      mContext = c;
	    }
	    public int getCount() {
	      return languagearray.length;
	    }
	    public Object getItem(int position) {
	      return null;
	    }
	    public long getItemId(int position) {
	      return 0;
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	      View v;
		  v = inflater.inflate(R.layout.payee_listview_layout, null);	     
	      TextView nameTv = (TextView) v.findViewById(R.id.listview_payeeName);
	      nameTv.setText(languagearray[position]);
	      return v;
	    }
	  }
}
