/*
 * Lets the user browse, pick, add, edit and delete bill categories on two levels. cattype switches
 * the list between main categories and the subcategories of maincat. showCategoryList reloads
 * CatArray, whose entries are colon-separated id, name, image and, for subcategories, the parent
 * name, then binds a fresh Demo adapter. Outside edit mode, tapping a main category drills into
 * its subcategories and tapping a subcategory returns the choice to the caller; in edit mode, taps
 * open EditCategory and delete icons start a confirmation whose answer arrives in
 * onActivityResult.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class CategoryList extends Activity implements AdapterView.OnItemClickListener {
	ListView category_listview;
	String[] CatArray;
	Button addcategory;
	TextView editcategory;
	TextView category_title;
	boolean editmode;
	EditText edittextcat;
	ReturnSettings rs = new ReturnSettings();
	String cattype, delcatname, maincat, delid;
	Context cxt;
	/**
	 * Request code for the delete confirmation dialog.
	 */
	private final int DELETE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies the shared TabSample.config to the resources before the layout is inflated, so
		// strings and layouts resolve against it.
		getBaseContext().getResources().updateConfiguration(TabSample.config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.categorylist);
		
		overridePendingTransition(R.anim.infrombottom_animation, R.anim.sameposition_animation);
		cxt = CategoryList.this;
		// The list starts at main categories; cattype only changes to sub, when a main category is
		// tapped.
		cattype = "main";
		category_listview = (ListView) findViewById(R.id.category_listview);
		editcategory = (TextView) findViewById(R.id.editcategory);
		addcategory = (Button) findViewById(R.id.addcategory);
		edittextcat = (EditText) findViewById(R.id.edittextcat);
		category_title = (TextView) findViewById(R.id.category_title);	
		TextView categorylist_back = (TextView) this.findViewById(R.id.categorylist_back);
		addcategory.setTypeface(rs.getCustomTextTypeface(cxt));

		categorylist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editcategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggling mode rebuilds the list so rows switch between category icons and delete
				// icons.
				if (editmode == true) {
					editmode = false;
					editcategory.setBackgroundResource(R.drawable.edit_btn1);
					showCategoryList();
				} else {
					editmode = true;
					editcategory.setBackgroundResource(R.drawable.save_btn1);
					showCategoryList();

				}

			}

		});

		addcategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newCategoryIntent = new Intent(CategoryList.this,
						EditCategory.class);
				// New subcategories carry the parent name so EditCategory can attach them to
				// maincat.
				if (cattype.equals("main")) {
					newCategoryIntent.putExtra("entryType", "new");
					newCategoryIntent.putExtra("catType", cattype);
				} else if (cattype.equals("sub")) {
					newCategoryIntent.putExtra("entryType", "new");
					newCategoryIntent.putExtra("catName", maincat);
					newCategoryIntent.putExtra("catType", cattype);
				}
				startActivity(newCategoryIntent);
			}
		});

		category_listview.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on the DELETE request answered with result code 7 and a Result extra equal to
		// the yes string; any other answer just shows a cancel toast. delcatname and delid were
		// stored when the delete icon was tapped.
		if (requestCode == DELETE && resultCode == 7) {
			String result = data.getStringExtra("Result");
			if (result.equals(getResources().getString(R.string.yes))) {
				if (cattype.equals("main")) {
					deleteCategory(delcatname, delid);
				} else if (cattype.equals("sub")) {
					deleteSubCategory(delcatname, delid);
				}
			} else {

				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.cancel),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public BitmapDrawable getCompressedImage(String imgName) {

		// Looks up a drawable by name, scales it to 50 by 50 pixels and recycles the full-size
		// bitmap, so the name must match a drawable resource.
		int imageResource = this.getResources().getIdentifier(
				"drawable/" + imgName, null, this.getPackageName());

		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
				imageResource);

		Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 50, 50, true);

		BitmapDrawable bmImage = new BitmapDrawable(scaledIcon);

		icon.recycle(); // the full-size bitmap is no longer needed

		return bmImage;
	}

	public void deleteCategory(String catName, String catID) {
		Cursor subcatlist = null;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// A main category that still has subcategories is kept; only an empty one is deleted,
		// after which the list is reloaded.
		subcatlist = db.getSubCategories(catName);
		if (subcatlist.getCount() > 0) {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.delete_subcategories),
					Toast.LENGTH_SHORT).show();
		} else {
			db.deleteCategory(catID);
			db.close();
			showCategoryList();
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.deleted_successfully),
					Toast.LENGTH_SHORT).show();
		}

		if (subcatlist != null) {
			subcatlist.close();
		}

		db.close();
	}

	public void deleteSubCategory(String subcatName, String catID) {
		Cursor billslist = null;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// A subcategory referenced by any bill is kept; otherwise it is deleted and the list
		// reloaded.
		billslist = db.getSubCatInBIlls(subcatName);

		if (billslist.getCount() > 0) {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.cannot_delete),
					Toast.LENGTH_SHORT).show();
		} else {
			db.deleteSubCategory(catID);
			showCategoryList();
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.deleted_successfully),
					Toast.LENGTH_SHORT).show();
		}

		if (billslist != null) {
			billslist.close();
		}

		db.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		String catname = null;
		String catimage = null;
		String id = null;
		String subcatname = null;
		// Main entries are id:name:image; subcategory entries add the parent name as a fourth
		// part.
		String[] CatDetailArray = CatArray[position].split("[:]");
		if (cattype.equals("main")) {
			id = CatDetailArray[0];
			catname = CatDetailArray[1];
			catimage = CatDetailArray[2];
		} else if (cattype.equals("sub")) {
			id = CatDetailArray[0];
			subcatname = CatDetailArray[1];
			catname = CatDetailArray[3];
			catimage = CatDetailArray[2];

		}
		// In edit mode a tap opens EditCategory to update the row, with subcatName left null for
		// main categories.
		if (editmode == true) {
			Intent Edit = new Intent(CategoryList.this, EditCategory.class);
			Edit.putExtra("entryType", "update");
			Edit.putExtra("catType", cattype);
			Edit.putExtra("catId", id);
			Edit.putExtra("catName", catname);
			Edit.putExtra("catImage", catimage);
			Edit.putExtra("subcatName", subcatname);
			startActivity(Edit);

		} else {
			if (cattype.equals("main")) {
				// Switching to sub and reloading shows the tapped category's subcategories while
				// the activity stays open.
				cattype = "sub";
				maincat = catname;
				showCategoryList();
			} else if (cattype.equals("sub")) {
				sendResult(catname, subcatname, catimage);
			}

		}

	}

	public void sendResult(String catname, String subcatname, String catimage) {
		Intent categoryIntent = new Intent();
		categoryIntent.putExtra("SelectedmainCat", catname);
		categoryIntent.putExtra("SelectedsubCat", subcatname);
		categoryIntent.putExtra("Selectedimg", catimage);
		// Result code 2 carries the chosen main category, subcategory and image back to the
		// starting activity before this one closes.
		setResult(2, categoryIntent);
		finish();
	}

	/**
	 * Reads CatArray, cattype and editmode from the activity at bind time, so showCategoryList
	 * binds a new instance after any of them changes.
	 */
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return CatArray.length;
		}

		public Object getItem(int position) {
			return null;

		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new row view for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View v = vi.inflate(R.layout.category_listview_layout, null);

			TextView tv = (TextView) v.findViewById(R.id.categoryname_listview);
			ImageView iv = (ImageView) v.findViewById(R.id.categoryimage_listview);
			ImageView del = (ImageView) v.findViewById(R.id.delitem_listview);
			String img = null;
			String name = null;
			String[] CatDetailArray = CatArray[position].split("[:]");
			if (cattype.equals("main")) {
				name = CatDetailArray[1];
				img = CatDetailArray[2];
			} else if (cattype.equals("sub")) {
				name = CatDetailArray[1];
				img = CatDetailArray[2];

			}
			// In edit mode the delete icon takes the image's place, and the image is made
			// invisible rather than gone, so it still holds its space in the row.
			if (editmode == true) {
				del.setVisibility(View.VISIBLE);
				iv.setVisibility(View.INVISIBLE);
				img = "del_btn1";
			} else {
				del.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

			if (editmode == false) {
				iv.setImageDrawable(getCompressedImage(img));
			}

			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (editmode == true) {
						String catName = "";
						String id = "";
						// Re-splits the row at click time and stores its name and id in fields,
						// because the confirmation answer arrives later in onActivityResult.
						String[] catdetailarray = CatArray[position]
								.split("[:]");
						catName = catdetailarray[1];
						id = catdetailarray[0];

						delcatname = catName;
						delid = id;
						Intent in = new Intent(CategoryList.this,
								DialogBox.class);
						in.putExtra("title",
								getResources().getString(R.string.delete));
						in.putExtra(
								"message",
								getResources().getString(
										R.string.confirm_message));

						startActivityForResult(in, DELETE);

					}
				}
			});

			tv.setText(name);

			return v;
		}
	}

	public void showCategoryList() {
		Demo adapter;
		if (cattype.equals("main")) {
			CatArray = rs.getMainCategoryList(cxt);
			category_title.setText(getResources()
					.getString(R.string.category));

		} else if (cattype.equals("sub")) {
			CatArray = rs.getSubCategoryList(cxt, maincat);
			category_title.setText(getResources().getString(
					R.string.subcategory));

		}
		adapter = new Demo(this);

		category_listview.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen, including from EditCategory, leaves edit mode, resets the
		// button and reloads the list, so edits show immediately.
		editmode = false;
		editcategory.setBackgroundResource(R.drawable.edit_btn1);
		showCategoryList();
	}

	@Override
	protected void onPause() {
		// Sets the slide-out animation before the activity pauses.
		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
		super.onPause();
	}

}
