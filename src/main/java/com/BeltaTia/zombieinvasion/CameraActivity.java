/*
 * Runs a capture screen that shows a live camera preview with an overlay image from the app's
 * assets on top. Pressing the shutter merges the photo with the overlay, saves the result as a
 * JPEG and lets the user share it. onCreate builds both dialogs and picks a camera id. onResume
 * opens that camera and rebuilds the preview and overlay views, and onPause releases the camera
 * and stops location updates. The picture callback maps the overlay's on-screen rectangle into
 * photo pixels, merges, saves and enables sharing. share() then sends the saved file, adding a map
 * link once the location callback has stored a fix.
 */
package com.BeltaTia.zombieinvasion;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gingerbread (API 9) is the level where the camera-id and CameraInfo calls used below appear;
 * every use of them is also guarded by isNineOrGreaterAPI().
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraActivity extends ShareActivity implements OnClickListener {

	/**
	 * Log tag built from the class's canonical name.
	 */
	private static final String TAG = CameraActivity.class.getCanonicalName();
	private Camera mCamera;
	private CameraPreview mPreview;
	private RelativeLayout lay;
	private TouchView imImage;
	private ImageView imView;
	/**
	 * Overlay drawable that the picture callback merges into the photo; it must be a
	 * BitmapDrawable, because the callback casts it to get its bitmap.
	 */
	private Drawable currentDrawableImage;
	private ListImagesAdapter listImagesAdapter = null;
	private InterstitialAd interstitialAd;
	/**
	 * Asset file name of the first entry in the overlay list, set by Mode_Dialog and loaded by
	 * every onResume.
	 */
	private String pathToFirstDrawable;
	private Dialog Select_Image_Dialog;
	private Dialog Rate_Image_Dialog;
	/**
	 * Request code handed to requestPermissions for the location prompt.
	 */
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
	private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	private static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
	private Location Selected_Location;
	private boolean Location_Selected = false;
	/**
	 * Set before the first permission prompt, so the prompt appears at most once per activity
	 * instance.
	 */
	private boolean Location_Permission_Asked = false;
	private FusedLocationProviderClient mFusedLocationProviderClient;
	/**
	 * Preference key that is true while the rate dialog is suppressed; the picture callback sets
	 * and clears it.
	 */
	private static final String PREF_USER_LEARNED_Rate = "navigation_rate_learned";
	/**
	 * Pictures taken since the last reset, kept only in memory; it returns to 0 after the fifth.
	 */
	private int Images_Clicked = 0;
	/**
	 * Id passed to Camera.open; 0 unless onCreate or changeCamera picks another.
	 */
	private int currentCameraId;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);

		// Create the ad and set the unit it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_id));

		interstitialAd.loadAd(new AdRequest.Builder().build());
		// Closing the ad shares, so the share sheet opens after the ad. A failed load shares
		// nothing: the ad stays unloaded, so the share button shares at once.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				share();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		lay = findViewById(R.id.lay);
		imView = findViewById(R.id.resultImage);
		Button loadSamplesBtn = this.findViewById(R.id.loadSamplesBtn);
		loadSamplesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CameraActivity.this, PicturesGridActivity.class));
			}
		});
		// Mode_Dialog must run here, before onResume, because it sets pathToFirstDrawable, which
		// onResume uses to load the first overlay.
		Mode_Dialog();
		Rate_Dialog();
		findViewById(R.id.biTakePicture).setOnClickListener(this);
		findViewById(R.id.socialBtn).setOnClickListener(this);
		// Sharing stays off until saveBitmapToSDCard has written a picture; the resultImage click
		// checks this same flag.
		findViewById(R.id.socialBtn).setEnabled(false);
		findViewById(R.id.helpBtn).setOnClickListener(this);
		findViewById(R.id.resultImage).setOnClickListener(this);
		findViewById(R.id.usual_spinner).setOnClickListener(this);
		// With several cameras the first back-facing one is chosen, otherwise the first
		// front-facing one; if neither exists the id keeps its default of 0.
		if (isNineOrGreaterAPI()) {
			if(Camera.getNumberOfCameras()>1) {
				if (!setBackCameraId()) {
					setFrontCameraId();
				}
			} else {
				currentCameraId = 0;
			}
		} else {
			currentCameraId = 0;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean setCameraIdOfType(final int facingType) {
		if (!isNineOrGreaterAPI()) {
			currentCameraId = 0;
			return true;
		}
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facingType) {
				currentCameraId = i;
				return true;
			}
		}
		return false;
	}

	private boolean setFrontCameraId() {
		return setCameraIdOfType(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private boolean setBackCameraId() {
		return setCameraIdOfType(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Hands the open camera to the preview, using switchCamera when the preview already holds one
	 * and setCamera otherwise.
	 */
	private void setupPreviewCamera() {
		if (mPreview.isCameraSet()) {
			mPreview.switchCamera(mCamera);
		} else {
			mPreview.setCamera(mCamera);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* call location */
		Check_And_Call_Permissions();
		// A new preview view is made on each resume, and removeAllViews drops the old preview and
		// overlay, so the views never stack up.
		mPreview = new CameraPreview(this);
		lay.removeAllViews();
		// If opening fails the exception is only logged, mCamera stays null, and the preview
		// receives null.
		try {
			if(isNineOrGreaterAPI()) {
				mCamera = Camera.open(currentCameraId);
			} else {
				Log.v(TAG, "Setup old style camera");
				mCamera = Camera.open();
				currentCameraId = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setupPreviewCamera();

		// The preview is added first and the overlay after it, so the overlay is drawn on top of
		// the camera image.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Show the preview of video being captured by the camera.
		lay.addView(mPreview, params);
		// Every resume reloads the first asset, so an overlay chosen from the list goes back to
		// the first one after the screen is paused.
		String firstImagePath = Settings.instance().getAssetsFolderName() + "/" + pathToFirstDrawable;
		Drawable imageFromAsset = null;
		InputStream ims = null;
		try {
			ims = getAssets().open(firstImagePath);
			// load image as Drawable
			imageFromAsset = Drawable.createFromStream(ims, null);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released whether or not decoding
			// succeeded.
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException ex2) {
					ex2.printStackTrace();
				}
			}
		}
		imImage = getTouchView(imageFromAsset);
		currentDrawableImage = imageFromAsset;
		lay.addView(imImage);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// when on Pause, release camera in order to be used from other
		// applications
		if (mCamera != null) {
			// The preview is detached from the camera before the camera is stopped and released.
			mPreview.setCamera(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Location updates stop with the screen. onResume requests them again.
		if (mFusedLocationProviderClient != null) {
			mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
		}
	}

	@Override
	public void onClick(View v) {
		Log.v(TAG, "On click");
		switch (v.getId()) {
			case R.id.biTakePicture:
				// mCamera is null when the camera could not be opened, e.g. another app holds it.
				if (mCamera != null)
					mCamera.takePicture(null, null, myPictureCallback_JPG);
				// The collection hint runs whether or not a picture was requested.
				System.gc();
				break;
			case R.id.changeCamera:
				changeCamera();
				break;
			case R.id.helpBtn:
				showDialog(Settings.HELP_DIALOG_IMAGE);
				break;
			case R.id.resultImage:
				// PATH_TO_FILE points to a saved picture only after saveBitmapToSDCard has run,
				// which is also when socialBtn becomes enabled.
				if (findViewById(R.id.socialBtn).isEnabled())
					startGalleryIntentForImage(PATH_TO_FILE);
				break;
			case R.id.socialBtn:
				// With a loaded ad, share() runs from onAdClosed; without one it runs at once.
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}else{
					Log.d("TAG", "The interstitial wasn't loaded yet.");
					share();
				}
				break;
			case R.id.usual_spinner:
				Select_Image_Dialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Releases the current camera, swaps the id between 0 and 1 (any other id becomes 0), opens
	 * the new camera on the preview's surface holder and restarts the preview.
	 */
	private void changeCamera() {
		if (mCamera != null)
			mCamera.release();
		if(currentCameraId == 0) {
			currentCameraId = 1;
		} else {
			currentCameraId = 0;
		}
		mCamera = Camera.open(currentCameraId);
		try {
			mCamera.setPreviewDisplay(mPreview.mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	/**
	 * preScale(-1, 1) mirrors the image left to right. The copy is the same size, and its density
	 * is set to the default of 160 dpi.
	 */
	private Bitmap flipBitmapHorizontally(Bitmap sourceBitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap flippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
		flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return flippedBitmap;
	}

	/**
	 * Reads the facing of the given id; below API 9 it always answers false.
	 */
	private boolean isFrontCamera(int cameraId) {
		if (!isNineOrGreaterAPI()) {
			return false;
		}
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns the JPEG bytes into the merged picture, then shows, saves and counts it, and decides
	 * whether to show the rate dialog.
	 */
	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bitmapPicture;
			// Decode the JPEG data at full color depth
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// A 16 KB scratch buffer that the decoder uses while reading the JPEG.
			options.inTempStorage = new byte[16 * 1024];
			bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// The overlay's rectangle is copied so that the shifting below leaves the touch view's
			// own rectangle untouched.
			Rect imageOrigRect = new Rect(imImage.getImageRect());
			RelativeLayout relImages = findViewById(R.id.navBarOld);
			Log.v(TAG, "GetLeftNavBarOld "+relImages.getWidth());
			ImageView resImage = findViewById(R.id.resultImage);
			Log.v(TAG, "ResultImageWidth "+resImage.getWidth());
			float leftCameraPreview = mPreview.getChildAt(0).getLeft();
			Log.v(TAG, "GetLeft "+mPreview.getChildAt(0).getLeft());
			float topCameraPreview = mPreview.getChildAt(0).getTop();
			// Subtracting the preview child's left and top offsets measures the rectangle from the
			// preview's corner instead of the layout's.
			imageOrigRect.left -= leftCameraPreview;
			Log.v(TAG, "imageOrigRect.left "+imageOrigRect.left);
			imageOrigRect.right -= leftCameraPreview;
			Log.v(TAG, "imageOrigRect.right "+imageOrigRect.right);
			imageOrigRect.top -= topCameraPreview;
			imageOrigRect.bottom -= topCameraPreview;
			Log.v(TAG, "bitmapPicture.getWidth "+bitmapPicture.getWidth());
			Log.v(TAG, "allWidth "+lay.getWidth());
			// Preview pixels map to photo pixels per axis. For example, a 4032-pixel-wide photo
			// over a 1080-pixel-wide preview gives scaleWidth 3.733, so an overlay left edge at
			// 200 lands at 746 in the photo.
			float scaleWidth = bitmapPicture.getWidth() * 1.f / mPreview.getChildAt(0).getWidth();
			float scaleHeight = bitmapPicture.getHeight() * 1.f / mPreview.getChildAt(0).getHeight();
			Log.v(TAG, "Scalewidth "+scaleWidth+", scale height "+scaleHeight);
			Rect imageNewRect = new Rect((int) (imageOrigRect.left * scaleWidth), (int) (imageOrigRect.top * scaleHeight),
					(int) (imageOrigRect.right * scaleWidth), (int) (imageOrigRect.bottom * scaleHeight));
			Bitmap mergedImage = null;
			// Front-camera photos are mirrored before merging.
			if(isFrontCamera(currentCameraId)) {
				bitmapPicture = flipBitmapHorizontally(bitmapPicture);
			}
			Bitmap imageBitmap = ((BitmapDrawable) currentDrawableImage).getBitmap();
			mergedImage = overlay(bitmapPicture, imageBitmap, imageNewRect, imImage);

			imView.setImageBitmap(mergedImage);
			// The camera stops its preview after takePicture, so the preview is restarted here.
			mCamera.startPreview();
			saveBitmapToSDCard(mergedImage);
			Images_Clicked++;

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// The rate dialog appears while the flag is false, and the flag is then set. With the
			// counter resetting the flag at five, the dialog shows on the 1st, 6th, 11th picture
			// and so on.
			if (!sharedPref.getBoolean(PREF_USER_LEARNED_Rate, false)) {
				Rate_Image_Dialog.show();
				sharedPref.edit().putBoolean(PREF_USER_LEARNED_Rate, true).apply();
			}

			if(Images_Clicked >= 5) {
				sharedPref.edit().putBoolean(PREF_USER_LEARNED_Rate, false).apply();
				Images_Clicked = 0;
			}
		}
	};

	/**
	 * Names the file with a localized prefix, the timestamp and a .jpeg extension, writes it at
	 * JPEG quality 80 and adds it to the media store. It then reads the file's EXIF orientation
	 * and rotates the bitmap to match before the second write.
	 */
	private void saveBitmapToSDCard(Bitmap bitmap) {
		File destinationFolder = getSaveDestinationFolder();
		String fileName = Settings.instance().getLocalizedString(R.string.filename) + dateFormatter.format(new Date()) + ".jpeg";
		// The toast shows only the folder's own name and the file name, not the full path.
		Toast.makeText(this, getString(R.string.savedInto, destinationFolder.getName() + "/" + fileName), Toast.LENGTH_LONG)
				.show();
		File file = new File(destinationFolder, fileName);
		// Shared with share() and the resultImage click, which both open this path.
		PATH_TO_FILE = file.getAbsolutePath();
		try {
			// The file is written only when createNewFile creates it; if it already exists,
			// nothing is written and the media store is not updated.
			if (file.createNewFile()) {
				try (FileOutputStream fos = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
				}
				MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, getResources()
						.getString(R.string.app_name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(PATH_TO_FILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the EXIF data cannot be read, the orientation counts as undefined and no rotation
		// is applied.
		int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_UNDEFINED);
		// Only the three rotation tags change the bitmap; mirrored or undefined orientations leave
		// it as decoded.
		switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmap = rotateImage(bitmap, 90);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmap = rotateImage(bitmap, 180);
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmap = rotateImage(bitmap, 270);
				break;
		}
		try {
			// This write follows the same create-then-compress steps as above, at JPEG quality
			// 100.
			if (file.createNewFile()) {
				try (FileOutputStream fos = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
				MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, getResources()
						.getString(R.string.app_name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sharing and the gallery click on resultImage become available from here on.
		findViewById(R.id.socialBtn).setEnabled(true);
		findViewById(R.id.socialBtn).setVisibility(View.VISIBLE);
	}

	/**
	 * Rotates the whole bitmap about its origin with filtering. A right-angle turn swaps the
	 * dimensions, so a 4000x3000 source at 90 degrees becomes 3000x4000.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
	}

	/**
	 * Used in file names, so the pattern avoids characters that are not allowed in paths. The hour
	 * runs from 00 to 23, so pictures taken twelve hours apart get different names.
	 */
	private final DateFormat dateFormatter = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");

	/**
	 * Gingerbread is API level 9, which the method name refers to.
	 */
	private boolean isNineOrGreaterAPI() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return true;
		}
		return false;
	}


	private TouchView getTouchView(Drawable objectImage) {
		return new TouchView(this, objectImage);
	}


	//Get Latlong Details
	private void Check_And_Call_Permissions() {
		// Runs on every resume. Missing permissions are requested once per screen, so a denial does
		// not bring the request back when the screen resumes after it.
		String[] permissions = {FINE_LOCATION, COARSE_LOCATION};

		// With both permissions granted, location updates start when GPS is on, and the location
		// settings screen opens when it is off. If either permission is missing, both are
		// requested once.
		if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
			FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
				COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (is_Gps_Enabled()) {
					mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
					LocationRequest mLocationRequest = new LocationRequest();
					// Asks for high-accuracy fixes about every second, delivered on the calling
					// thread's looper, which is the main thread when called from onResume.
					mLocationRequest.setInterval(1000);
					mLocationRequest.setFastestInterval(1000);
					mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

					if (ActivityCompat.checkSelfPermission(this, FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(this, COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
						Looper.myLooper());
				} else {
					// With GPS off, the system location settings screen opens on every resume
					// until GPS is turned on.
					Intent newLocationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(newLocationIntent);
				}
			} else if (!Location_Permission_Asked) {
				Location_Permission_Asked = true;
				ActivityCompat.requestPermissions(this, permissions,
					LOCATION_PERMISSION_REQUEST_CODE);
			}
		} else if (!Location_Permission_Asked) {
			Location_Permission_Asked = true;
			ActivityCompat.requestPermissions(this, permissions,
				LOCATION_PERMISSION_REQUEST_CODE);
		}
	}

	//Function to check whether the gps is enabled or not
	public boolean is_Gps_Enabled() {
		// Checks only the GPS provider, so network-only location still counts as disabled.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Builds the overlay picker, an untitled dialog with a transparent background whose list holds
	 * the file names in the assets folder. Its first entry also becomes the overlay loaded on
	 * resume.
	 */
	private void Mode_Dialog() {
		Select_Image_Dialog = new Dialog(this);
		Select_Image_Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Select_Image_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Select_Image_Dialog.setContentView(R.layout.mode_select_layout);//Animation setting
		Select_Image_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		Select_Image_Dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		Select_Image_Dialog.setCancelable(true);
		final ListView Mode_List = Select_Image_Dialog.findViewById(R.id.List_View_Id); //Listview Field
		final ImageView Close_button = Select_Image_Dialog.findViewById(R.id.Close_Button_Id); //Button Field

		Close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { //Close button Events
				Select_Image_Dialog.dismiss();
			}
		});

		/*Array adapter for the listview */
		try {
			listImagesAdapter = new ListImagesAdapter(getAssets().list(
					Settings.instance().getAssetsFolderName()));
		} catch (IOException e1) {
			e1.printStackTrace();
			finish();
		}
		// The first name in the asset listing becomes the default overlay.
		pathToFirstDrawable = listImagesAdapter.getImageSamplesArray()[0];

		Mode_List.setAdapter(listImagesAdapter);

		//Setting listview click event
		Mode_List.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Select_Image_Dialog.dismiss();
				// The tapped position indexes the same array the adapter shows. The drawable that
				// changeImage returns is stored, so the next picture merges the chosen overlay.
				currentDrawableImage = changeImage(listImagesAdapter.getImageSamplesArray()[position], imImage);
			}
		});
	}

	/**
	 * Sends the saved picture through a chooser. Once a fix has arrived the text carries a map
	 * link built from latitude and longitude, e.g. 40.7 and -74.0 give q=loc:40.7,-74.0; otherwise
	 * the text has no link.
	 */
	public void share() {

		if(Location_Selected) {
			String uri = "http://maps.google.com/maps?q=loc:" + Selected_Location.getLatitude() + "," + Selected_Location.getLongitude();

			String text = "It's a ZOMBIE INVASION!" + "\n" + "Seen here: " + uri + "\n" + "Get them before they get you! Visit https://zombie-game.example/";
			Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
			intent1.setType("image/*");
			// The picture is attached as a file Uri from PATH_TO_FILE, the last saved file.
			intent1.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(PATH_TO_FILE)));

			intent1.putExtra(android.content.Intent.EXTRA_TEXT, text);
			intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent1.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			startActivity(Intent.createChooser(intent1, "Share via"));
		} else {
			String text = "It's a ZOMBIE INVASION!" + "\n" + "Get them before they get you! Visit https://zombie-game.example/";
			Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
			intent1.setType("image/*");
			intent1.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(PATH_TO_FILE)));
			intent1.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent1.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent1, getString(R.string.app_name)));
		}


	}


	/**
	 * Keeps the last location in each batch, since the loop overwrites the stored fix. Once set,
	 * Location_Selected stays true for the life of the activity.
	 */
	LocationCallback mLocationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			for (Location location : locationResult.getLocations()) {
				if (getApplicationContext() != null) {
					Location_Selected = true;
					Selected_Location = location;
				}
			}

		}
	};

	/**
	 * Builds the rate prompt with the same window setup as the overlay picker. Maybe later and the
	 * close icon only dismiss it.
	 */
	private void Rate_Dialog() {
		Rate_Image_Dialog = new Dialog(this);
		Rate_Image_Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Rate_Image_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Rate_Image_Dialog.setContentView(R.layout.rate_select_layout);//Animation setting
		Rate_Image_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		Rate_Image_Dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Rate_Image_Dialog.setCancelable(true);
		final TextView Rate_app_now = Rate_Image_Dialog.findViewById(R.id.Rate_App_Now_Id);
		final TextView Maybe_later = Rate_Image_Dialog.findViewById(R.id.Maybe_Later_Id); //TextView Field
		final ImageView Close_button = Rate_Image_Dialog.findViewById(R.id.Close_Button_Id); //Button Field

		Rate_app_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				final String appPackageName = getPackageName();
				// The market scheme opens the store app. When no activity can handle it, the same
				// listing opens as a web page instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}

			}
		});

		Maybe_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Rate_Image_Dialog.dismiss();
			}
		});
		Close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Rate_Image_Dialog.dismiss();
			}
		});
	}
}
