/*
 * Transparent drawing surface for a handwritten signature. Touches build a Path. During a move the
 * surface is repainted with the offscreen bitmap of finished strokes and then the stroke in
 * progress. On lift the stroke is drawn into that bitmap and the path is cleared, so the bitmap is
 * the only lasting record. saveImage writes the bitmap as a JPEG named after parentId, then sends
 * message 10 to the handler given to the two-argument constructor.
 */
package com.android.xks.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.xks.util.BitmapUtil;
import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.DeviceUtils;
import com.android.xks.util.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Description 实现自定义view，写签名界面
 */
public class SignView extends SurfaceView {
	private SurfaceHolder holder = null;
	private Canvas canvas = null;
	/**
	 * Draws into bitmap; holds every finished stroke.
	 */
	private Canvas bitmapCanvas = null;
	private Paint paint = null;
	private Path path = null;
	private float lastX;
	private float lastY;
	private Bitmap bitmap = null;
	private Context context = null;
	/**
	 * Set only by the two-argument constructor; the XML constructor leaves it null.
	 */
	private Handler handler = null;

	public SignView(Context context, Handler handler) {
		super(context);
		init(context);
		this.handler = handler;
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化数据
	 */
	private void init(Context mContext) {
		this.context = mContext;
		holder = this.getHolder();
		// Puts the surface above the window and gives it a transparent format, so the window shows
		// through wherever nothing has been drawn.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
		// The bitmap is screen-sized whatever the view's own size. At 4 bytes per ARGB_8888 pixel,
		// a 1080 by 1920 screen takes about 8.3 MB.
		int width = DeviceUtils.getScreenWidth(mContext);
		int height = DeviceUtils.getScreenHeight(mContext);
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setStrokeWidth(20F);// 设置画笔的宽度
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);// 画笔颜色为灰色
		// 路径
		path = new Path();
		// 建立画布及画布样式
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
	}

	/**
	 * 保存图片
	 */
	public final void saveImage(final String parentId) {
		try {
			FileUtils.createDirectory(CacheUtils.getPictureDir(context)); // 创建目录
			// The file name is joined straight onto the directory string, with no separator added
			// here.
			String remoteName = CacheUtils.getPictureDir(context) + parentId + ".jpg";
			File imageFile = new File(remoteName);
			// 文件流
			FileOutputStream fos = new FileOutputStream(imageFile);
			// JPEG has no alpha channel, so transparent pixels are made white before compressing
			// at quality 100.
			Bitmap newBitmap = BitmapUtil.replaceTransparentWithWhite(bitmap);
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // 输出

			fos.flush();
			fos.close();
			// 发送消息
			Message message = new Message();
			// 10 tells the receiving handler that the file is written; it is sent only after the
			// stream is closed.
			message.what = 10;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点下时，记录下相应的坐标点
			lastX = eventX;
			lastY = eventY;
			path.moveTo(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			// 利用quadTo方法画出一条平滑曲线
			path.quadTo(lastX, lastY, eventX, eventY);
			lastX = eventX;
			lastY = eventY;
			try {
				// 锁定surfaceView，得到canvas对象
				if (holder != null) {
					canvas = holder.lockCanvas();
					if (canvas != null) {
						// 把bitmap（背景）先绘上，才能达到透明刷新的作用
						canvas.drawBitmap(bitmap, 0, 0, null);
						canvas.drawPath(path, paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted back only if it was locked, even when drawing threw.
				if (canvas != null) {
					// 提交
					holder.unlockCanvasAndPost(canvas);
				}
			}
			break;
		// Lifting the finger does not repaint the surface; it already shows the stroke from the
		// last move.
		case MotionEvent.ACTION_UP:
			// 将路径画于虚拟的canvas上面
			bitmapCanvas.drawPath(path, paint);
			// 再把路径重置
			path.reset();
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the move and up events of
		// the gesture coming to this view.
		return true;
	}
}
