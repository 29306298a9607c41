/*
 * Shows the music attached to the current project and lets the user pick, replace or remove it.
 * The starting path, title and duration come from the fragment arguments, and updateMusicView
 * switches between a card with the title and an mm:ss duration and an empty placeholder. Tapping
 * the list button or the placeholder opens AudioPickerMainActivity through startAudioPicker. When
 * no session token is stored, a guest login request runs first, and GuestLoginListener opens the
 * picker once it has a token. Picker results arrive in onActivityResult, which updates the fields
 * and tells the EditorListener host. The remove button asks for confirmation, and
 * DeleteConfirmListener then calls resetMusic.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.optimumbrew.audiopicker.ui.activity.AudioPickerMainActivity;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;

import java.text.DecimalFormat;

public class AudioMusicFragment extends ProgressFragment implements View.OnClickListener {
    private CardView musicCard;
    private  ImageView removeButton;

    /**
     * Used both to start the picker and to filter results in onActivityResult, where results with
     * any other request code are ignored.
     */
    private final int pickerRequestCode = 111;
    private  ImageView listButton;
    private  EditorListener listener;
    private  TextView durationView;
    private  TextView titleView;
    /**
     * Package-private so GuestLoginErrorListener can anchor its Snackbar on this view.
     */
    TextView emptyView;
    /**
     * Together with musicDuration and musicPath this is the current selection; an empty or null
     * path means no music, and updateMusicView shows the placeholder for it.
     */
    private String musicTitle="";
    private float musicDuration=0.0f;
    private String musicPath="";

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The hosting activity must implement EditorListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        listener = (EditorListener) context;
    }

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle args = getArguments();
        // Without arguments the fields keep their empty defaults. If a key is missing, getString
        // gives null and getFloat gives 0, and updateMusicView treats a null path as no music.
        if (args != null) {
            musicPath = args.getString("music_path");
            musicTitle = args.getString("music_title");
            musicDuration = args.getFloat("music_duration");
        }
        new StringBuilder("audioTitle: ").append(musicTitle).append("\taudioDuration: ").append(musicDuration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; their contents and click listeners are set in
        // onViewCreated, so updateMusicView and resetMusic need these references to exist first.
        final View view = inflater.inflate(R.layout.fragment_video_music, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        musicCard = view.findViewById(R.id.layMusicView);
        removeButton = view.findViewById(R.id.btnRemove);
        listButton =  view.findViewById(R.id.btnList);
        durationView =  view.findViewById(R.id.valueMusicDuration);
        titleView =  view.findViewById(R.id.valueMusicTitle);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the card or the placeholder from the argument values before any click can change
        // them.
        updateMusicView();
        emptyView.setOnClickListener(this);
        listButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The list button and the empty placeholder run the same flow: use a stored non-empty
            // token directly, otherwise log in as a guest first.
            case R.id.btnList: {
                String sessionToken = SessionManager.getInstance().getSessionToken();
                if (sessionToken != null && sessionToken.length() > 0) {
                    startAudioPicker(sessionToken);
                } else {
                    // The progress indicator stays up until startAudioPicker or
                    // GuestLoginErrorListener dismisses it.
                    showProgress();
                    // Posts an empty JSON object and parses the reply into ResponseWrapper.
                    // GuestLoginListener handles success and GuestLoginErrorListener handles
                    // failure; both hold this fragment.
                    ApiRequest loginRequest = new ApiRequest("https://api.server.example/api/public/api/doLoginForGuest", "{}", ResponseWrapper.class, null, new GuestLoginListener(this), new GuestLoginErrorListener(this));
                    // Not cached, so each tap without a token contacts the server again.
                    loginRequest.setShouldCache(false);
                    // Zero retries; the timeout in milliseconds is taken from
                    // AdConfig.reloadIntervalMillis.
                    loginRequest.setRetryPolicy(new DefaultRetryPolicy(AdConfig.reloadIntervalMillis.intValue(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestQueueHolder.getInstance(activity).addToRequestQueue(loginRequest);
                }
                break;
            }
            // Same guest-login-or-open flow as the list button above.
            case R.id.emptyView: {
                String sessionToken = SessionManager.getInstance().getSessionToken();
                if (sessionToken != null && sessionToken.length() > 0) {
                    startAudioPicker(sessionToken);
                } else {
                    showProgress();
                    ApiRequest loginRequest = new ApiRequest("https://api.server.example/api/public/api/doLoginForGuest", "{}", ResponseWrapper.class, null, new GuestLoginListener(this), new GuestLoginErrorListener(this));
                    loginRequest.setShouldCache(false);
                    loginRequest.setRetryPolicy(new DefaultRetryPolicy(AdConfig.reloadIntervalMillis.intValue(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestQueueHolder.getInstance(activity).addToRequestQueue(loginRequest);
                }
                break;
            }
            case R.id.btnRemove: {
                // The answer is handled by DeleteConfirmListener, which clears the music only for
                // result -1.
                ConfirmDialog2 dialog = ConfirmDialog2.newInstance("Delete", "Are you sure?", "Yes", "No");
                dialog.setResultListener(new DeleteConfirmListener(this));
                ConfirmDialog2.showDialog(dialog, activity);
                break;
            }
        }
    }

    /**
     * Reached directly from onClick or from GuestLoginListener after a successful login, with a
     * non-empty token in str. It builds two JSON strings, fills an AudioPickerParams and copies
     * its fields into Intent extras. It then starts the picker for result with pickerRequestCode.
     */
    final void startAudioPicker(String str) {
        // Dismissed first, so the progress from the login path is hidden even if the launch below
        // fails.
        dismissProgress();
        SubCategoryRef subCategoryRef = new SubCategoryRef();
        subCategoryRef.setSubCategoryId(getString(R.string.audio_sub_cat_id));
        // The serialized SubCategoryRef becomes PARAM_REQUEST_JSON, naming the audio sub-category
        // the picker requests.
        String subCategoryIdJsonObj = new Gson().toJson(subCategoryRef);

        new StringBuilder("initServerParameter():token : ").append(str).append("\n Request json:").append(subCategoryIdJsonObj);

        AdvertiseCacheReader advertiseCacheManager = new AdvertiseCacheReader(activity);
        // The cached advertise list is wrapped in the LinkListResponse shape and serialized; it is
        // sent as PARAM_IN_HOUSE_AD_JSON.
        LinkListResponse linkListWrapper = new LinkListResponse();
        LinkListResponse.LinkListData linkListData = new LinkListResponse.LinkListData();
        linkListData.setLinkList(advertiseCacheManager.getCachedAdvertises());
        linkListWrapper.setData(linkListData);
        String linkList = new Gson().toJson(linkListWrapper);

        AudioPickerParams audioPickerParams = new AudioPickerParams(this);

        // The intent block below reads each of these fields back under one extra key, so when
        // changing a value, trace it through its putExtra call. For example, this field goes out
        // as PARAM_TOOLBAR_TEXT_COLOR.
        audioPickerParams.maxSelection = ContextCompat.getColor(activity, R.color.obaudiopicker_color_toolbar_title);
        audioPickerParams.minDuration = R.drawable.ic_back_white;
        audioPickerParams.maxDuration = R.string.app_name;
        audioPickerParams.subtitle = "https://api.server.example/api/public/api/getCatalogBySubCategoryId";
        audioPickerParams.buttonText = "https://api.server.example/api/public/api/getAudioByCatalogId";
        // The session token travels as PARAM_HEADER_TOKEN.
        audioPickerParams.actionLabel = str;
        audioPickerParams.title = subCategoryIdJsonObj;

        // Download and output directories are created if absent; the output file name is set two
        // lines below.
        audioPickerParams.folderName = FileUtils.getOrCreateDir(BusinessCardApplication.audioDir);
        audioPickerParams.searchHint = FileUtils.getOrCreateDir(BusinessCardApplication.tempDir);
        audioPickerParams.emptyText = "temp_audio";
        // The ad-free purchase flag is forwarded as PARAM_IS_PURCHASE_AD_FREE.
        audioPickerParams.allowSelect = SessionManager.getInstance().isPurchaseAdFree();

        audioPickerParams.selectedPaths = AdManager.testDeviceIds;
        audioPickerParams.selectedTitle = linkList;

        audioPickerParams.isMultiSelect = true;
        audioPickerParams.isCropping = false;
        audioPickerParams.showDownloads = true;
        audioPickerParams.showHeader = true;

        // Any exception while building or launching the intent is caught and printed, so the
        // fragment state stays as it was.
        try {
            Intent intent = new Intent();
            intent.putExtra("PARAM_TOOLBAR_TEXT_COLOR", audioPickerParams.maxSelection);
            intent.putExtra("PARAM_TOOLBAR_ICON", audioPickerParams.minDuration);
            intent.putExtra("PARAM_TOOLBAR_ICON", audioPickerParams.minDuration);
            intent.putExtra("PARAM_SERVER_API_PATH", audioPickerParams.subtitle);
            intent.putExtra("PARAM_HEADER_TOKEN", audioPickerParams.actionLabel);
            intent.putExtra("PARAM_REQUEST_JSON", audioPickerParams.title);
            intent.putExtra("PARAM_ENABLE_TRIMMER", audioPickerParams.showDownloads);
            intent.putExtra("PARAM_SERVER_ENABLE", audioPickerParams.showHeader);
            intent.putExtra("PARAM_DOWNLOAD_DIR_PATH", audioPickerParams.folderName);
            intent.putExtra("PARAM_SERVER_AUDIO_LIST_API_PATH", audioPickerParams.buttonText);
            intent.putExtra("PARAM_OUTPUT_DIR_PATH", audioPickerParams.searchHint);
            intent.putExtra("PARAM_OUTPUT_FILE_NAME", audioPickerParams.emptyText);
            intent.putExtra("PARAM_EXPORT_TYPE", audioPickerParams.listener);
            intent.putExtra("PARAM_PULL_TO_REFRESH", audioPickerParams.showCategories);
            intent.putExtra("PARAM_IS_PURCHASE_AD_FREE", audioPickerParams.allowSelect);
            intent.putExtra("PARAM_IN_HOUSE_AD_JSON", audioPickerParams.selectedTitle);
            intent.putExtra("PARAM_TEST_DEVICE_LIST", audioPickerParams.selectedPaths);
            intent.putExtra("PARAM_IS_NATIVE_AD_SHOW", audioPickerParams.isMultiSelect);
            intent.putExtra("PARAM_REMOVE_ORIGINAL_SOUND", audioPickerParams.isPicking);
            intent.putExtra("PARAM_ENABLE_RECORDING", audioPickerParams.isCropping);


            // A static activity reference set on AudioPickerParams takes precedence. Android then
            // delivers the result to that activity's onActivityResult.
            if (AudioPickerParams.activity != null) {
                intent.setClass(AudioPickerParams.activity, AudioPickerMainActivity.class);
                AudioPickerParams.activity.startActivityForResult(intent, pickerRequestCode);
                return;
            }
            // Launching through the fragment routes the result back to onActivityResult below. If
            // there is neither an activity nor an attached fragment, nothing starts and nothing is
            // shown.
            if (audioPickerParams.fragment != null && audioPickerParams.fragment.getActivity() != null) {
                intent.setClass(audioPickerParams.fragment.getActivity(), AudioPickerMainActivity.class);
                audioPickerParams.fragment.startActivityForResult(intent, pickerRequestCode);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Handles only pickerRequestCode. One result code clears the music, one applies a picked file,
     * and one clears the stored session token.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i != pickerRequestCode) {
            return;
        }
        // result codes sent back by the audio picker
        if (i2 == 33333) {
            // Same reset as a confirmed delete: fields cleared, placeholder shown, host told via
            // onMusicRemoved.
            resetMusic();
        } else if (i2 == 44444) {
            // TRIM_FILE_PATH is required; a missing duration falls back to 0 and a missing title
            // to an empty string.
            if (intent != null && intent.hasExtra("TRIM_FILE_PATH")) {
                String trimPathDuration = intent.getStringExtra("TRIM_FILE_PATH");
                int trimDuration = intent.hasExtra("TRIM_FILE_DURATION") ? intent.getIntExtra("TRIM_FILE_DURATION", 0) : 0;
                String trimTitle = intent.hasExtra("TRIM_FILE_TITLE") ? intent.getStringExtra("TRIM_FILE_TITLE") : "";
                new StringBuilder("onActivityResult():: trimPathDuration: ").append(trimPathDuration).append("\ttrimPathDuration: ").append(trimDuration);
                musicTitle = trimTitle;
                // The whole-number duration is widened to float so updateMusicView can split it
                // into minutes and seconds.
                musicDuration = (float) trimDuration;
                musicPath = trimPathDuration;
                updateMusicView();
                if (listener != null) {
                    // Sends the host the same values now stored in the fields.
                    listener.onMusicSelected(trimPathDuration, trimTitle, musicDuration);
                }
            }
        } else if (i2 == 66666) {
            // With an empty token, the next tap on the list button or placeholder goes through
            // guest login again.
            SessionManager.getInstance().setSessionToken("");
        }
    }

    /**
     * Called from onActivityResult and DeleteConfirmListener. It touches the views directly, so it
     * must run only after onCreateView.
     */
    final void resetMusic() {
        musicTitle = "";
        musicDuration = 0.0f;
        musicPath = "";
        // The views and the listener are updated as well.
        musicCard.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onMusicRemoved();
        }
    }


    private void updateMusicView() {
        // A null or empty path falls through to the placeholder branch below.
        if (musicPath != null && musicPath.length() > 0) {
            titleView.setText(musicTitle);
            // For example, 125.7 gives seconds (int) 5.7 = 5 and minutes (int) 2.095 = 2, shown as
            // "02:05". The "00" pattern pads to at least two digits, so 100 minutes shows as
            // "100".
            int seconds = (int) (musicDuration % 60.0f);
            int minutes = (int) (musicDuration / 60.0f);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            durationView.setText(decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds));
            musicCard.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        musicCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
