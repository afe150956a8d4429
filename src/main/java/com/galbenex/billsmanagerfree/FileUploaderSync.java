/*
 * Runs one Dropbox upload on a background thread for callers that have only a Context.
 * doInBackground streams the file to the remote path and keeps any failure's message.
 * onPostExecute, back on the main thread, toasts that message and passes the result to the
 * observer. A cancelled task only reports false.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * FileUploader without a screen: uploads one file to remoteDir + its name, replacing what is there,
 * and reports OnUploadFinished exactly once.
 */
public class FileUploaderSync extends AsyncTask<Void, Long, Boolean> {

	private Context mContext;
	private DbxClientV2 mApi;
	private String mPath;
	private File mFile;
	private DirUploaderSync.FileUploadObserver mObserver;
	private String mErrorMsg;

	public FileUploaderSync(Context context, DbxClientV2 api, String remoteDir, File file, DirUploaderSync.FileUploadObserver observer) {
		mContext = context;
		mApi = api;
		mPath = remoteDir;
		mFile = file;
		mObserver = observer;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// try-with-resources closes the local stream whether the upload succeeds or throws.
		try (InputStream in = new FileInputStream(mFile)) {
			mApi.files().uploadBuilder(mPath + mFile.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
			return true;
		} catch (Exception e) {
			// Every failure ends here, a rejected token included; unlike FileUploader there is no
			// sign-in path, only the toast.
			mErrorMsg = "Couldn't complete uploading. " + e.getMessage();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result)
			Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_LONG).show();
		mObserver.OnUploadFinished(result);
	}

	@Override
	protected void onCancelled(Boolean result) {
		mObserver.OnUploadFinished(false);
	}
}
