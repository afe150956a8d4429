/*
 * Exports an SQLite database as XML. setupTestDatabase copies the app's database file to bills.db
 * in the external directory when that copy is absent, and both public methods then read from the
 * copy. getSendTableNames lists its tables by name. sendDatabase writes a SyncDB document with one
 * Table element per chosen table and one Row element per record, whose attributes hold the column
 * values, then closes the stream it was given.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class DatabaseSender {

	private static void setupTestDatabase(Context context) {
		String testExternalFile = Utils.getExternalDir(context) + "/bills.db";
		// An existing copy is reused as is, so later exports read that file and no new copy is
		// made; a failed copy is only printed.
		if (!(new File(testExternalFile)).exists()) {
			try {
				copyFile(Utils.getDBPath(context, true), testExternalFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	// copy the file from one location to other
	private static void copyFile(String sourcePath, String outFileName) throws Exception {

		File sourceFile = new File(sourcePath);
		FileInputStream inputStream = new FileInputStream(sourceFile);
		FileOutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of file, which ends the loop; each pass writes only the bytes
		// actually read, up to 1024.
		while ((length = inputStream.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.close();
		inputStream.close();
	}

	public static String[] getSendTableNames(Context context) {
		setupTestDatabase(context);
		List<String> tableNames = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.getExternalDir(context) + "/bills.db", null);
		// Filtering sqlite_master on type 'table' keeps tables and leaves out indexes, views and
		// triggers; the names come back sorted.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				tableNames.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		String[] result = new String[tableNames.size()];
		for (int i = 0; i < tableNames.size(); i++) {
			result[i] = tableNames.get(i);
		}
		return result;
	}

	public void sendDatabase(Context context, OutputStream stream, String[] tableNames) throws Exception {
		setupTestDatabase(context);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.getExternalDir(context) + "/bills.db", null);
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(stream, null);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "SyncDB");
		// A null array exports every table in name order; a non-null one exports only those
		// tables, in the given order, and an empty one writes an empty SyncDB element.
		if (tableNames != null) {
			for (String tableName : tableNames) {
				serializeTable(db, tableName, serializer);
			}
		} else {
			Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					serializeTable(db, c.getString(0), serializer);
				} while (c.moveToNext());
			}
			c.close();
		}
		serializer.endTag("", "SyncDB");
		serializer.endDocument();
		// Closes the caller's stream as well as the database, so the stream can't be written to
		// after this call.
		stream.close();
		db.close();
	}

	private void serializeTable(SQLiteDatabase db, String tableName, XmlSerializer serializer) throws IOException {
		// Open cursor to table (name quoted as an identifier):
		Cursor cursor = db.rawQuery("select * from \"" + tableName.replace("\"", "\"\"") + "\"", null);

		// Start Table element:
		serializer.startTag("", "Table");
		serializer.attribute("", "name", tableName);
		cursor.getCount();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// While there are more records, process them:
			do {
				// Start Row element:
				serializer.startTag("", "Row");

				// For each column in the row, process column data:
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Each column becomes a Row attribute named after the column and formatted by
					// the type of the value stored in that row.
					switch (cursor.getType(i)) {
					// NULL and empty text both end up as an empty attribute, so the XML doesn't
					// tell them apart.
					case android.database.Cursor.FIELD_TYPE_NULL:
						// empty value for NULL columns
						serializer.attribute("", cursor.getColumnName(i), "");
						break;
					case android.database.Cursor.FIELD_TYPE_FLOAT:
						// REAL is read as a 64-bit double and INTEGER as a 64-bit long.
						serializer.attribute("", cursor.getColumnName(i), Double.toString(cursor.getDouble(i)));
						break;
					case android.database.Cursor.FIELD_TYPE_INTEGER:
						serializer.attribute("", cursor.getColumnName(i), Long.toString(cursor.getLong(i)));
						break;
					case android.database.Cursor.FIELD_TYPE_STRING:
						serializer.attribute("", cursor.getColumnName(i), cursor.getString(i));
						break;
					case android.database.Cursor.FIELD_TYPE_BLOB:
						// Blobs are Base64-encoded with DEFAULT flags, which insert line breaks
						// into long values.
						serializer.attribute("", cursor.getColumnName(i),
								Base64.encodeToString(cursor.getBlob(i), Base64.DEFAULT));
						break;
					}
				}

				// End Row element:
				serializer.endTag("", "Row");
			} while (cursor.moveToNext());
		}

		// End Table element:
		serializer.endTag("", "Table");
		cursor.close();
	}
}
