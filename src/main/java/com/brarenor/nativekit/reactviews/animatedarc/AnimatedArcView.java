/*
 * Draws a stroked arc with round caps inside a fixed square and rotates it with a linear
 * ValueAnimator. Sizes and the paint are set once, from dp defaults or styled attributes, and the
 * setters then replace single values. Angles are stored as fractions of a full turn and turned
 * into degrees both when drawing and when building the animator. The animator writes each frame's
 * angle into a shared field that onDraw adds to the stroke start. Most setters rebuild the
 * animator through stop then start, and attaching to or detaching from the window resumes or
 * pauses the current one.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brarenor.nativekit.R;

/**
 * View to draw arc on the screen.
 */
public class AnimatedArcView extends View implements AnimatedArcMarker {

    /**
     * Stroke paint used by every draw; the setters change its color and width in place.
     */
    private Paint paint;
    /**
     * Square the arc is drawn in, rebuilt by updateSize whenever the radius or stroke width
     * changes.
     */
    private RectF arcBounds;
    /**
     * Null until the first start and again after stop; startAnimator will not build a second one
     * while this one runs.
     */
    private ValueAnimator animator;

    // Attributes
    private int radius = 6;
    private int strokeColor = Color.WHITE;
    private int strokeWidth = 2;
    /**
     * Stroke start and end are fractions of a turn: the defaults 0 and 0.5 draw a half circle, a
     * 180-degree sweep.
     */
    private float strokeEndAngle = 0.5f;
    private float strokeStartAngle = 0f;

    /**
     * Delay and duration are in seconds and are multiplied by 1000 into milliseconds for the
     * animator.
     */
    private float animationDelay = 0;
    private float animationDuration = 1;
    /**
     * Rotation range in turns; the defaults 0 to 1 animate from 0 to 360 degrees in each cycle.
     */
    private float animationEndAngle = 1;
    private float animationStartAngle = 0;
    /**
     * INFINITE by default, so the rotation repeats until stop or pause.
     */
    private int animationRepeatCount = ValueAnimator.INFINITE;

    /**
     * Current rotation in degrees, written by the update listener and added to the stroke start in
     * onDraw.
     */
    private float animatedAngle = 0;

    /**
     * Passes no attributes, so the styled branch is skipped and the 6 dp radius and 2 dp stroke
     * apply; no animation starts here.
     */
    public AnimatedArcView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void updateSize(int radius, int strokeWidth) {
        // The side covers the radius plus one stroke width, doubled. Radius 18 px and stroke 6 px
        // give a 48 px square, and the arc's circle is inset by one stroke width on every side.
        int size = (radius + strokeWidth) * 2;
        setMeasuredDimension(size, size);
        arcBounds = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
    }

    /**
     * Pixel defaults are set first so that the path without attributes still gets sizes scaled to
     * the density.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        radius = dpToPx(context, 6);
        strokeWidth = dpToPx(context, 2);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SPRAnimatedArc);
            radius = array.getDimensionPixelSize(R.styleable.SPRAnimatedArc_radius, dpToPx(context, 6));
            strokeColor = array.getColor(R.styleable.SPRAnimatedArc_stroke_color, Color.WHITE);
            strokeWidth = array.getDimensionPixelSize(R.styleable.SPRAnimatedArc_stroke_width, dpToPx(context, 2));
            strokeEndAngle = array.getFloat(R.styleable.SPRAnimatedArc_stroke_end_angle, 0.5f);
            strokeStartAngle = array.getFloat(R.styleable.SPRAnimatedArc_stroke_start_angle, 0f);

            animationDelay = array.getFloat(R.styleable.SPRAnimatedArc_animation_delay, 0);
            animationDuration = array.getFloat(R.styleable.SPRAnimatedArc_animation_duration, 1);
            animationEndAngle = array.getFloat(R.styleable.SPRAnimatedArc_animation_end_angle, 1);
            animationStartAngle = array.getFloat(R.styleable.SPRAnimatedArc_animation_start_angle, 0);
            // The TypedArray has to be recycled once every value has been read.
            array.recycle();
        }

        // Size and paint are built after every value is final, so both reflect the attributes.
        updateSize(radius, strokeWidth);
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc by half the stroke width.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Builds a fresh animator from the current fields each time, so changed values take effect
     * only on the next build.
     */
    private void startAnimator() {
        // A start while running keeps the current cycle instead of stacking a second animator.
        if (animator != null && animator.isRunning()) {
            return;
        }

        // Fractions become degrees: a start of 0 and an end of 1 animate from 0 to 360.
        animator = ValueAnimator.ofFloat(animationStartAngle * 360, animationEndAngle * 360);
        animator.setDuration((long) (animationDuration * 1000));
        animator.setStartDelay((long) (animationDelay * 1000));
        animator.setInterpolator(new LinearInterpolator());
        // Each frame stores the new angle and asks for a redraw.
        animator.addUpdateListener(animation -> {
            animatedAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.setRepeatCount(animationRepeatCount);
        animator.start();
    }

    /**
     * Scales dp by the display density and truncates: 6 dp at density 2.625 gives 15.75, stored as
     * 15 px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()));
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Stop has to run first, because start returns early while an animator is running.
     */
    public void restart() {
        stop();
        start();
    }

    /**
     * Does nothing when the animator is null, so an arc that was never started stays still after
     * attach.
     */
    public void resume() {
        if (animator != null && animator.isRunning()) {
            animator.resume();
        }
    }

    public void start() {
        startAnimator();
    }

    /**
     * Cancelling and dropping the reference lets the next start rebuild the animator from the
     * current values.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Attach and detach pair with resume and pause, which keep the same animator and its progress.
     */
    @Override
    protected void onAttachedToWindow() {
        resume();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a stroke of 0 to 0.5 and an animated angle of 90, the arc starts at 90 degrees and
        // sweeps 180.
        float startAngle = strokeStartAngle * 360f + animatedAngle;
        float sweepAngle = (strokeEndAngle - strokeStartAngle) * 360f;
        // With useCenter set to false, only the curve is drawn, with no wedge lines to the center.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        invalidate();
    }

    // Setters
    public void setAnimationDelay(float animationDelay) {
        // Each setter ignores a value equal to the current one; restart also starts an animator
        // that was stopped or never started.
        if (animationDelay != this.animationDelay) {
            this.animationDelay = animationDelay;
            restart();
        }
    }

    public void setAnimationDuration(float animationDuration) {
        // Changes the live animator's duration without a restart, so its progress is kept; with no
        // animator, the value waits for the next build.
        if (animationDuration != this.animationDuration) {
            this.animationDuration = animationDuration;
            if (animator != null) {
                animator.setDuration((long) (this.animationDuration * 1000));
            }
        }
    }

    public void setAnimationEndAngle(float animationEndAngle) {
        if (animationEndAngle != this.animationEndAngle) {
            this.animationEndAngle = animationEndAngle;
            restart();
        }
    }

    public void setAnimationRepeatCount(int animationRepeatCount) {
        if (animationRepeatCount != this.animationRepeatCount) {
            this.animationRepeatCount = animationRepeatCount;
            restart();
        }
    }

    public void setAnimationStartAngle(float animationStartAngle) {
        if (animationStartAngle != this.animationStartAngle) {
            this.animationStartAngle = animationStartAngle;
            restart();
        }
    }

    public void setRadius(int radius) {
        // The input is in dp and the check compares converted pixels, so two dp values that
        // truncate to the same pixel count change nothing.
        int radiusPx = dpToPx(getContext(), radius);
        if (radiusPx != this.radius) {
            this.radius = radiusPx;
            updateSize(this.radius, strokeWidth);
            restart();
        }
    }

    public void setStrokeColor(int strokeColor) {
        // Only the paint changes; the arc's shape and the animation are left as they are.
        if (strokeColor != this.strokeColor) {
            this.strokeColor = strokeColor;
            paint.setColor(this.strokeColor);
        }
    }

    public void setStrokeEndAngle(float strokeEndAngle) {
        if (strokeEndAngle != this.strokeEndAngle) {
            this.strokeEndAngle = strokeEndAngle;
            restart();
        }
    }

    public void setStrokeStartAngle(float strokeStartAngle) {
        if (strokeStartAngle != this.strokeStartAngle) {
            this.strokeStartAngle = strokeStartAngle;
            restart();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        int strokeWidthPx = dpToPx(getContext(), strokeWidth);
        // Updates the paint and the size but does not restart the animation.
        if (strokeWidthPx != this.strokeWidth) {
            this.strokeWidth = strokeWidthPx;
            paint.setStrokeWidth(this.strokeWidth);
            updateSize(radius, this.strokeWidth);
        }
    }
}
