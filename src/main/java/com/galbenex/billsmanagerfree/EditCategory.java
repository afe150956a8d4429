/*
 * Creates or renames a main category or a subcategory and picks its icon from a grid. onCreate
 * reads the icon names from a raw text resource, fills the grid, loads the current values from the
 * intent and opens the database. The extras catType ("main" or "sub") and entryType ("new" or
 * "update") then choose which DBAdapt calls a save makes. A save happens either from the save
 * button or from tapping an icon, and each save closes the database and finishes the activity.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditCategory extends Activity{
	TextView editcatsave;
	TextView editcatback;
	EditText editcateditbox;
	Context cxt;
	DBAdapt db;
	public ImageLoader imageLoader;
	 String[] ImageName;
	 String imgname;
	 private View previousView;
	 /**
	  * These are set from the intent. cattype and entryType pick the branch, catName and
	  * subcatName hold the names before editing, and catId is the row to update.
	  */
	 String entryType,catName,subcatName,cattype,catId;
	 ReturnSettings rs=new ReturnSettings();
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getBaseContext().getResources().updateConfiguration(TabSample.config,getBaseContext().getResources().getDisplayMetrics());

		this.setContentView(R.layout.editcategory);
		
		cxt=this;
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		imageLoader=new ImageLoader(getApplicationContext());
		
		editcatsave=(TextView)findViewById(R.id.editcatsave);
		editcatback=(TextView)findViewById(R.id.editcatback);
		editcateditbox=(EditText)findViewById(R.id.editcateditbox);
		entryType=getIntent().getStringExtra("entryType");
		cattype=getIntent().getStringExtra("catType");
		
		String str=readTxt();
		// The icon list has one name per line. The regex is a character class holding only the
		// newline, so each line becomes one grid entry.
		ImageName=str.split("[\n]");

		// The default icon is the fourth line, so the file needs at least four lines. An update
		// replaces this default with the catImage extra.
		imgname=ImageName[3];
		GridView catimages_gridview=(GridView)findViewById(R.id.catimages_gridview);
		editcatback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		catimages_gridview.setAdapter(new ImageAdapter(this));

		catimages_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap with an empty name only shows a hint. Otherwise the tapped icon is chosen
				// and the category is saved at once.
				if (editcateditbox.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), EditCategory.this.getResources().getString(R.string.category_name), Toast.LENGTH_SHORT).show();
				}else{
					imgname = ImageName[position];

					catimages_gridview.invalidate();
					if (cattype.equals("main")) {
						addingMainCategory();
					}else if(cattype.equals("sub")){
						addingSubCategory();
					}
				}
				}
		});
		// This runs before the database is opened, because these methods only read extras and fill
		// the text box.
		if(cattype.equals("main")){
			getIntentForMainCategory();
		}
		else if(cattype.equals("sub")){
			getIntentForSubCategory();
		}
		
		    db=new DBAdapt(this);
		 
			try {
				db.createDataBase();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			db.openDataBase();
		
		// The save button saves whatever the box holds, empty included, together with the icon
		// chosen so far.
		editcatsave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cattype.equals("main")) {
					addingMainCategory();
				}else if(cattype.equals("sub")){
					addingSubCategory();
				}
			}
		});
		
	}
	/**
	 * Reads the raw resource one byte at a time into memory and decodes it with the platform
	 * default charset. On a read error, the text read so far is returned.
	 */
	private String readTxt() {
		InputStream inputStream = getResources().openRawResource(R.raw.catimages);
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try 
		{
			i = inputStream.read();
			while (i != -1)
			{
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}
	
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		public ImageAdapter(Context context) {
				mContext = context;
		
		}

		public int getCount() {
			// There is one cell per line of the icon list. getItem and getItemId return
			// placeholders because the click handler works from the position alone.
			return ImageName.length;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
			
		}
	
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView img;
			// A recycled view keeps its size and padding, so only a new ImageView is set up: 120
			// by 120 pixels with 5 pixels of padding.
			if (convertView == null) {
				
				img = new ImageView(cxt);
				img.setLayoutParams(new AbsListView.LayoutParams(120,120));
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setPadding(5, 5, 5, 5);
			} 
			else
			{
				img = (ImageView) convertView;
			}
			
			imageLoader.DisplayImage(ImageName[position], img);
			return img;
		}
	}
	public void getIntentForMainCategory(){
		if(entryType.equals("new")){
			catName="";
		}else if(entryType.equals("update")){
			// On update, catName keeps the old name, which the save uses to find rows in other
			// tables before renaming them.
			catName=getIntent().getStringExtra("catName");
			catId=getIntent().getStringExtra("catId");
			imgname=getIntent().getStringExtra("catImage");	
		}
		editcateditbox.setText(catName);
	}
	public void getIntentForSubCategory(){
		if(entryType.equals("new")){
			subcatName="";
			catName=getIntent().getStringExtra("catName");
		}else if(entryType.equals("update")){
			catName=getIntent().getStringExtra("catName");
			subcatName=getIntent().getStringExtra("subcatName");
			catId=getIntent().getStringExtra("catId");
			imgname=getIntent().getStringExtra("catImage");
		}
		editcateditbox.setText(subcatName);
	}
	
	
	public void addingMainCategory(){
		
				if(entryType.equals("new")){
					db.addCategory(editcateditbox.getText().toString(), imgname);
				}else if(entryType.equals("update")){
					// The category row is updated by id. Then each table that stores the name as
					// text is changed from the old catName to the new one.
					db.updateCategory(catId, editcateditbox.getText().toString(), imgname);
					db.updateCategoryNameInSub(catName,editcateditbox.getText().toString());
					db.updateCategoryNameInBills(catName,editcateditbox.getText().toString());
					db.updateCategoryNameInRecurrent(catName,editcateditbox.getText().toString());
				}
				db.close();
				finish();
	}
	
public void addingSubCategory(){
		
				if(entryType.equals("new")){
					db.addSubCategory(catName,editcateditbox.getText().toString(),imgname);
				}else if(entryType.equals("update")){
					db.updateSubCategory(catId,editcateditbox.getText().toString(),imgname);
					// Rows in the bills and recurrent tables are matched on the parent name and
					// the old subcategory name, and they take the new name and icon.
					db.updateSubCategoryInBills(catName ,subcatName , editcateditbox.getText().toString(),imgname);
					db.updateSubCategoryInRecurrent(catName ,subcatName,editcateditbox.getText().toString(), imgname);
				}	
				db.close();
				this.finish();
	}
	public Drawable compressImage(String imgnam)
	{
		// No default type is passed, so imgnam must name the resource in type/entry form. The
		// decoded bitmap is then scaled to 60 by 60 pixels.
		int resId = this.getResources().getIdentifier(imgnam, null, this.getPackageName());
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), resId);
		Bitmap newBitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
		Drawable drawable=new BitmapDrawable(newBitmap);
		return drawable;
	}
	
	   @Override
	    protected void onPause()  
	    {
	        // This plays the closing transition on every pause, including the one that follows
	        // finish after a save.
	        overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
	        super.onPause();
	    }

	   @Override
	    protected void onDestroy()
	    {
	        // A save has closed the database already; leaving without saving closes it here.
	        db.close();
	        super.onDestroy();
	    }

}
