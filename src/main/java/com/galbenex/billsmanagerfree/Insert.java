/*
 * Value pair of a date string and a whole amount, with no setters, so it cannot change once built.
 */
package com.galbenex.billsmanagerfree;

/**
 * One dated amount. Compare (with budgetdatecheck false) orders these by date and SortByAmount by
 * whole amount.
 */
public class Insert {

	private String date;
	/**
	 * Whole units only; the fractional part is not carried here.
	 */
	private int statIntAmount;

	/**
	 * date is yyyy-MM-dd.
	 */
	public Insert(String date, int statIntAmount) {
		this.date = date;
		this.statIntAmount = statIntAmount;
	}

	public String getDate() {
		return date;
	}

	public int getStatIntAmount() {
		return statIntAmount;
	}
}
