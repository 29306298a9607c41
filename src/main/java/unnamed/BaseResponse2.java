package unnamed;

import java.io.Serializable;

/**
 * Base of the Gson server reply models.
 */
public class BaseResponse2 implements Serializable {
}
