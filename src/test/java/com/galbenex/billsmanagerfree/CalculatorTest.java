/*
 * Drives the Calculator activity under Robolectric by clicking keypad cells found by their visible
 * text, then reads the entry views and the result that OK hands back. open() builds a fresh
 * activity and drains the main looper, so work the screen posts has run before any key is pressed.
 * press() clicks each key in turn, and text() reads a view's current text. The locale test
 * switches the JVM default locale and puts it back in finally, so other tests see the original.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calculator: keys pressed on its keypad, what the entry shows and what OK hands back. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/**
	 * Operator key labels that are not plain ASCII, kept as escapes; press() compares them with
	 * each cell's text, so they must match the layout exactly.
	 */
	private static final String TIMES = "\u00d7", DIV = "\u00f7", SIGN = "\u00b1", BACK = "\u2190";

	@Test
	public void okReturnsTheEntryTypedOnTheKeypad() {
		Activity calc = open();
		// 12.5 times 2 shows "25", with no trailing ".0", so whole results drop their fraction.
		press(calc, "1", "2", ".", "5", TIMES, "2", "=");
		assertEquals("25", text(calc, R.id.inputview));
		calc.findViewById(R.id.ok).performClick();
		assertTrue(calc.isFinishing());
		// The result code is Calculator's own constant rather than a standard result code, and the
		// amount travels as a string under "Selectedamount".
		assertEquals(Calculator.CURRENCY_CONVERSION, shadowOf(calc).getResultCode());
		assertEquals("25", shadowOf(calc).getResultIntent().getStringExtra("Selectedamount"));
	}

	@Test
	public void operationsRunLeftToRightWithPercentSignBackspaceAndClear() {
		// Each row holds the expected entry first, then the keys pressed. "2 + 3 × 4 =" gives 20,
		// not 14, so operators apply left to right. "9 - + 4" gives 13, so a second operator
		// replaces the first. "50 %" divides by 100. "2 + 3 = 4" starts a new entry. "8 + 2 C ="
		// gives 0, so C drops the pending operation as well as the entry.
		String[][] cases = {
				{"20", "2", "+", "3", TIMES, "4", "="},
				{"5", "2", "+", "3", TIMES},
				{"13", "9", "-", "+", "4", "="},
				{"3.5", "7", DIV, "2", "="},
				{"6", "2", "+", "3", "=", "+", "1", "="},
				{"4", "2", "+", "3", "=", "4"},
				{"0.5", "5", "0", "%"},
				{"-5", "5", SIGN},
				{"5", "5", SIGN, SIGN},
				{"0", "2", "-", "2", "=", SIGN},
				{"1", "1", "2", "3", BACK, BACK},
				{"0", "7", BACK},
				{"0", "5", SIGN, BACK},
				{"0", "8", "+", "2", "C", "="},
				{"2", "8", "+", "C", "+", "2", "="},
		};
		for (String[] c : cases) {
			// A fresh activity per case keeps memory and pending operations from leaking into the
			// next row.
			Activity calc = open();
			for (int i = 1; i < c.length; i++) {
				press(calc, c[i]);
			}
			// The message joins the whole case, so a failure shows which key sequence broke.
			assertEquals(String.join(" ", c), c[0], text(calc, R.id.inputview));
		}
	}

	@Test
	public void memoryKeysStoreRecallAddSubtractAndClear() {
		Activity calc = open();
		press(calc, "5", "MS");
		assertEquals("M = 5", text(calc, R.id.txtMemory));
		// C leaves memory alone, so MR brings back the 5. M+ then adds the entry: 5 + 3 = 8. M-
		// takes 2 away, leaving 6.
		press(calc, "C", "MR");
		assertEquals("5", text(calc, R.id.inputview));
		press(calc, "3", "M+");
		assertEquals("M = 8", text(calc, R.id.txtMemory));
		press(calc, "2", "M-");
		assertEquals("M = 6", text(calc, R.id.txtMemory));
		press(calc, "MR");
		assertEquals("6", text(calc, R.id.inputview));
		// After MC the memory label is empty and MR changes nothing, so the typed 9 stays.
		press(calc, "MC", "9", "MR");
		assertEquals("", text(calc, R.id.txtMemory));
		assertEquals("9", text(calc, R.id.inputview));
	}

	@Test
	public void takesOneDecimalSeparatorInTheLocalesForm() {
		Activity calc = open();
		// A second separator while one is already there is ignored: "1..5" stays 1.5. A leading
		// "." gives 0.5, and 1.5 + 0.5 shows "2".
		press(calc, "1", ".", ".", "5");
		assertEquals("1.5", text(calc, R.id.txtInput));
		press(calc, "+", ".", "5", "=");
		assertEquals("2", text(calc, R.id.txtInput));

		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			calc = open();
			// With a German default locale the keypad has a "," key (press demands exactly one
			// match), and both views use the comma.
			press(calc, "1", ",", "5", "+", "1", "=");
			assertEquals("2,5", text(calc, R.id.txtInput));
			assertEquals("2,5", text(calc, R.id.inputview));
			press(calc, "MS", "C", "5", ",", "2", "5", "M+");
			// The memory label uses a period whatever the locale: 2.5 stored plus 5.25 gives 7.75.
			// The OK result, however, is the entry in the locale's form.
			assertEquals("M = 7.75", text(calc, R.id.txtMemory));
			calc.findViewById(R.id.ok).performClick();
			assertEquals("5,25", shadowOf(calc).getResultIntent().getStringExtra("Selectedamount"));
			calc = open();
			// "50 %" gives 0,5. The "," is ignored because a separator is already present, and the
			// next 5 appends, giving 0,55.
			press(calc, "5", "0", "%", ",", "5");
			assertEquals("0,55", text(calc, R.id.inputview));
			calc = open();
			// Dividing by zero and then carrying on with "+ 3 =" leaves the entry on the escaped
			// symbol below, not on a number.
			press(calc, "5", DIV, "0", "+", "3", "=");
			assertEquals("\u221e", text(calc, R.id.inputview));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static Activity open() {
		// setup() runs the activity through create, start and resume; idling the main looper then
		// runs anything posted during those steps.
		Activity calc = Robolectric.buildActivity(Calculator.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return calc;
	}

	/** Clicks the keypad cell showing each key's text. */
	private static void press(Activity calc, String... keys) {
		// Every cell is compared, with no early exit, so a label that is missing or appears twice
		// fails with the key named.
		ViewGroup grid = calc.findViewById(R.id.grdButtons);
		for (String key : keys) {
			int clicked = 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((TextView) grid.getChildAt(i)).getText().toString().equals(key)) {
					grid.getChildAt(i).performClick();
					clicked++;
				}
			}
			assertEquals("key " + key, 1, clicked);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
