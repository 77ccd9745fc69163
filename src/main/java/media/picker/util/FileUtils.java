package media.picker.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for media uris and paths.
 */
public class FileUtils {

  /**
   * file:// uris give their path, content:// uris the file behind them in the media store.
   */
  public static File resolveFile(Context context, Uri uri) {
    return new File(MimeTypes.getFilePath(context.getContentResolver(), uri));
  }

  /**
   * Accepts a "file://" uri or a plain path; null gives null.
   */
  public static File fromPath(String path) {
    if (path == null) {
      return null;
    }
    return new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
  }

  public static void copyFile(File source, File destination) throws IOException {
    Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
