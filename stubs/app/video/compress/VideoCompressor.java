// Stand-in for the video compressor library, which re-encodes through the device's video codec and
// is not served by any registry. It copies the source into destDir unchanged and returns the copy's
// path, so callers get a new file but no smaller bit rate.
package app.video.compress;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompressor {

  public static VideoCompressor with(Context context) {
    return new VideoCompressor();
  }

  public String compressVideo(String srcPath, String destDir, int width, int height, int bitRate) throws IOException {
    File dest = File.createTempFile("VID_", ".mp4", new File(destDir));
    Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return dest.getAbsolutePath();
  }
}
