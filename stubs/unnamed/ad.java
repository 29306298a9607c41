// Stand-in for the billing library's purchase (obfuscated name ad) and purchases result ad.a.
package unnamed;

import org.json.JSONObject;

import java.util.List;

public final class ad {
    /** Original purchase JSON. */
    public String a;
    public JSONObject b;

    /** Purchase token. */
    public String a() {
        return b.optString("purchaseToken");
    }

    public static final class a {
        public List<ad> a;
        public int b;
    }
}
