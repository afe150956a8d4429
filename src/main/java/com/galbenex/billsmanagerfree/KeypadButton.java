/*
 * Names each calculator key and the label its button shows. Labels are fixed strings, except the
 * decimal separator, which is read from the default locale each time it is asked for.
 */
package com.galbenex.billsmanagerfree;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Calculator keys in grid order, five to a row (grdButtons has 5 columns). A digit key's text is
 * its digit; Calculator reaches the digits through its default branch.
 */
public enum KeypadButton {
	MC("MC"), MR("MR"), MS("MS"), M_ADD("M+"), M_REMOVE("M-"),
	SEVEN("7"), EIGHT("8"), NINE("9"), DIV("\u00f7"), BACKSPACE("\u2190"),
	FOUR("4"), FIVE("5"), SIX("6"), MULTIPLY("\u00d7"), PERCENT("%"),
	ONE("1"), TWO("2"), THREE("3"), MINUS("-"), SIGN("\u00b1"),
	C("C"), ZERO("0"), DECIMAL_SEP("."), PLUS("+"), CALCULATE("=");

	/**
	 * For DECIMAL_SEP the stored "." is never returned, since getText answers that key from the
	 * locale.
	 */
	private final String mText;

	KeypadButton(String text) {
		mText = text;
	}

	public String getText() {
		// A locale whose separator is a comma labels this key ","; the value is read on each call,
		// so a change of locale shows up in newly drawn buttons.
		if (this == DECIMAL_SEP) {
			// The separator Calculator appends, which follows the default locale.
			return Character.toString(((DecimalFormat) NumberFormat.getInstance())
					.getDecimalFormatSymbols().getDecimalSeparator());
		}
		return mText;
	}
}
