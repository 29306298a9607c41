package unnamed;

import java.util.List;

/**
 * Receives the result of a product details query.
 */
public interface SkuDetailsCallback {
    void onSkuDetailsResponse(int responseCode, List<af> skuDetailsList);
}
