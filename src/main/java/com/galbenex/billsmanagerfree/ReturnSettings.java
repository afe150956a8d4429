package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class declares no fields, so instances share state only through shared preferences and the
 * database.
 */
public class ReturnSettings {
	
	/**
	 * Loads the font from the app's assets on every call, so each call builds a new Typeface; the
	 * asset must exist or createFromAsset fails.
	 */
	public Typeface getCustomTextTypeface(Context context){
		return Typeface.createFromAsset(context.getAssets(), "expresswayrg.ttf");
	}

	/**
	 * True when either the stored in-app purchase flag is set or the bundle package is found
	 * through checkfullversion; false only when both are absent.
	 */
	public boolean checkPurchased(Context context) {
		if(getInAppPurchased(context)){
			return true;
		}else if(checkfullversion(context)){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the flag that getInAppPurchased and checkfullversion read; commit() writes
	 * synchronously, so the value is saved before this returns.
	 */
	public void setInAppPurchaseToTrue(Context context){
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putBoolean("InAppPurchased", true).commit();
	}
	
	/**
	 * Starts from the stored purchase flag and turns true if "com.galbenex.bundle" is installed. A
	 * missing package leaves the flag as it was read.
	 */
	private boolean checkfullversion(Context context){
		boolean fullversion = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("InAppPurchased", false);
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.galbenex.bundle", PackageManager.GET_ACTIVITIES);
			fullversion = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return fullversion;
	}
	
	/**
	 * Unlike checkfullversion, ignores the stored purchase flag and reports only whether the
	 * bundle package is installed.
	 */
	public boolean checkbundlePurchased(Context context){
		boolean fullversion; 
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.galbenex.bundle", PackageManager.GET_ACTIVITIES);
			fullversion = true;
		} catch (PackageManager.NameNotFoundException e) {
			fullversion = false;
		}
		return fullversion;
	}
	
	public boolean getInAppPurchased(Context context){
		return  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("InAppPurchased", false);
	}
	
	/**
	 * Stores the format code as a string, e.g. position 4 becomes "4". getDateFormat reads it back
	 * and getFormattedDate parses it, where codes 0 to 12 have a case.
	 */
	public void updateDateFormat(Context context, int position){
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
	    myDbHelper.updateDateFormat(position+"");
	    myDbHelper.close();
	}
	
	/**
	 * Stores the amount format code the same way; getFormattedAmount has cases for 0 to 7 and
	 * returns null for any other code.
	 */
	public void updateAmountFormat(Context context, int position){
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
	    myDbHelper.updateAmountFormat(position+"");
	    myDbHelper.close();
	}

	
	/**
	 * Overwrites the password with the literal "NILL" rather than removing the row, so getPassword
	 * returns "NILL" afterward.
	 */
	public void disablepassword(Context context){
	    	DBAdapt myDbHelper = new DBAdapt(context);
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			myDbHelper.openDataBase();
			myDbHelper.updatePassword("NILL");
	    	myDbHelper.close();
	}
	
	/**
	 * Passes the string straight to updatePassword; getPassword later returns exactly this value.
	 */
	public void setPassword(Context context, String password){
		
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
	    myDbHelper.updatePassword(password);
		myDbHelper.close();
		
	}
	
	/**
	 * Reads column 0 of the first row and parses it as an int. The row must exist because the
	 * result of moveToFirst is not checked, and a non-numeric value throws NumberFormatException.
	 */
	public int getReminderDays(Context context){
		int daysBefore;
	    DBAdapt myDbHelper = new DBAdapt(context);
	    try {
	        myDbHelper.createDataBase();
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
	    myDbHelper.openDataBase();
	    Cursor cr = myDbHelper.getReminderDays();
	    cr.moveToFirst();
	    daysBefore = Integer.parseInt(cr.getString(0).toString());
	    if(cr != null){
	    	cr.close();
	    }
	    myDbHelper.close();
	    
	    return daysBefore;
	}
	
	/**
	 * Stores the day count as a string, e.g. 3 becomes "3", which getReminderDays parses back.
	 */
	public void updateReminderDays(Context context, int position){
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
	    myDbHelper.updateReminderDays(position+"");
		myDbHelper.close();
	}

	/**
	 * Returns column 0 of the first row as stored, "NILL" after disablepassword; like
	 * getReminderDays it needs at least one row.
	 */
	public String getPassword(Context context){
		String pass;
	    DBAdapt myDbHelper = new DBAdapt(context);
	    try {
	        myDbHelper.createDataBase();
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
	    myDbHelper.openDataBase();
	    Cursor cr = myDbHelper.getPassword();
	    cr.moveToFirst();
	    pass=cr.getString(0).toString();
	    if(cr != null){
	    	cr.close();
	    }
	    myDbHelper.close();
	    return pass;
	}
	
	/**
	 * Falls back to "USD" when the query returns no rows; with several rows the loop keeps the
	 * last row's value.
	 */
	public String getHomeCurrency(Context context){
		String currency = "USD";
	    DBAdapt myDbHelper = new DBAdapt(context);
	    try {
	        myDbHelper.createDataBase();
	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
	    myDbHelper.openDataBase();
	    Cursor cr = myDbHelper.getSavedCurrency();
	    if(cr.getCount()>0 && cr.moveToFirst()){
	    	do{
	    		currency = cr.getString(0).toString();
	    	}while(cr.moveToNext());
	    }
	    if(cr != null){
	    	cr.close();
	    }
	    myDbHelper.close();
	    return currency;
	}
	
	/**
	 * Takes the format code from the caller instead of reading the stored one; otherwise the same
	 * as getDateInFormat.
	 */
	public String getDateInFormatForSettings(Context context, String date, String dateformat){
		return getFormattedDate(dateformat, date, context);
	}
	
	 /**
	  * Reads the stored format code from the database first, so each call opens the database once
	  * before formatting.
	  */
	 public String getDateInFormat(Context context, String date){
		String dateFormat = getDateFormat(context);
		return getFormattedDate(dateFormat, date, context);
	}

	/**
	 * Expects yyyy-MM-dd: splitting on '-' gives year, month and day, and the month minus one
	 * indexes monthnames_array. For parts y, "03", "07": code 0 gives "07 " plus the third month
	 * name plus ", y", code 4 gives "07-03-y" and code 9 gives "03/07/y". Codes 4 to 11 reuse the
	 * digits as stored, 12 uses the locale's long style, and any other code returns null.
	 */
	private String getFormattedDate(String dateFormat, String date, Context context) {
		String dateArray1[] = date.split("[-]"); 
		// Integer.parseInt accepts the leading zero, so "03" becomes 3 and then index 2.
		int month = Integer.parseInt(dateArray1[1]);
		month-=1;
		String[] monthArray2 = context.getResources().getStringArray(R.array.monthnames_array);
		String dateInFormat = null;
		switch (Integer.parseInt(dateFormat)) {
		case 0:
			dateInFormat = dateArray1[2]+" "+monthArray2[month]+", "+dateArray1[0];
			break;
		case 1:
			dateInFormat = monthArray2[month]+" "+dateArray1[2]+", "+dateArray1[0];
			break;
		case 2:
			dateInFormat = dateArray1[0]+", "+monthArray2[month]+" "+dateArray1[2];
			break;
		case 3:
			dateInFormat = dateArray1[0]+", "+dateArray1[2]+" "+monthArray2[month];
			break;
		case 4:
			dateInFormat = dateArray1[2]+"-"+dateArray1[1]+"-"+dateArray1[0];
			break;
		case 5:
			dateInFormat = dateArray1[1]+"-"+dateArray1[2]+"-"+dateArray1[0];
			break;
		case 6:
			dateInFormat = dateArray1[0]+"-"+dateArray1[1]+"-"+dateArray1[2];
			break;
		case 7:
			dateInFormat = dateArray1[0]+"-"+dateArray1[2]+"-"+dateArray1[1];
			break;
		case 8:
			dateInFormat = dateArray1[2]+"/"+dateArray1[1]+"/"+dateArray1[0];
			break;
		case 9:
			dateInFormat = dateArray1[1]+"/"+dateArray1[2]+"/"+dateArray1[0];
			break;
		case 10:
			dateInFormat = dateArray1[0]+"/"+dateArray1[1]+"/"+dateArray1[2];
			break;
		case 11:
			dateInFormat = dateArray1[0]+"/"+dateArray1[2]+"/"+dateArray1[1];
			break;
		case 12:
			dateInFormat = getDateinLocale(date);
			break;
		default:
			break;
		}
		return dateInFormat;
	}
	 
	/**
	 * The "0" default is replaced by the first row's column 0; that row must exist, since
	 * moveToFirst is not checked.
	 */
	public String getDateFormat(Context context){
		String dateFormat ="0";
	    DBAdapt myDbHelper = new DBAdapt(context);
	    try {
	        myDbHelper.createDataBase();
	    } catch (IOException ioe) {
	       ioe.printStackTrace();
	    }
	     myDbHelper.openDataBase();
	     Cursor cr = myDbHelper.getDateFormat();
	     cr.moveToFirst();
	     dateFormat=cr.getString(0).toString();
	     if(cr != null){
		    cr.close();
		 }
		 myDbHelper.close();
		 return dateFormat;
	 }
	
	/**
	 * Passes true as the negative flag whatever the sign, so the result shows the given code's
	 * negative style on the absolute value. For example, both 5 and -5 with code 0 give "<symbol>
	 * (5.00)".
	 */
	public String getAmountInFormatForSettings(Context context, double amount, String amountFormat){
		String currencyString = getHomeCurrency(context);
		String curr = getCurrencySymbol(currencyString);
		// The pattern "###,##0.00" groups thousands and keeps two decimals with the default
		// locale's separators, e.g. 1234.5 gives "1,234.50".
		String amt = String.valueOf(amount < 0 ? amount*-1 : amount);
		amt = amt.replace(",", ".");
		if(amt!=null){
			try{
				Double d = Double.valueOf(amt);
				DecimalFormat df = new DecimalFormat("###,##0.00");
				String amt1 = df.format(d);
				return getFormattedAmount(amountFormat, amt1, curr, true);
			} catch (NumberFormatException e){
				return amt;
			}
		}
		return "0.00";
	}
	
	/**
	 * Reads the home currency and amount format from the database, strips the sign into
	 * amountNegative, formats to two decimals, then places symbol and sign by code. For example,
	 * -1234.5 with code 0 gives "<symbol> (1,234.50)", and with code 6 gives "-1,234.50 <symbol>".
	 */
	public String getAmountInFormat(Context context, double amount){
		String currencyString = getHomeCurrency(context);
		String curr = getCurrencySymbol(currencyString);
		String amtFormat = getAmountFormat(context);
		boolean amountNegative = false;
		if(amount < 0){
			amount = amount*-1;
			amountNegative = true;
		}
		String amt = String.valueOf(amount);
		amt = amt.replace(",", ".");
		if(amt!=null){
			try{
				Double d = Double.valueOf(amt);
				DecimalFormat df = new DecimalFormat("###,##0.00");
				String amt1 = df.format(d);
				return getFormattedAmount(amtFormat, amt1, curr, amountNegative);
			} catch (NumberFormatException e){
				return amt;
			}
		}
		return "0.00";
	}
	
	/**
	 * Uses the given currency code instead of the home currency. Formatting uses
	 * NumberFormat.getNumberInstance, which keeps up to three fraction digits without padding. So
	 * 1234.5 gives "1,234.5" in an English locale, where getAmountInFormat would give "1,234.50".
	 */
	public String getAmountInFormatByCurrency(Context context, double amount, String currencyString){
		String curr = getCurrencySymbol(currencyString);
		String amtFormat = getAmountFormat(context);
		boolean amountNegative = false;
		if(amount < 0){
			amount = amount*-1;
			amountNegative = true;
		}
		String amt = String.valueOf(amount);
		amt = amt.replace(",", ".");
		if(amt!=null){
			try {
				NumberFormat.getInstance(Locale.getDefault());
				String amt1 = NumberFormat.getNumberInstance().format(Double.parseDouble(amt.replace(",", ".")));
				return getFormattedAmount(amtFormat, amt1, curr, amountNegative);
			} catch (NumberFormatException e) {
				return amt;
			}
		}
		return "0.00";
		
	}
	
	/**
	 * Codes 0 to 3 put the symbol first and 4 to 7 put it last; they differ only in how a negative
	 * is marked. For "10.00" and symbol S, negative: 0 "S (10.00)", 1 "S (-10.00)", 2 "S -10.00",
	 * 3 "-S 10.00", 4 "(10.00) S", 6 "-10.00 S", 7 "- 10.00 S". Positive amounts are "S 10.00" or
	 * "10.00 S". A non-numeric code throws NumberFormatException.
	 */
	private String getFormattedAmount(String amtFormat, String amt, String curr, boolean amountNegative){
		String amountInFormat =null ;
		switch (Integer.parseInt(amtFormat)) {
		case 0:
			if(amountNegative){
				amountInFormat = curr+" "+"("+amt+")";
			}else{
				amountInFormat = curr+" "+amt;
			}
			break;
		case 1:
			if(amountNegative){
				amountInFormat = curr+" "+"(-"+amt+")";
			}else{
				amountInFormat = curr+" "+amt;
			}
			break;
		case 2:
			if(amountNegative){
				amountInFormat = curr+" "+"-"+amt;
			}else{
				amountInFormat = curr+" "+amt;
			}
			break;
		case 3:
			if(amountNegative){
				amountInFormat = "-"+curr+" "+amt;
			}else{
				amountInFormat = curr+" "+amt;
			}
			break;
		case 4:
			if(amountNegative){
				amountInFormat = "("+amt+")"+" "+curr;
			}else{
				amountInFormat = amt+" "+curr;
			}
			break;
		case 5:
			if(amountNegative){
				amountInFormat = "(-"+amt+")"+"  "+curr;
			}else{
				amountInFormat = amt+" "+curr;
			}
			break;
		case 6:
			if(amountNegative){
				amountInFormat = "-"+amt+" "+curr;
			}else{
				amountInFormat = amt+" "+curr;
			}
			break;
		case 7:
			if(amountNegative){
				amountInFormat = "- "+amt+" "+curr;
			}else{
				amountInFormat = amt+" "+curr;
			}
			break;
		
		default:
			break;
		}
		
		return amountInFormat;
	}
	
	/**
	 * Returns the stored amount format code as a string; the "0" default is replaced by the first
	 * row, which must exist.
	 */
	public String getAmountFormat(Context context){
		
		String amountFormat = "0";
		DBAdapt db=new DBAdapt(context);
			
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		Cursor cr = db.getAmountFormat();
		cr.moveToFirst();
		amountFormat =  cr.getString(0).toString();
		
		if (cr != null) {
			cr.close();
		}
		db.close();
		
		return amountFormat;
	}
	
	/**
	 * Collects column 0 of every row in query order; no rows give an empty array, not null.
	 */
	public String[] getCurrencyCodesArray(Context context){
		DBAdapt db=new DBAdapt(context);
		String[] currencyCodes = null;
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getCurrencyCodes();
		List<String> currList = new ArrayList<String>();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				currList.add(cr.getString(0).toString());
			}while(cr.moveToNext());
		}
		currencyCodes = currList.toArray(new String[currList.size()]);
		if(cr!=null){
			cr.close();
		}
		db.close();
		
		return currencyCodes;
	}

	/**
	 * Builds today's date as yyyy-MM-dd from the device calendar. Calendar.MONTH counts from zero,
	 * hence m+1, and checkNumber pads month and day, e.g. month index 0 and day 5 give "-01-05".
	 */
	public String getCurrentDate(){
		String sDate;
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		String day=""+d;
		day=checkNumber(d);
		sDate  = y+"-"+checkNumber(m+1)+"-"+day;
		
		return sDate;
	}

	/**
	 * Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
	 * getSymbol depends on the default locale, so "USD" can come back as "$" or "US$".
	 */
	public String getCurrencySymbol(String currencyCode) {
		return Currency.getInstance(currencyCode).getSymbol();
	}

	/**
	 * Values below 10 get a leading zero, e.g. 7 gives "07", while 12 stays "12".
	 */
	public String checkNumber(int d){
		String day;
		if(d<10){
			day="0"+d;
		}
		else
		day=""+d;
		return day;
	}
	
	/**
	 * Returns only names whose file still exists under the external directory's
	 * BillsReminder/Receipts folder. Rows whose file is gone stay in the database but are left out
	 * of the result.
	 */
	public String[] getReceiptsNames(Context context) {
		String[] receiptsArray = null;
		DBAdapt db=new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getReceipts();
		List<String> receiptsList = new ArrayList<String>();
		String destination = Utils.getExternalDir(context);
		destination = destination + "/BillsReminder/Receipts/";
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String path = destination + cr.getString(0).toString();
				File file = new File(path);
				if (file.exists()) {
					receiptsList.add(cr.getString(0).toString());
				}
			}while(cr.moveToNext());
		}
		receiptsArray = receiptsList.toArray(new String[receiptsList.size()]);
		if(cr!=null){
			cr.close();
		}
		db.close();
		return receiptsArray;
	}
	
	/**
	 * Deletes the file first, if present, then the database row. The row is deleted even when no
	 * file was found, and the result of File.delete is not checked.
	 */
	public void deleteReceipt(Context context, String receiptName){
		String destination = Utils.getExternalDir(context);
		String path = destination + "/BillsReminder/Receipts/" + receiptName;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteReceipt(receiptName);
		db.close();
	}

	/**
	 * Each entry joins the first three columns with ':', e.g. "a:b:c"; no rows give an empty
	 * array.
	 */
	public String[] getMainCategoryList(Context context) {
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> LMainCategory = new ArrayList<String>();
		Cursor cr = db.getCategories();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				LMainCategory.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+cr.getString(2).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] mainAry = LMainCategory.toArray(new String[LMainCategory.size()]);
		return mainAry;
	}

	/**
	 * Filters by main category name and joins four columns per entry with ':'.
	 */
	public String[] getSubCategoryList(Context context, String mainCategoryName) {
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> LSubCategory = new ArrayList<String>();
		
		Cursor cr = db.getSubCategories(mainCategoryName);
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				LSubCategory.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+cr.getString(2).toString()+":"+cr.getString(3).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] mainAry = LSubCategory.toArray(new String[LSubCategory.size()]);
		return mainAry;		
	}

	/**
	 * Each entry is column 0 and column 1 joined by ':'.
	 */
	public String[] getPayeesList(Context context) {
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		Cursor cr = db.getPayees();
		List<String> LPayees = new ArrayList<String>();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				LPayees.add(cr.getString(0).toString()+":"+cr.getString(1).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] payeesAry = LPayees.toArray(new String[LPayees.size()]);
		return payeesAry;
	}

	/**
	 * Joins columns 1 to 6, leaving out column 0, with the unit separator '\u001f', which no
	 * field holds, so a ':' in a website or note stays in its field. Returns null when the id
	 * matches no row.
	 */
	public String getPayeeDetailsById(Context context, String payeeno) {
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getPayeeDetailsById(payeeno);		
		String payee=null;
		if(cr.getCount()>0 && cr.moveToFirst()){
			payee=cr.getString(1).toString()+"\u001f"+cr.getString(2).toString()+"\u001f"+cr.getString(3).toString()+"\u001f"+cr.getString(4).toString()+"\u001f"+cr.getString(5).toString()+"\u001f"+cr.getString(6).toString();
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return payee;
	}
	
	/**
	 * Joins columns 1 to 12 with the unit separator '\u001f', which no field holds, so a ':' in a
	 * note stays in its field. Returns null when the id is unknown. The amount column has ','
	 * turned into '.' so it parses as a double whatever decimal separator it was saved with.
	 */
	public String getBillDetailsByBillId(Context context, String id){
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String billDetails = null;
		Cursor cr = db.getBillDetailsById(id);
		if(cr.getCount() >0 && cr.moveToFirst()){
			String amt = cr.getString(3).toString().replace(",", ".");
			billDetails = cr.getString(1).toString()+"\u001f"+cr.getString(2).toString()+"\u001f"+amt+"\u001f"+cr.getString(4).toString()+"\u001f"
					+cr.getString(5).toString()+"\u001f"+cr.getString(6).toString()+"\u001f"+cr.getString(7).toString()+"\u001f"+cr.getString(8).toString()
					+"\u001f"+cr.getString(9).toString()+"\u001f"+cr.getString(10).toString()+"\u001f"+cr.getString(11).toString()+"\u001f"+cr.getString(12).toString()
					;
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return billDetails;
	}

	/**
	 * Collects column 0 of each matching row; the adapter call takes the status first, then the
	 * two dates. No rows give an empty list.
	 */
	public ArrayList<String> getBillsDatesByStatusBetweenDates(Context context, String stDate, String endDate, String status)
	{
		ArrayList<String> billsDatesList = new ArrayList<String>();
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getBillsDatesByStatusBetweenDates(status, stDate, endDate);
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				billsDatesList.add(cr.getString(0).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return billsDatesList;
	}

	/**
	 * Same as getBillsDatesByStatusBetweenDates without the status filter.
	 */
	public ArrayList<String> getBillsDatesBetweenDates(Context context, String stDate, String endDate)
	{
		ArrayList<String> billsDatesList = new ArrayList<String>();
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getBillsDatesBetweenDates(stDate,endDate);
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				billsDatesList.add(cr.getString(0).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return billsDatesList;
	}

	/**
	 * Each entry joins eight columns with ':' in column order, and the amount in column 2 has ','
	 * changed to '.' so Double.parseDouble can read it.
	 */
	public String[] getBilldetailsBetweenDates(Context context, String stDate,	String endDate) 
	{
		ArrayList<String> billList = new ArrayList<String>();
		DBAdapt db=new DBAdapt(context);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		Cursor cr = db.getBillsBetweenDates(stDate,endDate);
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String amt = cr.getString(2).toString().replace(",", ".");
				billList.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+cr.getString(3).toString()+":"
						+cr.getString(4).toString()+":"+cr.getString(5).toString()+":"+cr.getString(6).toString()+":"+cr.getString(7).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] billsAry = billList.toArray(new String[billList.size()]);
		return billsAry;
	}

	/**
	 * Adds the total for the first billtype_array entry and subtracts each later type's total,
	 * e.g. totals 500 and 200 give 300. A type with no row changes nothing. Each pass closes the
	 * previous cursor before querying, so only the last cursor is closed after the loop.
	 */
	public double getThisMonthBillsAmount(Context context, String startDate, String endDate) {
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		String[] billsType = context.getResources().getStringArray(R.array.billtype_array);
		double netAmount = 0, billAmount;
		Cursor cr = null;
		for(int i=0; i<billsType.length; i++){
			if(cr!=null) cr.close();
			cr = db.getTotalBillAmountByTypeBetweenDates(startDate, endDate, billsType[i]);
			if(cr.getCount()>0 && cr.moveToFirst()){
				billAmount = cr.getDouble(0);
				if(i==0){
					netAmount = netAmount + billAmount;
				}else{
					netAmount = netAmount - billAmount;
				}
			}
		}
		
		if(cr!=null){
			cr.close();
		}
		db.close();
		return netAmount;
	}
	
	/**
	 * Computes the same signed sum as getThisMonthBillsAmount, limited to one payee.
	 */
	public double getPayeesTotalAmountByTypeBetweenDates(Context context, String payeeId, String startDate, String endDate) {
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		String[] billsType = context.getResources().getStringArray(R.array.billtype_array);
		double netAmount = 0, billAmount;
		Cursor cr = null;
		for(int i=0; i<billsType.length; i++){
			if(cr!=null) cr.close();
			cr = db.getPayeeTotalBillAmountByTypeBetweenDates(payeeId, startDate, endDate, billsType[i]);
			if(cr.getCount()>0 && cr.moveToFirst()){
				billAmount = cr.getDouble(0);
				if(i==0){
					netAmount = netAmount + billAmount;
				}else{
					netAmount = netAmount - billAmount;
				}
			}
		}
		
		if(cr!=null){
			cr.close();
		}
		db.close();
		return netAmount;
	}
	
	
	/**
	 * Runs one query per status_array entry, so results come grouped in that array's order. Each
	 * entry joins eight columns with ':', with ',' changed to '.' in column 2.
	 */
	public String[] getBillsByDate(Context context, String date){
		String[] billsStatus = context.getResources().getStringArray(R.array.status_array);
		ArrayList<String> billsList = new ArrayList<String>();
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = null;
		
		for(int i=0; i<billsStatus.length; i++){
			if(cr!=null) cr.close();
			cr = db.getBillsbyDate(date, billsStatus[i]);
			if(cr.getCount()>0 && cr.moveToFirst()){
				do{
					billsList.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+cr.getString(2).toString().replace(",", ".")+":"
							+cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+cr.getString(5).toString()+":"+cr.getString(6).toString()+":"
							+cr.getString(7).toString());
				}while(cr.moveToNext());
			}
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] billsArray = billsList.toArray(new String[billsList.size()]);
		return billsArray;
	}
	
	/**
	 * Returns only the number of rows the query matches; no row is read.
	 */
	public int getBillsByDateAndStatus(Context context, String date, String status){
		int billCount = 0;
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getBillsbyDate(date, status);
		billCount = cr.getCount();
		if(cr!=null){
			cr.close();
		}
		db.close();
		return billCount;
	}
	
	/**
	 * Builds entries from columns in the order 0, 9, 10, 5, 6, 8, 13, 14, 11 rather than table
	 * order, so after splitting on ':' the amount from column 6 sits at index 4.
	 */
	public String[] getRecurrentsList(Context context, String recurrentType) {
		DBAdapt db    = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getRecurrentsByType(recurrentType);
		List<String> recurrentList = new ArrayList<String>();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String amt = cr.getString(6).toString().replace(",", ".");
				recurrentList.add(cr.getString(0).toString()+":"+cr.getString(9).toString()+":"
								+cr.getString(10).toString()+":"+cr.getString(5).toString()+":"
								+amt+":"+cr.getString(8).toString()+":"+cr.getString(13).toString()+":"
								+cr.getString(14).toString()+":"+cr.getString(11).toString());
			}while(cr.moveToNext());
		}
		String[] recurrentArray = recurrentList.toArray(new String[recurrentList.size()]);
		if(cr!=null){
			cr.close();
		}
		db.close();
		return recurrentArray;
	}
	
	/**
	 * Joins all 21 columns, 0 to 20, with the unit separator '\u001f', which no field holds, so a
	 * ':' in a note stays in its field. Returns null when the id is unknown.
	 */
	public String getRecurrentDetailsById(Context context, String rId){
		DBAdapt db    = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String recDetails = null;
		Cursor cr = db.getRecurrentDetailsById(rId);
		if(cr.getCount()>0 && cr.moveToFirst()){
			recDetails = cr.getString(0).toString()+"\u001f"+cr.getString(1).toString()+"\u001f"+cr.getString(2).toString()+"\u001f"+cr.getString(3).toString()+"\u001f"+
					cr.getString(4).toString()+"\u001f"+cr.getString(5).toString()+"\u001f"+cr.getString(6).toString()+"\u001f"+cr.getString(7).toString()+"\u001f"+
					cr.getString(8).toString()+"\u001f"+cr.getString(9).toString()+"\u001f"+cr.getString(10).toString()+"\u001f"+
					cr.getString(11).toString()+"\u001f"+cr.getString(12).toString()+"\u001f"+cr.getString(13).toString()+"\u001f"+
					cr.getString(14).toString()+"\u001f"+cr.getString(15).toString()+"\u001f"+cr.getString(16).toString()+"\u001f"+
					cr.getString(17).toString()+"\u001f"+cr.getString(18).toString()+"\u001f"+cr.getString(19).toString()+"\u001f"+cr.getString(20).toString();
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return recDetails;
	}

	/**
	 * Builds a flat list of up to three groups in order: overdue, today and upcoming. A group
	 * appears only when it has unpaid bills. It starts with a header "label:count:net", followed
	 * by one ':'-joined row per bill. Net is income minus expense among unpaid entries, e.g. 100
	 * and 250 give -150.0. The upcoming window runs from tomorrow to 30 days after today.
	 */
	public String[] getUpcomingBills(Context context) {
		List<String> upComingBills = new ArrayList<String>();
		String sDate = getCurrentDate();
		DBAdapt db     = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		double incomeAmt = 0;
		// If the query returns several rows the last one wins; with none the amount stays 0.
		Cursor cr = db.getTotalUpcomingAmount(getUpcomingStartDate(sDate), getUpcomingEndDate(sDate), context.getString(R.string.income), context.getString(R.string.unpaid));
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				incomeAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		cr = db.getTotalUpcomingAmount(getUpcomingStartDate(sDate), getUpcomingEndDate(sDate), context.getString(R.string.expense), context.getString(R.string.unpaid));
		double expenseAmt = 0;
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				expenseAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		double todayIncomeAmt = 0;
		cr = db.getTotalTodayAmount(sDate, context.getString(R.string.income), context.getString(R.string.unpaid));
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				todayIncomeAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		cr = db.getTotalTodayAmount(sDate, context.getString(R.string.expense), context.getString(R.string.unpaid));
		double todayExpenseAmt = 0;
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				todayExpenseAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		double overDueIncomeAmt = 0;
		cr = db.getTotalOverdueAmount(sDate, context.getString(R.string.income), context.getString(R.string.unpaid));
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				overDueIncomeAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		cr = db.getTotalOverdueAmount(sDate, context.getString(R.string.expense), context.getString(R.string.unpaid));
		double overDueExpenseAmt = 0;
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				overDueExpenseAmt = cr.getDouble(0);
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		
		// The header count is the number of unpaid rows from this cursor, while its total comes
		// from the earlier income and expense sums.
		cr = db.getUnpaidBillsBeforeCurrentDate(sDate);
		if(cr.getCount()>0){
			double totalAmt = overDueIncomeAmt - overDueExpenseAmt; 
			upComingBills.add(context.getString(R.string.overdue)+":"+cr.getCount()+":"+totalAmt);
			if(cr.moveToFirst()){
				do{
					String amt = cr.getString(2).toString().replace(",", ".");
					upComingBills.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+
							cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+cr.getString(5).toString()+":"+
							cr.getString(6).toString()+":"+cr.getString(7).toString()+":"+cr.getString(8).toString());
				}while(cr.moveToNext());
			}
		}
		if(cr!=null){
			cr.close();
		}

		cr = db.getUnpaidBillsOnCurrentDate(sDate);
		if(cr.getCount()>0){
			double totalAmt = todayIncomeAmt - todayExpenseAmt; 
			upComingBills.add(context.getString(R.string.today)+":"+cr.getCount()+":"+totalAmt);
			if(cr.moveToFirst()){
				do{
					String amt = cr.getString(2).toString().replace(",", ".");
					upComingBills.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+
							cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+cr.getString(5).toString()+":"+
							cr.getString(6).toString()+":"+cr.getString(7).toString()+":"+cr.getString(8).toString());
				}while(cr.moveToNext());
			}
		}
		if(cr!=null){
			cr.close();
		}

		cr = db.getUnpaidBillsBetweenDate(getUpcomingStartDate(sDate), getUpcomingEndDate(sDate));
		if(cr.getCount()>0){
			double totalAmt = incomeAmt - expenseAmt; 
			upComingBills.add(context.getString(R.string.upcoming)+":"+cr.getCount()+":"+totalAmt);
			if(cr.moveToFirst()){
				do{
					String amt = cr.getString(2).toString().replace(",", ".");
					upComingBills.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+
							cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+cr.getString(5).toString()+":"+
							cr.getString(6).toString()+":"+cr.getString(7).toString()+":"+cr.getString(8).toString());
				}while(cr.moveToNext());
			}
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] upComingBillsArray = upComingBills.toArray(new String[upComingBills.size()]);

		return upComingBillsArray;
	}
	
	/**
	 * Returns the day after the given yyyy-MM-dd date; Calendar.add carries over, so a month's
	 * last day rolls to the 1st of the next. If parsing fails the calendar keeps the current time,
	 * so the result is tomorrow.
	 */
	private String getUpcomingStartDate(String date) {
		SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal1   = Calendar.getInstance();
		try {
			cal1.setTime(date1.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal1.add(Calendar.DATE, 1);
		SimpleDateFormat dateInStr1 = new SimpleDateFormat("yyyy-MM-dd");
		date  = dateInStr1.format(new Date(cal1.getTimeInMillis()));

		return date;
	}
	
	/**
	 * Returns the date 30 days after the given one; on a parse failure it counts from the current
	 * time instead.
	 */
	private String getUpcomingEndDate(String date) {
		SimpleDateFormat date1 = new SimpleDateFormat(
				"yyyy-MM-dd");
		Calendar cal1   = Calendar.getInstance();
		try {
			cal1.setTime(date1.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal1.add(Calendar.DATE, 30);
		SimpleDateFormat dateInStr1 = new SimpleDateFormat(
				"yyyy-MM-dd");
		date  = dateInStr1.format(new Date(cal1.getTimeInMillis()));

		return date;
	}

	/**
	 * Each entry joins seven columns with ':', with ',' changed to '.' in the amount column 2.
	 */
	public String[] getBillDetailsByPayeeBetweenDates(Context context,String payee, String stDate, String endDate) {
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		
		Cursor cr = db.getBillsByPayeeBetweendates(payee,stDate,endDate);
		List<String> BillsList = new ArrayList<String>();
		
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String amt = cr.getString(2).toString().replace(",", ".");
				BillsList.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+
						cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+
						cr.getString(5).toString()+":"+cr.getString(6).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		
		String[] BillList = BillsList.toArray(new String[BillsList.size()]);
		return BillList;
	}

	/**
	 * Only the exact, case-sensitive string "subcategory" searches by subcategory. Any other
	 * searchType searches by payee.
	 */
	public String[] getSearchArray(Context context, String search, String searchType) {
		List<String> searchList = new ArrayList<String>();
		Cursor cr;
		DBAdapt db    = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		if(searchType.equals("subcategory")){
			cr = db.searchBillBySubCategory(search);
		}else{
			cr = db.searchBillByPayee(search);
		}
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				// Either search cursor is read as eight columns, so both searches yield the same
				// entry layout.
				String amt = cr.getString(2).toString().replace(",", ".");
				searchList.add(cr.getString(0).toString()+":"+cr.getString(1).toString()+":"+amt+":"+
						cr.getString(3).toString()+":"+cr.getString(4).toString()+":"+
						cr.getString(5).toString()+":"+cr.getString(6).toString()+":"+cr.getString(7).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		
		return searchList.toArray(new String[searchList.size()]);
	}

	/**
	 * Sets the static flag Compare.budgetdatecheck before comparing, which every Compare instance
	 * shares. Any result other than -1 from compare(today, stDate) counts as the start date being
	 * reached.
	 */
	public boolean checkStartDate(Context context, String stDate) {
	       String cDate = getCurrentDate();
	       boolean startDateReached=false;
	       Compare c=new Compare();
	       Compare.budgetdatecheck =true;
	       int compareVal = c.compare(cDate,stDate);
	       if(compareVal != -1){
	    	   startDateReached = true; 
	       }else{
	    	   startDateReached = false;
	       }
	       return startDateReached;
	}
	
	/**
	 * Returns column 0 of each row in query order, or an empty array.
	 */
	public String[] getUnCompletedRecurrents(Context context) {
		DBAdapt db = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> recList = new ArrayList<String>();
		Cursor cr = db.getUnCompletedRecurrents();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				recList.add(cr.getString(0).toString());
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		String[] recArray = recList.toArray(new String[recList.size()]);
		return recArray;
	}

	/**
	 * Returns 0 when there is no row; otherwise column 0 must be an integer string.
	 */
	public int getAddBillDays(Context context) {
		DBAdapt db    = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getAddBillsDays();
		int days = 0;
		if(cr.getCount()>0 && cr.moveToFirst()){
			days = Integer.parseInt(cr.getString(0).toString());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return days;
	}

	/**
	 * Strips "cate" from the id and takes the number modulo 7 to pick one of drawables c0 to c6;
	 * "cate12" gives 12 % 7 = 5, so "drawable/c5". getIdentifier returns 0 when no such drawable
	 * exists, and an id with no number after "cate" throws NumberFormatException.
	 */
	public int getCategoryBackground(Context context, String catId) {
		String catNo = catId.replace("cate", "");
		int icoNo = Integer.parseInt(catNo)%7;

		String drawableResource = "drawable/c" + icoNo;
		return context.getResources().getIdentifier(drawableResource, null, context.getPackageName());
	}
	
	/**
	 * Only checks whether getCategories returns at least one row.
	 */
	public boolean checkCategoriesinDatabase(Context context) {
		boolean categoriesExist = false;
		DBAdapt db=new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getCategories();
		if(cr.getCount()>0){
			categoriesExist = true;
		}else{
			categoriesExist = false;
		}
		cr.close();
		db.close();
		return categoriesExist;
	}
	
	/**
	 * Pairs each main category name with the icon at the same index. The icon array has eight
	 * entries, so maincategories_array must have at most eight names.
	 */
	public void addCategoryInDatabase(Context context) {
		DBAdapt db=new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		String [] catNamesAry  = context.getResources().getStringArray(R.array.maincategories_array);
		String [] catIconsAry  = {"cate9","cate12","cate55","cate5","cate28","cate10","cate14","cate17"};
		for(int i=0; i<catNamesAry.length; i++){
			db.addCategory(catNamesAry[i], catIconsAry[i]);
		}
		db.close();
	}
	
	/**
	 * Adds 29 subcategories, each under the main category counted by a and with the icon at the
	 * same index.
	 */
	public void addSubCategoryInDatabase(Context context) {
		DBAdapt db=new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String [] catNamesAry  = context.getResources().getStringArray(R.array.maincategories_array);
		String [] scatNamesAry  = context.getResources().getStringArray(R.array.subcategories_array);
		String [] catIconsAry  = {"cate10","cate9","cate9","cate18","cate31","cate39","cate37",
								  "cate12","cate13","cate22","cate22","cate49","cate45",
								  "cate55","cate16","cate5","cate23","cate3","cate32",
								  "cate28","cate28","cate44","cate7","cate10","cate46",
								  "cate10","cate9","cate14","cate14","cate38","cate17"};
		int a=0;
		for(int i=0; i<29; i++){
			// move on to the next main category at each group boundary
			if(i == 5 || i == 13 || i == 15 || i == 19 || i == 22 || i == 25){
				a++;
			}
			db.addSubCategory(catNamesAry[a], scatNamesAry[i], catIconsAry[i]);
		}
		db.close();
	}

	/**
	 * Counts the currency as set unless getHomeCurrency returns "NILL", the value
	 * addCurrencyInDatabase passes first. An empty table yields "USD" and so also counts as set.
	 */
	public boolean checkCurrencyinDatabase(Context context) {
		boolean currencyExist = false;
		String currency = getHomeCurrency(context);
		if(currency.equals("NILL")){
			currencyExist = false;
		}else{
			currencyExist = true;
		}
		return currencyExist;
	}
	
	/**
	 * Writes a row of "NILL", the currency code from resources and "63"; checkCurrencyinDatabase
	 * looks for the "NILL" value.
	 */
	public void addCurrencyInDatabase(Context context) {
		DBAdapt db=new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.addSavedCurrency("NILL", context.getResources().getString(R.string.currency_code), "63");
		db.close();
	}

	/**
	 * Defaults to true, so the language pass stays pending until setLangCheckToFalse has run once.
	 */
	public boolean getLangCheck(Context context) {		
		boolean infoFirsttime = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("languagecheck", true);
		return infoFirsttime;
	}

	/**
	 * Counts bills whose status is the English "Paid" or "UnPaid" and translates stored values
	 * only if any exist. Either way it then clears the language flag, so the pass runs once. It
	 * returns false in every case.
	 */
	public boolean updateLanguages(Context context) {
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
		Cursor cr = myDbHelper.getsBillsByStatus("Paid");
		Cursor cr1 = myDbHelper.getsBillsByStatus("UnPaid");
		int cntBills = cr.getCount();
		int cntUnBills = cr1.getCount();
		if(cr!=null){
			cr.close();
		}
		if(cr1!=null){
			cr1.close();
		}
		myDbHelper.close();
		if(cntBills > 0 || cntUnBills > 0){
			checkCurrentBillStatusLang(context);
		}
		
		setLangCheckToFalse(context);
		
		return false;
	}

	private void setLangCheckToFalse(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putBoolean("languagecheck", false).commit();

	}

	/**
	 * When the app's paid string is the English "Paid", only the flag is cleared; otherwise both
	 * tables are rewritten with the current resource strings.
	 */
	private void checkCurrentBillStatusLang(Context context) {
		String paid = context.getResources().getString(R.string.paid);
		if(paid.equals("Paid")){
			setLangCheckToFalse(context);
		}else{
			updateBillStatusAndTypeLang(context);
		}
	}


	private void updateBillStatusAndTypeLang(Context context) {
		updateBillsTable(context);
		updateRecurrentTable(context);
	}

	/**
	 * For each recurrent row, maps the two yes/no fields, type, next due and cycle to the current
	 * resources and writes them back by the id in column 0.
	 */
	private void updateRecurrentTable(Context context) {
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
		Cursor cr = myDbHelper.getAllRecurrentBills();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String ending = cr.getString(1).toString();
				String futureEntries = cr.getString(2).toString();
				String type = cr.getString(3).toString();
				String nextdue = cr.getString(4).toString();
				String cycle = cr.getString(5).toString();
				ending = getNewYesOrNo(context, ending);
				futureEntries = getNewYesOrNo(context, futureEntries);
				type = getNewType(context, type);
				nextdue = getNewNextDue(context, nextdue);
				cycle = getNewCycle(context, cycle);
				myDbHelper.updateRecurrentBillLang(cr.getString(0).toString(), ending, futureEntries, type, nextdue, cycle);
			}while(cr.moveToNext());
		}
		if(cr != null){
			cr.close();
		}
		myDbHelper.close();
	}

	/**
	 * For each bill, maps status and type to the current resources and writes them back by the id
	 * in column 0.
	 */
	private void updateBillsTable(Context context) {
		DBAdapt myDbHelper = new DBAdapt(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		myDbHelper.openDataBase();
		Cursor cr = myDbHelper.getAllBills();
		if(cr.getCount()>0 && cr.moveToFirst()){
			do{
				String status = cr.getString(1).toString();
				String type = cr.getString(2).toString();
				status = getNewStatus(context, status);
				type = getNewType(context, type);
				myDbHelper.updateBillLang(cr.getString(0).toString(), status, type);
			}while(cr.moveToNext());
		}
		if(cr != null){
			cr.close();
		}
		myDbHelper.close();
	}

	/**
	 * Returns null for any value other than the English "Expense" or "Income".
	 */
	private String getNewType(Context context, String type) {
		String newType = null;
		if(type.equals("Expense")){
			newType = context.getResources().getString(R.string.expense);
		}else if(type.equals("Income")){
			newType = context.getResources().getString(R.string.income);
			}
		return newType;
	}

	/**
	 * Returns null for any value other than the English "Yes" or "No".
	 */
	private String getNewYesOrNo(Context context, String paid) {
		String newType = null;
		if(paid.equals("Yes")){
			newType = context.getResources().getString(R.string.yes);
		}else if(paid.equals("No")){
			newType = context.getResources().getString(R.string.no);
			}
		return newType;
	}

	/**
	 * Only "Completed" is mapped; any other value is returned unchanged.
	 */
	private String getNewNextDue(Context context, String status) {
		String newType = status;
		if(status.equals("Completed")){
			newType = context.getResources().getString(R.string.completed);
		}
		return newType;
	}
	
	/**
	 * Returns null for any value other than "Paid", "UnPaid" or "AutoPay".
	 */
	private String getNewStatus(Context context, String status) {
		String newType = null;
		if(status.equals("Paid")){
			newType = context.getResources().getString(R.string.paid);
		}else if(status.equals("UnPaid")){
			newType = context.getResources().getString(R.string.unpaid);
		}else if(status.equals("AutoPay")){
			newType = context.getResources().getString(R.string.autopay);
		}
		return newType;
	}

	/**
	 * Maps the nine English cycle names; an unknown value is kept as it is, unlike getNewType,
	 * which returns null.
	 */
	private String getNewCycle(Context context, String status) {
		String newType = status;
		if(status.equals("Daily")){
			newType = context.getResources().getString(R.string.daily);
		}else if(status.equals("Weekly")){
			newType = context.getResources().getString(R.string.weekly);
		}else if(status.equals("Every 2 Weeks")){
			newType = context.getResources().getString(R.string.every_2weeks);
		}else if(status.equals("Every 4 Weeks")){
			newType = context.getResources().getString(R.string.every_4weeks);
		}else if(status.equals("Monthly")){
			newType = context.getResources().getString(R.string.monthly);
		}else if(status.equals("Every 2 Months")){
			newType = context.getResources().getString(R.string.every_2months);
		}else if(status.equals("Every 3 Months")){
			newType = context.getResources().getString(R.string.every_3months);
		}else if(status.equals("Every 6 Months")){
			newType = context.getResources().getString(R.string.every_6months);
		}else if(status.equals("Yearly")){
			newType = context.getResources().getString(R.string.yearly);
		}
		return newType;
	}

	/**
	 * Reparses a yyyy-MM-dd string and prints it in the default locale's LONG date style; a parse
	 * failure returns null.
	 */
	public String getDateinLocale(String dt){
		String localeDate = null;
		try{
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			Date dt1 = sdf1.parse(dt);
			DateFormat f = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.getDefault());
			localeDate = f.format(dt1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localeDate;
	}
	
	/**
	 * False until setRateApplicationToTrue has run.
	 */
	public boolean getRateApplication(Context context){
		boolean checkForRating = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RateApplication", false);
		return checkForRating;
	}
	
	public void setRateApplicationToTrue(Context context){
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putBoolean("RateApplication", true).commit();
	}
	
	/**
	 * Holds the bill count the rating prompt must exceed; defaults to 10.
	 */
	public int getRateEntries(Context context){
		int checkForRating = PreferenceManager.getDefaultSharedPreferences(context).getInt("RateEntries", 10);
		return checkForRating;
	}
	
	/**
	 * Once the rating flag is set this returns false without opening the database. Otherwise it
	 * counts bills between two wide bounds; a count above the stored threshold returns true and
	 * raises the threshold to count plus 5. For example, 12 bills over the default 10 gives true
	 * and a new threshold of 17.
	 */
	public boolean showRateApplicationDialog(Context context){
		boolean showRateApp = false;
		boolean checkForRating = getRateApplication(context);
		if(!checkForRating){
			DBAdapt db=new DBAdapt(context);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			Cursor cr = db.getBillsBetweenDates("2000-01-01", "2900-01-01");
			int noOfEntries = cr.getCount();
			if(cr!=null){
				cr.close();
			}
			db.close();
			
			
			int getCntRatings = getRateEntries(context);
			if(noOfEntries > getCntRatings){
				showRateApp = true;
				updateRateEntries(context, noOfEntries);
			}
		}
		return showRateApp;
	}

	protected void updateRateEntries(Context context, int noOfEntries) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("RateEntries", noOfEntries + 5).commit();
		
	}

	/**
	 * Defaults to the localized completed string when no row matches; with several rows the last
	 * row's column 0 wins.
	 */
	public String getNextDueForRecurrent(Context context, String recId){
		String nextDueddate   = context.getString(R.string.completed);
		DBAdapt db    = new DBAdapt(context);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cr = db.getRecurrentNextDue(recId);
		if(cr.getCount() >0 && cr.moveToFirst()){
			do{
				nextDueddate = cr.getString(0).toString();
			}while(cr.moveToNext());
		}
		if(cr!=null){
			cr.close();
		}
		db.close();
		return nextDueddate;
	}

}
