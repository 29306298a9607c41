package unnamed;

public final class UriUtils {
    public static String toFileUri(String inputPath) {
        if (inputPath != null && !inputPath.startsWith("file://")) {
            inputPath = "file://" + inputPath;
        }
        return inputPath;
    }
}
