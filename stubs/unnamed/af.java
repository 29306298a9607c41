// Stand-in for the billing library's SKU details (obfuscated name af).
package unnamed;

import org.json.JSONObject;

public final class af {
    public JSONObject a;
}
