/*
 * Exercises recurring bill plans end to end under Robolectric. Screens are clicked, any screen
 * started for a result is built from the captured intent, and its result is fed back to the
 * parent. The Recurrents and Bills tables are then read directly to check cycle, dates, amounts
 * and status. open and returnTo share the request field, so each open must be followed by its own
 * returnTo before the next open. click and pickDate idle the main looper so that posted work
 * finishes before the assertions. tearDown clears the purchase flag set through BillingStandIn, so
 * that no test's purchase state carries into another.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recurring bills (list, add, update, delete, the check Summary runs) and the upgrade screen
 * behind the purchase check.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrentBillsTest {

	/**
	 * WEEKLY is position 1 in repeat_array. MONTHLY is negative, which makes addPlan leave the
	 * cycle picker alone, and the tests expect that default to be saved as Monthly.
	 */
	private static final int MONTHLY = -1, WEEKLY = 1;
	private Context ctx;
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		DBAdapt db = new DBAdapt(ctx);
		db.createDataBase();
		db.openDataBase();
		db.addSavedCurrency("USD", "USD", "0");
		db.close();
	}

	@After
	public void tearDown() {
		// The purchase flag is static, so it is reset after every test.
		BillingStandIn.setPurchased(false);
	}

	@Test
	public void unpaidUserGetsOfferAndUnpaidUpgradeLeavesFlagFalse() {
		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		click(list, R.id.addnewRecurrent);
		// Without a purchase, the add button starts the DialogBox offer instead of the add screen;
		// peek leaves the intent in place so open can still take it.
		assertEquals(DialogBox.class.getName(), shadowOf(list).peekNextStartedActivity().getComponent().getClassName());
		DialogBox offer = open(list, DialogBox.class);
		click(offer, R.id.dialog_yes);
		returnTo(list, offer);
		// Yes on the offer makes the list start InAppPurchase.
		InAppPurchase upgrade = start(list, InAppPurchase.class);
		click(upgrade, R.id.inapp_buy);
		// Buying with nothing purchased leaves the flag false, the screen open, and the
		// purchase_notcompleted toast showing.
		assertFalse(rs.checkPurchased(ctx));
		assertFalse(upgrade.isFinishing());
		assertEquals(str(R.string.purchase_notcompleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidStandInRecordsPurchaseOnBuyAndAddOpens() {
		BillingStandIn.setPurchased(true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, R.id.settings_upgrade);
		InAppPurchase upgrade = start(settings, InAppPurchase.class);
		// Opening the upgrade screen alone records nothing; the flag turns true only after buy is
		// pressed.
		assertFalse(rs.checkPurchased(ctx));
		click(upgrade, R.id.inapp_buy);
		assertTrue(rs.checkPurchased(ctx));
		assertTrue(upgrade.isFinishing());
		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		click(list, R.id.addnewRecurrent);
		// Once purchased, the same add button starts AddBillRecurrent directly, and start asserts
		// the class.
		start(list, AddBillRecurrent.class);
	}

	@Test
	public void monthlyWithEndAddsEachCycleAndListShowsNextDue() {
		// Today followed by four monthly steps, each step taken from the date before it, so the
		// 31st behaves as months() does.
		List<String> due = new ArrayList<String>(Arrays.asList(day(0)));
		for (int i = 0; i < 4; i++) {
			due.add(months(due.get(i), 1));
		}
		// The end date is the fifth due date, with add-now on, so every cycle up to the end is
		// created at once.
		addPlan(false, MONTHLY, due.get(4), true, "25.5");
		// cycle, startdate, enddate, ending, futureentries, nextdue, lastdue, type, tags, amount
		assertEquals(Arrays.asList("Monthly", due.get(1), due.get(4), "Yes", "Yes", due.get(1), day(0), "Bill", "Expense", "25.5"),
				plan("1"));
		// Five UnPaid bills are expected, one per date in due. The plan's startdate and nextdue
		// have already moved on to the second date, while lastdue stays today.
		List<String> bills = new ArrayList<String>();
		for (String d : due) {
			bills.add(d + " 25.5 UnPaid Expense");
		}
		assertEquals(bills, bills("1"));

		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		ListView lv = list.findViewById(R.id.recurrent_listview);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Gas", ((TextView) row.findViewById(R.id.listview_billName)).getText().toString());
		// The list's status line shows today's date, not the plan's nextdue column, which is one
		// month on.
		assertEquals("Next due: " + rs.getDateInFormat(ctx, day(0)),
				((TextView) row.findViewById(R.id.listview_billstatus)).getText().toString());
		lv.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(UpdateBillRecurrent.class.getName(), edit.getComponent().getClassName());
		// The tapped plan's rowId is passed as recid.
		assertEquals("1", edit.getStringExtra("recid"));
	}

	@Test
	public void weeklyIncomeWithoutEndAddsBillsUpToFutureDays() {
		DBAdapt db = new DBAdapt(ctx);
		db.openDataBase();
		// A future-days setting of 14 bounds how far ahead bills are made for a plan with no end.
		db.addFuturedays("14");
		db.close();
		addPlan(true, WEEKLY, null, false, "100");
		// With no end, enddate reads No End and ending and futureentries read No. Weekly bills
		// fall on today, +7 and +14; the last one lands exactly on the 14-day limit and is
		// included.
		assertEquals(Arrays.asList("Weekly", day(7), "No End", "No", "No", day(7), day(0), "Bill", "Income", "100"),
				plan("1"));
		assertEquals(Arrays.asList(day(0) + " 100 UnPaid Income", day(7) + " 100 UnPaid Income",
				day(14) + " 100 UnPaid Income"), bills("1"));
	}

	@Test
	public void saveRefusesMissingCategoryOrPayeeAndStartBeforeToday() {
		AddBillRecurrent add = Robolectric.buildActivity(AddBillRecurrent.class).setup().get();
		click(add, R.id.addbillrecurrent_save);
		assertEquals(str(R.string.fillallfields), ShadowToast.getTextOfLatestToast());
		click(add, R.id.addbillrecurrents_editcat);
		// Result code 2 carries the category; with the payee still missing, save is refused again.
		reply(add, 2, new Intent().putExtra("SelectedmainCat", "Home").putExtra("SelectedsubCat", "Gas").putExtra("Selectedimg", "cate9"));
		click(add, R.id.addbillrecurrent_save);
		assertEquals(str(R.string.fillallfields), ShadowToast.getTextOfLatestToast());
		click(add, R.id.addbillrecurrents_editaddpayee);
		// Result code 4 carries the payee, which fills the last required field before the date
		// check.
		reply(add, 4, new Intent().putExtra("Selectedpayee", "Gas"));
		click(add, R.id.addbillrecurrents_editdate);
		SelectRecurrentDate dates = open(add, SelectRecurrentDate.class);
		click(dates, R.id.selectrecurrentdates_editstartdate);
		// A start date of yesterday is refused with cycle_startdate_mess, and no plan row is
		// written.
		pickDate(day(-1));
		click(dates, R.id.selectrecurrentdates_save);
		returnTo(add, dates);
		click(add, R.id.addbillrecurrent_save);
		assertEquals(str(R.string.cycle_startdate_mess), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, rows("select rowId from Recurrents").size());
	}

	@Test
	public void endReachedMarksPlanCompleted() {
		// An end date of today gives a single bill, and the plan's nextdue column (index 5) reads
		// Completed.
		addPlan(false, MONTHLY, day(0), true, "5");
		assertEquals("Completed", plan("1").get(5));
		assertEquals(Arrays.asList(day(0) + " 5 UnPaid Expense"), bills("1"));
		// After that bill is marked Paid, the list row shows Completed as its status.
		exec("update Bills set PaidMethod = ? where recid = ?", "Paid", "1");
		BillsRecurrentList list = Robolectric.buildActivity(BillsRecurrentList.class).setup().get();
		ListView lv = list.findViewById(R.id.recurrent_listview);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Completed", ((TextView) row.findViewById(R.id.listview_billstatus)).getText().toString());
	}

	@Test
	public void updateRemakesUnpaidBillsAndKeepsPaidOnes() {
		// Weekly from today to +28, with add-now on, gives five bills.
		addPlan(false, WEEKLY, day(28), true, "20");
		// Today's bill is marked Paid before the update.
		exec("update Bills set PaidMethod = ? where billDueOn = ?", "Paid", day(0));
		Intent intent = new Intent(ctx, UpdateBillRecurrent.class).putExtra("recid", "1");
		UpdateBillRecurrent upd = Robolectric.buildActivity(UpdateBillRecurrent.class, intent).setup().get();
		click(upd, R.id.updatebillrecurrents_editamount);
		// Result code 6 carries the new amount.
		reply(upd, 6, new Intent().putExtra("Selectedamount", "35"));
		click(upd, R.id.updatebillrecurrent_save);
		assertTrue(upd.isFinishing());
		assertEquals("35", plan("1").get(9));
		// The paid bill keeps its 20, and the four unpaid bills are remade at 35.
		assertEquals(Arrays.asList(day(0) + " 20 Paid Expense", day(7) + " 35 UnPaid Expense", day(14) + " 35 UnPaid Expense",
				day(21) + " 35 UnPaid Expense", day(28) + " 35 UnPaid Expense"), bills("1"));
	}

	@Test
	public void deleteRemovesPlanAndItsFutureUnpaidBillsOnlyAfterYes() {
		DBAdapt db = new DBAdapt(ctx);
		db.openDataBase();
		db.addFuturedays("14");
		db.close();
		// No end date with 14 future days gives three bills: 0, +7 and +14.
		addPlan(false, WEEKLY, null, false, "10");
		Intent intent = new Intent(ctx, UpdateBillRecurrent.class).putExtra("recid", "1");
		UpdateBillRecurrent upd = Robolectric.buildActivity(UpdateBillRecurrent.class, intent).setup().get();
		click(upd, R.id.updatebillrecurrent_delete);
		DialogBox confirm = open(upd, DialogBox.class);
		click(confirm, R.id.dialog_no);
		returnTo(upd, confirm);
		assertEquals(1, rows("select rowId from Recurrents").size());
		// After No, both the plan and its bills are untouched.
		assertEquals(3, bills("1").size());
		click(upd, R.id.updatebillrecurrent_delete);
		confirm = open(upd, DialogBox.class);
		click(confirm, R.id.dialog_yes);
		returnTo(upd, confirm);
		// Yes finishes the screen and removes the plan row.
		assertTrue(upd.isFinishing());
		assertEquals(0, rows("select rowId from Recurrents").size());
		// the bill due today stays; those of the days to come go
		assertEquals(Arrays.asList(day(0) + " 10 UnPaid Expense"), bills("1"));
	}

	@Test
	public void eachCycleStepsToItsNextDueDate() {
		// default dates (today to a year on, bills added on their due date)
		String[] cycles = ctx.getResources().getStringArray(R.array.repeat_array);
		// Expected nextdue for each repeat_array position in order: daily, 7, 14 and 28 days, then
		// 1, 2, 3, 6 and 12 months.
		String[] next = {day(1), day(7), day(14), day(28), months(day(0), 1), months(day(0), 2), months(day(0), 3),
				months(day(0), 6), months(day(0), 12)};
		for (int i = 0; i < next.length; i++) {
			AddBillRecurrent add = Robolectric.buildActivity(AddBillRecurrent.class).setup().get();
			// Each pass uses a fresh AddBillRecurrent, so plan rowIds run 1 to 9 in insertion
			// order.
			pickCycle(add, i);
			fill(add, "1");
			List<String> p = plan("" + (i + 1));
			assertEquals(cycles[i], p.get(0));
			// The cycle name is the failure message, so a failing assertion names the cycle at
			// fault.
			assertEquals(cycles[i], next[i], p.get(5));
			assertEquals(Arrays.asList(day(0) + " 1 UnPaid Expense"), bills("" + (i + 1)));
		}
	}

	@Test
	public void summaryStartMovesPlansOnAndAddsDueBills() {
		DBAdapt db = new DBAdapt(ctx);
		db.openDataBase();
		// a weekly plan set up two weeks ago, with a note holding a colon, and one that has ended
		db.addRecurrent("Home", "Gas", "Weekly", day(-14), "No End", "12", "12", "Gas", "NILL", "Ref: 12", "cate9", "Bill", "USD",
				"Void", "Cash", "Expense", "No", "No", day(-14), day(-14), "stub");
		// The second plan already reads Completed, with an end date of yesterday, so it must gain
		// no bills.
		db.addRecurrent("Home", "Gas", "Weekly", day(-14), day(-1), "12", "12", "Gas", "NILL", "NILL", "cate9", "Bill", "USD",
				"Void", "Cash", "Expense", "Yes", "No", "Completed", day(-21), "stub");
		db.close();
		// On start, Summary catches the weekly plan up: bills at -14, -7 and 0, nextdue moved to
		// +7 and lastdue to today.
		Robolectric.buildActivity(Summary.class).setup();
		assertEquals(Arrays.asList("Weekly", day(7), "No End", "No", "No", day(7), day(0), "Bill", "Expense", "12"), plan("1"));
		assertEquals(Arrays.asList(day(-14) + " 12 UnPaid Expense", day(-7) + " 12 UnPaid Expense", day(0) + " 12 UnPaid Expense"),
				bills("1"));
		// the next start keeps the unpaid bills already made, without doubling them
		Robolectric.buildActivity(Summary.class).setup();
		assertEquals(Arrays.asList(day(-14) + " 12 UnPaid Expense", day(-7) + " 12 UnPaid Expense", day(0) + " 12 UnPaid Expense"),
				bills("1"));
		assertEquals("Completed", plan("2").get(5));
		assertEquals(0, bills("2").size());
	}

	@Test
	public void dailyAndWeeklyPlansKeepTheirLastDateAcrossTheSpringDaylightSavingChange() {
		// The default zone is saved here and restored in finally, so later tests run in the
		// machine's own zone.
		TimeZone zone = TimeZone.getDefault();
		try {
			// New York's clocks go forward on 2026-03-08, a day of 23 hours
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			// as AddBillRecurrent saves a plan with an end date and its bills added now
			new RecurrentUpdating().addRecurrent(ctx, day(0), "Home", "Gas", "Daily", "2026-03-07", "2026-03-07", "2026-03-09", "2026-03-07",
					"1", "1", "Gas", "NILL", "NILL", "cate9", "Bill", "USD", "Void", "Cash", "Expense", "Yes", "Yes", "stub");
			new RecurrentUpdating().addRecurrent(ctx, day(0), "Home", "Gas", "Weekly", "2026-03-01", "2026-03-01", "2026-03-15", "2026-03-01",
					"1", "1", "Gas", "NILL", "NILL", "cate9", "Bill", "USD", "Void", "Cash", "Expense", "Yes", "Yes", "stub");
			// Steps across the 23-hour day must still give consecutive calendar dates for daily
			// and one-week steps for weekly, without drifting a day.
			assertEquals(Arrays.asList("2026-03-07 1 UnPaid Expense", "2026-03-08 1 UnPaid Expense", "2026-03-09 1 UnPaid Expense"), bills("1"));
			assertEquals(Arrays.asList("2026-03-01 1 UnPaid Expense", "2026-03-08 1 UnPaid Expense", "2026-03-15 1 UnPaid Expense"), bills("2"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Adds a plan through AddBillRecurrent and the screens it opens; end null = no end. */
	private void addPlan(boolean income, int cycle, String end, boolean addNow, String amount) {
		AddBillRecurrent add = Robolectric.buildActivity(AddBillRecurrent.class).setup().get();
		if (income) {
			click(add, R.id.addbillrecurrents_Income);
		}
		// A negative cycle keeps the screen's default cycle.
		if (cycle >= 0) {
			pickCycle(add, cycle);
		}
		click(add, R.id.addbillrecurrents_editdate);
		SelectRecurrentDate dates = open(add, SelectRecurrentDate.class);
		if (end == null) {
			click(dates, R.id.selectrecurrentdates_endingoff);
		} else {
			click(dates, R.id.selectrecurrentdates_editendate);
			pickDate(end);
			// Add-now applies only when there is an end date; with no end, bills follow the
			// future-days setting.
			if (addNow) {
				click(dates, R.id.selectrecurrentdates_addnow);
			}
		}
		click(dates, R.id.selectrecurrentdates_save);
		// returnTo depends on the request that open has just stored.
		returnTo(add, dates);
		fill(add, amount);
	}

	private void pickCycle(AddBillRecurrent add, int pos) {
		click(add, R.id.addbillrecurrents_editcycle);
		SelectItemDialogList items = open(add, SelectItemDialogList.class);
		((ListView) items.findViewById(R.id.selectitem_listview)).performItemClick(null, pos, 0);
		// Returns the chosen position to AddBillRecurrent through the stored request.
		returnTo(add, items);
	}

	/** Category, payee and amount as their screens return them, then save. */
	private void fill(AddBillRecurrent add, String amount) {
		click(add, R.id.addbillrecurrents_editcat);
		// Codes 2, 4 and 6 stand for category, payee and amount. reply takes each started intent
		// without building the picker screens.
		reply(add, 2, new Intent().putExtra("SelectedmainCat", "Home").putExtra("SelectedsubCat", "Gas").putExtra("Selectedimg", "cate9"));
		click(add, R.id.addbillrecurrents_editaddpayee);
		reply(add, 4, new Intent().putExtra("Selectedpayee", "Gas"));
		click(add, R.id.addbillrecurrents_editamount);
		reply(add, 6, new Intent().putExtra("Selectedamount", amount));
		click(add, R.id.addbillrecurrent_save);
		assertTrue(add.isFinishing());
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs anything the click posted to the main looper, such as dialogs or results, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickDate(String date) {
		String[] p = date.split("-");
		// The latest dialog must be the DatePickerDialog opened by the click before; its month is
		// zero-based, hence the -1.
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Intent of the last screen started for a result, kept by open so returnTo can pass the result
	 * back under it.
	 */
	private Intent request;

	/** Builds the screen the parent started for a result. */
	private <T extends Activity> T open(Activity parent, Class<T> cls) {
		ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		// Stored so the matching returnTo can hand the result back under the same intent.
		request = r.intent;
		return Robolectric.buildActivity(cls, r.intent).setup().get();
	}

	private <T extends Activity> T start(Activity parent, Class<T> cls) {
		Intent next = shadowOf(parent).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private void returnTo(Activity parent, Activity child) {
		// The child's result code and data are delivered to the parent as if the child had
		// finished.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the screen the parent started for a result as that screen does. */
	private void reply(Activity parent, int resultCode, Intent data) {
		// Consumes the parent's next started-for-result intent and answers it with the given code
		// and data.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, resultCode, data);
	}

	private String str(int id) {
		return ctx.getResources().getString(id);
	}

	private static String fmt(Calendar c) {
		// Zero-padded year, month and day with Locale.US digits, so that string order matches date
		// order in the SQL ORDER BY.
		return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// add rolls the month and year when the offset crosses a boundary.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return fmt(c);
	}

	/** The same day n months on (a day the month lacks runs into the next). */
	private static String months(String from, int n) {
		String[] p = from.split("-");
		Calendar c = Calendar.getInstance();
		// Calendar is lenient here: a month index past 11 moves into the next year, and a missing
		// day spills forward, so the 31st plus one month lands in the month after.
		c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1 + n, Integer.parseInt(p[2]));
		return fmt(c);
	}

	private List<String> plan(String id) {
		// Column order fixes the indexes the tests use: 0 cycle, 5 nextdue, 9 amount.
		return rows("select cycle, startdate, enddate, ending, futureentries, nextdue, lastdue, type, tags, amount from Recurrents where rowId = ?", id);
	}

	private List<String> bills(String recid) {
		// One string per bill, ordered by due date, which sorts by date because fmt zero-pads each
		// part.
		return rows("select billDueOn || ' ' || billAmount || ' ' || PaidMethod || ' ' || billType from Bills where recid = ? order by billDueOn", recid);
	}

	/** Every column of every row, in order. */
	private List<String> rows(String sql, String... args) {
		// Flattens every column of every row into one list through a short-lived read-only
		// connection.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utils.getDBPath(ctx, true), null, SQLiteDatabase.OPEN_READONLY);
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				out.add(c.getString(i));
			}
		}
		c.close();
		db.close();
		return out;
	}

	private void exec(String sql, Object... args) {
		// A writable connection is opened for the single statement and closed straight after.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utils.getDBPath(ctx, true), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}
}
