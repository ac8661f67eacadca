/*
 * Shows one picture full width, then lets the user drag or pinch-zoom it and close it with a tap.
 * The URL array comes from an intent extra, and only its second element is downloaded, through
 * ImageAsyncTask. A progress dialog stays up until the download returns or there is nothing to
 * load. The loaded bitmap is scaled to the screen width with its aspect ratio kept. The touch
 * listener then moves and zooms it by changing the shared matrix, starting from a snapshot taken
 * when the gesture begins.
 */
package com.sysanix.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.utils.UnitUtil;

import java.util.UUID;

public class ImageShow extends BaseActivity {
	/**
	 * 图片URL
	 */
	public static final String PARAM_NAME_IMAGE = "param_name_image";
	/**
	 * 图片指针
	 */
	public static final String PARAM_NAME_IMAGE_INDEX = "param_name_image_index";

	private String[] urls;
	private ProgressDialog dialog;
	private ImageView image;
	/**
	 * Shared by the load callback and the touch listener; whichever runs first creates it.
	 */
	Matrix matrix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		urls = getIntent().getStringArrayExtra(PARAM_NAME_IMAGE);
		image = (ImageView) findViewById(R.id.image_single);
		dialog = new ProgressDialog(this);
		dialog.setTitle("请稍等");
		dialog.setMessage("");
		dialog.show();

		// Fewer than two URLs means nothing to show, so the dialog closes and no touch listener is
		// attached.
		if (urls != null && urls.length > 1) {
			if (urls[1] != null) {
				Log.e("----------urls[1]-", "--" + urls[1]);
				ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {
					@Override
					public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
						if (bitmap != null) {
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();

							int fw = UnitUtil.getScreenWidth(ImageShow.this);
							// The height follows the width ratio in integer math: a 400×300 bitmap
							// on a 720-wide screen gives fh 540, with sx and sy both 1.8.
							int fh = h * fw / w;
							float sx = (float)fw / w;
							float sy = (float)fh / h;

							matrix = new Matrix();
							// The matrix gets the same scale as the layout, so when the first
							// touch switches to MATRIX mode the picture keeps the size FIT_XY gave
							// it.
							matrix.postScale(sx, sy);

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fw, fh);
							image.setLayoutParams(params);
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							image.setImageBitmap(bitmap);
						}
						// Runs even for a null bitmap, so a failed load still closes the dialog.
						dialog.dismiss();
					}
				}, urls[1], UUID.randomUUID().toString());
			} else {
				dialog.dismiss();
			}
			// Attached even when urls[1] is null; touches then act on an identity matrix.
			image.setOnTouchListener(new MultiPointTouchListener());
		} else {
			dialog.dismiss();
		}
	}	

	@Override
	protected void onDestroy() {
		// Closes the dialog if the screen ends before the download returns.
		dialog.dismiss();
		super.onDestroy();
	}

	// 多点触摸监听器
	private class MultiPointTouchListener implements View.OnTouchListener {
		// 记录手势和位置的Matrix
		Matrix savedMatrix = new Matrix();
		// 操作模式
		int NONE = 0;
		/**
		 * Gesture state: DRAG starts from one finger down, ZOOM from a second finger at least 10
		 * apart, and NONE from any lift.
		 */
		int DRAG = 1;
		int ZOOM = 2;
		int mode = NONE;
		// 触碰位置缓存
		PointF start = new PointF();
		PointF mid = new PointF();
		/**
		 * Finger spacing when zoom began; the pinch ratio is measured against it.
		 */
		float oldDist = 1f;

		// 触碰两点间距离
		private float spacing(MotionEvent event) {
			// Reads pointers 0 and 1, so it is only called while two fingers are down.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		// 触碰两点中点
		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView)v;
			// The mask removes the pointer index, so secondary-finger events match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主要单点
			case MotionEvent.ACTION_DOWN: 
				image.setScaleType(ImageView.ScaleType.MATRIX);
				if (matrix == null)
					matrix = new Matrix();
				// Each gesture starts from a copy of the current matrix, so moves apply relative
				// to the start rather than adding up per event.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			// 非主要点按下
			case MotionEvent.ACTION_POINTER_DOWN: 
				oldDist = spacing(event);
				// Fingers closer than 10 are ignored; with a tiny spacing, small moves would give
				// large scale jumps.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
				// 离开
			case MotionEvent.ACTION_POINTER_UP: 
			case MotionEvent.ACTION_UP: 
				mode = NONE;
				// A lift at exactly the down point counts as a tap and closes the viewer. Because
				// getX() reads pointer 0, lifting a second finger while the first never moved also
				// closes it.
				if (event.getX() == start.x && event.getY() == start.y)
					finish();
				break;
			case MotionEvent.ACTION_MOVE:
				// 拖动模式，执行平移
				if (mode == DRAG) { 
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} 
				// 放大缩小模式，只处理大于10f的情况
				else if (mode == ZOOM) { 
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// The scale is the ratio to the starting spacing, applied about the
						// midpoint: 100 apart at the start and 150 now gives 1.5.
						float tScale = newDist / oldDist;
						matrix.postScale(tScale, tScale, mid.x, mid.y);
					}
				}
				break;
			}
			view.setImageMatrix(matrix);
			// Returning true keeps the move and up events coming for this gesture.
			return true;
		}
	}
}
