/*
 * Drives backup and restore of the bills database through Dropbox. onCreate calls clearToken and
 * starts OAuth sign-in, then wires two buttons: backup stores the client in mApi and runs
 * deleteOldDBFromDropbox, which deletes the remote "/siri/bills.db" and then uploads the local
 * database directory; restore runs FileDownloader on the remote "/siri" folder. isAuthorized,
 * paused and reauthorizeCount together decide whether coming back to the screen without a token
 * restarts sign-in or closes the activity. The remaining helpers copy the database file between
 * the app's database path and the "/siri/" folder under the external directory with a 1 KB buffer
 * loop.
 */
package com.galbenex.billsmanagerfree.db.dropbox;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.galbenex.billsmanagerfree.DirUploader;
import com.galbenex.billsmanagerfree.FileDownloader;
import com.galbenex.billsmanagerfree.R;
import com.galbenex.billsmanagerfree.Utils;
import com.galbenex.billsmanagerfree.db.dropbox.support.DropboxActivity;
import com.galbenex.billsmanagerfree.db.dropbox.support.DropboxClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class DropBoxLogin extends DropboxActivity {
	 private TextView uploadButton;
	 private TextView restoreButton;
	   private BluetoothAdapter mBTAdapter;
	    private final static int ACTIVITY_RESULT_SEARCH_BLUETOOTH_DEVICE = 2;
	    public static int BACKUP = 1;
	    public static int RESTORE = 2;
	    /**
	     * Intent extra key; onCreate parses its string value as an int and compares it with BACKUP
	     * (1) and RESTORE (2).
	     */
	    public static String OPERATION = "operation";
	    Dialog dialog;
	    Context cxt;
	    
	    private ProgressDialog mProgressDialog = null;
	    private Handler mHandler = new Handler();
	    /**
	     * Makes authorize() start OAuth only on its first call; a later call finishes the activity
	     * instead. reauthorize() resets it so sign-in can start once more.
	     */
	    boolean isAuthorized = false;
	    boolean paused = false; // sign-in can only have returned once it has covered this screen
	    /**
	     * reauthorize() proceeds only while this is 0 and then increments it, so at most one
	     * re-authorization runs per activity instance.
	     */
	    int reauthorizeCount = 0;
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private DbxClientV2 mApi;
	private static final String TAG = "DBRoulette";
	public static final String DB_FILENAME = "bills.db";
	/**
	 * Remote folder that the local database directory is uploaded into after the old backup is
	 * deleted.
	 */
	public static final String DB_DIR = "/siri/";
	/**
	 * Trace: onCreate calls this, isAuthorized becomes true and sign-in opens; if the user returns
	 * with no token, onResume calls it again and, since the flag is already true, the activity
	 * finishes.
	 */
	public void authorize(){
		Log.i("TAG", "____________Authorize_______");
		if (isAuthorized){
			finish();
		} else {
			isAuthorized = true;
		// Requests the three scopes the activity needs: account info, reading files and writing
		// files.
		startOAuth2Authentication(this, APP_KEY, Arrays.asList("account_info.read", "files.content.read", "files.content.write"));

		}
	}
	 private void showToast(String msg) {
         Log.i("DropboxLogin....", "_________DropboxLogin Toast_____");
         Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
         error.show();
 }
	 /**
	  * Defaults to BACKUP; onCreate overwrites it from the intent extra.
	  */
	 int operation = BACKUP;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dropboxclass);
			cxt = this;
			final TextView DropTitle = (TextView) findViewById(R.id.drop_title);

			// clearToken runs before authorize, so each time this screen is created sign-in starts
			// from the OAuth flow.
			clearToken();
			authorize();

			mBTAdapter = BluetoothAdapter.getDefaultAdapter();  
	        ((TextView) findViewById(R.id.photo_button)).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	        	    if (hasToken()) {
		                // mApi must be set here because deleteOldDBFromDropbox hands it to
		                // DirUploader in its onPostExecute.
		                mApi = DropboxClientFactory.getClient();
						checkAndDeleteOldBackup();
	        	    } else {
                        Log.i("TAG", "No Acess Tokens");
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.link_dropbox), Toast.LENGTH_SHORT).show();
	        	    	authorize();
                        showToast("Couldn't authenticate with Dropbox:" );
	        	    }
	            }
	        });
	        
	        ((TextView) findViewById(R.id.roulette_button)).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	        	    if (hasToken()) {
						Log.i("Tag", "Restore started");
	                		// Restore reads from the remote "/siri" folder through FileDownloader.
	                		FileDownloader downloader = new FileDownloader(DropBoxLogin.this, DropboxClientFactory.getClient(), "/siri");
	                		downloader.execute();
	        	    } else {
                        Log.i("TAG", "No Acess Tokens");
	        	    	authorize();
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.link_dropbox), Toast.LENGTH_SHORT).show();
	        	    }
	            }
	        });

			try {
				// A missing extra makes parseInt(null) throw NumberFormatException, as does
				// non-numeric text; both are swallowed and operation keeps its previous value.
				operation = Integer.parseInt(getIntent().getStringExtra(OPERATION));
			} catch (Exception e){}
	    }
	    
	    @Override 
	    protected void onResume() {
	    	super.onResume();
            // With a token, an operation other than 1 or 2 closes the screen. Without one, sign-in
            // is retried only after onPause has set paused, i.e. once the sign-in screen has
            // covered this activity and returned.
            if (hasToken()) {
                if (operation != BACKUP && operation != RESTORE)
                	finish();
            } else if (paused) {
                Log.i("TAG", "No Acess Tokens");
            	authorize();
            }
	    }
	    
	    public void finishActivity() {
	    	finish();
	    }

		/**
		 * On Android R and later deleterestoredDB does nothing, but copyDB's FileOutputStream
		 * still overwrites the existing "/siri/bills.db".
		 */
		protected void createBackup(){
				if (restoredbCheck())
					deleterestoredDB();
			copyDB();
		}

		private void deleterestoredDB(){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				File restoredDB = new File(Utils.getExternalDir(cxt) + "/siri/" + DB_FILENAME);
				restoredDB.delete();
			}
		}
		public boolean restoredbCheck(){
			File restoredDB = new File(Utils.getExternalDir(cxt) + "/siri/" + DB_FILENAME);
			return restoredDB.exists();
		}

		private void copyDB(){
			// The copy reads from getDBPath with true, while restoreDB writes into the folder from
			// getDBPath with false.
			String dbPath = Utils.getDBPath(cxt, true);
			File dbFile = new File(dbPath);
			try {
				FileInputStream inputStream = new FileInputStream(dbFile);
				String outFileName = Utils.getExternalDir(cxt) + "/siri/";
				Toast.makeText(getBaseContext(), outFileName, Toast.LENGTH_LONG).show();

				File folder = new File(outFileName);
				if(!folder.exists())
					folder.mkdirs();

				OutputStream outputStream = new FileOutputStream(new File(folder, DB_FILENAME));

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of file, which ends the loop; a 2500-byte file is copied
				// as 1024, 1024 and 452 bytes.
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void backup() {
   	}
    void restore() {
   	}

/**
 * Called by DownloadFile when the token is rejected; only the first call per instance clears the
 * token and restarts OAuth.
 */
public void reauthorize(){
	showLog("TAG", "------------------ reauthorize " + reauthorizeCount);
	if (reauthorizeCount > 0) {
		showLog("Tag", "reauthorize return " + reauthorizeCount);
		return;
	}
	clearToken();
	showLog("Tag", "reauthorize cleardata");
	isAuthorized = false;// enable reload after onResume
	reauthorizeCount++;
	showLog("Tag", "reauthorize start OAUth ");
	startOAuth2Authentication(this, APP_KEY, Arrays.asList("account_info.read", "files.content.read", "files.content.write"));
	showLog("Tag", "After reauthorize start OAUth ");
}

	@Override
    protected void onPause() {
    	super.onPause();
    	paused = true;
    }

	private void deleteSyncIfExist(){
		new SyncFileDelete().execute();
	}

	private void checkAndDeleteOldBackup(){
		new deleteOldDBFromDropbox().execute();
	}


	/**
	 * Deletes the remote sync copy of bills.db when a listing of the sync folder finds it;
	 * onPostExecute is empty, so the Boolean result is not used.
	 */
	public class SyncFileDelete extends AsyncTask<Void, Long, Boolean> {
		private String mErrorMsg;
		 private ArrayList<String> mRemoteFiles = new ArrayList<>();
		 boolean syncFileFound = false;

		/**
		 * Pages through the listing with listFolderContinue while getHasMore is true and stops at
		 * the first entry whose lower-cased path matches. A DbxException here is printed and
		 * swallowed, so a failed listing reads as "not found".
		 */
		private void getRemoteFileList(String folder) throws DbxException{
			try {
				ListFolderResult result = DropboxClientFactory.getClient().files().listFolder(folder);
				while (true) {
					for (Metadata metadata : result.getEntries()) {
						if (TextUtils.equals(metadata.getPathLower(), "/siri/dropbox/sync/bills.db")) {
							syncFileFound = true;
							return;
						}
						System.out.println(metadata.getPathLower());
					}

					if (!result.getHasMore()) {
						break;
					}

					result = DropboxClientFactory.getClient().files().listFolderContinue(result.getCursor());
				}
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Makes up to two passes; any exception ends the task with false.
			int i = 0;
			for (; i<2; i++){
				try {
					getRemoteFileList("/siri//dropbox/sync/");
					if (syncFileFound) {
						DbxUserFilesRequests dbxUserFilesRequests = DropboxClientFactory.getClient().files();
						dbxUserFilesRequests.deleteV2("/siri//dropbox/sync/bills.db");
					}
				} catch (InvalidAccessTokenException e) {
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
				} catch (final Exception e) {
					mErrorMsg = " " + e.getMessage();
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {}

		@Override
		protected void onPostExecute(Boolean result) {
		}

	}


	/**
	 * The current database file is removed before restoreDB copies "/siri/bills.db" from the
	 * external directory into place.
	 */
	protected void restoreDatabase(){
    	deleteDB();
    	restoreDB();
	}

	private void deleteDB(){
		String dbPath = Utils.getDBPath(cxt, true);
		File deleteDB = new File (dbPath);
		deleteDB.delete();
	}

	private void restoreDB(){
		File theFile = new File(Utils.getExternalDir(cxt) + "/siri/" + DB_FILENAME);
		File targetFile = theFile;
		try {
			@SuppressWarnings("resource")
			FileInputStream inputStream = new FileInputStream(targetFile);
			// The value from getDBPath with false is used as a folder: it is created if missing
			// and bills.db is written inside it.
			String outFileName = Utils.getDBPath(cxt, false);
			Toast.makeText(getBaseContext(), getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG).show();

	        File folder = new File(outFileName);
	        if(!folder.exists())
	            folder.mkdirs();

	        OutputStream outputStream = new FileOutputStream(new File(folder, DB_FILENAME));

	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = inputStream.read(buffer)) > 0) {
	            outputStream.write(buffer, 0, length);
	        }
	        outputStream.flush();
	        outputStream.close();
	        inputStream.close();
		        
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), "Copying Failed", Toast.LENGTH_LONG).show();
		    e.printStackTrace();
		}
	}

	/**
	 * Moves bills.db from the external directory root into "/siri/": an existing target is
	 * deleted, the file is copied, then the source is deleted.
	 */
	private void putBackupInFolder(){
		File deleteBackup = new File (Utils.getExternalDir(cxt) + "/siri/" + DB_FILENAME);
		if (deleteBackup.exists())
			deleteBackup.delete();
		File theFile = new File(Utils.getExternalDir(cxt)+ "/" + DB_FILENAME );
		File targetFile = theFile;
		try {
			@SuppressWarnings("resource")
			FileInputStream inputStream = new FileInputStream(targetFile);
			String outFileName = Utils.getExternalDir(cxt)+ "/siri/";
			
	        File folder = new File(outFileName);
	        if(!folder.exists())
	            folder.mkdirs();

	        OutputStream outputStream = new FileOutputStream(new File(folder, DB_FILENAME));

	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = inputStream.read(buffer)) > 0) {
	            outputStream.write(buffer, 0, length);
	        }
	        outputStream.flush();
	        outputStream.close();
	        inputStream.close();
		        
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), "Copying Failed", Toast.LENGTH_LONG).show();
		    e.printStackTrace();
		}
		// This runs after the try block, so the source is deleted whether or not the copy
		// succeeded.
		targetFile.delete();
	}

	@Override
	protected void loadData() {
	}
	/**
	 * Backup step: deletes the previous remote backup, then uploads the local database directory.
	 */
	public class deleteOldDBFromDropbox extends AsyncTask<Void, Long, Boolean> {
		private String mErrorMsg;
		private ArrayList<String> mRemoteFiles = new ArrayList<>();
		boolean oldFileFound = false;

		private void getRemoteFileList(String folder) throws DbxException{
			try {
				ListFolderResult result = DropboxClientFactory.getClient().files().listFolder("/siri");
				while (true) {
					for (Metadata metadata : result.getEntries()) {
						if (TextUtils.equals(metadata.getPathLower(), "/siri/bills.db")) {
							oldFileFound = true;
							Toast.makeText(DropBoxLogin.this, "FOUND OLD DB ", Toast.LENGTH_LONG).show();
							return;
						}
						System.out.println(metadata.getPathLower());
					}

					if (!result.getHasMore()) {
						break;
					}

					result = DropboxClientFactory.getClient().files().listFolderContinue(result.getCursor());
				}
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {

				try {
					DbxUserFilesRequests dbxUserFilesRequests = DropboxClientFactory.getClient().files();
					// Deletes without checking first; if "/siri/bills.db" is absent the SDK throws
					// a DbxException and the task returns false.
					dbxUserFilesRequests.deleteV2("/siri/bills.db");
					Toast.makeText(DropBoxLogin.this, "DELETED OLD DB ", Toast.LENGTH_LONG).show();
				} catch (InvalidAccessTokenException e) {
					Log.e("Exception in Dropbox", "InvalidAccessTokenException : " +e);
					mErrorMsg = "InvalidAccessTokenException " + e.getMessage();
					return false;
				} catch (DownloadErrorException e){
					mErrorMsg = "Couldn't download file. " + e.getMessage();
					e.printStackTrace();
					Log.e("Exception in Dropbox", "DownloadErrorException :" + mErrorMsg);
					return false;
				} catch (DbxException e) {
					mErrorMsg = "" + e.getMessage();
					e.printStackTrace();
					Log.e("Exception in Dropbox", "" + mErrorMsg);
					return false;
				} catch (IllegalArgumentException e) {
					mErrorMsg = " " + e.getMessage();
					e.printStackTrace();
					Log.e("Exception in Dropbox", "" + mErrorMsg);
					return false;
				} catch (final Exception e) {
					mErrorMsg = " " + e.getMessage();
					e.printStackTrace();
					Log.e("Exception in Dropbox", "" + mErrorMsg);
					return false;
				}
			return false;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {}

		@Override
		protected void onPostExecute(Boolean result) {
					String dbPath = Utils.getDBPath(cxt, false);
					DirUploader dirUploader = new DirUploader();
					dirUploader.uploadDir(DropBoxLogin.this, mApi, DB_DIR, dbPath);
					showToast(getResources().getString(R.string.completed));

		}

	}
	/**
	 * Receives DownloadFile's result; the body is empty, so both outcomes end here with no further
	 * action.
	 */
	public void OnDownloadedBackupFinish(boolean result){
	}
}
