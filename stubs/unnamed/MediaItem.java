// Stand-in for the billing library's purchase item as ReceiverHolder receives it.
package unnamed;

public final class MediaItem {
}
