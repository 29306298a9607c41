package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads the downloaded tracks of AUDIO_TABLE; rows whose file is gone are left out. */
public class AudioDao {
    public final AudioDatabaseHelper dbHelper;

    public AudioDao(Context context) {
        dbHelper = new AudioDatabaseHelper(context);
    }

    public List<AudioTrack> getAllTracks() {
        List<AudioTrack> tracks = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("AUDIO_TABLE",
                new String[]{"ID", "TITLE", "ARTIST", "DATA", "DURATION", "URL"}, null, null, null, null, "ID");
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(3) == null || !new File(cursor.getString(3)).exists()) {
                    continue;
                }
                AudioTrack track = new AudioTrack();
                track.setId(cursor.getLong(0));
                track.setTitle(cursor.getString(1));
                track.setAlbum_name(cursor.getString(2));
                track.setData(cursor.getString(3));
                track.setDuration(cursor.getString(4));
                track.setUrl(cursor.getString(5));
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    public List<AudioTrack> getAll() {
        return getAllTracks();
    }
}
