package unnamed;

/**
 * Request priority; the names are the image library's Priority names.
 */
public enum LoadPriority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
