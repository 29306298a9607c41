/*
 * Lists the device's MP3 tracks from MediaStore in a searchable RecyclerView and opens a preview
 * or editor dialog for the track the user taps, or for a track returned from another app through
 * AudioSourcePicker. The list is loaded only once READ_EXTERNAL_STORAGE is granted, either when
 * the view is created or in the permission callback. The three action rows get their click
 * listeners at that same moment. The shared AudioPickerSettings singleton decides which dialog
 * opens (isRequested) and whether the remove-original-sound row is shown (isSingle). Two of the
 * rows end the host activity with their own result codes, and a file picked from another app is
 * deleted when the fragment is destroyed.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for search text, view clicks, adapter row taps and
 * AudioSourcePicker results, so each of these paths ends in one of the methods below.
 */
public final class AudioPickerFragment extends ActivityFragment implements SearchView.OnQueryTextListener, View.OnClickListener, PermissionListener, MusicClickListener {
    private TextView downloadText, bottomPanelText;
    /**
     * Set in onAttach and used for the permission check and the content resolver, so both need the
     * fragment to be attached first.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The full, unfiltered list built by loadSongs. Searching copies matches into the adapter and
     * leaves this list intact. It is null until loadSongs runs, and onQueryTextChange checks for
     * that.
     */
    private ArrayList<AudioTrack> songs;
    private View emptyView, removeOriginalSoundView, pickOtherAppView, noSongsView, noneView;
    private MyDownloadAdapter trackAdapter;
    private AudioSourcePicker audioSourcePicker;
    /**
     * Cleared by the first tap in onMusicClick and set back by a delayed task, so that further
     * taps are ignored while a dialog is opening.
     */
    boolean canStartEditor = true;
    /**
     * Path of the last track received through onTracksSelected. It is deleted in onDestroy, or at
     * once if its extension is rejected.
     */
    private String selectedPath;

    public AudioPickerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("StringFormatMatches")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is looked up here once. Later methods use these fields directly, so the
        // layout must contain every one of these ids.
        View view = inflater.inflate(AppResources.LayoutRes.obaudiopicker_mymusic_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(AppResources.IdRes.RecyclerMyMusic);

        downloadText = (TextView) view.findViewById(AppResources.IdRes.txtMusicDownload);
        pickOtherAppView = view.findViewById(AppResources.IdRes.PickMusicOtherApp);
        emptyView = view.findViewById(AppResources.IdRes.layoutEmptyView);
        noSongsView = view.findViewById(AppResources.IdRes.layoutNoSongsResult);
        noneView = view.findViewById(AppResources.IdRes.layoutNone);
        removeOriginalSoundView = view.findViewById(AppResources.IdRes.layoutRemoveOriginalSound);
        bottomPanelText = (TextView) view.findViewById(AppResources.IdRes.txtBottomPanel);

        // The remove-original-sound row is shown only when the shared settings have isSingle set.
        if (AudioPickerSettings.getInstance().isSingle) {
            removeOriginalSoundView.setVisibility(View.VISIBLE);
        } else {
            removeOriginalSoundView.setVisibility(View.GONE);
        }
        // The info string is formatted with the number 20. The StringFormatMatches suppression on
        // this method covers this call.
        bottomPanelText.setText(String.format(getString(AppResources.StringRes2.obaudiopicker_info_audio_picker), 20));
        // Needed so that onCreateOptionsMenu runs and the SearchView gets this fragment as its
        // query listener.
        setHasOptionsMenu(true);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the permission, request code 123 is sent, and loading plus listener wiring wait
        // for onRequestPermissionsResult. Until then, taps on the three rows do nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

        } else {
            loadSongs();
            pickOtherAppView.setOnClickListener(this);
            noneView.setOnClickListener(this);
            removeOriginalSoundView.setOnClickListener(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the file last picked from another app, if it is still a regular file. It does
        // nothing when no file was picked, because deleteFile ignores null.
        AudioUtils.deleteFile(this.selectedPath);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A new picker is made on each tap and given this fragment as callback. Its result returns
        // through onActivityResult.
        if (id == AppResources.IdRes.PickMusicOtherApp) {
            audioSourcePicker = new AudioSourcePicker(this);
            audioSourcePicker.callback = this;
            audioSourcePicker.pickAudio();

        } else if (id == AppResources.IdRes.layoutNone) {
            // activity comes from ActivityFragment. The null check skips the exit when there is no
            // host to finish.
            if (this.activity != null) {
                Intent intent = new Intent();
                // Finishes with result code 33333 and an empty intent, so the caller can tell
                // "none" apart from the remove-sound choice (55555).
                this.activity.setResult(33333, intent);
                this.activity.finish();
            }
        } else if (id == AppResources.IdRes.layoutRemoveOriginalSound) {
            if (this.activity != null) {
                Intent intent = new Intent();
                this.activity.setResult(55555, intent);
                this.activity.finish();
            }

        }
    }

    // Fetch all the songs
    private void loadSongs() {
        // A new list on each call, so a second load replaces the earlier results instead of adding
        // to them.
        songs = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        new StringBuilder().append("GetAllMediaMp3Files()  ").append(musicUri);

        // Reads only title, artist, duration and file path. It keeps rows with a positive duration
        // and the audio/mpeg MIME type, sorted by title_key ascending.
        Cursor musicCursor = contentResolver.query(musicUri, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA}, "duration>0 AND mime_type='audio/mpeg'", null, "title_key ASC");
        // moveToFirst must succeed before the do-while loop, so that the first row is read. A null
        // cursor or one with zero rows goes to the empty view below.
        if (musicCursor != null && musicCursor.getCount() > 0 && musicCursor.moveToFirst()) {
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            // The column stored as idColumn holds ARTIST, and its value is written into the
            // track's album name field.
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int media_id = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                String path = musicCursor.getString(media_id);
                File file = new File(path);
                // Rows whose file path no longer exists on disk are skipped. The list can
                // therefore be shorter than the cursor, or even empty while the list view is still
                // shown.
                if (file.exists()) {
                    AudioTrack playlistItem = new AudioTrack();
                    playlistItem.setTitle(musicCursor.getString(titleColumn));
                    playlistItem.setAlbum_name(musicCursor.getString(idColumn));
                    playlistItem.setData(musicCursor.getString(media_id));
                    new StringBuilder().append("[GetAllMediaMp3Files] TIME: ").append(musicCursor.getLong(durationColumn));
                    // Duration in milliseconds becomes mm:ss, with hours only when non-zero. For
                    // example, 215000 gives "03:35" and 3725000 gives "01:02:05".
                    playlistItem.setDuration(AudioUtils.formatDuration(musicCursor.getLong(durationColumn)));
                    songs.add(playlistItem);
                }
            } while (musicCursor.moveToNext());
            StringBuilder sb = new StringBuilder();
            sb.append("-----------");
            sb.append(songs.toString());
            // A new adapter is built for each load, with this fragment as its row click listener.
            // onQueryTextChange later replaces only its musicList.
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            trackAdapter = new MyDownloadAdapter(getContext(), this.songs);
            trackAdapter.clickListener = this;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(trackAdapter);
            // The cursor is closed on both exit paths: here after a successful read, and below
            // when there are no rows.
            musicCursor.close();
            return;
        }
        if (musicCursor != null) {
            musicCursor.close();
        }
        // The empty view is reached only when the query returns no cursor or no rows.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onMusicClick(String streamUrl, String title, String time) {
        // The first tap clears the flag and opens a dialog. Later taps skip straight to scheduling
        // a re-enable.
        if (canStartEditor) {
            canStartEditor = false;
            try {
                // Any exception while opening the dialog is printed and swallowed. The delayed
                // task still resets the flag.
                new StringBuilder().append("Stream-->").append(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).append(streamUrl);
                startAudioEditor2(streamUrl, title, time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-enable selection after a short delay to ignore double taps
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canStartEditor = true;
            }
        }, 500);
    }

    /**
     * With isRequested false, it shows AudioPreviewDialog with FILE_IS_DOWNLOAD true and
     * TRIMMER_ENABLE false. Otherwise it shows AudioEditorDialog with only the uri, title and
     * time. Nothing is shown when there is no host activity, and show errors are swallowed.
     */
    private void startAudioEditor2(String selectedFile, String title, String time) {
        new StringBuilder().append("startAudioEditor()").append(selectedFile).append(" TITLE>").append(title).append(" time").append(time);
        if (!AudioPickerSettings.getInstance().isRequested) {
            AudioPreviewDialog editorFragment = new AudioPreviewDialog();
            try {
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", selectedFile);
                    bundle.putString("FILE_TITLE", title);
                    bundle.putString("FILE_TIME", time);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);
                    editorFragment.setArguments(bundle);
                    // The tag passed is the new dialog's own getTag(), which is null before it has
                    // been added.
                    editorFragment.show(getActivity().getSupportFragmentManager(), editorFragment.getTag());
                }
                return;
            } catch (Exception e2) {
                return;
            }
        }
        // Reached only when isRequested is true. The editor gets the three string arguments and no
        // boolean flags.
        AudioEditorDialog audioEditorDialog = new AudioEditorDialog();
        try {
            if (getActivity() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("FILE_URI", selectedFile);
                bundle.putString("FILE_TITLE", title);
                bundle.putString("FILE_TIME", time);
                audioEditorDialog.setArguments(bundle);
                audioEditorDialog.show(getActivity().getSupportFragmentManager(), audioEditorDialog.getTag());
            }
            return;
        } catch (Exception e3) {
            return;
        }
    }

    @Override
    public void onPathSelected(String path) {
    }

    @Override
    public void onTracksSelected(List<PickedAudioItem> selected) {
        // Only the first picked item is used. An empty list does nothing, and a null list throws
        // and is caught below.
        long trackDuration = 0;
        try {
            if (selected.size() != 0) {
                PickedAudioItem playlistItem = selected.get(0);
                String title = playlistItem.title;
                trackDuration = playlistItem.duration;
                // Durations are in milliseconds, and anything over 1,200,000 ms (shown as 20:00 by
                // formatDuration) is refused with a toast before any file is remembered.
                if (trackDuration > 1200000L) {
                    Toast.makeText(this.activity, AppResources.StringRes2.obaudiopicker_err_pick_other_app_audio, Toast.LENGTH_LONG).show();
                    return;
                }
                String time = AudioUtils.formatDuration(trackDuration);
                String selectedFile = playlistItem.path;
                // The item's own extension wins. Otherwise the text after the last dot is
                // lower-cased, so "/a/Song.MP3" gives "mp3".
                String extension = playlistItem.extension != null ? playlistItem.extension : AudioUtils.getExtension(selectedFile);
                // Stored before the type check, so that a rejected file is deleted below and an
                // accepted one is deleted in onDestroy.
                selectedPath = selectedFile;
                // With isRequested false, there is no extension check, and the track goes straight
                // to the preview dialog.
                if (AudioPickerSettings.getInstance().isRequested) {
                    // The six accepted extensions are compared without regard to case. Any other
                    // extension falls through to delete and the snackbar.
                    if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("mpeg") || extension.equalsIgnoreCase("amr")) {
                        // amr, aac and wav open AudioEditorDialog, while mp3 and ogg go through
                        // startAudioEditor2. isRequested was just checked true, so the preview
                        // branch below is skipped unless it changes in between.
                        if (extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("wav")) {
                            new StringBuilder().append("startAudioEditor()").append(selectedFile).append(" TITLE>").append(title).append(" time").append(time);
                            if (!AudioPickerSettings.getInstance().isRequested) {
                                AudioPreviewDialog editorFragment = new AudioPreviewDialog();
                                try {
                                    if (getActivity() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FILE_URI", selectedFile);
                                        bundle.putString("FILE_TITLE", title);
                                        bundle.putString("FILE_TIME", time);
                                        bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                                        bundle.putBoolean("TRIMMER_ENABLE", false);
                                        editorFragment.setArguments(bundle);
                                        editorFragment.show(getActivity().getSupportFragmentManager(), editorFragment.getTag());
                                    }
                                    return;
                                } catch (Exception e2) {
                                    return;
                                }
                            }
                            // Same arguments as the editor branch of startAudioEditor2.
                            AudioEditorDialog audioEditorDialog = new AudioEditorDialog();
                            try {
                                if (getActivity() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FILE_URI", selectedFile);
                                    bundle.putString("FILE_TITLE", title);
                                    bundle.putString("FILE_TIME", time);
                                    audioEditorDialog.setArguments(bundle);
                                    audioEditorDialog.show(getActivity().getSupportFragmentManager(), audioEditorDialog.getTag());
                                }
                                return;
                            } catch (Exception e3) {
                                return;
                            }
                        }
                        startAudioEditor2(selectedFile, title, time);
                        return;
                    }
                    // A rejected file is deleted at once, and the snackbar is anchored to the list
                    // view.
                    AudioUtils.deleteFile(selectedPath);
                    Snackbar.make(this.recyclerView, getString(AppResources.StringRes2.obaudiopicker_err_select_file), Snackbar.LENGTH_LONG).show();
                    return;
                }
                startAudioEditor2(selectedFile, title, time);
            }
        } catch (Throwable e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handled only for RESULT_OK, non-null data and request code 9777. Other
        // results pass through to super alone.
        super.onActivityResult(requestCode, resultCode, data);
        // 9777 is the request code used for the other-app picker.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 9777) {
            // The picker is set only by a click. If the fragment was recreated before the result
            // arrived, a new one is built with the same callback before the data is handed over.
            if (audioSourcePicker == null) {
                audioSourcePicker = new AudioSourcePicker(this);
                audioSourcePicker.callback = this;
            }
            audioSourcePicker.handleResult(data);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DATA FILE-->");
            stringBuilder.append(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 matches the code sent from onViewCreated. When granted, the fragment does the same
        // loading and wiring that onViewCreated does.
        if ((requestCode == 123)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSongs();
                pickOtherAppView.setOnClickListener(this);
                noneView.setOnClickListener(this);
                removeOriginalSoundView.setOnClickListener(this);
            } else {
                // When permission is denied, the list stays unloaded, the three rows stay without
                // listeners, and the message is anchored to the download text view.
                Snackbar.make(downloadText, "Permission denied !", Snackbar.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on the menu already holding an action_search item with a SearchView when this
        // runs, since findItem and the cast are not checked.
        SearchView searchView = (SearchView) menu.findItem(AppResources.IdRes.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Case-insensitive substring match on titles using the default locale. An empty query
        // matches every title, because contains("") is true. For example, "lo" matches "Hello".
        query = query.toLowerCase();
        final ArrayList<AudioTrack> filteredList = new ArrayList<>();
        if (songs != null) {
            for (final AudioTrack image : songs) {
                final String text = image.getTitle().toLowerCase();
                if (text.contains(query)) {
                    filteredList.add(image);
                }
            }
        }
        // No matches hides the empty view and shows the no-results view. Any match hides only the
        // no-results view.
        if (filteredList.size() == 0) {
            emptyView.setVisibility(View.GONE);
            noSongsView.setVisibility(View.VISIBLE);
        } else {
            noSongsView.setVisibility(View.GONE);
        }
        if (trackAdapter != null) {
            // The adapter gets a fresh list holding the matches, and songs is never changed, so
            // clearing the query restores the full list.
            trackAdapter.musicList = new ArrayList<>();
            trackAdapter.musicList.addAll(filteredList);
            trackAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView. Filtering already happened
        // while the user typed.
        return false;
    }
}
