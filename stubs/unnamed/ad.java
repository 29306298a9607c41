// Stand-in for the billing library's purchase (obfuscated name ad) and purchases result ad.a.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class ad {
    /** Original purchase JSON. */
    public final String a;
    public final JSONObject b;

    public ad(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    /** Purchase token. */
    public String a() {
        return b.optString("purchaseToken");
    }

    public static final class a {
        public List<ad> a;
        public int b;
    }
}
