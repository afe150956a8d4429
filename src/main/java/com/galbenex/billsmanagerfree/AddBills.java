/*
 * Form screen for recording one income or expense bill. The payee, category, amount and receipt
 * are picked in child activities started for results, and onActivityResult copies what they return
 * into fields. addingBill later reads those fields and writes the row through DBAdapt. The caller
 * must pass a "selecteddate" extra in year-month-day form with dashes, which seeds the date fields
 * and the date picker. Receipt pictures come from the camera or the gallery. They are stored under
 * the receipts folder of Utils.getExternalDir with a timestamped name, and setReceipt shows a
 * scaled preview.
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

public class AddBills extends Activity {
    TextView addbills_editaddpayee;
    Context cxt;
    String category;
    TextView addbills_editcat;
    TextView addbills_editamount;
    TextView addbills_editdate;
    /**
     * Amount as a dot-decimal string; starts at "0.00" and is replaced only by a calculator
     * result.
     */
    String mainamount;
    /**
     * Due date as zero-padded year-month-day text, rebuilt by updateDateDisplay each time year,
     * month or day change.
     */
    String maindate;
    /**
     * File name inside the receipts folder, or "stub" while no receipt is attached; addingBill and
     * the remove option both rely on that marker.
     */
    String receipt;

    /**
     * Month is zero-based here, as DatePicker uses it; updateDateDisplay adds 1 when building
     * maindate.
     */
    private int year;
    private int month;
    private int day;
    private final int DATE_DIALOG = 1;
    String imageName;
    TextView addbiills_Income;
    TextView addbiills_Expense;
    /**
     * Holds the text of the expense or income string resource, and that text is what addingBill
     * stores as the bill type.
     */
    String billtype;
    EditText addbills_editnotes;
    ImageView addbill_editreceipt;
    String subcategory;
    String categoryimage;
    /**
     * onActivityResult also checks each child's result code: 6 for the receipt menu and the
     * calculator, 4 for the payee list and 2 for the category list. Requests 9 and 10 are used as
     * literals for the camera and the gallery.
     */
    public static final int SELECTRECEIPT = 2;
    public static final int PAYEE_SELECT = 4;
    public static final int ACCOUNTS = 5;
    public static final int CALCULATOR = 6;
    public static final int CATEGORY = 7;
    ReturnSettings returnSettings = new ReturnSettings();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the shared TabSample.config before setContentView, so that the layout and every
        // later getString resolve against that configuration.
        getBaseContext().getResources().updateConfiguration(TabSample.config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.addbills);
        overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
        cxt = this;

        // Placeholders until the category list returns; the save check reads the category TextView
        // text, not these fields.
        category = "NILL";
        subcategory = "NILL";
        categoryimage = "stub";
        billtype = getResources().getString(R.string.expense);
        addbill_editreceipt = (ImageView) findViewById(R.id.addbill_editreceipt);
        TextView save = (TextView) findViewById(R.id.addbills_save);
        addbiills_Expense = (TextView) findViewById(R.id.addbiills_Expense);
        addbiills_Income = (TextView) findViewById(R.id.addbiills_Income);
        addbills_editnotes = (EditText) findViewById(R.id.addbills_editnotes);
        addbiills_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
        addbiills_Income.setBackgroundResource(R.drawable.tab_normalbackground);
        addbiills_Expense.setTextColor(Color.parseColor("#ffffff"));
        addbiills_Income.setTextColor(Color.parseColor("#000000"));
        addbills_editcat = (TextView) findViewById(R.id.addbills_editcat);
        addbills_editdate = (TextView) findViewById(R.id.addbills_editdate);
        addbills_editamount = (TextView) findViewById(R.id.addbills_editamount);
        addbills_editaddpayee = (TextView) findViewById(R.id.addbills_editaddpayee);
        TextView cancel = (TextView) findViewById(R.id.addbill_back);
        // Required extra: without it maindate is null and the split further down throws.
        maindate = getIntent().getStringExtra("selecteddate");
        mainamount = "0.00";
        receipt = "stub";
        // Shows zero through ReturnSettings so the amount uses the user's number format from the
        // start.
        addbills_editamount.setText(returnSettings.getAmountInFormat(cxt, Double.parseDouble("0.00")));

        // With receipt still "stub", a preview appears only if a file of that exact name exists in
        // the receipts folder.
        setReceipt(receipt);

        addbills_editcat.setHint(getResources().getString(R.string.select_category));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The menu returns the tapped index as "pos": 0 shows the receipt, 1 opens the camera, 2
        // opens the gallery and 3 removes the receipt (see SELECTRECEIPT in onActivityResult).
        addbill_editreceipt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String[] itemsarray = getResources().getStringArray(R.array.photooptions_array);
                Intent  i = new Intent(AddBills.this, SelectItemDialogList.class);
                i.putExtra("itemtitle", getResources().getString(R.string.select_action));
                i.putExtra("itemsarray", itemsarray);
                startActivityForResult(i, SELECTRECEIPT);
            }
        });
        // Expense and Income swap the tab backgrounds and text colours and set billtype; both
        // leave the category visible and reset the payee hint.
        addbiills_Expense.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                addbiills_Expense.setBackgroundResource(R.drawable.tab_selectedbackground);
                addbiills_Income.setBackgroundResource(R.drawable.tab_normalbackground);
                addbiills_Expense.setTextColor(Color.parseColor("#ffffff"));
                addbiills_Income.setTextColor(Color.parseColor("#000000"));
                addbills_editcat.setVisibility(View.VISIBLE);
                addbills_editaddpayee.setHint(getResources().getString(R.string.select_payee));
                billtype = getResources().getString(R.string.expense);
            }
        });
        addbiills_Income.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                addbiills_Expense.setBackgroundResource(R.drawable.tab_normalbackground);
                addbiills_Income.setBackgroundResource(R.drawable.tab_selectedbackground);
                addbiills_Expense.setTextColor(Color.parseColor("#000000"));
                addbiills_Income.setTextColor(Color.parseColor("#ffffff"));
                addbills_editcat.setVisibility(View.VISIBLE);
                addbills_editaddpayee.setHint(getResources().getString(R.string.select_payee));
                billtype = getResources().getString(R.string.income);
            }
        });
        // showDialog goes through onCreateDialog, which seeds the picker from year, month and day.
        addbills_editdate.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                showDialog(DATE_DIALOG);
            }
        });
        addbills_editcat.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent cat = new Intent(AddBills.this, CategoryList.class);
                startActivityForResult(cat, CATEGORY);
            }
        });
        addbills_editamount.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(AddBills.this, Calculator.class);
                startActivityForResult(i, CALCULATOR);
            }
        });
        addbills_editaddpayee.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Intent addpayee_select = new Intent(AddBills.this, PayeesList.class);
                addpayee_select.putExtra("payeetype", "payee");
                startActivityForResult(addpayee_select, PAYEE_SELECT);
            }
        });

        // Parses the dashed extra into the picker fields; for example a month part "03" becomes 2
        // because DatePicker months start at 0. This must run before updateDateDisplay, which
        // rebuilds maindate from these fields.
        String[] date_array = maindate.split("[-]");
        year = Integer.parseInt(date_array[0]);
        month = Integer.parseInt(date_array[1]) - 1;
        day = Integer.parseInt(date_array[2]);
        // display the current date
        updateDateDisplay();
        //save on click
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Because mainamount starts as "0.00", the amount test fails only if the
                // calculator hands back an empty string; the category and payee are checked
                // through their on-screen text.
                if (addbills_editcat.getText().toString().equals("") || (addbills_editaddpayee.getText().toString().equals("")) || (mainamount.equals(""))) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fillallfields), Toast.LENGTH_SHORT).show();
                } else {
                    addingBill();
                }

            }
        });

    }

    /**
     * Creates the database if needed and then opens it; an IOException from createDataBase is only
     * printed, and openDataBase still runs.
     */
    protected void addingBill() {
        DBAdapt db = new DBAdapt(this);

        try {
            db.createDataBase();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        db.openDataBase();
        // maindate fills two date positions of the row, and the status is the localized "unpaid"
        // text.
        db.addBill(billtype, addbills_editaddpayee.getText().toString(),
                category, subcategory, categoryimage, mainamount,
                maindate, getResources().getString(R.string.unpaid),
                maindate, receipt, addbills_editnotes.getText().toString(),
                "0");
        // Only a real receipt file name is registered, so the "stub" marker never reaches the
        // receipt table.
        if (!receipt.equals("stub")) {
            db.addReceiptName(receipt);
        }

        // Closes the database before finishing; no result is set for the caller.
        db.close();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // unmatched result codes fall through to the following cases
        switch (requestCode) {
            // Camera result. The camera has written the picture to the file under the imageName
            // chosen in showCamera.
            case 9:
                // On success the camera has already written the file named in showCamera, so
                // setReceipt can load it straight from receipt.
                if (resultCode == Activity.RESULT_OK) {
                    setReceipt(receipt);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    // A picture the media store gives no file path for is not attached.
                    String picked = getRealPathFromURI(intent.getData());
                    if (picked == null) break;

                    // The copy gets a fresh name of the form receipt_yyyyMMdd_HHmmss.jpg in the
                    // receipts folder, so the original gallery file is left in place.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");

                    String fileName = dateFormat.format(new Date()).toString()
                            .replace(" ", "");
                    receipt = "receipt_" + fileName + ".jpg";

                    String root = (Utils
                            .getExternalDir(cxt))
                            + "/BillsReminder/Receipts/";
                    String receiptFile = root + receipt;
                    File sourceLocation = new File(picked);
                    File targetLocation = new File(receiptFile);
                    // A failed copy is only printed; receipt still holds the new name, and
                    // setReceipt then finds no file and shows nothing.
                    try {
                        copyDirectory(sourceLocation, targetLocation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("", "Path:" + receiptFile);

                    setReceipt(receipt);
                    break;
                }
            case SELECTRECEIPT:
                // A missing "pos" extra defaults to 1, which takes the camera branch.
                if (resultCode == 6) {
                    int pos = intent.getIntExtra("pos", 1);
                    if (pos == 0) {
                        Intent showreceipt_intent = new Intent(AddBills.this, ShowReceipt.class);
                        showreceipt_intent.putExtra("receipt", receipt);
                        startActivity(showreceipt_intent);
                    } else if (pos == 1) {
                        // Request code 100 is the one onRequestPermissionsResult maps back to
                        // showCamera.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                        } else {
                            showCamera();
                        }

                    } else if (pos == 2) {
                        // The picked image comes back under request 10 as a content Uri, which
                        // getRealPathFromURI turns into a file path.
                        Intent in = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(in, 10);

                    } else if (pos == 3) {
                        // Removing restores the "stub" marker and the placeholder drawable, and
                        // clears the bitmap so the drawable shows through.
                        receipt = "stub";
                        addbill_editreceipt.setBackgroundResource(R.drawable.stub);
                        addbill_editreceipt.setImageBitmap(null);
                    }
                    break;
                }
            case PAYEE_SELECT:
                if (resultCode == 4) {
                    String payeename = intent.getStringExtra("Selectedpayee");
                    addbills_editaddpayee.setText(payeename);
                    break;
                }
            case CALCULATOR:
                if (resultCode == 6) {
                    // The comma is turned into a dot so Double.parseDouble accepts a decimal
                    // comma; for example "12,50" becomes "12.50", and that dot form is what gets
                    // saved.
                    mainamount = intent.getStringExtra("Selectedamount");
                    mainamount = mainamount.replace(",", ".");

                    addbills_editamount.setText(returnSettings.getAmountInFormat(cxt, Double.parseDouble(mainamount)));
                    break;
                }
            case CATEGORY:
                if (resultCode == 2) {
                    category = intent.getStringExtra("SelectedmainCat");
                    subcategory = intent.getStringExtra("SelectedsubCat");
                    categoryimage = intent.getStringExtra("Selectedimg");
                    // Shown as "main / sub", which also makes the category text non-empty for the
                    // save check.
                    addbills_editcat.setText(category + " / " + subcategory);
                }
                break;
        }
    }

    /**
     * Starts the camera at once when permission is already held; otherwise it requests permission
     * with code 7.
     */
    private void checkPermission(){
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    7);
        }
        else
            showCamera();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 100 is handled: a grant starts the camera and a denial or an empty result
        // array shows a toast.
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showCamera();
                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
    /**
     * Sets receipt and imageName before launching the camera, which writes the picture under the
     * same name.
     */
    public void showCamera(){
        // Replaces the VM policy with one that detects nothing, so the camera may be handed a
        // file:// Uri.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The name is precise to the second, so two captures in the same second get the same name
        // and the second picture overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = sdf.format(new Date()).replace(" ", "");

        String imagePath = (Utils.getExternalDir(cxt)) + "/BillsReminder/Receipts/";
        imageName = "receipt_" + fileName + ".jpg";
        receipt = imageName;

        File dir = new File(imagePath);
        // The folder must exist before the camera app writes into it; the result of mkdirs is not
        // checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photo = new File(imagePath, imageName);
        // EXTRA_OUTPUT makes the camera write the full picture to this file, so case 9 reads the
        // file rather than the returned intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(i, 9);
    }

    /**
     * Returns the file path stored in the DATA column, or null when the query returns no cursor or
     * no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested; a Uri whose provider has no such column makes
        // getColumnIndexOrThrow throw.
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(idx);
        } else {
            result = null;
        }
        cursor.close();
        return result;
    }

    /**
     * Copies recursively: directories are recreated and walked child by child, and a single file
     * is streamed in 1 KB chunks after its parent folder is made. Here it copies one gallery file
     * into the receipts folder.
     */
    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the directory we plan to store the file in exists
            File directory = targetLocation.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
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

    // shows the date picker dialog
    public void showDateDialog(View view) {
        showDialog(DATE_DIALOG);
    }

    // DatePickerDialog creation
    @Override
    protected Dialog onCreateDialog(int id) {
        super.onCreateDialog(id);
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, year,
                        month, day);

        }

        return null;
    }

    // updates the date in the TextView
    private void updateDateDisplay() {
        // Zero-pads day and month; for example month field 0 and day 7 give the suffix "-01-07".
        int month1 = month + 1;
        String dayStr = "" + day;
        if (day < 10) {
            dayStr = "0" + day;
        }
        String monthStr = "" + month1;
        if (month1 < 10) {
            monthStr = "0" + month1;
        }
        maindate = "" + year + "-" + monthStr + "-" + dayStr;
        // The screen shows the date formatted by ReturnSettings plus a due-date label, while
        // maindate keeps the padded dashed form that addingBill stores.
        addbills_editdate.setText(returnSettings.getDateInFormat(cxt, maindate) + " (" + getResources().getString(R.string.duedate) + ")");
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Stores the picker's zero-based month unchanged; updateDateDisplay does the +1.
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            year = yearSelected;
            month = monthOfYear;
            day = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * Decodes the image in two passes, first reading only its size and then decoding it
     * downsampled. This keeps the preview near 400 px without loading the full picture into
     * memory.
     */
    private void setReceipt(String picname) {
        String root = (Utils.getExternalDir(cxt)) + "/BillsReminder/Receipts/";
        String bpath = root + picname;
        File imgcheck = new File(bpath);
        if (imgcheck.exists()) {
            Log.e("", "Receipt Exist");
            Bitmap bm;
            try {

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream inp1 = new FileInputStream(imgcheck);
                BitmapFactory.decodeStream(inp1, null, o);
                inp1.close();
                final int REQUIRED_SIZE = 400;
                int scale = 1;
                // The scale is a power of two, 2 raised to round(log2(largest side / 400)). For
                // example, a 1600 px side gives ratio 4, so the scale is 4 and the decode is about
                // 400 px; a 1000 px side gives log2 2.5, about 1.32, which rounds to 1, so the
                // scale is 2 and the decode is about 500 px.
                if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
                    scale = (int) Math.pow(
                            2,
                            (int) Math.round(Math.log(REQUIRED_SIZE
                                    / (double) Math.max(o.outHeight, o.outWidth))
                                    / Math.log(0.5)));
                }
                BitmapFactory.Options o1 = new BitmapFactory.Options();
                o1.inSampleSize = scale;
                FileInputStream inp = new FileInputStream(imgcheck);
                bm = BitmapFactory.decodeStream(inp, null, o1);
                inp.close();
                // Clears the placeholder background so it does not show behind the decoded
                // picture.
                addbill_editreceipt.setBackgroundResource(0);
                addbill_editreceipt.setImageBitmap(bm);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("", "Receipt Not Exist");
        }
    }

    protected void onDestroy() {

        super.onDestroy();
    }

    protected void onPause() {
        // Slide-out-to-bottom exit animation, the counterpart of the slide-in started in onCreate.
        overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
        super.onPause();
    }
}
