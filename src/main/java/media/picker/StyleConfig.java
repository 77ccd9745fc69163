/*
 * Holds the picker's colours as int values read from a style map, where any absent key reads as 0.
 * navBarTextColor is never read from the map and stays white.
 */
package media.picker;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;

public class StyleConfig {
  public int backgroundColorPrimary;
  public int backgroundColorSecondary;
  public int backgroundColorNavbar;

  public int navBarTextColor = Color.WHITE;
  public int textPrimary;

  public int buttonColor;
  public int buttonColorDisabled;

  /**
   * Zero doubles as the missing-value result, so an explicit 0 and an absent key give the same
   * colour.
   */
  private static int getIntOrZero(ReadableMap map, String key) {
    return  !map.hasKey(key) ? 0 : map.getInt(key);
  }

  static StyleConfig fromReadableMap(ReadableMap map) {
    StyleConfig style = new StyleConfig();
    // A null map yields all-zero colours with white navbar text.
    if (map == null) {
      return style;
    }

    // Tertiary, secondary text and underlay values are read but not kept.
    style.backgroundColorPrimary = getIntOrZero(map, "background_color_primary");
    style.backgroundColorSecondary = getIntOrZero(map, "background_color_secondary");
    getIntOrZero(map, "background_color_tertiary");
    style.backgroundColorNavbar = getIntOrZero(map, "background_color_navbar");

    style.textPrimary = getIntOrZero(map, "text_primary");
    getIntOrZero(map, "text_secondary");
    getIntOrZero(map, "text_tertiary");

    style.buttonColor = getIntOrZero(map, "button_color");
    style.buttonColorDisabled = getIntOrZero(map, "button_color_disabled");
    getIntOrZero(map, "button_color_underlay");

    return style;
  }
}
