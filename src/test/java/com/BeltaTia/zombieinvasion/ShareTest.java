/*
 * Tests the camera screen's location and sharing behaviour. That covers asking for location
 * permissions on resume, stopping and restarting updates across pause and resume, adding a map
 * link to the shared text once a fix arrives, and opening location settings when GPS is off. Fixes
 * are injected and listeners counted through the shadow of the system LocationManager. The
 * location client shown in this build forwards each request to that manager's GPS provider.
 * sharedIntent unwraps the send intent from the chooser every share produces.
 */
package com.BeltaTia.zombieinvasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * Sharing the saved picture, with the location that the location client reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The permission names are compared as a list, so the screen must ask for fine and then coarse
     * location, in this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * This manager's shadow is where simulated fixes go in and where registered update listeners
     * are counted.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void resumingWithoutLocationPermissionsRequestsThem() throws Exception {
        CameraActivity camera = AppScreens.startCamera();

        // With nothing granted, the resume done while starting the activity must ask for both
        // location permissions.
        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Arrays.asList(LOCATION),
                Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));

        // Denied: the camera screen comes back without asking again.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, LOCATION)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // Pausing and resuming by hand runs onResume again. A null next activity then shows the
        // screen did not ask a second time after the denial.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(camera);
        instrumentation.callActivityOnResume(camera);
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void locationUpdatesStopWhileTheScreenIsPaused() throws Exception {
        // Granting before the start lets the first resume subscribe to updates instead of asking.
        AppScreens.grant(LOCATION);
        CameraActivity camera = AppScreens.startCamera();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

        instrumentation.callActivityOnPause(camera);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        instrumentation.callActivityOnResume(camera);
        // Exactly one listener is expected, so each resume must be matched by a removal on pause.
        // A second subscription would show up here as two.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void shareCarriesThePictureAndTheMapLinkOfTheLastFix() throws Exception {
        AppScreens.grant(LOCATION);
        CameraActivity camera = AppScreens.startCamera();
        // A picture is taken first so that there is a saved file for the share to carry.
        camera.findViewById(R.id.biTakePicture).performClick();

        camera.findViewById(R.id.socialBtn).performClick();
        Intent send = sharedIntent(camera);
        assertEquals(Uri.fromFile(new File(ShareActivity.PATH_TO_FILE)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Before any fix has arrived, the shared text must not contain a map link.
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("maps"));

        // Setting both the wall-clock time and the elapsed realtime makes this a complete
        // location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(fix);
        // The listener was registered on the main looper, so the looper has to run before the fix
        // reaches the screen.
        shadowOf(Looper.getMainLooper()).idle();

        camera.findViewById(R.id.socialBtn).performClick();
        send = sharedIntent(camera);
        assertEquals(Uri.fromFile(new File(ShareActivity.PATH_TO_FILE)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The fix's latitude 51.5 and longitude -0.125 must appear in the link as
        // "loc:51.5,-0.125", taken from the last fix received.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://maps.google.com/maps?q=loc:51.5,-0.125"));
    }

    /**
     * Takes the next started intent, requires it to be a chooser, and returns the ACTION_SEND
     * intent it wraps. Because it consumes the intent, it is used once per share click.
     */
    private static Intent sharedIntent(CameraActivity camera) {
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void resumingWithGpsOffOpensTheLocationSettings() throws Exception {
        AppScreens.grant(LOCATION);
        // With permissions granted but the GPS provider disabled, the first resume must send the
        // user to the location source settings. The fully qualified name avoids the app's own
        // Settings class.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CameraActivity camera = AppScreens.startCamera();

        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(camera).getNextStartedActivity().getAction());
    }
}
