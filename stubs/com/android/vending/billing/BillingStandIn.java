package com.android.vending.billing;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid;
 * only a test's own call to setPurchased may change that.
 */
public class BillingStandIn {

	private static boolean purchased = false;

	public static boolean purchase() {
		return purchased;
	}

	public static void setPurchased(boolean paid) {
		purchased = paid;
	}
}
