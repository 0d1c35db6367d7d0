/*
 * Draws a watch-face speedometer: a dial with nine speed labels, a rotating hand, the current
 * speed in digits with its unit, a pulsing "Searching for GPS" text, and a battery badge below the
 * centre. Speed always arrives in km/h and is converted to the chosen unit only when it is drawn
 * or mapped to an angle. Setters store state and then either invalidate or start an ObjectAnimator
 * that drives the hand angle or the search-text colour through public property setters. onDraw
 * then paints every layer in a fixed back-to-front order around the view centre.
 */
package de.telvaro.smartwatch.wear.squares.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import co.caldevo.library.ui.TypefaceFactory;

public class SpeedometerView extends View {

    private final static int SPEED_LABELS_NUM = 9;
    private final static int COLOR_GRAY = Color.rgb(210, 210, 210);
    private final static int COLOR_GRAY_TRANSPARENT = Color.argb(0, 210, 210, 210);

    private Paint mSpeedPaint;
    private Paint mSpeedUnitsPaint;
    private Paint mBatteryLevelPaint;
    private Paint mSearchingForGpsPaint;
    private Paint mSpeedLabelPaint;

    /**
     * Each unit carries its display text, a lookup key and a factor from km/h, so callers only
     * ever pass km/h values.
     */
    public enum SpeedUnit {
        KMPH("km/h", "kmph", 1f), MPH("mph", "mph", 0.6213712f);

        private String textValue;
        private String keyValue;
        private float kmphMultiplier;

        SpeedUnit(String textValue, String keyValue, float kmphMultiplier) {
            this.textValue = textValue;
            this.keyValue = keyValue;
            this.kmphMultiplier = kmphMultiplier;
        }

        public String getKeyValue() {
            return keyValue;
        }

        public String getTextValue() {
            return textValue;
        }

        /**
         * The result is truncated toward zero by the int cast, e.g. 100 km/h in MPH is 100 *
         * 0.6213712 = 62.137, shown as 62.
         */
        public int convertSpeed(int kmphSpeed) {
            return (int)(kmphSpeed * kmphMultiplier);
        }

        /**
         * Returns null for an unknown or null key; setSpeedUnits turns a null unit into MPH.
         */
        public static SpeedUnit getByKey(String key) {
            for (SpeedUnit value : SpeedUnit.values()) {
                if (value.getKeyValue().equals(key)) {
                    return value;
                }
            }
            return null;
        }
    }

    private float mScale;
    private Drawable mBgBattery;
    private Drawable mBgBatteryRed;
    private Drawable mIcBattery;
    private Drawable mInnerCircle;
    private Drawable mIndicators;
    private Drawable mHand;

    /**
     * Starts empty rather than null so that drawSpeedLabels can test its length and build the
     * labels lazily on the first draw.
     */
    private SpeedLabel[] mSpeedLabels = new SpeedLabel[0];
    private SpeedUnit mSpeedUnit = SpeedUnit.MPH;
    private int mCurrentSpeed = 0; // in kmph
    /**
     * The default of 160 matches the default MPH unit, so the hand maps correctly before
     * setSpeedUnits is first called.
     */
    private int mMaxSpeed = 160; // in the current speed unit
    private String mBatteryLevelString;
    private int mBatteryLevel;
    private boolean isSearchingForGps = true;
    private AnimatorSet mSearchingForGpsAnimator;
    private int mSearchingForGpsColor = COLOR_GRAY;

    /**
     * -120 degrees is the zero-speed position, matching the first label's rotation of 60 - 180.
     */
    private float mHandAngle = -120f;

    public SpeedometerView(Context context) {
        super(context);
        init();
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every drawable comes pre-scaled, and mScale multiplies all hard-coded pixel sizes below so
     * the layout fits any screen size.
     */
    private void init() {
        ScaledDrawable sd = ScaledDrawable.getInstance(getContext());
        setBackground(sd.getScaledDrawable(R.drawable.bg_large_speedometer));
        mIcBattery = sd.getScaledDrawable(R.drawable.ic_battery);
        mBgBattery = sd.getScaledDrawable(R.drawable.bg_battery);
        mBgBatteryRed = sd.getScaledDrawable(R.drawable.bg_battery_red);
        mIndicators = sd.getScaledDrawable(R.drawable.large_speedometer_indicators);
        mInnerCircle = sd.getScaledDrawable(R.drawable.large_clock_inner_circle);
        mHand = sd.getScaledDrawable(R.drawable.large_speedometer_hand);
        mScale = sd.getScale();

        Typeface helveticaNeue = TypefaceFactory.get(getContext(), "fonts/HelveticaNeue.ttf");
        Typeface helveticaNeueLight = TypefaceFactory.get(getContext(), "fonts/HelveticaNeue-Light.ttf");

        mSpeedPaint = new TextPaint();
        mSpeedPaint.setColor(COLOR_GRAY);
        mSpeedPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedPaint.setTextSize(64 * mScale);
        mSpeedPaint.setTypeface(helveticaNeue);
        // setFlags replaces the whole flag set, so anti-aliasing and subpixel text must be listed
        // together here rather than added one at a time.
        mSpeedPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mSpeedLabelPaint = new TextPaint();
        mSpeedLabelPaint.setColor(COLOR_GRAY);
        mSpeedLabelPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedLabelPaint.setTextSize(23 * mScale);
        mSpeedLabelPaint.setTypeface(helveticaNeue);
        mSpeedLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mSpeedUnitsPaint = new TextPaint();
        mSpeedUnitsPaint.setColor(COLOR_GRAY);
        mSpeedUnitsPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedUnitsPaint.setTextSize(18 * mScale);
        mSpeedUnitsPaint.setTypeface(helveticaNeueLight);
        mSpeedUnitsPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mBatteryLevelPaint = new TextPaint();
        mBatteryLevelPaint.setColor(COLOR_GRAY);
        mBatteryLevelPaint.setTextAlign(Paint.Align.CENTER);
        mBatteryLevelPaint.setTextSize(18 * mScale);
        mBatteryLevelPaint.setTypeface(helveticaNeueLight);
        mBatteryLevelPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mSearchingForGpsPaint = new TextPaint();
        mSearchingForGpsPaint.setColor(COLOR_GRAY);
        mSearchingForGpsPaint.setTextAlign(Paint.Align.CENTER);
        mSearchingForGpsPaint.setTextSize(18 * mScale);
        mSearchingForGpsPaint.setTypeface(helveticaNeueLight);
        mSearchingForGpsPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Takes an Integer because the ArgbEvaluator animator below sets this property by reflection
     * with boxed colour values.
     */
    public void setSearchingForGpsColor(Integer searchingForGpsColor) {
        mSearchingForGpsColor = searchingForGpsColor;
        invalidate();
    }

    public Integer getSearchingForGpsColor() {
        return mSearchingForGpsColor;
    }

    /**
     * Passing true builds a 3 s pulse: the colour fades from opaque gray to fully transparent gray
     * over 1500 ms and back over another 1500 ms. Passing false cancels the pulse; onAnimationEnd
     * then sees the flag already false and does not restart.
     */
    public void setSearchingForGps(boolean searchingForGps) {
        isSearchingForGps = searchingForGps;
        invalidate();

        if (searchingForGps) {
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofObject(this, "searchingForGpsColor",
                    new ArgbEvaluator(), COLOR_GRAY, COLOR_GRAY_TRANSPARENT);
            fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOutAnimator.setDuration(1500);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofObject(this, "searchingForGpsColor",
                    new ArgbEvaluator(), COLOR_GRAY_TRANSPARENT, COLOR_GRAY);
            fadeInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeInAnimator.setDuration(1500);

            mSearchingForGpsAnimator = new AnimatorSet();
            // Playing the two fades in sequence gives one full pulse; the listener below restarts
            // the set to repeat it.
            mSearchingForGpsAnimator.playSequentially(fadeOutAnimator, fadeInAnimator);
            mSearchingForGpsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // loop the pulsing while still searching; cancel() also ends up here
                    if (isSearchingForGps) {
                        mSearchingForGpsAnimator.start();
                    }
                }
            });
            mSearchingForGpsAnimator.start();
        } else {
            if (mSearchingForGpsAnimator != null) {
                mSearchingForGpsAnimator.cancel();
            }
        }
    }

    public boolean isSearchingForGps() {
        return isSearchingForGps;
    }

    /**
     * Changing the unit moves the hand even at a constant speed, because the two scale tops are
     * not equal distances. For example, 100 km/h is 100/320 = 0.3125 of the dial in KMPH but
     * 62/160 = 0.3875 in MPH.
     */
    public void setSpeedUnits(SpeedUnit speedUnit) {
        this.mSpeedUnit = speedUnit == null ? SpeedUnit.MPH : speedUnit;
        calculateMaxSpeed();
        prepareSpeedLabels();
        animateHandToCurrentSpeed();
    }

    /**
     * Labels are evenly spaced over eight intervals: 320/8 = 40 gives 0, 40 … 320 in KMPH, and
     * 160/8 = 20 gives 0, 20 … 160 in MPH. Their angles run from 60 to 300 in 30-degree steps, so
     * the 240-degree sweep matches the hand's -120..120 range.
     */
    private void prepareSpeedLabels() {
        int maxSpeed;
        switch (mSpeedUnit) {
            case KMPH:
                maxSpeed = 320;
                break;
            case MPH:
                maxSpeed = 160;
                break;
            default:
                throw new IllegalArgumentException();
        }
        int speedDiff = maxSpeed / (SPEED_LABELS_NUM - 1);
        mSpeedLabels = new SpeedLabel[SPEED_LABELS_NUM];
        for(int i=0;i<SPEED_LABELS_NUM;++i) {
            mSpeedLabels[i] = new SpeedLabel(String.valueOf(speedDiff * i), 60 + 30 * i);
        }
    }

    /**
     * Layers are drawn back to front: indicators, labels, inner circle, hand, then texts and the
     * battery badge. Reordering them changes which layer covers which.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cX = getWidth() / 2f;
        float cY = getHeight() / 2f;

        if (mIndicators != null) {
            int width = mIndicators.getIntrinsicWidth();
            int height = mIndicators.getIntrinsicHeight();
            mIndicators.setBounds((int) (cX - width / 2f), (int) (cY - height / 2f), (int) (width / 2f + cX),
                    (int) (height / 2f + cY));
            mIndicators.draw(canvas);
        }

        float labelRadius = 115f * mScale;
        drawSpeedLabels(canvas, labelRadius, cX, cY, mSpeedLabelPaint);

        if (mInnerCircle != null) {
            int width = mInnerCircle.getIntrinsicWidth();
            int height = mInnerCircle.getIntrinsicHeight();
            mInnerCircle.setBounds((int) (cX - width / 2f), (int) (cY - height / 2f), (int) (width / 2f + cX),
                    (int) (height / 2f + cY));
            mInnerCircle.draw(canvas);
        }

        if (mHand != null) {
            // Rotation is applied between save and restore so that only the hand is turned about
            // the centre and later text stays upright.
            canvas.save();
            canvas.rotate(mHandAngle, cX, cY);

            int width = mHand.getIntrinsicWidth();
            int height = mHand.getIntrinsicHeight();
            mHand.setBounds((int) (cX - width / 2f), (int) (cY - height / 2f), (int) (width / 2f + cX),
                    (int) (height / 2f + cY));
            mHand.draw(canvas);

            canvas.restore();
        }

        if (!isSearchingForGps) {
            // A negative speed draws an empty string. Because ascent is negative, subtracting
            // ascent/2.9 moves the baseline down so the digits sit roughly centred on cY.
            String speedString = mCurrentSpeed < 0 ? "" : String.valueOf(mSpeedUnit.convertSpeed(mCurrentSpeed));
            canvas.drawText(speedString, cX, cY - mSpeedPaint.ascent() / 2.9f, mSpeedPaint);
        }
        drawSearchingForGps(canvas, cX, cY, mSearchingForGpsPaint);

        drawSpeedUnits(canvas, cX, cY, mSpeedUnitsPaint);
        drawBatteryLevel(canvas, cX, 112 * mScale + cY);
    }

    private void drawSearchingForGps(Canvas canvas, float cX, float cY, Paint paint) {
        if (isSearchingForGps) {
            float x = cX;
            // The two lines straddle a point slightly below centre: the first baseline is raised
            // by the ascent and the second is lowered by the descent.
            float y = 1.1f * cY;
            paint.setColor(mSearchingForGpsColor);
            canvas.drawText("Searching", x, y + paint.ascent(), paint);
            canvas.drawText("for GPS", x, y + paint.descent(), paint);
        }
    }

    /**
     * The cY parameter here is the badge centre, 112 * mScale below the dial centre, not the view
     * centre.
     */
    private void drawBatteryLevel(Canvas canvas, float cX, float cY) {
        final float textLeftOffset = 29 * mScale;
        final float bgLeftOffset = 2 * mScale;
        final float bgHeight = 28 * mScale;

        Drawable bg;
        // Levels of 20 and below use the red background; for example, 21 is drawn normally and 20
        // is drawn red.
        if (mBatteryLevel > 20) {
            bg = mBgBattery;
        } else {
            bg = mBgBatteryRed;
        }

        int width = bg.getIntrinsicWidth();
        int height = bg.getIntrinsicHeight();
        bg.setBounds((int) (cX - width / 2f), (int) (cY - height / 2f), (int) (width / 2f + cX),
                (int) (height / 2f + cY));
        bg.draw(canvas);

        if (mIcBattery != null) {
            float left = bg.getBounds().left + bgLeftOffset;

            width = mIcBattery.getIntrinsicWidth();
            height = mIcBattery.getIntrinsicHeight();

            // The icon is centred horizontally inside a square slot of side bgHeight that starts 2
            // * mScale from the badge's left edge. For example, a 20 px icon at scale 1 gets
            // offsetX = (28 - 20) / 2 = 4.
            float offsetX = (bgHeight - width) / 2f;
            mIcBattery.setBounds((int) (left + offsetX), (int) (cY - height / 2f), (int) (left + bgHeight - offsetX),
                    (int) (height / 2f + cY));
            mIcBattery.draw(canvas);
        }

        // The text stays hidden until setBatteryLevel has been called at least once.
        if (mBatteryLevelString != null) {
            // The text is centre-aligned, so x is the middle of a 55 * mScale wide slot that
            // starts 29 * mScale from the badge's left edge, just right of the icon slot.
            float x = bg.getBounds().left + textLeftOffset + (55 * mScale) / 2f;
            float y = cY - mBatteryLevelPaint.ascent() / 2.6f;
            canvas.drawText(mBatteryLevelString, x, y, mBatteryLevelPaint);
        }
    }

    private void drawSpeedUnits(Canvas canvas, float cX, float cY, Paint paint) {
        if (!isSearchingForGps) {
            float x = cX;
            float y = cY + 52 * mScale;
            canvas.drawText(mSpeedUnit.getTextValue(), x, y, paint);
        }
    }

    private void drawSpeedLabels(Canvas canvas, float radius, float cX, float cY, Paint paint) {
        if (mSpeedLabels.length == 0) {
            prepareSpeedLabels();
        }

        for(SpeedLabel sl : mSpeedLabels) {
            drawSpeedLabel(canvas, sl.speed, sl.angle, radius, cX, cY, paint);
        }
    }

    /**
     * The first rotation swings the point at the top of the circle round the centre to the label's
     * dial position. The second rotates back by the same amount around that point, so the text
     * lands on the arc but stays upright.
     */
    private void drawSpeedLabel(Canvas canvas, String speedText, float angle, float radius, float cX,
                                float cY, Paint paint) {
        float x = cX;
        float y = cY - radius;

        canvas.save();
        canvas.rotate(angle - 180, cX, cY);
        canvas.rotate(180 - angle, x, y);
        canvas.drawText(speedText, x, y - paint.ascent() / 2.6f, paint);
        canvas.restore();
    }

    public void setCurrentSpeed(int currentSpeed) {
        mCurrentSpeed = currentSpeed;
        animateHandToCurrentSpeed();
    }

    /**
     * Worked example: 100 km/h in MPH becomes 62, then 62/160 = 0.3875 of the dial, which is 93
     * degrees of sweep and a target angle of -27. The guard on mMaxSpeed avoids dividing by zero.
     */
    private void animateHandToCurrentSpeed() {
        // maps 0..max speed onto the -120..120 degree dial range
        float speedFactor = mMaxSpeed <= 0 ? 0 : (float) mSpeedUnit.convertSpeed(mCurrentSpeed) / mMaxSpeed;
        float speedRotation = 240 * speedFactor;
        float targetAngle = speedRotation - 120f;

        // The animation starts from the current angle, so a new speed continues smoothly from
        // wherever the hand is mid-flight.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "handAngle", mHandAngle, targetAngle);
        // The overshoot tension of 0.8 makes the hand swing slightly past the target before
        // settling on it.
        anim.setInterpolator(new OvershootInterpolator(0.8f));
        // Auto-cancel stops any running animator on this same target and property, so rapid speed
        // updates do not fight over the hand.
        anim.setAutoCancel(true);
        anim.setDuration(500);
        anim.start();
    }

    public void setBatteryLevel(int batteryLevel) {
        // Formats as a percentage, e.g. 85 becomes "85%".
        this.mBatteryLevelString = String.format("%d%%", batteryLevel);
        mBatteryLevel = batteryLevel;
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration") // used by ObjectAnimator via reflection
    public void setHandAngle(float handAngle) {
        mHandAngle = handAngle;
        invalidate();
    }

    @SuppressWarnings("UnusedDeclaration") // used by ObjectAnimator via reflection
    public float getHandAngle() {
        return mHandAngle;
    }

    /**
     * This switch must give the same tops as the one in prepareSpeedLabels, or the hand and the
     * labels would disagree.
     */
    private void calculateMaxSpeed() {
        switch (mSpeedUnit) {
            case KMPH:
                mMaxSpeed = 320;
                break;
            case MPH:
                mMaxSpeed = 160;
                break;
            default:
                mMaxSpeed = 320;
        }
    }

    /**
     * Holds a label's display text and its dial angle in degrees, measured so that 180 is straight
     * up.
     */
    private static class SpeedLabel {
        public SpeedLabel(String speed, float angle) {
            this.speed = speed;
            this.angle = angle;
        }

        public String speed;
        public float angle;
    }
}
