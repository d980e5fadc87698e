/*
 * A ViewPager whose height is set to match its tallest child, and which can advance its slides on
 * a timer. startPaging registers a local broadcast receiver and starts a background schedule whose
 * task only sends this pager's broadcast. The receiver then moves to the next slide on the main
 * thread, wrapping back to the first slide. configurePaging must set a positive slide count before
 * startPaging will run. A touch move stops paging, lifting the finger restarts it, and detaching
 * from the window stops it.
 */
package com.evtetec.music.radiodisney.ui.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evtetec.music.radiodisney.DisneyApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BiggestChildViewPager extends ViewPager {
	private static final String TAG = BiggestChildViewPager.class.getSimpleName();
	/**
	 * Counts the pagers created so far, so each pager's action gets its own number; for example,
	 * the third pager uses the suffix 3.
	 */
	private static int pagerCount = 0;
	/**
	 * This pager's own tick: the task only sends a local broadcast, and this pager's receiver
	 * alone reacts to it on the main thread.
	 */
	private final Intent pagingIntent = new Intent("BiggestChildViewPager.pagingTaskAction." + (++pagerCount));
	private final PagingTask pagingTask = new PagingTask();

	private final PagingTouchListener touchListener = new PagingTouchListener();
	/**
	 * Null while paging is stopped. Each startPaging replaces it with a new single-thread
	 * scheduler.
	 */
	private ScheduledExecutorService executor = null;
	private long intervalMillis;
	/**
	 * Number of slides. Paging refuses to start unless this is positive, and the receiver wraps
	 * around after slideCount - 1.
	 */
	private int slideCount;
	private final BroadcastReceiver pagingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// handle paging broadcasts
			if (getCurrentItem() == slideCount - 1) {
				// Wraps around from the last slide: with 4 slides, item 3 goes back to item 0.
				setCurrentItem(0);
			} else {
				// Smooth-scrolls to the next slide.
				setCurrentItem(getCurrentItem() + 1, true);
			}
		}};

	public BiggestChildViewPager(final Context context) {
		super(context);
		setOnTouchListener(touchListener);
	}

	public BiggestChildViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(touchListener);
	}

	/**
	 * Only stores settings and does not start paging. For example, 3 seconds becomes 3000 ms, and
	 * 0 or a negative value falls back to 5000 ms.
	 */
	public void configurePaging(final int slideCount, final long intervalSeconds) {
		this.slideCount = slideCount;
		// 0 duration shouldn't be used
		intervalMillis = (intervalSeconds > 0 ? intervalSeconds * 1000L : 5000L);
	}

	public void startPaging() {
		if (0 < slideCount) {
			// drop an earlier schedule so paging never runs twice
			stopPaging();
			// observe paging broadcasts
			LocalBroadcastManager.getInstance(DisneyApplication.getContext()).registerReceiver(pagingReceiver, new IntentFilter(pagingIntent.getAction()));
			executor = Executors.newSingleThreadScheduledExecutor();
			// The first tick comes after a fixed 10000 ms delay, then one every intervalMillis.
			// With 5 seconds, ticks arrive at 10 s, 15 s, 20 s and so on.
			executor.scheduleAtFixedRate(pagingTask, 10000, intervalMillis, TimeUnit.MILLISECONDS);
		} else {
			Log.w(TAG, "Could not start paging. Non-positive slide count.");
		}
	}

	public void stopPaging() {
		LocalBroadcastManager.getInstance(DisneyApplication.getContext()).unregisterReceiver(pagingReceiver);
		if (null != executor) {
			// shutdownNow interrupts a running task, which PagingTask checks before it sends.
			executor.shutdownNow();
			executor = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer and receiver before detaching, so neither keeps moving a pager that is
		// gone.
		stopPaging();
		super.onDetachedFromWindow();
	}

	/**
	 * Measures each added child with an unspecified height and keeps the largest. The pager's
	 * height is then fixed exactly to that value, and with no children it is 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height) {
				height = h;
			}
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class PagingTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(final View view, final MotionEvent motionEvent) {
			// Keeps the parent from intercepting the gesture, so swipes reach the pager.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				// enable paging again after last user touch
				startPaging();
				break;
			case MotionEvent.ACTION_MOVE:
				// stop paging while user changes slides manually
				stopPaging();
				break;
			}
			// Returning false leaves the event to the ViewPager's normal touch handling.
			return false;
		}
	}

	private class PagingTask implements Runnable {
		@Override
		public void run() {
			// Skips the broadcast once shutdownNow has interrupted the scheduler thread.
			if (!Thread.interrupted()) {
				LocalBroadcastManager.getInstance(DisneyApplication.getContext()).sendBroadcast(pagingIntent);
			}
		}
	}
}
