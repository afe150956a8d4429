/*
 * Tests the main screens against the app's real database file. setUp creates it through DBAdapt,
 * stores USD as the saved currency and sets the rating flag; each test then inserts bills with
 * addBill, builds an activity and reads what its lists, grids and text views show. Dates come from
 * date() and monthOf() relative to today, so the expectations hold on any run day. Amounts are
 * compared against ReturnSettings.getAmountInFormat, so currency formatting stays the app's own.
 * Some screens load through posted work, so idle() drains the main looper before grids or laid-out
 * list rows are read; bill ids are read back with raw SQL.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main tabs, the overview (Summary), the bills calendar (Bills, CalendarAdapter), Search and
 * PieChartMain (issue 3).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private Context cxt;
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() {
		cxt = RuntimeEnvironment.getApplication();
		DBAdapt db = openDb();
		// The home currency as SelectCurrency stores it on first start.
		db.addSavedCurrency("USD", "USD", "0");
		db.close();
		// Summary otherwise asks for a rating at random (about one start in five).
		rs.setRateApplicationToTrue(cxt);
	}

	@Test
	public void tabs_fiveLabelledTabsWithIcons_andBannerForUserWhoHasNotPaid() {
		// The tab host is expected to hold exactly five tabs, each with a label, an icon and the
		// activity its content intent starts.
		TabSample tabs = Robolectric.buildActivity(TabSample.class).setup().get();
		int[] labels = { R.string.overview, R.string.calender, R.string.payees, R.string.recurrents, R.string.settings };
		int[] icons = { R.drawable.tab_overview, R.drawable.tab_bills, R.drawable.tab_payee, R.drawable.tab_recurrent,
				R.drawable.tab_settings };
		Class<?>[] screens = { Summary.class, Bills.class, Payees.class, BillsRecurrentList.class, SettingsActivity.class };
		// Robolectric's TabHost keeps the added tabs in a list of its own, in the order added.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs.getTabHost()), "tabSpecs");
		assertEquals(5, specs.size());
		for (int i = 0; i < 5; i++) {
			// Each spec's shadow exposes the indicator view, which holds the title and icon, and
			// the content intent.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(specs.get(i));
			View tab = spec.getIndicatorAsView();
			assertEquals(cxt.getString(labels[i]), ((TextView) tab.findViewById(R.id.title)).getText().toString());
			ImageView icon = tab.findViewById(R.id.icon);
			// getCreatedFromResId checks which drawable resource the icon was loaded from, not
			// just that an icon exists.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		// Nothing in setUp marks the user as having paid, so the banner must be present and
		// visible.
		View banner = tabs.findViewById(R.id.adView);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void summary_listsUnpaidBillsByGroup_tapOpensBill_addAndSearchOpenScreens() {
		addBill("Expense", "Acme", "Gas", "40", date(-3), "UnPaid");
		addBill("Expense", "Bolt", "Water", "25", date(-2), "Paid");
		addBill("Income", "Job", "Salary", "500", date(7), "UnPaid");
		Summary summary = Robolectric.buildActivity(Summary.class).setup().get();
		ListView list = summary.findViewById(R.id.summary_listview);

		// Four rows: two headers plus the two unpaid bills. Bolt's paid bill is left out.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Overdue (1)", rowText(list, 0, R.id.listview_headername));
		// The Overdue total is -40 because an expense counts as negative; the Upcoming income of
		// 500 counts as positive.
		assertEquals(rs.getAmountInFormat(cxt, -40), rowText(list, 0, R.id.listview_headertotal));
		assertEquals("Acme", rowText(list, 1, R.id.listview_billName));
		assertEquals("Gas", rowText(list, 1, R.id.listview_billtype));
		// Bill amounts are shown with a leading space before the formatted value.
		assertEquals(" " + rs.getAmountInFormat(cxt, 40), rowText(list, 1, R.id.listview_billamount));
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.tvCatimg);
		// The icon name "cate12" that addBill stores maps to the drawable of the same name.
		assertEquals(R.drawable.cate12, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Upcoming (1)", rowText(list, 2, R.id.listview_headername));
		assertEquals(rs.getAmountInFormat(cxt, 500), rowText(list, 2, R.id.listview_headertotal));
		assertEquals("Job", rowText(list, 3, R.id.listview_billName));
		assertEquals(View.GONE, summary.findViewById(R.id.summary_nobills).getVisibility());

		// A header row starts nothing; a bill row opens UpdateBill with that bill's rowId.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(summary).getNextStartedActivity());
		shadowOf(list).performItemClick(3);
		assertOpensBill(summary, billId("Job"));

		summary.findViewById(R.id.summary_add).performClick();
		Intent add = shadowOf(summary).getNextStartedActivity();
		assertEquals(AddBills.class.getName(), add.getComponent().getClassName());
		// Add from the overview passes today's date as "selecteddate".
		assertEquals(date(0), add.getStringExtra("selecteddate"));
		summary.findViewById(R.id.summary_search).performClick();
		assertEquals(Search.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bills_calendarCountsPerDay_dayBills_monthsWithNetTotal_addAndStat() {
		// This month holds 500 of income less expenses of 40 (unpaid) and 25 (paid): 500 - 40 - 25
		// = 435. So the month's net counts paid and unpaid bills alike. Next month holds only the
		// 70 expense.
		String[] now = monthOf(0), next = monthOf(1);
		addBill("Expense", "Acme", "Gas", "40", now[0] + "-10", "UnPaid");
		addBill("Expense", "Bolt", "Water", "25", now[0] + "-10", "Paid");
		addBill("Income", "Job", "Salary", "500", now[0] + "-20", "UnPaid");
		addBill("Expense", "Acme", "Gas", "70", next[0] + "-15", "UnPaid");
		Bills bills = Robolectric.buildActivity(Bills.class).setup().get();
		idle();
		GridView grid = bills.findViewById(R.id.gridview);

		assertEquals(now[1], text(bills, R.id.bills_thismonthname));
		assertEquals(rs.getAmountInFormat(cxt, 435), text(bills, R.id.thismonth_billamount));
		// Badges read "unpaid|paid" as two-digit counts. The 10th has one of each, the 20th only
		// the unpaid income, and the 11th none, so both badges are hidden.
		assertEquals("01|01", badges(grid, now[0] + "-10"));
		assertEquals("01|-", badges(grid, now[0] + "-20"));
		assertEquals("-|-", badges(grid, now[0] + "-11"));

		// CalendarAdapter.dayString holds one yyyy-MM-dd per grid cell, so a date's index in it is
		// its grid position.
		shadowOf(grid).performItemClick(CalendarAdapter.dayString.indexOf(now[0] + "-10"));
		ListView list = bills.findViewById(R.id.bills_listview);
		// A day's list shows paid and unpaid bills alike, in insertion order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Acme", rowText(list, 0, R.id.listview_billName));
		assertEquals("Bolt", rowText(list, 1, R.id.listview_billName));
		shadowOf(list).performItemClick(1);
		assertOpensBill(bills, billId("Bolt"));
		bills.findViewById(R.id.addnewBill).performClick();
		Intent add = shadowOf(bills).getNextStartedActivity();
		assertEquals(AddBills.class.getName(), add.getComponent().getClassName());
		// After a day has been tapped, Add passes that day rather than today.
		assertEquals(now[0] + "-10", add.getStringExtra("selecteddate"));
		bills.findViewById(R.id.bills_stat).performClick();
		assertEquals(PieChartMain.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());

		// Changing month reloads through posted work, hence the idle before reading.
		bills.findViewById(R.id.bills_nextmonth).performClick();
		idle();
		assertEquals(next[1], text(bills, R.id.bills_thismonthname));
		assertEquals(rs.getAmountInFormat(cxt, -70), text(bills, R.id.thismonth_billamount));
		assertEquals("01|-", badges(grid, next[0] + "-15"));
		bills.findViewById(R.id.bills_previousmonth).performClick();
		// Two steps back from next month land on last month, which has no bills, so its net is 0.
		bills.findViewById(R.id.bills_previousmonth).performClick();
		idle();
		assertEquals(monthOf(-1)[1], text(bills, R.id.bills_thismonthname));
		assertEquals(rs.getAmountInFormat(cxt, 0), text(bills, R.id.thismonth_billamount));
	}

	@Test
	@Config(qualifiers = "h900dp")
	public void bills_listModeShowsTheMonthsBillsAndItsFourTotals() {
		String[] now = monthOf(0), next = monthOf(1);
		addBill("Expense", "Acme", "Gas", "40", now[0] + "-10", "UnPaid");
		addBill("Expense", "Bolt", "Water", "25", now[0] + "-10", "Paid");
		addBill("Income", "Job", "Salary", "500", now[0] + "-20", "UnPaid");
		addBill("Income", "Shop", "Refund", "12.5", now[0] + "-21", "Paid");
		addBill("Expense", "Acme", "Gas", "70", next[0] + "-15", "UnPaid");
		Bills bills = Robolectric.buildActivity(Bills.class).setup().get();
		idle();
		ListView list = bills.findViewById(R.id.bills_listview);

		bills.findViewById(R.id.bills_list).performClick();
		assertEquals(View.VISIBLE, bills.findViewById(R.id.summarylayout).getVisibility());
		assertEquals(View.GONE, bills.findViewById(R.id.gridview).getVisibility());
		// List mode shows every bill of the shown month, paid or not, and none of next month's.
		assertEquals("[Acme, Bolt, Job, Shop]", shownRows(list));
		// The four totals split the month by type and status: expense paid 25 and unpaid 40,
		// income paid 12.5 and unpaid 500.
		assertEquals(rs.getAmountInFormat(cxt, 25), text(bills, R.id.summary_expense_paidamount));
		assertEquals(rs.getAmountInFormat(cxt, 40), text(bills, R.id.summary_expense_unpaidamount));
		assertEquals(rs.getAmountInFormat(cxt, 12.5), text(bills, R.id.summary_income_paidamount));
		assertEquals(rs.getAmountInFormat(cxt, 500), text(bills, R.id.summary_income_unpaidamount));
		shadowOf(list).performItemClick(2);
		assertOpensBill(bills, billId("Job"));

		bills.findViewById(R.id.bills_nextmonth).performClick();
		idle();
		assertEquals("[Acme]", shownRows(list));
		assertEquals(rs.getAmountInFormat(cxt, 70), text(bills, R.id.summary_expense_unpaidamount));
		assertEquals(rs.getAmountInFormat(cxt, 0), text(bills, R.id.summary_income_unpaidamount));
		shadowOf(list).performItemClick(0);
		// Acme has two bills, so billId("Acme") could return either one; looking up by the amount
		// 70 picks next month's bill.
		assertOpensBill(bills, query("select rowId from Bills where billAmount = '70'").get(0));
	}

	@Test
	public void search_bySubCategoryOrPayee_tapOpensBill() {
		addBill("Expense", "Acme", "Gas", "40", date(-3), "UnPaid");
		addBill("Expense", "Bolt", "Water", "25", date(-2), "Paid");
		addBill("Income", "Job", "Salary", "500", date(7), "UnPaid");
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		ListView list = search.findViewById(R.id.search_listview);
		// Before anything is typed, the result list is hidden.
		assertEquals(View.GONE, list.getVisibility());

		// The default mode matches subcategories: "wat" finds Water, which belongs to Bolt's bill.
		type(search, "wat");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("[Bolt]", rowTexts(list, R.id.listview_billName));
		assertEquals("Water", rowText(list, 0, R.id.listview_billtype));
		assertEquals(" " + rs.getAmountInFormat(cxt, 25), rowText(list, 0, R.id.listview_billamount));
		// In search results, the status field shows the bill's date in the app's date format.
		assertEquals(rs.getDateInFormat(cxt, date(-2)), rowText(list, 0, R.id.listview_billstatus));
		shadowOf(list).performItemClick(0);
		assertOpensBill(search, billId("Bolt"));

		search.findViewById(R.id.search_byTag).performClick();
		// Switching to search by payee clears the results until new text is typed.
		assertEquals(0, list.getAdapter().getCount());
		type(search, "job");
		assertEquals("[Job]", rowTexts(list, R.id.listview_billName));
		search.findViewById(R.id.search_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void search_matchesEachCommaSeparatedTermInAnyCase_andEmptyTextHidesTheList() {
		addBill("Expense", "Acme", "Gas", "40", date(-3), "UnPaid");
		addBill("Expense", "Bolt", "Water", "25", date(-2), "Paid");
		addBill("Income", "Job", "Salary", "500", date(7), "UnPaid");
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		ListView list = search.findViewById(R.id.search_listview);

		// Terms are split on commas, matched regardless of case, and their results combined: "GA"
		// finds Gas (Acme) and "wat" finds Water (Bolt), shown in insertion order.
		type(search, "GA,wat");
		assertEquals("[Acme, Bolt]", rowTexts(list, R.id.listview_billName));
		type(search, "");
		assertEquals(View.GONE, list.getVisibility());
		search.findViewById(R.id.search_byTag).performClick();
		// By payee, "O" matches Bolt and Job but not Acme.
		type(search, "O");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("[Bolt, Job]", rowTexts(list, R.id.listview_billName));
		type(search, "acme,JOB");
		assertEquals("[Acme, Job]", rowTexts(list, R.id.listview_billName));
		// In payee mode "wat" matches no payee and "x" matches nothing, so the list is empty.
		type(search, "x,wat");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pieChart_monthOfAllIncomeOrExpenseBySubcategory_withLegend_andMonths() {
		String[] now = monthOf(0), next = monthOf(1);
		addBill("Expense", "Acme", "Gas", "40", now[0] + "-10", "UnPaid");
		addBill("Expense", "Bolt", "Water", "30", now[0] + "-11", "Paid");
		addBill("Expense", "Acme", "Gas", "20", now[0] + "-12", "UnPaid");
		addBill("Income", "Job", "Salary", "510", now[0] + "-20", "UnPaid");
		addBill("Income", "Job", "Salary", "52.10", next[0] + "-20", "UnPaid");
		PieChartMain pie = Robolectric.buildActivity(PieChartMain.class).setup().get();
		ListView legend = pie.findViewById(R.id.accounts_piechartlistview);

		assertEquals(now[1], text(pie, R.id.stat_thismonthname));
		// The header total is the net, 510 - 90 = 420. The legend shares are taken of the sum
		// instead: 90 / (90 + 510) = 15.0% and 510 / 600 = 85.0%.
		assertEquals(rs.getAmountInFormat(cxt, 420), text(pie, R.id.stat_totalamount));
		assertEquals("[Expense, Income]", rowTexts(legend, R.id.piechart_name));
		assertEquals(" " + rs.getAmountInFormat(cxt, 90) + " (15.0%) ", rowText(legend, 0, R.id.piechart_amount));
		assertEquals(" " + rs.getAmountInFormat(cxt, 510) + " (85.0%) ", rowText(legend, 1, R.id.piechart_amount));
		LinearLayout chart = pie.findViewById(R.id.pie_container);
		assertEquals(1, chart.getChildCount());
		// The chart is drawn into a bitmap and shown as the container's single ImageView.
		assertTrue(((ImageView) chart.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

		pie.findViewById(R.id.stat_byexpense).performClick();
		assertEquals(rs.getAmountInFormat(cxt, 90), text(pie, R.id.stat_totalamount));
		assertEquals("[Gas, Water]", rowTexts(legend, R.id.piechart_name));
		// By expense, slices group by subcategory: Gas is 40 + 20 = 60, and 60 / 90 gives 66.7% to
		// one decimal.
		assertEquals(" " + rs.getAmountInFormat(cxt, 60) + " (66.7%) ", rowText(legend, 0, R.id.piechart_amount));

		pie.findViewById(R.id.stat_byincome).performClick();
		assertEquals("[Salary]", rowTexts(legend, R.id.piechart_name));
		pie.findViewById(R.id.stat_nextmonth).performClick();
		assertEquals(next[1], text(pie, R.id.stat_thismonthname));
		assertEquals(rs.getAmountInFormat(cxt, 52.1), text(pie, R.id.stat_totalamount));
		assertEquals(" " + rs.getAmountInFormat(cxt, 52.1) + " (100.0%) ", rowText(legend, 0, R.id.piechart_amount));
		pie.findViewById(R.id.stat_previousmonth).performClick();
		pie.findViewById(R.id.stat_previousmonth).performClick();
		// Two steps back from next month reach last month, which has no bills: an empty legend and
		// a total of 0.
		assertEquals(0, legend.getAdapter().getCount());
		assertEquals(rs.getAmountInFormat(cxt, 0), text(pie, R.id.stat_totalamount));
	}

	@Test
	public void overview_groupsOverdueTodayAndNext30Days_netsUnpaidIncomeLessExpense() {
		// The controller is kept so pause() and resume() can make the screen reload after bills
		// are added.
		ActivityController<Summary> ctl = Robolectric.buildActivity(Summary.class).setup();
		Summary summary = ctl.get();
		assertEquals(View.VISIBLE, summary.findViewById(R.id.summary_nobills).getVisibility());
		assertEquals(cxt.getString(R.string.no_upcoming_bills), text(summary, R.id.summary_nobills));

		addBill("Expense", "Old", "Gas", "40", date(-2), "UnPaid");
		addBill("Income", "Refund", "Gas", "100", date(-1), "UnPaid");
		addBill("Expense", "Settled", "Gas", "999", date(-1), "Paid");
		addBill("Expense", "Now", "Gas", "15.5", date(0), "UnPaid");
		addBill("Income", "Soon", "Gas", "300", date(1), "UnPaid");
		addBill("Expense", "Last", "Gas", "50", date(30), "UnPaid");
		addBill("Expense", "Later", "Gas", "777", date(31), "UnPaid");
		addBill("Expense", "PaidAhead", "Gas", "888", date(5), "Paid");
		// The bills were added after setup, so only a reload through pause and resume shows them.
		ctl.pause().resume();

		ListView list = summary.findViewById(R.id.summary_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header rows have a non-empty header name, so each row is recorded either as header
			// plus total or as a bill name.
			String header = rowText(list, i, R.id.listview_headername);
			rows.add(header.length() > 0 ? header + " " + rowText(list, i, R.id.listview_headertotal)
					: rowText(list, i, R.id.listview_billName));
		}
		// Overdue: -40 + 100 = 60, with the paid 999 left out. Today: -15.5. Upcoming: 300 - 50 =
		// 250. The bill 30 days away is included, the one 31 days away is not, and paid bills
		// never appear.
		assertEquals(Arrays.asList(
				"Overdue (2) " + rs.getAmountInFormat(cxt, 60), "Old", "Refund",
				"Today (1) " + rs.getAmountInFormat(cxt, -15.5), "Now",
				"Upcoming (2) " + rs.getAmountInFormat(cxt, 250), "Soon", "Last"), rows);
		assertEquals(View.GONE, summary.findViewById(R.id.summary_nobills).getVisibility());
	}

	@Test
	public void overview_countsWholeCalendarDaysToTheDueDate_acrossDaylightSavingChanges() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// New York observes daylight saving, so some days between the dates are 23 or 25 hours
			// long, while the count must still be whole calendar days. The finally block restores
			// the default zone.
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			Summary summary = Robolectric.buildActivity(Summary.class).setup().get();
			assertEquals("Today", summary.getDaysPast(date(0)));
			assertEquals("Tomorrow", summary.getDaysPast(date(1)));
			assertEquals("1 day(Overdue)", summary.getDaysPast(date(-1)));
			// Over a year each way, so both a spring and an autumn change lie between.
			for (int n = 2; n <= 400; n++) {
				assertEquals(n + " days", summary.getDaysPast(date(n)));
				assertEquals(n + " days(Overdue)", summary.getDaysPast(date(-n)));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void calendar_countsUnpaidAndPaidPerDay_andByStatusDates() {
		String[] now = monthOf(0);
		addBill("Expense", "A", "Gas", "1", now[0] + "-05", "UnPaid");
		addBill("Income", "B", "Gas", "2", now[0] + "-05", "UnPaid");
		addBill("Expense", "C", "Gas", "3", now[0] + "-05", "Paid");
		addBill("Expense", "D", "Gas", "4", now[0] + "-06", "Paid");
		addBill("Expense", "E", "Gas", "5", monthOf(1)[0] + "-06", "UnPaid");
		Bills bills = Robolectric.buildActivity(Bills.class).setup().get();
		idle();
		GridView grid = bills.findViewById(R.id.gridview);
		// The 5th holds two unpaid bills (one expense, one income) and one paid, so income and
		// expense are counted together.
		assertEquals("02|01", badges(grid, now[0] + "-05"));
		assertEquals("-|01", badges(grid, now[0] + "-06"));

		// One date is returned per bill, so repeats are kept, and next month's bill is excluded.
		// The "-31" bound works for shorter months too because yyyy-MM-dd strings compare in date
		// order.
		assertEquals(Arrays.asList(now[0] + "-05", now[0] + "-05"),
				rs.getBillsDatesByStatusBetweenDates(cxt, now[0] + "-01", now[0] + "-31", "UnPaid"));
		assertEquals(Arrays.asList(now[0] + "-05", now[0] + "-06"),
				rs.getBillsDatesByStatusBetweenDates(cxt, now[0] + "-01", now[0] + "-31", "Paid"));
	}

	@Test
	public void calendar_gridStartsOnSundayWithDayOneOnItsWeekday_whateverDayItOpensOn() {
		Calendar open = new GregorianCalendar(2024, Calendar.JANUARY, 1);
		// Opening on every day from 1 Jan 2024 to 31 Dec 2025 covers every month length, including
		// a leap February.
		for (int n = 0; n < 366 + 365; n++, open.add(Calendar.DATE, 1)) {
			Calendar month = (Calendar) open.clone();
			// The static Bills.month is set to the same calendar object the adapter gets.
			Bills.month = month;
			CalendarAdapter adapter = new CalendarAdapter(cxt, month);
			// Forward through the months as Bills' next button does.
			for (int step = 0; step < 3; step++) {
				// first is cloned after the adapter has seen the calendar. Day one sits at index
				// DAY_OF_WEEK - 1, with Sunday at index 0. For example, 1 March 2024 is a Friday
				// (6), so it sits at index 5, and the grid starts 5 days earlier on 25 February.
				Calendar first = (Calendar) month.clone();
				String label = "opened " + String.format("%tF", open) + ", showing " + String.format("%tF", first);
				List<String> days = CalendarAdapter.dayString;
				assertEquals(label, String.format("%tF", first), days.get(first.get(Calendar.DAY_OF_WEEK) - 1));
				Calendar cell = (Calendar) first.clone();
				cell.add(Calendar.DATE, 1 - first.get(Calendar.DAY_OF_WEEK));
				assertEquals(label, String.format("%tF", cell), days.get(0));
				// The grid always holds whole weeks.
				assertEquals(label, 0, days.size() % 7);
				month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
				adapter.refreshDays();
			}
		}
	}

	private void assertOpensBill(Activity from, String billId) {
		// The bill screen gets the rowId as a string under "billid".
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), open.getComponent().getClassName());
		assertEquals(billId, open.getStringExtra("billid"));
	}

	/** The grid cell's badges for that day, "unpaid|paid", "-" where a badge is hidden. */
	private static String badges(GridView grid, String day) {
		// The cell is built fresh through the adapter, so its badges reflect the data rather than
		// any laid-out state.
		int position = CalendarAdapter.dayString.indexOf(day);
		View cell = grid.getAdapter().getView(position, null, grid);
		TextView unpaid = cell.findViewById(R.id.unpaid), paid = cell.findViewById(R.id.paid);
		return (unpaid.getVisibility() == View.VISIBLE ? unpaid.getText() : "-") + "|"
				+ (paid.getVisibility() == View.VISIBLE ? paid.getText() : "-");
	}

	private static void type(Activity search, String text) {
		((EditText) search.findViewById(R.id.search_edittext)).setText(text);
	}

	/** yyyy-MM-dd of today plus offset days. */
	private String date(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// %tF gives yyyy-MM-dd, the same form addBill stores, so dates compare as plain strings.
		return String.format("%tF", c);
	}

	/** { "yyyy-MM", "MonthName,yyyy" } of this month plus offset. */
	private String[] monthOf(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		// The names are indexed by Calendar.MONTH, which is 0 for January, and joined as
		// "Name,yyyy" to match the month header text.
		String[] names = cxt.getResources().getStringArray(R.array.monthnames_array);
		return new String[] { String.format("%tY-%<tm", c), names[c.get(Calendar.MONTH)] + "," + c.get(Calendar.YEAR) };
	}

	private void addBill(String type, String payee, String subCategory, String amount, String date, String status) {
		DBAdapt db = openDb();
		// Every bill gets category "Home" and icon "cate12"; the other fixed arguments are the
		// same for all bills, and amount and date are stored as text.
		db.addBill(type, payee, "Home", subCategory, "cate12", amount, date, status, "NILL", "stub", "NILL", "0");
		db.close();
	}

	private String billId(String payee) {
		// Takes the first matching rowId, so it is only unambiguous when the payee has a single
		// bill.
		return query("select rowId from Bills where payee = ?", payee).get(0);
	}

	private DBAdapt openDb() {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (Exception e) {
			// createDataBase throws a checked exception; wrapping it lets setUp and addBill call
			// openDb without declaring it.
			throw new RuntimeException(e);
		}
		db.openDataBase();
		return db;
	}

	private List<String> query(String sql, String... args) {
		// Opens the file read-only and apart from DBAdapt; args fill the "?" placeholders, and
		// only column 0 is collected, as text.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utils.getDBPath(cxt, true), null,
				SQLiteDatabase.OPEN_READONLY);
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(AdapterView<?> list, int position, int id) {
		// Builds the row through the adapter, so this works whether or not the list has been laid
		// out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String rowTexts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(rowText(list, i, id));
		return out.toString();
	}

	/** The bill names of the rows the list shows, once it has been laid out. */
	private static String shownRows(ListView list) {
		// Unlike rowText, this reads the list's laid-out children, so only rows actually on screen
		// count, and the looper is drained first.
		idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.listview_billName)).getText().toString());
		return out.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
