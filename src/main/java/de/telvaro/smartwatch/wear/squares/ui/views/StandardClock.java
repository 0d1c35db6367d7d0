/*
 * Draws an analog watch face with a background, a speed dial in the lower half, a battery panel on
 * the left, a date panel on the right and title lines above centre. On top of those come the hour
 * hand, minute hand, screw and seconds hand, each rotated about the view centre. The constructor
 * loads the dial, battery and date drawables once through ScaledDrawable and builds every text
 * paint. The setters only store values, which onDraw reads on its next pass. Drawing order decides
 * stacking, and minimal mode leaves only the background, hour and minute hands and screw.
 */
package de.telvaro.smartwatch.wear.squares.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.library.ui.views.ClockView;
import co.caldevo.watch.face.speedometer.android.wear.R;

import co.caldevo.library.ui.TypefaceFactory;

/**
 * A more detailed clock supporting minute, hour and second hand with configurable drawables
 *
 */
public class StandardClock extends ClockView {

	private static final int COLOR_WHITE = Color.WHITE;
	/**
	 * Every text paint uses this gray except the speed label paint, which is white.
	 */
	private static final int COLOR_GRAY = Color.rgb(210, 210, 210);

	private Context mContext;

	private Drawable mBackground;

	private Drawable mHourHand;

	private Drawable mMinuteHand;

	private Drawable mSecondsHand;

	private Drawable mScrew;

	/**
	 * When false, the seconds hand is drawn unrotated, as its drawable is laid out, instead of
	 * following getCurrentSeconds.
	 */
	private boolean mAnimateSeconds = true;

	/**
	 * When true, onDraw skips the dial, battery, date, titles and seconds hand.
	 */
	private boolean mMinimalMode = false;

	private Paint titlePaint;

	private Paint speedLabelPaint;

	private Paint batteryLevelPaint;

	private Paint dayOfWeekPaint;

	private Paint dayOfMonthPaint;

	private Rect titleRect;

	private Paint subtitlePaint;

	private Rect subtitleRect;

	/**
	 * Multiplies the pixel offsets in the draw methods and most text sizes. setScale changes it
	 * only for later offsets, because paint sizes were already fixed in the constructor.
	 */
	private float mScale = 1.0f;

	private String titleText;

	private String subtitleText;

	private String subtitleText2;

	/**
	 * Speed at which the dial hand reaches its full clockwise stop; zero or less forces the ratio
	 * to zero.
	 */
	private int maxSpeed = 320;

	private int currentSpeed = 0;

	/**
	 * Drawn at the dial centre; null hides it, which happens for negative speeds.
	 */
	private String currentSpeedText = "0";

	private Drawable mChronoHand;

	private Drawable mChronoOuterCircle;

	private Drawable mChronoInnerCircle;

	private Drawable mChronoIndicators;

	private Paint speedPaint;

	/**
	 * KMPH selects the km/h number drawable in drawChrono, and any other unit selects the mph set.
	 */
	private SpeedometerView.SpeedUnit mSpeedUnit = SpeedometerView.SpeedUnit.MPH;

	private ScaledDrawable scaledDrawable;

	private Drawable mChronoKmhNumbers;

	private Drawable mChronoMphNumbers;

	/**
	 * A value of 20 or less selects the red battery background; it is 0 until setBatteryLevel is
	 * called.
	 */
	private int batteryLevel;

	/**
	 * Null until setBatteryLevel runs, so no battery text is drawn before then.
	 */
	private String batteryLevelString;

	private Drawable mIcBattery;

	private Drawable mBgBattery;

	private Drawable mBgBatteryRed;

	/**
	 * A null day of month or weekday hides that text in drawDate.
	 */
	private String dayOfMonth;

	private Drawable mBgDate;
    private String dayOfWeek;

    public StandardClock(Context context) {
		this(context, null);
	}

	public StandardClock(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StandardClock(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		// The dial, battery and date drawables all come from ScaledDrawable, and its getScale
		// value becomes mScale.
		scaledDrawable = ScaledDrawable.getInstance(mContext);
		mScale = scaledDrawable.getScale();

		mChronoHand = scaledDrawable.getScaledDrawable(R.drawable.chrono_hand);
		mChronoOuterCircle = scaledDrawable.getScaledDrawable(R.drawable.chrono_outer_circle);
		mChronoInnerCircle = scaledDrawable.getScaledDrawable(R.drawable.chrono_inner_cicle);
		mChronoIndicators = scaledDrawable.getScaledDrawable(R.drawable.chrono_indicators);
		mChronoKmhNumbers = scaledDrawable.getScaledDrawable(R.drawable.kmh_numbers);
		mChronoMphNumbers = scaledDrawable.getScaledDrawable(R.drawable.mph_numbers);

		mIcBattery = scaledDrawable.getScaledDrawable(R.drawable.ic_battery);
		mBgBattery = scaledDrawable.getScaledDrawable(R.drawable.bg_battery);
		mBgBatteryRed = scaledDrawable.getScaledDrawable(R.drawable.bg_battery_red);

		mBgDate = scaledDrawable.getScaledDrawable(R.drawable.bg_date);

		// title and subtitle sizes are not scaled, only rounded up to an even size
		float scale = 1.0f;

		// 18 times a scale of 1 rounds to 18, which is even, so the bump is skipped; an odd result
		// such as 13 would become 14.
		int titleFontSize = 18;
		titleFontSize = Math.round(titleFontSize * scale);
		if(titleFontSize % 2 > 0)titleFontSize ++;

		Typeface helveticaNeue = TypefaceFactory.get(context, "fonts/HelveticaNeue.ttf");
		Typeface helveticaNeueLight = TypefaceFactory.get(context, "fonts/HelveticaNeue-Light.ttf");
		Typeface brushScript = TypefaceFactory.get(context, "BrushScriptStd.otf");

		titlePaint = new Paint();
		titlePaint.setColor(COLOR_GRAY);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(titleFontSize);
		titlePaint.setTypeface(brushScript);
		titlePaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// Battery, weekday and day-of-month text share this size, e.g. 18 px at scale 1 or 27 px
		// at scale 1.5.
		float batteryFontSize = 18.0f * mScale;

		batteryLevelPaint = new TextPaint();
		batteryLevelPaint.setColor(COLOR_GRAY);
		batteryLevelPaint.setTextAlign(Paint.Align.CENTER);
		batteryLevelPaint.setTextSize(batteryFontSize);
		batteryLevelPaint.setTypeface(helveticaNeueLight);
		// setFlags replaces all flags at once, so fake bold is listed together with anti-aliasing
		// and subpixel text.
		batteryLevelPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		dayOfWeekPaint = new TextPaint();
		dayOfWeekPaint.setColor(COLOR_GRAY);
		dayOfWeekPaint.setTextAlign(Paint.Align.CENTER);
		dayOfWeekPaint.setTextSize(batteryFontSize);
		dayOfWeekPaint.setTypeface(helveticaNeueLight);
		dayOfWeekPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		dayOfMonthPaint = new TextPaint();
		dayOfMonthPaint.setColor(COLOR_GRAY);
		dayOfMonthPaint.setTextAlign(Paint.Align.CENTER);
		dayOfMonthPaint.setTextSize(batteryFontSize);
		dayOfMonthPaint.setTypeface(helveticaNeueLight);
		dayOfMonthPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);


        speedPaint = new TextPaint();
		speedPaint.setColor(COLOR_GRAY);
		speedPaint.setTextAlign(Paint.Align.CENTER);
		speedPaint.setTextSize(32.0f * mScale);
		speedPaint.setTypeface(helveticaNeue);
		speedPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		speedLabelPaint = new Paint();
		speedLabelPaint.setColor(COLOR_WHITE);
		speedLabelPaint.setTextAlign(Paint.Align.CENTER);
		speedLabelPaint.setTextSize(8.5f * mScale);
		speedLabelPaint.setTypeface(helveticaNeue);
		speedLabelPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		titleRect = new Rect();

		// The subtitle size goes through the same even rounding, and 12 stays 12.
		titleFontSize = 12;
		scale = 1.0f;
		titleFontSize = Math.round(titleFontSize * scale);
		if(titleFontSize % 2 > 0)titleFontSize ++;

		subtitlePaint = new Paint();
		subtitlePaint.setColor(COLOR_GRAY);
		subtitlePaint.setTextAlign(Paint.Align.CENTER);
		subtitlePaint.setTextSize(titleFontSize);
		subtitlePaint.setTypeface(helveticaNeue);
		subtitlePaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		subtitleRect = new Rect();

	}

	public void setScrew(Drawable screw) {
		mScrew = screw;
	}

	public void setSpeedUnit(SpeedometerView.SpeedUnit speedUnit) {
		mSpeedUnit = speedUnit;
	}

	public void setAnimateSeconds(boolean animate) {
		mAnimateSeconds = animate;
	}

	public void setCurrentSpeed(int currentSpeed) {
		this.currentSpeed = currentSpeed;
		// A negative speed clears the text, but the dial hand still uses the raw value.
		this.currentSpeedText = currentSpeed < 0 ? null : String.valueOf(currentSpeed);
	}

	public void setMinimalMode(boolean isMinMode) {
		mMinimalMode = isMinMode;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/**
	 * Sets the drawable for the hour hand from a resource
	 */
	public StandardClock setHourHand(int resourceId) {
		// The drawable is used at its intrinsic size with no scaling. Returning this lets the
		// setters be chained.
		mHourHand = mContext.getResources().getDrawable(resourceId);
		return this;
	}

	/**
	 * Sets the drawable for the hour hand without performing any resizing
	 */
	public StandardClock setHourHandDrawable(Drawable drawable) {
		mHourHand = drawable;
		return this;
	}

	/**
	 * Sets the drawable for the minute hand from a resource
	 */
	public StandardClock setMinuteHand(int resourceId) {
		mMinuteHand = mContext.getResources().getDrawable(resourceId);
		return this;
	}

	/**
	 * Sets the drawable for the minute hand without performing any resizing
	 */
	public StandardClock setMinuteHandDrawable(Drawable drawable) {
		mMinuteHand = drawable;
		return this;
	}

	/**
	 * Sets the drawable for the second hand from a resource
	 */
	public StandardClock setSecondHand(int resourceId) {
		mSecondsHand = mContext.getResources().getDrawable(resourceId);
		return this;
	}

	/**
	 * Sets the drawable for the second hand without performing any resizing
	 */
	public StandardClock setSecondHandDrawable(Drawable drawable) {
		mSecondsHand = drawable;
		return this;
	}

	public StandardClock setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	public StandardClock setSubtitleText(String subtitleText) {
		this.subtitleText = subtitleText;
		return this;
	}

	public StandardClock setSubtitle2Text(String subtitleText2) {
		this.subtitleText2 = subtitleText2;
		return this;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each axis asks for its full spec size, so resolveSize hands back that size for both
		// EXACTLY and AT_MOST.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(
				resolveSize(widthSize, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Size comes from the layout bounds; a 320x320 view gives a centre of 160,160.
		final int width = getRight() - getLeft();
		final int height = getBottom() - getTop();

		// The clock centre. Hands, screw and background all pivot on it.
		final int centerX = width / 2;
		final int centerY = height / 2;

		// The dial centre sits on the vertical centre line and below the clock centre. With
		// centerY 160 and scale 1, hChrono is 240 - 8 = 232.
		final float wChrono = centerX;
		final float hChrono = centerY * 1.5f - 8 * mScale;

		// Each drawable here is centred on a point using its intrinsic size; w 300 spans
		// centerX-150 to centerX+150.
		if (mBackground != null) {
			int w = mBackground.getIntrinsicWidth();
			int h = mBackground.getIntrinsicHeight();
			mBackground.setBounds(centerX - w / 2, centerY - h / 2, w / 2 + centerX,
					h / 2 + centerY);
			mBackground.draw(canvas);
		}

		// These go first so that the hands and screw drawn afterwards lie on top of them.
		if(!mMinimalMode)drawChrono(canvas, wChrono, hChrono);
		if(!mMinimalMode)drawBattery(canvas, centerX, centerY);
		if(!mMinimalMode)drawDate(canvas, centerX, centerY, width, height);

		if(!mMinimalMode)drawTitles(canvas, centerX, centerY);

		if (mHourHand != null) {
			// save and restore undo the rotation, so the next drawable starts unrotated.
			canvas.save();
			// Hours map to twelfths of a turn, clockwise from the drawable's own upright pose: 3
			// gives 90 degrees and 6 gives 180.
			float angle = getCurrentHours() / 12.0f * 360.0f;
			canvas.rotate(angle, centerX, centerY);
			Drawable d = mHourHand;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(centerX - w / 2, centerY - h / 2, w / 2 + centerX, h / 2 + centerY);
			d.draw(canvas);
			canvas.restore();
		}
		if (mMinuteHand != null) {
			canvas.save();
			// The int cast drops any fraction before dividing, so the minute hand moves in
			// whole-minute steps; 15 gives 90 degrees.
			float angle = (int) getCurrentMinutes() / 60.0f;
			angle *= 360.0f;
			canvas.rotate(angle, centerX, centerY);
			Drawable d = mMinuteHand;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(centerX - w / 2, centerY - h / 2, w / 2 + centerX, h / 2 + centerY);
			d.draw(canvas);
			canvas.restore();
		}
		// The screw covers the pivot of the hour and minute hands but lies under the seconds hand
		// drawn after it.
		if (mScrew != null) {
			canvas.save();
			Drawable d = mScrew;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(centerX - w / 2, centerY - h / 2, w / 2 + centerX, h / 2 + centerY);
			d.draw(canvas);
			canvas.restore();
		}

		if (!mMinimalMode && mSecondsHand != null) {
			canvas.save();
			if (mAnimateSeconds) {
				// There is no int cast here, so a fractional value moves the hand between seconds;
				// 30 gives 180 degrees.
				float angle = getCurrentSeconds() / 60.0f;
				angle *= 360.0f;
				canvas.rotate(angle, centerX, centerY);
			}

			Drawable d = mSecondsHand;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(centerX - w / 2, centerY - h / 2, w / 2 + centerX, h / 2 + centerY);
			d.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * The background is drawn first, centred at its intrinsic size, and a null value draws
	 * nothing.
	 */
	public void setClockBackground(Drawable bg) {
		mBackground = bg;
	}

	/**
	 * Texts are stacked above the clock centre by fixed scaled offsets.
	 */
	private void drawTitles(Canvas canvas, float centerX, float centerY) {
		if(titleText != null) {
			titlePaint.getTextBounds(titleText, 0, titleText.length(), titleRect);
			// The title baseline is 68 scaled px above centre and the subtitle baseline 58, so at
			// scale 1 they sit 10 px apart.
			float bottomOffset = 68.0f * mScale;
			canvas.drawText(titleText, centerX, centerY - bottomOffset, titlePaint);
		}

		if(subtitleText != null) {
			subtitlePaint.getTextBounds(subtitleText, 0, subtitleText.length(), subtitleRect);
			float bottomOffset = 58.0f * mScale;
			canvas.drawText(subtitleText, centerX, centerY - bottomOffset, subtitlePaint);
		}

		if(subtitleText2 != null) {
			subtitlePaint.getTextBounds(subtitleText2, 0, subtitleText2.length(), subtitleRect);
			float bottomOffset = 56.0f * mScale;
			// The baseline is 56 px above centre plus this text's own height. A 9 px tall string
			// at scale 1 lands 47 px above centre, below the first subtitle.
			canvas.drawText(subtitleText2, centerX, centerY - bottomOffset + subtitleRect.height(), subtitlePaint);
		}
	}

	/**
	 * Layers go back to front: outer circle, indicators, unit numbers, rotating hand, inner circle
	 * over the hand's pivot, then the speed text.
	 */
	private void drawChrono(Canvas canvas, float wChrono, float hChrono) {
		float w;
		int h;

		if(mChronoOuterCircle != null) {
			w = mChronoOuterCircle.getIntrinsicWidth();
			h = mChronoOuterCircle.getIntrinsicHeight();
			mChronoOuterCircle.setBounds(
					(int) (wChrono - w / 2.0f),
					(int) (hChrono - h / 2.0f),
					(int)(w / 2.0f + wChrono),
					(int)(h / 2.0f + hChrono));
			mChronoOuterCircle.draw(canvas);
		}

		// chrono indicators
		if (mChronoIndicators != null) {
			w = mChronoIndicators.getIntrinsicWidth();
			h = mChronoIndicators.getIntrinsicHeight();
			mChronoIndicators.setBounds((int) (wChrono - w / 2.0f),
					(int) (hChrono - h / 2.0f),
					(int) (w / 2.0f + wChrono),
					(int) (h / 2.0f + hChrono));
			mChronoIndicators.draw(canvas);
		}

		// chrono kmph / mph numbers
		if (mChronoKmhNumbers != null && mChronoMphNumbers != null) {

			Drawable chronoNumbers;
			if(mSpeedUnit == SpeedometerView.SpeedUnit.KMPH) {
				chronoNumbers = mChronoKmhNumbers;
			}
			else {

				chronoNumbers = mChronoMphNumbers;
			}

			w = chronoNumbers.getIntrinsicWidth();
			h = chronoNumbers.getIntrinsicHeight();
			chronoNumbers.setBounds((int) (wChrono - w / 2.0f),
					(int) (hChrono - h / 2.0f),
					(int)(w / 2.0f + wChrono),
					(int)(h / 2.0f + hChrono));
			chronoNumbers.draw(canvas);
		}


		// chrono hand
		if (mChronoHand != null) {
			canvas.save();

			// Float division keeps the fraction, so 160 of 320 gives 0.5.
			float speedRatio = maxSpeed <= 0 ? 0 : (float) currentSpeed / (float) maxSpeed;
			// The hand sweeps 242 degrees centred on upright: ratio 0 gives -121, 0.5 gives 0 and
			// 1 gives +121. Nothing clamps the ratio, so 400 of 320 gives 181.5.
			float angle = (242.0f * speedRatio) - 121.0f;

			canvas.rotate(angle, wChrono, hChrono);
			w = mChronoHand.getIntrinsicWidth();
			h = mChronoHand.getIntrinsicHeight();
			mChronoHand.setBounds((int) (wChrono - w / 2.0f),
					(int) (hChrono - h / 2.0f),
					(int) (w / 2.0f + wChrono),
					(int) (h / 2.0f + hChrono));
			mChronoHand.draw(canvas);
			canvas.restore();
		}


		// chrono center circle
		if (mChronoInnerCircle != null) {
			w = mChronoInnerCircle.getIntrinsicWidth();
			h = mChronoInnerCircle.getIntrinsicHeight();
			mChronoInnerCircle.setBounds((int) (wChrono - w / 2.0f),
					(int) (hChrono - h / 2.0f),
					(int) (w / 2.0f + wChrono),
					(int)(h / 2.0f + hChrono));
			mChronoInnerCircle.draw(canvas);
		}


		// chrono Text
		if(currentSpeedText != null) {
			speedPaint.getTextBounds(currentSpeedText, 0, currentSpeedText.length(), subtitleRect);
			// ascent is negative, so subtracting a third of it lowers the baseline. With an ascent
			// of -30 the baseline sits 10 px below the dial centre, roughly centring the digits.
			canvas.drawText(currentSpeedText, wChrono, hChrono - (speedPaint.ascent() / 3),  speedPaint);
		}
	}

	private void drawBattery(Canvas canvas, float wBattery, float hBattery) {

		float w;
		int h;

		if (mBgBattery != null && mBgBatteryRed != null) {

			// Levels above 20 use the normal background; 20 or below uses the red one.
			Drawable bgBattery = batteryLevel > 20 ? mBgBattery : mBgBatteryRed;

			w = bgBattery.getIntrinsicWidth();
			h = bgBattery.getIntrinsicHeight();

			// The left edge is a fixed 30 scaled px from the view's left side, and only the
			// vertical position follows hBattery.
			float leftBattery = 30.0f * mScale;

			bgBattery.setBounds((int) (leftBattery),
					(int) (hBattery - h / 2.0f),
					(int) (leftBattery + w),
					(int)(h / 2.0f + hBattery));

			bgBattery.draw(canvas);
		}

		if(mIcBattery != null) {
			w = mIcBattery.getIntrinsicWidth();
			h = mIcBattery.getIntrinsicHeight();

			float leftBattery = 30.0f * mScale;
			float blockSize = 30.0f * mScale;
			// The icon is centred in a 30 px block starting at leftBattery; a 20 px icon gets 5 px
			// margins and spans 35 to 55 at scale 1.
			float leftMargin = (blockSize - w) / 2;

			mIcBattery.setBounds((int) (leftBattery + leftMargin),
					(int) (hBattery - h / 2.0f),
					(int) (leftBattery + blockSize - leftMargin),
					(int)(h / 2.0f + hBattery));

			mIcBattery.draw(canvas);
		}

		if(batteryLevelString != null) {
			batteryLevelPaint.getTextBounds(batteryLevelString, 0, batteryLevelString.length(), subtitleRect);

			float rectWidth = 55.0f * mScale;
			float offset = 59.0f * mScale;

			// At scale 1 the text centre is 59 + 27.5 = 86.5 px from the left. Dividing ascent by
			// 2.6 lowers the baseline so the digits sit about on hBattery.
			canvas.drawText(batteryLevelString, (rectWidth / 2) + offset , hBattery - (batteryLevelPaint.ascent() / 2.6f),  batteryLevelPaint);
		}
	}

	/**
	 * Mirrors drawBattery on the right side. The date background is inset 30 scaled px from the
	 * right edge, and the text centres are measured from that edge.
	 */
	private void drawDate(Canvas canvas, float wBattery, float hBattery, float width, float height) {

		float w;
		int h;

		if(mBgDate != null) {
			w = mBgDate.getIntrinsicWidth();
			h = mBgDate.getIntrinsicHeight();

			float leftBattery = 30.0f * mScale;

			mBgDate.setBounds((int) (width - leftBattery - w),
					(int) (hBattery - h / 2.0f),
					(int) (width - leftBattery ),
					(int)(h / 2.0f + hBattery));

			mBgDate.draw(canvas);
		}

		if(dayOfWeek != null) {

			dayOfWeekPaint.getTextBounds(dayOfWeek, 0, dayOfWeek.length(), subtitleRect);

			float rectWidth = 55.0f * mScale;
			float offset = 59.0f * mScale;

			// At scale 1 the weekday centre is 59 + 27.5 = 86.5 px from the right edge, the mirror
			// of the battery text.
			canvas.drawText(dayOfWeek, (width - offset) - (rectWidth / 2) , hBattery - (dayOfWeekPaint.ascent() / 2.6f),  dayOfWeekPaint);
		}

		if(dayOfMonth != null) {

			dayOfMonthPaint.getTextBounds(dayOfMonth, 0, dayOfMonth.length(), subtitleRect);

			float rectWidth = 26.0f * mScale;
			float offset = 33.0f * mScale;

			float fixFontFactor = 1.0f;

			//fix font
			if(!dayOfMonth.equals("11")) {
				if (dayOfMonth.charAt(0) == '1') {
					fixFontFactor = 1.07f;
				} else if (dayOfMonth.length() > 1 && dayOfMonth.charAt(1) == '1') {
					fixFontFactor = 0.95f;
				}
			}

			// At scale 1 the default centre is 33 + 13 = 46 px from the right edge. Factor 1.07,
			// e.g. day 12, makes the half width 13.91 and moves the text 0.91 px left; factor
			// 0.95, e.g. day 21, makes it 12.35 and moves it 0.65 px right.
			canvas.drawText(dayOfMonth, (width - offset) - ((rectWidth * fixFontFactor) / 2) , hBattery - (dayOfMonthPaint.ascent() / 2.6f),  dayOfMonthPaint);
		}
	}

	public void setBatteryLevel(int batteryLevel) {
		// %% prints a literal percent sign, so 85 becomes "85%". The number itself is kept for the
		// red-background threshold.
		this.batteryLevelString = String.format("%d%%", batteryLevel);
		this.batteryLevel = batteryLevel;
	}

    public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
    }
}
