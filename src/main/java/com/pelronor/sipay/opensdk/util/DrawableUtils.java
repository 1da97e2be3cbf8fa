package com.pelronor.sipay.opensdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.io.ByteArrayInputStream;

public class DrawableUtils {
	private final static int MIN_BITMAP_SIZE = 2;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * Converts a drawable to a bitmap.
	 * 
	 * @param drawable
	 * @return the bitmap, or null if the drawable is null or memory runs out
	 */
	public static Bitmap toBitmap(Drawable drawable) {

		Bitmap bitmap = null;

		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					Bitmap result;
					if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
							|| drawable.getIntrinsicHeight() <= 0) {
						result = Bitmap.createBitmap(MIN_BITMAP_SIZE,
								MIN_BITMAP_SIZE, BITMAP_CONFIG);
					} else {
						result = Bitmap.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(), BITMAP_CONFIG);
					}
					final Canvas canvas = new Canvas(result);
					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());
					drawable.draw(canvas);
					bitmap = result;
				} catch (OutOfMemoryError e) {
					// leave the bitmap null
				}
			}
		}

		return bitmap;
	}
	
	public static Bitmap placeholderBitmap(String title, int resId) {
		return null;
	}

	/**
	 * Base64 decodes input and returns image bitmap.
	 * 
	 * @param base64
	 *            Base64 string representation of raw image data
	 * @return Bitmap instance of image data
	 */
	public static Bitmap decodeBase64Bitmap(String base64, Class type) {

		byte[] raw = Base64.decode(base64);

		return BitmapFactory.decodeByteArray(raw, 0, raw.length);
	}

	public static Drawable createRoundedDrawable(int roundRadius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color); // int color
		drawable.setCornerRadius(roundRadius); // int radius

		return drawable;
	}

	public static Drawable createDrawableFromBase64Resource(Context context,
			String base64) {
		byte[] raw = Base64.decode(base64);
		ByteArrayInputStream stream = new ByteArrayInputStream(raw);
		return Drawable.createFromResourceStream(context.getResources(), null,
				stream, "src", null);
	}

	public static Drawable decodeDrawable(String base64) {
		byte[] raw = Base64.decode(base64);
		ByteArrayInputStream stream = new ByteArrayInputStream(raw);
		return Drawable.createFromStream(stream, null);
	}
	
	/**
	 * Creates a gray RoundRectShape
	 * @return
	 */
	public static ShapeDrawable createGrayShape() {
		return createRoundRectShape(5, 5, Color.parseColor("#CCCCCC"));
	}

	/**
     * Creates a round rect shape drawable
     * @param radius
     * @param strokeWidth
     * @param color
     * @return
     */
    public static ShapeDrawable createRoundRectShape(float radius, float strokeWidth, int color) {
            float[] radiuses = new float[8];
            float[] inset = new float[8];
            for (int index = 0; index < radiuses.length; index++) {
           radiuses[index] = radius;
           inset[index] = 2;
            }
            ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(radiuses,
                       null, null));
            rect.getPaint().setColor(color);
            rect.getPaint().setStyle(Paint.Style.FILL);
            return rect;
    }

    /**
     * Creates a blue round rect shape
     * @return
     */
	public static ShapeDrawable createBlueShape () {
		return createRoundRectShape(5, 5, Color.parseColor("#3EB4F2"));
	}

	/**
	 * Creates a light blue round rect shape
	 * @return
	 */
	public static ShapeDrawable createLightBlueShape () {
		return createRoundRectShape(5, 5, Color.parseColor("#ADDBF6"));
	}

    /**
     * Creates a default background drawable
     * @return
     */
    public static Drawable createDefaultBackground() {
            return SelectorDrawables.createPressedSelector(createBlueShape(), createLightBlueShape(), createGrayShape());
    }
}
