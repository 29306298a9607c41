// Stand-in for the billing library's purchases-updated listener (obfuscated name ae).
package unnamed;

import java.util.List;

public interface ae {
    void a(int responseCode, List<ad> purchases);
}
