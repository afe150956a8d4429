/*
 * Builds the app's root tab host, five tabs that each host their own activity. In onCreate it
 * reads the "DefaultLanguage" code from default SharedPreferences, falling back to the device
 * language. It then sets that locale as the default and stores a Configuration in a static field,
 * which the other activities apply in their own onCreate. Unpurchased installs get a layout with a
 * banner ad, and purchased installs get the plain one. A tab-change listener tracks the previous
 * view and tab index to decide which view comes to the front.
 */
package com.galbenex.billsmanagerfree;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class TabSample extends TabActivity {
	
	View prevView;
	int currentTab;
	/**
	 * Set in onCreate and read by other activities to apply the same locale.
	 */
	public static Configuration config;
	public static AdView bannerAd;
	int tabwidth;
	Context cxt;
	Boolean adloaded_success=false;
	/**
	 * Its checkPurchased result picks the layout with the banner ad or the plain tab layout.
	 */
	ReturnSettings rs=new ReturnSettings();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt=this;
		String deflangcode=Locale.getDefault().getLanguage();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(cxt);
		String currentlangcode = settings.getString("DefaultLanguage", deflangcode);
		Locale loc = new Locale(currentlangcode);
		Locale.setDefault(loc);
		TabSample.config = new Configuration();
		config.locale = loc;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		if(!rs.checkPurchased(cxt))
		{
			setContentView(R.layout.tab_free);
			createBannerAd();
		}
		else{
			setContentView(R.layout.tab);
		}
		
		DisplayMetrics outMetrics = new DisplayMetrics ();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		// One fifth of the display width, one share per tab added in setTabs. It must be computed
		// before setTabs, because addTab reads it.
		tabwidth=display.getWidth() / 5;
		
		
		setTabs();
		// Seeds the previous view before any tab change so the listener has a view to compare
		// against.
		prevView = getTabHost().getCurrentView();
		getTabHost().setOnTabChangedListener(  
                new TabHost.OnTabChangeListener() {

					@Override
                    public void onTabChanged(String tabId) {
                        View currentView = getTabHost().getCurrentView();  

                        // Moving to a higher tab index brings the previous view to the front;
                        // moving to a lower or equal index brings the new view forward.
                        if (getTabHost().getCurrentTab() > currentTab) {  
                            prevView.bringToFront(); 
                        }else {  
                            currentView.bringToFront(); 
                        }  

                        // Records the now-current view and index for the next tab change.
                        prevView = getTabHost().getCurrentView();  
                        currentTab = getTabHost().getCurrentTab();  
                    }  
                });
	}
	
	
	private void createBannerAd(){
		//Get a reference to the AdView defined in the layout.
		AdView adView = (AdView) findViewById(R.id.adView);
		// Ads are requested only on the unpurchased path, which uses the layout containing adView.
		adView.setVisibility(View.VISIBLE);

		//Create an AdRequest and load it into the AdView.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	public Animation inFromRightAnimation() {
		  
        // Moves from one parent width to the right (x 1.0) to x 0 over 500 ms, accelerating. The
        // other three animations follow the same pattern with different start and end x.
        Animation inFromRight = new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_PARENT,  1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
        		TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);  
        inFromRight.setInterpolator(new AccelerateInterpolator());  
        return inFromRight;  
    }  
      
    public Animation inFromLeftAnimation() {  
    	Animation inFromLeft = new TranslateAnimation(
    		TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
    		TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
    	);
        inFromLeft.setDuration(500);  
        inFromLeft.setInterpolator(new AccelerateInterpolator());  
        return inFromLeft;  
    }  
      
    public Animation outToLeftAnimation() {  
    	Animation outtoLeft = new TranslateAnimation(
    		TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f,
    		TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
    	);
        outtoLeft.setDuration(500);  
        outtoLeft.setInterpolator(new AccelerateInterpolator());  
        return outtoLeft;  
    }  
      
    public Animation outToRightAnimation() {  
        Animation outtoRight = new TranslateAnimation(
        		TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  1.0f,
        		TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoRight.setDuration(500);  
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;  
    }
	
    private void setTabs() {
	    addTab(getResources().getString(R.string.overview),R.drawable.tab_overview, Summary.class);
	    addTab(getResources().getString(R.string.calender), R.drawable.tab_bills, Bills.class);
    	addTab(getResources().getString(R.string.payees), R.drawable.tab_payee, Payees.class);
	    addTab(getResources().getString(R.string.recurrents), R.drawable.tab_recurrent, BillsRecurrentList.class);
	    addTab(getResources().getString(R.string.settings), R.drawable.tab_settings, SettingsActivity.class);
	}
 
    private void addTab(String label, int drawableId, Class<?> c) {
        TabHost tabHost = getTabHost();
 
        Intent intent = new Intent(this, c);
        // The tab tag is "tab" plus the localized label, so the tags change with the language.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
 
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        // Sizes each indicator to one fifth of the screen width so the five tabs fill the bar.
        tabIndicator.getLayoutParams().width=tabwidth;
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(drawableId);
        // Turns off the dividers between indicators on every call; doing it repeatedly has the
        // same effect.
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }
}
