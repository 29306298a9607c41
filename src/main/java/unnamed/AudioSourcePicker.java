/*
 * Starts a system chooser for openable audio content, then turns the returned Intent into a
 * playable local file. When the host passes that Intent to handleResult, it names the file from
 * the provider's display name and MIME type and copies the content into the activity's cache
 * folder. It then reads duration and title from the copy with MediaMetadataRetriever and hands a
 * one-item list of PickedAudioItem to callback. pickAudio has to run first, and callback has to be
 * set before a result arrives.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets another app pick an audio file (request 9777), copies it into the cache folder and reports
 * it with its title, duration and extension.
 */
public class AudioSourcePicker {
    /**
     * Receives the picked track at the end of handleResult, which uses it without a null check, so
     * it must be set beforehand.
     */
    public PermissionListener callback;
    private final Fragment fragment;

    public AudioSourcePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The fragment's result for request code 9777 carries the Intent that handleResult
        // expects.
        fragment.startActivityForResult(Intent.createChooser(intent, null), 9777);
    }

    public void handleResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null || fragment.getActivity() == null) {
            return;
        }
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        // Fallback when the provider gives no display name, e.g. a Uri ending in /media/42 yields
        // "42".
        String name = uri.getLastPathSegment();
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Strips any directory part, e.g. "a/b.mp3" becomes "b.mp3", so the copy goes directly
        // into the cache folder.
        name = new File(name).getName();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // Adds an extension only when the name has none, e.g. "42" with type audio/mpeg becomes
        // "42.mp3".
        if (!name.contains(".") && extension != null) {
            name = name + "." + extension;
        }
        // Two picks that resolve to the same name map to the same cache file.
        File copy = new File(fragment.getActivity().getCacheDir(), name);
        PickedAudioItem item = new PickedAudioItem();
        try {
            try (InputStream in = resolver.openInputStream(uri)) {
                FileUtils.copy(in, copy.getPath());
            }
            // Metadata is read from the local copy, not from the content Uri.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration;
            String title;
            try {
                retriever.setDataSource(copy.getPath());
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            } finally {
                retriever.release();
            }
            // The duration is a millisecond string and becomes 0 when it is missing; text that is
            // not a number makes parseLong throw, and the catch below then drops the pick.
            item.duration = duration != null ? Long.parseLong(duration) : 0;
            // The fallback title drops only the last extension, e.g. "song.live.mp3" gives
            // "song.live".
            item.title = title != null ? title : name.replaceFirst("\\.[^.]*$", "");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        item.path = copy.getPath();
        // This is null when the MIME type has no known extension, even if the name already had
        // one.
        item.extension = extension;
        List<PickedAudioItem> tracks = new ArrayList<>();
        tracks.add(item);
        callback.onTracksSelected(tracks);
    }
}
