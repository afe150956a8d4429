/*
 * Exercises the bill screens end to end under Robolectric. Each test seeds the database, opens a
 * screen from an Intent, taps its views, and uses answer to run every child screen the way a user
 * would and feed its result back. Results are then checked on screen and, through rows, directly
 * in the SQLite file. The helpers idle the main looper after each action, so queued work such as
 * result handling and list refreshes has run before the assertions.
 */
package com.galbenex.billsmanagerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AddBills and UpdateBill, and the screens they open (CategoryList / EditCategory, Calculator,
 * PayeesList, SelectItemDialogList, DialogBox, ShowReceipt), plus ReceiptsList and DialogBoxAlert,
 * driven the way a user does and checked on the screen and in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class BillScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savesAnExpenseEnteredThroughItsScreens() {
		seed();
		Activity add = openNewBill();
		click(add, R.id.addbills_editcat);
		// Position 1 picks the second seeded category, Utilities; the list then shows its
		// subcategories, and position 0 picks Electricity.
		answer(add, CategoryList.class, c -> { clickItem(c, R.id.category_listview, 1); clickItem(c, R.id.category_listview, 0); });
		click(add, R.id.addbills_editamount);
		// 12.5 × 2 = 25; "." matches the decimal key only where the default locale's separator is
		// a dot.
		answer(add, Calculator.class, c -> { press(c, "1", "2", ".", "5", "\u00d7", "2", "="); click(c, R.id.ok); });
		click(add, R.id.addbills_editaddpayee);
		answer(add, PayeesList.class, p -> clickItem(p, R.id.payee_listview, 0));
		String due = date(3);
		click(add, R.id.addbills_editdate);
		pickDate(due);
		((EditText) add.findViewById(R.id.addbills_editnotes)).setText("March power");

		assertEquals("Utilities / Electricity", text(add, R.id.addbills_editcat));
		assertEquals("$ 25.00", text(add, R.id.addbills_editamount));
		assertEquals("Acme Power", text(add, R.id.addbills_editaddpayee));
		click(add, R.id.addbills_save);
		assertTrue(add.isFinishing());
		// With no receipt chosen the bill stores "stub"; an unpaid bill's paid date is stored as
		// its due date.
		assertEquals(List.of("Expense|Acme Power|Utilities|Electricity|cate39|25|" + due + "|UnPaid|" + due + "|stub|March power|0"),
				rows("select billType, payee, category, subCategory, catImage, billAmount, billDueOn, PaidMethod, paiddate, receipt, notes, recid from Bills"));
		assertEquals(List.of(), rows("select imageName from Receipts"));
	}

	@Test
	public void refusesAMissingCategoryOrPayeeThenSavesAnIncome() {
		seed();
		Activity add = openNewBill();
		click(add, R.id.addbiills_Income);
		click(add, R.id.addbills_save);
		// Saving with no category gives the fillallfields toast and no row.
		assertEquals(app.getString(R.string.fillallfields), ShadowToast.getTextOfLatestToast());
		click(add, R.id.addbills_editcat);
		answer(add, CategoryList.class, c -> { clickItem(c, R.id.category_listview, 0); clickItem(c, R.id.category_listview, 0); });
		click(add, R.id.addbills_save);
		// The second save, still without a payee, raises a second toast, and the screen stays
		// open.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(add.isFinishing());
		assertEquals(List.of(), rows("select rowId from Bills"));

		click(add, R.id.addbills_editaddpayee);
		answer(add, PayeesList.class, p -> clickItem(p, R.id.payee_listview, 0));
		click(add, R.id.addbills_save);
		assertTrue(add.isFinishing());
		// An amount never entered is stored as "0.00", and the due date is the "selecteddate"
		// extra, today.
		assertEquals(List.of("Income|Acme Power|Home|Rent|0.00|" + date(0)),
				rows("select billType, payee, category, subCategory, billAmount, billDueOn from Bills"));
	}

	@Test
	public void asksForTheCameraThenSavesItsPhotoAsTheReceipt() throws Exception {
		seed();
		Activity add = openNewBill();
		billWithCategoryAndPayee(add);
		click(add, R.id.addbill_editreceipt);
		// Receipt menu rows: 0 view, 1 take photo, 2 gallery, 3 remove, as this test and the
		// gallery test use them.
		answer(add, SelectItemDialogList.class, s -> {
			assertEquals("Take photo", ((TextView) ((ListView) s.findViewById(R.id.selectitem_listview)).getChildAt(1).findViewById(R.id.categoryname_listview)).getText().toString());
			clickItem(s, R.id.selectitem_listview, 1);
		});
		ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
		// 100 is the request code AddBills uses when it asks for the camera permission; granting
		// must be fed back by hand.
		assertEquals(100, asked.requestCode);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		add.onRequestPermissionsResult(100, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its full-size picture to the file it is handed
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(folder(), photo.getParentFile());
		// Writing into EXTRA_OUTPUT does the camera's part; the result intent then carries no
		// data.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String[] saved = folder().list();
		assertEquals(1, saved.length);
		// The folder ends with exactly one file, named from the capture time as receipt_ with
		// eight date digits, an underscore and six time digits.
		assertTrue(saved[0].matches("receipt_\\d{8}_\\d{6}\\.jpg"));

		click(add, R.id.addbill_editreceipt);
		answer(add, SelectItemDialogList.class, s -> clickItem(s, R.id.selectitem_listview, 0));
		Intent view = shadowOf(add).getNextStartedActivity();
		assertEquals(ShowReceipt.class.getName(), view.getComponent().getClassName());
		assertEquals(saved[0], view.getStringExtra("receipt"));

		click(add, R.id.addbills_save);
		// Saving records the file name both on the bill and in the Receipts table.
		assertEquals(List.of(saved[0]), rows("select receipt from Bills"));
		assertEquals(List.of(saved[0]), rows("select imageName from Receipts"));
	}

	@Test
	public void copiesAGalleryPictureAndRemovesItAgain() throws Exception {
		seed();
		File picked = new File(app.getCacheDir(), "IMG_0001.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity add = openNewBill();
		billWithCategoryAndPayee(add);
		// first a picture the media store has no file for, which is not attached
		Gallery.path = null;
		pickFromGallery(add);
		assertTrue(!folder().exists() || folder().list().length == 0);
		Gallery.path = picked.getPath();
		pickFromGallery(add);
		File[] copies = folder().listFiles();
		assertEquals(1, copies.length);
		// The copy must match the picked file byte for byte, not be a re-encoded picture.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copies[0].toPath()));

		click(add, R.id.addbill_editreceipt);
		// Option 3 removes the receipt again, so the saved bill falls back to "stub" and Receipts
		// gets no row.
		answer(add, SelectItemDialogList.class, s -> clickItem(s, R.id.selectitem_listview, 3));
		click(add, R.id.addbills_save);
		assertEquals(List.of("stub"), rows("select receipt from Bills"));
		assertEquals(List.of(), rows("select imageName from Receipts"));
	}

	@Test
	public void editsAndSavesABill() {
		seed();
		Activity up = openBill(addBill());
		assertEquals(app.getString(R.string.update) + "(Expense)", text(up, R.id.updatebill_title));
		assertEquals("Utilities / Electricity", text(up, R.id.updatebills_editcat));
		assertEquals("$ 40.00", text(up, R.id.updatebills_editamount));
		// The paid-date field is hidden while the bill is unpaid.
		assertEquals(View.GONE, up.findViewById(R.id.updatebills_editpaiddate).getVisibility());
		click(up, R.id.updatebills_editamount);
		// Pressing 5 then 5 gives 55, which replaces the old 40.00.
		answer(up, Calculator.class, c -> { press(c, "5", "5"); click(c, R.id.ok); });
		click(up, R.id.updatebills_editcat);
		answer(up, CategoryList.class, c -> { clickItem(c, R.id.category_listview, 0); clickItem(c, R.id.category_listview, 0); });
		String due = date(7);
		click(up, R.id.updatebills_editdate);
		pickDate(due);
		((EditText) up.findViewById(R.id.updatebills_editnotes)).setText("By card");
		click(up, R.id.updatebills_save);
		assertTrue(up.isFinishing());
		assertEquals(List.of("Expense|Acme Power|Home|Rent|cate10|55|" + due + "|UnPaid|By card|0"),
				rows("select billType, payee, category, subCategory, catImage, billAmount, billDueOn, PaidMethod, notes, recid from Bills"));
	}

	@Test
	public void keepsANoteHoldingAColonWhenABillIsEdited() {
		seed();
		DBAdapt db = new DBAdapt(app);
		db.openDataBase();
		// recid "7" and a note with a colon must both come back unchanged after an edit that
		// touches neither.
		db.addBill("Expense", "Acme Power", "Utilities", "Electricity", "cate39", "40.00", date(5), "UnPaid", date(5), "stub", "Ref: 12", "7");
		db.close();
		Activity up = openBill(rows("select max(rowId) from Bills").get(0));
		assertEquals("Ref: 12", text(up, R.id.updatebills_editnotes));
		click(up, R.id.updatebills_save);
		assertEquals(List.of("Ref: 12|7"), rows("select notes, recid from Bills"));
	}

	@Test
	public void paysABillWithADateThenMarksItUnpaid() {
		seed();
		String id = addBill();
		Activity up = openBill(id);
		assertEquals(app.getString(R.string.mark_paid), text(up, R.id.updatebills_paynow));
		click(up, R.id.updatebills_paynow);
		// Marking paid asks for a date first; picking yesterday stores Paid with that date and
		// closes the screen.
		pickDate(date(-1));
		assertTrue(up.isFinishing());
		assertEquals(List.of("Paid|" + date(-1)), rows("select PaidMethod, paiddate from Bills"));

		up = openBill(id);
		assertEquals(app.getString(R.string.mark_unpaid), text(up, R.id.updatebills_paynow));
		assertEquals(View.VISIBLE, up.findViewById(R.id.updatebills_editpaiddate).getVisibility());
		// Marking unpaid happens at once, with no date dialog, and keeps the old paid date.
		click(up, R.id.updatebills_paynow);
		assertTrue(up.isFinishing());
		assertEquals(List.of("UnPaid|" + date(-1)), rows("select PaidMethod, paiddate from Bills"));
	}

	@Test
	public void deletesABillOnlyWhenTheDialogSaysYes() {
		seed();
		Activity up = openBill(addBill());
		click(up, R.id.updatebills_delete);
		answer(up, DialogBox.class, d -> {
			assertEquals(app.getString(R.string.confirm_message), text(d, R.id.dialog_message));
			// Answering no shows the cancel toast and keeps the row.
			click(d, R.id.dialog_no);
		});
		assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("select rowId from Bills").size());
		click(up, R.id.updatebills_delete);
		answer(up, DialogBox.class, d -> click(d, R.id.dialog_yes));
		assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), rows("select rowId from Bills"));
		assertTrue(up.isFinishing());
	}

	@Test
	public void addsACategoryWithAnImageAndASubcategory() {
		seed();
		addBill();
		ActivityController<CategoryList> controller = Robolectric.buildActivity(CategoryList.class).setup();
		CategoryList list = controller.get();
		click(list, R.id.addcategory);
		Activity edit = open(shadowOf(list).getNextStartedActivity());
		// Image position 5 means cate6: positions count from 0 and names from 1.
		clickItem(edit, R.id.catimages_gridview, 5);
		// Picking an image with the name still empty is refused with a toast, and the editor stays
		// open.
		assertEquals(app.getString(R.string.category_name), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Pets");
		clickItem(edit, R.id.catimages_gridview, 5);
		assertTrue(edit.isFinishing());
		// The seed has seven categories, so the new one gets rowId 8 and is the eighth row,
		// position 7.
		assertEquals(List.of("8|Pets|cate6"), rows("select rowId, catName, catImage from categories where catName = 'Pets'"));
		// Pause then resume makes the list reload, so the new category shows without restarting
		// the screen.
		controller.pause().resume();
		assertEquals("Pets", rowText(list, 7));

		clickItem(list, R.id.category_listview, 1);
		assertEquals(app.getString(R.string.subcategory), text(list, R.id.category_title));
		click(list, R.id.addcategory);
		edit = open(shadowOf(list).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Solar");
		// Saved with the button and no image pick; the test expects the subcategory to be stored
		// with cate4.
		click(edit, R.id.editcatsave);
		assertEquals(List.of("Utilities|Solar|cate4"), rows("select catName, subcatName, subcatImage from subCategories where subcatName = 'Solar'"));
	}

	@Test
	public void renamesASubcategoryAndACategoryWithTheirBills() {
		seed();
		addBill();
		CategoryList list = Robolectric.buildActivity(CategoryList.class).setup().get();
		clickItem(list, R.id.category_listview, 1);
		click(list, R.id.editcategory);
		clickItem(list, R.id.category_listview, 0);
		Activity edit = open(shadowOf(list).getNextStartedActivity());
		assertEquals("Electricity", text(edit, R.id.editcateditbox));
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Power");
		clickItem(edit, R.id.catimages_gridview, 0);
		// rowId 6 is the seeded Electricity row; image position 0 gives cate1.
		assertEquals(List.of("Utilities|Power|cate1"), rows("select catName, subcatName, subcatImage from subCategories where rowId = 6"));
		// Renaming a subcategory also rewrites the bills filed under it, their image included.
		assertEquals(List.of("Utilities|Power|cate1"), rows("select category, subCategory, catImage from Bills"));

		list = Robolectric.buildActivity(CategoryList.class).setup().get();
		click(list, R.id.editcategory);
		clickItem(list, R.id.category_listview, 1);
		edit = open(shadowOf(list).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Bills");
		clickItem(edit, R.id.catimages_gridview, 2);
		assertEquals(List.of("Bills|cate3"), rows("select catName, catImage from categories where rowId = 2"));
		// Renaming Utilities moves all eight of its subcategories to the new name, and the bill
		// follows.
		assertEquals(List.of("8"), rows("select count(*) from subCategories where catName = 'Bills'"));
		assertEquals(List.of("Bills"), rows("select category from Bills"));
	}

	@Test
	public void refusesToDeleteCategoriesInUse() {
		seed();
		addBill();
		DBAdapt db = new DBAdapt(app);
		db.openDataBase();
		db.addCategory("Spare", "cate1");
		db.close();
		CategoryList list = Robolectric.buildActivity(CategoryList.class).setup().get();
		click(list, R.id.editcategory);
		// Home still has subcategories, so deleting it is refused with the delete_subcategories
		// toast.
		delete(list, 0, R.id.dialog_yes);
		assertEquals(app.getString(R.string.delete_subcategories), ShadowToast.getTextOfLatestToast());
		delete(list, 7, R.id.dialog_no);
		assertEquals(app.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("8"), rows("select count(*) from categories"));
		delete(list, 7, R.id.dialog_yes);
		assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
		// Spare was rowId 8 and is gone; rowId 7, Finance, stays.
		assertEquals(List.of("Home", "Finance"), rows("select catName from categories where rowId in (1, 7, 8)"));

		list = Robolectric.buildActivity(CategoryList.class).setup().get();
		clickItem(list, R.id.category_listview, 1);
		click(list, R.id.editcategory);
		delete(list, 0, R.id.dialog_yes);
		// Electricity is used by the bill from addBill, so deleting it is refused; the next
		// subcategory, which no bill uses, is deleted.
		assertEquals(app.getString(R.string.cannot_delete), ShadowToast.getTextOfLatestToast());
		delete(list, 1, R.id.dialog_yes);
		assertEquals(List.of("Electricity", "Water"), rows("select subcatName from subCategories where catName = 'Utilities' limit 2"));
	}

	@Test
	public void categoryBackgroundFollowsTheImageNumber() {
		for (int n = 1; n <= 55; n++) {
			// n % 7 picks one of c0 to c6: cate7 gives c0, cate12 gives c5 and cate55 gives c6.
			assertEquals("cate" + n, app.getResources().getIdentifier("c" + n % 7, "drawable", app.getPackageName()),
					new ReturnSettings().getCategoryBackground(app, "cate" + n));
		}
	}

	@Test
	public void showsAReceiptFileOrElseTheNamedDrawable() throws IOException {
		writeReceipt("receipt_1.jpg");
		// A file in the receipts folder is shown at its own 40 pixel width.
		assertEquals(40, shown("receipt_1.jpg").getWidth());
		// A name with no file behind it is shown as the drawable of that name.
		assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.stub).getWidth(), shown("stub").getWidth());
	}

	@Test
	public void listsReceiptsToSelectViewOrDelete() throws IOException {
		writeReceipt("receipt_1.jpg");
		writeReceipt("receipt_2.jpg");
		DBAdapt db = new DBAdapt(app);
		db.createDataBase();
		db.openDataBase();
		db.addReceiptName("receipt_1.jpg");
		db.addReceiptName("receipt_2.jpg");
		db.addReceiptName("receipt_gone.jpg");
		db.close();
		Activity list = open(new Intent(app, ReceiptsList.class));
		ViewGroup grid = list.findViewById(R.id.receipts_gridview);
		// Three names are stored, but receipt_gone.jpg has no file, so only two cells appear.
		assertEquals(2, grid.getChildCount());

		choose(list, 1, 1);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowReceipt.class.getName(), view.getComponent().getClassName());
		assertEquals("receipt_2.jpg", view.getStringExtra("receipt"));

		choose(list, 1, 2);
		answer(list, DialogBox.class, d -> click(d, R.id.dialog_yes));
		assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder(), "receipt_2.jpg").exists());
		// Deleting removes the file and its row, but the row whose file was already missing stays.
		assertEquals(List.of("receipt_1.jpg", "receipt_gone.jpg"), rows("select imageName from Receipts"));
		// The grid refreshes only after queued work runs, hence the extra idle before counting.
		idle();
		assertEquals(1, grid.getChildCount());

		choose(list, 0, 0);
		assertTrue(list.isFinishing());
		// Selecting returns result code 10 with the name in "Selectedreceipt".
		assertEquals(10, shadowOf(list).getResultCode());
		assertEquals("receipt_1.jpg", shadowOf(list).getResultIntent().getStringExtra("Selectedreceipt"));
	}

	@Test
	public void alertDialogOffersOnlyCancelWhichAnswersNo() {
		Activity alert = open(new Intent(app, DialogBoxAlert.class).putExtra("title", "Backup").putExtra("message", "No card"));
		assertEquals("Backup", text(alert, R.id.dialog_title));
		assertEquals("No card", text(alert, R.id.dialog_message));
		assertEquals(View.GONE, alert.findViewById(R.id.dialog_yes).getVisibility());
		assertEquals(app.getString(R.string.cancel), text(alert, R.id.dialog_no));
		click(alert, R.id.dialog_no);
		assertTrue(alert.isFinishing());
		// Cancel answers with result code 7 and the "no" string as "Result".
		assertEquals(7, shadowOf(alert).getResultCode());
		assertEquals(app.getString(R.string.no), shadowOf(alert).getResultIntent().getStringExtra("Result"));
	}

	/** Picks picture 1 of the shared pictures through the receipt menu's gallery option. */
	private void pickFromGallery(Activity add) {
		click(add, R.id.addbill_editreceipt);
		answer(add, SelectItemDialogList.class, s -> clickItem(s, R.id.selectitem_listview, 2));
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick must target the shared image collection, so the picked row is resolved through
		// the registered Gallery provider.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	/** Stands in for the gallery's media store: every picture is the file at path. */
	public static class Gallery extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private void billWithCategoryAndPayee(Activity add) {
		click(add, R.id.addbills_editcat);
		answer(add, CategoryList.class, c -> { clickItem(c, R.id.category_listview, 0); clickItem(c, R.id.category_listview, 0); });
		click(add, R.id.addbills_editaddpayee);
		answer(add, PayeesList.class, p -> clickItem(p, R.id.payee_listview, 0));
	}

	/** Categories and home currency as SelectCurrency seeds them, and one payee. */
	private void seed() {
		// Fills the tables AddBills reads; the payee's other fields hold "NILL".
		ReturnSettings rs = new ReturnSettings();
		rs.addCategoryInDatabase(app);
		rs.addSubCategoryInDatabase(app);
		rs.addCurrencyInDatabase(app);
		DBAdapt db = new DBAdapt(app);
		db.openDataBase();
		db.addPayee("Acme Power", "NILL", "NILL", "NILL", "payee", "NILL");
		db.close();
	}

	/** A bill as AddBills writes it, under Utilities / Electricity and due in five days; returns its id. */
	private String addBill() {
		DBAdapt db = new DBAdapt(app);
		db.openDataBase();
		db.addBill("Expense", "Acme Power", "Utilities", "Electricity", "cate39", "40.00", date(5), "UnPaid", date(5), "stub", "", "0");
		db.close();
		// max(rowId) is the id of the row just added, since each test starts with a fresh
		// database.
		return rows("select max(rowId) from Bills").get(0);
	}

	private Activity openNewBill() {
		return open(new Intent(app, AddBills.class).putExtra("selecteddate", date(0)));
	}

	private Activity openBill(String id) {
		return open(new Intent(app, UpdateBill.class).putExtra("billid", id));
	}

	/** Taps a category row's delete icon and answers the DialogBox it opens. */
	private void delete(CategoryList list, int position, int button) {
		ListView lv = list.findViewById(R.id.category_listview);
		// The row is built fresh from the adapter, not taken from the laid-out list, so any
		// position works, even off screen.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.delitem_listview).performClick();
		answer(list, DialogBox.class, d -> click(d, button));
	}

	/** Taps a receipt in the grid and picks an option (select, view, delete) in the list it opens. */
	private void choose(Activity list, int receipt, int option) {
		clickItem(list, R.id.receipts_gridview, receipt);
		answer(list, SelectItemDialogList.class, s -> clickItem(s, R.id.selectitem_listview, option));
	}

	/** Opens the screen the caller started for a result, lets the user act there and hands its result back. */
	private void answer(Activity caller, Class<? extends Activity> screen, Consumer<Activity> act) {
		// Only the most recent started-for-result intent is taken, so the caller must have started
		// exactly this screen in the last action.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		Activity s = open(started.intent);
		act.accept(s);
		// A screen that did not finish would hand back no result, so that is checked before the
		// result is passed on.
		assertTrue(s.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		idle();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) {
		try {
			// setup runs create, start and resume with the given intent, as a real launch does.
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void press(Activity calculator, String... keys) {
		ViewGroup grid = calculator.findViewById(R.id.grdButtons);
		for (String key : keys) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Every child whose label matches is clicked, so a key that matched no child would
				// be silently skipped.
				if (((TextView) grid.getChildAt(i)).getText().toString().equals(key)) {
					grid.getChildAt(i).performClick();
				}
			}
		}
	}

	private static void pickDate(String date) {
		String[] ymd = date.split("-");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months run from 0, so 2024-03-05 is set as month 2.
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private Bitmap shown(String receipt) {
		Activity show = open(new Intent(app, ShowReceipt.class).putExtra("receipt", receipt));
		ImageView image = (ImageView) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private File folder() {
		return new File(Utils.getExternalDir(app) + "/BillsReminder/Receipts/");
	}

	private void writeReceipt(String name) throws IOException {
		folder().mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String rowText(CategoryList list, int position) {
		ListView lv = list.findViewById(R.id.category_listview);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.categoryname_listview)).getText().toString();
	}

	private static void clickItem(Activity a, int id, int position) {
		AdapterView<?> view = a.findViewById(id);
		// getChildAt needs the row to be laid out; position is turned into a child index by
		// subtracting the first visible position.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
		idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String date(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// Zero-padded yyyy-MM-dd, the form the database stores, such as 2024-03-05.
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private List<String> rows(String sql) {
		// Opened read-only and separately from the app's own connection, so it sees only what has
		// already been written.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utils.getDBPath(app, true), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			List<String> cols = new ArrayList<>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				cols.add(c.getString(i));
			}
			// Columns are joined with "|", and a NULL column appears as the text "null".
			rows.add(String.join("|", cols));
		}
		c.close();
		db.close();
		return rows;
	}
}
