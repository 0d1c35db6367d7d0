package co.caldevo.library.ui.layers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.library.ui.WatchFace;

/**
 * Text centred on the layer's position.
 */
public class TextLayer extends BasicLayer {
	protected final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	protected final Rect mTextRect = new Rect();
	private String mText = "";

	public void setText(String text) {
		mText = text == null ? "" : text;
	}

	public String getText() {
		return mText;
	}

	public TextPaint getPaint() {
		return mPaint;
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
	}

	public void setTextSize(float size) {
		mPaint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
	}

	public void setBold(boolean bold) {
		mPaint.setFakeBoldText(bold);
	}

	/**
	 * Sets the text and fits its size to it: size times scale for one character, and each further
	 * character multiplies the size by factor, so longer text stays in the same place.
	 */
	public void setAdjustedTextSize(float size, String text, float factor, float scale) {
		setText(text);
		setTextSize(size * scale * (float) Math.pow(factor, Math.max(0, mText.length() - 1)));
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		preDraw(watchFace, canvas);
		onMeasureText(mText, mTextRect);
		PointF center = watchFace.getWatchFaceCenter();
		float x = center.x - mTextRect.width() / 2f;
		float y = center.y - (mPaint.ascent() + mPaint.descent()) / 2f;
		canvas.drawText(mText, x, y, mPaint);
		onTextDrawn(watchFace, canvas, mText, x, y, mTextRect, mPaint);
	}

	/**
	 * Runs before the text is measured and drawn.
	 */
	protected void preDraw(WatchFace watchFace, Canvas canvas) {
	}

	/**
	 * Stores the size the text takes, from (0, 0); the text is centred on it.
	 */
	protected void onMeasureText(String text, Rect store) {
		store.set(0, 0, (int) mPaint.measureText(text), (int) (mPaint.descent() - mPaint.ascent()));
	}

	/**
	 * Runs after the text is drawn with its left x and baseline y.
	 */
	protected void onTextDrawn(WatchFace watchFace, Canvas canvas, String text, float drawPositionX,
							   float drawPositionY, Rect textRect, TextPaint paint) {
	}
}
