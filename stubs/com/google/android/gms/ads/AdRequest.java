// Stand-in for com.google.android.gms.ads.AdRequest from Google Mobile Ads, a library not served
// here: an empty request, made the way TabSample makes it (new AdRequest.Builder().build()).
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
