/*
 * Orders yyyy-MM-dd dates newest first. The static budgetdatecheck flag, shared by every instance,
 * chooses whether the compared objects are date strings or Insert objects read through getDate.
 */
package com.galbenex.billsmanagerfree;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class Compare implements Comparator {

	static boolean budgetdatecheck = true;

	public int compare(Object p1, Object p2) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String billdate1 = null, billdate2 = null;
		if (budgetdatecheck) {
			billdate1 = (String) p1;
			billdate2 = (String) p2;
		} else {
			billdate1 = ((Insert) p1).getDate();
			billdate2 = ((Insert) p2).getDate();
		}

		Date d1 = null, d2 = null;
		try {

			d1 = formatter.parse(billdate1);
			d2 = formatter.parse(billdate2);
		} catch (Exception e) {
		}
		// An earlier first date returns 1, which places it after the later one.
		if (d1.compareTo(d2) < 0) {

			return 1;
		}
		if (d1.compareTo(d2) > 0) {

			return -1;
		}

		return 0;
	}

}
