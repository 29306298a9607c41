/*
 * Screen for picking photos from device albums. It reads limits and layout from the launching
 * intent, asks for storage read and write access, then builds a photo grid driven by
 * PhotoController and a sliding album list driven by AlbumController. Picks reported through
 * albumListener are mirrored as thumbnails in a horizontal footer strip; each footer item carries
 * its path as tag, and the strip's child count is checked against maxCount. Next confirms the
 * picks, after an interstitial for non-premium users, and back returns them with RESULT_CANCELED;
 * both end in finishWithResult.
 */
package com.ui.obgallarylib.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.slideshowmaker.videoeditor.R;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Album;
import unnamed.AdManager;
import unnamed.AlbumController;
import unnamed.ConfirmDialog2;
import unnamed.GalleryOptions;
import unnamed.GridSpacingDecoration;
import unnamed.ImageRequestManager;
import unnamed.PhotoAdapter;
import unnamed.PhotoController;
import unnamed.BasePickerActivity;
import unnamed.ScreenUtils;
import unnamed.Selectable;
import unnamed.SessionManager;
import unnamed.ToastHelper;
import unnamed.UriUtils;

public class PhotoPickerActivity extends BasePickerActivity implements View.OnClickListener {

    RecyclerView photoRecyclerView;
    RecyclerView albumRecyclerView;
    Toolbar toolbar;
    /**
     * Footer counter, also reset directly by DeleteAllResultListener.
     */
    TextView counterText;
    /**
     * Bound to btnNext2; it is clickable and acts like Next.
     */
    TextView selectionSummaryText;

    HorizontalScrollView selectedScrollView;
    /**
     * Footer strip of picked thumbnails, each child a footer item tagged with its path. Its child
     * count is the limit checked in onPhotoSelected, and the helper listeners edit it directly.
     */
    LinearLayout selectedImagesContainer;
    private LinearLayout previewLayout;
    private TextView albumNameText;

    /**
     * Only mode 1 lets updateSelectionUi change the footer and buttons.
     */
    private int mode;
    /**
     * -1 means no minimum: a positive selection size is never below it in confirmSelection.
     */
    private int minCount = -1;
    /**
     * A value of 1 switches to single-pick: the footer preview is hidden and the first pick
     * confirms at once.
     */
    int maxCount;
    /**
     * Used as the span count of the photo grid.
     */
    private int rowCount;

    /**
     * When true, initUi skips selectionManager.setup.
     */
    private boolean showCamera = false;

    private GridLayoutManager gridLayoutManager;

    /**
     * Owns the grid adapter. Its selected paths feed the result and the counters, and helper
     * listeners reach its photoAdapter directly.
     */
    final PhotoController selectionManager = new PhotoController();
    private final AlbumController albumController = new AlbumController();
    private LinearLayout emptyView;
    private Button backButton;
    private Button nextButton;
    private ImageView deleteAllButton;
    @StringRes
    private int customPickTextRes;
    /**
     * When present and not selected, finishWithResult returns without closing the screen.
     */
    private Selectable chooseInterceptor;

    private AdManager adHelper;
    /**
     * Stays null for premium users; the null checks in onClick and loadInterstitialAd rely on
     * that.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adHelper = new AdManager(this);
        // Defaults when an extra is absent: mode 1, no minimum, one pick, four columns, no camera.
        mode = getIntent().getIntExtra("PARAM_MODE", 1);
        minCount = getIntent().getIntExtra("PARAM_MIN_COUNT", -1);
        maxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 1);
        rowCount = getIntent().getIntExtra("PARAM_ROW_COUNT", 4);
        showCamera = getIntent().getBooleanExtra("PARAM_SHOW_CAMERA", false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        albumNameText = (TextView) findViewById(R.id.albumName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        backButton = (Button) findViewById(R.id.btnBack);
        nextButton = (Button) findViewById(R.id.btnNext);
        selectionSummaryText = (TextView) findViewById(R.id.btnNext2);
        albumRecyclerView = (RecyclerView) findViewById(R.id.albumListView);
        previewLayout = (LinearLayout) findViewById(R.id.layPreview);
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        counterText = (TextView) findViewById(R.id.btnFooterCounter);
        deleteAllButton = (ImageView) findViewById(R.id.btnDelAll);
        selectedImagesContainer = (LinearLayout) findViewById(R.id.selectedImgContainer);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.hsVSelectedImg);
        deleteAllButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        selectionSummaryText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Collects the storage permissions not yet granted. The UI is built right away only when
        // none are missing; otherwise it waits for onRequestPermissionsResult with request code
        // 123.
        List<String> allPermissions = new ArrayList<>();
        addPermissionIfMissing(allPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(allPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (allPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, allPermissions.toArray(new String[allPermissions.size()]), 123);
        } else {
            initUi();
        }

        // Ads are set up only for non-premium users. The listener is attached after the first load
        // request, so it is in place before any close event.
        if (!SessionManager.getInstance().isPremium()) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adHelper.loadBannerAd(adView);

            if (!SessionManager.getInstance().isPremium()) {
                interstitialAd = new InterstitialAd(this);
                //set the ad unit ID
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
                loadInterstitialAd();
                interstitialAd.setAdListener(new InterstitialAdListener(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.setImmersiveMode(this);
    }

    /**
     * Appends the permission when it is not granted. Returns false only when it is missing and no
     * rationale should be shown; the callers here ignore the value.
     */
    private boolean addPermissionIfMissing(List<String> permissionsNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);

            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 123) {
            // Both entries start at the current permission state. A permission that is absent
            // from the result arrays therefore counts as granted only when it is already held,
            // for example one that was not requested.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            new StringBuilder("total permission: ").append(permissions.length);
            for (int i = 0; i < permissions.length; i++) {
                // Results the system reports override the starting state; grantResults is read at
                // the same index as permissions.
                perms.put(permissions[i], grantResults[i]);
            }
            // Check for both permissions
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initUi();
            } else {
                // With either permission denied, initUi never runs, so the grid and album list are
                // left without layout managers or data.
                Toast.makeText(this, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds the grid and album list once storage access is held. It runs either from onCreate or
     * from the permission result.
     */
    private void initUi() {
        // Colors and icon from GalleryOptions apply only when nonzero. Any failure reading the
        // config is printed, and the layout defaults stay.
        try {
            if (GalleryOptions.getConfig().backgroundColor != 0) {
                toolbar.setBackgroundColor(GalleryOptions.getConfig().backgroundColor);
            }
            if (GalleryOptions.getConfig().titleColor != 0) {
                toolbar.setTitleTextColor(GalleryOptions.getConfig().titleColor);
            }
            if (GalleryOptions.getConfig().navigationIconRes != 0) {
                toolbar.setNavigationIcon(GalleryOptions.getConfig().navigationIconRes);
            }
            if (GalleryOptions.getConfig().titleColor != 0) {
                albumNameText.setTextColor(GalleryOptions.getConfig().titleColor);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        new StringBuilder("initUI() ->").append(maxCount).append("\tminCount:").append(minCount);
        // Single-pick mode hides the footer preview, since each pick confirms at once.
        if (maxCount == 1) {
            previewLayout.setVisibility(View.GONE);
        } else {
            previewLayout.setVisibility(View.VISIBLE);
        }

        gridLayoutManager = new GridLayoutManager(this, rowCount);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration());
        // With showCamera true, the controller is never given this screen's listener, maxCount,
        // rowCount or mode.
        if (!showCamera) {
            selectionManager.setup(this, photoRecyclerView, albumListener, maxCount, rowCount, mode);
        }
        // Starts on a pseudo-album built from Album.ALL_BUCKET_ID with the recent label. That
        // label is also set on the header below.
        selectionManager.loadPhotos(new Album(Album.ALL_BUCKET_ID, -1L, getString(R.string.obgallerylib_album_recent), 0L, ""));
        chooseInterceptor = getIntent().getParcelableExtra("PARAM_FILE_CHOOSE_INTERCEPTOR");
        customPickTextRes = getIntent().getIntExtra("PARAM_CUSTOM_PICK_TEXT_RES", 0);
        // Runs before any pick, so in mode 1 both counters show zero and Next, the summary and
        // delete-all start hidden.
        updateSelectionUi();
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        albumRecyclerView.setLayoutManager(layoutManager);
        // Picking an album renames the header and reloads the grid from that bucket. The list is
        // visible when an entry is clicked, so the toggle hides it again.
        albumController.setup(this, albumRecyclerView, new AlbumController.AlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                new StringBuilder("Album Select: ").append(album.bucketName);
                albumNameText.setText(album.bucketName);
                selectionManager.reloadPhotos(album);
                toggleAlbumList((albumRecyclerView.getVisibility() != View.VISIBLE));
            }
        });
        // The list starts hidden; tapping the header text toggles it through onClick.
        albumRecyclerView.setVisibility(View.GONE);
        albumNameText.setText(R.string.obgallerylib_album_recent);
        albumController.loadAlbums();
        albumNameText.setOnClickListener(this);
        new StringBuilder("** albumController getAlbumSize(): ").append(
                albumController.listAdapter != null ? albumController.listAdapter.getItemCount() : 0);
        // Paths the caller preselected are first marked in the adapter, then replayed through
        // albumListener one by one so each gets a footer thumbnail. With maxCount 1 the first
        // replay confirms and may finish the screen. Beyond maxCount thumbnails, each further path
        // only shows the limit toast.
        final ArrayList<String> selected = getIntent().getStringArrayListExtra("PARAM_SELECTED");
        if (selected != null && selected.size() > 0) {
            new StringBuilder("**init Adapter By selected: ").append(selected.size());
            selectionManager.photoAdapter.setSelectedItems(selected);
            if (albumListener != null) {
                for (String s : selected) {
                    albumListener.onPhotoSelected(s);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.albumName:
                toggleAlbumList((albumRecyclerView.getVisibility() != View.VISIBLE));
                break;
            case R.id.btnDelAll:
                // Asks before clearing; DeleteAllResultListener does the clearing when the
                // positive button is pressed.
                ConfirmDialog2 dialog = ConfirmDialog2.newInstance("", "Are you sure you want to remove all images?", "Yes", "No");
                dialog.setResultListener(new DeleteAllResultListener(this));
                ConfirmDialog2.showDialog(dialog, this);
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnNext:
            case R.id.btnNext2:
                // Premium users confirm at once. Others see the interstitial when one is loaded,
                // and InterstitialAdListener confirms after it closes. If no ad is ready, a new
                // load starts and the selection is confirmed without an ad.
                if (SessionManager.getInstance().isPremium()) {
                    confirmSelection();
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        loadInterstitialAd();
                        confirmSelection();
                    }
                }
                break;
        }
    }

    /**
     * Show or hide album list (by sliding down or up)
     *
     * @param visible flag visible or not
     */
    public final void toggleAlbumList(boolean visible) {
        Animation a;
        if (visible) {
            albumRecyclerView.setVisibility(View.VISIBLE);
            a = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_enter_anim);
            albumRecyclerView.setAnimation(a);
            albumNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.obgallerylib_ic_up_arrow, 0);
        } else {
            a = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_exit_anim);
            albumRecyclerView.setAnimation(a);
            // The exit animation is set just before the view goes GONE. The header arrow flips so
            // it shows the list can be opened again.
            albumRecyclerView.setVisibility(View.GONE);
            albumNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.obgallerylib_ic_down_arrow, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both controllers are released before the base class tears down.
        albumController.destroy();
        selectionManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back still hands the current picks to the caller, but with RESULT_CANCELED. Since super
        // is never called, an interceptor that reports not selected keeps the screen open.
        finishWithResult(selectionManager.getSelectedPaths(), RESULT_CANCELED);
    }

    /**
     * Called when clicked on Select button on the screen or single photo selection
     * (single selection always confirm selection)
     */
    final void confirmSelection() {
        ArrayList<String> selectedPaths = selectionManager.getSelectedPaths();
        new StringBuilder("selectedPaths size: ").append(selectedPaths.size());
        new StringBuilder("minCount: ").append(minCount);
        // An empty selection does nothing and shows no message. With 3 picks and minCount 5 the
        // snackbar asks for 5; with minCount -1 any nonempty selection finishes with RESULT_OK.
        if (selectedPaths.size() > 0) {
            if (selectedPaths.size() < minCount) {
                Snackbar.make(photoRecyclerView,
                        String.format(getString(R.string.obgallerylib_min_selection), minCount),
                        Snackbar.LENGTH_LONG).show();
            } else {
                finishWithResult(selectedPaths, RESULT_OK);
            }
        }
    }

    /**
     * Puts the paths into the result intent and closes the screen, unless an interceptor is
     * present and not selected, in which case nothing happens.
     */
    private void finishWithResult(ArrayList<String> selectedPaths, int resultCode) {
        if (chooseInterceptor != null && !chooseInterceptor.isSelected()) {
            return;
        }
        ArrayList<String> selectedMedia = new ArrayList<>();
        Intent result = new Intent();
        result.putStringArrayListExtra("EXTRA_RESULT_SELECTION", selectedPaths);
        // The original flag is always false here.
        result.putExtra("EXTRA_RESULT_ORIGINAL", false);
        setResult(resultCode, result);
        // From Lollipop on, the screen closes through finishAfterTransition with the slide
        // animations; older versions simply finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
            overridePendingTransition(R.anim.bottom_to_top_enter_anim, R.anim.top_to_bottom_exit_anim);
        } else {
            finish();
        }
    }

    /**
     * Update selection UI : selection counter & button
     */
    final void updateSelectionUi() {
        // Other modes leave the counters, buttons and strip as they are.
        if (mode == 1) {
            ArrayList<String> selected = selectionManager.getSelectedPaths();
            int count = selected.size();
            // The summary, Next and delete-all show only while something is picked.
            if (count == 0) {
                selectionSummaryText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
            } else {
                selectionSummaryText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                deleteAllButton.setVisibility(View.VISIBLE);
            }
            // For example, with 2 of 5 picks the counter is formatted with (5, 2) and the summary
            // with (2, 5).
            counterText.setText(String.format(getString(R.string.obgallerylib_selection_counter), maxCount, count));
            selectionSummaryText.setText(String.format(getString(R.string.obgallerylib_total_selection), count, maxCount));
            // An empty selection also empties the footer strip, whatever removed the picks.
            if (selected.isEmpty()) {
                selectedImagesContainer.removeAllViews();
            }
        }
    }

    /**
     * Adapter callbacks that mirror the grid selection into the footer strip, the counters and the
     * visible cell badges.
     */
    private final PhotoAdapter.PhotoSelectListener albumListener = new PhotoAdapter.PhotoSelectListener() {
        @Override
        public void onPhotoSelected(String path) {
            // Single-pick mode confirms on the first pick and builds no footer item.
            if (maxCount == 1) {
                confirmSelection();
                return;
            }
            // A pick made while the album list is showing gets no thumbnail and no counter
            // refresh.
            if (albumRecyclerView.getVisibility() != View.VISIBLE) {
                updateSelectionUi();
                // The limit counts footer children, not adapter picks. With maxCount 3 and three
                // thumbnails, a fourth pick only shows the toast and adds no thumbnail.
                if (selectedImagesContainer.getChildCount() >= maxCount) {
                    ToastHelper.showToast(PhotoPickerActivity.this,
                            String.format(getString(R.string.obgallerylib_error_maximun_nine_photos), maxCount));
                } else {
                    // Inflated without a parent, so the strip supplies default layout params when
                    // it is added.
                    final View view = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.obgallerylib_footer_item, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    final ImageView imageView_delete = (ImageView) view.findViewById(R.id.imageView_delete);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    ((ImageRequestManager) Glide.with(PhotoPickerActivity.this))
                            .fromString(UriUtils.toFileUri(path))
                            .withSize(80,80)
                            .withListener(new PhotoLoadListener(PhotoPickerActivity.this, imageView, progressBar)).into(imageView);
                    imageView_delete.setOnClickListener(new DeleteClickListener(PhotoPickerActivity.this));
                    // The path tag links this thumbnail to its pick for DeleteClickListener,
                    // PhotoLoadListener and onPhotoDeselected.
                    view.setTag(path);
                    selectedImagesContainer.addView(view);
                    // Posted so the scroll runs after the new child is laid out, keeping the
                    // newest thumbnail in view.
                    selectedScrollView.post(new ScrollToEndRunnable(PhotoPickerActivity.this));
                }
            }
        }

        @Override
        public void onPhotoDeselected(String path) {
            updateSelectionUi();

            //  renumber the visible selected items
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            ArrayList<String> selectedPaths = selectionManager.getSelectedPaths();
            // Only on-screen cells are renumbered, each to its 1-based place in the selection.
            // Removing the second of three picks turns the third cell's badge from 3 to 2.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View view = gridLayoutManager.findViewByPosition(i);
                // Views that are not grid cells are skipped.
                if (view instanceof SquareRelativeLayout) {
                    SquareRelativeLayout layout = (SquareRelativeLayout) view;
                    if (layout != null) {
                        String tag = (String) layout.getTag();
                        if (selectedPaths.contains(tag)) {
                            layout.checkboxText.setText(String.valueOf(selectedPaths.indexOf(tag) + 1));
                        }
                    }
                }
            }
            //  remove selected image
            for (int i = 0; i < selectedImagesContainer.getChildCount(); i++) {
                View selected = selectedImagesContainer.getChildAt(i);
                if (selected != null) {
                    try {
                        String tag = (String) selectedImagesContainer.getChildAt(i).getTag();
                        if (tag != null && tag.equals(path)) {
                            selectedImagesContainer.removeViewAt(i);
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPhotoCountChanged(int count) {
            // Zero photos in the loaded album shows the empty view and replaces the header with
            // the empty label.
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                albumNameText.setText(R.string.obgallerylib_album_Empty);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Does nothing for premium users, whose interstitialAd stays null; otherwise requests a new ad
     * built by AdManager.
     */
    final void loadInterstitialAd() {
        if (interstitialAd != null) {
            AdRequest adRequest = adHelper.createAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }
}
