/*
 * Lists the compression engines and maps a name to one, giving DEFAULT for a null or unknown name.
 */
package app.media.compress;

public enum CompressEngine {

    SPECTRUM,
    DEFAULT;

    /**
     * 按名称解析, 无法识别时返回DEFAULT
     */
    public static CompressEngine parse(String name) {
        try {
            return CompressEngine.valueOf(name);
        } catch (Exception e) {
            return DEFAULT;
        }
    }
}
