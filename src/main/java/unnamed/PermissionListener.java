package unnamed;

import java.util.List;

/** AudioSourcePicker's callback with the track picked in another app. */
public interface PermissionListener {
    void onPathSelected(String path);

    void onTracksSelected(List<PickedAudioItem> tracks);
}
