/*
 * Walks the start-up screens under Robolectric. Login decides where to go and finishes itself at
 * once; SelectLanguage, SelectCurrency, SelectPassword and Password are driven by clicking list
 * items or keypad buttons, and the test follows each intent they start. The choices pass between
 * screens through default shared preferences and through what ReturnSettings reads back (home
 * currency, password, seeded categories), so each later step sees what the earlier ones wrote. The
 * password-screen test sets FirstTime itself instead of relying on another test's setup.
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
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher and the first-run and lock screens (issue 2).
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	Context cxt = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new instance for each test method, so these fields are built fresh every
	 * time.
	 */
	ReturnSettings rs = new ReturnSettings();

	@Test
	public void firstStartPicksLanguageAndCurrency_seedsCategories_andOpensTabs() {
		// With nothing stored yet, Login forwards to language selection.
		assertEquals(SelectLanguage.class.getName(), startLogin().getComponent().getClassName());

		SelectLanguage language = Robolectric.buildActivity(SelectLanguage.class).setup().get();
		ListView languages = (ListView) language.findViewById(R.id.selectlanguage_listview);
		// Position 0 is the language stored as "en" under DefaultLanguage.
		languages.performItemClick(null, 0, 0);
		assertEquals("en", PreferenceManager.getDefaultSharedPreferences(cxt).getString("DefaultLanguage", null));
		Intent next = shadowOf(language).getNextStartedActivity();
		assertEquals(SelectCurrency.class.getName(), next.getComponent().getClassName());

		// The currency screen is built from the intent the language screen started, so any extras
		// it sent are kept.
		SelectCurrency currency = Robolectric.buildActivity(SelectCurrency.class, next).setup().get();
		ListView currencies = (ListView) currency.findViewById(R.id.startupcurrency_listview);
		// The position comes from getCurrencyCodesArray, so this relies on the list showing
		// currencies in that array's order.
		currencies.performItemClick(null, Arrays.asList(rs.getCurrencyCodesArray(cxt)).indexOf("EUR"), 0);
		assertEquals("EUR", rs.getHomeCurrency(cxt));
		assertTrue(rs.checkCategoriesinDatabase(cxt));
		// Choosing a currency seeds the categories and clears FirstTime, which is why the later
		// startLogin goes straight to the tabs.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean("FirstTime", true));
		assertEquals(TabSample.class.getName(), shadowOf(currency).getNextStartedActivity().getComponent().getClassName());
		// back from the tabs leaves setup behind instead of showing it again
		assertTrue(language.isFinishing());
		assertTrue(currency.isFinishing());
		assertEquals(TabSample.class.getName(), startLogin().getComponent().getClassName());
	}

	@Test
	public void chosenPasswordIsStored_onlyWhenEnteredTwiceAlike() {
		SelectPassword screen = Robolectric.buildActivity(SelectPassword.class).setup().get();
		// The first entry is 1234 and the confirmation 1235. Because they differ, the stored
		// password stays "NILL" and no screen opens.
		press(screen, "1", "2", "3", "4", "OK", "1", "2", "3", "5", "OK");
		assertEquals("NILL", rs.getPassword(cxt));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// After C, a single "1234 OK" stores the password, so the mismatch did not send the screen
		// back to asking for a first entry.
		press(screen, "C", "1", "2", "3", "4", "OK");
		assertEquals("1234", rs.getPassword(cxt));
		assertTrue(rs.checkCategoriesinDatabase(cxt));
		assertEquals(TabSample.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withPasswordTheStartOpensPassword_whereOnlyTheRightCodeOpensTabs() {
		// FirstTime false makes Login skip setup; with a password set, it opens the Password
		// screen instead of the tabs.
		PreferenceManager.getDefaultSharedPreferences(cxt).edit().putBoolean("FirstTime", false).commit();
		rs.setPassword(cxt, "2468");
		Intent next = startLogin();
		assertEquals(Password.class.getName(), next.getComponent().getClassName());

		Password screen = Robolectric.buildActivity(Password.class, next).setup().get();
		press(screen, "2", "4", "6", "9", "OK");
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A wrong code opens nothing and empties the input, ready for another try.
		assertEquals("", ((TextView) screen.findViewById(R.id.psswdInput)).getText().toString());

		press(screen, "2", "4", "6", "8", "OK");
		assertEquals(TabSample.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private Intent startLogin() {
		// Login finishes during setup() and only forwards, so its next started intent is the whole
		// answer.
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** Presses the keypad buttons with the given labels, in order. */
	private void press(Activity screen, String... labels) {
		// Keys are built through the adapter with no recycled view and clicked directly, so the
		// grid never needs laying out. Only the first match is clicked, and a label with no match
		// presses nothing and raises no error.
		GridView keypad = (GridView) screen.findViewById(R.id.psswdButtons);
		for (String label : labels) {
			for (int i = 0; i < keypad.getAdapter().getCount(); i++) {
				TextView key = (TextView) keypad.getAdapter().getView(i, null, keypad);
				if (key.getText().toString().equals(label)) {
					key.performClick();
					break;
				}
			}
		}
	}
}
