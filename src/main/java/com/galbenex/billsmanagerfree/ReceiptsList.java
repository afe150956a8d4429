/*
 * Shows saved receipt images in a grid and lets the user pick, view or delete one. updateReceipts
 * loads the file names into names, which the grid adapter reads directly. Each tap stores the name
 * in selectedImage and opens a three-choice list activity. onActivityResult then either returns
 * that name to the caller, opens a viewer, or asks for confirmation, deletes the receipt and
 * refreshes the grid. Thumbnails are decoded from external storage with a power-of-two downsample
 * each time getView runs.
 */
package com.galbenex.billsmanagerfree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReceiptsList extends FragmentActivity{
	ReturnSettings rs = new ReturnSettings();
	GridView receipts_gridview;
		Context cxt;
		 String[]	 names;
		 /**
		  * Request codes that tell the two child activities' results apart in onActivityResult.
		  */
		 private final int DELETE = 4;
		 public static final int SELECTRECEIPT = 3;
		 /**
		  * Name of the last tapped receipt; the later select, view and delete results all act on
		  * it.
		  */
		 String selectedImage;
		
		public void onCreate(Bundle savedInstanceState) {			
			super.onCreate(savedInstanceState);
			// Applies the shared configuration held in TabSample.config before inflating, so
			// resources resolve with the app's chosen settings.
			getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());
			setContentView(R.layout.receiptslist);
			cxt = this;
			receipts_gridview =(GridView) findViewById(R.id.receipts_gridview);
			updateReceipts();
			
			receipts_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    	selectedImage = names[position];
			    	// The order of these labels fixes the positions handled in onActivityResult: 0
			    	// select, 1 view, 2 delete.
			    	String[] itemsarray = {getResources().getString(R.string.select),getResources().getString(R.string.view),getResources().getString(R.string.delete)};			    	
		        	Intent dialog = new Intent(ReceiptsList.this,SelectItemDialogList.class);
		        	dialog.putExtra("itemtitle", getResources().getString(R.string.select_action));
					dialog.putExtra("itemsarray", itemsarray);
					startActivityForResult(dialog, SELECTRECEIPT);
			    }
			});
		}
		
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			switch (requestCode) {
			case SELECTRECEIPT:
				if(resultCode==6){
					
					// SelectItemDialogList answers with result code 6 and the tapped row in "pos";
					// the default of 1 would open the viewer.
					int pos = data.getIntExtra("pos", 1);
					if(pos==0){
						// Picking a receipt hands its name back to the starting activity under
						// "Selectedreceipt" with result code 10, and closes this grid.
						Intent intent = new Intent();
						intent.putExtra("Selectedreceipt", selectedImage);
						setResult(10, intent);
						finish();
					}
					else if(pos == 1){						
						Intent intent = new Intent(ReceiptsList.this, ShowReceipt.class);
						intent.putExtra("receipt", selectedImage);
						startActivity(intent);
					}
					else if(pos == 2){
						//delete
						Intent dialog = new Intent(ReceiptsList.this,DialogBox.class);
						dialog.putExtra("title", getResources().getString(R.string.delete));
						dialog.putExtra("message",getResources().getString(R.string.confirm_message));
						startActivityForResult(dialog, DELETE);
					}
				}
				// falls through to the delete-result check
				
			case DELETE:
				// DialogBox answers with code 7; a chooser result of 6 that reaches this case
				// never passes this test.
				if(resultCode==7){			    	
			    	String status= data.getStringExtra("Result");
			    	if(status.equals("Yes")){
			    		rs.deleteReceipt(cxt, selectedImage);
			    		// Rebuilds the name list and adapter so the deleted image leaves the grid.
			    		updateReceipts();
			    		Toast.makeText(getBaseContext(), getResources().getString(R.string.deleted_successfully),
								Toast.LENGTH_SHORT).show();
			    		}
			    	else{
			    		Toast.makeText(getBaseContext(), getResources().getString(R.string.cancel),
								Toast.LENGTH_SHORT).show();
			    	}
			    	}
				break;
			}
		}

		/**
		 * names must be assigned before the adapter is set, because getCount and getView read it.
		 */
		private void updateReceipts(){
			names = rs.getReceiptsNames(cxt);
			receipts_gridview.setAdapter(new ImageAdapter(this));			
		}
		
		public class ImageAdapter extends BaseAdapter {
		    private Context mContext;

		    public ImageAdapter(Context c) {
		        mContext = c;
		    }

		    public int getCount() {
		        return names.length;
		    }

		    public Object getItem(int position) {             
		        return position;
		    }

		    public long getItemId(int position) {
		        return position;
		    }

		    /**
		     * Reuses a recycled ImageView when one is given, but decodes the bitmap from disk
		     * again on every call; a missing or unreadable file gives a null bitmap and an empty
		     * cell.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ImageView imageView;
		        if (convertView == null) {
		            imageView = new ImageView(mContext);
		            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            imageView.setMinimumHeight(300);
		        } else {
		             imageView = (ImageView) convertView;
		        }

		        imageView.setImageBitmap(loadReceiptBitmap(names[position]));
		        return imageView;
		    }

		    
		}
		
		private Bitmap loadReceiptBitmap(String b) {
			String pathname = Utils.getExternalDir(cxt)+ "/BillsReminder/Receipts/"
					+ b;
			File receiptImage = new File(pathname);
			if (receiptImage.exists()) {
				try {
					// Decode image size
					BitmapFactory.Options o = new BitmapFactory.Options();
					// The first pass reads only the dimensions into outWidth and outHeight without
					// allocating pixels; the stream is then closed and a new one is opened for the
					// real decode.
					o.inJustDecodeBounds = true;
					FileInputStream fis = new FileInputStream(receiptImage);
					BitmapFactory.decodeStream(fis, null, o);
					fis.close();
					int scale = 2;
					int REQUIRED_SIZE=200;
					// Picks the power of two nearest to the largest side divided by 200. A
					// 1600-pixel side gives log(0.125)/log(0.5)=3, so scale 8 and about 200
					// pixels. A 1000-pixel side gives 2.32, rounded to 2, so scale 4. Images no
					// larger than 200 on both sides keep the default of 2.
					if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
						scale = (int) Math.pow(
								2,
								(int) Math.round(Math.log(REQUIRED_SIZE
										/ (double) Math.max(o.outHeight,
												o.outWidth))
										/ Math.log(0.5)));
					}
					
					// Decode with inSampleSize
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					FileInputStream fis2 = new FileInputStream(receiptImage);
					Bitmap receiptbmp = BitmapFactory.decodeStream(fis2, null,
							o2);
					fis2.close();
					return receiptbmp;
				} catch (FileNotFoundException e) {
					// On either exception the method goes on to return null.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
}
