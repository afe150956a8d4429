/*
 * Base for screens that need a Dropbox client. Each onResume loads the credential, either from
 * SharedPreferences or from a sign-in that has just finished; builds the shared client with
 * DropboxClientFactory; and only then calls the subclass's loadData. Without a credential nothing
 * is initialised and loadData is not called, so subclasses must not reach for the client before
 * that.
 */
package com.galbenex.billsmanagerfree.db.dropbox.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;

import java.util.List;

/**
 * Base of the screens that use Dropbox. The credential of a finished sign-in is kept in
 * SharedPreferences; onResume picks up a sign-in that has just finished, stores its credential,
 * initialises DropboxClientFactory from the stored one and calls loadData().
 */
public abstract class DropboxActivity extends Activity {

	private static final String PREFS = "dropbox";
	private static final String CREDENTIAL = "credential";

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		String stored = prefs.getString(CREDENTIAL, null);
		DbxCredential credential = null;
		// The SDK's sign-in result is read only when nothing is stored yet, so a stored credential
		// always wins over a newer result.
		if (stored == null) {
			credential = Auth.getDbxCredential();
			if (credential != null)
				prefs.edit().putString(CREDENTIAL, credential.toString()).apply();
		} else {
			try {
				credential = DbxCredential.Reader.readFully(stored);
			} catch (JsonReadException e) {
				showLog("DropboxActivity", "Stored credential unreadable: " + e.getMessage());
				// Unreadable data is dropped and the SDK result is cleared too, so credential
				// stays null and the user has to sign in again.
				clearToken();
			}
		}
		if (credential != null) {
			DropboxClientFactory.init(credential);
			loadData();
		}
	}

	protected abstract void loadData();

	/**
	 * Checks only that something is stored, not that it still parses or is accepted by Dropbox.
	 */
	protected boolean hasToken() {
		return getSharedPreferences(PREFS, MODE_PRIVATE).getString(CREDENTIAL, null) != null;
	}

	/**
	 * Forgets the stored credential and the SDK's last sign-in result, so the next onResume does
	 * not store that one again.
	 */
	protected void clearToken() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(CREDENTIAL).apply();
		AuthActivity.result = null;
	}

	public static void startOAuth2Authentication(Context context, String appKey, List<String> scopes) {
		// Uses the same request config as the client, so sign-in and API calls identify themselves
		// with the same client name.
		Auth.startOAuth2PKCE(context, appKey, DropboxClientFactory.requestConfig(), scopes);
	}

	public void showLog(String tag, String msg) {
		Log.i(tag, msg);
	}
}
