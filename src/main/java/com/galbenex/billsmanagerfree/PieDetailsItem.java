/*
 * One pie slice: its color, legend label and integer count.
 */
package com.galbenex.billsmanagerfree;

public class PieDetailsItem {
	public int color;
	public float percent;
	public String label;
	public int count;
}
