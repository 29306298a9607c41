/*
 * Two-event callback: an int code with any object, and a report of three strings plus a flag.
 */
package unnamed;

public interface ResultCallback {

    void onEvent(int json, Object file);

    void onSaved(String jsonObject, String key, boolean jsonArray, String messages);
}
