/*
 * Marker interface with no methods; implementers are Java-serializable.
 */
package unnamed;

import java.io.Serializable;

public interface Persistable extends Serializable {
}
