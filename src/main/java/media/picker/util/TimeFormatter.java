package media.picker.util;

/**
 * Utitliy method to format time in different formats.
 */
public class TimeFormatter {
  /**
   * Formats the given time in <code>mm:ss</code> format
   *
   * @param currentDuration The current duration in milliseconds
   * @return The formatted string
   */
  public static String formatDuration(long currentDuration) {
    // Truncates to whole seconds, and minutes do not roll into hours. 65,400 ms gives "01:05", and
    // 3,725,000 ms gives "62:05".
    long currentDur = currentDuration / 1000;
    long minutes = currentDur / 60;
    long seconds = currentDur % 60;
    String minString = Long.toString(minutes);
    if (minString.length() < 2) {
      minString = "0" + minString;
    }
    String secString = Long.toString(seconds);
    if (secString.length() < 2) {
      secString = "0" + secString;
    }

    return minString + ":" + secString;
  }
}
