/*
 * Runs one Dropbox upload off the main thread and reports the outcome back on it. doInBackground
 * streams the local file to the remote path and records a failure in two fields: reAuthorize for a
 * rejected token, mErrorMsg for anything else. onPostExecute reads those fields to choose between
 * asking DropBoxLogin to sign in again and showing a toast, and then passes the result to the
 * observer. A cancelled task skips that branch and reports false.
 */
package com.galbenex.billsmanagerfree;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.galbenex.billsmanagerfree.db.dropbox.DropBoxLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads one file to remoteDir + its name on Dropbox, replacing what is there. The observer hears
 * OnUploadFinished exactly once, whatever happens; a rejected token asks the screen to sign in
 * again.
 */
public class FileUploader extends AsyncTask<Void, Long, Boolean> {

	private DropBoxLogin mContext;
	private DbxClientV2 mApi;
	private String mPath;
	private File mFile;
	private DirUploader.FileUploadObserver mObserver;
	private String mErrorMsg;
	/**
	 * Set on the background thread, and only when Dropbox rejects the token; onPostExecute checks
	 * it before it looks at the result.
	 */
	private boolean reAuthorize = false;

	public FileUploader(DropBoxLogin context, DbxClientV2 api, String remoteDir, File file, DirUploader.FileUploadObserver observer) {
		mContext = context;
		mApi = api;
		mPath = remoteDir;
		mFile = file;
		mObserver = observer;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try (InputStream in = new FileInputStream(mFile)) {
			// The remote path is plain concatenation, so remoteDir needs its trailing slash:
			// "/Backup/" with a.db gives "/Backup/a.db", but "/Backup" would give "/Backupa.db".
			mApi.files().uploadBuilder(mPath + mFile.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
			return true;
		} catch (InvalidAccessTokenException e) {
			reAuthorize = true;
		} catch (Exception e) {
			mErrorMsg = "Couldn't complete uploading. " + e.getMessage();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Re-authorising wins over the toast, so a token failure shows no message; the observer is
		// still told false afterwards.
		if (reAuthorize)
			mContext.reauthorize();
		else if (!result)
			Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_LONG).show();
		mObserver.OnUploadFinished(result);
	}

	@Override
	protected void onCancelled(Boolean result) {
		mObserver.OnUploadFinished(false);
	}
}
