/*
 * Lays an image over the view's bounds like a center crop that never shrinks. On each frame
 * change, an image smaller than the view in either direction is scaled up by the larger of the
 * width and height ratios. It is then centred horizontally and pinned to the top or bottom
 * according to alignCrop. Scaling goes through the image matrix, so the constructors switch to
 * MATRIX scale type.
 */
package com.evtetec.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {
	public static final String TAG = ScaledImageView.class.getName();
	
	public static enum AlignCrop {AlignBottomCropTop, AlignTopCropBottom}
	
	/**
	 * Null until setAlignCrop; then the scaled image stays at the top-left corner with no
	 * translation.
	 */
	private AlignCrop alignCrop;
	
	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
	
	public ScaledImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}
	
	/**
	 * Takes effect at the next setFrame, since the matrix is only computed there.
	 */
	public void setAlignCrop(AlignCrop alignCrop) {
		this.alignCrop = alignCrop;
		
	}
	
	/*
	 * Determines imageview/image sizes, and based on the align crop mode
	 * will resize and then align the bitmap appropriately.
	 */
	@Override
	public boolean setFrame(int l, int t, int r, int b) {
		try {
			Drawable drawable = getDrawable();
	 		
			if(drawable != null) {
				float containerWidth = r - l;
				float containerHeight = b - t;
				
				float originalImageWidth = drawable.getIntrinsicWidth();
				float originalImageHeight = drawable.getIntrinsicHeight();
				
				// Images at least as large as the view in both directions keep scale 1 and are
				// only cropped.
				float usedScaleFactor = 1.0f;
				
				// If our image is smaller than the container, we need to scale up.
				if((containerWidth > originalImageWidth) || (containerHeight > originalImageHeight)) {
					float scaleFactorWidth = containerWidth / originalImageWidth;
					float scaleFactorHeight = containerHeight / originalImageHeight;
					// Choose the bigger scale factor
					usedScaleFactor = Math.max(scaleFactorWidth, scaleFactorHeight);
				}
				
				float imageWidthScaled = originalImageWidth * usedScaleFactor;
				float imageHeightScaled = originalImageHeight * usedScaleFactor;
				
				Matrix matrix = getImageMatrix();
				matrix.setScale(usedScaleFactor, usedScaleFactor, 0, 0);
				
				if(alignCrop == AlignCrop.AlignBottomCropTop) {
					matrix.postTranslate((containerWidth - imageWidthScaled) / 2, containerHeight - imageHeightScaled);
				}
				else if (alignCrop == AlignCrop.AlignTopCropBottom) {
					matrix.postTranslate((containerWidth - imageWidthScaled) / 2 , 0);
				}
				
				setImageMatrix(matrix);
			}
		}
		catch(Exception e) {
			Log.i(TAG, "Error setting frame in ScaledImageView.", e);
		}
			
		// Runs even when the matrix step threw, so layout still goes ahead.
		return super.setFrame(l, t, r, b);
	}
}
