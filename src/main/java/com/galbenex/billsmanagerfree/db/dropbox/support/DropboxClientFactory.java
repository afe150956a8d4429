/*
 * Keeps a single static Dropbox client that DropboxActivity builds from the signed-in credential
 * and other code fetches afterwards.
 */
package com.galbenex.billsmanagerfree.db.dropbox.support;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the DbxClientV2 built from the signed-in credential, with the SDK's own transport
 * (StandardHttpRequestor, the DbxRequestConfig default).
 */
public class DropboxClientFactory {

	/**
	 * Replaced on every init, so code that has already fetched a client keeps the old one.
	 */
	private static DbxClientV2 sDbxClient;

	public static void init(DbxCredential credential) {
		sDbxClient = new DbxClientV2(requestConfig(), credential);
	}

	public static DbxClientV2 getClient() {
		// Calling getClient before init throws, and that is the only guard against using Dropbox
		// before sign-in.
		if (sDbxClient == null)
			throw new IllegalStateException("Dropbox client not initialized: no sign-in yet");
		return sDbxClient;
	}

	/**
	 * A new config is built on each call; the client and the OAuth start both use this one client
	 * name.
	 */
	static DbxRequestConfig requestConfig() {
		return DbxRequestConfig.newBuilder("BillsManagerFree").build();
	}
}
