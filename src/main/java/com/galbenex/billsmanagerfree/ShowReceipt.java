/*
 * Shows a receipt image full screen inside a bare ImageView. The file name comes from the
 * "receipt" intent extra. loadReceiptBitmap first looks for that file under BillsReminder/Receipts
 * in the external files directory and decodes it downsampled. If no such file exists, it loads a
 * drawable resource with the same name instead.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowReceipt extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		String receiptfilename=getIntent().getStringExtra("receipt");
		ImageView imgview=new ImageView(this);
		imgview.setImageBitmap(loadReceiptBitmap(receiptfilename));
		setContentView(imgview);
	}
	
	/**
	 * Returns null if decoding the file throws.
	 */
	private Bitmap loadReceiptBitmap(String filename){
		File file;
		Bitmap bitmap = null;
		String externalFilesDirectory = Utils.getExternalDir(ShowReceipt.this);
		file =new File(externalFilesDirectory+"/BillsReminder/Receipts/"+filename);
		if(file.exists()){
			 try{
			        
			        //decode image size
			        BitmapFactory.Options o = new BitmapFactory.Options();
			        // The first pass reads only the image dimensions into o, without allocating
			        // pixels.
			        o.inJustDecodeBounds = true;
			       
			        FileInputStream fis = new FileInputStream(file);
			        BitmapFactory.decodeStream(fis, null, o);
			        fis.close();
			       
			        int scale = 1;
			        // Picks a power-of-two sample size that brings the longer side to about 800
			        // px. Example: for 3000x2000, 800/3000 = 0.267 and log(0.267)/log(0.5) = 1.9,
			        // which rounds to 2, so scale = 4 and the decoded image is 750x500. An image
			        // of 800 px or less is decoded at scale 1.
			        if (o.outHeight > 800 || o.outWidth > 800) {
			            scale = (int)Math.pow(2, (int) Math.round(Math.log(800 / 
			               (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			        }
			       
			        //decode with inSampleSize
			        BitmapFactory.Options o2 = new BitmapFactory.Options();
			        o2.inSampleSize = scale; 
			        // Opens a fresh stream because the bounds pass has already consumed the first
			        // one.
			        fis = new FileInputStream(file);
			        Bitmap decoded = BitmapFactory.decodeStream(fis, null, o2);
			        fis.close();
			        bitmap = decoded;
			 }catch (FileNotFoundException e) {
			        // On failure the stack trace is printed and bitmap stays null.
			        e.printStackTrace();
			    }catch(IOException e){
			    	e.printStackTrace();
			    }
		}
		else{
			// Fallback: looks up a drawable with the same name. getIdentifier yields 0 when no
			// such resource exists.
			String drawableName = "drawable/"+filename;
			int resID = getResources().getIdentifier(drawableName,
			                    null, getPackageName());
		    bitmap=BitmapFactory.decodeResource(getResources(),resID);
		}
		return bitmap;
	}
}
