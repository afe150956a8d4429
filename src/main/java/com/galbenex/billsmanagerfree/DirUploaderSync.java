/*
 * Runs the same one-at-a-time upload chain as DirUploader, but takes any Context and sends each
 * upload through FileUploaderSync. uploadDir collects every file under the local folder, and
 * startNext uploads the first path containing the bills.db name. The observer then calls startNext
 * again after each upload until the list is empty.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;

import java.io.File;
import java.util.Vector;

public class DirUploaderSync {

	/**
	 * This field is static, so every instance shares it, and each uploadDir call resets it to
	 * false.
	 */
	public static Boolean sDeletedDBDir=false;
	private DbxClientV2 mApi;
	private Context mContext;
	FileUploadObserver mObserver=new FileUploadObserver(){
		@Override
		public void OnUploadFinished(boolean uploaded) {
			// Only an empty list ends the chain with the completed toast. If paths remain but none
			// matches, startNext starts nothing and no toast follows.
			int size=mFiles.size();
			if (size==0) {
				Toast.makeText(mContext,mContext.getResources().getString(R.string.completed),Toast.LENGTH_LONG).show();
				return;
			}
			startNext();
		}
		
	};
	private FileUploaderSync mUploader;
	private Vector<String> mFiles=new Vector<String>();
	private String mPath;
	private String mDBPath;

	public void getAllFiles(String dirPath) {
		File f = new File(dirPath);
		if (!f.exists()) return;
		File[] files = f.listFiles();

		for (File inFile : files) {
			if (inFile.isDirectory() && inFile.canRead()) {
				getAllFiles(inFile.getAbsolutePath());
			} else {
				mFiles.add(inFile.getAbsolutePath());
			}
		}
	}
	
	private void startNext(){
		if (mFiles.size()>0) {
			//upload only bills.db file in database directory
			for (int i=0;i<mFiles.size();i++){
				if (mFiles.elementAt(i).contains(mPath+"bills.db")){
					String path=mFiles.elementAt(i);
					mFiles.remove(i);
					File file = new File(path);
					String to=mDBPath+path.replace(mPath, "");
					// Drops the file name so FileUploaderSync receives the target folder. For
					// example, "/backup/bills.db" minus the 8 characters of "bills.db" leaves
					// "/backup/".
					to=to.substring(0,to.length()-file.getName().length()); //remove file name from the DB path
					mUploader=new FileUploaderSync(mContext,mApi,to,file,mObserver);
					mUploader.execute();
					return;
				}
			}
		}//if
	}

	public interface FileUploadObserver {
		public void OnUploadFinished(boolean uploaded);
	}

	public void uploadDir(Context context, DbxClientV2 api, String remotePath, String localPath){
		mApi=api;
		mContext=context;
		mPath=localPath;
		mDBPath=remotePath;
		sDeletedDBDir=false;
		getAllFiles(mPath);
		if (mFiles.size()==0) {
			Toast.makeText(mContext,"No file in target directory",Toast.LENGTH_LONG).show();
		}else {
			startNext();
		}
	}

}
