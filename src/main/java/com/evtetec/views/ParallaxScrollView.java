/*
 * Wraps scrollable content in a FrameLayout that moves a header image at a different rate from the
 * content. init builds an InnerScrollView whose vertical LinearLayout receives the children later
 * added through addView. It then places the image either in an inflated layer behind the scroll
 * view or, with parallax off, as the first row of that layout. While scrolling, the inner view's
 * scroll-offset and overscroll callbacks shift the image by rewriting its top padding. They use
 * parallaxOffset as the resting position and the shared overScrollEnabled flag to tell whether the
 * content sits at the top.
 */
package com.evtetec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtetec.framework.ParallaxInterface;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.Versions;
import com.evtetec.radiodisney_goo.R;

public class ParallaxScrollView extends FrameLayout implements ParallaxInterface {
	public static final String TAG = ParallaxScrollView.class.getName();
	
	private Context mContext;
    private LayoutInflater mInflater;
    private ScrollView scrollView;
    /**
     * Set by computeVerticalScrollOffset whenever the offset it reports is 0; overScrollBy uses it
     * to choose between moving the image and the plain overscroll cap.
     */
    boolean overScrollEnabled = false;
    ThreadedImageView parallaxImage;
    LinearLayout linearLayout;	
    View offsetView;
    /**
     * Stays false while init builds the hierarchy; afterwards the addView and removeView overrides
     * send children into linearLayout instead of the frame.
     */
    boolean inflateComplete = false;
    
    /**
     * Top overscroll limit; 0 until setParallaxImageOffset or setOverscrollOffset recomputes it.
     */
    int mMaxYOverscrollDistance = 0;
    int bottomOverscrollDistance = 35;
    int parallaxOffset = -100;
    int viewOffset = 0;
    int overScrollOffset = 0;
   
    public ParallaxScrollView(Context context) {
		super(context);		
		mContext = context;
        init();		
	}	
	
	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        init();
	}
	
	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
        init();
	}
	
	private class InnerScrollView extends ScrollView {
		
		public InnerScrollView(Context context) {
			super(context);
			init();
		}
		
		public InnerScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}
		
		/**
		 * Runs from the scroll view's constructor, so linearLayout exists as soon as the outer
		 * init has created this view; with parallax on, offsetView is its first row and acts as a
		 * spacer above the content.
		 */
		private void init() {
			// add the linear layout
			linearLayout = new LinearLayout(ParallaxScrollView.this.mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// init the offset view
			if(Debug.PARALLAX_ENABLED) {
				offsetView = new View(ParallaxScrollView.this.mContext);		
				linearLayout.addView(offsetView);
			}			
			addView(linearLayout);
			
		}
		
		@Override 
		protected int computeVerticalScrollOffset() {
			int newOffset = super.computeVerticalScrollOffset();
			if(overScrollEnabled == false) {			
				if(parallaxImage != null) {
					// Moves the image one-to-one with the content while away from the top, judged
					// by the flag from the previous call: offset 50 with parallaxOffset -100 gives
					// top padding -150.
					parallaxImage.setPadding(0, -newOffset + parallaxOffset, 0, 0);
				}
			}
			
			// Updated after the padding step, so reaching offset 0 leaves the image at its last
			// padding and hands control to overScrollBy.
			if(newOffset == 0) {
				overScrollEnabled = true;
			}
			else {
				overScrollEnabled = false;
			}			
			
			return newOffset;
		}

		@Override 
		protected boolean overScrollBy(int deltaX, int deltaY,
                int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {

			boolean returnVal;
			if(! Debug.PARALLAX_ENABLED) {
				returnVal = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			}
			else {
				
				if(overScrollEnabled) {
					if(parallaxImage != null) {
						// Pulling down past the top gives a negative scrollY and moves the image
						// at half the rate: scrollY -80 with parallaxOffset -100 gives padding 40
						// - 100 = -60.
						parallaxImage.setPadding(0, -scrollY/2 + parallaxOffset, 0, 0);

					}
					
					returnVal = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
				}
				else {
					// Away from the top, overscroll is capped at bottomOverscrollDistance.
					returnVal = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, bottomOverscrollDistance, isTouchEvent);
				}
			}
			
			return returnVal;
		}
		
		/*
		 *  Fading edges are disabled for this scroll view.
		 */
		@Override 
		protected float getTopFadingEdgeStrength() {
			return 0f;
		}

		@Override 
		protected float getBottomFadingEdgeStrength() {
			return 0f;
		}		
	}
	
	private void init() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflate the XML with ImageView/Scrollview
		FrameLayout view = (FrameLayout) mInflater.inflate(R.layout.parallax_base, null, false);		
		// setup inner ScrollView and add it
		scrollView = new InnerScrollView(mContext);
		if(Versions.minGingerbread()) {
			// setOverScrollMode exists only from API level 9; ALWAYS lets overscroll happen even
			// when the content is shorter than the view.
			scrollView.setOverScrollMode(OVER_SCROLL_ALWAYS);
		}
		scrollView.setSmoothScrollingEnabled(true);		
		
		// set the parallax image
		
		if(Debug.PARALLAX_ENABLED) {
			parallaxImage = (ThreadedImageView)view.findViewById(R.id.parallaxImage);		
			super.addView(view);	
		}
		else {
			parallaxImage = new ThreadedImageView(mContext);
			// linearLayout was created by the InnerScrollView constructor just above, so this step
			// must follow it.
			linearLayout.addView(parallaxImage);
		}
		
		// Added after the inflated frame, so the scroll view is drawn over the image layer.
		super.addView(scrollView);
		
		inflateComplete = true;
	}
	
	/**
	 * Each add and remove override routes on inflateComplete the same way, so children declared in
	 * XML end up inside the scrolling layout.
	 */
	@Override
	public void addView(View child) {
		if(inflateComplete) {
			linearLayout.addView(child);	
		}
		else {
			super.addView(child);
		}
		
	}	
	
	@Override
	public void addView(View child, int index) {
		if(inflateComplete) {
			linearLayout.addView(child, index);
		}
		else {
			super.addView(child, index);
		}	
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if(inflateComplete) {
			linearLayout.addView(child, index, params);
		}
		else {
			super.addView(child, index, params);
		}	
	} 
	
	@Override
	public void addView (View child, ViewGroup.LayoutParams params) {
		if(inflateComplete) {
			linearLayout.addView(child, params);
		}
		else {
			super.addView(child, params);
		}			
	} 

	@Override
	public void removeView(View view) {		
		if(inflateComplete) {
			linearLayout.removeView(view);
		}
		else {
			super.removeView(view);
		}
	}

	@Override
	public ThreadedImageView getParallaxImage() {		
		return parallaxImage;
	}
	
	private void calculateMaxYOverscrollDistance() {
		// Twice the image offset is the drag at which half-rate movement brings the image from
		// parallaxOffset to padding 0: offset -100 and overscroll offset 0 give 200, and scrollY
		// -200 then gives padding 100 - 100 = 0; overScrollOffset shortens that range.
		mMaxYOverscrollDistance = -parallaxOffset*2 - overScrollOffset;
	}
	
	@Override
	public void setParallaxImageOffset(int _offset) {
		parallaxOffset = _offset;
		parallaxImage.setPadding(0, parallaxOffset, 0, 0);
		calculateMaxYOverscrollDistance();
	}
	
	public void setOverscrollOffset(int _offset) {
		overScrollOffset = _offset;
		calculateMaxYOverscrollDistance();
	}
	
	@Override
	public void setViewOffset(int _viewOffset) {
		viewOffset = _viewOffset;
		if(Debug.PARALLAX_ENABLED) {
			// offsetView exists only with parallax on, and its height pushes the content below the
			// image; with parallax off the image row itself takes the height.
			offsetView.setMinimumHeight(viewOffset);
		}
		else {
			parallaxImage.setMinimumHeight(viewOffset);
		}
	}	
}
