package com.garsatec.surecheck;

import static com.garsatec.surecheck.ObservationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.garsatec.surecheck.pictureTab.ObservationImageFullSilderViewActivity;
import com.garsatec.surecheck.pictureTab.ObservationImageTabCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** J27: pictures taken through the camera screen, shown in the grid and full screen, deleted one and all. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureTest.PhoneCamera.class)
public class PictureTest extends ServerTest {

	/** The phone's back camera: a picture taken is a small green JPEG. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * Replaces the real shot. Only the jpeg callback is called, at once, with the compressed
		 * bytes and a null camera; the shutter and raw callbacks are ignored.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A 64x48 ARGB bitmap filled with one colour, compressed at quality 90, gives a small
			// but valid JPEG.
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.GREEN);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			jpeg.onPictureTaken(bytes.toByteArray(), null);
		}

		/** The phone has one camera, on its back, its sensor turned 90 degrees. */
		static void backCamera() {
			// Registered at index 0, so the app's camera lookup finds a single back-facing camera.
			Camera.CameraInfo back = new Camera.CameraInfo();
			back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			back.orientation = 90;
			ShadowCamera.addCameraInfo(0, back);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts with that camera registered.
		PhoneCamera.backCamera();
	}

	@Test
	public void picturesTakenShownAndDeleted() {
		Phone phone = openCheck(server, "Kitchen", "Cooler and Hot Holding Log", "Walk-in cooler temperature");
		// Switches to the tab at index 3, the one holding the picture grid used below.
		tab(phone, 3);
		takePicture(phone);
		takePicture(phone);
		assertEquals(3, grid(phone).getCount()); // two pictures and the add tile
		// rows returns text such as "n=2 \n"; stripping every non-digit leaves just the count,
		// "2".
		assertEquals("2", rows("select count(*) n from Observation_Images_Table").replaceAll("\\D", ""));

		// The add tile sits last, so position 1 is the second picture taken.
		grid(phone).performItemClick(null, 1, 0);
		settle(phone);
		assertEquals(ObservationImageFullSilderViewActivity.class, phone.current().getClass());
		ViewPager pager = phone.view("pager");
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens on the tapped picture, index 1.
		assertEquals(1, pager.getCurrentItem());
		click(phone, "trashButton");
		confirm(phone);
		assertEquals(1, pager.getAdapter().getCount());
		back(phone);

		assertEquals(ObservationActivity.class, phone.current().getClass());
		// One picture is left, plus the add tile.
		assertEquals(2, grid(phone).getCount());
		// This button deletes every picture: after the confirmation only the add tile remains and
		// the table is empty.
		click(phone, "trashLayout");
		confirm(phone);
		assertEquals(1, grid(phone).getCount());
		assertEquals("0", rows("select count(*) n from Observation_Images_Table").replaceAll("\\D", ""));
	}

	static GridView grid(Phone phone) {
		return phone.view("gridView");
	}

	/** Taps the add tile, lets the camera's surface come up and presses the shutter. */
	static void takePicture(Phone phone) {
		GridView grid = grid(phone);
		// The add tile is always the last position in the grid.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		settle(phone);
		assertEquals(ObservationImageTabCameraActivity.class, phone.current().getClass());
		SurfaceView surface = phone.view("surfaceView");
		SurfaceHolder holder = surface.getHolder();
		// Robolectric never creates a real surface. Calling surfaceCreated on every registered
		// callback lets the camera screen start its preview before the shutter is pressed.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The shutter reaches PhoneCamera.takePicture, which delivers the JPEG straight away.
		click(phone, "captureImage");
	}

	/** The positive button of the confirmation dialog. */
	static void confirm(Phone phone) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The phone is settled so that the deletion has taken effect before the caller asserts.
		settle(phone);
	}
}
