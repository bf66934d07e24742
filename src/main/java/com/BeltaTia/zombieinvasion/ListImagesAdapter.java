/*
 * Adapts an array of asset file names given by the caller into image rows. Each position inflates
 * or reuses a spinner_dropdown_item view and decodes the asset at "assets folder from Settings /
 * name" into its ImageView. The array is kept as passed, and getItem returns the plain name at a
 * position.
 */
package com.BeltaTia.zombieinvasion;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ListImagesAdapter extends BaseAdapter {

    public static final String TAG = ListImagesAdapter.class.getName();
    private String [] imageSamplesArray = null;

    /**
     * The array is stored by reference; getCount reads its length on every call.
     */
    public ListImagesAdapter (String [] imageSamplesArray){
        this.imageSamplesArray = imageSamplesArray;
    }

    public String[] getImageSamplesArray() {
        return imageSamplesArray;
    }

    @Override
    public int getCount() {
        return imageSamplesArray.length;
    }

    @Override
    public String getItem(int position) {
        return imageSamplesArray [position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v(TAG,"Update spinner");

        if (convertView == null){
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without attaching it; the adapter view attaches it.
            convertView = layoutInflater.inflate(R.layout.spinner_dropdown_item, parent, false);
        }

        String path = Settings.instance().getAssetsFolderName() + "/"+imageSamplesArray[position];

        ImageView image = convertView.findViewById(R.id.spinnerImage);

        // The stream is closed by try-with-resources; an IOException is printed and the view is
        // returned with its earlier image.
        try (InputStream stream = Settings.instance().getContext().getAssets().open(path)) {
            image.setImageDrawable(Drawable.createFromStream(stream, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;

        }
}
