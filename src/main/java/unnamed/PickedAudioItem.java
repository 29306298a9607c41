package unnamed;

/** A track picked in another app; duration in milliseconds, extension without the dot. */
public class PickedAudioItem {
    public String title;
    public long duration;
    public String path;
    public String extension;
}
