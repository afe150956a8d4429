/*
 * Shows a one-button alert with a title and message from the intent extras, reusing the yes/no
 * dialog layout with its yes button hidden. Tapping the remaining button returns a result through
 * sendResult and closes the activity.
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

public class DialogBoxAlert extends Activity{
		Context cxt;


		   public void onCreate(Bundle savedInstanceState)
		   {
			   super.onCreate(savedInstanceState);
			   requestWindowFeature(Window.FEATURE_NO_TITLE);
			   
			   getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());

			   
			   this.setContentView(R.layout.dialog);
			   cxt=this;
			   
			   ReturnSettings rs=new ReturnSettings();
			   
			   String title=getIntent().getStringExtra("title");
			   String msg=getIntent().getStringExtra("message");
			   
			   TextView dia_yes=(TextView)findViewById(R.id.dialog_yes);
			   TextView dia_no=(TextView)findViewById(R.id.dialog_no);
			   // GONE also frees the yes button's space, so the relabeled button is the only one
			   // laid out. The hidden button's width is still set below.
			   dia_yes.setVisibility(View.GONE);
			   // Only the label changes here. The click listener below still returns the no
			   // string, not a cancel value.
			   dia_no.setText(this.getResources().getString(R.string.cancel));
			   dia_yes.setTypeface(rs.getCustomTextTypeface(cxt));
			   dia_no.setTypeface(rs.getCustomTextTypeface(cxt));
			   
			   TextView dia_title=(TextView)findViewById(R.id.dialog_title);
			   TextView dia_message=(TextView)findViewById(R.id.dialog_message);
			    Display display = getWindowManager().getDefaultDisplay(); 
			    DisplayMetrics outMetrics = new DisplayMetrics(); 
			    display.getMetrics(outMetrics);
			    
			    int fwidth;
			    // A third of the display width in pixels, less 30. For example, 1080/3-30 = 330 on
			    // a 1080-pixel screen.
			    fwidth = display.getWidth()/3 - 30;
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
		    // This uses the same result code and "Result" extra as DialogBox, so one result check
		    // in a caller handles both dialogs.
		    setResult(Activity.RESULT_FIRST_USER+6, i);
		    finish();
		}

	}
