// Stand-in for the billing library's SKU details (obfuscated name af).
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class af {
    public final JSONObject a;

    public af(String json) throws JSONException {
        a = new JSONObject(json);
    }
}
