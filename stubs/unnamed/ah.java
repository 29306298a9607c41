// Stand-in for the billing library's SKU details listener (obfuscated name ah).
package unnamed;

import java.util.List;

public interface ah {
    void a(int responseCode, List<af> skuDetailsList);
}
