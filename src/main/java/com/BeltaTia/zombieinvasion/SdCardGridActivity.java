/*
 * Lets the user browse external storage as a grid, opening image files in another screen and
 * stepping into and out of folders. onCreate checks that storage is mounted, points currentDir at
 * the storage root and fills the adapter. onItemClick and onBackPressed then move currentDir down
 * or up and refill the same adapter through addFilesToList. The adapter holds only absolute path
 * strings, and each grid cell decides when it is bound whether to show a downsampled image, a
 * folder icon or a file icon. Errors close the screen with RESULT_CANCELED and a message, while
 * leaving from the root returns RESULT_OK.
 */
package com.BeltaTia.zombieinvasion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SdCardGridActivity extends ShareActivity implements OnItemClickListener
{
    /**
     * Intent extra key under which finishWithError passes the error text back to the caller.
     */
    public static final String RESULT_DESCRIPTION = "Result";
    
    private static final String TAG = SdCardGridActivity.class.getName();
    private ImageAdapter myImageAdapter;
    /**
     * Directory currently on screen; onBackPressed compares it with the storage root to decide
     * between leaving and going up one level.
     */
    private File currentDir;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sdcard_view);

        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        GridView gridView = findViewById(R.id.gridview);
        myImageAdapter = new ImageAdapter();
        
        gridView.setAdapter(myImageAdapter);
        gridView.setOnItemClickListener(this);
        
        String state = Environment.getExternalStorageState();
        
        // A read-only mount is accepted because this screen only reads files.
        if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            Log.v(TAG, "MEDIA MOUNTED");
        }
        else
        {
            Log.v(TAG, "MEDIA READ OR WRITE IS RESTRICTED");
            
            // Avoids reporting an error a second time if the activity is already closing.
            if (!isFinishing())
            {
                finishWithError(getResources().getString(R.string.sdCardReadRestricted));
            }
        }
        
        File path = Environment.getExternalStorageDirectory();
        currentDir = path;
        
        if(!path.exists())
        {
            // finish() does not return from onCreate, so the listing below still runs on whatever
            // the root contains.
            finishWithError(getResources().getString(R.string.sdCardDoesNotExists));
            Log.v(TAG, "External Storage doesn't exist");
        }
    
        addFilesToList(path.listFiles());
    }
    private void addFilesToList(File[] files) {
        
        // listFiles() returns null for unreadable or missing directories
        if (files == null)
        {
            return;
        }
        
        // Replaces the previous directory's entries instead of appending to them.
        myImageAdapter.clear();
        
        for (File file : files)
        {
            Log.v (TAG, file.getAbsolutePath());
            // Only hidden directories are skipped; files whose names start with a dot are still
            // listed.
            if(!isHiddenFolder(file))
            {
                myImageAdapter.add(file.getAbsolutePath());
            }
        }
        
        // Makes the GridView query getCount again and rebind the visible cells.
        myImageAdapter.notifyDataSetChanged();
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        
        // The position indexes the adapter's path list, which has the same order as the grid.
        if(isImageExtension(myImageAdapter.getItemList().get(position)))
        {
            Intent i = new Intent(getApplicationContext(), ImageActivity.class);
            
            Log.v(TAG, "image path = " + myImageAdapter.getItemList().get(position));
            
            // The receiving activity gets the absolute image path under Settings.IMAGE_NAME.
            i.putExtra(Settings.IMAGE_NAME, myImageAdapter.getItemList().get(position));
            
            startActivity(i);
        }
        else
        {
            File currentFile = new File(myImageAdapter.getItemList().get(position));
            Log.v(TAG, "Directory -> "  + currentFile.getAbsolutePath() + "--------");
            
            // A regular file or an unreadable directory gives null here, so clicking it does
            // nothing and currentDir keeps its old value.
            if (currentFile.listFiles() != null)
            {
                addFilesToList(currentFile.listFiles());
                // Updated only after a successful listing, so currentDir stays equal to the
                // directory shown.
                currentDir = currentFile;
            }
        }
        
    }
    
    private boolean isHiddenFolder(File file)
    {
        // Matches any directory whose absolute path contains a dot-prefixed segment, such as
        // /storage/emulated/0/.thumbnails, and therefore also any directory nested below one.
        if (file.isDirectory() && file.getAbsolutePath().contains("/."))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    private boolean isImageExtension(String path)
    {
        
        // Compares the text after the last dot, case-sensitively: "/sdcard/a.jpg" yields "jpg" and
        // matches, "/sdcard/a.JPG" does not; with no dot, lastIndexOf gives -1, so the whole path
        // is compared.
        if (path.substring(path.lastIndexOf('.')+1).equals("png") || 
            path.substring(path.lastIndexOf('.')+1).equals("jpg") ||
            path.substring(path.lastIndexOf('.')+1).equals("jpeg"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public void onBackPressed() 
    {
        // Paths are compared as strings, so only the exact storage root counts as the top level.
        if (currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
        {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            SdCardGridActivity.this.finish();
        }
        else
        {
            // Going up reuses addFilesToList, which leaves the current listing in place if the
            // parent cannot be read.
            String parentDir = currentDir.getParent();
            currentDir = new File(parentDir);
            addFilesToList(currentDir.listFiles());
        }
        
    }
    
    private void finishWithError(String error) 
    {
        Log.e(TAG, "***Error***: " + error);
        Intent i = new Intent();
        i.putExtra(RESULT_DESCRIPTION, error);
        
        // RESULT_CANCELED plus the message lets the caller tell an error apart from a normal exit,
        // which uses RESULT_OK.
        setResult(RESULT_CANCELED, i);
        finish();
    }
    
    /**
     * Caches a cell's two child views so a recycled cell does not have to search its layout again.
     */
    private class ViewHolder 
    {
        ImageView objectImage;
        TextView objectText;
    }

    private class ImageAdapter extends BaseAdapter 
    {
        /**
         * Absolute paths in display order; onItemClick reads this list directly by position.
         */
        ArrayList<String> itemList = new ArrayList<String>();
        private int targetHeight = 150;
        private int targetWidth = 150;
        
              
        public ImageAdapter() 
        {
            itemList = new ArrayList<String>();
        }

        public void add(String path)
        {
            itemList.add(path);
        }
        
        public void clear()
        {
            itemList.clear();
        }
        
        public ArrayList<String> getItemList() 
        {
            return itemList;
        }
        
        public int getCount() 
        {
            return itemList.size();
        }

        public Object getItem(int position) 
        {
            return null;
        }

        public long getItemId(int position) 
        {
            return 0;
        }

        private View createView(Context context, ViewGroup parent) 
        {
            // attachToRoot is false because the GridView attaches the returned view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.sdcard_grid_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.objectImage = view.findViewById(R.id.sdcard_image);
            holder.objectText = view.findViewById(R.id.sdcard_text);
            
            // Stored on the view so getView can take the holder back out of a recycled
            // convertView.
            view.setTag(holder);

            return view;
        }

        private void bindView(int position, ViewHolder holder) 
        {
            String sdCardPath;
            
            // Image files show their own content; other entries get an icon loaded by name from
            // the app's assets.
            if (isImageExtension(itemList.get(position)))
            {
                sdCardPath = itemList.get(position);
            }
            else if (new File (itemList.get(position)).isDirectory())
            {
                sdCardPath = "folder.png";
            }
            else
            {
                sdCardPath = "file.png";
            }
            
            Log.v(TAG, "PATH - "  + sdCardPath);

            if (isImageExtension(itemList.get(position)))
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass decodes only the dimensions into options, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sdCardPath, options);
                
                // Scales by whichever side is further from the 150 px target. For a 1200x800
                // image, |800-150|=650 against |1200-150|=1050, so the width decides.
                Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
                // Images with fewer than 8192 pixels (16384 / 2) keep the default sample size and
                // decode at full size.
                if(options.outHeight * options.outWidth * 2 >= 16384)
                {
                    // The operands are ints, so the division truncates before widening: 1200 / 150
                    // = 8, 1000 / 150 = 6.
                    double sampleSize = scaleByHeight
                        ? options.outHeight / targetHeight
                        : options.outWidth / targetWidth;
                    // Rounds down to a power of two. log2(8)=3 gives inSampleSize 8, so 1200x800
                    // decodes to 150x100, and 6 gives floor(log2 6)=2, a factor of 4. A side under
                    // 150 gives 0, whose log is negative infinity, so inSampleSize becomes 0,
                    // which BitmapFactory treats as 1.
                    options.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(sampleSize)/Math.log(2d)));
                }
                options.inJustDecodeBounds = false;
                // The second pass decodes the pixels at the chosen sample size, using a 16 KB
                // scratch buffer.
                options.inTempStorage = new byte[16 * 1024];
                
                Bitmap bm = BitmapFactory.decodeFile(sdCardPath, options);
                holder.objectImage.setImageBitmap(bm);
            }
            else
            {
                Drawable objectPic = null;
                // Try-with-resources closes the asset stream once the drawable has been read.
                try (InputStream stream = getAssets().open(sdCardPath))
                {
                    objectPic = Drawable.createFromStream(stream, null);
                    holder.objectImage.setImageDrawable(objectPic);
                } 
                catch (IOException ioe) 
                {
                    Log.v(TAG, "IOExeption in bindView");
                    // Returning here skips the label update, so the cell keeps the text from its
                    // previous binding.
                    return;
                }
                
            }
            
            // Shows only the last path segment, e.g. "/sdcard/DCIM" becomes "DCIM".
            holder.objectText.setText(itemList.get(position).substring(itemList.get(position).lastIndexOf('/') + 1));
            holder.objectText.setTextColor(Color.BLACK);
        }
            
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
               
            ViewHolder holder;
               
            // A recycled view already carries the holder that createView attached to it.
            if (convertView != null) 
            {
                holder = (ViewHolder) convertView.getTag();
            } 
            else 
            {
                convertView = createView(parent.getContext(), parent);
                holder = (ViewHolder) convertView.getTag();
            }
               
            bindView(position, holder);
            
            return convertView;
        }
    }
}
