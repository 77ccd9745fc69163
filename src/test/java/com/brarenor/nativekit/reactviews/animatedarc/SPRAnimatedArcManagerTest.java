/*
 * Drives the animated arc view manager the way the React bridge does. createView picks the manager
 * out of the host's view managers by name, creates a view in a themed context and applies one set
 * of props. draw() renders into a Robolectric canvas and returns the first arc it recorded;
 * command() sends a command by its name through the manager's command map. The xhdpi qualifier
 * gives density 2, so every dp value in the props doubles in pixels, and legacy graphics mode
 * makes ShadowCanvas record drawArc calls.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SPRAnimatedArcManagerTest {
  /**
   * Set by createView; it stays null if no view manager is registered under that name.
   */
  private SPRAnimatedArcManager manager;
  private AnimatedArcView view;

  @SuppressWarnings("unchecked")
  private void createView() throws Exception {
    ThemedReactContext themed = new ThemedReactContext((ReactApplicationContext) AppStartTest.reactContext(), AppStartTest.launch().get());
    for (ViewManager<?, ?> each : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getOrCreateViewManagers((ReactApplicationContext) AppStartTest.reactContext())) {
      // Matched by the registered name, so renaming the manager's getName breaks this lookup; if
      // several matched, the last one would win.
      if (each.getName().equals("SPRAnimatedArc")) manager = (SPRAnimatedArcManager) each;
    }
    view = (AnimatedArcView) manager.createView(themed);
    // The angle props are given in turns, so 0.25 to 0.75 is half a turn. A repeat count of 0
    // means a single play.
    manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("radius", 40, "strokeWidth", 4,
        "strokeColor", 0xFFFF0000, "strokeStartAngle", 0.25, "strokeEndAngle", 0.75,
        "animationStartAngle", 0.5, "animationEndAngle", 1.5, "animationDuration", 2, "animationRepeatCount", 0)));
  }

  private ShadowCanvas.ArcPaintHistoryEvent draw() {
    Canvas canvas = new Canvas();
    view.draw(canvas);
    // Index 0 is the first drawArc on a fresh canvas, so each call sees only the arc from this
    // draw.
    return shadowOf(canvas).getDrawnArc(0);
  }

  private void command(String name) {
    Map<String, Integer> commands = manager.getCommandsMap();
    // Commands are looked up by name because their ids come from the manager's map; no arguments
    // are passed.
    manager.receiveCommand(view, commands.get(name), null);
  }

  @Test
  public void propsSizeAndDrawTheArc() throws Exception {
    createView();

    // The view is sized from the radius and stroke: (2 × 40 + 2 × 4) dp = 88 dp, which is 176 px
    // at density 2.
    assertEquals(176, view.getMeasuredWidth());
    ShadowCanvas.ArcPaintHistoryEvent arc = draw();
    // The oval is inset by one stroke width, 8 px, on each side, leaving 160 px, which is the 80
    // dp diameter at density 2.
    assertEquals(new RectF(8, 8, 168, 168), arc.oval);
    assertEquals(90 + 180, arc.startAngle, 0.01);
    // The sweep is (0.75 − 0.25) turn = 180 degrees.
    assertEquals(180, arc.sweepAngle, 0.01);
    assertFalse(arc.useCenter);
    assertEquals(0xFFFF0000, arc.paint.getColor());
    // The stroke width of 4 dp is drawn as 8 px at density 2.
    assertEquals(8, arc.paint.getStrokeWidth(), 0.01);
  }

  @Test
  public void commandsStopStartAndRestartTheAnimation() throws Exception {
    createView();
    // The props started the animation at animationStartAngle: 0.5 turn, so the arc starts at 90 + 180.
    assertEquals(270, draw().startAngle, 0.01);

    command("stopAnimation");
    ShadowLooper.idleMainLooper();
    // Stop holds the arc where it is, even after the looper runs.
    assertEquals(270, draw().startAngle, 0.01);

    // Idling runs the frames to the end: one play (repeat count 0) up to 1.5 turns.
    command("startAnimation");
    ShadowLooper.idleMainLooper();
    // The end angle of 1.5 turns is 540 degrees, added to the same 90-degree offset.
    assertEquals(90 + 540, draw().startAngle, 0.01);

    command("restartAnimation");
    // Restart puts the arc back at the start angle at once, before any frame runs.
    assertEquals(270, draw().startAngle, 0.01);
    ShadowLooper.idleMainLooper();
    assertEquals(90 + 540, draw().startAngle, 0.01);
  }

  @Test
  public void animationDelayHoldsTheStartAngle() throws Exception {
    createView();
    // Frames run only as the clock moves, 10 ms a step, so 250 ms are 250 ms of animation.
    ShadowChoreographer.setPaused(true);
    // A delay of 0.5 is applied to the running view. The checks show it is taken as half a second:
    // at 250 ms the arc is still held, and by 750 ms it has moved.
    manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("animationDelay", 0.5)));
    for (int ms = 0; ms < 750; ms += 10) {
      // The check runs before the step, so it sees the state after 25 steps of 10 ms.
      if (ms == 250) assertEquals(270, draw().startAngle, 0.01);
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
    assertTrue(draw().startAngle > 270);
  }
}
