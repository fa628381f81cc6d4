/*
 * Runs a full-screen camera preview, takes a single photo, and stores it as an observation image
 * for the current check item. Lifecycle callbacks drive the SurfaceView's surface callback and
 * resumeCamera, and these call openCamera once a surface exists; pauseCamera and closeCamera
 * release the camera. The _slock lock guards the shared _camera field. The picture callback
 * rotates the photo and saves it to a database row, a JPEG file and the media store, then leaves
 * the screen.
 */
package com.garsatec.surecheck.pictureTab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationImageInfo;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

public class ObservationImageTabCameraActivity extends Activity implements View.OnClickListener{
	
	private Button flipCamera;
	private Button flashCameraButton;
	private Button captureImage;
	private SurfaceView _surfaceView;
	/**
	 * Null whenever no camera is held; openCamera and closeCamera set and clear it under _slock,
	 * and the flash and capture handlers test it before use.
	 */
	private Camera _camera;
	private ActionBar actionBar;
	private boolean _isPreviewActive;
	/**
	 * Lock for opening and releasing _camera, so a surface callback and a lifecycle call cannot
	 * both open or release it at once.
	 */
	private final Object _slock = new Object();
	/**
	 * True while the preview surface exists; set by the surface callback and read by resumeCamera
	 * and pauseCamera to choose between opening the camera directly and waiting for
	 * surfaceCreated.
	 */
	private boolean _hasSurface;
	/**
	 * Preview rotation in degrees, computed in openCamera; the picture callback reuses it to turn
	 * the saved bitmap the same way.
	 */
	private int rotation;
	private final SurfaceHolder.Callback _surfaceHandler = new SurfaceHandlerCallback();
	/**
	 * Set once on the first capture click and cleared only in onCreate, so each activity instance
	 * takes at most one picture.
	 */
	private boolean imageCaptured;
	private int flashmode = 0;//0 auto, 1 On, 2 off
	private final int flashmodeAuto=0,flashmodeOn=1,flashmodeOff=2;

	/**
	 * Binds the buttons to this click handler and hides the action bar; the camera itself is not
	 * opened here but from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_observation_camera);
		imageCaptured=false;
		flipCamera=(Button)findViewById(R.id.backButton);
		flashCameraButton=(Button)findViewById(R.id.flash);
		captureImage=(Button)findViewById(R.id.captureImage);
		flipCamera.setOnClickListener(this);
		captureImage.setOnClickListener(this);
		flashCameraButton.setOnClickListener(this);
		actionBar=getActionBar();
		actionBar.hide();
		// The flip button is only made visible when the device has more than one camera; its click
		// still just goes back.
		if(Camera.getNumberOfCameras()>1){
			flipCamera.setVisibility(View.VISIBLE);		
		}
		if(!getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
			flashCameraButton.setVisibility(View.GONE);
		_surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		// Keeps the display awake while the preview is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The camera is released before the superclass pause so another app can open it.
	 */
	@Override
	protected void onPause() {
		pauseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCamera();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	

	/**
	 * Opens camera 0 onto the given holder, applies orientation, flash, focus and picture size,
	 * then starts the preview. Returns false if a camera is already held; any exception is
	 * printed, the screen is left through onBackPressed, and false is returned.
	 */
	private boolean openCamera(SurfaceHolder journeySurfaceHolder) throws IOException {
		boolean result;
		try {
		synchronized (_slock) {
			if (_camera != null) {
				result = false;
				return result;
			}

			Camera camera = Camera.open(0);
			this._camera = camera;
			camera.setPreviewDisplay(journeySurfaceHolder);

			final Camera.Parameters cameraParams = camera.getParameters();
			// Fills the rotation field; openCamera uses the field, not the return value.
			calculateRotation(Camera.CameraInfo.CAMERA_FACING_BACK);		
			camera.setDisplayOrientation(rotation);
			showFlashButton(cameraParams);
			// When the device reports a flash and more than one supported flash mode, flash starts
			// in auto, matching the initial flashmode value of 0.
			boolean autoFocus = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) &&
				     cameraParams.getFlashMode() != null &&
				     cameraParams.getSupportedFlashModes() != null &&
				     cameraParams.getSupportedFlashModes().size() > 1);
			if (autoFocus) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			//supported focus modes
			List<String> focusModes = cameraParams.getSupportedFocusModes();
			Log.v("focusModes", "focusModes="+focusModes);
			// Continuous picture focus is used only when listed; otherwise the camera's default
			// focus mode stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
				
			List<Camera.Size> pictureSizes=cameraParams.getSupportedPictureSizes();
			// Null only when the supported size list is empty, in which case the default picture
			// size is kept.
			Camera.Size pictureSize=calculateSize(pictureSizes);
			if(pictureSize!=null)
				cameraParams.setPictureSize(pictureSize.width,pictureSize.height);
			camera.setParameters(cameraParams);
		}
		// The preview is started outside the lock; _isPreviewActive tells closeCamera to stop it
		// first.
		_isPreviewActive = true;
		_camera.startPreview();
		result = true;
		return result;
		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}
		return false;
		}
	
	/**
	 * Turns the display rotation into a camera display orientation and stores it in rotation. Back
	 * camera with sensor orientation 90: display ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and
	 * ROTATION_90 gives 0. Front camera with orientation 270 at ROTATION_0: 270, mirrored to (360
	 * - 270) % 360 = 90.
	 */
	private int calculateRotation(int journeycameraPosition) {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(journeycameraPosition, cameraInfo);
	rotation=getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
        case Surface.ROTATION_0: degrees = 0; break;
        case Surface.ROTATION_90: degrees = 90; break;
        case Surface.ROTATION_180: degrees = 180; break;
        case Surface.ROTATION_270: degrees = 270; break;
    }

    // The front-camera branch adds the angles and then mirrors, because the front preview is
    // flipped horizontally.
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation + degrees) % 360;
            rotation = (360 - rotation) % 360;  // compensate the mirror
    } else {  // back-facing
         rotation = (cameraInfo.orientation - degrees + 360) % 360;
    }
    return rotation;
}
	/**
	 * Sorts the list in place by pixel area and returns the first size whose longer side is over
	 * 600, or the largest size if none is. For 320x240, 640x480 and 1280x720 it picks 640x480,
	 * since 640 > 600. An empty list returns null.
	 */
	private Camera.Size calculateSize(List<Camera.Size> list) {
	        final List<Camera.Size> sizes = list;
	        Camera.Size mSize=null;
	        // Sort the list in ascending order
	        Collections.sort(sizes, new Comparator<Camera.Size>() {

					@Override
					public int compare(final Camera.Size a, final Camera.Size b) {
	                // Compares by width times height, so sizes with equal area keep no set order
	                // between them.
	                return a.width * a.height - b.width * b.height;
	            }
	        });

	      for (Camera.Size currentSize : sizes) {
	        Log.d("", "Available resolution: " + currentSize.width + " " + currentSize.height);
	      }
	      // Choose the smallest size whose longer side exceeds 600, otherwise the largest one
	      for (Camera.Size currentSize: sizes) {
	        int size = currentSize.width > currentSize.height ? currentSize.width : currentSize.height;
	        // mSize tracks the last size visited, so when no size passes the test the largest one
	        // is returned.
	        mSize=currentSize;
	        if (size > 600) {
	          try {
	            Log.d("", "set resolution: " + currentSize.width + " " + currentSize.height);
	            return currentSize;
	          } catch (Exception e) {
	            Log.v("", "***Unable to set screen resolution:***");
	          }
	        }
	      }
	      return mSize;
	}

	/**
	 * Uses the same flash test as openCamera; INVISIBLE keeps the button's layout space, unlike
	 * the GONE set in onCreate when the device lacks a flash.
	 */
	private void showFlashButton(Camera.Parameters params) {
		boolean showFlash = (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)
				&& params.getFlashMode() != null
				&& params.getSupportedFlashModes() != null && params
				.getSupportedFlashModes().size() > 1);
		flashCameraButton.setVisibility(showFlash ? View.VISIBLE
				: View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Stops the preview if it is running before releasing, then clears _camera so a later
	 * openCamera can succeed; does nothing when no camera is held.
	 */
	private void closeCamera() {
		synchronized (_slock) {
			if (_camera == null) {
				return;
			}
			if (_isPreviewActive) {
				_isPreviewActive = false;
				_camera.stopPreview();
			}
			_camera.release();
			_camera = null;
		}
	}
	/**
	 * The surface callback is removed only when no surface exists, because resumeCamera adds it
	 * again in that case.
	 */
	private void pauseCamera() {
		closeCamera();
		if (!_hasSurface) {
			SurfaceHolder surfaceHolder = _surfaceView.getHolder();
			surfaceHolder.removeCallback(_surfaceHandler);
		}

	}
	
	/**
	 * surfaceCreated opens the camera for the first surface only; surfaceDestroyed clears the flag
	 * so the next surface opens it again.
	 */
	private class SurfaceHandlerCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			_hasSurface = false; 
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			if (!_hasSurface) {
				_hasSurface = true;
				try {
					if (!openCamera(surfaceHolder)) {
						alertCameraDialog();
					}
				} catch (IOException ioe) {
					Log.e("Cam", ioe.toString());
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j,
				int k) {
		}
	}
	/**
	 * Back goes back, capture takes one picture, and flash cycles the flash mode.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.backButton:
			onBackPressed();
			break;
			case R.id.captureImage:
			// The flag is set before the asynchronous capture so repeated taps cannot start a
			// second picture.
			if(!imageCaptured && _camera != null){
				imageCaptured=true;
				takeImage();
			}
			break;
		case R.id.flash:
			flashOnButton();
			break;
		}
	}

	/**
	 * Captures a JPEG and, in the callback, decodes it, rotates it by rotation, stores it, and
	 * leaves the screen. Failures are printed and also leave the screen.
	 */
	private void takeImage() {
		_camera.takePicture(null,null, 
				new Camera.PictureCallback() {
					private File imageFile;

					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						try {
							Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);
							Matrix matrix = new Matrix();
							Log.i("", "Final Decided  onPictureTaken rotation: "+rotation);
							matrix.postRotate(rotation);
							// A new bitmap is built through the matrix so the stored image is
							// upright in the same way as the preview.
							Bitmap rotatedBitmap = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, false);
							File mediaStorageDir = new File("/data/data/com.garsatec.surecheck/SureCheckImages");
							boolean success = true;
							if (!mediaStorageDir.exists()) {
								success = mediaStorageDir.mkdirs();
							}
							if (success) {
								// Capture time as 12-hour text with an AM/PM marker in US format,
								// stored as text on the record.
								SimpleDateFormat sdfr = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
								String formattedDate = sdfr.format(new Date());
								// A random UUID serves as both the private image id and the file
								// name, so files do not overwrite one another.
								String privImageID=UUID.randomUUID().toString();
								String fileName=privImageID+".jpg";
								imageFile = new File(mediaStorageDir.getAbsolutePath()
									+ File.separator + fileName);	
								imageFile.createNewFile();	
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// The database record holds PNG-encoded bytes, while the file
								// written below holds a separate JPEG encoding at quality 100.
								rotatedBitmap.compress(Bitmap.CompressFormat.PNG, Global.jpgQualityFactor, bos); 
								byte[] objectsBitMap = bos.toByteArray();
								ObservationImageInfo finalObservationImageInfo = new ObservationImageInfo();	
								finalObservationImageInfo.setImageCapturedTime(formattedDate.toString());						
								finalObservationImageInfo.setImagedBytes(objectsBitMap);
								finalObservationImageInfo.setIsUploaded("No");
								finalObservationImageInfo.setObservationID(0);
								finalObservationImageInfo.setPrivImageID(privImageID+"");	
								finalObservationImageInfo.setImageTitle(fileName);
								finalObservationImageInfo.setCheckItemInstID(Global.checkItemInstanceID);
								// The server id is read for the current check item instance from
								// Global.
								finalObservationImageInfo.setCheckItemInstServerID(CheckItemInstancesTable.getServerInstanceIDWhere(Global.checkItemInstanceID).toString());
								ObservationImagesTable.insertRecordInObservationImagesTable(finalObservationImageInfo);
								// Listeners are told once the database row exists, before the JPEG
								// file is written.
								Intent i = new Intent();
			        			i.setAction("OBSERVATION_IMAGE_UPDATED");
			        			sendBroadcast(i);
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
								FileOutputStream fo = new FileOutputStream(imageFile);
								fo.write(bytes.toByteArray());
								fo.close();
								// Registers the written file in the media store with the current
								// time and JPEG type.
								ContentValues image = new ContentValues();
								image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
								image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
								image.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
								ContentResolver cr = getContentResolver();
								cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
								// After a successful save the activity returns to the previous
								// screen.
								onBackPressed();
							
						} else {
							// Reached only when the storage directory could not be created; the
							// activity stays open and imageCaptured is still set.
							Toast.makeText(getBaseContext(), "Image Not saved",Toast.LENGTH_SHORT).show();
						}
				}  catch (Exception e) {
					e.printStackTrace();
					onBackPressed();
				}
				}
				});
	}
	/**
	 * Cycles auto to on to off to auto, applying the new mode to the camera and a matching icon;
	 * nothing happens when no camera is open.
	 */
	private void flashOnButton() {
		if (_camera != null) {
			Camera.Parameters parameters = _camera.getParameters();
			switch(flashmode) {
			case flashmodeAuto:
				flashCameraButton.setBackgroundResource(R.drawable.flash_mode_on);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				flashmode=flashmodeOn;
				_camera.setParameters(parameters);
				break;
			case flashmodeOn:
				flashCameraButton.setBackgroundResource(R.drawable.flash_mode_off);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashmode=flashmodeOff;
				_camera.setParameters(parameters);
				break;
			case flashmodeOff:
				flashCameraButton.setBackgroundResource(R.drawable.flash_mode_auto);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				flashmode=flashmodeAuto;
				_camera.setParameters(parameters);
				break;
			}
		}
	}
	/**
	 * Opens the camera directly when the surface survived the pause, otherwise registers the
	 * callback and lets surfaceCreated open it.
	 */
	private void resumeCamera() {
		SurfaceHolder surfaceHolder = _surfaceView.getHolder();
		if (this._hasSurface) {
			// The activity was paused but not stopped, so the surface still exists.
			// Therefore surfaceCreated() won't be called, so init the camera here.
			try {
				if (!openCamera(surfaceHolder)) {
					alertCameraDialog();
				}
			} catch (IOException ioe) {
				Log.e("Cam", ioe.toString());
			}

		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(_surfaceHandler);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	/**
	 * Shows a modal error with texts from the current language object and leaves the screen when
	 * dismissed; if a text key is missing, the exception is printed and no dialog is shown.
	 */
	private void alertCameraDialog() {
		try {
			AlertDialog.Builder build = createAlert(this, Global.currentLanguageOBJ.getString("LB_CAMERA_INFO") ,Global.currentLanguageOBJ.getString("LB_ERROR_TO_OPEN_CAMERA"));
			build.setNegativeButton(Global.currentLanguageOBJ.getString("LB_OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
					onBackPressed();
				}
			});
			build.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a themed dialog with the launcher icon, falling back to the language object's
	 * information label when the title is null.
	 */
	private AlertDialog.Builder createAlert(Context context, String title,
			String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(context,android.R.style.Theme_Holo_Light_Dialog));
		try {
			alertDialog.setIcon(R.drawable.ic_launcher);
			if (title != null) {
				alertDialog.setTitle(title);
			} else {
				alertDialog.setTitle(Global.currentLanguageOBJ.getString("LB_INFORMATION"));
			}
			alertDialog.setMessage(message);
			// Not cancelable, so the dialog can only be closed through its button.
			alertDialog.setCancelable(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alertDialog;
	}
}
