/*
 * Drives SettingsActivity under Robolectric and checks each choice two ways: against the
 * SavedCurrency table, and against the screens, alarms, notifications and dialogs that follow from
 * it. The helpers read and write that table directly, opening a fresh SQLiteDatabase per call.
 * Each test builds its own activity with settings(), changes a spinner or clicks a view, idles the
 * main looper so posted work runs, then asserts on stored rows or Robolectric shadows. Bills go in
 * through bill() with due dates from day(), so they stay relative to today. tearDown undoes the
 * two static changes some tests make: the billing flag and SDK_INT.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private Context cxt;
	/**
	 * Captured when the test instance is made, before any test overrides SDK_INT, so tearDown can
	 * put the runner's own level back.
	 */
	private final int sdk = Build.VERSION.SDK_INT;

	@Before
	public void setUp() {
		cxt = RuntimeEnvironment.getApplication();
		// the home currency as SelectCurrency stores it on a first start
		exec("update SavedCurrency set SavedcurrencyName='USD', savedcurrency='USD' where rowid=1");
	}

	@After
	public void tearDown() {
		// Both values are static; resetting them keeps a paid state or the API 29 override from
		// reaching later tests.
		BillingStandIn.setPurchased(false);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	@Test
	public void formatChoicesAreStoredAndShownOnOtherScreens() {
		SettingsActivity s = settings();
		// Position of EUR in the same code list the currency spinner shows, so the test doesn't
		// depend on where EUR sits in that list.
		choose(s.findViewById(R.id.settings_currency), Arrays.asList(new ReturnSettings().getCurrencyCodesArray(cxt)).indexOf("EUR"));
		choose(s.findViewById(R.id.settings_amountformat), 4);
		choose(s.findViewById(R.id.settings_dateformat), 8);
		choose(s.findViewById(R.id.settings_futurebillsdays), 5);
		// Each choice lands in its own SavedCurrency row: 1 currency, 3 amount format, 4 date
		// format, 8 future bills days. For the format spinners the stored value is the chosen
		// index as text.
		assertEquals("EUR", saved(1));
		assertEquals("4", saved(3));
		assertEquals("8", saved(4));
		assertEquals("5", saved(8));

		String date = day(3);
		// The new row id is passed as text under billid.
		Intent i = new Intent(cxt, UpdateBill.class).putExtra("billid", bill("Rent", "1234.5", date, "UnPaid") + "");
		Activity u = Robolectric.buildActivity(UpdateBill.class, i).setup().get();
		String[] p = date.split("-");
		// Amount format 4 is "(1,234.50) $": a positive amount shows without brackets, with the
		// euro symbol after the number.
		assertEquals("1,234.50 €", text(u, R.id.updatebills_editamount));
		// Date format 8 is the ninth entry of the list in the next test, day/month/year with
		// slashes, so the text starts with the due date's parts reversed and a space.
		assertTrue(text(u, R.id.updatebills_editdate).startsWith(p[2] + "/" + p[1] + "/" + p[0] + " "));
	}

	@Test
	public void settingsShowEachAmountAndDateFormatCode() {
		SettingsActivity s = settings();
		// Expected entries in spinner order; the index of each entry is the code saved for it, so
		// the order matters as much as the text.
		String[] amounts = {"$ (1,234.50)", "$ (-1,234.50)", "$ -1,234.50", "-$ 1,234.50", "(1,234.50) $",
				"(-1,234.50)  $", "-1,234.50 $"};
		String[] dates = {"31 December, 2000", "December 31, 2000", "2000, December 31", "2000, 31 December",
				"31-12-2000", "12-31-2000", "2000-12-31", "2000-31-12", "31/12/2000", "12/31/2000", "2000/12/31",
				"2000/31/12", "December 31, 2000"};
		assertArrayEquals(amounts, items(s.findViewById(R.id.settings_amountformat)));
		assertArrayEquals(dates, items(s.findViewById(R.id.settings_dateformat)));
	}

	@Test
	public void reminderDaysAndTimeSetTheAlarmAndSchedulerRearmsIt() {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity s = c.get();
		// Reminder days are stored in row 6.
		choose(s.findViewById(R.id.settings_reminderdays), 3);
		assertEquals("3", saved(6));

		s.findViewById(R.id.settings_remindertime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 7:05 in 24-hour form; the label must show it as 7:05 AM.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so the looper must run before the label and the
		// alarm are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7:05 AM", text(s, R.id.settings_remindertime));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// at(7, 5) is the next 7:05 from now, so this holds whether the test runs before or after
		// 7:05.
		assertEquals(at(7, 5), alarm.getTriggerAtMs());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		c.pause().stop().destroy();
		// Clears any toast from the first activity, so the check below sees only what the
		// background start shows.
		ShadowToast.reset();
		// With AUTOMATIC_SCHEDULE_KEY the activity acts as a scheduler: it must finish right after
		// create, re-arm the same 7:05 alarm from the stored setting and show no toast.
		Intent i = new Intent(cxt, SettingsActivity.class).putExtra(SettingsActivity.AUTOMATIC_SCHEDULE_KEY, true);
		SettingsActivity bg = Robolectric.buildActivity(SettingsActivity.class, i).create().get();
		assertTrue(bg.isFinishing());
		assertEquals(at(7, 5), alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void alarmNotifiesEachDueUnpaidBillAndTapOpensTabSample() {
		// With reminder index 3, bills due up to two days ahead are notified (see the next test).
		// Rent at +2 and the overdue Gas are; Phone is paid and Water at +3 is one day too far.
		bill("Rent", "50", day(2), "UnPaid");
		bill("Gas", "20", day(-1), "UnPaid");
		bill("Phone", "30", day(1), "Paid");
		bill("Water", "10", day(3), "UnPaid");
		SettingsActivity s = settings();
		choose(s.findViewById(R.id.settings_reminderdays), 3);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE));
		// Fires the alarm that the spinner change armed, whose operation targets AlarmReceiver;
		// peek leaves it in the schedule.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(TabSample.class.getName(), tap.getComponent().getClassName());
		}
		// Notification order isn't fixed, so the texts are sorted. Each reads
		// payee/amount(type)/due date, with the date as shown() writes it.
		Collections.sort(texts);
		assertEquals(Arrays.asList("Gas/20(Expense)/" + shown(day(-1)), "Rent/50(Expense)/" + shown(day(2))), texts);
	}

	@Test
	public void reminderIndexNNotifiesBillsDueWithinNMinusOneDays() {
		// One unpaid bill per day, due today up to seven days ahead.
		for (int d = 0; d < 8; d++)
			bill("B" + d, "1", day(d), "UnPaid");
		SettingsActivity s = settings();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
		// Index n should notify the n bills due 0 to n-1 days ahead: index 3 gives B0, B1 and B2,
		// and index 0 gives none. cancelAll resets the count for the next round.
		for (int n = 7; n >= 0; n--) {
			choose(s.findViewById(R.id.settings_reminderdays), n);
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("index " + n, n, shadowOf(nm).size());
			nm.cancelAll();
		}
	}

	@Test
	public void enablePasswordAndBackupOfferTheFullVersionToAnUnpaidUser() {
		// The same offer runs for both views. A fresh activity per view keeps their
		// started-activity queues apart.
		for (int id : new int[]{R.id.settings_enablepassword, R.id.settings_createbackup}) {
			SettingsActivity s = settings();
			s.findViewById(id).performClick();
			Intent offer = shadowOf(s).getNextStartedActivityForResult().intent;
			assertEquals(DialogBox.class.getName(), offer.getComponent().getClassName());
			assertEquals(cxt.getString(R.string.upgrade_fullversion), offer.getStringExtra("title"));
			// Replays the dialog's Yes result into SettingsActivity, which must then start the
			// purchase screen.
			answerYes(s, offer);
			assertEquals(InAppPurchase.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void setPasswordNeedsTheSameCodeTwiceAndLauncherFollowsIt() {
		SetPassword sp = Robolectric.buildActivity(SetPassword.class).setup().get();
		GridView keys = sp.findViewById(R.id.psswdButtons);
		// Idles so the grid's children are in place before type() looks them up by index.
		shadowOf(Looper.getMainLooper()).idle();
		type(keys, "1234");
		type(keys, "1235");
		// A second entry that differs leaves no password stored; "NILL" is what getPassword
		// returns when none is set.
		assertEquals(cxt.getString(R.string.password_notmatch), ShadowToast.getTextOfLatestToast());
		assertEquals("NILL", new ReturnSettings().getPassword(cxt));
		// After the mismatch the first code still stands, so one more 1234 confirms it and the
		// screen finishes.
		type(keys, "1234");
		assertEquals("1234", new ReturnSettings().getPassword(cxt));
		assertTrue(sp.isFinishing());

		// With a password set, Login hands on to Password; once it is cleared from settings, it
		// goes to TabSample.
		assertEquals(Password.class.getName(), launched());
		settings().findViewById(R.id.settings_disablepassword).performClick();
		assertEquals("NILL", new ReturnSettings().getPassword(cxt));
		assertEquals(TabSample.class.getName(), launched());
	}

	@Test
	public void backupWritesTheDatabaseToThePickedDocument() throws Exception {
		becomePaid();
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_createbackup).performClick();
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
		File out = new File(cxt.getCacheDir(), "picked.db");
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
		// The picked file must be a byte-for-byte copy of the live database file.
		assertArrayEquals(Files.readAllBytes(new File(Utils.getDBPath(cxt, true)).toPath()), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void restoreCopiesThePickedFileOverTheDatabase() throws Exception {
		File saved = new File(cxt.getCacheDir(), "saved.db");
		// Snapshot taken before Rent is added, so restoring it must leave no bills.
		Files.copy(new File(Utils.getDBPath(cxt, true)).toPath(), saved.toPath());
		bill("Rent", "50", day(0), "UnPaid");
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_restorebackup).performClick();
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
		assertEquals(0, count("select * from Bills"));
	}

	@Test
	public void belowApi30BackupGoesToTheFolderRestoreReadsAndAsksBeforeOverwriting() {
		becomePaid();
		// API 29 makes the folder-based path run instead of the document pickers; tearDown
		// restores the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
		shadowOf((Application) cxt).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_createbackup).performClick();
		// With no backup yet, the file is written straight away under the external dir.
		assertTrue(new File(Utils.getExternalDir(cxt), "BillsManager/Database/bills.db").exists());

		bill("Rent", "50", day(0), "UnPaid");
		s.findViewById(R.id.settings_createbackup).performClick();
		// The second backup finds the file there and asks first through DialogBox; Yes overwrites
		// it with the database that now holds Rent.
		Intent ask = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(cxt.getString(R.string.backupmessage_title), ask.getStringExtra("title"));
		assertEquals(cxt.getString(R.string.confirm_message), ask.getStringExtra("message"));
		answerYes(s, ask);

		exec("delete from Bills");
		s.findViewById(R.id.settings_restorebackup).performClick();
		// Restore reads that folder file without a picker, which brings Rent back.
		assertEquals(1, count("select * from Bills where payee='Rent'"));
	}

	@Test
	public void rateUsOpensTheStorePageAndIsRecorded() {
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_rateus).performClick();
		Intent store = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.galbenex.billsmanagerfree", store.getDataString());
		// Opening the store page also records that the user rated the app.
		assertTrue(new ReturnSettings().getRateApplication(cxt));
	}

	private SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * setSelection's listener work is posted, so the looper is idled before the caller checks
	 * stored values.
	 */
	private void choose(Spinner sp, int pos) {
		sp.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[] items(Spinner sp) {
		String[] r = new String[sp.getAdapter().getCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = (String) sp.getAdapter().getItem(i);
		return r;
	}

	/**
	 * Maps digits to grid children: '1'–'9' to 0–8 and '0' to 10, so "1204" clicks 0, 1, 10, 3.
	 * Child 9 is clicked before the digits and child 11 after them.
	 */
	private void type(GridView keys, String code) {
		keys.getChildAt(9).performClick();
		for (char ch : code.toCharArray())
			keys.getChildAt(ch == '0' ? 10 : ch - '1').performClick();
		keys.getChildAt(11).performClick();
	}

	/**
	 * Runs DialogBox with the intent the caller received, clicks Yes, then hands its result code
	 * and data back to from as if DialogBox had returned, so from's result handling runs.
	 */
	private void answerYes(Activity from, Intent dialogIntent) {
		Activity d = Robolectric.buildActivity(DialogBox.class, dialogIntent).setup().get();
		d.findViewById(R.id.dialog_yes).performClick();
		ShadowActivity sd = shadowOf(d);
		shadowOf(from).receiveResult(dialogIntent, sd.getResultCode(), sd.getResultIntent());
	}

	/**
	 * Sets BillingStandIn to paid, then buys through InAppPurchase, so the purchase goes through
	 * the app's own purchase screen.
	 */
	private void becomePaid() {
		BillingStandIn.setPurchased(true);
		Activity buy = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		buy.findViewById(R.id.inapp_buy).performClick();
	}

	/**
	 * FirstTime is set false before Login starts, so the screen it hands on to reflects the stored
	 * password.
	 */
	private String launched() {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit().putBoolean("FirstTime", false).commit();
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Next occurrence of h:m, with seconds and milliseconds cleared. If now is 08:00, at(7, 5)
	 * gives tomorrow 07:05; if now is 06:00, it gives today 07:05. An equal time counts as passed.
	 */
	private long at(int h, int m) {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		Calendar cal = (Calendar) now.clone();
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		if (cal.getTimeInMillis() <= now.getTimeInMillis())
			cal.add(Calendar.HOUR, 24);
		return cal.getTimeInMillis();
	}

	/**
	 * Date n days from today (negative n gives the past) in the yyyy-MM-dd form that bill() stores
	 * as billDueOn.
	 */
	private String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/**
	 * Turns a yyyy-MM-dd date into "dd Name, yyyy". The name comes from monthnames_array at month
	 * minus one, so month 12 uses entry 11.
	 */
	private String shown(String date) {
		String[] p = date.split("-");
		String[] months = cxt.getResources().getStringArray(R.array.monthnames_array);
		return p[2] + " " + months[Integer.parseInt(p[1]) - 1] + ", " + p[0];
	}

	private long bill(String payee, String amount, String due, String status) {
		SQLiteDatabase db = open();
		// Binds in ? order: payee, amount, the due date, the status into PaidMethod, and the due
		// date again as paiddate.
		SQLiteStatement st = db.compileStatement("insert into Bills(billType,payee,category,subCategory,catImage,billAmount,billDueOn,PaidMethod,paiddate,receipt,notes,recid) values('Expense',?,'c','s','cate1',?,?,?,?,'stub','NILL','0')");
		st.bindAllArgsAsStrings(new String[]{payee, amount, due, status, due});
		// The row id is what UpdateBill receives as billid.
		long id = st.executeInsert();
		db.close();
		return id;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SQLiteDatabase open() {
		try {
			// createDataBase runs first so the file at getDBPath exists before it is opened
			// directly. The IOException is rethrown unchecked so the helpers need no throws
			// clause.
			new DBAdapt(cxt).createDataBase();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return SQLiteDatabase.openDatabase(Utils.getDBPath(cxt, true), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void exec(String sql) {
		SQLiteDatabase db = open();
		db.execSQL(sql);
		db.close();
	}

	private int count(String sql) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private String saved(int row) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select savedcurrency from SavedCurrency where rowid=?", new String[]{row + ""});
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		db.close();
		return v;
	}
}
