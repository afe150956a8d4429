/*
 * Settings screen for the bills app. It shows spinners for currency, amount format, date format,
 * reminder lead days and future-bill days, and saves each choice through ReturnSettings or
 * DBAdapt. It also shows a reminder time whose hour, minute and enabled flag live in the
 * MyPrefsFile preferences. SetAlarm turns those values into one AlarmReceiver broadcast through
 * AlarmManager; a launch carrying the scheduler extra re-arms that alarm and closes the activity.
 * Backup and restore share one flow: a click sets the operation field, CheckPermissions either
 * requests storage permission (before Android 11) or goes straight on, and proceedAfterPermission
 * then copies files directly or opens a document picker whose result returns through
 * onActivityResult. Several features are gated on the purchase check, with a DialogBox offering
 * the upgrade instead.
 */
package com.galbenex.billsmanagerfree;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galbenex.billsmanagerfree.db.dropbox.DropBoxLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Random;

@SuppressWarnings("resource")
public class SettingsActivity extends Activity {

    /**
     * The activity itself, kept for the many helper calls that take a Context.
     */
    Context cxt;

    /**
     * Request code for the upgrade-offer DialogBox; a yes answer handled in onActivityResult opens
     * InAppPurchase.
     */
    public static final int FULLVERSION = 9;
    /**
     * AlarmMin and AlarmHour hold the reminder time in 24-hour form, hour 0 to 23 as the time
     * picker reports it. They are loaded from preferences in onCreate and written back in onPause.
     */
    int AlarmMin;
    int AlarmHour;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the reminder time picker.
     */
    static final int TIME_DIALOG_ID = 1111;
    /**
     * Preferences file holding the ALARM_* keys below; read in onCreate and
     * onRestoreInstanceState, written in onPause.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Labels for the reminder-days and future-bills spinners, loaded from string-array resources.
     * A spinner position is an index into these arrays, and that index is what gets stored.
     */
    String[] noticationdays;
    String[] addbillsdays;

    Spinner settings_currency, settings_amountformat, reminderdaysspinner, settings_futurebillsdays;
    Spinner settings_dateformat;
    TextView settings_remindertime;
    /**
     * purchased is read once in onCreate, and the backup and password clicks use that cached
     * value; the DropBoxLogin click checks the purchase again at click time.
     */
    boolean checkoncreate, purchased;
    /**
     * Codes shown in the currency spinner; spinner position pos maps to currcodearray[pos] when
     * the choice is saved.
     */
    String[] currcodearray;
    String selection;
    /**
     * Each flag stays true until the first onItemSelected of the date or amount spinner, which the
     * spinner delivers when it first lays out its preset selection. Skipping that call keeps a
     * simple opening of the screen from rewriting the saved format.
     */
    boolean oncreatedate, oncreateamount;
    /**
     * Request code passed to requestPermissions for the storage permission.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code for the app details settings page; when the user returns, onActivityResult
     * rechecks the permission and resumes the pending operation.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Request codes for the document pickers used on Android 11 and later: the first creates the
     * backup document, the second picks a file to restore.
     */
    private static final int REQUEST_PERMISSION_FILE_BACKUP_CREATE = 1248;
    private static final int REQUEST_PERMISSION_FILE_RESTORE_READ = 1244;
    /**
     * Request codes for DialogBox confirmations. A yes under RESTOREDATABASE runs deleteDB then
     * restoreDB. A yes under DELETEDATABASE deletes the old external copy and makes a new one.
     */
    private final int RESTOREDATABASE = 6;
    private final int DELETEDATABASE = 5;

    ReturnSettings rs = new ReturnSettings();
    /**
     * Reminder on/off flag; onCreate defaults it to true when no preference has been stored yet.
     */
    boolean AlarmEnabled = true;
    public static final String ALARM_ENABLED = "ALARM_ENABLED";
    public static final String ALARM_HOUR = "ALARM_HOUR";
    public static final String ALARM_MINUTE = "ALARM_MIN";
    public static final String SNOOZE_MINUTE = "SNOOZE_MIN";
    /**
     * True for scheduled launches; SetAlarm then shows no toasts.
     */
    boolean isBackgroundProcess = false;

    /**
     * Intent extra whose presence alone, whatever its value, marks a launch that should only
     * re-arm the alarm and close.
     */
    public static final String AUTOMATIC_SCHEDULE_KEY = "scheduler";

    /**
     * Same first-callback guard as oncreatedate, applied to the reminder-days spinner, so opening
     * the screen does not call SetAlarm.
     */
    boolean oncreate = true;


    /**
     * Values for operation, which records whether a permission or picker round trip was started
     * for a backup or a restore. proceedAfterPermission reads it once the permission question is
     * settled.
     */
    final int OPERATION_BACKUP_SD = 1;
    final int OPERATION_RESTORE_SD = 2;

    /**
     * 0 means no pending operation; proceedAfterPermission then does nothing.
     */
    int operation = 0;

    /**
     * Adapters and selections are set before the date, amount and reminder-days listeners are
     * attached. As a result, the first callback those listeners see is the initial-layout one that
     * their flags skip.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingsactivity);

        cxt = this;

        noticationdays = this.getResources().getStringArray(R.array.notificationduration_array);
        addbillsdays = this.getResources().getStringArray(R.array.addbillsduration_array);
        checkoncreate = true;

        oncreatedate = true;
        oncreateamount = true;

        purchased = rs.checkPurchased(cxt);

        // Each entry renders the sample amount -1234.5 in format code "0" to "6", so spinner
        // position n is format code n. updateAmountFormat later stores the position as the format.
        String[] amounttype = new String[7];
        amounttype[0] = rs.getAmountInFormatForSettings(cxt, -1234.5, "0");
        amounttype[1] = rs.getAmountInFormatForSettings(cxt, -1234.5, "1");
        amounttype[2] = rs.getAmountInFormatForSettings(cxt, -1234.5, "2");
        amounttype[3] = rs.getAmountInFormatForSettings(cxt, -1234.5, "3");
        amounttype[4] = rs.getAmountInFormatForSettings(cxt, -1234.5, "4");
        amounttype[5] = rs.getAmountInFormatForSettings(cxt, -1234.5, "5");
        amounttype[6] = rs.getAmountInFormatForSettings(cxt, -1234.5, "6");

        // Same scheme for dates: the sample date 2000-12-31 is rendered in each of the 13 format
        // codes "0" to "12", and position n is code n.
        String[] datetype = new String[13];
        datetype[0] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "0");
        datetype[1] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "1");
        datetype[2] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "2");
        datetype[3] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "3");
        datetype[4] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "4");
        datetype[5] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "5");
        datetype[6] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "6");
        datetype[7] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "7");
        datetype[8] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "8");
        datetype[9] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "9");
        datetype[10] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "10");
        datetype[11] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "11");
        datetype[12] = rs.getDateInFormatForSettings(cxt, "2000-12-31", "12");

        // Only the presence of the key is tested; any value marks a scheduled launch.
        if (getIntent().hasExtra(AUTOMATIC_SCHEDULE_KEY))
            isBackgroundProcess = true;

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // These defaults give an enabled reminder at 12:00 on first run, before onPause has saved
        // anything.
        AlarmEnabled = settings.getBoolean(ALARM_ENABLED, true);
        AlarmHour = settings.getInt(ALARM_HOUR, 12);
        AlarmMin = settings.getInt(ALARM_MINUTE, 0);


        settings_currency = (Spinner) findViewById(R.id.settings_currency);
        TextView enablepassword = (TextView) findViewById(R.id.settings_enablepassword);
        TextView disablepassword = (TextView) findViewById(R.id.settings_disablepassword);
        TextView rateus = (TextView) findViewById(R.id.settings_rateus);
        TextView settings_upgrade = (TextView) findViewById(R.id.settings_upgrade);

        // For purchased users the upgrade row is hidden and the rate row gets the
        // cell_rounded_normal background.
        if (purchased) {
            rateus.setBackground(cxt.getDrawable(R.drawable.cell_rounded_normal));
            settings_upgrade.setVisibility(TextView.GONE);
        }

        settings_amountformat = (Spinner) findViewById(R.id.settings_amountformat);
        settings_dateformat = (Spinner) findViewById(R.id.settings_dateformat);
        TextView settings_createbackup = (TextView) findViewById(R.id.settings_createbackup);
        TextView settings_restorebackup = (TextView) findViewById(R.id.settings_restorebackup);
        TextView settings_dropbox = (TextView) findViewById(R.id.settings_dropbox);
        settings_remindertime = (TextView) findViewById(R.id.settings_remindertime);
        reminderdaysspinner = (Spinner) findViewById(R.id.settings_reminderdays);
        settings_futurebillsdays = (Spinner) findViewById(R.id.settings_futurebillsdays);




        settings_dropbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Purchase is rechecked at click time rather than read from the cached flag.
                // Non-buyers get the upgrade DialogBox, whose answer arrives under FULLVERSION.
                if (rs.checkPurchased(cxt)) {

                    Intent myIntent = new Intent(SettingsActivity.this, DropBoxLogin.class);
                    startActivity(myIntent);
                } else {
                    Intent dialogIntent = new Intent(SettingsActivity.this, DialogBox.class);
                    dialogIntent.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
                    dialogIntent.putExtra("message", getResources().getString(R.string.available_in_fullversion));
                    startActivityForResult(dialogIntent, FULLVERSION);

                }

            }
        });


        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store page address is built from DBAdapt.packageName. The rate flag is set
                // as soon as the page is launched, whether or not the user leaves a rating.
                String url = "https://play.google.com/store/apps/details?id=" + DBAdapt.packageName;

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                rs.setRateApplicationToTrue(cxt);


            }
        });

        settings_upgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(SettingsActivity.this, InAppPurchase.class);
                startActivity(myIntent);

            }
        });

        // This listener has no first-call flag, so the selection the spinner reports on first
        // layout is saved too. Each call opens the database, stores the chosen code (passed as
        // both code arguments) with its position as a string, and closes it.
        settings_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {


                DBAdapt billdb = new DBAdapt(cxt);
                try {
                    // A createDataBase failure is only printed; openDataBase runs regardless.
                    billdb.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                billdb.openDataBase();

                billdb.addSavedCurrency(currcodearray[pos], currcodearray[pos], pos + "");
                billdb.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The stored amount format must be a numeric string; anything else makes parseInt throw
        // NumberFormatException and ends onCreate.
        int amountformat = Integer.parseInt(rs.getAmountFormat(cxt));

        // getView and getDropDownView both reapply the custom typeface and the label, so the
        // closed spinner and its drop-down rows look the same. The adapters below follow the same
        // pattern.
        ArrayAdapter<String> amountinform = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, amounttype) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(amounttype[position]);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(amounttype[position]);
                return v;
            }

        };

        amountinform.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        settings_amountformat.setAdapter(amountinform);
        settings_amountformat.setSelection(amountformat);

        // The date format is also stored as a numeric string and used directly as the spinner
        // position.
        int dateformat = Integer.parseInt(rs.getDateFormat(cxt));

        ArrayAdapter<String> dateinform = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, datetype) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(datetype[position]);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(datetype[position]);
                return v;
            }

        };

        dateinform.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        settings_dateformat.setAdapter(dateinform);
        settings_dateformat.setSelection(dateformat);

        // Like currency, this listener has no first-call flag. The selected position, which equals
        // pos, is saved as a string each time a selection is reported.
        settings_futurebillsdays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                DBAdapt billdb = new DBAdapt(cxt);
                try {
                    billdb.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                billdb.openDataBase();
                billdb.addFuturedays(settings_futurebillsdays.getSelectedItemPosition() + "");
                billdb.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Both values are spinner positions, used as indexes into the reminder and future-bill
        // label arrays.
        int reminderdays = rs.getReminderDays(cxt);

        int addbilldays = rs.getAddBillDays(cxt);

        ArrayAdapter<String> futuredays = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, addbillsdays) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(addbillsdays[position]);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(addbillsdays[position]);
                return v;
            }

        };

        futuredays.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        settings_futurebillsdays.setAdapter(futuredays);
        settings_futurebillsdays.setSelection(addbilldays);


        ArrayAdapter<String> reminderdaysadapter = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, noticationdays) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(noticationdays[position]);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(noticationdays[position]);
                return v;
            }

        };

        reminderdaysadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        reminderdaysspinner.setAdapter(reminderdaysadapter);
        reminderdaysspinner.setSelection(reminderdays);

        reminderdaysspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The first callback comes from initial layout and is skipped. Later choices call
                // SetAlarm with enabled forced to true, which saves the new position through
                // updateReminderDays and re-arms the alarm at the current time.
                if (oncreate) {
                    oncreate = false;
                } else {
                    SetAlarm(true, AlarmHour, AlarmMin);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });



        settings_dateformat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                if (oncreatedate) {
                    oncreatedate = false;
                } else {
                    // Later selections store the spinner position as the new date format code.
                    rs.updateDateFormat(cxt, settings_dateformat.getSelectedItemPosition());
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        settings_amountformat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                if (oncreateamount) {
                    oncreateamount = false;
                } else {
                    rs.updateAmountFormat(cxt, settings_amountformat.getSelectedItemPosition());
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //************************************************************************************************
        //Checking Alarm Settings

        updateTime(AlarmHour, AlarmMin);

        //Internal Alarm Code
        if (AlarmEnabled && isBackgroundProcess) {

            // This runs after the reminder spinner has its saved selection, which matters because
            // SetAlarm stores that spinner's position. finish() only schedules the close, so the
            // rest of onCreate still runs.
            SetAlarm(AlarmEnabled, AlarmHour, AlarmMin);
            this.finish();

        }

        settings_remindertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routes to onCreateDialog with this id.
                showDialog(TIME_DIALOG_ID);


            }
        });
        //************************************************************************************************   


        settings_createbackup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Backup is full-version only; createbackup may first ask before replacing an
                // existing external copy.
                if (purchased) {


                    createbackup();
                } else {
                    Intent dialogIntent = new Intent(SettingsActivity.this, DialogBox.class);
                    dialogIntent.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
                    dialogIntent.putExtra("message", getResources().getString(R.string.available_in_fullversion));
                    startActivityForResult(dialogIntent, FULLVERSION);
                }
            }
        });

        settings_restorebackup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restore is not gated on purchase. The pending operation is recorded before the
                // permission check so that proceedAfterPermission knows what to run, even after a
                // settings round trip.
                operation = OPERATION_RESTORE_SD;
                CheckPermissions();
            }
        });

        disablepassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rs.disablepassword(cxt);

                Toast.makeText(getBaseContext(), getResources().getString(R.string.disabled), Toast.LENGTH_SHORT).show();

            }
        });

        enablepassword.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // Setting a password is full-version only; non-buyers get the upgrade offer under
                // FULLVERSION.
                if (purchased) {
                    Intent myIntent = new Intent(SettingsActivity.this, SetPassword.class);
                    startActivity(myIntent);
                } else {
                    Intent dialogIntent = new Intent(SettingsActivity.this, DialogBox.class);
                    dialogIntent.putExtra("title", getResources().getString(R.string.upgrade_fullversion));
                    dialogIntent.putExtra("message", getResources().getString(R.string.available_in_fullversion));
                    startActivityForResult(dialogIntent, FULLVERSION);
                }

            }
        });


        // The home currency is located in the code list with ArrayAdapter.getPosition, which
        // compares entries with equals.
        currcodearray = rs.getCurrencyCodesArray(cxt);

        selection = rs.getHomeCurrency(cxt);

        ArrayAdapter<String> curcode = new ArrayAdapter<String>(this, R.layout.spinnerlist_left, currcodearray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(currcodearray[position]);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(rs.getCustomTextTypeface(cxt));
                ((TextView) v).setText(currcodearray[position]);
                return v;
            }

        };

        curcode.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        settings_currency.setAdapter(curcode);

        settings_currency.setSelection(curcode.getPosition(selection));

    }

    /**
     * If an exported copy already exists, the user is asked through DialogBox, with the answer
     * arriving under DELETEDATABASE; otherwise the copy starts at once. This check runs on every
     * Android version, although on Android 11 and later the copy itself goes through a document
     * picker.
     */
    private void createbackup() {

        if (restoredbCheck()) {
            Intent dialogIntent = new Intent(SettingsActivity.this, DialogBox.class);

            dialogIntent.putExtra("title", getResources().getString(R.string.backupmessage_title));
            dialogIntent.putExtra("message", getResources().getString(R.string.confirm_message));
            startActivityForResult(dialogIntent, DELETEDATABASE);
        } else {
            copyDB();
        }

    }

    /**
     * Handles every request this screen starts. Picker results carry the chosen document URI.
     * DialogBox answers come back with result code 7 and a Result extra compared against the yes
     * string. The settings round trip resumes the pending operation.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_PERMISSION_FILE_BACKUP_CREATE:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only after RESULT_OK; a null URI leaves nothing to write.
                    if (data.getData() != null) {
                        createBackup(data.getData());
                    }
                }
                break;

            case REQUEST_PERMISSION_FILE_RESTORE_READ:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getData() != null) {
                        saveFileToAppDataDirectoryAndRestoreBackupFile(data.getData());
                    }
                }
                break;

            case DELETEDATABASE:

                // Any other result code, such as a dismissed dialog, does nothing.
                if (resultCode == 7) {

                    if (data.getStringExtra("Result").equals(getResources().getString(R.string.yes))) {
                        // The old external copy is deleted first; copyDB then repeats the
                        // permission check and starts the export.
                        deleterestoredDB();
                        copyDB();
                    } else {

                        Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();

                    }

                }

                break;

            case REQUEST_PERMISSION_SETTING:

                // The permission is checked again because the user may have left the settings page
                // without granting it; operation still holds the value set before leaving.
                if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    proceedAfterPermission();
                }
                break;

            case RESTOREDATABASE:

                if (resultCode == 7) {

                    if (data.getStringExtra("Result").equals(getResources().getString(R.string.yes))) {
                        // Removes the live database file, then copies the external backup into the
                        // database folder.
                        deleteDB();
                        restoreDB();
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();

                    }

                }

                break;
            case FULLVERSION:

                if (resultCode == 7) {

                    // Only a yes answer opens the purchase screen.
                    if (data.getStringExtra("Result").equals(getResources().getString(R.string.yes))) {
                        Intent myIntent = new Intent(SettingsActivity.this, InAppPurchase.class);
                        startActivity(myIntent);
                    }
                }

                break;


            default:
                break;
        }


    }

    /**
     * Reports whether an exported copy exists at BillsManager/Database/bills.db under
     * Utils.getExternalDir.
     */
    public boolean restoredbCheck() {

        String databasePath = Utils.getExternalDir(cxt) + "/BillsManager/Database/bills.db";

        File backdbFile = new File(databasePath);

        if (backdbFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used below Android 11. Copies the external backup in 1 KB chunks into bills.db inside the
     * folder given by Utils.getDBPath(cxt, false), creating that folder if needed. Here getDBPath
     * with false is used as a directory, while elsewhere getDBPath with true names the database
     * file itself.
     */
    private void restoreDB() {
        String databasePath = Utils.getExternalDir(cxt) + "/BillsManager/Database/bills.db";

        File backdbFile = new File(databasePath);

        try {
            // The stream is opened before the toast, so a missing backup raises
            // FileNotFoundException and shows the error toast instead of the restoring message.
            InputStream fis = new FileInputStream(backdbFile);

            String outFileName = Utils.getDBPath(cxt, false);

            Toast.makeText(getBaseContext(), getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG).show();


            File check = new File(outFileName);

            if (!check.exists()) {
                check.mkdirs();
            }
            // FileOutputStream truncates an existing bills.db, so the restore replaces its content
            // rather than appending to it.
            OutputStream output = new FileOutputStream(new File(check, "bills.db"));
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop; with a 1024-byte buffer it
            // never returns 0.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();
        } catch (IOException e) {

            Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Removes the previous exported copy before copyDB writes a new one.
     */
    private void deleterestoredDB() {

        String dsdbFile = Utils.getExternalDir(cxt) + "/BillsManager/Database/bills.db";

        File delDb = new File(dsdbFile);
        delDb.delete();

    }


    /**
     * Backup entry point shared by the direct path and the confirmed-overwrite path.
     */
    private void copyDB() {

        operation = OPERATION_BACKUP_SD;

        CheckPermissions();

    }


    /**
     * Below Android 11 the write permission must be granted before proceedAfterPermission runs.
     * Otherwise a request or a settings detour is started, and the operation resumes when that
     * returns.
     */
    void CheckPermissions() {
        // Android 11 and above use the storage access framework, no storage permission needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            proceedAfterPermission();

        } else {
            if (isPermissionGranted()) {
                proceedAfterPermission();

            } else {
                requestPermission();
            }
        }
    }

    /**
     * Compares the current grant of WRITE_EXTERNAL_STORAGE with PERMISSION_GRANTED.
     */
    private boolean isPermissionGranted() {

        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Rechecks the permission. When it is missing, it is requested directly if the system says a
     * rationale should be shown; otherwise the app settings page opens through
     * showPermissionsDialog(false). Any exception is shown as a toast with its message.
     */
    void CheckPermissionsForOldVersions() {
        try {
            // checking the Permission
            if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                //If Permission not granted but showing the dialog with explanation
                if (ActivityCompat.shouldShowRequestPermissionRationale(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    showPermissionsDialog(true);
                    // checking if the permission is detected and if not then displaying dialog to redirect to settings page and check permission
                else if (getWritePermission(cxt))
                    showPermissionsDialog(false);
                else
                    // If this is the first time asking for permission then requesting the permission
                    ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            } else {
                // if Permission has been detected the proceeding with Write operation
                proceedAfterPermission();
            }
        } catch (Exception ex) {
            // Exception found then printing error message
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Delegates to the older permission flow.
     */
    private void requestPermission() {
        CheckPermissionsForOldVersions();

    }

    /**
     * Opens a picker for any file type. EXTRA_INITIAL_URI is only a starting-location hint, read
     * on Android 8 and later. The chosen URI comes back under
     * REQUEST_PERMISSION_FILE_RESTORE_READ.
     */
    void restoreBackupFileRequest() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("/Documents"));
        }

        startActivityForResult(intent, REQUEST_PERMISSION_FILE_RESTORE_READ);
    }

    /**
     * Asks the user where to create a new document, suggesting DBAdapt.DB_NAME as its name and an
     * SQLite MIME type. The returned URI is then written by createBackup.
     */
    private void backupFileRequest() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_TITLE, DBAdapt.DB_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("/Documents"));
        }
        startActivityForResult(intent, REQUEST_PERMISSION_FILE_BACKUP_CREATE);

    }

    /**
     * Returns true for any context, so CheckPermissionsForOldVersions sends the user to the
     * settings page whenever no rationale is to be shown.
     */
    public static boolean getWritePermission(Context context) {
        // write Permission
        return true;
    }


    // method for displaying the Dialog Box to redirect to the App Settings Page

    void showPermissionsDialog(boolean request) {
        // true requests the permission again in place; false opens this app's details page in
        // system settings and waits for the return under REQUEST_PERMISSION_SETTING.
        if (request) {
            // request Permission using this method
            ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
        } else {
            // redirecting to the Settings page of the App to help the user to provide permission
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
            // displaying Toast for the users to go to the directory and grant permission
            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Copies the live database file, named by Utils.getDBPath with true, into the user-created
     * document. It writes through the document's file descriptor, opened in write mode, using
     * FileChannel.transferTo. Any IOException, including a missing database file, ends in the
     * failure toast.
     */
    private void createBackup(Uri uriFile) {

        try {
            //     parcelFileDescriptor sent from intent
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uriFile, "w");
            // openFileDescriptor can return null; then nothing is written and no toast appears.
            if (parcelFileDescriptor != null) {
                String outFileName = Utils.getDBPath(cxt, true);
                File exsistdbFile = new File(outFileName);

                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                FileChannel source = null;
                FileChannel destination = null;
                source = new FileInputStream(exsistdbFile).getChannel();
                destination = fileOutputStream.getChannel();
                try {
                    source.transferTo(0, source.size(), destination);
                } catch (IOException e) {
                    // Rethrown so the outer handler shows the failure toast, after finally has
                    // closed both channels.
                    throw e;
                } finally {
                    if (source != null) {
                        source.close();
                    }
                    if (destination != null) {
                        destination.close();
                    }
                }

                fileOutputStream.close();
                parcelFileDescriptor.close();
                Toast.makeText(cxt, R.string.successfully_completed, Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {

            e.printStackTrace();
            Toast.makeText(cxt, "Copying Failed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Copies the picked document over the live database file. Returns true after the copy, or
     * false when the descriptor is null or an IOException occurs.
     */
    boolean saveFileToAppDataDirectoryAndRestoreBackupFile(Uri uriFile) {

        // copy the chosen backup file over the app database
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(uriFile, "r");
            if (parcelFileDescriptor != null) {
                FileInputStream fileInputStream =
                        new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                String outFileName = Utils.getDBPath(cxt, true);
                File exsistdbFile = new File(outFileName);
                // The file is created if missing. The FileOutputStream then truncates any existing
                // content, so the backup replaces the database rather than being appended to it.
                if (!exsistdbFile.exists()) {
                    exsistdbFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(exsistdbFile);

                FileChannel source = null;
                FileChannel destination = null;
                source = fileInputStream.getChannel();
                destination = fileOutputStream.getChannel();
                try {
                    // source.size() is the full length of the picked file, copied from position 0.
                    source.transferTo(0, source.size(), destination);
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (source != null) {
                        source.close();
                    }
                    if (destination != null) {
                        destination.close();
                    }
                }

                fileOutputStream.close();
                fileInputStream.close();
                parcelFileDescriptor.close();
                Toast.makeText(getBaseContext(), "" + getResources().getString(R.string.successfully_completed), Toast.LENGTH_LONG).show();
                return true;
            } else {
                Toast.makeText(cxt, R.string.cancel, Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Dispatches on the pending operation. On Android 11 and later it goes through a document
     * picker; older versions copy directly to or from the external BillsManager/Database folder.
     */
    private void proceedAfterPermission() {
        switch (operation) {
            case OPERATION_BACKUP_SD:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    backupFileRequest();
                } else {
                    exportDB();
                }
                break;
            case OPERATION_RESTORE_SD:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    restoreBackupFileRequest();
                } else {
                    restoreDB();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts a restore the same way as the restore button: it records the operation, then checks
     * permissions.
     */
    protected void restoreDatabse() {

        operation = OPERATION_RESTORE_SD;
        CheckPermissions();

    }

    /**
     * Deletes the live database file named by Utils.getDBPath with true.
     */
    private void deleteDB() {

        String outFileName = Utils.getDBPath(cxt, true);

        File dsdbFile = new File(outFileName);

        dsdbFile.delete();
    }

    /**
     * The live database is copied to BillsManager/Database/bills.db in the external directory,
     * overwriting any earlier copy. The target folder path is shown in a toast.
     */
    void exportDB() {

        // The input is opened first, so a missing database raises FileNotFoundException before the
        // toast and ends in the error toast.
        String databasePath = Utils.getDBPath(cxt, true);

        File backdbFile = new File(databasePath);

        try {
            InputStream fis = new FileInputStream(backdbFile);

            String outFileName = Utils.getExternalDir(cxt) + "/BillsManager/Database/";

            // The toast shows the target folder rather than the full file name.
            Toast.makeText(getBaseContext(), outFileName, Toast.LENGTH_LONG).show();

            File check = new File(outFileName);

            if (!check.exists()) {
                check.mkdirs();
            }
            // FileOutputStream truncates an earlier bills.db, so each export overwrites it
            // completely.
            OutputStream output = new FileOutputStream(new File(check, "bills.db"));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();
        } catch (IOException e) {

            Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * showDialog builds this dialog only on the first request for the id and reuses it afterwards.
     * Its starting time therefore comes from AlarmHour and AlarmMin as they were at that first
     * request. The false argument selects a 12-hour clock, and any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // time picker initialised with the saved alarm time
                return new TimePickerDialog(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, timePickerListener, AlarmHour, AlarmMin, false);

        }
        return null;
    }


    /**
     * Stores the picked 24-hour values, refreshes the label, and re-arms or cancels the alarm
     * according to AlarmEnabled. The new time reaches preferences only in onPause.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {

                    AlarmHour = selectedHour;
                    AlarmMin = selectedMinute;

                    updateTime(AlarmHour, AlarmMin);
                    updateAlarm();
                }
            };

    /**
     * Turns a 24-hour time into a 12-hour label. For example, 0:05 becomes 12:05 AM, 12:30 stays
     * 12:30 PM, 13:07 becomes 1:07 PM and 9:00 stays 9:00 AM. Minutes under 10 get a leading zero.
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";

        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

        settings_remindertime.setText(aTime);

    }

    /**
     * Uses the current enabled flag, so when the reminder is off a new time cancels the alarm
     * rather than scheduling it.
     */
    protected void updateAlarm() {
        SetAlarm(AlarmEnabled, AlarmHour, AlarmMin);
    }

    /**
     * Saves the three alarm fields with commit, which writes synchronously, so they are stored
     * before the activity can be killed. This is where this class persists the time and the flag.
     */
    public void onPause() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(ALARM_ENABLED, AlarmEnabled);
        editor.putInt(ALARM_HOUR, AlarmHour);
        editor.putInt(ALARM_MINUTE, AlarmMin);


        editor.commit();

        super.onPause();
    }

    /**
     * Reloads the alarm fields from preferences rather than from the bundle; here a missing
     * enabled key yields false.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        AlarmEnabled = settings.getBoolean(ALARM_ENABLED, false);
        AlarmHour = settings.getInt(ALARM_HOUR, 12);
        AlarmMin = settings.getInt(ALARM_MINUTE, 0);


        settings_remindertime.setEnabled(true);
    }

    /**
     * Schedules or cancels a single AlarmReceiver broadcast. Both branches build the PendingIntent
     * with request code 0 and the same intent, so a cancel matches the alarm set earlier and a new
     * set replaces it.
     */
    public void SetAlarm(boolean alarmChecked, int hrs, int mins) {


        // Builds the pending-bills notification on every call, whether the reminder is being
        // enabled or disabled.
        sendNotification(cxt);

        if (alarmChecked) {
            // Stores the reminder spinner's current position, so the spinner must already hold its
            // selection; onCreate arranges this before the scheduled-launch call.
            rs.updateReminderDays(cxt, reminderdaysspinner.getSelectedItemPosition());

            final Intent anIntent = new Intent(SettingsActivity.this, AlarmReceiver.class);


            PendingIntent pIntent = null;
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // Android 12 and later require an explicit mutability flag on a PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getBroadcast(this, 0, anIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = PendingIntent.getBroadcast(this, 0, anIntent, PendingIntent.FLAG_ONE_SHOT);
            }

			/* calculate time remaining */
            Calendar cal = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();
            long timeRemaining = 0;
            // Seconds and milliseconds are zeroed on both calendars so the comparison is made at
            // minute granularity.
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);

            cal.set(Calendar.HOUR_OF_DAY, hrs);
            cal.set(Calendar.MINUTE, mins);

            timeRemaining = (cal.getTimeInMillis());

            // For example, at 14:30:20 the current time counts as 14:30. A 14:30 reminder is
            // therefore not in the future and moves to tomorrow, as does a 09:00 reminder, while
            // an 18:00 reminder stays today.
            if (timeRemaining <= currentDate.getTimeInMillis()) {
                cal.add(Calendar.HOUR, 24);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // RTC_WAKEUP wakes the device at the wall-clock time. set() lets the system batch
                // alarms, so delivery may come later than the requested minute.
                alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pIntent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pIntent);
            }


            // Builds the toast label: 13:05 shows as 1:05 PM, 9:07 as 9:07 AM and 12:00 as 12:00
            // PM.
            String hourSuffix = hrs > 12 ? Integer.toString(hrs - 12) : Integer.toString(hrs);
            String minuteSuffix = Integer.toString(mins);
            if (mins < 10)
                minuteSuffix = "0" + minuteSuffix;
            String amPm = "";

            if (hrs < 12)
                amPm = amPm + "AM";
            else
                amPm = amPm + "PM";

            // Scheduled launches show no toast.
            if (!isBackgroundProcess)
                Toast.makeText(this, "Reminder set at " + hourSuffix + ":" + minuteSuffix + " " + amPm, Toast.LENGTH_LONG).show();


        } else {

            final Intent anIntent = new Intent(SettingsActivity.this, AlarmReceiver.class);

            PendingIntent pIntent = null;
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = PendingIntent.getBroadcast(this, 0, anIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = PendingIntent.getBroadcast(this, 0, anIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            // Cancels any pending alarm matching this PendingIntent.
            alarm.cancel(pIntent);
            if (!isBackgroundProcess)
                Toast.makeText(this, "Reminder disabled", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Builds a notification that opens TabSample in a fresh task. The random int is used as the
     * PendingIntent request code, so separate calls normally get separate PendingIntents.
     */
    @SuppressWarnings("deprecation")
    private static void sendNotification(Context context) {

        int notificacion_id = new Random().nextInt();
        Intent intent = new Intent(context, TabSample.class);
        intent.putExtra("MESSAGE", context.getResources().getString(R.string.app_name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificacion_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;

        Notification.Builder builder;
        NotificationManager nm = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        Log.i("Tag", "Greater or equal to 14 : " + SDK_INT);
        // Android 8 and later need a channel. Creating it again with the same id does not change
        // its importance, lights or vibration once the channel exists.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Channel One", "Notification Channel One", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            nm.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, "Channel One");
        } else
            builder = new Notification.Builder(context);

        builder.setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.you_have_pendingbills))
                .setAutoCancel(true);

        notification = builder.build();

        // Visibility and the large icon are set directly on the Notification object after build().
        notification.visibility = Notification.VISIBILITY_PUBLIC;
        notification.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

    }


}
