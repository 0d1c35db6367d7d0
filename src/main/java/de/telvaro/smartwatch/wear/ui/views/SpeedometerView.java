/*
 * Draws a round speedometer dial with a needle, a numeric speed readout, a unit label, a pulsing
 * "Searching for GPS" notice and a battery badge, with every size multiplied by an
 * application-wide scale factor. Callers push state through setCurrentSpeed, setSpeedUnits,
 * setSearchingForGps and setBatteryLevel, and each of these ends in a redraw or a needle
 * animation. The needle angle is animated by an ObjectAnimator that writes it back through
 * setHandAngle, which then triggers onDraw. Speeds come in as km/h and are converted by the
 * SpeedUnit enum, whose maximum (160 or 320) sets both the dial labels and the needle scale.
 */
package de.telvaro.smartwatch.wear.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.telvaro.smartwatch.wear.WatchApplication;

public class SpeedometerView extends View {

    private final static int SPEED_LABELS_NUM = 9;

    /**
     * Opaque and fully transparent versions of the same grey, so the GPS pulse blends only the
     * alpha channel.
     */
    private final static int COLOR_GRAY = Color.rgb(210, 210, 210);
    private final static int COLOR_GRAY_TRANSPARENT = Color.argb(0, 210, 210, 210);


    // Drawables
    private Drawable mBg;
    private Drawable mIndicators;
    private Drawable mInnerCircle;
    private Drawable mHand;

    private Drawable mIcBattery;
    private Drawable mBgBattery;
    private Drawable mBgBatteryRed;

    private final int mColorTransparent = COLOR_GRAY_TRANSPARENT;

    private final int mColorOpaque = COLOR_GRAY;
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

    // Text paints
    private Paint mSpeedPaint;
    private Paint mSpeedUnitsPaint;
    private Paint mSpeedLabelPaint;
    private Paint mBatteryLevelPaint;
    private Paint mSearchingForGpsPaint;

    // Text strings and labels
    private String mBatteryLevelString;
    /**
     * Empty until labels are prepared; drawSpeedLabels fills it lazily on the first draw if no
     * unit was ever set.
     */
    private SpeedLabel[] mSpeedLabels = new SpeedLabel[0];

    private float mScale;

    private SpeedUnit mSpeedUnit = SpeedUnit.MPH;
    private int mCurrentSpeed = 0;
    /**
     * Matches the default MPH unit, so the needle scale is correct before setSpeedUnits is first
     * called.
     */
    private int mMaxSpeed = 160;

    private boolean isSearchingForGps = true;
    private int mBatteryLevel;

    /**
     * -120 degrees is the needle position for zero speed, the same rotation the first dial label
     * gets (60 - 180).
     */
    private float mHandAngle = -120;

    public SpeedometerView(Context context) {
        super(context);
        init();
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every text size, radius and offset below is multiplied by this scale, and the drawables
        // are loaded already scaled by it.
        mScale = WatchApplication.getInstance().getScale();
        ScaledDrawable sd = ScaledDrawable.getInstance(getContext());
        mBg = sd.getScaledDrawable(R.drawable.bg_large_speedometer, mScale);

        mIcBattery = sd.getScaledDrawable(R.drawable.ic_battery, mScale);

        mBgBattery = sd.getScaledDrawable(R.drawable.bg_battery, mScale);
        mBgBatteryRed = sd.getScaledDrawable(R.drawable.bg_battery_red, mScale);

        mIndicators = sd.getScaledDrawable(R.drawable.large_speedometer_indicators, mScale);
        mInnerCircle = sd.getScaledDrawable(R.drawable.large_clock_inner_circle, mScale);
        mHand = sd.getScaledDrawable(R.drawable.large_speedometer_hand, mScale);

        Typeface robotoRegular = TypefaceFactory.get(getContext(), "fonts/Roboto-Regular.ttf");

        mSpeedPaint = new TextPaint();
        mSpeedPaint.setColor(COLOR_GRAY);
        mSpeedPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedPaint.setTextSize(64 * mScale);
        mSpeedPaint.setTypeface(robotoRegular);
        mSpeedPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mSpeedLabelPaint = new TextPaint();
        mSpeedLabelPaint.setColor(COLOR_GRAY);
        mSpeedLabelPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedLabelPaint.setTextSize(23 * mScale);
        mSpeedLabelPaint.setTypeface(robotoRegular);
        mSpeedLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        mSpeedUnitsPaint = new TextPaint();
        mSpeedUnitsPaint.setColor(COLOR_GRAY);
        mSpeedUnitsPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedUnitsPaint.setTextSize(18 * mScale);
        mSpeedUnitsPaint.setTypeface(robotoRegular);
        mSpeedUnitsPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);


        mBatteryLevelPaint = new TextPaint();
        mBatteryLevelPaint.setColor(COLOR_GRAY);
        mBatteryLevelPaint.setTextAlign(Paint.Align.CENTER);
        mBatteryLevelPaint.setTextSize(18 * mScale);
        mBatteryLevelPaint.setTypeface(robotoRegular);
        // The battery and GPS paints add fake bold on top of the regular typeface used by the
        // other paints.
        mBatteryLevelPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        mSearchingForGpsPaint = new TextPaint();
        mSearchingForGpsPaint.setColor(COLOR_GRAY);
        mSearchingForGpsPaint.setTextAlign(Paint.Align.CENTER);
        mSearchingForGpsPaint.setTextSize(18 * mScale);
        mSearchingForGpsPaint.setTypeface(robotoRegular);
        mSearchingForGpsPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

    }

    /**
     * Only a flag change; while the flag is true onDraw keeps invalidating itself to animate the
     * pulse.
     */
    public void setSearchingForGps(boolean searchingForGps) {
        isSearchingForGps = searchingForGps;
        invalidate();
    }

    public boolean isSearchingForGps() {
        return isSearchingForGps;
    }

    public void setSpeedUnits(SpeedUnit speedUnit) {
        // Null, which SpeedUnit.getByKey returns for an unknown key, falls back to MPH. The
        // maximum must be recalculated before the needle is animated, because the angle is
        // computed from it.
        mSpeedUnit = speedUnit == null ? SpeedUnit.MPH : speedUnit;
        calculateMaxSpeed();
        prepareSpeedLabels();
        animateHandToCurrentSpeed();
    }

    private void prepareSpeedLabels() {
        int maxSpeed;
        switch (mSpeedUnit) {
            case MPH:
                maxSpeed = 160;
                break;
            case KMPH:
                maxSpeed = 320;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Eight equal steps give nine labels from 0 to the maximum: 0, 20 … 160 for MPH or 0, 40 …
        // 320 for km/h.
        int speedDiff = maxSpeed / 8;
        mSpeedLabels = new SpeedLabel[SPEED_LABELS_NUM];
        for (int i = 0; i < SPEED_LABELS_NUM; i++) {
            // Angles run 60, 90 … 300. Label i is drawn at rotation 30*i - 120, the same angle the
            // needle reaches at i/8 of the maximum speed.
            mSpeedLabels[i] = new SpeedLabel(String.valueOf(i * speedDiff), 60F + i * 30F);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate center X & Y
        final float centerX;
        final float centerY;
        // Both coordinates use half the larger dimension, so a square view is centred exactly; a
        // non-square view puts the centre on the diagonal.
        centerX = centerY = Math.max(getWidth(), getHeight()) / 2F;
        if (mBg != null) {
            int w = mBg.getIntrinsicWidth();
            int h = mBg.getIntrinsicHeight();
            mBg.setBounds((int) (centerX - w / 2F), (int) (centerY - h / 2F), (int) (centerX + w / 2F),
                    (int) (centerY + h / 2F));
            mBg.draw(canvas);
        }

        if (mIndicators != null) {
            int w = mIndicators.getIntrinsicWidth();
            int h = mIndicators.getIntrinsicHeight();
            mIndicators.setBounds((int) (centerX - w / 2F), (int) (centerY - h / 2F), (int) (centerX + w / 2F),
                    (int) (centerY + h / 2F));
            mIndicators.draw(canvas);
        }

        // Draw order matters: labels sit under the inner circle and needle, and the text drawn
        // last sits on top of the needle.
        final float radius = 115 * mScale;
        drawSpeedLabels(canvas, radius, centerX, centerY, mSpeedLabelPaint);

        if (mInnerCircle != null) {
            int w = mInnerCircle.getIntrinsicWidth();
            int h = mInnerCircle.getIntrinsicHeight();
            mInnerCircle.setBounds((int) (centerX - w / 2F), (int) (centerY - h / 2F), (int) (centerX + w / 2F),
                    (int) (centerY + h / 2F));
            mInnerCircle.draw(canvas);
        }

        if (mHand != null) {
            // The rotation is undone by restore so that later text is not drawn rotated.
            canvas.save();
            canvas.rotate(mHandAngle, centerX, centerY);

            int w = mHand.getIntrinsicWidth();
            int h = mHand.getIntrinsicHeight();
            mHand.setBounds((int) (centerX - w / 2F), (int) (centerY - h / 2F), (int) (centerX + w / 2F),
                    (int) (centerY + h / 2F));
            mHand.draw(canvas);

            canvas.restore();
        }

        if (!isSearchingForGps) {
            // Negative speeds are clamped to 0 before conversion, so the readout never shows a
            // minus sign.
            String speedText = String.valueOf(mSpeedUnit.convertSpeed(Math.max(mCurrentSpeed, 0)));
            // ascent() is negative, so subtracting a fraction of it moves the baseline down and
            // roughly centres the digits vertically on the dial centre.
            canvas.drawText(speedText, centerX, centerY - mSpeedPaint.ascent() / 2.9F, mSpeedPaint);
        }

        drawSearchingForGps(canvas, centerX, centerY, mSearchingForGpsPaint);

        drawSpeedUnits(canvas, centerX, centerY, mSpeedUnitsPaint);

        drawBatteryLevel(canvas, centerX, centerY + 112f * mScale);

        // Requesting another frame from inside onDraw keeps the GPS pulse running for as long as
        // searching is on, with no separate animator.
        if (isSearchingForGps) {
            invalidate();
        }
    }


    private void drawSearchingForGps(Canvas canvas, float centerX, float centerY, Paint paint) {
        if (isSearchingForGps) {
            float x = centerX;
            // The two text lines are placed around a point 10% below the centre.
            float y = centerY * 1.1F;
            int colorFrom;
            int colorTo;


            // Duration of single pulse in ms. Total search blinking animation length will be as long
            // as 2 pulses.
            final long pulseDuration = 1500L;
            final long totalPulseDuration = pulseDuration * 2L;


            // Pulses time fit in duration modulo
            long t = SystemClock.elapsedRealtime() % totalPulseDuration;

            if (t < pulseDuration) {
                // First half of animation
                colorFrom = mColorTransparent;
                colorTo = mColorOpaque;
            } else {
                // Second half of animation
                colorFrom = mColorOpaque;
                colorTo = mColorTransparent;
                // Example: t = 2250 falls in the second half and becomes 750; 750/1500 = 0.5,
                // which the accelerate-decelerate curve maps to 0.5, so the colour is halfway
                // between opaque and transparent.
                t = t - pulseDuration; // rebase on the second half of animation duration
            }

            // The paint's colour is overwritten on every frame, which works only because this
            // paint is used by nothing else.
            paint.setColor((int) mEvaluator.evaluate(mInterpolator.getInterpolation((float) t / (float) pulseDuration), colorFrom, colorTo));

            // Adding the negative ascent puts "Searching" above y, and adding the descent puts
            // "for GPS" just below it.
            canvas.drawText("Searching", x, y + paint.ascent(), paint);
            canvas.drawText("for GPS"  , x, y + paint.descent(), paint);

        }
    }

    private void drawBatteryLevel(Canvas canvas, float x, float y) {
        // Battery level
        Drawable bgBattery;

        // 20% or less, including the initial 0 before any level is set, selects the red
        // background.
        if (mBatteryLevel > 20) {
            bgBattery = mBgBattery;
        } else {
            bgBattery = mBgBatteryRed;
        }
        int w = bgBattery.getIntrinsicWidth();
        int h = bgBattery.getIntrinsicHeight();

        float batteryIconWidth = 30 * mScale;

        bgBattery.setBounds((int) (x - w / 2F), (int) (y - h / 2F), (int) (x + w / 2F), (int) (y + h / 2F));

        bgBattery.draw(canvas);

        if (mIcBattery != null) {
            int icW = mIcBattery.getIntrinsicWidth();
            int icH = mIcBattery.getIntrinsicHeight();
            // The icon is centred horizontally inside a slot 28*scale wide that starts 2*scale
            // from the badge's left edge.
            float icLeftX = bgBattery.getBounds().left + 2 * mScale;

            float width = 28 * mScale;
            float margin = (width - icW) / 2f;
            mIcBattery.setBounds((int) (icLeftX + margin), (int) (y - icH / 2F), (int) (icLeftX + width
                    - margin), (int) (y + icH / 2F));
            mIcBattery.draw(canvas);

        }

        // Stays null until setBatteryLevel is first called, so no percentage text is drawn before
        // that.
        if (mBatteryLevelString != null) {
            float textWidth = 55 * mScale;

            float batteryPercentX = bgBattery.getBounds().left + 29 * mScale;
            // The percentage is centred in a 55*scale wide area starting 29*scale from the badge's
            // left edge, to the right of the icon slot.
            float textCenterX = batteryPercentX + textWidth / 2F;
            canvas.drawText(mBatteryLevelString, textCenterX, y - mBatteryLevelPaint.ascent() / 2.6F, mBatteryLevelPaint);
        }

    }

    private void drawSpeedUnits(Canvas canvas, float x, float y, Paint paint) {
        if (!isSearchingForGps) {
            // The unit text is drawn 52*scale below the centre, under the speed digits, and is
            // hidden together with them while searching.
            canvas.drawText(mSpeedUnit.getTextValue(), x, y + 52 * mScale, paint);
        }
    }

    private void drawSpeedLabels(Canvas canvas, float radius, float centerX, float centerY, Paint paint) {
        if (mSpeedLabels.length == 0) {
            prepareSpeedLabels();
        }
        for (SpeedLabel label : mSpeedLabels) {
            drawSpeedLabel(canvas, label.speed, label.angle, radius, centerX, centerY, paint);
        }
    }

    private void drawSpeedLabel(Canvas canvas, String speed, float angle, float radius, float centerX, float centerY, Paint paint) {
        float x = centerX;
        float y = centerY - radius;
        canvas.save();

        // The first rotation swings the point at the top of the dial around the centre to the
        // label's position. The second rotation is about that point and cancels the first for the
        // glyphs, so the numbers stay upright.
        canvas.rotate(angle - 180, centerX, centerY);
        canvas.rotate(180 - angle, x, y);

        canvas.drawText(speed, x, y - paint.ascent() / 2.6F, paint);

        canvas.restore();
    }

    public void setCurrentSpeed(int currentSpeed) {
        mCurrentSpeed = currentSpeed;
        animateHandToCurrentSpeed();
    }

    private void animateHandToCurrentSpeed() {
        // Example: 100 km/h with MPH converts to 62; 62 / 160 = 0.3875 and 240 * 0.3875 - 120 =
        // -27 degrees. The full scale sweeps 240 degrees, from -120 to +120.
        float speedFactor = (mMaxSpeed <= 0)
                ? 0 : (float) mSpeedUnit.convertSpeed(mCurrentSpeed) / (float) mMaxSpeed;
        float angle = 240 * speedFactor - 120;
        // The animator starts from the current angle, so a new speed that arrives mid-animation
        // continues smoothly from where the needle is.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "handAngle", mHandAngle, angle);

        // An overshoot tension of 0.8 lets the needle swing slightly past the target before it
        // settles.
        anim.setInterpolator(new OvershootInterpolator(0.80F));
        // Auto-cancel stops any running animator on this view's handAngle property, so frequent
        // speed updates do not fight over the needle.
        anim.setAutoCancel(true);
        anim.setDuration(500L);
        anim.start();
    }

    public void setBatteryLevel(int batteryLevel) {
        // The doubled percent sign produces a literal "%", giving strings such as "85%".
        mBatteryLevelString = String.format("%d%%", batteryLevel);
        mBatteryLevel = batteryLevel;
        invalidate();
    }

    /**
     * This method is used via reflection by ObjectAnimator
     */
    public void setHandAngle(float angle) {
        // The animator calls this setter for each animation frame, and each call repaints the
        // needle at its new angle.
        mHandAngle = angle;
        invalidate();
    }

    public float getHandAngle() {
        return mHandAngle;
    }

    /**
     * Kept in step with the maxima in prepareSpeedLabels so the needle scale and the dial labels
     * agree.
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
     * Private nested class representing speed label with its angle.
     */
    private static class SpeedLabel {

        public String speed;
        public float angle;

        public SpeedLabel(String speed, float angle) {
            this.speed = speed;
            this.angle = angle;
        }
    }

    public enum SpeedUnit {
        KMPH("km/h", "kmph", 1f),
        MPH("mph", "mph", 0.6213712f);

        /**
         * The key is the string matched by getByKey, and the text is what is drawn under the
         * speed.
         */
        private String textValue; // Speed units text to draw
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
         * The input is in km/h, and the result is truncated toward zero: 100 km/h in MPH is
         * 62.13712, returned as 62.
         */
        public int convertSpeed(int kmph) {
            return (int) (kmph * kmphMultiplier);
        }

        /**
         * Returns null when no unit has the given key, and also for a null key, because equals on
         * a null argument is false.
         */
        public static SpeedUnit getByKey(String key) {
            for (SpeedUnit speedUnit : SpeedUnit.values()) {
                if (speedUnit.getKeyValue().equals(key)) {
                    return speedUnit;
                }
            }
            return null;
        }
    }
}
