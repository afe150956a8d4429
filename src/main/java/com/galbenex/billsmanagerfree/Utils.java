/*
 * Static helpers for copying streams and for finding the database path and an external storage
 * directory.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public static void CopyStream(InputStream is, OutputStream os)
	{
		try
		{
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			while(true)
			{
				// Copies in 1024-byte chunks until read returns -1; any exception ends the copy
				// silently, and neither stream is closed here.
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1) break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){}
	}
	
	public static String getDBPath(Context con, boolean withDBFileName) {
		String dbPath = con.getDatabasePath(DBAdapt.DB_NAME).toString();
		if (withDBFileName)
			return dbPath;
		else
			return dbPath.replace(DBAdapt.DB_NAME, "");
	}

	public static String getExternalDir(Context context) {
		// On API 30 and later, returns the app's own external files directory instead of the
		// shared storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			return context.getExternalFilesDir(null).getAbsolutePath();
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
