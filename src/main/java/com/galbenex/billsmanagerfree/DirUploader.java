/*
 * Uploads the bills.db file from a local folder to a remote Dropbox folder, one file at a time.
 * uploadDir records both paths and gathers every file under the local folder. startNext picks the
 * next matching path and starts a FileUploader, whose observer calls startNext again after each
 * upload until the list is empty.
 */
package com.galbenex.billsmanagerfree;

import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.galbenex.billsmanagerfree.db.dropbox.DropBoxLogin;

import java.io.File;
import java.util.Vector;

public class DirUploader {

	public static Boolean sDeletedDBDir=false;
	private DbxClientV2 mApi;
	private DropBoxLogin mContext;
	FileUploadObserver mObserver=new FileUploadObserver(){
		@Override
		public void OnUploadFinished(boolean uploaded) {
			int size=mFiles.size();
			if (size==0) {
				Toast.makeText(mContext,mContext.getResources().getString(R.string.completed),Toast.LENGTH_LONG).show();
				return;
			}
			startNext();
		}
		
	};
	private FileUploader mUploader;
	private Vector<String> mFiles=new Vector<String>();
	private String mPath;
	private String mDBPath;

	/**
	 * Recurses into readable subfolders. Any other entry, including a folder that can't be read,
	 * is added to mFiles as a path.
	 */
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
			for (int i=0;i<mFiles.size();i++){
				// The match only succeeds if mPath ends in "/". Because contains is used, names
				// that merely begin with bills.db, such as bills.db-journal, also match and are
				// uploaded in turn.
				if (mFiles.elementAt(i).contains(mPath+"bills.db")){
					String path=mFiles.elementAt(i);
					mFiles.remove(i);
					File file = new File(path);
					// Maps the local path to the remote folder. With mPath "/data/db/" and remote
					// "/backup/", the path "/data/db/bills.db" gives "/backup/bills.db", and
					// cutting the name leaves "/backup/".
					String to=mDBPath+path.replace(mPath, "");
					to=to.substring(0,to.length()-file.getName().length()); //remove file name from the DB path
					mUploader=new FileUploader(mContext,mApi,to,file,mObserver);
					mUploader.execute();
					return;
				}
			}
		}//if
	}

	public interface FileUploadObserver {
		public void OnUploadFinished(boolean uploaded);
	}

	public void uploadDir(DropBoxLogin context, DbxClientV2 api, String remotePath, String localPath){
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
