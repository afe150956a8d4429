/*
 * Keeps the app's bills database as a single SQLite file and gives typed read and write calls over
 * its tables: bills, recurring plans, payees, categories, subcategories, receipts, currency codes
 * and a row-keyed settings table. On first run createDataBase copies a prepared database from the
 * assets folder into the database path. openDataBase must then be called, because every query and
 * update method works through the myDataBase handle it sets, which is null until then. Renames are
 * spread by hand: changing a payee, category or subcategory name has companion methods that
 * rewrite the matching text in Bills and Recurrents. Status values are compared against localized
 * resource strings.
 */
package com.galbenex.billsmanagerfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SQLiteOpenHelper base is used for its constructor, close and getReadableDatabase; onCreate
 * and onUpgrade are empty, so every table has to come from the copied asset file.
 */
public class DBAdapt extends SQLiteOpenHelper {

    /**
     * A Login instance is created when this class loads, and only its class is used, to read the
     * package name below.
     */
    static Login login= new Login();
    /**
     * Holds the package name of the Login class, taken through reflection rather than from the
     * Context.
     */
    public static String packageName=login.getClass().getPackage().getName();
    /**
     * The same name serves as the asset file name in copyDataBase and as the helper's database
     * name in the constructor, so both have to stay equal.
     */
    public static String DB_NAME ="bills.db";
    /**
     * Set only by openDataBase; until then every query, insert, update and delete below would fail
     * on a null handle.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;



    /**
     * Because onUpgrade does nothing, raising this number would not change any schema.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Receipt rows store only an image name; deleteReceipt removes them by that name, not by
     * rowId.
     */
    public static final String RECEIPTS_TABLE = "Receipts";
    public static final String KEY_RECEIPTROWID = "rowId";
    public static final String KEY_RECEIPTIMAGENAME = "imageName";
    public static final String KEY_RECEIPTTEMP1 = "temp1";
    public static final String KEY_RECEIPTTEMP2 = "temp2";

    /**
     * Every Bills column value is written as a String, including the amount and the dates, and
     * range queries compare these stored values directly.
     */
    public static final String BILLS_TABLE = "Bills";
    public static final String KEY_BILLID = "rowId";
    public static final String KEY_BILLTYPE = "billType";
    public static final String KEY_BILLPAYEE = "payee";
    public static final String KEY_BILLCATEGORY = "category";
    public static final String KEY_BILLSUBCATEGORY = "subCategory";
    public static final String KEY_BILLCATIMAGE = "catImage";
    public static final String KEY_BILLAMOUNT = "billAmount";
    public static final String KEY_BILLDUEDATE = "billDueOn";
    public static final String KEY_BILLNOTES = "notes";
    /**
     * The column named PaidMethod is the bill's status field; the status filters (paid, unpaid)
     * and updateBill's paidmethod argument both go to this one column.
     */
    public static final String KEY_BILLSTATUS = "PaidMethod";
    public static final String KEY_BILLPAIDDATE = "paiddate";
    public static final String KEY_BILLRECEIPT = "receipt";
    public static final String KEY_BILLACCOUNTCURRENCY = "accountcurrency";
    /**
     * Links a generated bill to its row in Recurrents; getFutureUnPaidRecurrentBills and
     * getRecurrentNextDue select bills by it.
     */
    public static final String KEY_BILLRECID = "recid";


    public static final String PAYEES_TABLE = "Payees";
    public static final String KEY_PAYEEID = "rowId";
    public static final String KEY_PAYEENAME = "payeeName";
    public static final String KEY_PAYEEACCOUNTNUMBER = "accountNumber";
    public static final String KEY_PAYEEPHONENUMBER = "phoneNumber";
    public static final String KEY_PAYEEWEBSITE = "website";
    public static final String KEY_PAYEENOTES = "notes";
    public static final String KEY_PAYEETYPE = "payeetype";

    /**
     * Recurrent plans are stored with the same all-String approach as bills; nextdue is used both
     * as a sortable date and as a marker compared against the completed resource string.
     */
    public static final String RECURRENTS_TABLE = "Recurrents";
    public static final String KEY_RECURRENTID = "rowId";
    public static final String KEY_RECURRENTCAT= "category";
    public static final String KEY_RECURRENTSUBCAT= "subcategory";
    public static final String KEY_RECURRENTCATIMAGE= "catimage";
    public static final String KEY_RECURRENTPAYEE= "payee";
    public static final String KEY_RECURRENTCYCLE= "cycle";
    public static final String KEY_RECURRENTSTARTDATE= "startdate";
    public static final String KEY_RECURRENTENDDATE= "enddate";
    public static final String KEY_RECURRENTENDING= "ending";
    public static final String KEY_RECURRENTAMOUNT= "amount";
    public static final String KEY_RECURRENTTOACCOUNTAMOUNT= "toaccountamount";
    public static final String KEY_RECURRENTCURRENCY= "currency";
    public static final String KEY_RECURRENTTOCURRENCY= "tocurrency";
    public static final String KEY_RECURRENTACCOUNT= "account";
    public static final String KEY_RECURRENTPAYMENTMETHOD= "paymentmethod";
    public static final String KEY_RECURRENTTYPE= "type";
    public static final String KEY_RECURRENTTAGS= "tags";
    public static final String KEY_RECURRENTFUTUREENTRIES= "futureentries";
    public static final String KEY_RECURRENTNOTES= "notes";
    public static final String KEY_RECURRENTPAYMENTSTATUS= "paymentstatus";
    public static final String KEY_RECURRENTNEXTDUE= "nextdue";
    public static final String KEY_RECURRENTLASTDUE= "lastdue";

    public static final String CATEGORIES_TABLE = "categories";
    public static final String KEY_CATID = "rowId";
    /**
     * KEY_CAT and KEY_CATNAME name the same catName column, and subcategory rows also carry
     * catName to tie them to their parent category.
     */
    public static final String KEY_CAT = "catName";
    public static final String KEY_CATIMAGE = "catImage";
    public static final String KEY_CATNAME = "catName";


    /**
     * Subcategories are linked to categories by the category name text, not by id, so a category
     * rename must also go through updateCategoryNameInSub.
     */
    public static final String SUBCATEGORIES_TABLE = "subCategories";
    public static final String KEY_SUBCATID = "rowId";
    public static final String KEY_SUBCATNAME = "subcatName";
    public static final String KEY_SUBCATIMAGE = "subcatImage";

    public static final String SETTINGS_TABLE = "Settings";

    public static final String CURRENCY_TABLE = "Currency";
    public static final String KEY_CURRENCYROWID = "currencyrowId";
    public static final String KEY_CURRENCYNAME = "CurrencyName";
    public static final String KEY_CURRENCYCODE = "CurrencyCode";
    public static final String KEY_CURRENCYSYMBOL = "CurrencySymbol";

    /**
     * Used as a settings store keyed by row id: row 1 holds the saved currency and its position,
     * and rows 2, 3, 4, 6 and 8 each hold one setting in the savedcurrency column.
     */
    public static final String SAVEDCURRENCY_TABLE = "SavedCurrency";
    public static final String KEY_SAVEDCURRENCYROWID = "rowid";
    public static final String KEY_SAVEDCURRENCYNAME = "SavedcurrencyName";
    public static final String KEY_SAVEDCURRENCYPOSITION = "Position";
    public static final String KEY_SAVEDCURRENCYCODE = "savedcurrency";

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DBAdapt(Context context) {
        // The cursor factory is null, so the default Cursor type is used.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{

        // Only the presence of the file is checked, not its contents, so a file that exists but is
        // empty or damaged is never replaced.
        boolean dbExist = checkDataBase();

        if(dbExist){
            //do nothing - database already exist
        }else{

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            this.close();
            try {

                // A copy failure is rethrown as an Error, which is unchecked, so callers that
                // catch only IOException from createDataBase will not catch it.
                copyDataBase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
        }

    }
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){



        // The path comes from Utils.getDBPath with the flag true, the same call used by
        // copyDataBase and openDataBase, so all three agree on one file.
        String myPath = Utils.getDBPath(myContext, true);
        boolean checkDB = false;

        try{
            File dbfile = new File(myPath);
            // File.exists reports false both for a missing file and for a path that cannot be
            // checked, so either case leads to a fresh copy.
            checkDB = dbfile.exists();
        }catch(SQLiteException e){

            System.out.println("Database doesn't exist");

        }

        return checkDB;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = Utils.getDBPath(myContext, true);

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(new File(outFileName));

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // Each read fills up to 1024 bytes and returns the count read, or -1 at the end; for a
        // 2500-byte asset the writes are 1024, 1024 and 452 bytes, then read returns -1 and the
        // loop stops.
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // The output is flushed and closed before the input so that the whole copied file is on
        // disk before anything opens it.
        myOutput.close();
        myInput.close();

    }

    /**
     * Opens the copied file read-write straight through SQLiteDatabase rather than through the
     * helper, and returns this so that creation and opening can be chained; it throws SQLException
     * if the file cannot be opened.
     */
    public DBAdapt openDataBase() throws SQLException {

        ////Open the database
        String myPath = Utils.getDBPath(myContext, true);
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return this;
    }

    /**
     * Closes the handle from openDataBase as well as any the helper opened itself, so one call
     * releases both.
     */
    @Override
    public synchronized void close() {

        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only the image name is stored; the other Receipts columns are left at their defaults.
     */
    public void addReceiptName(String imageName) {

        ContentValues values = new ContentValues();
        values.put(KEY_RECEIPTIMAGENAME, imageName);
        myDataBase.insert(RECEIPTS_TABLE, null, values);

    }

    /**
     * The insert result is not returned, so callers cannot learn the new payee's rowId here.
     */
    public void addPayee(String payeeName, String accountNumber, String phoneNumber, String website,String payeetype, String notes) {

        ContentValues values = new ContentValues();
        values.put(KEY_PAYEENAME, payeeName);
        values.put(KEY_PAYEEACCOUNTNUMBER, accountNumber);
        values.put(KEY_PAYEEPHONENUMBER, phoneNumber);
        values.put(KEY_PAYEEWEBSITE, website);
        values.put(KEY_PAYEETYPE, payeetype);
        values.put(KEY_PAYEENOTES, notes);
        myDataBase.insert(PAYEES_TABLE, null, values);

    }

    //Add recurrent plan into DB
    public long addRecurrent( String category, String subcategory,String cycle, String startdate,String enddate,String amount,String toaccountamount,String payee,String account,String notes,String catImage,String type,String currency, String paymentstatus,String paymentmethod,String tags,String ending,String futureentries,String nextdue,String lastdue,String tocurrency) {
        ContentValues values = new ContentValues();
        values.put(KEY_RECURRENTCAT, category);
        values.put(KEY_RECURRENTSUBCAT, subcategory);
        values.put(KEY_RECURRENTCYCLE, cycle);
        values.put(KEY_RECURRENTSTARTDATE, startdate);
        values.put(KEY_RECURRENTENDDATE, enddate);
        values.put(KEY_RECURRENTAMOUNT, amount);
        values.put(KEY_RECURRENTTOACCOUNTAMOUNT, toaccountamount);
        values.put(KEY_RECURRENTPAYEE, payee);
        values.put(KEY_RECURRENTACCOUNT, account);
        values.put(KEY_RECURRENTNOTES, notes);
        values.put(KEY_RECURRENTCATIMAGE, catImage);
        values.put(KEY_RECURRENTTYPE, type);
        values.put(KEY_RECURRENTCURRENCY, currency);
        values.put(KEY_RECURRENTPAYMENTSTATUS, paymentstatus);
        values.put(KEY_RECURRENTPAYMENTMETHOD, paymentmethod);
        values.put(KEY_RECURRENTTAGS, tags);
        values.put(KEY_RECURRENTENDING, ending);
        values.put(KEY_RECURRENTFUTUREENTRIES, futureentries);
        values.put(KEY_RECURRENTNEXTDUE, nextdue);
        values.put(KEY_RECURRENTLASTDUE, lastdue);
        values.put(KEY_RECURRENTTOCURRENCY, tocurrency);
        return myDataBase.insert(RECURRENTS_TABLE, null, values);
    }




    //Update recurrent plans into db

    public void updateRecurrent(String rowid,String category, String subcategory,String cycle, String startdate,String enddate,String amount,String toaccountamount,String payee,String account,String notes,String catImage,String type,String currency, String paymentstatus,String paymentmethod,String tags,String ending,String futureentries,String nextdue,String lastdue,String tocurrency) {
        // Rewrites every column of the plan from the arguments, so passing null for any argument
        // clears that column.
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTCAT, category);
        updateValues.put(KEY_RECURRENTSUBCAT, subcategory);
        updateValues.put(KEY_RECURRENTCYCLE, cycle);
        updateValues.put(KEY_RECURRENTSTARTDATE, startdate);
        updateValues.put(KEY_RECURRENTENDDATE, enddate);
        updateValues.put(KEY_RECURRENTAMOUNT, amount);
        updateValues.put(KEY_RECURRENTTOACCOUNTAMOUNT, toaccountamount);
        updateValues.put(KEY_RECURRENTPAYEE, payee);
        updateValues.put(KEY_RECURRENTACCOUNT, account);
        updateValues.put(KEY_RECURRENTNOTES, notes);
        updateValues.put(KEY_RECURRENTCATIMAGE, catImage);
        updateValues.put(KEY_RECURRENTTYPE, type);
        updateValues.put(KEY_RECURRENTCURRENCY, currency);
        updateValues.put(KEY_RECURRENTPAYMENTSTATUS, paymentstatus);
        updateValues.put(KEY_RECURRENTPAYMENTMETHOD, paymentmethod);
        updateValues.put(KEY_RECURRENTTAGS, tags);
        updateValues.put(KEY_RECURRENTENDING, ending);
        updateValues.put(KEY_RECURRENTFUTUREENTRIES, futureentries);
        updateValues.put(KEY_RECURRENTNEXTDUE, nextdue);
        updateValues.put(KEY_RECURRENTLASTDUE, lastdue);
        updateValues.put(KEY_RECURRENTTOCURRENCY,tocurrency);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTID+" = ?", new String[]{rowid});
    }

    /**
     * Only nextdue changes; the rest of the plan is left as it is.
     */
    public void updateRecurrentStatus(String rowid,String nextdue) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTNEXTDUE, nextdue);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTID+" = ?", new String[]{rowid});
    }



    /**
     * The bill's status is stored through the PaidMethod column, and recid ties the bill to a
     * recurring plan when it has one.
     */
    public void addBill(String billType, String payee, String category, String subCategory,String catImage,String amount, String duedate,String status,String paiddate, String receipt ,String notes,String recid) {
        ContentValues values = new ContentValues();
        values.put(KEY_BILLTYPE, billType);
        values.put(KEY_BILLPAYEE, payee);
        values.put(KEY_BILLCATEGORY, category);
        values.put(KEY_BILLSUBCATEGORY, subCategory);
        values.put(KEY_BILLCATIMAGE, catImage);
        values.put(KEY_BILLAMOUNT, amount);
        values.put(KEY_BILLDUEDATE, duedate);
        values.put(KEY_BILLSTATUS, status);
        values.put(KEY_BILLPAIDDATE, paiddate);
        values.put(KEY_BILLRECEIPT, receipt);
        values.put(KEY_BILLNOTES, notes);
        values.put(KEY_BILLRECID, recid);
        myDataBase.insert(BILLS_TABLE, null, values);

    }

    /**
     * New categories are stored by name and image; their subcategories are linked through this
     * name in addSubCategory.
     */
    public void addCategory(String catName, String catImage) {

        ContentValues values = new ContentValues();
        values.put(KEY_CATNAME, catName);
        values.put(KEY_CATIMAGE, catImage);
        myDataBase.insert(CATEGORIES_TABLE, null, values);

    }


    /**
     * The catName value has to match a category's name exactly for getSubCategories to find this
     * row.
     */
    public void addSubCategory(String catName,String subCatName, String subCatImage) {

        ContentValues values = new ContentValues();
        values.put(KEY_CATNAME, catName);
        values.put(KEY_SUBCATNAME, subCatName);
        values.put(KEY_SUBCATIMAGE, subCatImage);
        myDataBase.insert(SUBCATEGORIES_TABLE, null, values);

    }

    public void deletePayee(String payeeID) {

        // Deleting a payee leaves the payee name in existing bills and recurrents untouched.
        myDataBase.delete(PAYEES_TABLE, KEY_PAYEEID+" = ?", new String[]{payeeID});
    }

    public void deleteBill(String billId) {

        // Removes one bill by its rowId; receipts and the plan it came from are not changed.
        myDataBase.delete(BILLS_TABLE, KEY_BILLID+" = ?", new String[]{billId});
    }

    /**
     * Removes only the plan row; bills already generated for it keep their recid.
     */
    public void deleteRecurrent(String recurrentid) {

        myDataBase.delete(RECURRENTS_TABLE, KEY_RECURRENTID+" = ?", new String[]{recurrentid});
    }

    public void deleteReceipt(String receiptName) {

        // Every receipt row with this image name is removed, since the match is on the name.
        myDataBase.delete(RECEIPTS_TABLE, KEY_RECEIPTIMAGENAME+" = ?", new String[]{receiptName});
    }

    public void deleteCategory(String categoryId) {

        // Subcategory rows that refer to this category by name are not removed here.
        myDataBase.delete(CATEGORIES_TABLE, KEY_CATID+" = ?", new String[]{categoryId});
    }

    public void deleteSubCategory(String subCategoryId) {

        // KEY_CATID and KEY_SUBCATID both hold rowId, so this deletes the subcategory row with
        // that id.
        myDataBase.delete(SUBCATEGORIES_TABLE, KEY_CATID+" = ?", new String[]{subCategoryId});
    }

    /**
     * The paiddate argument is not written; the paid date is set by updateBillStatus.
     */
    public void updateBill(String billID, String billType, String payee,String category, String subcategory, String catimage, String dueamount,String duedate,String recieptimageName,String paidmethod, String paiddate,String accountcurrency,String notes,String rec) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLTYPE, billType);
        updateValues.put(KEY_BILLPAYEE, payee);
        updateValues.put(KEY_BILLCATEGORY, category);
        updateValues.put(KEY_BILLSUBCATEGORY, subcategory);
        updateValues.put(KEY_BILLCATIMAGE, catimage);
        updateValues.put(KEY_BILLAMOUNT, dueamount);
        updateValues.put(KEY_BILLDUEDATE, duedate);
        updateValues.put(KEY_BILLSTATUS, paidmethod);
        updateValues.put(KEY_BILLRECEIPT, recieptimageName);
        updateValues.put(KEY_BILLACCOUNTCURRENCY, accountcurrency);
        updateValues.put(KEY_BILLNOTES, notes);
        updateValues.put(KEY_BILLRECID, rec);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLID+" = ?", new String[]{billID});
    }

    /**
     * Sets the status and paid date together, so marking a bill paid and recording when it was
     * paid happen in one update.
     */
    public void updateBillStatus(String billID, String paidmethod, String paiddate) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLSTATUS, paidmethod);
        updateValues.put(KEY_BILLPAIDDATE, paiddate);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLID+" = ?", new String[]{billID});
    }

    /**
     * The rowId is written back with the same value it is matched on, so the key does not change;
     * the payee type is not updated here.
     */
    public void updatePayee(String payeeId, String payeename, String accountnumber, String phonenumber, String website,String notes) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_PAYEEID, payeeId);
        updateValues.put(KEY_PAYEENAME, payeename);
        updateValues.put(KEY_PAYEEACCOUNTNUMBER ,accountnumber);
        updateValues.put(KEY_PAYEEPHONENUMBER, phonenumber);
        updateValues.put(KEY_PAYEEWEBSITE ,website);
        updateValues.put(KEY_PAYEENOTES ,notes);
        myDataBase.update(PAYEES_TABLE, updateValues, KEY_PAYEEID+" = ?", new String[]{payeeId});
    }

    /**
     * Every recurring plan whose payee text equals currentname is changed, so with a rename this
     * must be called along with updatePayee and updatePayeeNameInBills to keep the names in step.
     */
    public void updatePayeeNameInRecurrents(String currentname, String newname) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTPAYEE, newname);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTPAYEE + " = ?", new String[]{currentname});
    }

    /**
     * Matches on exact payee text, so bills saved under a different spelling of the old name are
     * not renamed.
     */
    public void updatePayeeNameInBills(String currentname, String newname) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLPAYEE, newname);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLPAYEE+" = ?", new String[]{currentname});
    }

    /**
     * As in updatePayee, the id is written back unchanged along with the new name and image.
     */
    public void updateCategory(String catId, String catname, String catimage) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_CATID, catId);
        updateValues.put(KEY_CATNAME, catname);
        updateValues.put(KEY_CATIMAGE, catimage);
        myDataBase.update(CATEGORIES_TABLE, updateValues, KEY_CATID+" = ?", new String[]{catId});
    }

    /**
     * Only the subcategory row changes; its catName link is left as it was.
     */
    public void updateSubCategory(String subCatId,String subCatName, String subCatImage) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SUBCATID, subCatId);
        updateValues.put(KEY_SUBCATNAME, subCatName);
        updateValues.put(KEY_SUBCATIMAGE, subCatImage);
        myDataBase.update(SUBCATEGORIES_TABLE, updateValues, KEY_SUBCATID+" = ?", new String[]{subCatId});
    }

    /**
     * Re-links subcategories to a renamed category, since they reference the parent only by name.
     */
    public void updateCategoryNameInSub(String editCatName, String newCatName) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_CATNAME, newCatName);
        myDataBase.update(SUBCATEGORIES_TABLE, updateValues, KEY_CATNAME + " = ?", new String[]{editCatName});
    }

    /**
     * Renames the category text in every bill that used the old name.
     */
    public void updateCategoryNameInBills(String oldCatName, String newCatName) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLCATEGORY, newCatName);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLCATEGORY+" = ?", new String[]{oldCatName});
    }

    /**
     * Renames the category text in every recurring plan that used the old name.
     */
    public void updateCategoryNameInRecurrent(String oldCatName, String newCatName) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTCAT, newCatName);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTCAT+" = ?", new String[]{oldCatName});
    }


    /**
     * No sort order is given, so rows come back in SQLite's default order.
     */
    public Cursor getCategories() {

        return myDataBase.query(CATEGORIES_TABLE, new String[]{KEY_CATID, KEY_CATNAME,KEY_CATIMAGE}, null, null, null, null, null);
    }

    public Cursor getSubCategories(String catName) {

        // Returns only the subcategories whose catName exactly equals the argument.
        return  myDataBase.query(SUBCATEGORIES_TABLE, new String[]{KEY_SUBCATID,KEY_SUBCATNAME,KEY_SUBCATIMAGE,KEY_CATNAME},KEY_CATNAME + "=?",new String[]{catName},null,null,null);
    }

    public Cursor getPayees() {
        // The payee type column is not in this result; getPayeeDetailsById includes it.
        return myDataBase.query(PAYEES_TABLE, new String[]{KEY_PAYEEID, KEY_PAYEENAME, KEY_PAYEEACCOUNTNUMBER, KEY_PAYEEPHONENUMBER,KEY_PAYEEWEBSITE,KEY_PAYEENOTES}, null, null, null, null, null);
    }

    /**
     * Used to find bills that still use a subcategory name; an empty cursor means no bill refers
     * to it.
     */
    public Cursor getSubCatInBIlls(String subcatName) {
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID, KEY_BILLSUBCATEGORY}, KEY_BILLSUBCATEGORY + " = ?", new String[]{subcatName}, null, null, null);
    }

    public Cursor getPassword() {
        // Row 2 of the settings table holds the value read here and written by updatePassword.
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE}, KEY_SAVEDCURRENCYROWID+" = ?", new String[]{"2"}, null, null, null);
    }

    public Cursor getReminderDays() {
        // Row 6 holds the value written by updateReminderDays.
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE}, KEY_SAVEDCURRENCYROWID+" = ?", new String[]{"6"}, null, null, null);
    }

    public Cursor getAddBillsDays() {
        // Row 8 is the same row that addFuturedays writes.
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE}, KEY_SAVEDCURRENCYROWID+" = ?", new String[]{"8"}, null, null, null);
    }

    public Cursor getAmountFormat() {
        // Row 3 holds the value written by updateAmountFormat.
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE}, KEY_SAVEDCURRENCYROWID+" = ?", new String[]{"3"}, null, null, null);
    }

    public Cursor getDateFormat() {
        // Row 4 holds the value written by updateDateFormat.
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE}, KEY_SAVEDCURRENCYROWID+" = ?", new String[]{"4"}, null, null, null);
    }

    /**
     * Updates row 3 in place; if that row is absent nothing is written, because no row is
     * inserted.
     */
    public void updateAmountFormat(String savedformat) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SAVEDCURRENCYCODE, savedformat);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"3"});
    }

    /**
     * Updates row 4 in place, the row read by getDateFormat.
     */
    public void updateDateFormat(String savedformat) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SAVEDCURRENCYCODE, savedformat);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"4"});
    }

    /**
     * The value is stored in the savedcurrency column of row 2 exactly as it is passed in.
     */
    public void updatePassword(String savedpassword) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SAVEDCURRENCYCODE, savedpassword);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"2"});
    }

    /**
     * Updates row 6 in place, the row read by getReminderDays.
     */
    public void updateReminderDays(String reminderDays) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SAVEDCURRENCYCODE, reminderDays);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"6"});
    }
    /**
     * Returns only the code column, sorted A to Z.
     */
    public Cursor getCurrencyCodes() {
        return myDataBase.query(CURRENCY_TABLE, new String[]{KEY_CURRENCYCODE}, null, null, null, null,KEY_CURRENCYCODE+ " ASC");
    }
    /**
     * Despite the name this updates row 1 rather than inserting, so there is only ever one saved
     * currency.
     */
    public void addSavedCurrency(String currencyName,String currencyCode,String position){
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_SAVEDCURRENCYNAME, currencyName);
        updateValues.put(KEY_SAVEDCURRENCYCODE, currencyCode);
        updateValues.put( KEY_SAVEDCURRENCYPOSITION, position);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"1"});
    }

    /**
     * Updates row 8 in place, the row read by getAddBillsDays.
     */
    public void addFuturedays(String numOfDays){
        ContentValues updateValues = new ContentValues();
        updateValues.put( KEY_SAVEDCURRENCYCODE, numOfDays);
        myDataBase.update(SAVEDCURRENCY_TABLE, updateValues, KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"8"});

    }

    /**
     * Reads the code and the position saved by addSavedCurrency from row 1.
     */
    public Cursor getSavedCurrency() {
        return myDataBase.query(SAVEDCURRENCY_TABLE, new String[]{KEY_SAVEDCURRENCYCODE,KEY_SAVEDCURRENCYPOSITION}, " "+KEY_SAVEDCURRENCYROWID + " = ?", new String[]{"1"}, null, null, null);
    }

    /**
     * Matching on both category and old subcategory renames only that pair, so the same
     * subcategory name under another category is left alone; the bill's image is replaced too.
     */
    public void updateSubCategoryInBills(String Category, String oldSubCat,String newSubCat, String newSubcatImage) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLSUBCATEGORY, newSubCat);
        updateValues.put(KEY_BILLCATIMAGE, newSubcatImage);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLCATEGORY+" = ?"+" and "+KEY_BILLSUBCATEGORY+" = ?", new String[]{Category,oldSubCat});
    }

    /**
     * Does the same rename as updateSubCategoryInBills for recurring plans, updating both the name
     * and the image.
     */
    public void updateSubCategoryInRecurrent(String Category, String oldSubCat,String newSubCat, String newSubcatImage)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTSUBCAT, newSubCat);
        updateValues.put(KEY_RECURRENTCATIMAGE, newSubcatImage);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTCAT+" = ?"+" and "+KEY_RECURRENTSUBCAT+" = ?", new String[]{Category,oldSubCat});
    }

    /**
     * Returns at most one row, since rowId identifies a single bill.
     */
    public Cursor getBillDetailsById(String billId) {

        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID, KEY_BILLTYPE, KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLDUEDATE,KEY_BILLSTATUS, KEY_BILLRECEIPT,KEY_BILLPAIDDATE,KEY_BILLCATEGORY,KEY_BILLSUBCATEGORY,KEY_BILLCATIMAGE,KEY_BILLNOTES,KEY_BILLRECID}," "+KEY_BILLID+" = ?", new String[]{billId}, null, null, null);

    }

    /**
     * BETWEEN includes both ends; because dates are stored as strings, the range follows the text
     * order of the stored values.
     */
    public Cursor getBillsDatesByStatusBetweenDates(String billStatus, String startDate, String endDate) {

        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLDUEDATE}, " "+KEY_BILLSTATUS+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{billStatus,startDate,endDate},null, null, null);

    }

    public Cursor getBillsDatesBetweenDates(String startDate, String endDate) {

        // The same inclusive date range as above, with no status filter.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLDUEDATE}," "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{startDate,endDate},null, null, null);

    }

    public Cursor getDistinctCatBetweenDatesByType(String billType, String startDate, String endDate) {
        // DISTINCT returns each subcategory once, even when several bills share it in the range.
        return myDataBase.rawQuery("select DISTINCT " + KEY_BILLSUBCATEGORY + " from " + BILLS_TABLE + " where " + KEY_BILLTYPE + " = ?" + " and " + KEY_BILLDUEDATE + " between ?" + " and ?", new String[]{billType,startDate,endDate});
    }

    public Cursor getsBillsByTypeAndCat(String type,String subcat,String startdate,String enddate) {
        // Sorted by due date, earliest first, for one type and one subcategory in the inclusive
        // range.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLTYPE,KEY_BILLSTATUS,KEY_BILLDUEDATE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY}, " "+KEY_BILLTYPE+" = ?"+" and "+KEY_BILLSUBCATEGORY+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{type,subcat,startdate,enddate}, null, null, KEY_BILLDUEDATE+" asc");
    }

    public Cursor getBillsBetweenDatesByType(String type,String startdate,String enddate) {
        // The same columns and order as getsBillsByTypeAndCat, without the subcategory filter.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLTYPE,KEY_BILLSTATUS,KEY_BILLDUEDATE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY}, " "+KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{type,startdate,enddate}, null, null, KEY_BILLDUEDATE+" asc");
    }



    public Cursor getBillsBetweenDates(String startdate,String enddate) {
        // Returns all bill types in the range, earliest due first.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLTYPE,KEY_BILLSTATUS,KEY_BILLDUEDATE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY}, " "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{startdate,enddate}, null, null, KEY_BILLDUEDATE+" asc");
    }

    public Cursor getReceipts() {

        // DISTINCT collapses repeated image names into one row each.
        return myDataBase.rawQuery("select DISTINCT "+KEY_RECEIPTIMAGENAME+" from "+ RECEIPTS_TABLE+" ", null);
    }

    public Cursor getPayeeDetailsById(String payeeId) {
        // Unlike getPayees, this includes the payee type column.
        return myDataBase.query(PAYEES_TABLE, new String[]{KEY_PAYEEID, KEY_PAYEENAME, KEY_PAYEETYPE, KEY_PAYEEACCOUNTNUMBER, KEY_PAYEEPHONENUMBER,KEY_PAYEEWEBSITE,KEY_PAYEENOTES}, KEY_PAYEEID+" = ?", new String[]{payeeId}, null, null, null);

    }

    public Cursor getTotalBillAmountByTypeBetweenDates(String startdate,String enddate,String billtype) {
        // The sum is taken over the stored amount text; with no matching bills SQLite returns one
        // row whose value is NULL, not zero.
        return myDataBase.query(BILLS_TABLE, new String[]{"sum("+ KEY_BILLAMOUNT+")"}, " " + KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{billtype,startdate,enddate}, null, null, null);

    }

    public Cursor getPayeeTotalBillAmountByTypeBetweenDates(String payee,String startdate,String enddate,String billtype) {
        // The same sum limited to one payee; the argument order must follow the placeholders:
        // payee, type, start, end.
        return myDataBase.query(BILLS_TABLE, new String[]{"sum("+ KEY_BILLAMOUNT+")"}, KEY_BILLPAYEE+" = ?"+" and "+KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{payee,billtype,startdate,enddate}, null, null, null);
    }

    public Cursor getTotalOverdueAmount(String currentDate,String billtype,String billstatus) {
        // Strict less-than excludes bills due on currentDate itself, which getTotalTodayAmount
        // counts instead.
        return myDataBase.query(BILLS_TABLE, new String[]{"sum("+ KEY_BILLAMOUNT+")"}, " " + KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE+" < ?"+" and "+KEY_BILLSTATUS+" = ?",new String[]{billtype,currentDate,billstatus}, null, null, null);

    }

    public Cursor getTotalTodayAmount(String currentDate,String billtype, String billstatus) {
        // Counts only bills due exactly on currentDate.
        return myDataBase.query(BILLS_TABLE, new String[]{"sum("+ KEY_BILLAMOUNT+")"}, " " + KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE +" = ?"+" and "+KEY_BILLSTATUS+" = ?",new String[]{billtype,currentDate,billstatus}, null, null, null);
    }

    public Cursor getTotalUpcomingAmount(String currentDate,String futureDate,String billtype, String billstatus) {
        // BETWEEN includes currentDate, so today's bills are counted here as well as in
        // getTotalTodayAmount.
        return myDataBase.query(BILLS_TABLE, new String[]{"sum("+ KEY_BILLAMOUNT+")"}, " " + KEY_BILLTYPE+" = ?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?"+" and "+KEY_BILLSTATUS+" = ?",new String[]{billtype,currentDate,futureDate,billstatus}, null, null, null);
    }

    public Cursor getBillsbyDate(String duedate,String billStatus) {

        // All rows share one due date, so the order by due date leaves them in no fixed order
        // among themselves.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID, KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLTYPE,KEY_BILLSTATUS,KEY_BILLDUEDATE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY}, " "+KEY_BILLDUEDATE+" = ?"+" and "+KEY_BILLSTATUS+" =?", new String[]{duedate,billStatus}, null, null, KEY_BILLDUEDATE+" ASC");
    }


    public Cursor getAllBills() {

        // Returns id, status and type for every bill, the columns that updateBillLang rewrites.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLSTATUS,KEY_BILLTYPE},null, null, null, null, null);
    }

    public Cursor getAllRecurrentBills() {

        // Returns the text columns that updateRecurrentBillLang rewrites for each plan.
        return myDataBase.query(RECURRENTS_TABLE, new String[]{KEY_RECURRENTID,KEY_RECURRENTENDING,KEY_RECURRENTFUTUREENTRIES,KEY_RECURRENTTAGS,KEY_RECURRENTNEXTDUE,KEY_RECURRENTCYCLE},null, null, null, null, null);
    }

    /**
     * Replaces the type and status text of one bill, for example to store them again in a
     * different resource language.
     */
    public void updateBillLang(String rowid, String paymentStatus, String billType) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_BILLTYPE, billType);
        updateValues.put(KEY_BILLSTATUS, paymentStatus);
        myDataBase.update(BILLS_TABLE, updateValues, KEY_BILLID+" = ?", new String[]{rowid});
    }

    /**
     * Rewrites the text fields of a plan that may hold resource strings, leaving amounts and dates
     * unchanged.
     */
    public void updateRecurrentBillLang(String rowid, String ending, String futureentries,String tags,String nextdue,String cycle) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_RECURRENTENDING, ending);
        updateValues.put(KEY_RECURRENTFUTUREENTRIES, futureentries);
        updateValues.put(KEY_RECURRENTTAGS, tags);
        updateValues.put(KEY_RECURRENTNEXTDUE, nextdue);
        updateValues.put(KEY_RECURRENTCYCLE, cycle);
        myDataBase.update(RECURRENTS_TABLE, updateValues, KEY_RECURRENTID+" = ?", new String[]{rowid});
    }

    public Cursor getsBillsByStatus(String billStatus) {
        // Only ids are returned, earliest due first.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID},  KEY_BILLSTATUS+"=?", new String[]{billStatus}, null, null, KEY_BILLDUEDATE+" ASC");
    }

    /**
     * This uses != paid rather than = unpaid, so any status other than the paid string counts.
     * Rows with a NULL status are left out, because a comparison with NULL is never true. Bills
     * due on lastDueDate itself are included.
     */
    public Cursor getUnPaidBillsBeforeDate(Context context, String lastDueDate) {
        String paidStatus = context.getResources().getString(R.string.paid);
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLTYPE,KEY_BILLAMOUNT,KEY_BILLPAYEE,KEY_BILLSUBCATEGORY,KEY_BILLDUEDATE,KEY_BILLSTATUS},  KEY_BILLDUEDATE+" <= ?"+" and "+KEY_BILLSTATUS+" != ?", new String[]{lastDueDate,paidStatus}, null, null, KEY_BILLDUEDATE+" ASC");
    }

    public Cursor getRecurrentsByType(String recurrentType) {
        // Sorted by nextdue text, so the order follows how the nextdue values compare as strings.
        return myDataBase.query(RECURRENTS_TABLE, new String[]{KEY_RECURRENTID,KEY_RECURRENTSUBCAT,KEY_RECURRENTCAT,KEY_RECURRENTSTARTDATE,KEY_RECURRENTENDDATE,KEY_RECURRENTCYCLE,KEY_RECURRENTAMOUNT,KEY_RECURRENTLASTDUE,KEY_RECURRENTNEXTDUE,KEY_RECURRENTPAYEE,KEY_RECURRENTACCOUNT,KEY_RECURRENTCATIMAGE,KEY_RECURRENTCURRENCY,KEY_RECURRENTTAGS,KEY_RECURRENTTOCURRENCY},  KEY_RECURRENTTYPE+" = ?", new String[]{recurrentType}, null, null, KEY_RECURRENTNEXTDUE+" ASC");
    }

    public Cursor getRecurrentDetailsById(String recurrentId) {
        // rowId is not in the result, since the caller already has it.
        return myDataBase.query(RECURRENTS_TABLE, new String[]{KEY_RECURRENTCAT, KEY_RECURRENTSUBCAT,KEY_RECURRENTCYCLE,KEY_RECURRENTSTARTDATE,KEY_RECURRENTENDDATE,KEY_RECURRENTAMOUNT,KEY_RECURRENTTOACCOUNTAMOUNT,KEY_RECURRENTPAYEE,KEY_RECURRENTACCOUNT,KEY_RECURRENTNOTES,KEY_RECURRENTCATIMAGE,KEY_RECURRENTTYPE,KEY_RECURRENTCURRENCY,KEY_RECURRENTPAYMENTSTATUS,KEY_RECURRENTPAYMENTMETHOD,KEY_RECURRENTTAGS,KEY_RECURRENTENDING,KEY_RECURRENTFUTUREENTRIES,KEY_RECURRENTNEXTDUE,KEY_RECURRENTLASTDUE,KEY_RECURRENTTOCURRENCY}, KEY_RECURRENTID+" = ?", new String[]{recurrentId}, null, null, null);

    }

    public Cursor getUnCompletedRecurrents() {
        // Plans whose nextdue equals the completed resource string are left out, and so are rows
        // with NULL nextdue, because != with NULL is never true.
        String completed = myContext.getResources().getString(R.string.completed);
        return myDataBase.query(RECURRENTS_TABLE, new String[]{KEY_RECURRENTID},  " "+KEY_RECURRENTNEXTDUE+" != ?", new String[]{completed}, null, null, null);
    }

    public Cursor getFutureUnPaidRecurrentBills(String recurrentId) {
        // Finds every unpaid bill generated by one plan, with no date limit.
        String unpaid = myContext.getResources().getString(R.string.unpaid);
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID},  " "+KEY_BILLRECID+" = ?"+" and "+KEY_BILLSTATUS+" = ?", new String[]{recurrentId,unpaid}, null, null, null);
    }

    public Cursor getFutureUnPaidRecurrentBills(String recurrentId, String fromdate) {
        // The same as above but only from fromdate on, inclusive, so already-due unpaid bills can
        // be kept.
        String unpaid = myContext.getResources().getString(R.string.unpaid);
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID},  " "+KEY_BILLRECID+" = ?"+" and "+KEY_BILLSTATUS+" = ?"+" and "+KEY_BILLDUEDATE+" >= ?", new String[]{recurrentId,unpaid,fromdate}, null, null, null);
    }

    public Cursor getRecurrentNextDue(String recid) {
        String unPaid=myContext.getResources().getString(R.string.unpaid);
        // Descending order puts the latest unpaid due date of the plan in the first row.
        return  myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLDUEDATE}, " " +KEY_BILLRECID+" = ?"+" and "+KEY_BILLSTATUS+" = ?",new String[]{recid,unPaid},null, null, KEY_BILLDUEDATE+" DESC");
    }

    public Cursor getUnpaidBillsBeforeCurrentDate(String currenDate) {
        String unPaid=myContext.getResources().getString(R.string.unpaid);
        // The "limit 10" is appended to the order clause, so at most 10 overdue bills come back,
        // oldest first.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLDUEDATE,KEY_BILLTYPE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY,KEY_BILLRECEIPT,KEY_BILLRECID},KEY_BILLDUEDATE+" < ?" + " and "+KEY_BILLSTATUS+" =?",new String[]{currenDate,unPaid},null,null,KEY_BILLDUEDATE+" ASC limit 10");
    }

    public Cursor getUnpaidBillsOnCurrentDate(String currenDate) {
        String unPaid=myContext.getResources().getString(R.string.unpaid);
        // Same result shape and 10-row cap as above, for bills due exactly on the given date.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLDUEDATE,KEY_BILLTYPE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY,KEY_BILLRECEIPT,KEY_BILLRECID},KEY_BILLDUEDATE+" = ?" + " and "+KEY_BILLSTATUS+" =?",new String[]{currenDate,unPaid},null,null,KEY_BILLDUEDATE+" ASC limit 10");
    }

    public Cursor getUnpaidBillsBetweenDate(String fromDate,String toDate) {
        String unPaid=myContext.getResources().getString(R.string.unpaid);
        // Inclusive range of unpaid bills, capped at 10 rows, earliest first.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLPAYEE,KEY_BILLAMOUNT,KEY_BILLDUEDATE,KEY_BILLTYPE,KEY_BILLCATIMAGE,KEY_BILLSUBCATEGORY,KEY_BILLRECEIPT,KEY_BILLRECID},KEY_BILLDUEDATE+" between ?"+ " and ?" + " and "+KEY_BILLSTATUS+" =?",new String[]{fromDate,toDate,unPaid},null,null,KEY_BILLDUEDATE+" ASC limit 10");
    }

    public Cursor getBillsByPayeeBetweendates(String payee, String fromDate, String toDate) {
        // Sorted with the newest due date first, unlike the other range queries.
        return myDataBase.query(BILLS_TABLE, new String[]{KEY_BILLID,KEY_BILLSUBCATEGORY,KEY_BILLAMOUNT,KEY_BILLDUEDATE,KEY_BILLTYPE,KEY_BILLCATIMAGE,KEY_BILLSTATUS},  KEY_BILLPAYEE+" =?"+" and "+KEY_BILLDUEDATE+" between ?"+" and ?",new String[]{payee,fromDate,toDate}, null, null, KEY_BILLDUEDATE+" desc");
    }

    public Cursor searchBillBySubCategory(String inputSearchCategory) {

        // Each comma-separated term becomes its own bound LIKE pattern
        String[] terms = inputSearchCategory.split(",", -1);
        String[] args = new String[terms.length];
        StringBuilder whereClause = new StringBuilder(KEY_BILLSUBCATEGORY + " LIKE ?");
        // Each term gets its own placeholder and argument, so user text is bound, not pasted into
        // the SQL; for "rent,gym" the clause is subCategory LIKE ? OR subCategory LIKE ? with
        // "%rent%" and "%gym%".
        for (int i = 0; i < terms.length; i++) {
            if (i > 0) {
                whereClause.append(" OR " + KEY_BILLSUBCATEGORY + " LIKE ?");
            }
            args[i] = "%" + terms[i] + "%";
        }

        // The WHERE clause is built only from column names and placeholders, and the args array
        // lines up with it one to one.
        String selectQuery = "SELECT "+" "+KEY_BILLID+", "+KEY_BILLPAYEE+", "+KEY_BILLAMOUNT+", "+KEY_BILLDUEDATE+", "+KEY_BILLTYPE+", "+KEY_BILLCATIMAGE  +", "+KEY_BILLSTATUS+", "+KEY_BILLSUBCATEGORY+" FROM " + BILLS_TABLE+ " WHERE "+whereClause;

        // LIKE in SQLite ignores ASCII case by default, so "Rent" also matches "rent".
        return myDataBase.rawQuery(selectQuery, args);
    }

    /**
     * Every term is matched against the payee. For example "gas,water" gives payee LIKE '%gas%'
     * OR payee LIKE '%water%'. Trailing empty terms behave as in searchBillBySubCategory, so
     * "gas," matches every bill that has a payee.
     */
    public Cursor searchBillByPayee(String inputSearchPayee) {

        // Each comma-separated term matches the payee
        String[] terms = inputSearchPayee.split(",", -1);
        // One argument slot per term, filled in the same order as the placeholders appended below.
        String[] args = new String[terms.length];
        StringBuilder whereClause = new StringBuilder(KEY_BILLPAYEE + " LIKE ?");
        for (int i = 0; i < terms.length; i++) {
            if (i > 0) {
                whereClause.append(" OR " + KEY_BILLPAYEE + " LIKE ?");
            }
            args[i] = "%" + terms[i] + "%";
        }

        // Selects the same columns as searchBillBySubCategory, so both searches can feed the same
        // result display.
        String selectQuery = "SELECT "+" "+KEY_BILLID+", "+KEY_BILLPAYEE+", "+KEY_BILLAMOUNT+", "+KEY_BILLDUEDATE+", "+KEY_BILLTYPE+", "+KEY_BILLCATIMAGE  +", "+KEY_BILLSTATUS+", "+KEY_BILLSUBCATEGORY+" FROM " + BILLS_TABLE+ " WHERE "+whereClause;

        // An empty search string gives one term, "", which becomes "%%" and matches every bill
        // whose payee is not NULL.
        return myDataBase.rawQuery(selectQuery, args);
    }

}
