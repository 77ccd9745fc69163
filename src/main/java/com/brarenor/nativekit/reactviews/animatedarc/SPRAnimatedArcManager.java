/*
 * Exposes the arc view to React Native under the name SPRAnimatedArc. The manager creates each
 * view from the themed context and passes every declared prop to the view setter of the same name.
 * Three named JS commands map to integer ids, which receiveCommand turns back into start, stop and
 * restart calls on the view. Radius and stroke width arrive in dp and angles as fractions of a
 * turn, and the view converts them.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Package-private, so only classes in this package can create it.
 */
class SPRAnimatedArcManager extends SimpleViewManager<AnimatedArcView> {

    /**
     * These ids must match getCommandsMap, since JS sends the id and receiveCommand switches on
     * it.
     */
    private static final int COMMAND_RESTART_ANIMATION = 3;
    private static final int COMMAND_START_ANIMATION = 1;
    private static final int COMMAND_STOP_ANIMATION = 2;

    /**
     * Prop names used by JS; each one must equal a ReactProp name below.
     */
    private static final String PROP_ANIMATION_DELAY = "animationDelay";
    private static final String PROP_ANIMATION_DURATION = "animationDuration";
    private static final String PROP_ANIMATION_END_ANGLE = "animationEndAngle";
    private static final String PROP_ANIMATION_REPEAT_COUNT = "animationRepeatCount";
    private static final String PROP_ANIMATION_START_ANGLE = "animationStartAngle";
    private static final String PROP_RADIUS = "radius";
    private static final String PROP_STROKE_COLOR = "strokeColor";
    private static final String PROP_STROKE_END_ANGLE = "strokeEndAngle";
    private static final String PROP_STROKE_START_ANGLE = "strokeStartAngle";
    private static final String PROP_STROKE_WIDTH = "strokeWidth";

    /**
     * Runs once for each mounted element; the view animates only after a command or after a prop
     * that differs from its default restarts it.
     */
    @Override
    protected AnimatedArcView createViewInstance(ThemedReactContext reactContext) {
        return new AnimatedArcView(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the command names JS uses to the ids declared above.
        return MapBuilder.of("stopAnimation", COMMAND_STOP_ANIMATION,
                "startAnimation", COMMAND_START_ANIMATION,
                "restartAnimation", COMMAND_RESTART_ANIMATION);
    }

    @Override
    public String getName() {
        return "SPRAnimatedArc";
    }

    @Override
    public void receiveCommand(AnimatedArcView view, int commandId, ReadableArray args) {
        // An unknown id matches no case and is ignored; args is never read.
        switch (commandId) {
            case COMMAND_RESTART_ANIMATION:
                view.restart();
                break;
            case COMMAND_START_ANIMATION:
                view.start();
                break;
            case COMMAND_STOP_ANIMATION:
                view.stop();
                break;
        }
    }

    @ReactProp(name = PROP_ANIMATION_DELAY)
    public void setAnimationDelay(AnimatedArcView view, float animationDelay) {
        view.setAnimationDelay(animationDelay);
    }

    /**
     * Duration is the only animation prop that does not restart the view's animator.
     */
    @ReactProp(name = PROP_ANIMATION_DURATION)
    public void setAnimationDuration(AnimatedArcView view, float animationDuration) {
        view.setAnimationDuration(animationDuration);
    }

    @ReactProp(name = PROP_ANIMATION_END_ANGLE)
    public void setAnimationEndAngle(AnimatedArcView view, float animationEndAngle) {
        view.setAnimationEndAngle(animationEndAngle);
    }

    @ReactProp(name = PROP_ANIMATION_REPEAT_COUNT)
    public void setAnimationRepeatCount(AnimatedArcView view, int animationRepeatCount) {
        view.setAnimationRepeatCount(animationRepeatCount);
    }

    @ReactProp(name = PROP_ANIMATION_START_ANGLE)
    public void setAnimationStartAngle(AnimatedArcView view, float animationStartAngle) {
        view.setAnimationStartAngle(animationStartAngle);
    }

    /**
     * Passed as a dp integer, which the view converts to pixels before comparing it with the
     * current size.
     */
    @ReactProp(name = PROP_RADIUS)
    public void setRadius(AnimatedArcView view, int radius) {
        view.setRadius(radius);
    }

    /**
     * The color arrives as a packed int and goes to the paint without any restart.
     */
    @ReactProp(name = PROP_STROKE_COLOR)
    public void setStrokeColor(AnimatedArcView view, int strokeColor) {
        view.setStrokeColor(strokeColor);
    }

    @ReactProp(name = PROP_STROKE_END_ANGLE)
    public void setStrokeEndAngle(AnimatedArcView view, float strokeEndAngle) {
        view.setStrokeEndAngle(strokeEndAngle);
    }

    @ReactProp(name = PROP_STROKE_START_ANGLE)
    public void setStrokeStartAngle(AnimatedArcView view, float strokeStartAngle) {
        view.setStrokeStartAngle(strokeStartAngle);
    }

    @ReactProp(name = PROP_STROKE_WIDTH)
    public void setStrokeWidth(AnimatedArcView view, int strokeWidth) {
        view.setStrokeWidth(strokeWidth);
    }
}
