/*
 * Drives the payee screens under Robolectric against the app's real SQLite database, checking both
 * what each screen shows and the rows it leaves in the Payees, Bills and Recurrents tables. Each
 * test seeds data through DBAdapt, or by typing into the screens. It builds each activity from an
 * Intent carrying the extras that screen reads, clicks views, and then inspects started intents,
 * toasts, result codes and table rows. The query helper opens its own read-only connection after
 * every DBAdapt handle is closed, so assertions see only what was committed. setUp must run before
 * anything else, because it creates the database and stores the USD home currency row.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Payees: the Payees tab, AddPayee, PayeeDetails, UpdatePayee and the PayeesList picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PayeesTest {

	/**
	 * Application context from Robolectric, used both to open the database and to resolve string
	 * and array resources, so expected texts come from the same resources the screens use.
	 */
	private Context cxt;
	/**
	 * Formats expected amounts and pads month numbers through the app's own ReturnSettings, so no
	 * assertion hardcodes a currency or number format.
	 */
	private final ReturnSettings rs = new ReturnSettings();

	@Before
	public void setUp() throws Exception {
		cxt = RuntimeEnvironment.getApplication();
		// openDb calls createDataBase before opening, so this is where the database file comes
		// into being for each test.
		DBAdapt db = openDb();
		// The home currency as SelectCurrency stores it on first start.
		db.addSavedCurrency("USD", "USD", "0");
		db.close();
	}

	@Test
	public void payeesTab_listsPayees_addOpensAddPayee_tapOpensDetails() {
		ActivityController<Payees> ctl = Robolectric.buildActivity(Payees.class).setup();
		Payees payees = ctl.get();
		// With no payees the empty-state view is visible; once a row exists it must switch to
		// GONE.
		assertEquals(View.VISIBLE, payees.findViewById(R.id.payee_nopayees).getVisibility());

		payees.findViewById(R.id.addnewPayee).performClick();
		Intent add = shadowOf(payees).getNextStartedActivity();
		assertEquals(AddPayee.class.getName(), add.getComponent().getClassName());
		// The intent Payees started is passed straight into the new AddPayee, so any extras Payees
		// put on it still reach that screen.
		addThroughScreen(add, "Acme");
		// The add happened in another activity, so the list is checked only after a pause and
		// resume, which is where Payees is expected to re-read the table.
		ctl.pause().resume();

		ListView list = payees.findViewById(R.id.payees_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Acme", rowText(list, 0, R.id.listview_payeeName));
		assertEquals(View.GONE, payees.findViewById(R.id.payee_nopayees).getVisibility());

		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(payees).getNextStartedActivity();
		assertEquals(PayeeDetails.class.getName(), details.getComponent().getClassName());
		// Each payeeRows entry starts with the rowId, so splitting on the escaped pipe and taking
		// field 0 gives the id; for example "1|Acme|NILL|555|NILL|NILL|Payee" gives "1".
		assertEquals(payeeRows().get(0).split("\\|")[0], details.getStringExtra("rowId"));
		assertEquals("Acme", details.getStringExtra("payeeName"));
	}

	@Test
	public void addPayee_savesOneRowWithNillForEmptyBoxes_andCallDials() {
		AddPayee add = Robolectric.buildActivity(AddPayee.class).setup().get();
		type(add, R.id.addpayee_editpayeename, "Acme");
		type(add, R.id.addpayee_editphnumber, "555123");

		// Call dials whatever is in the phone box as a tel: URI, before anything is saved.
		add.findViewById(R.id.addpayee_call).performClick();
		Intent dial = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555123", dial.getDataString());

		add.findViewById(R.id.addpayee_save).performClick();
		List<String> rows = payeeRows();
		assertEquals(1, rows.size());
		// Empty account, website and notes boxes are stored as the literal NILL, and the type
		// column as Payee. endsWith skips the rowId, whose value is not fixed.
		assertTrue(rows.get(0).endsWith("|Acme|NILL|555123|NILL|NILL|Payee"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void payeeDetails_listsMonthBillsNewestFirst_movesMonths_opensBillAndEdit() {
		String acme = seedPayee("Acme");
		seedPayee("Bolt");
		// Each array holds { yyyy-MM, display name }, for this month and the next; bill dates are
		// built by appending "-dd".
		String[] now = monthOf(0), next = monthOf(1);
		addBill("Expense", "Acme", "40", now[0] + "-10");
		addBill("Income", "Acme", "500", now[0] + "-20");
		addBill("Expense", "Acme", "70", next[0] + "-15");
		// Bolt's bill falls in the same month, so that the list is shown to filter by payee as
		// well as by month.
		addBill("Expense", "Bolt", "1000", now[0] + "-12");

		PayeeDetails details = openDetails(acme, "Acme");
		ListView list = details.findViewById(R.id.payeedetails_listview);
		assertEquals(now[1], text(details, R.id.payeedetails_MonthName));
		// Only Acme's two bills for this month appear: 500, due on the 20th, comes before 40, due
		// on the 10th, so the newest due date is first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(rs.getAmountInFormat(cxt, 500), rowText(list, 0, R.id.listview_billamount));
		assertEquals(rs.getAmountInFormat(cxt, 40), rowText(list, 1, R.id.listview_billamount));
		assertEquals("Acme", rowText(list, 0, R.id.listview_billName));

		details.findViewById(R.id.payeedetails_nextmonth).performClick();
		assertEquals(next[1], text(details, R.id.payeedetails_MonthName));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(rs.getAmountInFormat(cxt, 70), rowText(list, 0, R.id.listview_billamount));
		// The total nets income against expense: the single 70 expense in that month gives -70.
		assertEquals(rs.getAmountInFormat(cxt, -70), text(details, R.id.payeedetails_totalamount));

		details.findViewById(R.id.payeedetails_prevmonth).performClick();
		// Two steps back from next month reach the previous month, which has no bills, so the list
		// is empty and the empty view is shown.
		details.findViewById(R.id.payeedetails_prevmonth).performClick();
		assertEquals(monthOf(-1)[1], text(details, R.id.payeedetails_MonthName));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, details.findViewById(R.id.payeedetails_nopayeedetails).getVisibility());

		// One step forward returns to this month, where item 0 is the income due on the 20th; its
		// rowId must travel as the billid extra.
		details.findViewById(R.id.payeedetails_nextmonth).performClick();
		shadowOf(list).performItemClick(0);
		Intent bill = shadowOf(details).getNextStartedActivity();
		assertEquals(UpdateBill.class.getName(), bill.getComponent().getClassName());
		assertEquals(query("select rowId from Bills where billDueOn = ?", now[0] + "-20").get(0),
				bill.getStringExtra("billid"));

		details.findViewById(R.id.payeedetails_edit).performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(UpdatePayee.class.getName(), edit.getComponent().getClassName());
		assertEquals(acme, edit.getStringExtra("rowid"));
		// Opening the edit screen also finishes PayeeDetails.
		assertTrue(details.isFinishing());
	}

	@Test
	public void payeeDetails_totalNetsOnlyThatPayeesBills() {
		String acme = seedPayee("Acme");
		String bolt = seedPayee("Bolt");
		String month = monthOf(0)[0];
		addBill("Income", "Acme", "500", month + "-05");
		addBill("Expense", "Acme", "40", month + "-06");
		addBill("Expense", "Bolt", "1000", month + "-07");

		// Acme: 500 income minus 40 expense = 460. Bolt's 1000 expense counts only on Bolt's own
		// screen, where it gives -1000.
		assertEquals(rs.getAmountInFormat(cxt, 460),
				text(openDetails(acme, "Acme"), R.id.payeedetails_totalamount));
		assertEquals(rs.getAmountInFormat(cxt, -1000),
				text(openDetails(bolt, "Bolt"), R.id.payeedetails_totalamount));
	}

	@Test
	public void updatePayee_showsRow_callDials_saveRenamesInBillsAndRecurrents() {
		String acme = seedPayee("Acme");
		addBill("Expense", "Acme", "40", monthOf(0)[0] + "-10");
		addBill("Expense", "Bolt", "90", monthOf(0)[0] + "-11");
		DBAdapt db = openDb();
		// This recurring plan names Acme as its payee, so the rename can be checked in Recurrents
		// as well as in Bills.
		db.addRecurrent("Home", "Gas", "Monthly", "2020-01-01", "NILL", "40", "0", "Acme", "NILL",
				"NILL", "cate1", "Expense", "USD", "UnPaid", "NILL", "NILL", "No", "0", "NILL", "NILL", "USD");
		db.close();

		UpdatePayee update = openUpdate(acme);
		assertEquals("Acme", text(update, R.id.updatepayee_editpayeename));
		// An account number stored as NILL shows as an empty box, while the seeded phone 555 shows
		// as stored.
		assertEquals("", text(update, R.id.updatepayee_editacctnumber));
		assertEquals("555", text(update, R.id.updatepayee_editphnumber));

		update.findViewById(R.id.updatepayee_call).performClick();
		Intent dial = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555", dial.getDataString());

		type(update, R.id.updatepayee_editpayeename, "Acme Power");
		// Clearing the phone box checks that a blank value is written back as NILL.
		type(update, R.id.updatepayee_editphnumber, "");
		type(update, R.id.updatepayee_editwebsite, "acme.example");
		update.findViewById(R.id.updatepayee_save).performClick();

		// The same rowId keeps the new name and website, and the blanked phone becomes NILL.
		assertEquals(acme + "|Acme Power|NILL|NILL|acme.example|NILL|Payee", payeeRows().get(0));
		// Only bills whose payee matched the old name are renamed; Bolt's bill keeps its payee.
		assertEquals("[Acme Power, Bolt]", query("select payee from Bills order by rowId").toString());
		assertEquals("[Acme Power]", query("select payee from Recurrents").toString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void updatePayee_showsAndKeepsFieldsThatHoldAColon() {
		DBAdapt db = openDb();
		// Account, website and notes values holding colons must come back whole in the boxes, and
		// must survive a save unchanged.
		db.addPayee("Acme", "NL:01", "555", "http://acme.example", "Payee", "Mon: 9-5");
		db.close();
		String acme = query("select rowId from Payees where payeeName = ?", "Acme").get(0);
		UpdatePayee update = openUpdate(acme);
		assertEquals("NL:01", text(update, R.id.updatepayee_editacctnumber));
		assertEquals("http://acme.example", text(update, R.id.updatepayee_editwebsite));
		assertEquals("Mon: 9-5", text(update, R.id.updatepayee_editnotes));
		update.findViewById(R.id.updatepayee_save).performClick();
		assertEquals(acme + "|Acme|NL:01|555|http://acme.example|Mon: 9-5|Payee", payeeRows().get(0));
	}

	@Test
	public void updatePayee_deletesOnlyAfterDialogSaysYes() {
		seedPayee("Acme");
		String bolt = seedPayee("Bolt");
		UpdatePayee update = openUpdate(bolt);

		// Answering no deletes nothing and shows the cancel toast.
		answerDelete(update, R.id.dialog_no);
		assertEquals(2, payeeRows().size());
		assertEquals(cxt.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());

		// Answering yes removes only the Bolt row; UpdatePayee then starts Payees and finishes.
		answerDelete(update, R.id.dialog_yes);
		assertEquals(1, payeeRows().size());
		assertTrue(payeeRows().get(0).contains("|Acme|"));
		assertEquals(Payees.class.getName(),
				shadowOf(update).getNextStartedActivity().getComponent().getClassName());
		assertTrue(update.isFinishing());
	}

	@Test
	public void payeesList_returnsPickedPayeeAsResult4_andAddsFromThere() {
		seedPayee("Acme");
		ActivityController<PayeesList> ctl = Robolectric.buildActivity(PayeesList.class).setup();
		PayeesList picker = ctl.get();

		picker.findViewById(R.id.payeelist_addpayee).performClick();
		Intent add = shadowOf(picker).getNextStartedActivity();
		assertEquals(AddPayee.class.getName(), add.getComponent().getClassName());
		addThroughScreen(add, "Bolt");
		ctl.pause().resume();

		ListView list = picker.findViewById(R.id.payee_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bolt", rowText(list, 1, R.id.listview_payeeName));
		// Bolt was added after Acme, so it sits at position 1. Tapping it must set result code 4,
		// with the name in the Selectedpayee extra, and finish the picker.
		shadowOf(list).performItemClick(1);
		assertEquals(4, shadowOf(picker).getResultCode());
		assertEquals("Bolt", shadowOf(picker).getResultIntent().getStringExtra("Selectedpayee"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void emptyNameAndEmptyPhoneAreRefused() {
		String refused = cxt.getString(R.string.fillallfields);
		AddPayee add = Robolectric.buildActivity(AddPayee.class).setup().get();
		// With an empty phone box, Call starts no activity at all.
		add.findViewById(R.id.addpayee_call).performClick();
		assertNull(shadowOf(add).getNextStartedActivity());
		add.findViewById(R.id.addpayee_save).performClick();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertEquals(0, payeeRows().size());
		assertFalse(add.isFinishing());

		String acme = seedPayee("Acme");
		// Cleared so the next toast check cannot pass on the toast AddPayee already showed.
		ShadowToast.reset();
		UpdatePayee update = openUpdate(acme);
		type(update, R.id.updatepayee_editpayeename, "");
		update.findViewById(R.id.updatepayee_save).performClick();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertTrue(payeeRows().get(0).contains("|Acme|"));
		// An emptied name is refused on update too: the toast shows, the stored name stays Acme
		// and the screen stays open.
		assertFalse(update.isFinishing());
	}

	/**
	 * Builds AddPayee from the intent the caller started, types only a name and saves, so every
	 * other box is stored as empty.
	 */
	private void addThroughScreen(Intent intent, String name) {
		AddPayee add = Robolectric.buildActivity(AddPayee.class, intent).setup().get();
		type(add, R.id.addpayee_editpayeename, name);
		add.findViewById(R.id.addpayee_save).performClick();
	}

	/**
	 * DialogBox is built from the exact intent UpdatePayee started for a result. Its result code
	 * and data are then handed back through receiveResult, keyed on that same intent, so
	 * UpdatePayee receives whatever the pressed button returned.
	 */
	private void answerDelete(UpdatePayee update, int button) {
		update.findViewById(R.id.deletepayee).performClick();
		IntentForResult ask = shadowOf(update).getNextStartedActivityForResult();
		Activity dialog = Robolectric.buildActivity(DialogBox.class, ask.intent).setup().get();
		dialog.findViewById(button).performClick();
		shadowOf(update).receiveResult(ask.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	/**
	 * Extra names are case sensitive: PayeeDetails reads rowId and payeeName here, while
	 * openUpdate passes rowid.
	 */
	private PayeeDetails openDetails(String rowId, String name) {
		Intent intent = new Intent(cxt, PayeeDetails.class);
		intent.putExtra("rowId", rowId);
		intent.putExtra("payeeName", name);
		intent.putExtra("payeeType", "payee");
		return Robolectric.buildActivity(PayeeDetails.class, intent).setup().get();
	}

	private UpdatePayee openUpdate(String rowId) {
		Intent intent = new Intent(cxt, UpdatePayee.class);
		intent.putExtra("rowid", rowId);
		return Robolectric.buildActivity(UpdatePayee.class, intent).setup().get();
	}

	/** { "yyyy-MM", "MonthName-yyyy" } of this month plus offset. */
	private String[] monthOf(int offset) {
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before adding months, so that a 31st plus one month cannot run past
		// a shorter month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		int m = c.get(Calendar.MONTH), y = c.get(Calendar.YEAR);
		String[] names = cxt.getResources().getStringArray(R.array.monthnames_array);
		// Calendar months are zero-based: m + 1 gives the month number, while names[m] indexes the
		// month-name array directly.
		return new String[] { y + "-" + rs.checkNumber(m + 1), names[m] + "-" + y };
	}

	private String seedPayee(String name) {
		DBAdapt db = openDb();
		// Stores phone 555 and NILL elsewhere. The id is looked up by name, so names must be
		// unique within a test.
		db.addPayee(name, "NILL", "555", "NILL", "Payee", "NILL");
		db.close();
		return query("select rowId from Payees where payeeName = ?", name).get(0);
	}

	private void addBill(String type, String payee, String amount, String date) {
		DBAdapt db = openDb();
		// Every bill shares the same category, status and other fields, so tests differ only in
		// type, payee, amount and due date.
		db.addBill(type, payee, "Home", "Gas", "cate1", amount, date, "UnPaid", "NILL", "stub", "NILL", "0");
		db.close();
	}

	private DBAdapt openDb() {
		DBAdapt db = new DBAdapt(cxt);
		try {
			// createDataBase throws a checked exception; it is wrapped so that helpers and tests
			// need not declare it.
			db.createDataBase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		db.openDataBase();
		return db;
	}

	private List<String> payeeRows() {
		// Joins all columns with pipes, ordered by rowId, so a whole row can be compared as one
		// string.
		return query("select rowId||'|'||payeeName||'|'||accountNumber||'|'||phoneNumber||'|'||website"
				+ "||'|'||notes||'|'||payeetype from Payees order by rowId");
	}

	private List<String> query(String sql, String... args) {
		// A fresh read-only connection is opened and closed on each call, and only column 0 of
		// each row is collected.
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

	private static String rowText(ListView list, int position, int id) {
		// Asks the adapter for a new view for the position instead of a ListView child, so it
		// works without any layout pass.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only sets the text; the screens are expected to read their boxes when the button is clicked.
	 */
	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}
}
