/*
 * Holds what the app's screens share: at creation it loads the common font and the default
 * preferences. It also offers helpers for swapping the picture on a TouchView, preparing the save
 * folder, building the app's dialogs and drawing a rotated sticker onto a bitmap. Dialog ids come
 * from Settings. changeImage and the rate-us button reach Settings through its stored instance, so
 * Settings.createInstance must have run before they are used.
 */
package com.BeltaTia.zombieinvasion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * Class that is parent for other Activities. Contains common methods and field
 * for other Activities
 */
public class ShareActivity extends Activity {
    private static final int IDD_SHARE_DIALOG = 1001;
    private static final String TAG = ShareActivity.class.getName();
    /**
     * Static, so any screen can read the font once some ShareActivity has been created; each
     * onCreate loads it again.
     */
    public static Typeface applicationFont;

    public static String PATH_TO_FILE = "";

    static final float MAX_WIDTH = 1536;

    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applicationFont = Typeface.createFromAsset(getAssets(), getString(R.string.appfont));
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder given no detect or penalty options installs a VM policy that checks nothing,
        // replacing any VM policy set earlier in the process.
        StrictMode.setVmPolicy(builder.build());
    }
    
    public Drawable changeImage(String item, TouchView mySurface)
    {
        // Items are looked up inside the assets folder named by the images string resource.
        String assetPath = Settings.instance().getAssetsFolderName() + "/" + item;

        Log.v(TAG, "onNavigationItemSelected - " + assetPath);

        Drawable d = null;
        try (InputStream stream = getAssets().open(assetPath)) {
            d = Drawable.createFromStream(stream, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the read failed, d is still null, and null is both passed to the surface and
        // returned.
        mySurface.changeDrawable(d);
        
        return d;
    }
    
    public File getSaveDestinationFolder(){
        File publicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The same public Pictures directory as publicFolder, taken as a string so the subfolder
        // path can be built from it.
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        
        createDirIfNotExist(publicFolder);
        
        File appFolder = new File(rootPath + "/" + getString(R.string.save_folder_name));
        // Both levels are created on demand; the caller receives the app's subfolder inside
        // Pictures.
        createDirIfNotExist(appFolder);
        
        return appFolder;
    }
    
    public void createDirIfNotExist(File destination) 
    {
        // The message is logged on every call, whether or not the directory exists.
        Log.v(TAG, "Directory  " + destination.getAbsolutePath() + " in external Storage doesn't exist");
        if(!destination.exists()){
            // mkdirs also creates any missing parent directories.
            destination.mkdirs();
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each listed id maps to one CustomDialog with its layout and title; any other id goes to
        // the Activity default.
        switch (id) {
            case Settings.HELP_DIALOG_IMAGE:
                return new CustomDialog(this, R.layout.image_help_dialog, R.string.help);
            case Settings.HELP_DIALOG_MAIN:
                return new CustomDialog(this, R.layout.main_help_dialog, R.string.help);
            case Settings.HELP_DIALOG_SDCARD:
                return new CustomDialog(this, R.layout.sdcard_help_dialog, R.string.help);
            case Settings.HELP_DIALOG_GALLERY:
                return new CustomDialog(this, R.layout.gallery_help_dialog, R.string.help);
            case Settings.ABOUT_DIALOG:
                return new CustomDialog(this, R.layout.about_dialog, R.string.about);
            case Settings.RATE_US_DIALOG:
                CustomDialog dialog = new CustomDialog(this, R.layout.rate_us_dialog, R.string.rateUs);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.rateNow), new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating is recorded before the store opens, so Settings.isRateUs
                        // reports true from then on.
                        Settings.instance().alreadyRateUs();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(rateIntent);
                        
                    }
                }); 
                
                return dialog;
        }
        
        return super.onCreateDialog(id);
    }
    
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2, Rect stickerPosition, TouchView mSurface) 
    {
        // The output takes the size and pixel config of the background, so any part of the sticker
        // outside it is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);

        // Canvas.rotate takes degrees and pivots on the sticker's centre. The background is
        // already drawn, so only the sticker drawn after this is turned.
        canvas.rotate(mSurface.angleRotation, stickerPosition.centerX(), stickerPosition.centerY());
        
        // A null source rect draws the whole sticker bitmap, scaled to fill stickerPosition.
        canvas.drawBitmap(bmp2, null, stickerPosition, null);
        
        return bmOverlay;
    }
    
    protected void startGalleryIntentForImage(String imageString) {
        // The image string is passed under the "Image_Address" extra.
        Intent intent = new Intent(this, Image_View_Activity.class).putExtra("Image_Address", imageString);
        startActivity(intent);
    }

}
