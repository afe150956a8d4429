/*
 * Downloads one file from the Dropbox account root into a local file on a background thread, with
 * a spinner dialog shown from construction until the result arrives. doInBackground makes sure the
 * external "/siri/" folder exists, streams the remote file into the given path, and records either
 * an error message or a request to re-authorize. onPostExecute dismisses the dialog and reports
 * back to the owning DropBoxLogin: success, re-authorization, or a toast plus a failure callback.
 */
package com.galbenex.billsmanagerfree.db.dropbox;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.galbenex.billsmanagerfree.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFile extends AsyncTask<Void, Long, Boolean> {
	
	private DropBoxLogin mContext;
	
	private final DbxClientV2 mDbxClient;
	/**
	 * Set only when the access token is rejected; onPostExecute then calls reauthorize() on the
	 * activity instead of showing an error.
	 */
	private boolean reAuthorize = false;
	private ProgressDialog mDialog;
	private FileOutputStream mFos;
	private String mPath;
	private String mFileName;
	private String mErrorMsg;
	private Long mFileLen;
	/**
	 * Checked once at the start of doInBackground; when true the task returns false before
	 * touching any file.
	 */
	private boolean mCanceled;

	public DownloadFile(DropBoxLogin context, DbxClientV2 dbxClient, String path, String name) {
		mContext = context;
		mDbxClient = dbxClient;
		mPath = path;
		mFileName = name;
		// The dialog is created and shown here, so the task has to be constructed on the UI
		// thread, before execute() is called.
		mDialog = new ProgressDialog(context);			
		
		// This dialog can't be canceled by pressing the back key.
		mDialog.setCancelable(false);
		mDialog.setIndeterminate(true);

		// Specify the dialog is a "Spinner".
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage("Downloading backup from dropbox");
		
		// And show it!
		mDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (mCanceled)
				return false;
			Log.i("Tag", "Download file Background started");
			File downloadFolder = new File(Utils.getExternalDir((mContext)) + "/siri/");
			File destFile = new File(mPath);


			try {
				Log.i("Tag", mFileName);


				if (!downloadFolder.exists()) {
					downloadFolder.mkdirs();
				}

				if (!destFile.exists()) {
					destFile.createNewFile();
				}
				// FileOutputStream truncates an existing file, so an older local copy is
				// overwritten by the download rather than appended to.
				mFos = new FileOutputStream(destFile);

				// The remote path is the name under the account root, e.g. name "bills.db" gives
				// "/bills.db".
				mDbxClient.files().download("/" + mFileName).download(mFos);
				mFos.close();
			} catch (FileNotFoundException e) {
				mErrorMsg = " " + e.getMessage();
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				mErrorMsg = "" + e.getMessage();
				e.printStackTrace();
				return false;
			} catch (InvalidAccessTokenException e) {
				reAuthorize = true;
				return false;
			} catch (DownloadErrorException e){
				mErrorMsg = "Couldn't download file. " + e.getMessage();
				e.printStackTrace();
				return false;
			} catch (DbxException e) {
				mErrorMsg = "" + e.getMessage();
				e.printStackTrace();
				return false;
			} catch (IllegalArgumentException e) {
				mErrorMsg = " " + e.getMessage();
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				mErrorMsg = " " + e.getMessage();
				e.printStackTrace();
				return false;
			}
			return true;
		} catch (Exception e) {
			mErrorMsg = "" + e.getMessage();
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest percent: 512 of 2048 bytes gives 25.0 + 0.5, truncated to 25.
		int percent = (int)(100.0*(double)progress[0]/mFileLen + 0.5);
		mDialog.setProgress(percent);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {

		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}catch (Exception e){}
		if (result){
			mContext.OnDownloadedBackupFinish(true);
		} else {
			// A re-authorization ends here without a toast or an OnDownloadedBackupFinish call.
			if (reAuthorize)
				mContext.reauthorize();
			else {
				showToast(mErrorMsg);
				mContext.OnDownloadedBackupFinish(false);
			}
		}
	}
	
	private void showToast(String msg) {
		Log.i("Download....", "_________Download Toast_____");
		Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		error.show();
	}



}
