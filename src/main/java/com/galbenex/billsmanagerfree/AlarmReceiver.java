/*
 * Runs when the alarm broadcast arrives and posts one notification per row returned by the bill
 * query. It reads the reminder-day setting, turns it into a target date string, and passes that
 * date to the database adapter's unpaid-bills query. Each returned row is formatted into a message
 * and handed to sendNotification. That method builds an activity PendingIntent and a notification
 * under a random id, so notifications do not replace one another.
 */
package com.galbenex.billsmanagerfree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT";
	NotificationManager notificationManager;
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	ReturnSettings rs;
	private static final int NOTIFICATION_ID = 1;

	public AlarmReceiver(){
		rs = new ReturnSettings();
	}
	@Override
	public void onReceive(Context context, Intent intent){
		notifyPendingBills(context);
	}
	private void notifyPendingBills(Context context){
		int days = this.rs.getReminderDays(context);
		// A setting of N targets the date N-1 days ahead. A setting of 0 becomes -1 and returns
		// before the database is opened.
		days--;
		if (days < 0){
			return;
		}
		DBAdapt dba = new DBAdapt(context);
		try {
			// A failure here is only printed, and the database is opened anyway.
			dba.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dba.openDataBase();
		SQLiteDatabase db;
		db = dba.getReadableDatabase();
		Cursor c;
		Calendar due = Calendar.getInstance();

		// Calendar.add rolls over month and year ends, so two days ahead of the last day of a
		// month lands on the 2nd of the next month.
		due.add(Calendar.DATE, days);
		int d = due.get(Calendar.DATE);
		// MONTH is zero-based; adding one to the read-back value gives the calendar month number
		int m = due.get(Calendar.MONTH)+1;
		int y = due.get(Calendar.YEAR);
		String mo = "" + m;
		String da = "" + d;
		String year = "" + y;
		// Zero padding keeps the string in fixed yyyy-MM-dd width; for example, month 3 and day 7
		// give "03" and "07".
		if(m<10){
			mo = "0"+m;			
		}
		if (d<10){
			da = "0"+d;
		}
		String pendingDate = year + "-"+mo+ "-"+da;
		c = dba.getUnPaidBillsBeforeDate(context, pendingDate);
		
		if (c.getCount() > 0){
			if (c.moveToFirst()){
				do{
					// Column 5 is reformatted through the settings helper. The message is column
					// 3, then column 2, then column 1 in parentheses, then the formatted date,
					// joined by slashes.
					String dateTmp = this.rs.getDateInFormat(context, c.getString(5).toString());
					sendNotification(context, c.getString(3).toString() + "/" + c.getString(2).toString() + "("+c.getString(1).toString() + ")" + "/" + dateTmp);
				} while (c.moveToNext());
				 
			}
		}
		if (c!= null){
			c.close();
		}
		
		// The database and its adapter are both closed only while the database still reports
		// itself open.
		if (db.isOpen()){
			db.close();
			dba.close();
		}

	}
	private void sendNotification(Context mContext, String msg) {
		int r;
		 Random generator = new Random();
	     // The same random value serves as the PendingIntent request code and the notification id,
	     // so each bill gets a separate intent and notification.
	     r = generator.nextInt();
	    Intent notificationIntent = new Intent(mContext, TabSample.class);
	    notificationIntent.putExtra("MESSAGE", mContext.getResources().getString(R.string.app_name));
		// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK replaces any
		// existing task of TabSample.
		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, r, notificationIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT+PendingIntent.FLAG_IMMUTABLE);
		    NotificationManager notificationManager = (NotificationManager)
		        mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		    Notification.Builder builder;
		    int SDK_INT = Build.VERSION.SDK_INT;
		    Log.i("Tag", "Greater or equal to 14 : " + SDK_INT);
		    // From Android O a notification needs a channel. Re-creating a channel with an
		    // existing id does not reset the settings the user changed.
		    if(SDK_INT>=Build.VERSION_CODES.O)
		    {
		        String CHANNEL_ONE_ID = "Channel One";
		        String CHANNEL_ONE_NAME = "Notification Channel One";
		        NotificationChannel notificationChannelOne = new NotificationChannel(CHANNEL_ONE_ID,     CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
		        notificationChannelOne.enableLights(true);
		        notificationChannelOne.setLightColor(Color.RED);
		        notificationChannelOne.enableVibration(true);
		        notificationChannelOne.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
		        notificationManager.createNotificationChannel(notificationChannelOne);
		        builder = new Notification.Builder(mContext, CHANNEL_ONE_ID);
		    }
		    else
		    {
		        builder = new Notification.Builder(mContext);
		    }
		    builder
		        .setSmallIcon(R.drawable.icon)
		        .setAutoCancel(true)
		        
		        .setContentIntent(contentIntent)
		        .setContentTitle(mContext.getResources().getString(R.string.app_name))
		        .setContentText(msg)
		        .setAutoCancel(true);

		    Notification notification = builder.build();
		    // VISIBILITY_PRIVATE hides the message text on a secure lock screen.
		    notification.visibility=Notification.VISIBILITY_PRIVATE;
		    Bitmap icon =    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
		    notification.largeIcon = icon;

		    notificationManager.notify(r, notification);
		    if(SDK_INT<Build.VERSION_CODES.O)
		    {
		        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		        int ringermode = audioManager.getRingerMode();
		        

		    }
	}

	

}
