/*
 * Uploads one local file to Dropbox as bills.db inside the folder mPath, showing a spinner dialog
 * from construction until the result arrives. Before uploading, doInBackground deletes an existing
 * remote bills.db or, when none is listed, creates the folder if it is not found. mPath has to end
 * with "/" and be lower case: checkDirectoryExist compares listed paths plus "/" with it, and
 * checkBackupExist drops its last character. onPostExecute dismisses the dialog, shows a toast
 * unless the token was rejected, and finishes the activity.
 */
package com.galbenex.billsmanagerfree.db.dropbox;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadFile extends AsyncTask<Void, Long, Boolean> {
	private DropBoxLogin mContext;
	private FileInputStream fis;
	private final DbxClientV2 mDbxClient;
	private String mPath;
	private File mFile;
	/**
	 * Taken when the task is constructed and used as the divisor in onProgressUpdate.
	 */
	private long mFileLen;
	private String mErrorMsg;
	private ProgressDialog mDialog;
	/**
	 * Only suppresses the error toast; unlike DownloadFile, this task does not call reauthorize().
	 */
	boolean reAuthorize = false;

	public UploadFile(DropBoxLogin context, DbxClientV2 dbxClient,
			String path, File file) {
		mContext = context;
		mFileLen = file.length();
		mDbxClient = dbxClient;
		mPath = path;
		mFile = file;
		mDialog = new ProgressDialog(context);

		mDialog.setIndeterminate(true);
		// This dialog can't be canceled by pressing the back key.
		mDialog.setCancelable(false);
		mDialog.setMessage("Uploading backup to DropBox");

		// Specify the dialog is a "Spinner".
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// And show it!
		mDialog.show();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			fis = new FileInputStream(mFile);
			// For mPath "/siri/" this gives "/siri/bills.db".
			String path = mPath + "bills.db";
			// Both checks compare lower-cased paths exactly. An existing backup is deleted;
			// otherwise the folder is created when it is not found.
			if (checkBackupExist(path)) {
				mDbxClient.files().deleteV2(path);
			} else {
				if (!checkDirectoryExist()) {
					mDbxClient.files().createFolderV2(mPath);
				}
			}
			mDbxClient.files().upload(path).uploadAndFinish(fis);
			fis.close();
			return true;
		} catch (InvalidAccessTokenException e) {
			reAuthorize = true;
			return false;
		} catch (DbxException e) {
			mErrorMsg = "Couldn't complete uploading. " + e.getMessage();
		} catch (IOException e) {
			mErrorMsg = "Couldn't complete uploading. " + e.getMessage();
		} catch (Exception e) {
			mErrorMsg = "Couldn't complete uploading. " + e.getMessage();
		}
		return false;
	}
	
	private boolean checkDirectoryExist(){
		ListFolderResult result = null;
		try {
			// An empty path lists the account root, so only top-level folders can match.
			result = mDbxClient.files().listFolder("");
			while (true) {
				for (Metadata metadata : result.getEntries()) {
					System.out.println(metadata.getPathLower());
					// Example: the entry "/siri" plus "/" equals mPath "/siri/".
					if(TextUtils.equals(metadata.getPathLower() + "/", mPath))
						return true;
				}

				if (!result.getHasMore()) {
					break;
				}

				result = mDbxClient.files().listFolderContinue(result.getCursor());
			}
		} catch (DbxException e) {
			e.printStackTrace();
		}
		return false;
	}
	private boolean checkBackupExist(String backupPath){
		ListFolderResult result = null;
		try {
			// Lists mPath without its trailing slash, e.g. "/siri". If the folder does not exist
			// listFolder throws, the error is swallowed and false makes doInBackground check for
			// the folder instead.
			result = mDbxClient.files().listFolder(mPath.substring(0, mPath.length() - 1));
			while (true) {
				for (Metadata metadata : result.getEntries()) {
					System.out.println(metadata.getPathLower());
					if(TextUtils.equals(metadata.getPathLower(), backupPath))
						return true;
				}

				if (!result.getHasMore()) {
					break;
				}

				result = mDbxClient.files().listFolderContinue(result.getCursor());
			}
		} catch (DbxException e) {
			e.printStackTrace();
		}
		return false;
	}
	private String pathAsString(String path) {
		return "" + path;
	}
	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest percent: 512 of 2048 bytes gives 25.0 + 0.5, truncated to 25.
		int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
		}
		if (result) {
			showToast("Backup successfully uploaded");
		} else {
			if (!reAuthorize)
				showToast(mErrorMsg);
		}
		// Runs on every outcome, including a rejected token, so the activity always closes after
		// an upload attempt.
		mContext.finishActivity();
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		error.show();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
