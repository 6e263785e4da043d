package com.android.xks.activity.order;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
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

	/** The phone's media store, which files a file:// capture target (it echoes the file). */
	public static final class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void photoOfTheServiceSheetIsCompressedShownAndUploaded() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
				SignActivityTest.uploadChoice(this, "1003", 0)).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("1003.jpg", photo.getName());

		// the camera app writes its photo there and answers
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageViewTouch) activity.findViewById(R.id.iv_space)).getDrawable());

		activity.findViewById(R.id.btn_upload).performClick();
		await(activity::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1003.jpg", SignActivityTest.upload(server, "1003").get("fileName").getAsString());
		assertEquals(photo.length(), SignActivityTest.upload(server, "1003").get("size").getAsLong());
	}
}
