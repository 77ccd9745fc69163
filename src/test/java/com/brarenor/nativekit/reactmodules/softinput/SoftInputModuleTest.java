/*
 * Checks, on a launched app, that the soft input module's constants and mode calls reach the
 * activity window's softInputMode. Each test first calls module(), which launches the activity,
 * keeps its window and looks the module up by its registered name. Reads go through mode(), which
 * drains the main looper first, because the module applies its changes on the main thread after
 * the call returns.
 */
package com.brarenor.nativekit.reactmodules.softinput;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.Window;

import com.brarerix.advocacyapp.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoftInputModuleTest {

  /**
   * Set only by module(), so every test must call module() before mode() reads from it.
   */
  private Window window;

  /**
   * Each call launches a fresh activity and replaces window, so the module and window used by a
   * test always belong to the same launch.
   */
  private SoftInputModule module() throws Exception {
    window = AppStartTest.launch().get().getWindow();
    return (SoftInputModule) AppStartTest.reactContext().getNativeModule("SoftInputModule");
  }

  private int mode() {
    // Runs the window updates the module posted; without it the read can see the mode from before
    // the last call.
    ShadowLooper.idleMainLooper();
    return window.getAttributes().softInputMode;
  }

  @Test
  public void constantsAndSetModeChangeTheWindow() throws Exception {
    SoftInputModule module = module();
    Map<String, Object> constants = module.getConstants();
    assertEquals(SOFT_INPUT_ADJUST_PAN, constants.get("adjustPan"));

    module.setMode((Integer) constants.get("adjustPan"));
    // Before the looper runs, the window still has its old mode, which shows that setMode posts
    // its change rather than applying it at once.
    assertNotEquals(SOFT_INPUT_ADJUST_PAN, window.getAttributes().softInputMode);
    assertEquals(SOFT_INPUT_ADJUST_PAN, mode());
  }

  @Test
  public void defaultModeIsSetResetAndNotReappliedWhenUnchanged() throws Exception {
    SoftInputModule module = module();
    module.setMode(SOFT_INPUT_ADJUST_PAN);
    // With no default set yet, resetToDefault leaves the window at adjust nothing.
    module.resetToDefault();
    assertEquals(SOFT_INPUT_ADJUST_NOTHING, mode());

    // Setting a default while no explicit mode is in force applies it to the window straight away.
    module.setDefaultMode(SOFT_INPUT_ADJUST_RESIZE);
    assertEquals(SOFT_INPUT_ADJUST_RESIZE, mode());

    module.setMode(SOFT_INPUT_ADJUST_PAN);
    // The default is set again to the same value, and the explicit pan mode from the line before
    // stays in force.
    module.setDefaultMode(SOFT_INPUT_ADJUST_RESIZE);
    assertEquals(SOFT_INPUT_ADJUST_PAN, mode());

    module.resetToDefault();
    // Reset returns to the stored default, resize, and not to nothing.
    assertEquals(SOFT_INPUT_ADJUST_RESIZE, mode());
  }
}
