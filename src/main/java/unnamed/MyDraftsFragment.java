/*
 * Shows the video files saved under the app's video directory as a two-column grid, once storage
 * permission is held. onViewCreated calls loadMyDrafts, which either starts LoadDraftsTask or asks
 * for the permission, and results come back through onRequestPermissionsResult into
 * PermissionHelper. The task scans files off the main thread, wraps each in an AudioTrack with its
 * duration, and onPostExecute shows either the grid or the empty view. Tapping a draft opens it in
 * FullScreenActivity.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.FullScreenActivity;

import java.util.ArrayList;

public final class MyDraftsFragment extends BaseFragment implements View.OnClickListener, ItemClickListener2 {
    public static final String TAG = "MyDraftFragment";

    private DraftAdapter myDraftAdapter;

    private RecyclerView listAllImage;
    private RelativeLayout emptyView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.action_my_drafts);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_draft, container, false);

        emptyView = view.findViewById(R.id.emptyView);
        listAllImage = view.findViewById(R.id.listAllImage);
        listAllImage.setNestedScrollingEnabled(false);

        AdManager adManager = new AdManager(baseActivity);
        FrameLayout bannerAdPlaceholder = view.findViewById(R.id.fl_adplaceholder);
        ViewGroup nativeAdLayout = view.findViewById(R.id.layNativeView);

        // The native ad is loaded into the placeholder views as soon as the layout exists,
        // independent of the draft list.
        adManager.loadNativeAd(bannerAdPlaceholder, nativeAdLayout, 3);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMyDrafts();
    }

    /**
     * The request code 1 passed to requestPermissions below matches this annotation.
     */
    @PermissionRequest(requestCode = 1)
    private void loadMyDrafts() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(baseActivity, perms)) {
            // The layout manager is set only when permission is held, right before the task, so it
            // is in place when onPostExecute sets the adapter.
            GridLayoutManager manager = new GridLayoutManager(baseActivity, 2, GridLayoutManager.VERTICAL, false);
            listAllImage.setLayoutManager(manager);
            new LoadDraftsTask().execute();
        } else {
            // Without permission nothing is listed at this point; the list stays without a layout
            // manager or adapter.
            PermissionHelper.requestPermissions(this, getString(R.string.storage_rationale), 1, perms);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so PermissionHelper can act on request code 1.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty implementation required by the listener interfaces; of the click callbacks here, only
     * onItemClick with a String path does anything.
     */
    @Override
    public final void onClick(View view) {

    }

    public final void onItemClick(int position, Bundle data) {

    }

    /**
     * The adapter reports the draft's file path as url; it is passed on under the "img_path"
     * extra.
     */
    @Override
    public final void onItemClick(int position, String url) {
        Intent intent = new Intent(baseActivity, FullScreenActivity.class);
        intent.putExtra("img_path", url);
        startActivity(intent);
    }

    @Override
    public final void onItemClick(int id, Object obj) {

    }

    @Override
    public final void onItemClick(View view, int position) {

    }

    @Override
    public final void onItemChecked(int position, Boolean result) {

    }

    /**
     * Runs in three steps: onPreExecute on the main thread shows a progress bar, doInBackground
     * lists and measures the files, and onPostExecute swaps views and sets the adapter.
     */
    final class LoadDraftsTask extends AsyncTask<Void, String, ArrayList<AudioTrack>> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // This progress bar stays until onPostExecute calls hideProgressBar.
            showProgressBarWithoutHide();
        }

        @Override
        protected final ArrayList<AudioTrack> doInBackground(Void... params) {
            ArrayList<AudioTrack> audioTracks = new ArrayList<>();

            ArrayList<String> savedVideos = new ArrayList<>();
            // savedVideos is filled in place with every path found under videoDir and its
            // subfolders.
            FileUtils.listFilesRecursive(FileUtils.getOrCreateDir(BusinessCardApplication.videoDir), savedVideos);

            new StringBuilder("loadMyDrafts: savedVideoList:").append(savedVideos.size());

            for (String path : savedVideos) {
                AudioTrack audioTrack = new AudioTrack();

                audioTrack.setUrl(path);

                // Each file's duration is read here on the background thread, so a long folder
                // does not block the UI.
                long actualAudioDuration = FileUtils.getMediaDurationFromFile(baseActivity, AudioUtils.toFile(path));

                // The id field holds the same duration value, and formatDuration turns it into the
                // displayed text.
                audioTrack.setId(actualAudioDuration);
                audioTrack.setDuration(AudioUtils.formatDuration(actualAudioDuration));
                audioTracks.add(audioTrack);
            }

            return audioTracks;
        }

        @Override
        protected final void onPostExecute(ArrayList<AudioTrack> result) {
            super.onPostExecute(result);

            listAllImage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            hideProgressBar();

            // A null or empty result hides the grid and shows emptyView; otherwise a new adapter
            // is built with this fragment as its item listener so taps reach onItemClick.
            if (result != null && result.size() > 0) {
                listAllImage.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                myDraftAdapter = new DraftAdapter(baseActivity, result, 2);
                myDraftAdapter.itemListener = MyDraftsFragment.this;
                listAllImage.setAdapter(myDraftAdapter);
            } else {
                listAllImage.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        }
    }
}
