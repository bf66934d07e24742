/*
 * Drives the main menu activity under Robolectric by launching it, clicking its buttons and
 * checking what each one opens. Those are the about and help dialogs, a bottom sheet of other
 * products with links to their store pages, the permission request made before each picture
 * screen, and the rate-us dialog. Dialogs and started intents are read from Robolectric's record
 * of the latest one, so every check has to follow the click that produced it. A permission request
 * shows up as a started intent with the request-permissions action, and the test answers it by
 * handing a result back through the activity's shadow.
 */
package com.BeltaTia.zombieinvasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void launcherIntentStartsMainMenuWithItsButtonsAndLink() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launcher entry has to resolve to MainMenu. If there were no launcher
        // intent, the next line would fail with a NullPointerException instead of a failed
        // assertion.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity all the way to visible. Without that, isShown() would be
        // false for every view, because none would be attached to a shown window.
        Activity menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
        for (int id : new int[] {R.id.infoBtn, R.id.helpBtn, R.id.loadSdcardBtn, R.id.loadSamplesBtn,
                R.id.takePictureBtn, R.id.Get_More_Character_id}) {
            assertTrue(menu.findViewById(id).isShown());
        }
        // The label is compared with a literal, so this check holds only under the default English
        // resources.
        assertEquals("Get more characters", ((TextView) menu.findViewById(R.id.Get_More_Character_id)).getText());
    }

    @Test
    public void aboutAndHelpOpenTheirDialogs() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();

        // Each dialog is checked before the next click, because assertDialog sees only the most
        // recently shown dialog.
        menu.findViewById(R.id.infoBtn).performClick();
        assertDialog(menu.getString(R.string.about), menu.getString(R.string.about_text));

        menu.findViewById(R.id.helpBtn).performClick();
        assertDialog(menu.getString(R.string.help), menu.getString(R.string.main_help_text));
    }

    /**
     * Requires the latest AlertDialog to be the app's CustomDialog, to be showing and to carry the
     * given title. Its custom view must be a TextView holding the body. A dialog with any other
     * content view fails at the cast, not at an assertion.
     */
    private static void assertDialog(String title, String body) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(body, ((TextView) shadowOf(dialog).getView()).getText());
    }

    @Test
    public void moreCharactersSheetListsProductsAndOpensTheirStorePages() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();

        menu.findViewById(R.id.Get_More_Character_id).performClick();
        // Lets posted main-thread work run so that the sheet is shown and its list has laid out
        // rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.Class_List_View_Id);
        // getChildCount counts only rows that are laid out, so all three products have to fit
        // inside the sheet for this to pass.
        assertEquals(3, list.getChildCount());
        String[] names = {"Alien Encounter", "Sasquatch Sighting", "Creepy Clowns"};
        for (int i = 0; i < names.length; i++) {
            // The first child of each row is taken as the product's name label. The names are
            // expected in this exact order.
            assertEquals(names[i], ((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText());
        }

        // Clicking the second row, "Sasquatch Sighting", has to start a view intent for that
        // product's store page, addressed by its package id.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.BeltaTia.sasquatchsighting"), store.getData());

        sheet.findViewById(R.id.Close_Button_Id).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void pictureButtonsAskForStorageAndCameraThenStartTheirScreens() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();
        ShadowActivity shadow = shadowOf(menu);
        // The buttons and screens arrays are paired by index. Each button must first ask for
        // storage and camera, and only start its screen once both are granted.
        int[] buttons = {R.id.loadSdcardBtn, R.id.loadSamplesBtn, R.id.takePictureBtn};
        Class<?>[] screens = {SdCardGridActivity.class, PicturesGridActivity.class, CameraActivity.class};

        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            answerPermissionRequest(shadow, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // Storage granted, the camera denied: the camera screen needs both.
        menu.findViewById(R.id.takePictureBtn).performClick();
        answerPermissionRequest(shadow, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // The request intent was already taken by answerPermissionRequest, so null here means
        // nothing else was started after the camera was denied.
        assertEquals(null, shadow.getNextStartedActivity());
        assertEquals("Camera Permission Not Allowed!", ShadowToast.getTextOfLatestToast());
    }

    /** Checks that storage and camera were asked for and answers as the permission screen does. */
    private static void answerPermissionRequest(ShadowActivity shadow, int... results) {
        Intent request = shadow.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(permissions));
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void rateUsDialogMarksSettingsRatedAndOpensTheStorePage() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();
        // The rated flag must start clear so that the later assertion proves the positive button
        // set it.
        assertFalse(Settings.instance().isRateUs());

        // Activity.showDialog builds the dialog for this id through the activity's own dialog
        // creation rather than through a click.
        menu.showDialog(Settings.RATE_US_DIALOG);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button posted before the flag and the started intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Settings.instance().isRateUs());
        // The positive button has to open the app's own store page, using a web link rather than
        // the market scheme used for the other products.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.BeltaTia.zombieinvasion"),
                shadowOf(menu).getNextStartedActivity().getData());
    }
}
