/*
 * Robolectric tests for the SD-card browser, the saved-pictures browser and the picture viewer,
 * each reached by clicking a MainMenu button. Before each browser starts, the test writes real PNG
 * files into Robolectric's external storage, so the grid lists them as it loads. Grid contents are
 * read through the sdcard_text label of each adapter view and compared as sets, so the listing
 * order is never assumed. The failure cases check that the browser finishes cancelled, and that
 * handing its result back to MainMenu shows the expected alert.
 */
package com.BeltaTia.zombieinvasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The SD-card browser, the saved-pictures browser and the picture viewer, started from MainMenu.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * A new menu is made for each test, and startMainMenu also resets the Settings singleton.
     */
    private MainMenu menu;

    @Before
    public void startMenu() throws Exception {
        // The permissions are granted before the menu starts, so every screen starts from MainMenu
        // with them already in place.
        AppScreens.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        menu = AppScreens.startMainMenu();
    }

    @Test
    public void sdCardGridBrowsesFoldersAndGoesBackUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        AppScreens.writePicture(new File(root, "photo.png"), 30, 20);
        AppScreens.writePicture(new File(root, "folder/inner.jpg"), 10, 10);
        // The expected set at the next check leaves out .hidden, so folders whose names start with
        // a dot must not be listed.
        AppScreens.writePicture(new File(root, ".hidden/secret.png"), 10, 10);
        SdCardGridActivity grid = AppScreens.startFrom(menu, R.id.loadSdcardBtn, SdCardGridActivity.class);
        GridView view = grid.findViewById(R.id.gridview);

        assertEquals(Set.of("photo.png", "folder"), names(view));
        // Looks the folder up by its label because the order of the grid is not assumed; the null
        // view and the id 0 are not used by the lookup.
        view.performItemClick(null, positionOf(view, "folder"), 0);
        assertEquals(Set.of("inner.jpg"), names(view));

        // The first back press goes up to the root. The second, at the root, finishes the browser
        // with RESULT_OK.
        grid.onBackPressed();
        assertEquals(Set.of("photo.png", "folder"), names(view));
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    }

    @Test
    public void sdCardPictureOpensInImageActivity() throws Exception {
        File picture = AppScreens.writePicture(new File(Environment.getExternalStorageDirectory(), "photo.png"), 30, 20);
        SdCardGridActivity grid = AppScreens.startFrom(menu, R.id.loadSdcardBtn, SdCardGridActivity.class);
        GridView view = grid.findViewById(R.id.gridview);

        view.performItemClick(null, positionOf(view, "photo.png"), 0);
        ImageActivity viewer = AppScreens.start(grid, ImageActivity.class);
        // The SD-card browser passes the picture's absolute path under Settings.IMAGE_NAME.
        assertEquals(picture.getAbsolutePath(), viewer.getIntent().getStringExtra(Settings.IMAGE_NAME));
        // A 30x20 bitmap shows that the viewer decoded this exact file.
        assertShows(viewer, 30, 20);
    }

    @Test
    public void sdCardGridWithStorageNotMountedAlertsInMainMenu() throws Exception {
        // Set before the browser starts, so it finds the storage unmounted as it loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SdCardGridActivity grid = AppScreens.startFrom(menu, R.id.loadSdcardBtn, SdCardGridActivity.class);

        assertTrue(grid.isFinishing());
        assertAlertInMenu(grid, menu.getString(R.string.sdCardReadRestricted));
    }

    @Test
    public void picturesGridWithoutSavedPicturesAlertsInMainMenu() throws Exception {
        // Nothing has been saved under Pictures/ZombieInvasion, so the browser has nothing to list
        // and finishes.
        PicturesGridActivity grid = AppScreens.startFrom(menu, R.id.loadSamplesBtn, PicturesGridActivity.class);

        assertTrue(grid.isFinishing());
        assertAlertInMenu(grid, menu.getString(R.string.sdCardDoesNotExists));
    }

    @Test
    public void savedPictureOpensInImageViewActivityThroughItsFileAddress() throws Exception {
        // The browser lists this public Pictures/ZombieInvasion folder, the same folder the camera
        // tests save into.
        File saved = AppScreens.writePicture(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ZombieInvasion/saved.jpg"), 40, 24);
        PicturesGridActivity grid = AppScreens.startFrom(menu, R.id.loadSamplesBtn, PicturesGridActivity.class);
        GridView view = grid.findViewById(R.id.gridview);

        assertEquals(Set.of("saved.jpg"), names(view));
        // Position 0 is safe here because the grid holds exactly one entry.
        view.performItemClick(null, 0, 0);
        Image_View_Activity viewer = AppScreens.start(grid, Image_View_Activity.class);
        assertEquals("file://" + saved.getAbsolutePath(), viewer.getIntent().getStringExtra("Image_Address"));
        assertShows(viewer, 40, 24);
    }

    /** Hands the finished screen's result to MainMenu, which shows its message in an alert. */
    private void assertAlertInMenu(Activity finished, String message) {
        // The browser must have finished with RESULT_CANCELED before its result is handed to the
        // menu.
        ShadowActivity result = shadowOf(finished);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        // Delivers the result the way the platform would, so that MainMenu's result handler raises
        // the alert being checked.
        shadowOf(menu).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The viewer's first content child is the ImageView that it passed to setContentView.
     */
    private static void assertShows(Activity viewer, int width, int height) {
        ViewGroup content = viewer.findViewById(android.R.id.content);
        // Reading the decoded bitmap's size checks which file was shown, not just that something
        // was shown.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    /**
     * As a set, the result ignores order and would hide a duplicate label.
     */
    private static Set<String> names(GridView view) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(nameAt(view, i));
        }
        return names;
    }

    private static int positionOf(GridView view, String name) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (nameAt(view, i).equals(name)) {
                return i;
            }
        }
        // Fails the test with the missing label named in the message.
        throw new AssertionError(name + " is not listed");
    }

    private static String nameAt(GridView view, int position) {
        // Passing a null convertView makes the adapter build a fresh view for each lookup.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(R.id.sdcard_text))
                .getText().toString();
    }
}
