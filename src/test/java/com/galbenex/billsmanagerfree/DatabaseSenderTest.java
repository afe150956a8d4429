/*
 * Builds the app's database through DBAdapt, adds one payee through it and a second one by raw
 * SQL, then checks DatabaseSender's table list and its XML export. sendDatabase writes into the
 * stream it is given; the bytes are parsed with DOM to check the root SyncDB element, one Table
 * element per requested table carrying a name attribute, and one Row element per record with the
 * columns as attributes. Passing null as the table list exports every table that getSendTableNames
 * reports.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSenderTest {

	@Test
	public void listsTheTablesAndWritesThemAsXml() throws Exception {
		Context cxt = RuntimeEnvironment.getApplication();
		DBAdapt db = new DBAdapt(cxt);
		// createDataBase must come before openDataBase. The adapter is closed before the file is
		// opened directly, so only one handle writes it at a time.
		db.createDataBase();
		db.openDataBase();
		db.addPayee("Power Co", "42", "555", "NILL", "Expense", "NILL");
		db.close();
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(Utils.getDBPath(cxt, true), null, SQLiteDatabase.OPEN_READWRITE);
		// The raw insert sets rowId to 5000000000, above the int maximum of 2147483647, which
		// DBAdapt's addPayee gives no way to choose.
		sql.execSQL("insert into Payees (rowId, payeeName) values (?, ?)", new Object[]{5000000000L, "Gas Co"});
		sql.close();

		String[] names = DatabaseSender.getSendTableNames(cxt);
		// containsAll lets the list hold more tables than these four.
		assertTrue(Arrays.asList(names).containsAll(Arrays.asList("Bills", "Payees", "SavedCurrency", "categories")));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DatabaseSender().sendDatabase(cxt, out, new String[]{"Payees"});
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("SyncDB", doc.getDocumentElement().getTagName());
		NodeList tables = doc.getElementsByTagName("Table");
		assertEquals(1, tables.getLength());
		assertEquals("Payees", ((Element) tables.item(0)).getAttribute("name"));
		// Rows come out in insertion order: the payee added through DBAdapt is Row 0 and the
		// raw-SQL one is Row 1.
		Element row = (Element) doc.getElementsByTagName("Row").item(0);
		assertEquals("Power Co", row.getAttribute("payeeName"));
		assertEquals("42", row.getAttribute("accountNumber"));
		// ids past 32 bits are written whole
		assertEquals("5000000000", ((Element) doc.getElementsByTagName("Row").item(1)).getAttribute("rowId"));

		out = new ByteArrayOutputStream();
		// A null table list exports everything, so the Table count must equal the length of the
		// list checked above.
		new DatabaseSender().sendDatabase(cxt, out, null);
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(names.length, doc.getElementsByTagName("Table").getLength());
	}
}
