/*
 * Holds process-wide mutable path lists and two size values as static fields that every caller
 * shares.
 */
package unnamed;

import java.util.ArrayList;

public final class SelectionStore {
    public static int maxSize = 200, defaultSize = 25;
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<String> recentPaths = new ArrayList<>();
}
