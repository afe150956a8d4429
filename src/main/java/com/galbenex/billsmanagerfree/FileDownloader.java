/*
 * Downloads the bills.db database from Dropbox in a background task and then restores it over the
 * local database. The constructor shows a cancellable progress dialog. doInBackground lists the
 * remote folder recursively, downloads /siri/bills.db into the external "siri" folder when an
 * entry of that name is listed, and reports whether it succeeded. onPostExecute dismisses the
 * dialog and, on success, copies the download into the database folder through restoreDB.
 */
package com.galbenex.billsmanagerfree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileDownloader extends AsyncTask<Void, Long, Boolean> {
	
	private DbxClientV2 mApi;
	private Context mContext;
	private FileOutputStream mFos;
	private boolean mCanceled;
	private Long mFileLen;
	private String mErrorMsg;
	private final ProgressDialog mDialog;
	private String mPath;
	private boolean reAuthorize=false;
	private boolean databaseFileFound=false;
	private ArrayList<String> mRemoteFiles=new ArrayList<String>();
    ListFolderResult listFolderResult;


     public FileDownloader(Context context, DbxClientV2 api, String path) {
        // The dialog is built on the passed context, which must be able to show a window. Only the
        // application context is kept for the later toasts and paths.
        mContext = context.getApplicationContext();
		mApi = api;
		mPath = path;
		mDialog=new ProgressDialog(context);
		mDialog.setMessage(context.getResources().getString(R.string.receiving));
		mDialog.setButton(context.getResources().getString(R.string.cancel), 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mCanceled is read only once, at the start of doInBackground. Closing
						// mFos is what stops a download that is already writing.
						mCanceled = true;
						mErrorMsg = "Canceled";
						if(mFos != null) {
							try {
								mFos.close();
							} catch (IOException e) {}
						}

					}});
		mDialog.show();
		
	}
	//get entire dir contents recursively
	private void getRemoteFileList(String path) throws DbxException {
        // Only this recursive result is scanned by doInBackground. The calls below just add the
        // folder's own name to mRemoteFiles when the folder has entries.
        listFolderResult=mApi.files().listFolderBuilder(path).withRecursive(true).start();

		if (mApi.files().listFolder(path).getEntries().isEmpty()) return;
		Log.d("getRemoteFileList=",mApi.files().getMetadata(path).getName());
		mRemoteFiles.add(mApi.files().getMetadata(path).getName());
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (mCanceled) {return false;}
			getRemoteFileList(mPath);
            Metadata filemetadata;
            for (int i=0;i<listFolderResult.getEntries().size();i++) {
                filemetadata = listFolderResult.getEntries().get(i);
                // The match is by name at any depth, and only the first match counts. The file
                // fetched is always /siri/bills.db.
                if (filemetadata.getName().equals("bills.db") && !databaseFileFound) {
                    databaseFileFound=true;
                    String localPath=Utils.getExternalDir(mContext)+"/siri";
                    File file=new File(localPath);
                    File path=file.getParentFile();
                    if(!file.exists()){
                    	file.mkdirs();
                    }
                    // The download streams straight into external storage and overwrites any
                    // earlier copy there.
                    mFos = new FileOutputStream(localPath+"/bills.db");
                    mApi.files().download("/siri/bills.db").download(mFos);
                    mFos.close();
                }

            }//for

            if (databaseFileFound) {
                return true;
            }else{
                mErrorMsg = "Database file not found: "+"/siri/bills.db";
                return false;
            }

		} catch(FileNotFoundException e) {
			mErrorMsg = "FileNotFoundException: " + e.getMessage();
			e.printStackTrace();
		} catch(IOException e) {
			mErrorMsg = "IOException:" + e.getMessage();
			e.printStackTrace();
		} catch(InvalidAccessTokenException authException) {
			// Only the flag is set here. mErrorMsg keeps whatever it held, and that is what the
			// failure toast shows.
			reAuthorize=true;
			return false;
		} catch(DownloadErrorException e) {
			mErrorMsg = "Couldn't download file. " + e.getMessage();
			e.printStackTrace();
		} catch (DbxException e) {
			mErrorMsg = "DbxException:" + e.getMessage();
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			mErrorMsg = "IllegalArgumentException: " + e.getMessage();
			e.printStackTrace();
		}catch(Exception e) {
			mErrorMsg = "Exception: " + e.getMessage();
			e.printStackTrace();
		} 
		return false;
	}


	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest whole percent. For example, 512 of 2048 bytes gives 25.0 + 0.5,
		// which is truncated to 25.
		int percent = (int)(100.0*(double)progress[0]/mFileLen + 0.5);
		mDialog.setProgress(percent);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		// The restore runs only after a successful download, on the UI thread where onPostExecute
		// is called.
		if (result) {
			showToast("All files are downloaded");
			restoreDatabase();
		} else {
			showToast(mErrorMsg);
		}
	}


	private void showToast(String msg) {
        Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        error.show();
    }
	
	protected void restoreDatabase(){
		// The downloaded copy is written beside the old local file, which is deleted and replaced
		// by it only once the copy is complete.
		restoreDB();
	}
	
	private void deleteLocalDB(){
		String path=Utils.getDBPath(mContext,true);
		File dbLocal=new File(path);
		// The result of delete isn't checked, and the rename in restoreDB goes ahead either way.
		dbLocal.delete();
	}
	
	private void restoreDB(){
		
		File data  = null;
		String dbFile=Utils.getExternalDir(mContext)+"/siri"+"/bills.db";
		File dbFile2= new File(dbFile);//External SDCard location
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(dbFile2);
			// With false, getDBPath gives the directory, where the copy is made. With true, it
			// gives the live file, which the copy replaces.
			String destinationPath = Utils.getDBPath(mContext,false);
			Toast.makeText(mContext, mContext.getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG).show();
			data=new File(destinationPath);
			if (!data.exists()) {
				data.mkdirs();
			}
			File newFile=new File(data, "bills.db.restore");
			OutputStream myOutput = new FileOutputStream(newFile);
			byte [] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the file, which ends the loop. Each pass copies up to
			// 1024 bytes.
			while ((length = fis.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			fis.close();
			deleteLocalDB();
			newFile.renameTo(new File(data, "bills.db"));
		}
		catch (IOException e) {
			// Only IOException is caught, and the toast shows a fixed text rather than the
			// exception's message.
			Toast.makeText(mContext, "Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	
	}

}
