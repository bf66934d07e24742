/*
 * Robolectric tests for CameraActivity, started through AppScreens.startCamera with a back camera
 * at id 0 and storage and camera permissions granted. Each test gets a new activity whose lay
 * holds the CameraPreview first and the TouchView overlay second. The tests tell which sample the
 * overlay shows by the colour of its centre pixel, and they check that taking a picture merges the
 * overlay into a 1280x960 frame and saves it. They also cover the rating dialog, the two-finger
 * and one-finger gestures, switching cameras, the help dialog and opening the saved picture.
 * ShadowBusyCamera replaces Camera.open for the one test that needs it.
 */
package com.BeltaTia.zombieinvasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.camera.ShadowCameraFrames;

/**
 * The camera screen, started from MainMenu's takePictureBtn with storage and camera granted.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * The first sample's expected centre colour; RED below is the second sample's.
     */
    private static final int GREEN = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int RED = Color.rgb(0xC6, 0x28, 0x28);

    private CameraActivity camera;
    private RelativeLayout lay;

    @Before
    public void startCamera() throws Exception {
        // Every test starts from a new activity, with nothing saved and no dialog shown.
        camera = AppScreens.startCamera();
        lay = camera.findViewById(R.id.lay);
    }

    /**
     * Relies on the overlay being lay's second child, added above the preview.
     */
    private TouchView overlay() {
        return (TouchView) lay.getChildAt(1);
    }

    /**
     * Draws only the overlay into a bitmap the size of lay. Rotation turns the picture about the
     * centre of its rectangle, so the centre pixel is the same at any angle.
     */
    private int overlayColor() {
        Bitmap drawn = Bitmap.createBitmap(lay.getWidth(), lay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay().draw(new Canvas(drawn));
        Rect rect = overlay().getImageRect();
        return drawn.getPixel(rect.centerX(), rect.centerY());
    }

    @Test
    public void previewFillsLayWithTheFirstSampleOverIt() {
        assertTrue(lay.getChildAt(0) instanceof CameraPreview);
        CameraPreview preview = (CameraPreview) lay.getChildAt(0);
        assertEquals(lay.getWidth(), preview.getWidth());
        assertEquals(lay.getHeight(), preview.getHeight());
        // The 640x480 preview size, centred at its aspect ratio.
        assertEquals(lay.getWidth() * 3 / 4, preview.getChildAt(0).getHeight());
        // Uses the same integer arithmetic as CameraPreview.onLayout: for a lay 320 wide, the
        // child is 240 tall and its top is (height - 240) / 2.
        assertEquals((lay.getHeight() - preview.getChildAt(0).getHeight()) / 2, preview.getChildAt(0).getTop());
        assertEquals(GREEN, overlayColor());
    }

    @Test
    public void chooserListsEverySampleAndSwapsTheOverlay() {
        // This button opens the chooser dialog that lists the samples.
        camera.findViewById(R.id.usual_spinner).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ListView samples = chooser.findViewById(R.id.List_View_Id);
        // Two samples, which are the GREEN and RED ones checked in this file.
        assertEquals(2, samples.getAdapter().getCount());

        // Picking position 1 swaps the overlay to the second sample and dismisses the chooser.
        samples.performItemClick(null, 1, 1);
        assertFalse(chooser.isShowing());
        assertEquals(RED, overlayColor());

        // The old chooser reference is used again after reopening, so this passes only when the
        // activity reuses the same dialog.
        camera.findViewById(R.id.usual_spinner).performClick();
        chooser.findViewById(R.id.Close_Button_Id).performClick();
        assertFalse(chooser.isShowing());
    }

    @Test
    public void takePictureMergesTheOverlaySavesItAndPromptsForARating() {
        camera.findViewById(R.id.biTakePicture).performClick();

        Bitmap result = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.resultImage)).getDrawable()).getBitmap();
        // The frame is 1280x960, four times a 320x240 preview, which is why the overlay is scaled
        // by 4.
        assertEquals(1280, result.getWidth());
        assertEquals(960, result.getHeight());
        // The 96 px overlay, centred over the 320 px wide preview, lands 4 times as large in the
        // middle of the frame.
        assertEquals(GREEN, result.getPixel(640, 480));
        // The scaled overlay is 384 px wide, reaching 192 px either side of the centre, so 180 px
        // out is still inside it.
        assertEquals(GREEN, result.getPixel(640 - 180, 480 + 180));
        // At 200 px out the pixel lies beyond the overlay's 192 px half-width and shows the frame.
        assertBlue(result.getPixel(640 - 200, 480));
        assertBlue(result.getPixel(10, 10));

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "ZombieInvasion").listFiles();
        // Exactly one file means one tap saves one picture.
        assertEquals(1, saved.length);
        // The name is zombie_ followed by two-digit, two-digit, four-digit and three two-digit
        // groups, ending in .jpeg.
        assertTrue(saved[0].getName().matches("zombie_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.jpeg"));
        assertEquals("Saved into ZombieInvasion/" + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        // Sharing stays disabled until a picture has been saved.
        assertTrue(camera.findViewById(R.id.socialBtn).isEnabled());

        // The rating dialog appears after the first picture.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // After Maybe later, a second picture must leave this dialog closed.
        rate.findViewById(R.id.Maybe_Later_Id).performClick();
        camera.findViewById(R.id.biTakePicture).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void takePictureWhereNothingCanBeSavedStillShowsTheResult() throws Exception {
        // A plain file takes the folder's path, so the save folder cannot be created.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZombieInvasion");
        // A file where the save folder belongs: the picture cannot be written.
        folder.getParentFile().mkdirs();
        // createNewFile returns false if the path already exists, which would defeat the setup.
        assertTrue(folder.createNewFile());

        camera.findViewById(R.id.biTakePicture).performClick();

        // Even when the save fails, the merged picture is still shown.
        assertTrue(((ImageView) camera.findViewById(R.id.resultImage)).getDrawable() instanceof BitmapDrawable);
        // The save attempt must leave the blocking file in place.
        assertTrue(folder.isFile());
    }

    /** The camera while another app holds it: it cannot be opened. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCameraFrames {
        /**
         * With this shadow every call to open(int) throws, as it would if the camera were busy;
         * everything else comes from ShadowCameraFrames.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aCameraThatCannotBeOpenedTakesNoPicture() {
        camera.findViewById(R.id.biTakePicture).performClick();
        // No frame means no result image and no saved picture, so sharing stays disabled.
        assertEquals(null, ((ImageView) camera.findViewById(R.id.resultImage)).getDrawable());
        assertFalse(camera.findViewById(R.id.socialBtn).isEnabled());
    }

    private static void assertBlue(int pixel) {
        // Thresholds accept any strongly blue pixel rather than one exact value, and the hex value
        // is shown when the check fails.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);
    }

    @Test
    public void rateNowOpensTheStorePage() {
        camera.findViewById(R.id.biTakePicture).performClick();
        // The rating dialog from the first picture offers Rate now, which starts a market intent
        // for the app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.Rate_App_Now_Id).performClick();
        assertEquals("market://details?id=com.BeltaTia.zombieinvasion",
                shadowOf(camera).getNextStartedActivity().getDataString());
    }

    @Test
    public void twoFingersResizeAndTurnTheOverlayAndOneFingerDragsIt() {
        // The fingers start 40 px apart on a level line through the overlay's centre: spacing 40,
        // angle 0.
        TouchView overlay = overlay();
        Rect start = overlay.getImageRect();
        float x = start.centerX();
        float y = start.centerY();

        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 20, y));
        // Sets the second pointer's index in the action bits, so the event is ACTION_POINTER_DOWN
        // for index 1.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - 20, y, x + 20, y));
        // Twice the distance, and turned by 90 degrees.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40));
        Rect resized = overlay.getImageRect();
        // Spacing goes from 40 to 80, a scale of 2, and the rectangle grows about its starting
        // centre.
        assertEquals(start.width() * 2, resized.width());
        assertEquals(start.centerX(), resized.centerX());
        // atan2(80, 0) is 90 degrees, added to the starting rotation of 0.
        assertEquals(90f, overlay.angleRotation, 0.01f);

        // Lifting pointer 1 leaves pointer 0, at (x, y - 40), as the point that dragging continues
        // from.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, y - 40, x, y + 40));
        // One finger moves 30 px right and 0 down, so the rectangle shifts by exactly that amount.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y - 40));
        assertEquals(resized.left + 30, overlay.getImageRect().left);
        assertEquals(resized.top, overlay.getImageRect().top);
    }

    /**
     * Builds an event with one pointer for each x,y pair, with pointer ids 0 upwards; both times
     * are the current uptime.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Passes zero meta state, buttons, device, edge flags, source and flags, and precision 1
        // on both axes.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void changeCameraSwitchesToTheOtherCamera() {
        // The front camera is added as id 1 after start, so switching must open id 1.
        AppScreens.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.findViewById(R.id.changeCamera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void helpOpensTheImageHelpDialog() {
        camera.findViewById(R.id.helpBtn).performClick();
        // The help dialog is a CustomDialog whose view is a TextView holding image_help_text.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof CustomDialog);
        assertEquals(camera.getString(R.string.image_help_text),
                ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText());
    }

    @Test
    public void resultImageOpensTheSavedPictureOnceSaved() {
        // Clears the activities started earlier so that the next check sees only this click;
        // before a save, the click starts nothing.
        shadowOf(camera).clearNextStartedActivities();
        camera.findViewById(R.id.resultImage).performClick();
        assertEquals(null, shadowOf(camera).getNextStartedActivity());

        camera.findViewById(R.id.biTakePicture).performClick();
        camera.findViewById(R.id.resultImage).performClick();
        Image_View_Activity viewer = AppScreens.start(camera, Image_View_Activity.class);
        // The viewer receives ShareActivity.PATH_TO_FILE under the Image_Address extra, and the
        // check below shows the file exists.
        assertEquals(ShareActivity.PATH_TO_FILE, viewer.getIntent().getStringExtra("Image_Address"));
        assertTrue(new File(ShareActivity.PATH_TO_FILE).isFile());
    }
}
