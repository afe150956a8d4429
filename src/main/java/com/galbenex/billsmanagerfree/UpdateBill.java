/*
 * Loads one stored bill by the "billid" intent extra, shows its fields for editing, and writes the
 * changes back through DBAdapt. onCreate splits the stored record into fields, fills the views,
 * and wires each tap to a picker activity or a date dialog. Picker results come back through
 * onActivityResult, which copies the chosen payee, amount, category or receipt into the activity's
 * fields. Save, delete, mark paid and mark unpaid each open DBAdapt (createDataBase, then
 * openDataBase), write, close it and then finish the activity. Receipt pictures live in the
 * BillsReminder/Receipts folder under Utils.getExternalDir, named by timestamp, and the receipt
 * field holds only the file name.
 */
package com.galbenex.billsmanagerfree;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Its fields hold the editable copy of the bill; nothing reaches the database until updateBill,
 * markPaid, markUnPaid or deleteBill runs.
 */
public class UpdateBill extends Activity {

	/**
	 * Dialog ids for showDialog. DELETE is the request code for the confirmation box, and the
	 * public constants are request codes for the picker activities. The camera and the gallery use
	 * the literal request codes 9 and 10.
	 */
	private final int DATE_DIALOG = 1;
	private final int PAIDDATE_DIALOG = 3;
	private final int DELETE = 99;
	public static final int SELECTRECEIPT = 2;
	public static final int PAYEE_SELECT = 4;
	public static final int ACCOUNTS = 5;
	public static final int CALCULATOR = 6;
	public static final int CATEGORY = 7;
	/**
	 * Stored values may be the English word or the localized string, so every type check tests
	 * both.
	 */
	String billtype;
	String pyee, mainamount, toacct_currency, recid;
	String maindate;
	/**
	 * "NILL" marks an absent value in the record. For receipt, "stub" means no picture is
	 * attached.
	 */
	String category = "NILL", subcategory = "NILL", categoryimage, receipt,billstatus,paiddate;
	String billId, refId;
	String imageName;
	TextView updatebills_cat;
	TextView updatebills_editcat;
	EditText updatebills_editnotes;
	TextView updatebills_editpaiddate;
	ImageView updatebill_editreceipt;
	Context cxt;

	TextView updatebills_editamount;
	TextView updatebills_editdate, updatebills_editaddpayee;
	// variables to save user selected date
	private int year;
	private int month;
	private int day;
	
	/**
	 * Paid-date parts, kept separately so the paid-date picker has its own start values.
	 */
	private int paidyear;
	private int paidmonth;
	private int paidday;

	String[] details;
	ReturnSettings rs = new ReturnSettings();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Applies the shared TabSample.config to this activity's resources before the layout is
		// inflated, so strings read afterwards follow that configuration.
		getBaseContext().getResources().updateConfiguration(
				TabSample.config,
				getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.updatebill);
	
		// Entry animation; onPause sets the matching exit animation.
		overridePendingTransition(R.anim.infrombottom_animation,
				R.anim.sameposition_animation);
		cxt = this;
		
		updatebill_editreceipt = (ImageView) findViewById(R.id.updatebill_editreceipt);
		updatebills_editnotes = (EditText) findViewById(R.id.updatebills_editnotes);
		final TextView update = (TextView) findViewById(R.id.updatebills_save);
		final TextView delete = (TextView) findViewById(R.id.updatebills_delete);
		final TextView paynow = (TextView) findViewById(R.id.updatebills_paynow);
		final TextView expense = (TextView) findViewById(R.id.updatebills_Expense);
		final TextView income = (TextView) findViewById(R.id.updatebills_Income);
		final TextView updatetitle = (TextView) findViewById(R.id.updatebill_title);
		final View paiddateIcon=findViewById(R.id.updatebills_paiddateicon);
		final RelativeLayout tabsLayout = (RelativeLayout) findViewById(R.id.billtypetabs_layout);
		
		final TextView back = (TextView) findViewById(R.id.updatebills_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		updatebills_editcat = (TextView) findViewById(R.id.updatebills_editcat);
		updatebills_editdate = (TextView) findViewById(R.id.updatebills_editdate);
		updatebills_editpaiddate=(TextView) findViewById(R.id.updatebills_editpaiddate);
		updatebills_editamount = (TextView) findViewById(R.id.updatebills_editamount);
		updatebills_editaddpayee = (TextView) findViewById(R.id.updatebills_editaddpayee);

		
		// The stored record is unit-separated and read by position: 0 type, 1 payee, 2 amount, 3
		// due date, 4 status, 5 receipt, 6 paid date, 7 and 8 category, 9 category image, 10
		// notes, 11 recurrence id. A bill must exist for this id.
		billId = getIntent().getStringExtra("billid");
		String detailsString = rs.getBillDetailsByBillId(cxt, billId);
		if (detailsString != null) {
			// Splits on the ASCII unit separator character.
			details = detailsString.split("\u001f");
		}

		recid = details[11];
		billtype = details[0];
		pyee = details[1];
		billstatus=details[4];
		receipt = details[5];
		mainamount = details[2];
		maindate = details[3];
		paiddate=details[6];
		category = details[7];
		subcategory = details[8];
		categoryimage = details[9];

		// Shows a thumbnail only if a file with this name exists in the receipts folder.
		setReceipt(receipt);
		
		updatebills_editcat.setText(category + " / " + subcategory);
		updatebills_editdate.setText(rs.getDateInFormat(cxt, maindate)+" ("+getResources().getString(R.string.duedate)+")");
		updatebills_editpaiddate.setText(rs.getDateInFormat(cxt, paiddate)+" ("+getResources().getString(R.string.paiddate)+")");
		// mainamount must parse as a double with a dot decimal; the calculator result is
		// normalized to that form before it is stored here.
		updatebills_editamount.setText(rs.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
		updatebills_editaddpayee.setText(pyee);
		
		// "NILL" means there are no notes, so the field is left empty instead of showing the
		// marker.
		if(!details[10].equals("NILL")){
			updatebills_editnotes.setText(details[10]);
		}

		String updatebillTitle=cxt.getResources().getString(R.string.update);
		// If the type matches neither expense nor income, the title gets no suffix and both tabs
		// keep their layout look.
		if (billtype.equals("Expense") || billtype.equals(getResources().getString(R.string.expense))) { 
			updatebillTitle=updatebillTitle+"("+getResources().getString(R.string.expense)+")";

			income.setBackgroundResource(R.drawable.tab_normalbackground);
			expense.setBackgroundResource(R.drawable.tab_selectedbackground);
			income.setTextColor(Color.parseColor("#1A254F"));
			expense.setTextColor(Color.parseColor("#ffffff"));
		} else if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) { 
			
			updatebillTitle=updatebillTitle+"("+getResources().getString(R.string.income)+")";
			income.setBackgroundResource(R.drawable.tab_selectedbackground);
			expense.setBackgroundResource(R.drawable.tab_normalbackground);
			income.setTextColor(Color.parseColor("#ffffff"));
			expense.setTextColor(Color.parseColor("#1A254F"));
		}
		/***** based on bill status show  or hide options *****/
		if(billstatus.equals("Paid") || billstatus.equals(getResources().getString(R.string.paid))){//Paid
			paynow.setText(getResources().getString(R.string.mark_unpaid));
			paiddateIcon.setVisibility(View.VISIBLE);
			updatebills_editpaiddate.setVisibility(View.VISIBLE);
		}else if(billstatus.equals("UnPaid") || billstatus.equals(getResources().getString(R.string.unpaid))){//UnPaid
			paynow.setText(getResources().getString(R.string.mark_paid));
			updatebills_editpaiddate.setVisibility(View.GONE);
			paiddateIcon.setVisibility(View.GONE);
			// An unpaid bill has no real paid date, so today's date is used instead. The paid-date
			// picker then opens on today, and the parse below needs this value to split into three
			// dash-separated numbers.
			paiddate=rs.getCurrentDate();
		}
		updatetitle.setText(updatebillTitle);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent deleteConfirmIntent = new Intent(UpdateBill.this,
						DialogBox.class);
				deleteConfirmIntent.putExtra("title",getResources().getString(R.string.delete));
				deleteConfirmIntent.putExtra("message", getResources().getString(R.string.confirm_message));
				// The answer comes back in the DELETE case of onActivityResult.
				startActivityForResult(deleteConfirmIntent, DELETE);

			}

		});

		updatebill_editreceipt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] options=getResources().getStringArray(R.array.photooptions_array);
				
				Intent receiptOptionsIntent = new Intent(UpdateBill.this,SelectItemDialogList.class);
				receiptOptionsIntent.putExtra("itemtitle",getResources().getString(R.string.select_action));
				receiptOptionsIntent.putExtra("itemsarray", options);
				// SelectItemDialogList reports the chosen position in the "pos" extra, with result
				// code 6.
				startActivityForResult(receiptOptionsIntent, SELECTRECEIPT);
			}

		});

		updatebills_editcat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				Intent categoryActivity = new Intent(UpdateBill.this,
						CategoryList.class);
				
				startActivityForResult(categoryActivity, CATEGORY);
			}

		});
		updatebills_editpaiddate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				showDialog(PAIDDATE_DIALOG);
			}

		});
		updatebills_editdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				showDialog(DATE_DIALOG);
			}

		});
		

		updatebills_editamount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent calculatorActivity = new Intent(UpdateBill.this,
						Calculator.class);
				startActivityForResult(calculatorActivity, CALCULATOR);
			}

		});

		updatebills_editaddpayee.setOnClickListener(new OnClickListener() {	

			@Override
			public void onClick(View v) {
				
				// The same list opens in payee mode for expenses and payer mode for income. Any
				// other type leaves the tap with no effect.
				if (billtype.equals("Expense") || billtype.equals(getResources().getString(R.string.expense))) { 
				
					Intent payeeActivity = new Intent(UpdateBill.this,
							PayeesList.class);
					payeeActivity.putExtra("payeetype", "payee");
					startActivityForResult(payeeActivity, PAYEE_SELECT);
				} else if (billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income))) {
				
					Intent payeeActivity = new Intent(UpdateBill.this,
							PayeesList.class);
					payeeActivity.putExtra("payeetype", "payer");
					startActivityForResult(payeeActivity, PAYEE_SELECT);
				}

			}

		});
		

		// parse the due date and the paid date
		String[] split = maindate.split("[-]");
		// Due dates are stored as year-month-day. The month is lowered by one for the picker, so
		// "03" becomes 2.
		year = Integer.parseInt(split[0]);
		month = Integer.parseInt(split[1]) - 1;
		day = Integer.parseInt(split[2]);
		
		String[] paidsplit = paiddate.split("[-]");
		paidyear = Integer.parseInt(paidsplit[0]);
		paidmonth = Integer.parseInt(paidsplit[1]) - 1;
		paidday = Integer.parseInt(paidsplit[2]);

		// Rebuilds maindate from the parsed parts, so it is zero-padded whatever form it was
		// stored in.
		updateDateDisplay();
		
		paynow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A paid bill is marked unpaid and the screen closes at once. Otherwise the
				// paid-date picker opens, and choosing a date there is what marks the bill paid.
				if (billstatus.equals("Paid") || billstatus.equals(getResources().getString(R.string.paid))) { 
					
					markUnPaid();
				}else{
					showDialog(PAIDDATE_DIALOG);
				}
			}
		});
		
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the payee and amount texts are checked. The category and due date always
				// hold values from the record.
				if (updatebills_editaddpayee.getText().toString().equals("")
						|| updatebills_editamount.getText().toString()
								.equals("")) {

					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();

				} else {
					updateBill();
				}

			}
		});

	}

	/**
	 * Writes the unpaid status together with the current paiddate, which onCreate or the picker
	 * last set. An IOException from createDataBase is only logged, and openDataBase still runs.
	 */
	protected void markUnPaid() {
		DBAdapt d = new DBAdapt(this);
		try {
			d.createDataBase();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		d.openDataBase();
		
		d.updateBillStatus(billId, getResources().getString(R.string.unpaid), paiddate);
		d.close();

		finish();
	
	}
	/**
	 * Sets the status to paid with the given date. For a recurring bill, it then checks whether
	 * any later entries remain in the series.
	 */
	protected void markPaid(String paiddate) {
		DBAdapt d = new DBAdapt(this);
		try {
			d.createDataBase();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		d.openDataBase();
		
		d.updateBillStatus(billId, getResources().getString(R.string.paid), paiddate);
		
		//if recurrent item then update status
		if(!"0".equals(recid)){
			//Check more recurrent entries for this item and update status  
			Cursor nextdue = d.getRecurrentNextDue(recid);
			// If the series has no further due entries, it is marked completed.
			if (nextdue.getCount() <= 0) {
				//no more future entries hence mark as completed
				d.updateRecurrentStatus(recid,cxt.getString(R.string.completed));
			}
			if (nextdue != null) {
				nextdue.close();
			}
			
		}		
		

		d.close();
		// checkAndShowAd ends by finishing the activity, so the screen closes after the bill is
		// marked paid.
		checkAndShowAd();
	}
	protected void deleteBill() {
		DBAdapt d = new DBAdapt(this);
		try {
			d.createDataBase();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		d.openDataBase();
		// Removes the bill row by id. The caller shows the success toast after this returns.
		d.deleteBill(billId);
		d.close();

		finish();

	}

	protected void updateBill() {

		DBAdapt d = new DBAdapt(this);
		try {
			d.createDataBase();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		d.openDataBase();

		// The database is written only for the four known type strings. The receipt name is
		// recorded and the activity finishes either way.
		if (billtype.equals("Expense") || billtype.equals("Income") || billtype.equals(getResources().getString(R.string.income)) || billtype.equals(getResources().getString(R.string.expense))) {

			// Status is passed unchanged; it only changes through the pay button. The amount and
			// due date come from the fields that the calculator and the date picker update, not
			// from the view text.
			d.updateBill(billId, billtype, updatebills_editaddpayee.getText()
					.toString(), category, subcategory, categoryimage,
					mainamount, maindate, receipt,
					billstatus, "0", toacct_currency, updatebills_editnotes
							.getText().toString(), recid);
		} 
		// Records the receipt file name unless the receipt was removed ("stub").
		if (!receipt.equals("stub")) {
			d.addReceiptName(receipt);
		}
		d.close();
		finish();

	}

	/**
	 * Ends by calling finish; the random draw does not affect the outcome.
	 */
	private void checkAndShowAd() {
		Random num=new Random();
		num.nextInt(100);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// result codes not handled by a request fall through to the following handlers
		switch (requestCode) {
		// showCamera set receipt to the target file name before launching, so on success reloading
		// that name shows the new photo.
		case 9:
			
			// The camera has written the picture to the file showCamera passed it.
			if (resultCode == Activity.RESULT_OK) {
				
				setReceipt(receipt);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(UpdateBill.this, getResources().getString(R.string.cancel),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UpdateBill.this, getResources().getString(R.string.cancel),
						Toast.LENGTH_SHORT).show();
			}
			return;
		// Gallery pick. A non-OK result here falls through into the SELECTRECEIPT case below.
		case 10:
			
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImageUri = data.getData();
				// A picture the media store gives no file path for is not attached.
				String picked = getRealPathFromURI(selectedImageUri);
				if (picked == null) return;
				// Produces a name such as 8 date digits, an underscore and 6 time digits. The
				// format has no spaces, so the replace changes nothing.
				SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String d = sfd.format(new Date());
				d=d.replace(" ","");
				
				String bill_receipt = Utils.getExternalDir(cxt) + "/BillsReminder/Receipts/";
				receipt = "receipt_" + d + ".jpg";
				String receiptFile = bill_receipt + receipt;
				File sourceLocation = new File(picked);
				File targetLocation = new File(receiptFile);
				try {
					// If the copy fails, the new name stays in receipt, and setReceipt then finds
					// no file and leaves the old thumbnail in place.
					copyDirectory(sourceLocation, targetLocation);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				setReceipt(receipt);
				return;
			}
		// Option positions are 0 view, 1 camera, 2 gallery and 3 remove. The "pos" extra defaults
		// to 1, the camera.
		case SELECTRECEIPT:
			
			if (resultCode == 6) {

				int selopt = data.getIntExtra("pos", 1);
				if (selopt == 0) {
					Intent receiptActivity = new Intent(this,ShowReceipt.class);
					receiptActivity.putExtra("receipt", receipt);
					startActivity(receiptActivity);
				} else if (selopt == 1) { 
					if (checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {

						// Request code 100 is handled in onRequestPermissionsResult, which opens
						// the camera once access is granted.
						requestPermissions(new String[] { Manifest.permission.CAMERA }, 100);

					}else{
						showCamera();
					}
				} else if (selopt == 2) { 
				
					Intent pictureActionIntent = null;
					pictureActionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pictureActionIntent, 10);

				}else if (selopt == 3) { 
					// "stub" marks no receipt. It clears the thumbnail and makes updateBill skip
					// addReceiptName.
					receipt = "stub";
					updatebill_editreceipt.setImageBitmap(null);
				}
				return;
			}
		case PAYEE_SELECT:

			// PayeesList returns its choice with result code PAYEE_SELECT and the "Selectedpayee"
			// extra.
			if (resultCode == PAYEE_SELECT) {
				
				String payee = data.getStringExtra("Selectedpayee");
				
				updatebills_editaddpayee.setText(payee);
				return;
			}
		case CALCULATOR:

			if (resultCode == CALCULATOR) {
				// Turns a decimal comma into a dot so parseDouble accepts it; for example, "12,50"
				// becomes "12.50".
				String f = data.getStringExtra("Selectedamount")
						.replace(",", ".");
				mainamount = f;
				
				updatebills_editamount
						.setText(rs.getAmountInFormat(cxt, Double.parseDouble(f)));
				return;
			}
		case DELETE:

			// The confirmation box answers with result code 7 and a "Result" extra. The bill is
			// deleted only if that extra equals the localized yes string.
			if (resultCode == CATEGORY) { 
				String result = data.getStringExtra("Result");
				
				if (result.equals(getResources().getString(R.string.yes))) {
					deleteBill();
					Toast.makeText(getBaseContext(),getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		case CATEGORY:
			
			// CategoryList returns result code 2 with the main category, subcategory and image.
			// These stay in memory until Save is pressed.
			if (resultCode == 2) {
			
				category = data.getStringExtra("SelectedmainCat");
				subcategory = data.getStringExtra("SelectedsubCat");
				categoryimage = data.getStringExtra("Selectedimg");
				updatebills_editcat.setText(category + " / " + subcategory);
			}
		}

	}

	/**
	 * Opens the camera if permission is already granted, and otherwise asks for it.
	 */
	private void checkPermission() {

		if (checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
		
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 7);

		}else{
			showCamera();
		}
		
	}

	public void showCamera() {
		// An empty builder replaces the process VM policy with one that has no checks enabled, so
		// the camera may be handed a file:// Uri.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String d = format.format(new Date());
		d=d.replace(" ","");
		
		String extsddir = Utils.getExternalDir(cxt) + "/BillsReminder/Receipts/";
		// The name is stored in both receipt and imageName before the camera starts, which writes
		// its picture to the file of this same name.
		receipt = "receipt_" + d + ".jpg";
		imageName = receipt;
		// Makes sure the receipts folder exists, so the camera has somewhere to write the file.
		File BillsReminderFileDir = new File(extsddir);
		if(!BillsReminderFileDir.exists()) {
			BillsReminderFileDir.mkdirs();
		}
		Intent pictureActionIntent = null;
		pictureActionIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File temp = new File(extsddir,imageName);
		pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		startActivityForResult(pictureActionIntent, 9);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode) {
			// Only request code 100 is handled here. A denial shows a toast and leaves the receipt
			// unchanged.
			case 100: { // Request camera
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showCamera();
				} else {
					Toast.makeText(this, "camera permission denied",Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * Returns null when the query yields no cursor or no row.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		// The DATA column of the media store holds the image's file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, // Which
																		// columns
																		// to
																		// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		String result = null;
		if (cursor == null) return null;

		// Reads only the first row. An empty cursor leaves result null, and the caller then
		// attaches nothing.
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(column_index);
		}
		cursor.close();
		return result;
	}

	public void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		// Directories are copied child by child through recursion. A plain file goes to the else
		// branch.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists() && !targetLocation.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ targetLocation.getAbsolutePath());
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {

			// make sure the directory we plan to store the copy in exists
			File directory = targetLocation.getParentFile();
			// Creates the missing parent folders first, so the FileOutputStream can create the
			// target file.
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir "
						+ directory.getAbsolutePath());
			}

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/**
	 * Does the same as tapping the due date. It takes a View so it matches a click-handler
	 * signature.
	 */
	public void showDateDialog(View v) {
		
		showDialog(DATE_DIALOG);
	}
	
	public void showPaidDateDialog(View v) {
		
		showDialog(PAIDDATE_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog builds each id's dialog only once and reuses it. The start values
		// passed below count only the first time that dialog opens.
		super.onCreateDialog(id);
		switch (id) {
		case DATE_DIALOG:
		
			return new DatePickerDialog(this,android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, year, month,
					day);
		case PAIDDATE_DIALOG:
			
			return new DatePickerDialog(this,android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, paidDateSetListener, paidyear, paidmonth,
					paidday);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int monthOfYear, int dayOfMonth) {

			// Only changes maindate and its label. The new due date is saved when Save is pressed.
			year = selectedYear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDateDisplay();

		}
	};
	
	private DatePickerDialog.OnDateSetListener paidDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int monthOfYear, int dayOfMonth) {

			// A chosen paid date is written at once: updatePaidDateDisplay calls markPaid, which
			// finishes the activity.
			paidyear = selectedYear;
			paidmonth = monthOfYear;
			paidday = dayOfMonth;
			updatePaidDateDisplay();

		}
	};

	// updates the date in the Date button
	private void updatePaidDateDisplay() {
		String month,day;
		// Converts back to a one-based month and zero-pads it. For example, paidmonth 2 and
		// paidday 7 give "03" and "07".
		int mon = paidmonth + 1;
		if (mon < 10)
			month = "0" + mon;
		else
			month = "" + mon;
		if (paidday < 10)
			day = "0" + paidday;
		else
			day = "" + paidday;
		// Builds the paid date in the same year-month-day form that onCreate parses.
		paiddate = paidyear + "-" + month + "-" + day;
		updatebills_editpaiddate.setText(rs.getDateInFormat(cxt,paiddate)+" ("+getResources().getString(R.string.paiddate)+")");
		// The paid status and date are stored here, without waiting for Save.
		markPaid(paiddate);
	}
	
	private void updateDateDisplay() {
		String month,day;
		// Same padding as the paid date: month index 0 becomes "01", and day 5 becomes "05".
		int mon = this.month + 1;
		if (mon < 10)
			month = "0" + mon;
		else
			month = "" + mon;
		if (this.day < 10)
			day = "0" + this.day;
		else
			day = "" + this.day;
		maindate = year + "-" + month + "-" + day;
		updatebills_editdate.setText(rs.getDateInFormat(cxt,maindate)+" ("+getResources().getString(R.string.duedate)+")");
	}
	
	/**
	 * Decodes the named receipt file twice: first only to read its size, then at a reduced size
	 * for the thumbnail.
	 */
	private void setReceipt(String receiptname){
		String extstoragedir = Utils.getExternalDir(cxt) + "/BillsReminder/Receipts/";
		String fullname = extstoragedir + receiptname;
		File ff=new File(fullname);
		if(ff.exists())
		{
			Log.e("", "RECEIPT EXIST:"+fullname);
			try {
				//re-size image into small gallery bitmap
				final int THUMBNAIL_SIZE = 400;
			
				BitmapFactory.Options options = new BitmapFactory.Options();
	            // This first decode only fills outWidth and outHeight, without allocating pixels.
	            options.inJustDecodeBounds = true; //will not load the bitmap into memory
	            FileInputStream inputStream = new FileInputStream(ff);
	            BitmapFactory.decodeStream(inputStream, null, options);
	            inputStream.close();
	            
	            // The new size we want to scale to
	            final int REQUIRED_SIZE =THUMBNAIL_SIZE; 

	            // Find the correct scale value. It should be the power of 2.
	            int scale = 1;
	            // For a 1600x1200 picture: 400/1600 is 0.25, log(0.25)/log(0.5) is 2, so the scale
	            // is 2^2 = 4 and the picture decodes at 400x300.
	            if (options.outHeight > REQUIRED_SIZE || options.outWidth > REQUIRED_SIZE) {
	                scale = (int) Math.pow(
	                        2,
	                        (int) Math.round(Math.log(THUMBNAIL_SIZE
	                                / (double) Math.max(options.outHeight, options.outWidth))
	                                / Math.log(0.5)));
	            }

	            // Decode with inSampleSize
	            BitmapFactory.Options options2 = new BitmapFactory.Options();
	            // Each side is divided by this power of two, which keeps the decoded bitmap near
	            // 400 pixels on its longer side.
	            options2.inSampleSize = scale;
	           
	            FileInputStream inputStream1 = new FileInputStream(ff);
	            Bitmap imageBitmap1 = BitmapFactory.decodeStream(inputStream1, null, options2);
	            inputStream1.close();
							
				updatebill_editreceipt.setImageBitmap(imageBitmap1);
				// Removes the placeholder background once a real picture is shown.
				updatebill_editreceipt.setBackgroundResource(0);
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("", "RECEIPT NOT EXIST:"+fullname);
		}
	
	}
	
	@Override
	protected void onResume() {

		super.onResume();

	}

	
	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		// Exit animation, matching the entry animation set in onCreate.
		overridePendingTransition(R.anim.sameposition_animation,R.anim.outtobottom_animation);
		super.onPause();
	}

	
}
