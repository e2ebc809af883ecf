/*
 * Draws each wheel item as if printed on a drum turning about the horizontal axis. The half-height
 * of the content area is the drum radius, and an item's pixel distance from the centre becomes an
 * angle in radians. drawItem works out the tilt, shift, depth and fade for that angle, then draws
 * through drawRotatedText inside the centre, top or bottom clip rectangle. getPrefHeight uses the
 * same drum geometry in reverse to size the view.
 */
package com.ralnovel.smartcontrol.comm.weight.weelview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.ui.widget.wheel.WheelView;

public class Wheel3DView extends WheelView {

	/**
	 * Shared by every drawItem call; drawRotatedText saves and restores it around each use, so
	 * rotations never build up between items.
	 */
	public Camera camera = new Camera();

	/**
	 * Overwritten by camera.getMatrix on each drawRotatedText call, so it carries nothing from one
	 * item to the next.
	 */
	public Matrix matrix = new Matrix();

	public Wheel3DView(Context context) {
		this(context, null);
	}

	public Wheel3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void drawItem(Canvas canvas, int index, int yOffset) {
		CharSequence text = getItemText(index);
		if (text == null)
			return;

		// Drum radius. Because items more than π·h/2 from the centre are skipped, the visible arc
		// spans π·h pixels in total.
		int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// Signed distance of this item from the centre slot, positive below. For example, with
		// itemHeight 60, two items past the scrolled count and yOffset 30, it gives 2·60−30 = 90.
		int offset = (index - scroller.getScrolledItemCount()) * itemHeight - yOffset;
		int absOffset = Math.abs(offset);
		double arc = offset / (double) h;
		// Skips items past a quarter turn. With h = 300 the cutoff is about 471 px, which is where
		// cos(arc) would turn negative.
		if (absOffset > Math.PI * h / 2) {
			return;
		}

		int centerX = centerRect.centerX();
		int centerY = centerRect.centerY();

		// For h = 300 and offset 150, arc is 0.5 rad, so degrees is about −28.6, translateY about
		// 143.8, translateZ about 36.7 and alpha 223.
		float degrees = (float) Math.toDegrees(-arc);
		float translateY = (float) (h * Math.sin(arc));
		float translateZ = (float) (h * (1 - Math.cos(arc)));
		float translateShadowX = getTextSize() * 0.05F;
		int alpha = (int) (255 * Math.cos(arc));

		// An item partly inside the centre slot is drawn twice: in the selected paint, clipped to
		// centerRect, and in the faded paint, clipped to the neighbouring rectangle. Its two
		// halves therefore take different styles.
		if (offset > 0 && offset < itemHeight) {
			// 绘制中间高亮
			canvas.save();
			canvas.translate(translateShadowX, 0);
			canvas.clipRect(centerRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, selectedTextPaint);
			canvas.restore();

			// 绘制底部阴影
			textPaint.setAlpha(alpha);
			canvas.save();
			canvas.clipRect(bottomRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, textPaint);
			canvas.restore();
		} else if (offset >= itemHeight) {
			// 绘制底部阴影
			textPaint.setAlpha(alpha);
			canvas.save();
			//clip significant arc
			canvas.clipRect(bottomRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, textPaint);
			canvas.restore();
		} else if (offset < 0 && offset > -itemHeight) {
			// 绘制中间高亮
			canvas.save();
			canvas.translate(translateShadowX, 0);
			canvas.clipRect(centerRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, selectedTextPaint);
			canvas.restore();

			// 绘制顶部阴影
			textPaint.setAlpha(alpha);
			canvas.save();
			canvas.clipRect(topRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, textPaint);
			canvas.restore();
		} else if (offset <= -itemHeight) {
			// 绘制顶部阴影
			textPaint.setAlpha(alpha);
			canvas.save();
			canvas.clipRect(topRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, textPaint);
			canvas.restore();
		} else {
			// 其他
			canvas.save();
			canvas.translate(translateShadowX, 0);
			canvas.clipRect(centerRect);
			drawRotatedText(canvas, text, centerX, centerY,
				0, translateY, translateZ, degrees, selectedTextPaint);
			canvas.restore();
		}
	}

	/**
	 * The caller must wrap this in canvas save/restore, because canvas.concat below changes the
	 * canvas transform and does not undo it.
	 */
	public final void drawRotatedText(Canvas canvas, CharSequence text,
								 float x, float y,
								 float rotateX, float rotateY, float rotateZ,
								 float degreeX, Paint paint) {
		camera.save();
		camera.translate(rotateX, 0, rotateZ);
		camera.rotateX(degreeX);
		camera.getMatrix(matrix);
		camera.restore();

		y += rotateY;
		// Pre- and post-translating by the text anchor makes the camera rotation pivot on (x, y)
		// rather than on the canvas origin.
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);

		Paint.FontMetrics metrics = paint.getFontMetrics();
		// (top + bottom)/2 is the offset from the baseline to the glyphs' vertical middle, so
		// subtracting it centres the text on y.
		int bottom = (int) ((metrics.top + metrics.bottom) / 2);
		y -= bottom;
		canvas.concat(matrix);
		canvas.drawText(text, 0, text.length(), x, y, paint);
	}

	/**
	 * @return 3DWheelView preferred height
	 */
	@Override
	public int getPrefHeight() {
		// Arc length visibleCount·itemHeight equals π·r, so the height is 2r = 2·len/π. For
		// example, itemHeight 60 and visibleCount 5 give 600/π, which is 190 plus padding.
		int padding = getPaddingTop() + getPaddingBottom();
		return (int) (itemHeight * visibleCount * 2 / Math.PI) + padding;
	}

}
