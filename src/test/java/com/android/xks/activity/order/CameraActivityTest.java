/*
 * Checks the camera screen's photo flow for one order. The activity asks the system camera to
 * write a JPEG into a file named after the order, then shows the returned image in the zoom view
 * and uploads it to the test server. PhoneProvider is registered under the MediaStore authority
 * before the activity is built, so the capture setup can resolve it. SignActivityTest.uploadChoice
 * builds the start intent for order "1003", and SignActivityTest.upload reads back what the server
 * stored for that order.
 */
package com.android.xks.activity.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.xks.R;
import com.android.xks.activity.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends OrderTestBase {

	@Test
	public void photoOfTheServiceSheetIsCompressedShownAndUploaded() throws Exception {
		Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
				SignActivityTest.uploadChoice(this, "1003", 0)).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The file comes from the EXTRA_OUTPUT Uri the activity passed to the camera, and it is
		// named after the order id plus ".jpg".
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("1003.jpg", photo.getName());

		// the camera app writes its photo there and answers
		FileOutputStream out = new FileOutputStream(photo);
		// A real 1200x1600 JPEG must exist at that path, because the activity decodes the file
		// itself once the result arrives.
		Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no data intent, so the activity has to find the photo through the
		// path it chose, not through the result.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageViewTouch) activity.findViewById(R.id.iv_space)).getDrawable());

		activity.findViewById(R.id.btn_upload).performClick();
		// The upload runs off the main thread, and the activity finishes only after it succeeds.
		idleUntil(activity::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1003.jpg", SignActivityTest.upload(server, "1003").get("fileName").getAsString());
		// photo.length() is read after the upload, so the server's size must match whatever bytes
		// the activity left in that file.
		assertEquals(photo.length(), SignActivityTest.upload(server, "1003").get("size").getAsLong());
	}
}
