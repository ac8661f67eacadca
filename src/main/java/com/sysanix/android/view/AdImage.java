/*
 * Shows a horizontal carousel of three screen-wide ad images, with a row of dot indicators, and
 * opens an ad's target when it is tapped. init builds the strip of images and dots. setAction1 to
 * setAction3 each load one image and attach a touch listener that turns a horizontal drag into
 * message 2 or 3 and a motionless tap into navigation. handler moves currentCount and updates the
 * dots, then starts a changeTask thread that feeds ten margin values to marginHandler, which
 * shifts the strip by its left margin. isChange is shared between handler and that thread and
 * drops further slides until the current one ends.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.utils.HersAgent;
import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.Browser;
import com.sysanix.android.PostsDetail;
import com.sysanix.android.R;
import com.sysanix.android.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * 广告view
 */

public class AdImage extends LinearLayout {
	/**
	 * Horizontal strip holding the three images; sliding changes the strip's left margin, never
	 * the children.
	 */
	LinearLayout detail_images;
	ImageView view1, view2, view3;
	/**
	 * True from the moment handler starts a slide until the changeTask thread finishes its last
	 * step; while it is set, messages 0, 2 and 3 are ignored.
	 */
	private boolean isChange = false;
	/**
	 * Number of slides, counted up to 3 in init; it bounds the swipe messages and the auto-advance
	 * wrap.
	 */
	private int imageCount = 0;
	private LinearLayout detailImageDian;
	private List<ImageView> dianList = new ArrayList<ImageView>();
	/**
	 * 1-based index of the slide in view; dot currentCount - 1 is the highlighted one.
	 */
	private int currentCount = 1;
	/**
	 * Target left margin of the strip, kept at -(currentCount - 1) * width; e.g. with width 1080
	 * on slide 3 it is -2160.
	 */
	private int currentMargin = 0;
	/**
	 * Raw screen X at ACTION_DOWN and at the latest move or release, shared by all three touch
	 * listeners; equal values mean a tap.
	 */
	private float startX = 0;
	private float endX = 0;
	/**
	 * Screen width in pixels, which is both the width of each image and the distance of one slide.
	 */
	private int width;
	private List<ImageView> detailImageList = new ArrayList<ImageView>();
	int adHeight = 100;

	/**
	 * Runs on the looper of the thread that builds the view. Message 3 moves to the next slide and
	 * 2 to the previous one without wrapping, while 0 advances and wraps from the last slide to
	 * the first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				if (!isChange) {
					// No wrap here: on the last slide a leftward swipe is dropped.
					if (currentCount + 1 <= imageCount) {
						isChange = true;
						currentCount = currentCount + 1;
						for (int i = 0; i < dianList.size(); i++) {
							if (i == (currentCount - 1)) {
								dianList.get(i).setImageResource(R.drawable.detail_image_dian_01);
							} else {
								dianList.get(i).setImageResource(R.drawable.detail_image_dian_02);
							}
						}
						// The thread is given the old margin as its start, so currentMargin is
						// updated only after both ends are passed.
						new changeTask(currentMargin, currentMargin - width).start();
						currentMargin = currentMargin - width;
					}
				}
			} else if (msg.what == 2) {
				if (!isChange) {
					if ((currentCount - 1) >= 1) {
						isChange = true;
						currentCount = currentCount - 1;
						for (int i = 0; i < dianList.size(); i++) {
							if (i == (currentCount - 1)) {
								dianList.get(i).setImageResource(R.drawable.detail_image_dian_01);
							} else {
								dianList.get(i).setImageResource(R.drawable.detail_image_dian_02);
							}
						}
						new changeTask(currentMargin, currentMargin + width).start();
						currentMargin = currentMargin + width;
					}
				}
			} else if (msg.what == 0) {
				if (!isChange) {
					isChange = true;
					currentCount = currentCount + 1;
					// Wrap: after slide 3 comes slide 1, so with width 1080 the strip slides from
					// -2160 back to 0 in steps of 216.
					if (currentCount > imageCount) {
						currentCount = 1;
					}
					for (int i = 0; i < dianList.size(); i++) {
						if (i == (currentCount - 1)) {
							dianList.get(i).setImageResource(R.drawable.detail_image_dian_01);
						} else {
							dianList.get(i).setImageResource(R.drawable.detail_image_dian_02);
						}
					}
					// The target is computed from the index rather than by adding width, so the
					// wrap lands exactly at margin 0.
					new changeTask(currentMargin, 0 - (currentCount - 1) * width).start();
					currentMargin = 0 - (currentCount - 1) * width;
				}
			} else if (msg.what == 4) {
				if ((currentCount - 1) >= 0 && (currentCount - 1) <= detailImageList.size()) {
				}
			}
		}
	};

	/**
	 * Slides the image strip from startMargin to endMargin in 10 steps, 50 ms apart, so one slide
	 * takes about half a second. Each step posts the new left margin to marginHandler as the message's
	 * what value.
	 */
	private class changeTask extends Thread {
		private int startMargin;
		private int endMargin;

		private changeTask(int startMargin, int endMargin) {
			this.startMargin = startMargin;
			this.endMargin = endMargin;
		}

		public void run() {
			// Integer division can leave a remainder: 0 to -1081 gives steps of -108, reaching
			// -972 at step 9. The last step sends endMargin itself, so the strip always ends
			// exactly in place.
			int step = (endMargin - startMargin) / 10;
			for (int i = 1; i <= 10; i++) {
				if (i == 10) {
					// The margin travels as Message.what, an int that may be negative.
					marginHandler.sendEmptyMessage(endMargin);
				} else {
					marginHandler.sendEmptyMessage((startMargin + step * i));
				}
				try {
					Thread.sleep(50);
				} catch (Exception err) {
				}
			}
			// Cleared only after the last 50 ms sleep, so handler refuses new slides for about
			// half a second per slide.
			isChange = false;
		}
	}

	/**
	 * Applies each margin from changeTask on this handler's looper thread, so the worker thread
	 * never touches the view. It builds a new RelativeLayout.LayoutParams of the same size as in
	 * init each time.
	 */
	private Handler marginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, UnitUtil.dpToPx(getContext(), adHeight));
			lp.leftMargin = msg.what;
			detail_images.setLayoutParams(lp);
		}
	};

	/**
	 * Programmatic constructor. init must run before setAction1 to setAction3, which index into
	 * detailImageList.
	 */
	public AdImage(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_foretype_today2, null);
		detail_images = (LinearLayout) view.findViewById(R.id.detail_images);
		detailImageDian = (LinearLayout) view.findViewById(R.id.detail_image_dian);
		width = UnitUtil.getScreenWidth(getContext());
		int adwidth = UnitUtil.getScreenWidth(getContext()) / 2;
		// Height is 100:320 of half the screen width, used as dp; e.g. 1080 px gives 540 * 100 /
		// 320 = 168 after integer division.
		adHeight = adwidth * 100 / 320;
		Log.e("adHeight", adHeight + "--");

		// Screens up to 640 px wide get a fixed 110 dp instead of the computed value, which would
		// be 100 for 640.
		if (width <= 640) {
			adHeight = 110;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, UnitUtil.dpToPx(getContext(), adHeight));
		lp.leftMargin = 0;
		detail_images.setLayoutParams(lp);

		detailImageList = new ArrayList<ImageView>();
		// Builds exactly three slides and three dots. Only the first dot starts highlighted,
		// because imageCount is 0 only on the first pass.
		for (int i = 0; i < 3; i++) {
			ImageView image = new ImageView(getContext());
			// Placeholder that stays until setAction loads a bitmap; a null bitmap leaves it in
			// place.
			image.setImageResource(R.drawable.action_default);
			LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(
					UnitUtil.getScreenWidth(getContext()), UnitUtil.dpToPx(getContext(), adHeight));
			image.setLayoutParams(imagelp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			detailImageList.add(image);
			detail_images.addView(image);

			ImageView dian = new ImageView(getContext());
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					UnitUtil.dpToPx(getContext(), 13), UnitUtil.dpToPx(getContext(), 13));
			lps.rightMargin = UnitUtil.dpToPx(getContext(), 3);
			dian.setLayoutParams(lps);
			dian.setScaleType(ImageView.ScaleType.FIT_XY);
			if (imageCount == 0) {
				dian.setImageResource(R.drawable.action_dian01);
			} else {
				dian.setImageResource(R.drawable.action_dian02);
			}
			detailImageDian.addView(dian);
			dianList.add(dian);
			imageCount++;
		}

		this.addView(view);
	}

	/**
	 * While the view is on screen, every 4 s it posts an auto-advance, which is dropped while a
	 * slide is still running.
	 */
	private Runnable autoAdvance = new Runnable() {
		// Message 0 is the wrapping advance. The runnable reposts itself, so the single post in
		// onAttachedToWindow keeps the loop running.
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 4000);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(autoAdvance, 4000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending repost so the loop stops once the view leaves the window.
		handler.removeCallbacks(autoAdvance);
		super.onDetachedFromWindow();
	}

	/**
	 * Binds the first slide to post: it starts an asynchronous image load, keyed by a fresh random
	 * UUID string, and attaches the swipe-and-tap listener. A null post throws inside the try, so
	 * the error is printed and no listener is attached.
	 */
	public void setAction1(final AdEntity post) {

		view1 = detailImageList.get(0);
		try {
			ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

				@Override
				public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
					if (bitmap != null) {
						view1.setImageBitmap(bitmap);
					}
				}

			}, post.getPic(), UUID.randomUUID().toString());
			// Returning true consumes the whole gesture. A move by any non-zero distance requests
			// a slide, and a release at the exact X of the press counts as a tap.
			view1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView imgView = (ImageView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = event.getRawX();
						// Dims the image to alpha 100 of 255 while pressed, as touch feedback.
						imgView.setAlpha(100);
						imgView.invalidate();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						endX = event.getRawX();
						imgView.setAlpha(255);
						imgView.invalidate();
						// The check is exact equality, so a drag of even one pixel does not open
						// the ad.
						if ((endX - startX) == 0) {
							// 事件统计
							HersAgent.onEvent(getContext(), "2", "new_aituan_adverts");
							handler.sendEmptyMessage(4);
							// A non-empty gid opens PostsDetail and takes precedence over url. If
							// neither is set, only the event is logged.
							if (post.getGid() != null && !post.getGid().equals("")) {
								Intent intent = new Intent(getContext(), PostsDetail.class);
								intent.putExtra("param_name_gid", post.getGid());
								getContext().startActivity(intent);
							} else if (post.getUrl() != null && !post.getUrl().equals("")) {
								Intent intent = new Intent(getContext(), Browser.class);
								intent.putExtra("param_name_url", post.getUrl());
								intent.putExtra("param_name_title", post.getTitle());
								getContext().startActivity(intent);
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						endX = event.getRawX();
						imgView.setAlpha(255);
						imgView.invalidate();
						// A finger moving right means the previous slide (2), and moving left
						// means the next (3). Moves repeated during a running slide are dropped by
						// isChange, but a drag lasting past the half-second slide triggers another
						// one.
						if ((endX - startX) != 0) {
							if ((endX - startX) > 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(4);
						}
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setAction1, for the second slide.
	 */
	public void setAction2(final AdEntity post) {

		view2 = detailImageList.get(1);
		try {
			ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

				@Override
				public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
					if (bitmap != null) {
						view2.setImageBitmap(bitmap);
					}
				}

			}, post.getPic(), UUID.randomUUID().toString());
			view2.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView imgView = (ImageView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = event.getRawX();
						imgView.setAlpha(100);
						imgView.invalidate();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						endX = event.getRawX();
						imgView.setAlpha(255);
						imgView.invalidate();
						if ((endX - startX) == 0) {
							// 事件统计
							HersAgent.onEvent(getContext(), "2", "new_aituan_adverts");
							handler.sendEmptyMessage(4);
							if (post.getGid() != null && !post.getGid().equals("")) {
								Intent intent = new Intent(getContext(), PostsDetail.class);
								intent.putExtra("param_name_gid", post.getGid());
								getContext().startActivity(intent);
							} else if (post.getUrl() != null && !post.getUrl().equals("")) {
								Intent intent = new Intent(getContext(), Browser.class);
								intent.putExtra("param_name_url", post.getUrl());
								intent.putExtra("param_name_title", post.getTitle());
								getContext().startActivity(intent);
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						imgView.setAlpha(255);
						imgView.invalidate();
						endX = event.getRawX();
						if ((endX - startX) != 0) {
							if ((endX - startX) > 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(4);
						}
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setAction1, for the third slide, except that message 4 is sent before the event is
	 * logged.
	 */
	public void setAction3(final AdEntity post) {

		view3 = detailImageList.get(2);
		try {
			ImageAsyncTask.getInstance().execute(new ImageAsyncTaskCallback() {

				@Override
				public void imageAsyncTaskFinish(String url, Bitmap bitmap) {
					if (bitmap != null) {
						view3.setImageBitmap(bitmap);
					}
				}

			}, post.getPic(), UUID.randomUUID().toString());
			view3.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView imgView = (ImageView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = event.getRawX();
						imgView.setAlpha(100);
						imgView.invalidate();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						endX = event.getRawX();
						imgView.setAlpha(255);
						imgView.invalidate();
						if ((endX - startX) == 0) {
							handler.sendEmptyMessage(4);
							// 事件统计
							HersAgent.onEvent(getContext(), "2", "new_aituan_adverts");
							if (post.getGid() != null && !post.getGid().equals("")) {
								Intent intent = new Intent(getContext(), PostsDetail.class);
								intent.putExtra("param_name_gid", post.getGid());
								getContext().startActivity(intent);
							} else if (post.getUrl() != null && !post.getUrl().equals("")) {
								Intent intent = new Intent(getContext(), Browser.class);
								intent.putExtra("param_name_url", post.getUrl());
								intent.putExtra("param_name_title", post.getTitle());
								getContext().startActivity(intent);
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						imgView.setAlpha(255);
						imgView.invalidate();
						endX = event.getRawX();
						if ((endX - startX) != 0) {
							if ((endX - startX) > 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(4);
						}
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor used when inflating from XML; it builds the same three slides.
	 */
	public AdImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
}
