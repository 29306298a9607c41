/*
 * Marker interface: implementing types become Serializable under one shared type name.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableItem extends Serializable {

}
