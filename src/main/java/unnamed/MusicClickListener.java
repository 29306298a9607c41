package unnamed;

/** A tapped track: its path or URL, title and duration text. */
public interface MusicClickListener {
    void onMusicClick(String uri, String title, String time);
}
