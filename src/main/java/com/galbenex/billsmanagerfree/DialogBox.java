/*
 * Shows a two-button yes/no dialog, with its title and text taken from the intent extras "title"
 * and "message", and hands the tapped answer back to the activity that started it. onCreate builds
 * and sizes the views, and both click listeners go through sendResult, which sets the result and
 * closes the activity.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DialogBox extends Activity
{
	Context cxt;

	   public void onCreate(Bundle savedInstanceState)
	   {
		   super.onCreate(savedInstanceState);
		   // This must come before setContentView, because the window can't drop its title bar
		   // once content is set.
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		   
		   // This is applied before the layout is inflated, so the views and the yes/no strings
		   // read later follow TabSample.config.
		   getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());

		   
		   this.setContentView(R.layout.dialog);
		   cxt=this;
		   
		   ReturnSettings rs=new ReturnSettings();
		   
		   String title=getIntent().getStringExtra("title");
		   String msg=getIntent().getStringExtra("message");
		   
		   TextView dia_yes=(TextView)findViewById(R.id.dialog_yes);
		   TextView dia_no=(TextView)findViewById(R.id.dialog_no);
		   
		   dia_yes.setTypeface(rs.getCustomTextTypeface(cxt));
		   dia_no.setTypeface(rs.getCustomTextTypeface(cxt));
		   
		   TextView dia_title=(TextView)findViewById(R.id.dialog_title);
		   TextView dia_message=(TextView)findViewById(R.id.dialog_message);
		    Display display = getWindowManager().getDefaultDisplay(); 
		    DisplayMetrics outMetrics = new DisplayMetrics(); 
		    display.getMetrics(outMetrics);

		    int fwidth;

		    // Each button gets a third of the display width in pixels, less 30. For example, a
		    // 720-pixel display gives 720/3-30 = 210.
		    fwidth = display.getWidth()/3-30;
		    dia_yes.getLayoutParams().width=fwidth;
		    dia_no.getLayoutParams().width=fwidth;
		   dia_title.setText(title);
		   dia_message.setText(msg);
		   
		   dia_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendResult(getResources().getString(R.string.yes));
			}
		});
		   dia_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendResult(getResources().getString(R.string.no));
			}
		});


	   }



	public void sendResult(String btn) {
	    Intent i = new Intent();
	    i.putExtra("Result", btn);
	    // The "Result" extra holds the resource string for yes or no, so a caller must compare it
	    // with that same string. The result code is RESULT_FIRST_USER plus 6.
	    setResult(Activity.RESULT_FIRST_USER+6, i);
	    finish();
	}

}
