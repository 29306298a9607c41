/*
 * A screen where the user picks one of three video edits (GIF, trim or compress), then picks a
 * video by camera capture or from the gallery, and the chosen MP4 is sent to the matching next
 * screen. The chosen edit is kept in selectedOpt, which comes from the "video_opt" argument or a
 * button tap, and performVideoEdit reads it once the picker returns. Results come back through
 * onActivityResult: 666 for a picked or captured video, 777 for a finished trim and 888 for a trim
 * made before a GIF. Paths containing spaces first go through VideoCopyTask, which copies the file
 * in the background and then calls performVideoEdit on the UI thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.videotrimmer.TrimmerActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoEditFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "VideoEditFragment";

    private String filePath;

    private LinearLayout btnTrim, btnGIF, btnCompress;

    private VideoPicker videoPicker;
    private VideoPickerCallback videoPickerCallback;
    private CameraVideoPicker cameraVideoPicker;
    // 1 = GIF, 2 = trim, 3 = compress
    private int selectedOpt = -1;

    /**
     * Created in onCreate and used in onCreateView, so it must exist before the view is inflated.
     */
    private AdManager advertiseHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        advertiseHandler = new AdManager(baseActivity);
        setToolbarTitle("Select an Edit Option");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A caller can preselect an edit here; the default of -1 means no edit is chosen until
            // a button is tapped.
            selectedOpt = bundle.getInt("video_opt", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_edit, container, false);
        btnCompress = rootView.findViewById(R.id.btnCompress);
        btnTrim = rootView.findViewById(R.id.btnTrim);
        btnGIF = rootView.findViewById(R.id.btnGIF);
        advertiseHandler.loadNativeAd((FrameLayout) rootView.findViewById(R.id.fl_adplaceholder), (ViewGroup) rootView.findViewById(R.id.layNativeView), 3);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here because the three buttons are only bound in onCreateView.
        btnGIF.setOnClickListener(this);
        btnTrim.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        // With an edit preselected by argument, the capture or gallery dialog opens at once, with
        // no button tap needed.
        if (selectedOpt != -1) {
            showEditOptions();
        }
    }

    @Override
    public void onClick(View view) {
        // The edit code is stored before the dialog opens, because performVideoEdit reads
        // selectedOpt only after the picker activity returns.
        switch (view.getId()) {
            case R.id.btnCompress:
                selectedOpt = 3;
                showEditOptions();
                break;
            case R.id.btnGIF:
                selectedOpt = 1;
                showEditOptions();
                break;
            case R.id.btnTrim:
                selectedOpt = 2;
                showEditOptions();
                break;
        }
    }

    /**
     * The order of the two added items sets the dialog positions, 0 for capture and 1 for gallery,
     * which the listener's switch relies on.
     */
    private void showEditOptions() {
        try {
            ArrayList<String> imgOpts = new ArrayList<>();
            imgOpts.add("Capture Video");
            imgOpts.add("Gallery");

            ListDialog optionsDialog = ListDialog.newInstance(imgOpts, "Select option");
            optionsDialog.setResultListener((position, dataObj) -> {
                switch (position) {
                    case 0:
                        openVideoCapture();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                }
            });

            // When detached, no dialog appears and the tap does nothing.
            if (isAdded()) {
                ListDialog.showDialog(optionsDialog, baseActivity);
            }
        } catch (Throwable err) {
            // Any failure while building or showing the dialog is printed and swallowed, so the
            // tap simply has no effect.
            err.printStackTrace();
        }
    }

    @PermissionRequest(requestCode = 570)
    private void pickFromGallery() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(baseActivity, perms)) {
            Intent pickVideo = new Intent();
            pickVideo.setTypeAndNormalize("video/mp4");
            pickVideo.setAction(Intent.ACTION_GET_CONTENT);
            pickVideo.addCategory(Intent.CATEGORY_OPENABLE);
            // Gallery and camera both use 666, so onActivityResult handles their results the same
            // way.
            startActivityForResult(Intent.createChooser(pickVideo, "Select Video"), 666);
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.storage_rationale), 570, perms);
        }
    }

    @PermissionRequest(requestCode = 255)
    private void openVideoCapture() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(baseActivity, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent, 666);
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.storage_rationale), 255, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 666, 777 and 888 fall through the switch and nothing happens.
        switch (requestCode) {
            // video picked from the gallery or captured
            case 666: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // The content Uri is turned into a file path so that it can be checked as
                        // MP4 and then copied or edited.
                        String file = FileUtils.getPathFromUri(baseActivity, imageUri);

                        boolean isVideo = false;
                        // A file that is not MP4 only shows a message and stops here; isVideo
                        // decides whether the flow goes on.
                        if (!FileUtils.isMp4File(file)) {
                            Snackbar.make(btnTrim, R.string.err_edit_video_mp4, Snackbar.LENGTH_LONG).show();
                        } else {
                            isVideo = true;
                        }

                        if (!isVideo) {
                            return;
                        }

                        // paths containing spaces are copied to a temporary file first
                        if (file.contains(" ")) {
                            // The copy runs off the main thread, and its result reaches
                            // performVideoEdit through onPostExecute.
                            new VideoCopyTask().execute(new String[]{file});
                        } else {
                            performVideoEdit(file);
                        }
                    } else {
                        Toast.makeText(baseActivity, getString(R.string.toast_cannot_retrieve_selected_video), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // trimmed video
            case 777: {
                if (resultCode == Activity.RESULT_OK) {
                    String pathX = data.getStringExtra("selected_trim_video");
                    String originalVideoPath = data.getStringExtra("selected_video");

                    // Both the trimmed and the original path must be non-empty; only the trimmed
                    // path is passed on to the share screen, with the current screen orientation.
                    if (pathX != null && pathX.length() > 0 && originalVideoPath != null && originalVideoPath.length() > 0) {
                        File file = new File(pathX);
                        long videoDurationMs = FileUtils.getMediaDurationFromFile(baseActivity, file);
                        long lengthInBytes = file.length();
                        long lengthInKb = lengthInBytes / 1024;

                        Intent intent = new Intent(baseActivity, ShareImgActivity.class);
                        intent.putExtra("img_path", pathX);
                        intent.putExtra("orientation", getResources().getConfiguration().orientation);
                        startActivity(intent);
                    }
                }
                break;
            }
            // video trimmed down before making a GIF
            case 888: {
                // The trimmed GIF source goes back into performVideoEdit, where selectedOpt is
                // still 1, so the GIF branch sees the shorter file.
                if (resultCode == Activity.RESULT_OK) {
                    String pathX = data.getStringExtra("selected_trim_video");
                    if (pathX != null && pathX.length() > 0) {
                        File file = new File(pathX);
                        long videoDurationMs = FileUtils.getMediaDurationFromFile(baseActivity, file);
                        long videoDurationSec = videoDurationMs / 1000;
                        long lengthInBytes = file.length();
                        long lengthInKb = lengthInBytes / 1024;
                        performVideoEdit(pathX);
                    }
                }
                break;
            }
        }
    }

    /**
     * Stops with a message if the path is empty or the file is missing, then branches on
     * selectedOpt; with -1 or any other unknown code, nothing is launched.
     */
    private void performVideoEdit(String pathX) {
        // This also catches the null that VideoCopyTask returns when the copy yields no path.
        if (pathX == null || pathX.isEmpty() || !AudioUtils.toFile(pathX).exists()) {
            Snackbar.make(btnTrim, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG).show();
            return;
        }

        switch (selectedOpt) {
            // Compress opens the host activity with VideoToolsFragment, passing the edit code and
            // path in a bundle under "bundle".
            case 3: {
                Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("video_opt", selectedOpt);
                extras.putString("img_path", pathX);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new VideoToolsFragment());
                intent.putExtra("bundle", extras);
                startActivity(intent);
                break;
            }
            case 2: {
                if (pathX != null && !pathX.isEmpty() && AudioUtils.toFile(pathX).exists()) {
                    File video = AudioUtils.toFile(pathX);
                    long videoDurationMs = FileUtils.getMediaDurationFromFile(baseActivity, video);
                    // Integer division cuts off the fraction: 2999 ms gives 2 s.
                    long videoDurationSec = videoDurationMs / 1000;
                    long lengthInBytes = video.length();
                    long lengthInKb = lengthInBytes / 1024;

                    // Both limits must hold, for example 2 s and 9 KB shows the already-trimmed
                    // message, while 2 s and 500 KB still opens the trimmer.
                    if (videoDurationSec < 3 && lengthInKb < 10) {
                        Snackbar.make(btnTrim, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(baseActivity, TrimmerActivity.class);
                        intent.putExtra("selected_video", pathX);
                        intent.putExtra("selected_trim_video", VideoConfig.newTrimPath());
                        // The trim limit is the whole video length in whole seconds, so the user
                        // can keep any part of it.
                        intent.putExtra("max_trim_video_duration", videoDurationSec);
                        // The trimmed result comes back on 777, which sends it to the share
                        // screen.
                        startActivityForResult(intent, 777);
                    }
                } else {
                    Toast.makeText(baseActivity, getString(R.string.toast_cannot_retrieve_selected_video), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                File video = AudioUtils.toFile(pathX);
                long videoDurationMs = FileUtils.getMediaDurationFromFile(baseActivity, video);
                // Because of truncation, 30999 ms counts as 30 s, which is not above 30, so that
                // video goes straight to the tools screen.
                long videoDurationSec = videoDurationMs / 1000;
                // videos longer than 30 seconds must be trimmed before making a GIF
                if (videoDurationSec > 30) {
                    Intent intent = new Intent(baseActivity, TrimmerActivity.class);
                    intent.putExtra("selected_video", pathX);
                    intent.putExtra("selected_trim_video", VideoConfig.getTempGifVideoPath());
                    // The trim is capped at 29 seconds, written to the temporary GIF video path
                    // and returned on 888.
                    intent.putExtra("max_trim_video_duration", 29);
                    intent.putExtra("is_from_gif", true);
                    startActivityForResult(intent, 888);
                } else {
                    // Videos of 30 whole seconds or less skip the trimmer and go straight to the
                    // tools screen with edit code 1.
                    Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("video_opt", selectedOpt);
                    extras.putString("img_path", pathX);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new VideoToolsFragment());
                    intent.putExtra("bundle", extras);
                    startActivity(intent);
                }
                break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to PermissionHelper, which was given codes 570 and 255 when
        // the permissions were requested.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Copies a video whose path contains spaces into the app's internal folder, showing a progress
     * bar while it works, then gives the copied path to performVideoEdit.
     */
    final class VideoCopyTask extends AsyncTask {

        String inputPath = "";

        @Override
        protected final Object doInBackground(Object[] objects) {
            // The input is the one-element String array passed to execute.
            inputPath = ((String[]) objects)[0];
            // The target name is always "tmp" plus the extension that AudioUtils.getExtension
            // gives for the input, inside the internal folder named by
            // BusinessCardApplication.folderName.
            String outPath = FileUtils.getOrCreateInternalDir(BusinessCardApplication.folderName, baseActivity) + File.separator + "tmp." + AudioUtils.getExtension(inputPath);
            return FileUtils.copyFile(inputPath, outPath);
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The background result is used as the new path; a null result is caught by the
            // empty-path check in performVideoEdit.
            String result = (String) o;
            super.onPostExecute(result);
            // Hides the progress bar shown in onPreExecute before the edit flow goes on.
            hideProgressBar();
            performVideoEdit(result);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the copy begins and stays until onPostExecute hides
            // it.
            showProgressBarWithoutHide();
        }
    }
}
