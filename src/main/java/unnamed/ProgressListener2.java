/*
 * Progress callback: repeated current/total counts, then one final path, status code and message.
 */
package unnamed;

public interface ProgressListener2 {

    void onProgress(long current, long total);

    void onFinished(String path, int status, String message);


}
