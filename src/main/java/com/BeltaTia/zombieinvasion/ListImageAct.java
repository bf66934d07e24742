/*
 * Shows the picture files of the assets folder named by Settings as a vertical list. onCreate
 * fills the static mImages with the folder's entry names and captures the static mInflater, then
 * installs a ListAdp on the ListView. The adapter has no state of its own and reads both statics,
 * so it only works after onCreate has set them. Each row opens its asset by path and decodes it
 * into a Drawable.
 */
package com.BeltaTia.zombieinvasion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class that allows the user to choose sample pictures from a list view
 */

public class ListImageAct extends ShareActivity {

	private final static String TAG = ListImageAct.class.getName();
	/**
	 * Entry names only, not full paths. Static so the static nested ListAdp can read them.
	 */
	private static String[] mImages;

	private static LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_gallery);
		mInflater=getLayoutInflater();
		
		 //Assets Manager
		try {
			// AssetManager.list returns names relative to the folder, which is why getView
			// prefixes the folder name again.
			mImages = this.getAssets().list(Settings.instance().getAssetsFolderName());
		} catch (IOException e) {
			e.printStackTrace();
		}

		ListView list = findViewById(R.id.list);
		list.setAdapter(new ListAdp());
		list.setDivider(getResources().getDrawable(android.R.color.transparent));
		// Converts 10 dp to pixels: with a density of 2.0 the gap between rows is 20 px.
		list.setDividerHeight((int) (10*getResources().getDisplayMetrics().density));
	}

	private static class ListAdp extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public Object getItem(int position) {
			return mImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent){
			// A recycled row is reused as is; only its ImageView is updated below.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.list_image_item,null);
			}

			ImageView image = convertView.findViewById(R.id.image);

			// The asset path is the folder name, a '/', then the entry name, matching the relative
			// names stored by list().
			String path = Settings.instance().getAssetsFolderName() + "/" + mImages[position];
			Log.v(TAG,"PATH = "+path);
			// try-with-resources closes the stream; on any exception the ImageView keeps whatever
			// drawable it already had.
			try (InputStream stream = Settings.instance().getContext().getAssets().open(path)) {
				image.setImageDrawable(Drawable.createFromStream(stream, null));
			}catch(Exception ex){
			}
			return convertView;
		}
	}

}
