package com.BeltaTia.zombieinvasion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid browser rooted at the app's save folder inside public Pictures. Tapping an image opens it
 * in the gallery, tapping a folder opens that folder in place, and Back goes up one level until
 * the save folder is reached.
 */
public class PicturesGridActivity  extends ShareActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = PicturesGridActivity.class.getName();

    /**
     * Extra key that MainMenu.onActivityResult reads to show the error message.
     */
    public static final String RESULT_DESCRIPTION = "Result";
    /**
     * The directory currently shown in the grid. onBackPressed compares it with the save folder.
     */
    private File currentDir;

    private ImageAdapter myImageAdapter;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_view);

        // Hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Reset the VM policy so file:// URIs can be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        GridView gridview = findViewById(R.id.gridview);
        myImageAdapter = new ImageAdapter();
        gridview.setAdapter(myImageAdapter);
        gridview.setOnItemClickListener(this);

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.v(TAG, "MEDIA MOUNTED");
        } else {
            Log.v(TAG, "MEDIA READ OR WRITE IS RESTRICTED");
            // finishWithError only schedules the finish, so onCreate keeps running below.
            if (!isFinishing()) { // Ensure the activity is running.
                finishWithError(getResources().getString(R.string.sdCardReadRestricted));
            }
        }

        // Get the app's save folder inside Pictures
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getString(R.string.save_folder_name));
        currentDir = saveFolder;
        if (!saveFolder.exists()) {
            // Execution does not stop here either. listFiles on a missing folder returns null, and
            // addFilesToList skips a null array.
            finishWithError(getResources().getString(R.string.sdCardDoesNotExists));
            Log.v(TAG, "External Storage doesn't exist");
        }

        // arrays with files inside the selected dir
        addFilesToList(saveFolder.listFiles());
    }

    /**
     * Adds the existing files (hidden folders are excluded)
     * to the image adapter (the one related to the Grid View)
     */
    private void addFilesToList(File[] files) {

        // Replaces the current contents instead of appending to them.
        myImageAdapter.clear();
        if (files != null) {
            if (files.length > 0) {
                for (File file : files) {
                    Log.v(TAG, file.getAbsolutePath());
                    // The check runs on the full path, so a directory anywhere under a dot-folder
                    // is also skipped.
                    if (!isHiddenFolder(file)) {
                        myImageAdapter.add((file.getAbsolutePath()));
                    }
                }
            }
            myImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Control over clicks of the grid view:
     * - If a picture has been selected it is opened in the gallery
     * - In case of clicking on a directory, the gallery repaints showing its inner elements
     */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // If the user has selected an image, we open it in the gallery. Otherwise, we get
        // inside the directory

        String item = myImageAdapter.getItemList().get(position);
        // Anything that isn't an image is treated as a possible directory.
        if (isImageExtension(item)) {
            startGalleryIntentForImage("file://" + item);
        } else {
            File file = (new File(myImageAdapter.getItemList().get(position)));
            Log.v(TAG, "Directory -> " + file.getAbsolutePath() + "--------");
            // listFiles returns null for a plain file, so tapping a non-image file leaves the grid
            // unchanged.
            if (file.listFiles() != null) {
                addFilesToList(file.listFiles());
                currentDir = file;
            }
        }
    }

    /**
     * Returns true if the path file passed by parameter is a directory starting with '.'
     */
    private boolean isHiddenFolder(File file) {

        // Matches "/." anywhere in the absolute path, not only in the last name.
        return file.isDirectory() && file.getAbsolutePath().contains("/.");
    }

    /**
     * Returns true if the extension of the path url passed by parameter is
     * in the group of supported extensions and false otherwise
     */
    private boolean isImageExtension(String url) {

        // The comparison is case-sensitive, so "PNG" is not matched. A name without a dot compares
        // the whole string, because lastIndexOf returns -1.
        return url.substring(url.lastIndexOf('.') + 1).equals("png") ||
                url.substring(url.lastIndexOf('.') + 1).equals("jpg") ||
                url.substring(url.lastIndexOf('.') + 1).equals("jpeg");
    }

    /**
     * Controls the BACK behaviour: exists from this activity if we are at
     * the top of the Gallery dir, or goes one level up if we aren't.
     */
    @Override
    public void onBackPressed() {

        // At the save folder the activity returns RESULT_OK. Anywhere below it, Back shows the
        // parent directory instead.
        if (currentDir.getAbsolutePath().equals(getSaveDestinationFolder().getAbsolutePath())) {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            this.finish();
        } else {
            String parentPath = currentDir.getParent();
            currentDir = new File(parentPath);
            addFilesToList(currentDir.listFiles());
        }
    }

    /**
     * Finishes the activity with the error message passed by parameter
     */
    private void finishWithError(String errorMessage) {

        // setResult comes before finish so that the caller receives RESULT_CANCELED together with
        // the message.
        Log.e(TAG, "***Error***: " + errorMessage);

        Intent i = new Intent();
        i.putExtra(RESULT_DESCRIPTION, errorMessage);
        setResult(RESULT_CANCELED, i);
        finish();
    }

	/*
     * ***************************************************************************************
	 * ****												****
	 * ****							Inner Classes						****
	 * ****												****
	 * ***************************************************************************************
	 */

    private class ImageAdapter extends BaseAdapter {

        /**
         * Absolute paths. Grid positions index directly into this list.
         */
        ArrayList<String> itemList = new ArrayList<String>();

        // ================================================
        // Constants
        /**
         * Sampled image size
         */
        private int targetHeight = 150;
        /**
         * Thumbnails are decoded to roughly 150 px on the chosen side.
         */
        private int targetWidth = 150;

        // ================================================
        // Creation

        public ImageAdapter() {
        }

        // ================================================
        // Trivial methods

        /**
         * Add a path to the list
         */
        public void add(String filePath) {
            itemList.add(filePath);
        }

        /**
         * Clear the list
         */
        public void clear() {
            itemList.clear();
        }

        public ArrayList<String> getItemList() {
            return itemList;
        }

        public int getCount() {
            return itemList.size();
        }

        /**
         * Callers read items through getItemList() rather than getItem.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // ================================================
        // Generators / Inflaters
        private View createView(Context context, ViewGroup parent) {

            View newView = LayoutInflater.from(context).inflate(R.layout.sdcard_grid_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.objectImage = newView.findViewById(R.id.sdcard_image);
            holder.objectText = newView.findViewById(R.id.sdcard_text);

            newView.setTag(holder);
            return newView;
        }

        private void bindView(int position, ViewHolder holder) {

            String path = "";

            // Images are decoded from their file path. Other entries use the asset icons
            // folder.png or file.png.
            if (isImageExtension(itemList.get(position))) {
                path = itemList.get(position);
            } else if (new File(itemList.get(position)).isDirectory()) {
                path = "folder.png";
            } else {
                path = "file.png";
            }
            Log.v(TAG, "PATH - " + path);

            if (isImageExtension(itemList.get(position))) {
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating any pixels.
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bmpFactoryOptions);

                // Apply target height
                Boolean scaleByHeight = Math.abs(bmpFactoryOptions.outHeight - targetHeight) >=
                        Math.abs(bmpFactoryOptions.outWidth - targetWidth);

                // At 2 bytes per pixel, the threshold is 8192 pixels. For example, 64x64 gives
                // 64*64*2 = 16384 and is sampled.
                if (bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth * 2 >= 16384) {

                    // Sample down by the largest power of 2 not above the size ratio
                    double sampleSize = scaleByHeight
                            ? bmpFactoryOptions.outHeight / targetHeight
                            : bmpFactoryOptions.outWidth / targetWidth;
                    bmpFactoryOptions.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
                }

                // Do the actual decoding
                bmpFactoryOptions.inJustDecodeBounds = false;
                // 16 KB scratch buffer that the decoder uses for this call.
                bmpFactoryOptions.inTempStorage = new byte[16 * 1024];

                Bitmap bitmap = BitmapFactory.decodeFile(path, bmpFactoryOptions);
                holder.objectImage.setImageBitmap(bitmap);
            } else {
                try (InputStream stream = getAssets().open(path)) {
                    Drawable d = Drawable.createFromStream(stream, null);
                    holder.objectImage.setImageDrawable(d);
                } catch (IOException e) {
                    Log.v(TAG, "IOExeption in bindView");
                    // Returning here skips setText, so a recycled view keeps its previous label.
                    return;
                }
            }

            // Shows only the last path segment. For example, /a/b/pic.jpg shows as pic.jpg.
            holder.objectText.setText(itemList.get(position).substring(itemList.get(position).lastIndexOf('/') + 1));
            holder.objectText.setTextColor(Color.BLACK);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder myHolder;

            // createView stores a holder in each new view's tag, so a recycled view always carries
            // one.
            if (convertView != null) // reuse the holder of the recycled view
            {
                myHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = createView(parent.getContext(), parent);
                myHolder = (ViewHolder) convertView.getTag();
            }

            bindView(position, myHolder);

            return convertView;
        }
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        ImageView objectImage;
        TextView objectText;
    }
}
