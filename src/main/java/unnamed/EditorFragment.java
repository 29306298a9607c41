package unnamed;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Card editor with three sticker layers for text, images and logos, plus undo and redo history.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, EditTextDialogFragment.TextSubmitListener, EditorActions {

    /**
     * Static, so the last fragment to reach onViewCreated sets it for every instance.
     */
    public static float density;
    int editMode = 1;
    private int backgroundMode = 1;
    boolean isEditEnabled = false;
    private boolean isDragging = false;
    int previewMode = 1;
    private boolean isButtonLongClick = false;
    int defaultMode = AdConfig.retryCount;
    private int viewWidth = 0;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    private int jsonRowId = -1;
    private int customDesignFlag = -1;
    private int selectionIndex = 0;
    boolean allowImageApply = false;
    private boolean pendingSave = false;
    private Sticker selectedSticker = null;
    /**
     * Values for selectedType, which stays -1 until a sticker is selected.
     */
    private int typeText = 1;
    private int typeSticker = 2;
    private int typeLogo = 3;
    private int selectedType = -1;
    /**
     * Changes made on the canvas are kept here for undo and redo.
     */
    private ArrayList<ChangeRecord> undoHistory = new ArrayList<>();
    private ArrayList<ChangeRecord> redoHistory = new ArrayList<>();
    int currentIndex = 0;
    private BackgroundConfig backgroundConfig = new BackgroundConfig();
    private FrameConfig frameConfig = new FrameConfig();
    private boolean isNewDesign = false;
    private boolean isDirty = false;
    public int selectedIndex = -1;
    List<Sticker> stickerList = new ArrayList<>();
    private boolean isPanelOpen = false;
    private LayerState layerState = new LayerState();
    ArrayList<LayerState> layerStates = new ArrayList<>();
    private boolean awaitingResult = false;
    boolean canEdit = true;
    private String lastSavedPath = "";
    private boolean isTooltipPending = false;
    PickerHelper presenter;
    CameraCapture cameraHelper;
    private int screenWidth;
    private int screenHeight;
    private AssetManager assets;
    private JsonDataWriter imageLoader2;
    private ImageLoader imageLoader;
    private AdManager adRequestFactory;
    String imagePath;
    InterstitialAd interstitialAd;
    private RecordHelper assetLoader;
    private ChangeRecord masterJson;
    private LayerAdapter layerAdapter;
    ItemTouchHelper itemTouchHelper;
    ChangeRecord template;
    /**
     * Only the first picked image is used. Its path is tried in the order imagePath, filePath,
     * uriPath, and the first non-empty one wins. An empty list shows an error instead.
     */
    ImagePickCallback imagePickListener = new ImagePickCallback() {
        @Override
        public void onImagesChosen(final List<PickedImage> imagePathList) {
            try {
                new StringBuilder("onImagesChosen() ").append(imagePathList.size());
                if (imagePathList.size() == 0) {
                    final Snackbar snackMsg = Snackbar.make(infoText, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG);
                    snackMsg.show();
                } else {
                    final PickedImage filePath = imagePathList.get(0);
                    if (activity != null && isAdded()) {
                        // The load is posted to the UI thread, so it runs there whichever thread
                        // delivers the callback. Nothing is done if the fragment is detached.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (filePath != null) {
                                    if (filePath.imagePath != null && !filePath.imagePath.isEmpty()) {
                                        loadPickedImage(filePath.imagePath);
                                    } else if (filePath.filePath != null && !filePath.filePath.isEmpty()) {
                                        loadPickedImage(filePath.filePath);
                                    } else if (filePath.uriPath != null && !filePath.uriPath.isEmpty()) {
                                        loadPickedImage(filePath.uriPath);
                                    } else {
                                        final Snackbar snackMsg = Snackbar.make(infoText, "Please select valid file.", Snackbar.LENGTH_LONG);
                                        snackMsg.show();
                                    }
                                } else {
                                    final Snackbar snackMsg = Snackbar.make(infoText, "Failed to choose image", Snackbar.LENGTH_LONG);
                                    snackMsg.show();
                                }
                            }
                        });
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onImageFailed(String message) {
        }
    };
    private ProgressDialog progressDialog2;
    private ImageView closeButton;
    private ImageView redoButton;
    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView undoButton;
    private ImageView redoButton2;
    private ImageView thumbnailView;
    TextView infoText;
    private ImageView backgroundView;
    private ImageView frameImageView;
    private ImageView backgroundImageView;
    private ImageView closeLayerButton;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    StickerView stickerView;
    private MyCardView cardView;
    private FrameLayout canvasContainer;
    private LinearLayoutCompat addNewButton;
    private LinearLayoutCompat bottomBar;
    private LinearLayoutCompat backgroundButton;
    private LinearLayoutCompat backgroundImageButton;
    private LinearLayoutCompat stickerButton;
    private LinearLayoutCompat textButton;
    private RecyclerView layerListView;
    private LinearLayout layersLayout;
    private LinearLayout controlsLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adRequestFactory = new AdManager(activity);
        imageLoader = new GlideImageLoader(activity.getApplicationContext());
        imageLoader2 = new JsonDataWriter(activity);
        assetLoader = new RecordHelper(activity);
        assets = activity.getApplicationContext().getAssets();
        Bundle args = getArguments();
        if (args != null) {
            // masterJson and template point to the same object, so changes through one are seen
            // through the other.
            template = (ChangeRecord) args.getSerializable("json_obj");
            masterJson = template;
            // Bundle.getInt returns 0 when the key is absent, so a missing re_edit_id counts as an
            // existing design. Only an explicit -1 marks a new one.
            jsonRowId = args.getInt("re_edit_id");
            customDesignFlag = args.getInt("is_custom_design");
            if (jsonRowId == -1) {
                isNewDesign = true;
            } else {
                isNewDesign = false;
            }
            if (template != null) {
                new StringBuilder("Orientation : ").append(defaultMode);
            }
            new StringBuilder().append(template != null ? template.toString() : null);
        }
        // For premium users no interstitial is created, so interstitialAd stays null.
        if (!SessionManager.getInstance().isPremium()
                && !SessionManager.getInstance().isPremium()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
            loadInterstitialAd();
            interstitialAd.setAdListener(new InterstitialListener(this));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_editor_new, container, false);
        cardView = newView.findViewById(R.id.layoutFHostFront);
        controlsLayout = newView.findViewById(R.id.layWaterMark);
        thumbnailView = newView.findViewById(R.id.btnWaterMarkClose);
        stickerView = newView.findViewById(R.id.logoContainer);
        imageStickerView = newView.findViewById(R.id.stickerContainer);
        textStickerView = newView.findViewById(R.id.textContainer);
        backgroundView = newView.findViewById(R.id.bgImageView);
        frameImageView = newView.findViewById(R.id.frameImageView);
        // infoText is the save button view. It also anchors every snackbar in this fragment.
        infoText = newView.findViewById(R.id.btnSave);
        lockButton = newView.findViewById(R.id.btnLock);
        layerButton = newView.findViewById(R.id.btnLayer);
        undoButton = newView.findViewById(R.id.btnUndo);
        redoButton2 = newView.findViewById(R.id.btnRedo);
        redoButton = newView.findViewById(R.id.btnShowSample);
        closeButton = newView.findViewById(R.id.btnClose);
        backgroundImageView = newView.findViewById(R.id.imgSample);
        canvasContainer = newView.findViewById(R.id.layoutTextFragment);
        // The text fragment container starts hidden.
        canvasContainer.setVisibility(View.GONE);
        textButton = newView.findViewById(R.id.btnText);
        stickerButton = newView.findViewById(R.id.btnSticker);
        backgroundButton = newView.findViewById(R.id.btnBackground);
        backgroundImageButton = newView.findViewById(R.id.btnBackgroundImage);
        addNewButton = newView.findViewById(R.id.btnAddNew);
        bottomBar = newView.findViewById(R.id.btnCamera);
        layerListView = newView.findViewById(R.id.layerListView);
        closeLayerButton = newView.findViewById(R.id.btnCloseLayer);
        layersLayout = newView.findViewById(R.id.layLayers);
        return newView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen size and density are read once when the view is created. viewWidth always equals
        // the screen width here.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        viewWidth = metrics.widthPixels;
        hideBottomControls();
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        backgroundImageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        infoText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        controlsLayout.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        closeLayerButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton2.setOnClickListener(this);
        addNewButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        // A tap on the canvas clears the selection and makes every non-empty layer selectable
        // again. It also closes the tool panel if open.
        final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                selectedIndex = -1;
                clearSelection();
                if (imageStickerView.getStickerCount() > 0) {
                    imageStickerView.setSelectable(true);
                }
                if (textStickerView.getStickerCount() > 0) {
                    textStickerView.setSelectable(true);
                }
                if (stickerView.getStickerCount() > 0) {
                    stickerView.setSelectable(true);
                }
                if (isPanelOpen) {
                    animateToolbar(!isPanelOpen);
                }
                return false;
            }
        };
        view.findViewById(R.id.clickView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs on every touch event, including down, move and up, not only on
                // confirmed single taps. Returning false lets the event go on to the views below.
                listener.onSingleTapConfirmed(event);
                return false;
            }
        });
        // Press and hold shows the template's sample image, but only when the template has a
        // non-empty sample. Release hides it. Returning true consumes every event, so no click
        // listener fires on this view.
        redoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (template != null && template.getSampleImg() != null && template.getSampleImg().length() > 0) {
                                isButtonLongClick = true;
                                setBackgroundVisible(true);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        new StringBuilder("setOnTouchListener() -> isBtnLongClick:").append(isButtonLongClick);
                        setBackgroundVisible(false);
                        break;
                }
                return true;
            }
        });
        applyTemplate(template);
        // Each layer reports changes with its own codes: text uses 8 to 11, image 0 to 3 and logo
        // 4 to 7. Scale, rotate and flip share one code per layer, so recordChange cannot tell
        // them apart.
        textStickerView.listener = new StickerView.StickerListener() {
            @Override
            public void onStickerTap(@NonNull Sticker sticker) {
                if (allowImageApply) {
                    recordChange(8, sticker);
                }
            }

            @Override
            public void onStickerLongPress(@NonNull Sticker sticker) {
                recordChange(9, sticker);
            }

            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                // Selecting a sticker in one layer makes it unselectable here and the other two
                // layers selectable again. The image and logo listeners mirror this.
                selectedSticker = sticker;
                selectedType = typeText;
                new StringBuilder("Sticker ID : ").append(sticker.id);
                imageStickerView.setSelectable(true);
                stickerView.setSelectable(true);
                textStickerView.setSelectable(false);
                TextSticker textSticker = (TextSticker) sticker;
                TextStickerData data = textSticker.getData();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_sticker", data);
                openPanel(3, bundle);

            }

            @Override
            public void onStickerDrag(@NonNull Sticker sticker) {
                recordChange(10, sticker);
            }

            @Override
            public void onStickerScale(@NonNull Sticker sticker) {
                recordChange(11, sticker);
            }

            @Override
            public void onStickerRotate(@NonNull Sticker sticker) {
                recordChange(11, sticker);
            }

            @Override
            public void onStickerFlip(@NonNull Sticker sticker) {
                recordChange(11, sticker);
            }

            @Override
            public void onStickerDelete(@NonNull Sticker sticker) {
                // Deleting a text sticker opens the text dialog prefilled with that sticker's
                // text. The image layer does nothing on delete.
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            }
        };
        imageStickerView.listener = new StickerView.StickerListener() {
            @Override
            public void onStickerTap(@NonNull Sticker sticker) {
                if (allowImageApply) {
                    recordChange(0, sticker);
                } else {
                    new StringBuilder(" addNewByMenual ").append(allowImageApply);
                }
            }

            @Override
            public void onStickerLongPress(@NonNull Sticker sticker) {
                recordChange(1, sticker);
            }

            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                selectedSticker = sticker;
                selectedType = typeSticker;
                // backgroundMode is 0 after an image sticker is selected and 1 after a logo
                // sticker.
                backgroundMode = 0;
                textStickerView.setSelectable(true);
                stickerView.setSelectable(true);
                imageStickerView.setSelectable(false);
                openPanel(2, null);
            }

            @Override
            public void onStickerDrag(@NonNull Sticker sticker) {
                recordChange(2, sticker);
            }

            @Override
            public void onStickerScale(@NonNull Sticker sticker) {
                recordChange(3, sticker);
            }

            @Override
            public void onStickerRotate(@NonNull Sticker sticker) {
                recordChange(3, sticker);
            }

            @Override
            public void onStickerFlip(@NonNull Sticker sticker) {
                recordChange(3, sticker);
            }

            @Override
            public void onStickerDelete(@NonNull Sticker sticker) {
            }
        };
        // Every logo event ends in refreshStickerList, so the layer list keeps showing the current
        // logo stickers.
        stickerView.listener = new StickerView.StickerListener() {
            @Override
            public void onStickerTap(@NonNull Sticker sticker) {
                if (allowImageApply) {
                    recordChange(4, sticker);
                }
                refreshStickerList();
            }

            @Override
            public void onStickerLongPress(@NonNull Sticker sticker) {
                recordChange(5, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                selectedSticker = sticker;
                selectedType = typeLogo;
                backgroundMode = 1;
                textStickerView.setSelectable(true);
                imageStickerView.setSelectable(true);
                stickerView.setSelectable(false);
                Bundle bundle = new Bundle();
                // Without an activity the panel opens with an empty bundle and no logo_sticker
                // entry.
                if (activity != null) {
                    bundle.putSerializable("logo_sticker", stickerView.getStickerData(sticker));
                }
                openPanel(6, bundle);
                refreshStickerList();
            }

            @Override
            public void onStickerDrag(@NonNull Sticker sticker) {
                recordChange(6, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerScale(@NonNull Sticker sticker) {
                recordChange(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerRotate(@NonNull Sticker sticker) {
                recordChange(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerFlip(@NonNull Sticker sticker) {
                recordChange(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerDelete(@NonNull Sticker sticker) {
                refreshStickerList();
            }
        };
        try {
            // Boolean.parseBoolean yields true only for "true" in any case. Any other resource
            // value hides the background button.
            boolean l = Boolean.parseBoolean(getString(R.string.is_allow_add_bg));
            if (l) {
                backgroundButton.setVisibility(View.VISIBLE);
            } else {
                backgroundButton.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Custom designs wait 500 ms before showing the tooltip. Other designs show it at once.
        if (customDesignFlag == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip("Click on lock icon to fix position");
                }
            }, 500);
        } else {
            showTooltip("Click on lock icon to fix position");
        }
        // The layer list holds a copy of the logo stickers in reverse getAllSticker order, so the
        // last one returned is listed first. It has to be rebuilt whenever stickerView changes.
        stickerList.clear();
        stickerList.addAll(stickerView.getAllSticker());
        Collections.reverse(stickerList);
        new StringBuilder("Total Sticker Size : ").append(stickerList.size());
        layerListView.setLayoutManager(new LinearLayoutManager(activity));
        layerAdapter = new LayerAdapter(stickerList);
        layerAdapter.itemMoveListener = new LayerItemMoveListener(this);
        layerListView.setAdapter(layerAdapter);
        SwipeDragCallback swipeHandler = new SwipeDragCallback(layerAdapter);
        itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(layerListView);
        updateLayerButton();
    }

    private void showTooltip(String text) {
        try {
            if (activity != null && !activity.isFinishing()) {
                final Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(lockButton);
                builder.dismissOnTouch = true;
                builder.autoHide = false;
                builder.textSize = 20f;
                builder.gravity = Gravity.BOTTOM;
                builder.tooltipDismissListener = new TooltipDismissListener() {
                    @Override
                    public void onDismiss() {
                        isTooltipPending = false;
                    }
                };
                builder.text = text;
                // BOTTOM passes this check. A gravity with neither a horizontal nor a vertical
                // part throws, and the outer catch swallows it.
                if (!Gravity.isHorizontal(builder.gravity) && !Gravity.isVertical(builder.gravity)) {
                    throw new IllegalArgumentException("Gravity must have be START, END, TOP or BOTTOM.");
                }
                // The builder marks unset sizes with -1 and an unset arrow with null. Each one is
                // filled from the default dimension resources before the Tooltip is built.
                if (builder.arrowHeight == -1) {
                    builder.arrowHeight = builder.context.getResources().getDimension(R.dimen.default_tooltip_arrow_height);
                }
                if (builder.arrowWidth == -1) {
                    builder.arrowWidth = builder.context.getResources().getDimension(R.dimen.default_tooltip_arrow_width);
                }
                if (builder.arrowDrawable == null) {
                    builder.arrowDrawable = new TooltipArrowDrawable(builder.backgroundColor, builder.gravity);
                }
                if (builder.margin == -1) {
                    builder.margin = builder.context.getResources().getDimension(R.dimen.default_tooltip_margin);
                }
                if (builder.padding == -1) {
                    builder.padding = builder.context.getResources().getDimension(R.dimen.default_tooltip_padding);
                }
                final Tooltip tooltip = new Tooltip(builder);
                // The show is posted 100 ms later through the parent view and is skipped if the
                // popup is already showing.
                if (!tooltip.popupWindow.isShowing()) {
                    tooltip.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.layoutListener);
                    tooltip.parentView.addOnAttachStateChangeListener(tooltip.attachListener);
                    tooltip.parentView.postDelayed(new TooltipShowRunnable(tooltip), 100);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Every resume reopens lastSavedPath after 250 ms. This is whatever path the last save set, or
     * the field's initial value if nothing has been saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        // canEdit is true only between onResume and onPause.
        canEdit = true;
        // All three sticker layers are switched to software rendering on each resume.
        textStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        hideBottomControls();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSavedImage(lastSavedPath);
            }
        }, 250);
    }


    @Override
    public void onPause() {
        super.onPause();
        canEdit = false;
    }

    /**
     * Saves the first bitmap passed in under BusinessCardApplication.imagePrefix plus a timestamp.
     * The timestamp is 8 digits of day, month and year, an underscore, then 6 digits of hours,
     * minutes and seconds. Two saves within the same second get the same name.
     */
    final class SaveImageTask extends AsyncTask {
        private SaveImageTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap[] bitmaps = (Bitmap[]) params;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
            String format = simpleDateFormat.format(new Date());
            return saveBitmap(bitmaps[0], BusinessCardApplication.imagePrefix + format);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The saved path is kept in lastSavedPath so onResume can open it again after
            // returning from another screen.
            String imagePath = (String) o;
            super.onPostExecute(imagePath);
            dismissSaveDialog();
            awaitingResult = true;
            lastSavedPath = imagePath;
            openSavedImage(imagePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressMessage(getString(R.string.save_image_msg));
        }
    }

}
