/*
 * Turns a JavaScript-side array of camera names into a list of CameraType values with no repeats,
 * and all() gives both cameras as the default.
 */
package media.picker;

import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum CameraType {
  FRONT, BACK;

  public static List<CameraType> all() {
    List<CameraType> cameraTypes = new ArrayList<>();
    cameraTypes.add(FRONT);
    cameraTypes.add(BACK);
    return cameraTypes;
  }

  /**
   * Each entry goes through parse, so unknown names become BACK, and the set drops repeats. For
   * example, [FRONT, foo, BACK] yields only FRONT and BACK, in an order the HashSet decides.
   */
  public static List<CameraType> fromReadableArray(ReadableArray array) {
    Set<CameraType> set = new HashSet<>();
    for (int i = 0; i < array.size(); i++) {
      String cameraTypeStr = array.getString(i);
      CameraType cameraType = CameraType.parse(cameraTypeStr);
      set.add(cameraType);
    }

    return new ArrayList<>(set);
  }

  static CameraType parse(String cameraType) {
    try {
      return valueOf(cameraType);
    } catch (Exception e) {
      return BACK;
    }
  }
}
