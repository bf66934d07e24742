/*
 * Main menu screen. onCreate starts Mobile Ads, loads one interstitial, registers this activity
 * with Settings, wires five buttons to onClick and builds the "buy more" bottom sheet. The info
 * and help buttons show the interstitial when it is loaded and keep the wanted dialog in
 * dialogAfterAd, so onAdClosed can open it afterwards. The three picture buttons first require
 * storage and camera permission; when either is missing they request both under a button-specific
 * code, and onRequestPermissionsResult launches the same screen once granted. Screens started for
 * a result report back through onActivityResult, which shows their error text when they were
 * cancelled.
 */
package com.BeltaTia.zombieinvasion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BeltaTia.zombieinvasion.Adapter.Product_buy_Adapter;
import com.BeltaTia.zombieinvasion.Model.Product;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class MainMenu extends ShareActivity implements View.OnClickListener {
	
	//====================
	// members
	//====================
	
	private static final int IDR_SD_CARD_ACTIVITY = 100;
	/**
	 * Request code for PicturesGridActivity; its results are handled by the default branch of
	 * onActivityResult.
	 */
	private static final int IDR_GALLERY_ACTIVITY = 120;
	private static String TAG = MainMenu.class.getName();
	private InterstitialAd interstitialAd;
	/** The dialog of the button that showed the interstitial, opened once the ad is closed. */
	private int dialogAfterAd;

	/**
	 * One request code per button, so the permission callback knows which screen to open after the
	 * grant.
	 */
	private static final int Permission_Camera_Request_Code = 9090;
	private static final int Permission_Storage_Request_Code = 8890;
	private static final int Permission_Gallery_Request_Code = 1190;

	//====================
	// methods
	//====================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);


		// Fire interstitialAd (admob)
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_id));
		// The listener is attached after loadAd; the ad only matters once isLoaded is checked in
		// onClick.
		interstitialAd.loadAd(new AdRequest.Builder().build());
		// Closing the ad opens the dialog of the button that showed it. A failed load opens
		// nothing: the ad stays unloaded, so the buttons open their dialogs at once.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				showDialog(dialogAfterAd);
			}
			@Override
			public void onAdFailedToLoad(int i) {
			}
		});

		// Other classes here read the context and assets folder name through Settings.instance(),
		// so this registration runs before any button can open them.
		Settings.instance(this);
		// Add click listeners to the menu buttons
		findViewById(R.id.infoBtn).setOnClickListener(this);
		findViewById(R.id.helpBtn).setOnClickListener(this);
		findViewById(R.id.loadSdcardBtn).setOnClickListener(this);
		findViewById(R.id.loadSamplesBtn).setOnClickListener(this);
		findViewById(R.id.takePictureBtn).setOnClickListener(this);


		// Builds the bottom sheet once; the click listener below only shows the already built
		// dialog.
		Buy_More_Dialog();

		TextView Get_More_Character_Button = findViewById(R.id.Get_More_Character_id);
		Get_More_Character_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Buy_More_Character_Dialog.show();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// PicturesGridActivity.finishWithError returns RESULT_CANCELED together with a
		// RESULT_DESCRIPTION message. Both branches show that message.
		switch (requestCode) {
			
			// Request code 100, the SD card screen.
			case IDR_SD_CARD_ACTIVITY:
				if (resultCode == RESULT_CANCELED)
					alert(data.getStringExtra(PicturesGridActivity.RESULT_DESCRIPTION));
			break;
			default:
				if (resultCode == RESULT_CANCELED)
					alert(data.getStringExtra(PicturesGridActivity.RESULT_DESCRIPTION));
				break;
		}
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			
			case R.id.infoBtn :
			if (interstitialAd.isLoaded()) {
				// Set before show() so onAdClosed opens the dialog of the button that was pressed.
				dialogAfterAd = Settings.ABOUT_DIALOG;
				interstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
				showDialog(Settings.ABOUT_DIALOG);
			}
			break;
			case R.id.helpBtn :
			if (interstitialAd.isLoaded()) {
				dialogAfterAd = Settings.HELP_DIALOG_MAIN;
				interstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
				showDialog(Settings.HELP_DIALOG_MAIN);
			}
			break;
			case R.id.loadSdcardBtn :
			// Both storage and camera must be granted here, even though the grant handler for this
			// button checks only storage.
			if (checkIfAlreadyhavePermission()) {
				launchActivityForResult(SdCardGridActivity.class, IDR_SD_CARD_ACTIVITY);
			} else {
				// The order storage then camera fixes grantResults[0] and [1] in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, Permission_Storage_Request_Code);
			}
			break;
			case R.id.loadSamplesBtn:
				if (checkIfAlreadyhavePermission()) {
					launchActivityForResult(PicturesGridActivity.class,IDR_GALLERY_ACTIVITY);
				} else {
					ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA}, Permission_Gallery_Request_Code);
				}
			break;
			case R.id.takePictureBtn:
				if (checkIfAlreadyhavePermission()) {
				launchActivity(CameraActivity.class);
			}else{
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, Permission_Camera_Request_Code);
			}
			break;
			default :
			Log.v(TAG, "Default in on click....");
			break;
		}
	}

	//=================================================================
    /**
     * Launches the activity passed by parameter
     */
	public void launchActivity(Class LaunchClass) {
		
      	Intent intent = new Intent(this, LaunchClass);
      	startActivity(intent);
	}

	public void launchActivityForResult(Class LaunchClass, final int ACT_ID) {
		
		Intent intent = new Intent(this, LaunchClass);
		// CLEAR_TOP: if the target is already in the task, the activities above it are removed
		// instead of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, ACT_ID);
	}

	//=================================================================
	/**
	 * Presents an alert dialog with the message passed in the parameter
	 * and a single neutral OK button
	 */
	private void alert(String message) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setNeutralButton(R.string.ok, null);
		alertDialog.create().show();
	}

	private boolean checkIfAlreadyhavePermission() {
		// Below API 23 permissions are granted at install time, so no runtime check is needed and
		// the method returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int camera = checkSelfPermission(Manifest.permission.CAMERA);
			// Example: storage granted but camera denied gives false, so the click asks for both
			// again.
			if (result == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		}else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults[0] is the result for WRITE_EXTERNAL_STORAGE and grantResults[1] the one for
		// CAMERA, in the order of every request array. Only the camera screen needs both.
		switch (requestCode) {
			case Permission_Gallery_Request_Code: {
				// Only the storage result is checked, so the gallery opens even if camera was
				// denied.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					launchActivityForResult(PicturesGridActivity.class,IDR_GALLERY_ACTIVITY);
				}else{
					Toast.makeText(MainMenu.this,"Storage Permission Not Allowed!",Toast.LENGTH_LONG).show();
				}
				break;
			}
			case Permission_Storage_Request_Code: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					launchActivityForResult(SdCardGridActivity.class,IDR_SD_CARD_ACTIVITY);
				}else{
					Toast.makeText(MainMenu.this,"Storage Permission Not Allowed!",Toast.LENGTH_LONG).show();
				}
				break;
			}
			case Permission_Camera_Request_Code: {
				// The camera screen needs both results granted; one denial shows the toast.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {

					launchActivity(CameraActivity.class);
				}else {
					Toast.makeText(MainMenu.this,"Camera Permission Not Allowed!",Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				// Codes not issued by this activity fall through to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private BottomSheetDialog Buy_More_Character_Dialog;
	/**
	 * Inflates the sheet layout, loads its banner ad, sets up the product RecyclerView and its
	 * close button, and fills it with three fixed Product entries built from five strings each.
	 */
	private void Buy_More_Dialog() {
		Buy_More_Character_Dialog = new BottomSheetDialog(this);
		View v = getLayoutInflater().inflate(R.layout.buy_more_layout, null);
		AdView mAdView = v.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		RecyclerView recyclerView = v.findViewById(R.id.Class_List_View_Id);
		// The list's size does not depend on its content, so adapter changes skip a full relayout.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(MainMenu.this));


		ImageView crossBtn = v.findViewById(R.id.Close_Button_Id);
		crossBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses the sheet; it stays built and can be shown again by the Get More
				// button.
				Buy_More_Character_Dialog.dismiss();
			}
		});

		ArrayList<Product> list = new ArrayList<>();
		Product product1 = new Product("Alien Encounter","$1.95","I just had a  \" Alien Encounter \" Now you can had too","com.BeltaTia.alienencounter","Alien Encounter");
		Product product2 = new Product("Sasquatch Sighting","$1.95","Oh you have heard a word about the BIGFOOT.... If he is there or anywhere you now too can have and share","com.BeltaTia.sasquatchsighting","Sasquatch Sighting");
		Product product3 = new Product("Creepy Clowns","$1.95","Oh you have heard a word about the Scary Clowns.... If he is there or anywhere you now too can have and share","com.BeltaTia.creepyclowns","Creepy Clowns");
		list.add(product1);
		list.add(product2);
		list.add(product3);

		Product_buy_Adapter product_buy_adapter = new Product_buy_Adapter(this,list);

		recyclerView.setAdapter(product_buy_adapter);

		// Set last so the dialog already holds the finished view when the Get More button calls
		// show().
		Buy_More_Character_Dialog.setContentView(v);

	}
}
