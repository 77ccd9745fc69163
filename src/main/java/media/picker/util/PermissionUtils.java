package media.picker.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Utility methods dealing with Android Permission checks etc
 */
public class PermissionUtils {
  /**
   * Return codes of checkPermissionResults; 0 means every permission was granted.
   */
  private static final int PERMISSION_RATIONALE_NEEDED = 1;
  private static final int PERMISSION_RATIONALE_DENIED = 2;

  /**
   * This method check if we have all the permission needed to work.
   *
   * @return An int indicating the permissions status.
   * <dl>
   * <dt>int = 1</dt>
   * <dd>We need to show an explanation about the permissions.</dd>
   * <dt>int = 2</dt>
   * <dd>The permission were denied and the user check the "Never ask me
   * again".</dd>
   * <dt>int = 0</dt>
   * <dd>Everything was fine, the user gave the permissions.</dd>
   * </dl>
   */
  private static int checkPermissionResults(Activity activity, String permissions[],
                                            int[] grantResults) {
    // permissions and grantResults are read in parallel and must be the same length. A denial with
    // no rationale returns 2 at once and outranks any earlier 1. For example, [denied with
    // rationale, denied without] gives 2. An empty result array gives 0.
    int validation = 0;

    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        if (showRationale) {
          validation = PERMISSION_RATIONALE_NEEDED;
        } else {
          return PERMISSION_RATIONALE_DENIED;
        }
      }
    }

    return validation;
  }

  // ----------------------------------
  // Helpers for storage permission
  // ----------------------------------
  public static boolean hasStoragePermission(Activity activity) {
    // Only the write permission is checked here.
    int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return result == PackageManager.PERMISSION_GRANTED;
  }

  public static int handlePermissionResult(Activity activity, String permissions[],
                                           int[] grantResults) {
    return checkPermissionResults(activity, permissions, grantResults);
  }

  public static void requestStoragePermissions(Activity activity, int code) {
    ActivityCompat.requestPermissions(activity,
        new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
        code);
  }

  // ----------------------------------
  // Helpers for camera permission
  // ----------------------------------

  public static void requestCameraPermissions(Activity activity, int code) {
    ActivityCompat.requestPermissions(activity, new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO
        },
        code
    );
  }

  /**
   * True only when all three permissions asked for by requestCameraPermissions are granted.
   */
  public static boolean hasCameraPermissions(Activity activity) {
    boolean isCamAccepted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED;
    boolean isAudAccepted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED;
    boolean isWrExAccepted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;

    return isCamAccepted && isAudAccepted && isWrExAccepted;
  }

  /**
   * Uses the same 0, 1 or 2 mapping as handlePermissionResult.
   */
  public static int handleStoragePermissionResult(

      Activity activity, String permissions[],
      int[] grantResults) {
    return checkPermissionResults(activity, permissions, grantResults);
  }
}
