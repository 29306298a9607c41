package unnamed;

/** Declared by VideoEditFragment, which picks videos through intents instead. */
public interface VideoPickerCallback {
}
