package com.BeltaTia.zombieinvasion;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows one picture full screen. The gallery intents name it in the extra "Image_Address", as a
 * plain path or a file:// URI; the SD-card browser names it in Settings.IMAGE_NAME, a plain path.
 */
public class Image_View_Activity extends ShareActivity {

    private static final String FILE_SCHEME = "file://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("Image_Address");
        if (path == null) {
            path = getIntent().getStringExtra(Settings.IMAGE_NAME);
        }
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        setContentView(imageView);
    }
}
