package com.evtetec.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import com.evtetec.config.ConfigManager;
import com.evtetec.helpers.App;
import com.evtetec.helpers.GraphicsHelper;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;

/**
 * Static builder class for creating media player UI elements.
 *
 */
public class MediaPlayerBuilder
{
	/**
	 * Returns a BitmapDrawable that represents the drawing handle for opening and
	 * closing the content of a Media Player
	 *
	 * @return A BitmapDrawable that is the media player handle
	 */
	public static BitmapDrawable newMediaPlayerHandle()
	{
		// Alpha 170 of 255 leaves the handle about two-thirds opaque.
		BitmapDrawable mpHandle = (BitmapDrawable) App.get().getResources().getDrawable(R.drawable.mp_playnub2x);
		mpHandle.setAlpha(170);

		return mpHandle;
	}

	/**
	 * Returns an ShapeDrawable that represents the background of a combined button
	 * and Media Player handle
	 *
	 * @return A ShapeDrawable of the combined button and drawing handle
	 */
	public static ShapeDrawable newProMediaPlayerButtonBackground()
	{
		DataRow data = ConfigManager.get().getData(R.string.K_LAUNCHER_DATA);
		int themeHeight = 42;
		int themeWidth = 35;
		int handleWidth = 13;
		int handleHeight = 21;
		int width = 50;
		int height = themeHeight;
		Path path = new Path();
		// The first moveTo is overridden by the next, so the outline starts at (35,0).
		path.moveTo(0, 0);
		path.moveTo(themeWidth, 0);								// Start with button size
		// Draws the handle point at (48,21), halfway down the 42-high shape, then returns to
		// (35,42).
		path.lineTo(themeWidth + handleWidth, handleHeight);
		path.lineTo(themeWidth, height);
		path.lineTo(0, height);
		path.lineTo(0, 0);
		path.close();

		// The shape is sized 50 wide, so the 48-wide path leaves a 2-unit empty strip on the
		// right.
		ShapeDrawable shape = new ShapeDrawable(new PathShape(path, width, height));
		int baseColor = data.getInt(R.string.FOOTER_RGBA);
		// The gradient runs from the footer color brightened by 0.3 down to that color darkened by
		// 0.3.
		int lightColor = GraphicsHelper.getHsvChange(baseColor, 0.3f);

		LinearGradient gradient = new LinearGradient(
			25, 0, 25, 50, new int[]
			{
				lightColor,
				GraphicsHelper.getHsvChange(lightColor, -.3f)
			},
			null, Shader.TileMode.MIRROR);
		// The shader replaces the solid color when drawing; the solid color only matters if the
		// shader is removed.
		shape.getPaint().setColor(lightColor);
		shape.getPaint().setShader(gradient);

		return shape;
	}

	/**
	 * Returns an ShapeDrawable that represents the background of a combined date field
	 * and Media Player handle that has a mesh pattern background
	 *
	 * @return A ShapeDrawable of the combined date field and drawing handle
	 */
	public static ShapeDrawable newProTexturedBackground()
	{
		int themeHeight = 35;
		int themeWidth = Utils.getDeviceWidth();
		DataRow data = ConfigManager.get().getData(R.string.K_LAUNCHER_DATA);
		int baseColor = data.getInt(R.string.FOOTER_RGBA);

		// The base color is darkened by 0.1, and the mesh is 0.05 lighter than that darkened base.
		baseColor =  GraphicsHelper.getHsvChange(baseColor, -0.1f);
		int meshColor = GraphicsHelper.getHsvChange(baseColor, 0.05f);
		// A 4x4 tile with mesh dots at (0,0) and (2,2) repeats as a diagonal dot pattern over the
		// base color.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
		Canvas tempCanvas = new Canvas(bitmap);
		tempCanvas.drawColor(baseColor);
		Paint drawingPaint = new Paint();
		drawingPaint.setColor(meshColor);
		tempCanvas.drawPoint(0, 0, drawingPaint);
		tempCanvas.drawPoint(2, 2, drawingPaint);

		Shader meshShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		int width = themeWidth;
		int height = themeHeight;
		int handleSizeHeight = 0;

		Path path = new Path();
		path.moveTo(0, 0);
		path.moveTo(themeWidth, 0);
		// handleSizeHeight is 0, so this is a plain rectangle the full device width by 35 high.
		path.lineTo(themeWidth, themeHeight + handleSizeHeight);
		path.lineTo(0, themeHeight + handleSizeHeight);
		path.lineTo(0, 0);
		path.close();

		ShapeDrawable shape = new ShapeDrawable(new PathShape(path, width, height));
		shape.getPaint().setColor(baseColor);
		shape.getPaint().setShader(meshShader);

		return shape;
	}

	/**
	 * Returns an ShapeDrawable that represents the background of a combined date field
	 * and Media Player handle
	 *
	 * @return A ShapeDrawable of the combined date field and drawing handle
	 */
	public static ShapeDrawable newProPlainBackground()
	{
		DataRow data = ConfigManager.get().getData(R.string.K_LAUNCHER_DATA);
		int themeHeight = 35;
		int themeWidth = 45;
		int handleSizeWidth = 0;
		int handleSizeHeight = 0;
		// With zero handle sizes the result is a 45 by 35 rectangle.
		int width = themeWidth + handleSizeWidth;
		int height = themeHeight + handleSizeHeight;

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(themeWidth, 0);
		path.lineTo(themeWidth, themeHeight);
		path.lineTo(0, themeHeight);
		path.lineTo(0, 0);
		path.close();

		ShapeDrawable shape = new ShapeDrawable(new PathShape(path, width, height));
		int baseColor = data.getInt(R.string.FOOTER_RGBA);
		int lightColor = GraphicsHelper.getHsvChange(baseColor, 0.3f);

		// Same mirrored 0 to 50 gradient as the button background; this 35-high shape shows only
		// its upper part.
		LinearGradient gradient = new LinearGradient(25, 0, 25, 50, new int[]
			{
				lightColor,
				GraphicsHelper.getHsvChange(lightColor, -.3f)
			},
			null, Shader.TileMode.MIRROR);
		shape.getPaint().setColor(lightColor);
		shape.getPaint().setShader(gradient);

		return shape;
	}
}
