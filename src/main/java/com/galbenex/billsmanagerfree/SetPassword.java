/*
 * Runs a full-screen numeric keypad that makes the user type a password twice and saves it only
 * when both entries match. The twelve labels in btns feed the Demo adapter, which builds one
 * Button per grid cell. Each button's click handler switches on its grid position: it clears the
 * field, confirms the entry, or appends a digit. The first and temppsswd fields carry state
 * between clicks: the first confirm stores the entry, and the second compares against it.
 * setButtonHeight must run before the adapter is attached, because getView reads fontsize and
 * btnheight when it builds a button.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetPassword extends Activity  {
	
	TextView login_appname,psswdInput;
	RelativeLayout password_mainlayout;
	View login_appicon;
	GridView psswdButtons;
	/**
	 * Keypad labels in grid order. The click handler treats index 9 as clear and index 11 as
	 * confirm, so reordering this array changes which button does what.
	 */
	String[] btns={"1","2","3","4","5","6","7","8","9","C","0","OK"};
	/**
	 * Holds the first confirmed entry until the repeat entry is compared against it.
	 */
	String temppsswd;
	Context cxt;
	int buttontextsize,btnwidth,btnheight;
	float fontsize;
	/**
	 * True while waiting for the first entry; set to false once a non-empty first entry is
	 * accepted.
	 */
	boolean first;
	
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Applies the locale Configuration that TabSample keeps in its static field, so string
		// resources load in the chosen language.
		getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.password);
		// Must be assigned before setButtonHeight, which passes it to getRotation.
		cxt=this;
		login_appname=(TextView) findViewById(R.id.login_appname);
		psswdButtons=(GridView) findViewById(R.id.psswdButtons);
		psswdInput=(TextView) findViewById(R.id.psswdInput);
		login_appicon=findViewById(R.id.login_appicon);
		password_mainlayout=(RelativeLayout) findViewById(R.id.password_mainlayout);	
		first=true;
		// Runs before setAdapter so the buttons built in getView pick up the computed font size
		// and height.
		setButtonHeight();
		psswdButtons.setAdapter(new Demo(this));
	}
	
	private void setButtonHeight(){
		Display display = getWindowManager().getDefaultDisplay();
		  int width, height;
		  Point size = new Point();
		  display.getSize(size);
		  width = size.x;
		  height = size.y;
		  // the shorter screen side decides font and button size
		  int screenwidth;
		  if(width<height){
			  screenwidth=width;
		  }
		  else{
			  screenwidth=height;
		  }
		  // A 480 px short side gives 18; a 720 px short side gives 26.
		  if(screenwidth<500){
			  fontsize=18;
		  }
		  else{
			  fontsize=26;
		  }
		  // With a short side of 720, rotation 0 or 180 gives 720/7 = 102 px buttons, and 90 or
		  // 270 gives 720/9 = 80 px.
		  if(getRotation(cxt)==0){
			  btnwidth=btnheight=screenwidth/7;
		  }
		  else{
			  btnwidth=btnheight=screenwidth/9;
		  }
		  // Offsets the app name by 15% of the screen height from the top and by 10% of the width
		  // on each side.
		  int toppadding=(int) ((height)*0.15);
		  int leftpadding=(int)((width)*(0.1));
		  login_appname.setPadding(leftpadding, toppadding,leftpadding , 0);
	}
	
	/**
	 * Maps 0 and 180 degree display rotations to 0 and the two sideways rotations to 1.
	 */
	public int getRotation(Context context){
	    final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
	                                    getDefaultDisplay().getOrientation();
	    switch (rotation) {
	        case Surface.ROTATION_0:
	       case Surface.ROTATION_180:
	            return 0;
	        default:
	            return 1;
	    }
	}
	
	/**
	 * Both orientations take the same path: recompute the sizes and redraw the grid.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	setButtonHeight();
	    	psswdButtons.invalidate();
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	setButtonHeight();
	    	psswdButtons.invalidate();
	    }
	}
	
	
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Adapter that turns each label in btns into a Button, one per grid position.
	 */
	public class Demo extends BaseAdapter{

		public Demo(Context c){
			mContext= c;
		}

		@Override
		public int getCount() {
			return btns.length;
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button btn;
			// A recycled button keeps the text size, typeface and height it got when it was first
			// created; only its colour, background, listener and label are set on every call.
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				btn = new Button(mContext);
				btn.setTextSize(fontsize);
				Typeface font = Typeface.createFromAsset(getAssets(), "expresswayrg.ttf");
				btn.setTypeface(font);
				btn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,btnheight));
			} else {
				btn = (Button) convertView;
			}
			btn.setTextColor(Color.WHITE);
			btn.setBackgroundResource(R.drawable.button_calc_background);
			// The listener is replaced on every bind and captures position, so a recycled button
			// acts for the cell it currently shows.
			btn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					switch(position){
					case 9: psswdInput.setText("");
							break;
					case 11:
								if(first){
									// An empty first entry only shows a prompt; first stays true,
									// so the user stays on the first step.
									if(psswdInput.getText().toString().equals("")){
										Toast.makeText(getBaseContext(), getResources().getString(R.string.enter_password),Toast.LENGTH_SHORT).show();
									}
									else{
										Toast.makeText(getBaseContext(), getResources().getString(R.string.reenterpasswd),Toast.LENGTH_SHORT).show();
										// Saves the first entry and clears the field; the hint
										// then asks the user to type it again.
										temppsswd=psswdInput.getText().toString();
										psswdInput.setText("");
										first=false;
										psswdInput.setHint(getResources().getString(R.string.reenterpasswd));
									}	
								}
								else{
									// If the first entry was "1234", typing "1234" saves it and
									// closes the screen. Typing "1243" shows a mismatch message
									// and keeps the typed text; the stored first entry is still
									// the one to match.
									if(psswdInput.getText().toString().equals(temppsswd)){
										new ReturnSettings().setPassword(cxt, psswdInput.getText().toString());
										Toast.makeText(getBaseContext(), getResources().getString(R.string.enabled),Toast.LENGTH_SHORT).show();
										finish();
								}
									else{
										Toast.makeText(getBaseContext(), getResources().getString(R.string.password_notmatch),Toast.LENGTH_SHORT).show();
									}
								}
						break;
					// Any other position appends its label: position 10 adds "0" and position 0
					// adds "1".
					default:psswdInput.append(btns[position]);
							break;
					}
					
				}
			});
			btn.setText(btns[position]);
			return btn;	
		}
		
		private Context mContext;
		private View.OnClickListener mOnButtonClick;
		public void setOnButtonClickListener(View.OnClickListener listener) { 
	        mOnButtonClick = listener; 
	    } 
		
		
	}
	
	
}
