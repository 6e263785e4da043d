/*
 * Opens the camera on create so the photo is saved to a per-order JPEG in the picture cache
 * directory. When the capture returns, it loads a downsampled copy, which also overwrites the file
 * with a compressed version, and shows it in a zoomable view. The upload button shows a
 * cancellable spinner and runs UploadTask, which posts the server response through the handler to
 * UploadResultRunnable. Cancelling the dialog cancels the task through DialogCancelListener.
 * imagePath and imageName are set in onCreate and read later by the upload.
 */
package com.android.xks.activity.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.android.xks.R;
import com.android.xks.activity.BaseActivity;
import com.android.xks.activity.camera.image.ImageCompressor;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.FileUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

/**
 * 相机拍摄功能
 */

public class CameraActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The request code of the camera capture started in onCreate and checked in onActivityResult.
	 */
	private final int requestCode = 1;
	private BitmapDrawable bitmapDrawable;
	private ImageViewTouch imageView;
	String orderId;
	String imagePath = null;
	String imageName = null;
	ProgressDialog uploadProgressDialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables that UploadTask
     * posts from its background thread run on the UI thread.
     */
    Handler handler=new Handler();
    /**
     * A task can be executed only once, so onClick replaces a finished one with a new instance
     * before each retry.
     */
    UploadTask uploadTask=new UploadTask(CameraActivity.this);
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == this.requestCode){
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
		    	// A bounds-only decode fills outWidth and outHeight without allocating pixels;
		    	// compressAndLoad needs these to pick the sample size.
		    	opt.inJustDecodeBounds = true;
		    	BitmapFactory.decodeFile(imagePath, opt);
				Bitmap bit=ImageCompressor.compressAndLoad(imagePath,  opt);    	
		    	bitmapDrawable = new BitmapDrawable(bit);
		        imageView.setImageBitmap(bitmapDrawable.getBitmap());
			} catch (Exception e) {
				
				// If no file exists at imagePath, or decoding fails in any other way, the activity
				// closes instead of showing an empty view.
				finish();
				
			}
	        
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_upload:
			uploadProgressDialog = new ProgressDialog(this);
				uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				uploadProgressDialog.setTitle("请稍等");
				uploadProgressDialog.setMessage("正在上传服务单...");
				uploadProgressDialog.setCancelable(true);
				// Cancelling the dialog (possible because it is cancelable) cancels whichever task
				// the uploadTask field holds at that moment.
				uploadProgressDialog.setOnCancelListener(new DialogCancelListener(this));
				uploadProgressDialog.show();
			
			try {
				
    			// 已执行完的任务不能再次执行，重试时新建
    			if (uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
    				uploadTask = new UploadTask(this);
    			}
    			//保证同时只执行1个
    			if (uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
    				uploadTask.execute("");
    			}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		}
	}

    @Override

    protected void onCreate(Bundle savedInstanceState) {
    	
		setContentView(R.layout.camera_layout);
	    super.onCreate(savedInstanceState);
	   
	    imageView = (ImageViewTouch) findViewById(R.id.iv_space);
	    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
	    Intent i = getIntent();
        orderId=i.getStringExtra("BUNDLE_ORDER_ID");
        findViewById(R.id.btn_upload).setOnClickListener(this);
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// The file name is derived from the order id, so each order keeps one photo file and a new
    	// capture replaces the old one. A missing extra makes the name "null.jpg".
    	imageName = orderId + ".jpg"; 
    	// The directory must exist before the camera writes into it.
    	FileUtils.createDirectory(CacheUtils.getPictureDir(this));
    	imagePath = CacheUtils.getPictureDir(this) + imageName;
    	// EXTRA_OUTPUT makes the camera save the full-size image to this file instead of returning
    	// only a thumbnail.
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.getPictureDir(this), imageName)));
    	startActivityForResult(intent, requestCode); 
	    
	}
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
	  if(keyCode==KeyEvent.KEYCODE_BACK){
		  // The guard makes repeated back presses skip an already released or never loaded bitmap.
		  if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
			  // The view is cleared before recycling, so it never holds a recycled bitmap.
			  imageView.setImageBitmap(null);
			  bitmapDrawable.getBitmap().recycle();
			  bitmapDrawable = null;
			  System.gc();
		  }
		  finish();
		  return true;
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    }
	 }
}
