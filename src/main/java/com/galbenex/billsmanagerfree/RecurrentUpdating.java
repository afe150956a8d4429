/*
 * Turns stored recurrence rules into individual bill rows and keeps each rule's due-date
 * bookkeeping current. checkRecurrents reloads every uncompleted rule and passes it to
 * updateRecurrent, while addRecurrent inserts a new rule first. Both copy their arguments into
 * fields, open db, and call addingAllRecurrents, which dispatches on cycle to one generator. The
 * generator steps a calendar from mainfromdate to maintodate, inserts a bill per step through
 * addBill, and records lastdue, nextdue and an advanced mainfromdate. The caller then writes those
 * fields back through db.updateRecurrent and closes db, so every helper here runs only between
 * that open and close.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RecurrentUpdating 
{
	/**
	 * Opened afresh by addRecurrent and updateRecurrent and closed at their end;
	 * deleteUnPaidRecurrentBills, getTempEnddate and addBill all assume it is open.
	 */
	DBAdapt db;
	/**
	 * Shared comparer for date strings; checkdates replaces it with a new instance, and the
	 * generators and getNextDue reuse whichever one is current.
	 */
	Compare cmp = new Compare();
	String currentdate;
	/**
	 * Start of the generation range; a generator overwrites it with the first due date that
	 * compares as 1 against currentdate, and that advanced value is what gets saved back.
	 */
	String mainfromdate;
	String subcategory;
	String account;
	/**
	 * Kept as a string so addBill can tag every inserted bill with the rule it came from.
	 */
	String recid;
	String category;
	String payee;
	String entryCurrency;
	String notes;
	String mainamount;
	String maintodate;
	/**
	 * Holds the rule's real end date, because maintodate may be replaced by a preference-based
	 * horizon; it is the value saved back and the one getNextDue tests against.
	 */
	String maintodatetemp;
	/**
	 * Output of the generators: the first upcoming due date, or the localized "completed" string
	 * from getNextDue when the series is over.
	 */
	String nextdue;
	String cycle;
	String ending;
	String recurrenttype;
	String toacctamount;
	String paymentstatus;
	String paymentmethod;
	String tags;
	String addfuturedate;
	String receipt;
	String categoryimage;
	/**
	 * Output of the generators: the last generated date whose comparison with currentdate is not
	 * 1.
	 */
	String lastdue;
	/**
	 * When true, the generators only recompute dates and insert no bills, and updateRecurrent
	 * keeps the existing unpaid bills.
	 */
	boolean updateOnlyRecurrentDates;
	/**
	 * Set by addingAllRecurrents so getNextDue and addBill can read localized strings; neither
	 * works before that call.
	 */
	Context cxt;
	
	    
// Checking Recurrents and adding to Bills according to the current date and updating Recurrent details
		    
	    public void checkRecurrents(Context context)
		{   
			// The current date comes from the same helper as the ids, so every rule in this run is
			// measured against one "today".
			ReturnSettings rs = new ReturnSettings();
			String[] recurrentids = rs.getUnCompletedRecurrents(context);
			// getting unCompleted recurrent ids.
			
			String currentdate = rs.getCurrentDate();
			// getting current date
			
			for(int i=0;i<recurrentids.length;i++)
			{   
			    // Each rule is reloaded in full and saved again through updateRecurrent, which
			    // regenerates its bills and recomputes its due dates.
			    String details = rs.getRecurrentDetailsById(context, recurrentids[i]);
				String[] items = null;
				// The record is unit-separated, and the indices below follow that layout, so a ':'
				// in a note stays in its field.
				if (details != null) items = details.split("\u001f");
				// Fields 18 and 19 hold the stored next and last due dates; indices 0 to 17 follow
				// the order of updateRecurrent's parameters.
				String lastdue=items[19];
				String nextdue=items[18];
				String category=items[0];
				String subcategory=items[1];
				String cycle=items[2];
				String mainfromdate=items[3];
				String maintodate=items[4];
				String mainamount=items[5];
				String toacctamount=items[6];
				String payee=items[7];
				String account=items[8];
				String notes=items[9];
				String categoryimage=items[10];
				String recurrenttype=items[11];
				String entryCurrency=items[12];
				String paymentstatus=items[13];
				String paymentmethod=items[14];
				String tags=items[15];
				String ending=items[16];
				String addfuture=items[17];
				// The "only dates" flag is read from the same index 17 as addfuture and compared
				// with the localized "yes" string, so both values come from one stored field.
				String updateOnlyFuturedates=items[17];
				if (updateOnlyFuturedates.equals(context.getResources().getString(R.string.yes))) updateOnlyRecurrentDates = true;	
				else updateOnlyRecurrentDates = false;
				// This call writes the shared fields, including updateOnlyRecurrentDates, so one
				// instance handles rules strictly one after another.
				updateRecurrent (context, recurrentids[i], currentdate,category, subcategory,cycle, mainfromdate, lastdue,maintodate, nextdue, mainamount, toacctamount, payee, account, notes, categoryimage, 
						recurrenttype, entryCurrency, paymentstatus, paymentmethod, tags, ending, addfuture, "stub", updateOnlyRecurrentDates );
			}	
		}

	// Adding recurrent to DB
	    
	    public void addRecurrent(Context context, String currentdate,String category,String subcategory,String cycle,
				String mainfromdate,String lastdue,String maintodate,String nextdue,String mainamount,
				String toacctamount,String payee,
				String account,String notes,String categoryimage, 
				String recurrenttype,String entryCurrency,String paymentstatus,String paymentmethod,String tags,String ending,String addfuturedate,String recreceipt)
		{  
			// Compare's static budgetdatecheck flag is set to true before any comparison; each
			// entry point here and checkdates set it the same way.
			boolean budgetorbills=true;
			Compare.budgetdatecheck = budgetorbills;
			updateOnlyRecurrentDates = false;
	    	this.lastdue = lastdue;
	    	this.nextdue = nextdue;
			this.currentdate = currentdate;
			this.category = category;
			this.subcategory = subcategory;
			this.cycle = cycle;
			this.mainfromdate = mainfromdate;
			// The end date is copied twice: maintodate may be shortened to a horizon for
			// generation, and maintodatetemp keeps the original for saving.
			this.maintodatetemp = maintodate;
			this.maintodate = maintodate;
			this.mainamount = mainamount;
			this.toacctamount = toacctamount;
			this.payee = payee;
			this.account = account;
			this.notes = notes;
			this.categoryimage = categoryimage;
			this.recurrenttype = recurrenttype;
			this.entryCurrency = entryCurrency;
			this.paymentstatus = paymentstatus;
			this.paymentmethod = paymentmethod;
			this.tags = tags;
			this.ending = ending;
			this.addfuturedate = addfuturedate;
			this.receipt = recreceipt;

			// createDataBase failures are only printed, and openDataBase still runs afterwards.
			db = new DBAdapt(context);
			try 
			{
				db.createDataBase();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			db.openDataBase();	
			// The rule is inserted first with the caller's dates so it gets an id; the bills
			// generated next reference that id, and the final updateRecurrent overwrites the dates
			// with the computed ones.
			long recurrid = db.addRecurrent(category,subcategory,cycle,mainfromdate,
											maintodate,mainamount,toacctamount,payee,account,
											notes,categoryimage,recurrenttype,entryCurrency,paymentstatus,
											paymentmethod,tags,ending,addfuturedate,this.nextdue,
											this.lastdue,recreceipt);
			
// Get recurrent id and add bills according to the recurrent			
			
			recid = ""+recurrid;
			
			if (addfuturedate.equals(context.getResources().getString(R.string.yes)))		// if Add Future dates are "yes" then add bills for the whole recurrent period.
			{ 
				addingAllRecurrents(context);
	    	}
			else if (addfuturedate.equals(context.getResources().getString(R.string.no)))	// if Add Future dates are "no" then add bill until Add Bill days in Preferences.
			{			
				// Without an end date the check is skipped and generation always runs up to the
				// horizon.
				boolean supposetocheckdate = true;
				if (ending.equals(context.getResources().getString(R.string.yes))) 		// if the recurrent has an end date
				supposetocheckdate = checkdates(); // add bills only while that end date is after the current date
				if (supposetocheckdate)
				{
				this.maintodate = getTempEnddate(); 		// get current date+ no.of days in Add Bills interval in Preferences  and add bills until that date.
				addingAllRecurrents(context);
				}
			}
			// Saves the advanced mainfromdate, the original end date and the computed nextdue and
			// lastdue. If addfuturedate matches neither yes nor no, nothing was generated and the
			// caller's values are saved unchanged.
			db.updateRecurrent(""+recurrid,category,subcategory,cycle,this.mainfromdate,maintodatetemp,mainamount,toacctamount,payee,account,
					notes,categoryimage,recurrenttype,entryCurrency,paymentstatus,paymentmethod,tags,ending,addfuturedate,this.nextdue,
							this.lastdue,recreceipt);
			db.close();
		}
		
// Returning Recurrent end date by adding no. of days in preferences to current date.	
		
		private String getTempEnddate() 
		{
			int addBillsDays=0,tempyr,tempmonth,tempdate,tempDaysinEndDate=0;
			String TempEnddatetoreturn;
			
			// Reads the "add bills days" preference from the first column of the first row; with
			// no rows the count stays 0 and the horizon is today.
			Cursor addbillsdaysCursor = db.getAddBillsDays();
			int countCursor = addbillsdaysCursor.getCount();
			if ((countCursor > 0) && addbillsdaysCursor.moveToFirst()) 
				addBillsDays = Integer.parseInt(addbillsdaysCursor.getString(0).toString());
			
			if(addbillsdaysCursor != null )	addbillsdaysCursor.close();
				
			Calendar cal = Calendar.getInstance();
			// tempDaysinEndDate is always 0, so the total is just the preference value.
			int TotalDaysInEndDate = tempDaysinEndDate + addBillsDays; 
			int presenttempyear = cal.get(Calendar.YEAR);
			int presenttempmonth = cal.get(Calendar.MONTH);
			int presenttempday = cal.get(Calendar.DATE);
			GregorianCalendar gcal = new GregorianCalendar(); 
			// The Gregorian calendar here is lenient, so an overflowing day rolls into later
			// months: day 28 of a 31-day month plus 10 days becomes day 7 of the next month.
			gcal.set(presenttempyear, presenttempmonth, presenttempday + TotalDaysInEndDate);
			tempyr = gcal.get(Calendar.YEAR);
			tempmonth = gcal.get(Calendar.MONTH)+ 1;
			tempdate = gcal.get(Calendar.DATE);	
			// Month is shifted from Calendar's 0-based value to 1-based and both parts are
			// zero-padded, giving the yyyy-MM-dd form that the generators split on "-".
			String month = tempmonth >= 10 ?  tempmonth+"" : "0"+tempmonth;
			String date = tempdate >= 10 ?  tempdate+"" : "0"+tempdate;
			TempEnddatetoreturn = tempyr+"-"+month+"-"+date;	
			return TempEnddatetoreturn;
		}
		
// Updating Recurrent in DB
	 
	    public void updateRecurrent(Context context, String recid, String currentdate,String category,String subcategory,String cycle,
	    			String mainfromdate,String lastdue,String maintodate,String nextdue,String mainamount,
					String toacctamount,String payee,
					String account,String notes,String categoryimage, 
					String recurrenttype,String entryCurrency,String paymentstatus,String paymentmethod,String tags,String ending,String addfuturedate,
					String recreceipt, boolean updateOnlyRecurrentDates)
		{
	    	// Same flow as addRecurrent but for an existing id. Its fields must be assigned before
	    	// deleteUnPaidRecurrentBills, which reads mainfromdate.
	    	boolean budgetorbills = true;
	    	Compare.budgetdatecheck = budgetorbills;
	    	this.updateOnlyRecurrentDates = updateOnlyRecurrentDates;
	    	this.lastdue = lastdue;
	    	this.nextdue = nextdue;
			this.currentdate = currentdate;
			this.category = category;
			this.subcategory = subcategory;
			this.cycle = cycle;
			this.mainfromdate = mainfromdate;
			// As in addRecurrent, maintodatetemp keeps the real end date in case maintodate is
			// replaced by the horizon below.
			this.maintodatetemp = maintodate;
			this.maintodate = maintodate;
			this.mainamount = mainamount;
			this.toacctamount = toacctamount;
			this.payee = payee;
			this.account = account;
			this.notes = notes;
			this.categoryimage = categoryimage;
			this.recurrenttype = recurrenttype;
			this.entryCurrency = entryCurrency;
			this.paymentstatus = paymentstatus;
			this.paymentmethod = paymentmethod;
			this.tags = tags;
			this.ending = ending;
			this.addfuturedate = addfuturedate;
			this.receipt = recreceipt; 
			this.recid = recid;
			db = new DBAdapt(context);
			try 
			{
				db.createDataBase();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			db.openDataBase();
			// Unpaid bills from mainfromdate on are removed first so the regeneration below does
			// not insert a second copy of each due date; paid bills are left alone.
			if ((updateOnlyRecurrentDates == false) && recurrenttype.equals("Bill")) deleteUnPaidRecurrentBills(recid);
			// deleting old bills to add new recurrents along with modified recurrent details.
			if (addfuturedate.equals(context.getResources().getString(R.string.yes))) // if Add Future dates are "yes" then add bills for the whole recurrent period.
			{			
				addingAllRecurrents(context);
	    	}
			else if (addfuturedate.equals(context.getResources().getString(R.string.no)))// if Add Future dates are "no" then add bill until Add Bill days in Preferences.
			{					
				boolean supposetocheckdate = true;
				if (ending.equals(context.getResources().getString(R.string.yes))) 		// if the recurrent has an end date
				supposetocheckdate = checkdates(); // add bills only while that end date is after the current date
				if (supposetocheckdate)
				{
				this.maintodate = getTempEnddate();	// get current date+ no.of days in Add Bills interval in Preferences  and add bills until that date.
				addingAllRecurrents(context);			
				}
			}				
			// Persists the dates computed by the generator; in "only dates" mode this is the only
			// write besides no bill changes.
			db.updateRecurrent(recid,category,subcategory,cycle,this.mainfromdate,maintodatetemp,mainamount,toacctamount,payee,account,notes,
						categoryimage,recurrenttype,entryCurrency,paymentstatus,paymentmethod,tags,ending,addfuturedate,this.nextdue,
								this.lastdue,recreceipt);
			db.close();
		}
	    
// deleting UnPaid recurrent bills of a recurrent
	    
	    public void deleteUnPaidRecurrentBills(String recid)
	    {
	    	// Uses the mainfromdate field, not a parameter, so it has to run after the caller has
	    	// set the fields and before any generator advances that field.
	    	Cursor cur = db.getFutureUnPaidRecurrentBills(recid, mainfromdate);
	    	int cnt = cur.getCount();
	    	if (cnt > 0 && cur.moveToFirst())
	    	{
		    	do
				{
					// Column 0 of each row is taken as the bill id to delete.
					String id = cur.getString(0).toString();
					db.deleteBill(id);
				}while(cur.moveToNext());
	    	}
			
	    	if(cur != null) cur.close();
	    }
	    
// Checking whether the recurrent end date is after the current date
	    
	    private boolean checkdates() 
		{
			boolean returntoadd = false;
	    	int toDateindatepickercompare;
			cmp = new Compare();
			// A fresh Compare is created and the static flag set again before comparing, in the
			// same mode the other entry points use.
			Compare.budgetdatecheck = true;
			// Only a result of exactly 1 for (current date, end date) allows generation, the same
			// value the generators treat as an upcoming due date.
			toDateindatepickercompare = cmp.compare(currentdate, maintodate);
			if (toDateindatepickercompare == 1)
			returntoadd = true;
			return returntoadd; 
		}
	    
//	    adding all recurrents to DB table 
		
		private void addingAllRecurrents (Context cxt)
		{
			// Stored before dispatch because getNextDue and addBill read cxt, and they run only
			// from inside the generators.
			this.cxt = cxt;
			// Each cycle matches either a fixed English literal or the localized resource string.
			// A cycle matching none of them generates nothing and leaves nextdue and lastdue as
			// passed in.
			if (cycle.equals("Daily") || cycle.equals(cxt.getResources().getString(R.string.daily))) 			// if its daily recurrent then add daily recurrent coming under interval.
			addAllDailyRecurrents();
			else if (cycle.equals("Weakly") || cycle.equals("Weekly") || cycle.equals(cxt.getResources().getString(R.string.weekly))) 	// if its weekly recurrent then add weekly recurrent coming under interval.
			addAllWeeklyRecurrents();
			else if (cycle.equals("Every 2 Weeks") || cycle.equals(cxt.getResources().getString(R.string.every_2weeks))) // if its every 2 weeks recurrent then add every 2 weeks recurrent coming under interval.
			addAll2WeeksRecurrents();
			else if (cycle.equals("Every 4 Weeks") || cycle.equals(cxt.getResources().getString(R.string.every_4weeks))) 
			addAll4WeeksRecurrents();
			else if (cycle.equals("Monthly") || cycle.equals(cxt.getResources().getString(R.string.monthly))) 
			addAllMonthlyRecurrents();
			else if (cycle.equals("Every 2 Months") || cycle.equals(cxt.getResources().getString(R.string.every_2months))) 
			addAll2MonthsRecurrents();
			else if (cycle.equals("Every 3 Months") || cycle.equals(cxt.getResources().getString(R.string.every_3months))) 
			addAll3MonthsRecurrents();
			else if (cycle.equals("Every 6 Months") || cycle.equals(cxt.getResources().getString(R.string.every_6months))) 
			addAll6MonthsRecurrents();
			else if (cycle.equals("Yearly") || cycle.equals(cxt.getResources().getString(R.string.yearly))) 
			addAllYearlyRecurrents();
		}
	 
// adding Weekly recurrents to DB table 
		
	private void addAllWeeklyRecurrents()
	   {
		// Like the other generators, this steps one due date per loop pass and writes lastdue,
		// nextdue and mainfromdate, calling getNextDue when no upcoming date was found.
		Calendar startCal,endCal;
		int tempyr,tempmonth,tempdate,tempforearliestduedate;
		int daystoadd = 7;

	    startCal = new GregorianCalendar();
	    endCal = new GregorianCalendar();
	    int from_month,to_month;
		String fromdateindatepicker = mainfromdate;
		String todateindatepicker = maintodate;
		String []str_arr1 = fromdateindatepicker.split("[-]");
		String []str_arr2 = todateindatepicker.split("[-]");
		from_month = Integer.parseInt(str_arr1[1]) - 1;
		to_month = Integer.parseInt(str_arr2[1]) - 1;
		// Both dates are parsed from yyyy-MM-dd, with the month made 0-based for Calendar.
		startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
		endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
		// Both calendars keep the same current time of day from construction, so the difference
		// counts whole days between the two dates, give or take the hour of a daylight-saving
		// change between them; rounding to whole days before counting the weeks takes that hour
		// out.
		long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
		int millisSecondsPerWeek = (1000 * 60 * 60 * 24) * 7;
		// diff * 7 over a week's milliseconds is the day count, so this is rounded days divided by
		// 7 with integer division: 28 days gives 4 weeks, 27 days gives 3.
		long numWeeks = Math.round(diff * 7.0 / millisSecondsPerWeek) / 7;
		boolean supposetoedit = true;
		// One pass per due date including the start: from the 1st to the 29th of a month gives 5
		// passes, for the 1st, 8th, 15th, 22nd and 29th.
		for (int i = 0; i < numWeeks + 1; i++) {
			tempyr = startCal.get(Calendar.YEAR);
			tempmonth = startCal.get(Calendar.MONTH) + 1;
			tempdate = startCal.get(Calendar.DATE);
			String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
			String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
			String dateToDueDate = tempyr + "-" + month + "-" + date;
			// Bills are inserted only for rules whose type is the literal "Bill" and only when
			// dates are not the only thing being updated.
			if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
			// The calendar advances before the date is compared, so after the loop it holds the
			// date one cycle past the last generated one, which getNextDue uses.
			startCal.set(tempyr, (tempmonth - 1), tempdate + daystoadd);
			// A result other than 1 marks a past due date, and each such pass overwrites lastdue,
			// leaving it at the latest one.
			tempforearliestduedate = cmp.compare(currentdate, dateToDueDate);
			if (tempforearliestduedate != 1) 
			{
				lastdue = dateToDueDate;
			} 
			else if ((tempforearliestduedate == 1) && supposetoedit) 
			{
				// The flag ensures only the first upcoming date becomes nextdue; later upcoming
				// dates are still inserted as bills.
				supposetoedit = false;
				
				nextdue = dateToDueDate;
				mainfromdate = nextdue; 
			}
		}
		// Every generated date was in the past, so the next one beyond the range is offered to
		// getNextDue, which either accepts it or marks the rule completed.
		if (supposetoedit)
			getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
	   }
	   
//	   Adding ALL 3months recurrents to DB table 

		protected void addAll3MonthsRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			// 90 days is only used to count the passes; the dates themselves step by calendar
			// months below.
			int daystoadd = 90;

			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;
			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			// Dividing by a day's milliseconds and rounding absorbs a daylight-saving hour between
			// the dates.
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Passes are days / 90 + 1: a 180-day range gives 3 due dates.
			int numberofWeeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofWeeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// tempmonth is 1-based, so tempmonth + 2 is three months ahead in Calendar's 0-based months
				startCal.set(tempyr, (tempmonth + 2), tempdate);
				tempforearliestduedate = cmp.compare(currentdate, dateToDueDate);
				if (tempforearliestduedate!= 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
				
			}
			// startCal is already three months past the last generated date here.
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}

//		Adding Yearly recurrents to DB table 

		protected void addAllYearlyRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			// 365 only sets the pass count, so a 730-day range gives 3 due dates; the dates step
			// by calendar year.
			int daystoadd = 365;

			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;
			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			int numberofWeeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofWeeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// Lenient rollover applies: a 29 February start set into a non-leap year lands on
				// 1 March, and later dues keep that day.
				startCal.set(tempyr+1, (tempmonth - 1), tempdate);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}
//		adding Monthly recurrents to DB table 

		protected void addAllMonthlyRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			// 30 days per step sets the pass count only; the dates advance by calendar month.
			int daystoadd = 30;

			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;

			
			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Passes are days / 30 + 1, so a 90-day range gives 4 due dates.
			int numberofWeeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			// Calendar is lenient, so month value 12 in December becomes January of the next year,
			// and day 31 set into a 30-day month rolls to the 1st of the month after.
			for (int i = 0; i < numberofWeeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// tempmonth is 1-based, so it is the next month in Calendar's 0-based months
				startCal.set(tempyr, tempmonth, tempdate);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}
//		Adding 2-Months recurrents to DB table 

		protected void addAll2MonthsRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			int daystoadd = 60;
			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;

			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Passes are days / 60 + 1: a 120-day range gives 3 due dates, two calendar months
			// apart.
			int numberofWeeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofWeeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// tempmonth is 1-based, so tempmonth + 1 is two months ahead in Calendar's 0-based months
				startCal.set(tempyr, (tempmonth + 1), tempdate);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}
//		Adding 6-Months recurrents to DB table 

		protected void addAll6MonthsRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			int daystoadd = 180;
			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;

			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String[] str_arr1 = fromdateindatepicker.split("[-]");
			String[] str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]), from_month, Integer
					.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]), to_month, Integer
					.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime()
					- startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Passes are days / 180 + 1: a 360-day range gives 3 due dates, six calendar months
			// apart.
			int numberofWeeks = numberofdays / daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofWeeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0"
						+ tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0"
						+ tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// tempmonth is 1-based, so tempmonth + 5 is six months ahead in Calendar's 0-based months
				startCal.set(tempyr, (tempmonth + 5), tempdate);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) {
					lastdue = dateToDueDate;
				} else if ((tempforearliestduedate == 1) && supposetoedit) {
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
			getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}

//		Adding Daily recurrents to DB table 

		protected void addAllDailyRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			int daystoadd = 1;
			int from_month,to_month;

			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Dividing by 1 leaves the day count, so a range from the 1st to the 10th gives 10
			// daily dues.
			int numberofDays = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofDays + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// Adding one to the day relies on lenient rollover to cross month and year ends,
				// e.g. day 31 plus 1 becomes the 1st of the next month.
				startCal.set(tempyr, (tempmonth - 1), tempdate + daystoadd);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate!= 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate== 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;

				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}
		
//		Adding 2-Weeks recurrents to DB table 

		protected void addAll2WeeksRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			int daystoadd = 14;
			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;

			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;

			// Passes are days / 14 + 1: a 28-day range gives 3 due dates.
			int numberofBiweeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofBiweeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0" + tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0" + tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				// Steps by 14 days, with lenient rollover across month ends.
				startCal.set(tempyr, (tempmonth - 1), tempdate + daystoadd);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}

//		Adding 4-Weeks recurrents to DB table 

		protected void addAll4WeeksRecurrents() 
		{
			Calendar startCal,endCal;
			int tempyr,tempmonth,tempdate,tempforearliestduedate;
			int daystoadd = 28;
			startCal = new GregorianCalendar();
			endCal = new GregorianCalendar();
			int from_month,to_month;

			String fromdateindatepicker = mainfromdate;
			String todateindatepicker = maintodate;
			String []str_arr1 = fromdateindatepicker.split("[-]");
			String []str_arr2 = todateindatepicker.split("[-]");
			from_month = Integer.parseInt(str_arr1[1]) - 1;
			to_month = Integer.parseInt(str_arr2[1]) - 1;
			startCal.set(Integer.parseInt(str_arr1[0]),from_month,Integer.parseInt(str_arr1[2]));
			endCal.set(Integer.parseInt(str_arr2[0]),to_month,Integer.parseInt(str_arr2[2]));
			long diff = endCal.getTime().getTime() - startCal.getTime().getTime();
			int milliSecondsPerDay = (1000 * 60 * 60 * 24);
			long numDays = Math.round((double) diff / milliSecondsPerDay);
			int numberofdays = (int) numDays;
			// Passes are days / 28 + 1: a 56-day range gives 3 due dates.
			int numberofBiweeks = numberofdays/daystoadd;
			boolean supposetoedit = true;
			for (int i = 0; i < numberofBiweeks + 1; i++) {
				tempyr = startCal.get(Calendar.YEAR);
				tempmonth = startCal.get(Calendar.MONTH) + 1;
				tempdate = startCal.get(Calendar.DATE);
				String month = tempmonth >= 10 ? tempmonth + "" : "0"
						+ tempmonth;
				String date = tempdate >= 10 ? tempdate + "" : "0"
						+ tempdate;
				String dateToDueDate = tempyr + "-" + month + "-" + date;
				if(updateOnlyRecurrentDates == false && recurrenttype.equals("Bill")) addBill(dateToDueDate);
				startCal.set(tempyr, (tempmonth - 1), tempdate + daystoadd);
				tempforearliestduedate = cmp.compare(currentdate,dateToDueDate);
				if (tempforearliestduedate != 1) 
				{
					lastdue = dateToDueDate;
				} 
				else if ((tempforearliestduedate == 1) && supposetoedit) 
				{
					supposetoedit = false;
					nextdue = dateToDueDate;
					mainfromdate = nextdue;
				}
			}
			if (supposetoedit)
				getNextDue(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE));
		}

// for getting next due date according to current date and cycle	
	
	private void getNextDue(int pyear, int month, int day) 
	{
		// Receives a 1-based month and pads month and day to two digits, matching the stored
		// yyyy-MM-dd form.
		String dateToDueDate = pyear + "-" + (month >= 10 ? month : "0" + month) + "-"
				+ (day >= 10 ? day : "0" + day);
		// With an end date, the candidate is tested against the original end date in
		// maintodatetemp, not the shortened horizon.
		if (ending.equals(cxt.getResources().getString(R.string.yes)))
		{
		int endcomparison = cmp.compare(maintodatetemp, dateToDueDate);
		int currentdatecomparison = cmp.compare(currentdate, dateToDueDate);
		// The candidate becomes nextdue only if comparing it with the end date does not give 1 and
		// comparing it with the current date does not give -1; otherwise nextdue gets the
		// localized "completed" string and mainfromdate stays put.
		if (endcomparison != 1 && currentdatecomparison != -1)
		{
			nextdue = dateToDueDate;
			mainfromdate = nextdue;
		}
		else nextdue = cxt.getResources().getString(R.string.completed);
		}
		else if (ending.equals(cxt.getResources().getString(R.string.no)))
		{
			// An open-ended rule always takes the candidate. An ending value matching neither
			// localized yes nor no changes nothing.
			nextdue = dateToDueDate;
			mainfromdate = nextdue;
		}
	}
	
	/**
	 * Relies on the fields set by the current add or update call and on cxt, so it may only run
	 * inside a generator.
	 */
	private void addBill(String dueDate) 
	{
		// The due date fills both date arguments, the status is the localized "unpaid" string, and
		// recid links the bill to its rule for later deletion.
		db.addBill(tags, payee, category, subcategory,
				categoryimage, toacctamount, dueDate, cxt.getResources().getString(R.string.unpaid), dueDate, receipt, notes, recid);
	}

	
	
}
