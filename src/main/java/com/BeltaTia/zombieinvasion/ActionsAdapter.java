/*
 * Lists image file names from the app's assets as a spinner whose dropdown rows each show the
 * image for one name. Dropdown rows are inflated once, then reused, and always rebound by loading
 * the named asset through the context and folder name supplied by Settings.instance(). The closed
 * spinner itself shows only an empty frame.
 */
package com.BeltaTia.zombieinvasion;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import java.io.IOException;
import java.io.InputStream;

public class ActionsAdapter extends BaseAdapter implements SpinnerAdapter {

    public static String TAG = "com.BeltaTia.zombieinvasion.ActionsAdapter";
    /**
     * Holds the caller's array reference, so later edits to that array change what the spinner
     * lists; each entry is a path relative to the assets folder.
     */
    private String[] imageSamplesArray;

    public ActionsAdapter(String[] imageSamples) {
        imageSamplesArray = imageSamples;
    }

    public String[] getImageSamplesArray() {
        return imageSamplesArray;
    }

    /**
     * Inflates only when Android supplies no recycled row, but rebinds every time because a
     * recycled row still shows its previous position's image.
     */
    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        bindDropDownView(position, convertView);
        return convertView;
    }

    @Override public int getCount() {
        return imageSamplesArray.length;
    }

    @Override public String getItem(int position) {
        return imageSamplesArray[position];
    }

    @Override public long getItemId(int position) {
        return position;
    }

    private View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
    }

    private void bindDropDownView(int position, View convertView) {
        final ImageView imageView = convertView.findViewById(R.id.spinnerImage);
        // For example, folder "zombies" and entry "a.png" give "zombies/a.png".
        final String assetFileName = Settings.instance().getAssetsFolderName() + "/" + imageSamplesArray[position];

        // Try-with-resources closes the stream. If opening or reading fails, the stack trace is
        // printed and the row keeps whatever image it already had.
        try (InputStream stream = Settings.instance().getContext().getAssets().open(assetFileName)) {
            final Drawable drawable = Drawable.createFromStream(stream, null);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty FrameLayout, so the closed spinner shows no image for the selected item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "Update spinner");
        if (convertView == null) {
            convertView = new FrameLayout(parent.getContext());
        }
        return convertView;
    }

}
