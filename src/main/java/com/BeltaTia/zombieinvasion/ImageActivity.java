package com.BeltaTia.zombieinvasion;

/**
 * The name under which the SD-card browser opens the picture viewer.
 */
public class ImageActivity extends Image_View_Activity {
}
