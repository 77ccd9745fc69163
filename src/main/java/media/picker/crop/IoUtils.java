package media.picker.crop;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

  /**
   * Closes the stream if there is one, ignoring any error.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }
}
