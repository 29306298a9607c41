// Stand-in for the billing library's internal helper that reads purchase broadcasts.
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class IntentUtils {
    public static int getResponseCode(Intent intent) {
        return intent.getIntExtra("RESPONSE_CODE", 0);
    }

    /** Nothing is ever owned. */
    public static List<MediaItem> getPurchases(Bundle extras) {
        return new ArrayList<>();
    }
}
