package unnamed;
import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.core.database.providers.BusinessCardContentProvider;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.eraser.EraserActivity;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.overlays.OverlaysActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityLandscape;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for every toolbar button, as the submit target of
 * EditTextDialogFragment, and as the EditorActions callback that the panel fragments receive
 * through their listener or editorCallback field in openPanel. The activity field read throughout
 * is not declared here, so it comes from ProgressFragment.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, EditTextDialogFragment.TextSubmitListener, EditorActions {

    /**
     * Display density set in onViewCreated. It is static so the anonymous loaders and the static
     * helpers can read it. applyTemplate and the undo and redo replays pass it to addStickerAt,
     * onTextSubmitted sizes new text at 20 times it, and createTextSticker divides stored sizes by
     * it. A second instance of this fragment overwrites the shared value when its own view is
     * created.
     */
    public static float density;
    /**
     * Chooses what onImageSelected does with a picked image. Value 1 adds it as a new logo sticker
     * in stickerView, value 2 sends it to replaceStickerOrBgImage, and any other value drops it.
     * In the code shown, only onFrameMode assigns it, setting it to 2.
     */
    int editMode = 1;
    /**
     * Target rule that replaceStickerOrBgImage uses when the open panel is 2 or 4: 0 swaps the
     * current image sticker, 1 re-skins the current logo, 2 adds a new logo. Selecting an image
     * sticker sets 0, selecting a logo sets 1 and the sticker button sets 2. onFrameMode sets 0 or
     * 1 depending on whether the template has a frame image.
     */
    private int backgroundMode = 1;
    boolean isEditEnabled = false;
    /**
     * Lock state toggled by the lock button. The same value is pushed to all three sticker views.
     * The rotate, flip, zoom and similar actions read the views' own locked flags, not this field.
     */
    private boolean isDragging = false;
    /**
     * Selects the dialog that showModeDialog opens once permissions pass: 1 is the save
     * confirmation and 2 is the capture-or-choose list. The save button sets 1 and onFrameMode
     * sets 2.
     */
    int previewMode = 1;
    private boolean isButtonLongClick = false;
    /**
     * Compared against AdConfig.retryCount in openPanel. When they are equal the portrait picker
     * activities are started, otherwise the landscape ones; for panel 8 nothing is started then.
     * The value is also sent to those activities as the orientation extra.
     */
    int defaultMode = AdConfig.retryCount;
    private int viewWidth = 0;
    /**
     * Frame image path exactly as it was handed to the loader, with the resource base prefixed for
     * relative paths on online templates. saveTemplateImage stores this string as the frame image
     * of the re-edit record.
     */
    private String frameImagePath = "";
    /**
     * Background image path, kept the same way as frameImagePath. onBackgroundColorChanged empties
     * it, so a record saved after that carries only the colour.
     */
    private String backgroundImagePath = "";
    /**
     * Row id of this design's re-edit record in the content provider. saveMasterJson and
     * saveTemplateImage update the row when the id is not -1 and the row still exists; otherwise
     * they insert and keep the new id, so every later save updates that same row.
     */
    private int jsonRowId = -1;
    /**
     * Copy of the is_custom_design argument. With value 1 the lock tooltip is posted 500 ms after
     * the view is created; with any other value it is shown at once.
     */
    private int customDesignFlag = -1;
    private int selectionIndex = 0;
    /**
     * Gate for history recording. While it is true, a finished frame or background load and a tap
     * on a sticker become undo entries. User edits set it true, and the undo and redo buttons set
     * it false before replaying, so the images a replay reloads do not add fresh entries.
     */
    boolean allowImageApply = false;
    /**
     * Raised whenever the master record changes and cleared when finishWithResult delivers a path.
     */
    private boolean pendingSave = false;
    /**
     * Last sticker reported as selected by any of the three views. Together with selectedType it
     * decides which view receives rotate, flip, zoom, duplicate, remove, seek, snapshot and
     * arrow-move actions. clearSelection resets it to null.
     */
    private Sticker selectedSticker = null;
    /**
     * Layer tags stored in selectedType: a selection in the text view stores typeText, one in the
     * image view typeSticker and one in the logo view typeLogo.
     */
    private int typeText = 1;
    private int typeSticker = 2;
    private int typeLogo = 3;
    /**
     * Layer of the last selection, or -1 before anything has been selected. A value that does not
     * match the selected sticker's class sends toolbar actions to stickerView.
     */
    private int selectedType = -1;
    /**
     * Undo stack of ChangeRecord snapshots. Entry 0 is masterJson as pushed by applyTemplate. Each
     * later entry is a clone of the master taken before one change, plus that changed item. The
     * undo button and updateUndoRedoButtons both require more than one entry, so entry 0 itself is
     * never replayed.
     */
    private ArrayList<ChangeRecord> undoHistory = new ArrayList<>();
    /**
     * Entries taken off undoHistory by undo, newest last. recordChange clears it at the start of
     * each recorded edit, so any new change discards the redo path.
     */
    private ArrayList<ChangeRecord> redoHistory = new ArrayList<>();
    /**
     * Running sticker id. applyTemplate restarts it at 0. Each sticker added there, in
     * addLogoSticker and for new text takes the next value, and applyTemplate writes the same
     * value into the matching JSON entry. recordChange later matches view stickers to JSON entries
     * by this id.
     */
    int currentIndex = 0;
    /**
     * Background image and colour last applied by the user; recordChange code 12 copies both into
     * the change record.
     */
    private BackgroundConfig backgroundConfig = new BackgroundConfig();
    /**
     * Frame image and colour last applied; recordChange code 15 copies both into the change
     * record.
     */
    private FrameConfig frameConfig = new FrameConfig();
    /**
     * True when the design arrived with re_edit_id -1. Each undo copies it into isDirty.
     */
    private boolean isNewDesign = false;
    /**
     * Chooses how applyTemplate2 rebuilds a modified text sticker on undo: true places it by
     * stored x, y and angle, false by its stored matrix values. Undo sets it from isNewDesign and
     * redo sets it to false.
     */
    private boolean isDirty = false;
    /**
     * Id of the open edit panel as passed to openPanel, or -1 for none. A fragment panel is not
     * rebuilt while its id is already open, and replaceStickerOrBgImage reads this value to decide
     * where a picked image goes. A tap on the canvas, onPanelClosed and a panel pop in
     * handleBackPress each reset it.
     */
    public int selectedIndex = -1;
    /**
     * Backing list of layerAdapter: the logo stickers of stickerView, reversed. It is refilled in
     * place rather than replaced, so the adapter keeps the same list object.
     */
    List<Sticker> stickerList = new ArrayList<>();
    /**
     * Whether the layers panel is shown. animateToolbar sets it before the slide animation starts,
     * so a second call made during the animation already sees the new state.
     */
    private boolean isPanelOpen = false;
    /**
     * Most recent layer move. recordChange code 14 copies its from position, to position and
     * position list into the change record. Redo overwrites it with the replayed record's layer
     * data.
     */
    private LayerState layerState = new LayerState();
    ArrayList<LayerState> layerStates = new ArrayList<>();
    /**
     * Set by SaveImageTask when a save finishes and cleared by finishWithResult, so a saved path
     * is handed back to the activity at most once.
     */
    private boolean awaitingResult = false;
    /**
     * True between onResume and onPause. finishWithResult does nothing while it is false, and
     * onResume retries 250 ms later with lastSavedPath.
     */
    boolean canEdit = true;
    /**
     * Path returned by the last finished save. onResume passes it to finishWithResult, so a save
     * that completed while the fragment was paused still ends the screen.
     */
    private String lastSavedPath = "";
    /**
     * Keeps the unlock tooltip from reappearing on every press while the views are locked. It is
     * set when that tooltip is shown, and cleared when any tooltip is dismissed or when an action
     * runs unlocked.
     */
    private boolean isTooltipPending = false;
    /**
     * Gallery picker. openGallery creates it, and request 3111 creates it when it is still null so
     * the returned intent can be handed over.
     */
    PickerHelper presenter;
    /**
     * Camera capture helper. openCamera creates it, or request 4222 builds it when it is null; it
     * carries the path the capture was written to.
     */
    CameraCapture cameraHelper;
    boolean isPickerOpened = false;
    boolean isGalleryRequested = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Asset manager that createTextSticker uses to load fonts.
     */
    private AssetManager assets;
    /**
     * Writes re-edit records: insertJsonData returns the new row id, and updateJsonData overwrites
     * an existing row.
     */
    private JsonDataWriter imageLoader2;
    /**
     * Loads images either straight into an ImageView or as a Drawable handed to a listener. Every
     * sticker, frame and background load in this class goes through it.
     */
    private ImageLoader imageLoader;
    /**
     * Source of the ad requests that loadInterstitialAd passes to the interstitial.
     */
    private AdManager adRequestFactory;
    /**
     * Last picked or captured image path. onCropClick stores the crop source here, openCamera
     * stores the capture file, and a cancelled camera result falls back to it.
     */
    String imagePath;
    /**
     * Created in onCreate only for non-premium users, so it is null otherwise and every use checks
     * it.
     */
    InterstitialAd interstitialAd;
    /**
     * Checks whether a row with a given id exists, so a save can choose between update and insert.
     */
    private RecordHelper assetLoader;
    /**
     * Current full design. It starts as the same object as template, and applyChangeToMaster and
     * applyTemplate2 later replace it with Gson clones. recordChange clones it for each history
     * entry, saveMasterJson persists it, and saveTemplateImage reads its background colour.
     */
    private ChangeRecord masterJson;
    private LayerAdapter layerAdapter;
    /**
     * Attaches SwipeDragCallback to the layer list so rows can be dragged; LayerItemMoveListener
     * receives the moves.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Record passed in the json_obj argument. It supplies the sample image, the canvas size for
     * new text, and the featured flag and size of the saved record. resolveImagePath checks its
     * offline flag.
     */
    ChangeRecord template;
    /**
     * Shared result callback for the gallery and camera helpers. It takes the first chosen image
     * and, on the main thread, sends the first non-empty of its three path fields to
     * onImageSelected.
     */
    ImagePickCallback imagePickListener = new ImagePickCallback() {
        @Override
        public void onImagesChosen(final List<PickedImage> imagePathList) {
            try {
                new StringBuilder("onImagesChosen() ").append(imagePathList.size());
                // An empty list means nothing usable came back. The snackbar is anchored to the
                // save button view.
                if (imagePathList.size() == 0) {
                    final Snackbar snackMsg = Snackbar.make(infoText, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG);
                    snackMsg.show();
                } else {
                    // Only the first image is used, although openGallery and openCamera enable
                    // multiple selection.
                    final PickedImage filePath = imagePathList.get(0);
                    // Skips the update when the fragment is no longer attached, because
                    // onImageSelected uses the activity and the views.
                    if (activity != null && isAdded()) {
                        // runOnUiThread keeps onImageSelected and the snackbars on the main
                        // thread, whichever thread the helper reports from.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (filePath != null) {
                                    // Path fields are tried in the order imagePath, filePath,
                                    // uriPath. The first non-null, non-empty one wins and the rest
                                    // are ignored.
                                    if (filePath.imagePath != null && !filePath.imagePath.isEmpty()) {
                                        onImageSelected(filePath.imagePath);
                                    } else if (filePath.filePath != null && !filePath.filePath.isEmpty()) {
                                        onImageSelected(filePath.filePath);
                                    } else if (filePath.uriPath != null && !filePath.uriPath.isEmpty()) {
                                        onImageSelected(filePath.uriPath);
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
        public void onError(String message) {
        }
    };
    /**
     * Save progress dialog, built on first use by showSaveProgress and reused afterwards.
     */
    private ProgressDialog progressDialog2;
    private ImageView closeButton;
    /**
     * Holds btnShowSample, the press-and-hold button that shows the template's sample image. The
     * redo button is redoButton2.
     */
    private ImageView redoButton;
    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView undoButton;
    private ImageView redoButton2;
    /**
     * Holds the watermark close button, which saveCanvasImage hides before the snapshot is drawn.
     */
    private ImageView thumbnailView;
    /**
     * Holds the save button. It also serves as the anchor view for most snackbars.
     */
    TextView infoText;
    /**
     * Background layer of the card, filled from an image or a colour.
     */
    private ImageView backgroundView;
    private ImageView frameImageView;
    /**
     * Sample-image overlay, shown only while the show-sample button is held.
     */
    private ImageView backgroundImageView;
    private ImageView closeLayerButton;
    /**
     * Image sticker layer (stickerContainer), recorded with codes 0 to 3 in recordChange.
     */
    private StickerView imageStickerView;
    /**
     * Text sticker layer (textContainer), recorded with codes 8 to 11.
     */
    private StickerView textStickerView;
    /**
     * Logo sticker layer (logoContainer), recorded with codes 4 to 7. It is the layer shown in the
     * layer list and the default target of toolbar actions.
     */
    StickerView stickerView;
    /**
     * Card view whose aspect ratio follows the template and whose drawing becomes the saved image.
     */
    private MyCardView cardView;
    /**
     * Container that hosts the panel fragments. It starts hidden; openFragment reveals it and
     * hideEditPanel hides it.
     */
    private FrameLayout canvasContainer;
    private LinearLayoutCompat addNewButton;
    /**
     * Holds btnCamera; a click on it opens the camera panel.
     */
    private LinearLayoutCompat bottomBar;
    private LinearLayoutCompat backgroundButton;
    private LinearLayoutCompat backgroundImageButton;
    private LinearLayoutCompat stickerButton;
    private LinearLayoutCompat textButton;
    private RecyclerView layerListView;
    private LinearLayout layersLayout;
    /**
     * Holds the watermark layout. A click on it opens the purchase screen, and hideBottomControls
     * hides it.
     */
    private LinearLayout controlsLayout;

    /**
     * Builds the loaders and record helpers from the host activity, reads the template arguments
     * and, for non-premium users, prepares the interstitial. It runs before onCreateView, so no
     * view is available yet.
     */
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
            // json_obj carries the ChangeRecord to edit, re_edit_id the saved row (-1 for a new
            // design) and is_custom_design the tooltip timing flag. getInt returns 0 for a missing
            // key, so a bundle without re_edit_id is treated as an existing row 0.
            template = (ChangeRecord) args.getSerializable("json_obj");
            // masterJson and template are the same instance here. The ids that applyTemplate
            // writes into masterJson's lists are therefore also visible through template until
            // masterJson is replaced by a clone.
            masterJson = template;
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
        if (!SessionManager.getInstance().isPremium()
                && !SessionManager.getInstance().isPremium()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
            // The ad is requested as soon as it exists so it may be ready by the time the user
            // saves; showInterstitialAndSave requests another when it is not.
            loadInterstitialAd();
            interstitialAd.setAdListener(new InterstitialListener(this));
        }
    }

    /**
     * Inflates the editor layout and caches its views. The panel container starts GONE and appears
     * the first time openFragment adds a panel.
     */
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
        infoText = newView.findViewById(R.id.btnSave);
        lockButton = newView.findViewById(R.id.btnLock);
        layerButton = newView.findViewById(R.id.btnLayer);
        undoButton = newView.findViewById(R.id.btnUndo);
        redoButton2 = newView.findViewById(R.id.btnRedo);
        redoButton = newView.findViewById(R.id.btnShowSample);
        closeButton = newView.findViewById(R.id.btnClose);
        backgroundImageView = newView.findViewById(R.id.imgSample);
        canvasContainer = newView.findViewById(R.id.layoutTextFragment);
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
        // Display metrics are read first because applyTemplate, called further down, passes
        // density to every sticker it places.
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
        // Handles a tap on empty canvas. It drops the open panel id and the sticker selection,
        // makes every non-empty layer selectable again and closes the layers panel if it is open.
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
        // The gesture listener is not wrapped in a GestureDetector. This handler calls
        // onSingleTapConfirmed for every touch event on clickView, moves included, and returns
        // false so the event is not consumed here.
        view.findViewById(R.id.clickView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onSingleTapConfirmed(event);
                return false;
            }
        });
        // Press-and-hold preview: ACTION_DOWN shows the sample overlay when the template has a
        // sample image, and ACTION_UP hides it. Returning true consumes every event on this
        // button.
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
        // The template is built before the three sticker listeners below are assigned.
        applyTemplate(template);
        // Text layer events map to recordChange codes 8 to 11. A tap maps to 8 when
        // allowImageApply is set, a long press to 9, a drag to 10, and scale, rotate and flip to
        // 11.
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

            // Selection is exclusive across layers: the chosen view turns its own selectability
            // off and the other two on. The sticker's data goes to the text panel, or, when panel
            // 3 is already open, openPanel passes it to that panel's restoreSticker.
            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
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

            // A delete event on a text sticker opens the edit dialog on its text instead of
            // recording a deletion. Submitting the dialog replaces the current text sticker.
            @Override
            public void onStickerDelete(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            }
        };
        // Image layer events map to codes 0 to 3. A tap maps to 0 when allowImageApply is set, a
        // long press to 1, a drag to 2, and scale, rotate and flip to 3.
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

            // backgroundMode 0 makes the next image picked through panel 2 replace this sticker in
            // imageStickerView.
            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                selectedSticker = sticker;
                selectedType = typeSticker;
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
        // Logo layer events map to codes 4 to 7 in the same pattern. Each one also refreshes the
        // layer list, because that list mirrors stickerView.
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

            // backgroundMode 1 makes a picked image re-skin this logo through
            // applyImageStickerColored. The logo's data goes to panel 6, or to refreshFromBundle
            // of the StickerMainFragment already open.
            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                selectedSticker = sticker;
                selectedType = typeLogo;
                backgroundMode = 1;
                textStickerView.setSelectable(true);
                imageStickerView.setSelectable(true);
                stickerView.setSelectable(false);
                Bundle bundle = new Bundle();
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
        // is_allow_add_bg is a string resource read as a boolean. parseBoolean gives true only for
        // "true" in any letter case, so any other text hides the background button.
        try {
            boolean l = Boolean.parseBoolean(getString(R.string.is_allow_add_bg));
            if (l) {
                backgroundButton.setVisibility(View.VISIBLE);
            } else {
                backgroundButton.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // For custom designs the tooltip waits 500 ms before it is shown.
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
        // Initial fill of the layer list, reversed as in refreshStickerList.
        stickerList.clear();
        stickerList.addAll(stickerView.getAllSticker());
        Collections.reverse(stickerList);
        new StringBuilder("Total Sticker Size : ").append(stickerList.size());
        layerListView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps a reference to stickerList, so later in-place refills show up after
        // notifyDataSetChanged.
        layerAdapter = new LayerAdapter(stickerList);
        layerAdapter.itemMoveListener = new LayerItemMoveListener(this);
        layerListView.setAdapter(layerAdapter);
        SwipeDragCallback swipeHandler = new SwipeDragCallback(layerAdapter);
        itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(layerListView);
        // Disables the layer button when there are no logo stickers.
        updateLayerButton();
    }

    /**
     * Shows a tooltip under the lock button with the given text. Builder fields left at -1 or null
     * take defaults from dimension resources and the builder's colour. The tooltip is shown 100 ms
     * later, and only if it is not already showing. Dismissing it clears isTooltipPending; any
     * failure is swallowed, and nothing is shown while the activity is finishing.
     */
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
                // Gravity.BOTTOM, set above, counts as vertical, so this check passes for every
                // call made here.
                if (!Gravity.isHorizontal(builder.gravity) && !Gravity.isVertical(builder.gravity)) {
                    throw new IllegalArgumentException("Gravity must have be START, END, TOP or BOTTOM.");
                }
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
                // Registers the tooltip's layout listener on the anchor and its attach listener on
                // the parent, then shows it 100 ms later through TooltipShowRunnable.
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
     * Marks the fragment editable again, puts the three sticker views on software layers and hides
     * the watermark controls. 250 ms later it retries delivering a saved image, which only acts
     * when an earlier save was left undelivered, because finishWithResult requires awaitingResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        canEdit = true;
        // saveCanvasImage switches these views back to LAYER_TYPE_NONE before it draws the card.
        textStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        hideBottomControls();
        // Example: a save finishes while the screen is paused, so finishWithResult returns early
        // and awaitingResult stays true. On resume canEdit is true again, and this call finishes
        // the activity with lastSavedPath.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult(EditorFragment.this, lastSavedPath);
            }
        }, 250);
    }


    /**
     * Blocks finishWithResult while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        canEdit = false;
    }

    /**
     * Deselects in all three layers; -1 as the current sticker index clears each view's selection.
     */
    private void clearSelection() {
        selectedSticker = null;
        textStickerView.setCurrentSticker(-1);
        imageStickerView.setCurrentSticker(-1);
        stickerView.setCurrentSticker(-1);
    }


    /**
     * Dispatches the toolbar buttons by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Offers a two-item choice. Index 0, Add Image, opens camera panel 2, and any other
            // index opens text panel 3. The listener's selectedIndex parameter hides the field of
            // the same name.
            case R.id.btnAddNew:
                try {
                    ArrayList<String> addSticker = new ArrayList<>();
                    addSticker.add("Add Image");
                    addSticker.add("Add Text");

                    DialogResultListener listDialogResult = new DialogResultListener() {

                        @Override
                        public void onResult(int selectedIndex, Object data) {

                            if (selectedIndex == 0)
                                openPanel(2, null);
                            else
                                openPanel(3, null);
                        }


                    };

                    ListDialog dialog = ListDialog.newInstance(addSticker, "Select option");
                    dialog.setResultListener(listDialogResult);
                    if (activity != null)
                        ListDialog.showDialog(dialog, activity);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            // Closes the layers panel only when it is open; pressing this button while the panel
            // is closed does nothing.
            case R.id.btnCloseLayer:
                if (isPanelOpen) {
                    animateToolbar(!isPanelOpen);
                }
                break;
            case R.id.btnLayer:
                animateToolbar(!isPanelOpen);
                break;
            case R.id.btnClose:
                // Follows the same path as the back key: the layers panel first, then an open
                // panel, then the stop-editing dialog.
                handleBackPress();
                break;
            case R.id.btnSave:
                // previewMode is reset to 1 before every save started from this button.
                previewMode = 1;
                // With previewMode 1, checkPermissions ends in the save confirmation, either at
                // once or after a successful permission request.
                checkPermissions();
                break;
            case R.id.btnCamera:
                // Opens the camera panel. With the default editMode 1, a picked image becomes a
                // new logo.
                openPanel(2, null);
                break;
            case R.id.btnText:
                openPanel(3, null);
                break;
            case R.id.btnSticker:
                // backgroundMode 2 makes the image returned by the sticker picker (request 1712)
                // be added as a new logo.
                backgroundMode = 2;
                openPanel(4, null);
                break;
            case R.id.btnBackground:
                // Opens the background colour panel.
                openPanel(5, null);
                break;
            // Undo replays the newest entry through applyTemplate2, which rebuilds the state that
            // entry held before its change, then moves the entry to redoHistory. Example: with
            // undoHistory [initial, A, B], B is applied, leaving undoHistory [initial, A] and
            // redoHistory [B]. With only the initial entry left, the button does nothing.
            // allowImageApply is cleared first so images reloaded by the replay are not recorded.
            case R.id.btnUndo:
                try {
                    if (undoHistory != null && undoHistory.size() > 1) {
                        if (isNewDesign)
                            isDirty = true;
                        else
                            isDirty = false;
                        allowImageApply = false;
                        applyTemplate2(undoHistory.get(undoHistory.size() - 1));
                        redoHistory.add(undoHistory.get(undoHistory.size() - 1));
                        undoHistory.remove(undoHistory.get(undoHistory.size() - 1));
                        updateUndoRedoButtons();
                        new StringBuilder("UNDO ARRAY SIZE : ").append(undoHistory.size());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            // Redo replays the newest redo entry forwards through restoreFromJson and moves it
            // back onto undoHistory. isDirty is false after every redo.
            case R.id.btnRedo:
                try {
                    if (redoHistory != null && redoHistory.size() > 0) {
                        isDirty = false;
                        allowImageApply = false;
                        restoreFromJson(redoHistory.get(redoHistory.size() - 1));
                        undoHistory.add(redoHistory.get(redoHistory.size() - 1));
                        redoHistory.remove(redoHistory.get(redoHistory.size() - 1));
                        updateUndoRedoButtons();
                        new StringBuilder("REDO ARRAY SIZE : ").append(redoHistory.size());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnBackgroundImage:
                openPanel(8, null);
                break;
            // Toggles one lock state for all three layers together and swaps the icon to match.
            case R.id.btnLock:
                isDragging = !isDragging;
                textStickerView.setLocked(isDragging);
                imageStickerView.setLocked(isDragging);
                stickerView.setLocked(isDragging);
                lockButton.setImageResource(isDragging ? R.drawable.ic_lock : R.drawable.ic_unlock);
                break;
            case R.id.layWaterMark:
                // Opens the purchase screen inside BaseFragmentActivity through the
                // EXTRA_FRAGMENT_SIGNUP extra.
                Intent intent = new Intent(activity, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows or hides the sample-image overlay.
     */
    public final void setBackgroundVisible(boolean visible) {
        backgroundImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the template's sample image into the overlay; an empty or null path is ignored.
     * Nothing is recorded in history.
     */
    private void loadBackgroundImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageLoader.loadPath(backgroundImageView, path, new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                return false;
            }

            @Override
            public final boolean onLoadFailed(@Nullable LoadException e) {
                return false;
            }
        });
    }

    /**
     * Loads a frame or background image into the given view. Only after the load succeeds, and
     * only while allowImageApply is set, is the path stored in frameConfig or backgroundConfig,
     * with the colour emptied, and recorded as code 15 or 12. A failed load therefore leaves
     * history unchanged, and an empty path returns at once.
     */
    private void loadImageAndApply(final ImageView view, final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageLoader.loadPath(view, path, new ImageLoadListener() {

            @Override
            public boolean onResourceReady(Object resource) {
                // Record the loaded image in the undo history only when applying is allowed
                if (allowImageApply) {
                    // The view id decides the kind: frameImageView records a frame change, and any
                    // other view records a background change.
                    if (view.getId() == R.id.frameImageView) {
                        frameConfig.setFrameImage(path);
                        frameConfig.setFrameColor("");
                        recordChange(15, null);
                        checkCroppedImageName(path);
                    } else {
                        backgroundConfig.setBackgroundImage(path);
                        backgroundConfig.setBackgroundColor("");
                        recordChange(12, null);
                        checkCroppedImageName(path);
                    }
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable LoadException e) {
                return false;
            }
        });
    }

    /**
     * Rebuilds the whole canvas from a ChangeRecord. It creates fresh icons and empty, unlocked
     * sticker views, then applies the frame, background, sample image, canvas size, image
     * stickers, logos and text. It ends with a shake hint and pushes masterJson as undo entry 0.
     * currentIndex restarts at 0, so ids begin at 1. Without an attached activity nothing happens;
     * with a null record the views are reset but no undo entry is pushed.
     */
    private void applyTemplate(ChangeRecord tempMasterJson) {
        currentIndex = 0;
        if (activity != null) {
            // Each view gets its own three StickerIcon objects with their own icon actions, so no
            // icon instance is shared between views.
            StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIcon.iconEvent = new ScaleIconAction();
            StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIcon.iconEvent = new RemoveIconAction();
            StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon.iconEvent = new RotateIconAction();
            List<StickerIcon> stickerIconList = new ArrayList<>();
            stickerIconList.add(scaleIcon);
            stickerIconList.add(deleteIcon);
            stickerIconList.add(flipIcon);
            StickerIcon scaleIconStick = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIconStick.iconEvent = new ScaleIconAction();
            StickerIcon deleteIconStick = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIconStick.iconEvent = new RemoveIconAction();
            List<StickerIcon> stickerList = new ArrayList<>();
            StickerIcon flipIcon1 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon1.iconEvent = new RotateIconAction();
            stickerList.add(scaleIconStick);
            stickerList.add(deleteIconStick);
            stickerList.add(flipIcon1);
            stickerView.setIcons(stickerList);
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.resetStickers();
            stickerView.setLocked(false);
            stickerView.initIcons();
            imageStickerView.setIcons(stickerIconList);
            imageStickerView.setBackgroundColor(Color.TRANSPARENT);
            imageStickerView.resetStickers();
            imageStickerView.setLocked(false);
            imageStickerView.initIcons();
            StickerIcon scaleIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIcon3.iconEvent = new ScaleIconAction();
            StickerIcon deleteIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIcon3.iconEvent = new RemoveIconAction();
            StickerIcon flipIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon3.iconEvent = new RotateIconAction();
            List<StickerIcon> stickerIconList3 = new ArrayList<>();
            stickerIconList3.add(scaleIcon3);
            stickerIconList3.add(deleteIcon3);
            stickerIconList3.add(flipIcon3);
            textStickerView.setIcons(stickerIconList3);
            textStickerView.setBackgroundColor(Color.TRANSPARENT);
            textStickerView.resetStickers();
            textStickerView.setLocked(false);
            textStickerView.initIcons();
            if (tempMasterJson != null) {
                try {
                    // Relative paths are resolved against the resource server when online, or read from assets when offline.
                    if (tempMasterJson.getFrameJson() != null && tempMasterJson.getFrameJson().getFrameImage() != null && tempMasterJson.getFrameJson().getFrameImage().length() > 0) {
                        // Absolute http, https and file paths are used as given. Relative paths
                        // get the resource base prefixed when isOffline is 0; for offline
                        // templates the relative path goes to the loader unchanged. frameImagePath
                        // records the same string that is loaded.
                        if (!(tempMasterJson.getFrameJson().getFrameImage().startsWith("http://")
                                || tempMasterJson.getFrameJson().getFrameImage().startsWith("https://")
                                || tempMasterJson.getFrameJson().getFrameImage().startsWith("file://"))) {
                            if (tempMasterJson.getIsOffline() == 0) {
                                frameImagePath = "https://cdn.example/resource/" + tempMasterJson.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, "https://cdn.example/resource/" + tempMasterJson.getFrameJson().getFrameImage());
                            } else {
                                frameImagePath = tempMasterJson.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, tempMasterJson.getFrameJson().getFrameImage());
                            }
                        } else {
                            frameImagePath = tempMasterJson.getFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, tempMasterJson.getFrameJson().getFrameImage());
                        }
                    } else {
                        // With no frame image the bitmap is cleared and the frame colour, when
                        // present, is applied. Color.parseColor throws on a malformed string; the
                        // outer catch then shows the error snackbar and the rest of the template
                        // is skipped.
                        frameImageView.setImageBitmap(null);
                        if (tempMasterJson.getFrameJson() != null && tempMasterJson.getFrameJson().getFrameColor() != null && !tempMasterJson.getFrameJson().getFrameColor().isEmpty()) {
                            frameImageView.setBackgroundColor(Color.parseColor(tempMasterJson.getFrameJson().getFrameColor()));
                        }
                    }
                    // The background follows the same path rules as the frame. A record without
                    // background data leaves the background view as it was.
                    if (tempMasterJson.getBackgroundJson() != null) {
                        if (tempMasterJson.getBackgroundJson().getBackgroundImage() != null && tempMasterJson.getBackgroundJson().getBackgroundImage().length() > 0) {
                            if (!(tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("http://") ||
                                    tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("https://") ||
                                    tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("file://"))) {
                                if (tempMasterJson.getIsOffline() == 0) {
                                    backgroundImagePath = "https://cdn.example/resource/" + tempMasterJson.getBackgroundJson().getBackgroundImage();
                                    loadImageAndApply(backgroundView, "https://cdn.example/resource/" + tempMasterJson.getBackgroundJson().getBackgroundImage());
                                } else {
                                    backgroundImagePath = tempMasterJson.getBackgroundJson().getBackgroundImage();
                                    loadImageAndApply(backgroundView, tempMasterJson.getBackgroundJson().getBackgroundImage());
                                }
                            } else {
                                backgroundImagePath = tempMasterJson.getBackgroundJson().getBackgroundImage();
                                loadImageAndApply(backgroundView, tempMasterJson.getBackgroundJson().getBackgroundImage());
                            }
                        } else {
                            backgroundView.setImageBitmap(null);
                            if (tempMasterJson.getBackgroundJson().getBackgroundColor() != null && !tempMasterJson.getBackgroundJson().getBackgroundColor().isEmpty()) {
                                backgroundView.setBackgroundColor(Color.parseColor(tempMasterJson.getBackgroundJson().getBackgroundColor()));
                            }
                        }
                    }
                    // The sample image is read from the template field, not from the parameter;
                    // the call in onViewCreated passes that same field. A relative path also sets
                    // the overlay GONE here, and it stays hidden until the show-sample button is
                    // held.
                    if (template.getSampleImg() != null && template.getSampleImg().length() > 0) {
                        if (!(template.getSampleImg().startsWith("http://") || template.getSampleImg().startsWith("https://") || template.getSampleImg().startsWith("file://"))) {
                            if (template.getIsOffline() == 0) {
                                loadBackgroundImage("https://cdn.example/resource/" + template.getSampleImg());
                            } else {
                                loadBackgroundImage(template.getSampleImg());
                            }
                            backgroundImageView.setVisibility(View.GONE);
                        } else {
                            loadBackgroundImage(template.getSampleImg());
                        }
                    }
                    // A zero width or height stops the build after the frame and background. The
                    // error snackbar shows and the method returns before the shake and before
                    // masterJson is pushed onto undoHistory.
                    final float collageViewWidth = tempMasterJson.getWidth(), collageViewHeight = tempMasterJson.getHeight();
                    if (collageViewWidth == 0 || collageViewHeight == 0) {
                        Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                        return;
                    } else {
                        // All three layers share the template's canvas size, and the card takes
                        // its aspect ratio; for example, 1050 by 600 gives 1.75.
                        imageStickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        stickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        textStickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        cardView.setCollageViewRatio(collageViewWidth / collageViewHeight);
                    }
                    new StringBuilder("Screen Density: ").append(density);
                    // Each image sticker takes one of four routes by its path. File URIs are
                    // decoded and resized at once, relative online paths and absolute web URLs
                    // load asynchronously, and relative offline paths are read from assets at
                    // once. Entries with an empty path are skipped.
                    if (tempMasterJson.getImageStickerJson() != null) {
                        final ArrayList<ImageStickerJson> stickerJson = tempMasterJson.getImageStickerJson();
                        if (stickerJson != null && stickerJson.size() > 0) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(stickerJson.toString());
                            for (final ImageStickerJson imageStickerJson : stickerJson) {
                                if (imageStickerJson != null && imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    final float width = imageStickerJson.getWidth();
                                    final float height = imageStickerJson.getHeight();
                                    final float posX = imageStickerJson.getXPos();
                                    final float posY = imageStickerJson.getYPos();
                                    final double angle = imageStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        Bitmap imageSticker = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")), width, height);
                                        if (imageSticker != null) {
                                            Sticker imageSticker2 = new DrawableSticker(new BitmapDrawable(getResources(), imageSticker));
                                            // Synchronous routes take ids in list order.
                                            // Asynchronous routes take theirs when the load
                                            // finishes, after every synchronous sticker of all
                                            // layers. Example: one web image and one text entry
                                            // give the text id 1 and the image id 2.
                                            currentIndex++;
                                            // The id is written at the same position of
                                            // masterJson's list as the entry's position in the
                                            // parameter's list; when called from onViewCreated
                                            // both lists belong to the same record.
                                            masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(currentIndex);
                                            imageSticker2.imagePath = imageStickerJson.getImageStickerImage();
                                            imageSticker2.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(imageSticker2, currentIndex, posX, posY, collageViewWidth, collageViewHeight, density, angle, false);
                                        }
                                    } else if (!imageStickerJson.getImageStickerImage().startsWith("http://") && !imageStickerJson.getImageStickerImage().startsWith("https://") && !imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        if (tempMasterJson.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://cdn.example/resource/").append(imageStickerJson.getImageStickerImage());
                                            // The listener builds and places the sticker once the
                                            // drawable is ready. The ImageTarget callback is
                                            // empty, so nothing else is done with the loaded
                                            // resource.
                                            this.imageLoader.loadDrawableWithTransform("https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public final boolean onResourceReady(Object obj) {
                                                    return applyDrawable((Drawable) obj);
                                                }

                                                @Override
                                                public final boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                    return false;
                                                }

                                                // Runs when the load completes. The sized
                                                // constructor applies the stored width and height to
                                                // the downloaded drawable, and a failure here is
                                                // printed without affecting other stickers.
                                                private boolean applyDrawable(Drawable drawable) {
                                                    try {
                                                        Drawable drawable2 = drawable;
                                                        Sticker imageSticker = new DrawableSticker(drawable2, width, height);
                                                        EditorFragment editorFragment = EditorFragment.this;
                                                        editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                        EditorFragment.this.masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(EditorFragment.this.currentIndex);
                                                        imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                        imageSticker.setOpacity(imageStickerJson.getOpacity());
                                                        EditorFragment.this.imageStickerView.addStickerAt(imageSticker, EditorFragment.this.currentIndex, posX, posY, collageViewWidth, collageViewHeight, EditorFragment.density, angle, false);
                                                        return false;
                                                    } catch (Throwable th) {
                                                        th.printStackTrace();
                                                        return false;
                                                    }
                                                }
                                            }, new ImageTarget() {
                                                @Override
                                                public final void onResourceReady(Object obj, DataSource target) {
                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            // Offline relative paths name assets.
                                            // AssetManager.open throws IOException for a missing
                                            // file, which ends the whole build at the outer catch
                                            // with the error snackbar. Only stickers added from
                                            // assets pass true as the last addStickerAt argument.
                                            Drawable bitmap2 = Drawable.createFromStream(activity.getAssets().open(imageStickerJson.getImageStickerImage()), null);
                                            Sticker imageSticker = new DrawableSticker(bitmap2, width, height);
                                            currentIndex++;
                                            masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(currentIndex);
                                            imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                            imageSticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(imageSticker, currentIndex, posX, posY, collageViewWidth, collageViewHeight, density, angle, true);
                                        }
                                    } else {
                                        this.imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable drawable2 = drawable;
                                                    Sticker imageSticker = new DrawableSticker(drawable2, width, height);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(EditorFragment.this.currentIndex);
                                                    imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                    imageSticker.setOpacity(imageStickerJson.getOpacity());
                                                    EditorFragment.this.imageStickerView.addStickerAt(imageSticker, EditorFragment.this.currentIndex, posX, posY, collageViewWidth, collageViewHeight, EditorFragment.density, angle, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public final void onResourceReady(Object obj, DataSource target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                }
                            }
                        }
                    }
                    // Logos follow the image-sticker routes, with the branches tested in a
                    // different order, and they also restore colour. A non-empty colour marks both
                    // the JSON entry and the sticker as colour-changed and is parsed after
                    // AppUtils.normalizeColor.
                    if (tempMasterJson.getStickerJson() != null) {
                        final ArrayList<LogoItem> logoItemJson = tempMasterJson.getStickerJson();
                        if (logoItemJson != null && logoItemJson.size() > 0) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(logoItemJson.toString());
                            for (final LogoItem logoItem : logoItemJson) {
                                if (logoItem != null && logoItem.getStickerImage() != null && logoItem.getStickerImage().length() > 0) {
                                    final float width1 = logoItem.getWidth();
                                    final float height1 = logoItem.getHeight();
                                    final float posX1 = logoItem.getXPos();
                                    final float posY1 = logoItem.getYPos();
                                    final double angle1 = logoItem.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX1).append("*").append(posY1);
                                    // The file branch is tested first, so the next branch is
                                    // reached only for http and https paths.
                                    if (logoItem.getStickerImage().startsWith("file://")) {
                                        Bitmap logoBitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(logoItem.getStickerImage().replace("file://", "")), width1, height1);
                                        if (logoBitmap != null) {
                                            Sticker logoSticker = new DrawableSticker(new BitmapDrawable(getResources(), logoBitmap));
                                            currentIndex++;
                                            masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(currentIndex);
                                            logoSticker.imagePath = logoItem.getStickerImage();
                                            logoSticker.setOpacity(logoItem.getOpacity());
                                            // Writes the colour flag back into the record entry,
                                            // so later clones carry it.
                                            logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                            logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                            if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                new StringBuilder("Sticker Color 1 : ").append(logoItem.getColor());
                                                logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                            }
                                            stickerView.addStickerAt(logoSticker, currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                        }
                                    } else if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://") || logoItem.getStickerImage().startsWith("file://")) {
                                        this.imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable logoDrawable = drawable;
                                                    Sticker logoSticker = new DrawableSticker(logoDrawable, width1, height1);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(EditorFragment.this.currentIndex);
                                                    logoSticker.imagePath = logoItem.getStickerImage();
                                                    logoSticker.setOpacity(logoItem.getOpacity());
                                                    logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                                    logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                                    if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                        new StringBuilder("Sticker Color 2 : ").append(logoItem.getColor());
                                                        logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                    }
                                                    stickerView.addStickerAt(logoSticker, EditorFragment.this.currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public final void onResourceReady(Object obj, DataSource target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else if (tempMasterJson.getIsOffline() == 0) {
                                        new StringBuilder("Logo : https://cdn.example/resource/").append(logoItem.getStickerImage());
                                        // Relative logo path on an online template: loaded
                                        // asynchronously from the resource base.
                                        this.imageLoader.loadDrawableWithTransform("https://cdn.example/resource/" + logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable logoDrawable = drawable;
                                                    Sticker logoSticker = new DrawableSticker(logoDrawable, width1, height1);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(EditorFragment.this.currentIndex);
                                                    logoSticker.imagePath = logoItem.getStickerImage();
                                                    logoSticker.setOpacity(logoItem.getOpacity());
                                                    logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                                    logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                                    if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                        new StringBuilder("Sticker Color 3 : ").append(logoItem.getColor());
                                                        logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                    }
                                                    stickerView.addStickerAt(logoSticker, EditorFragment.this.currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public final void onResourceReady(Object obj, DataSource target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        // Relative logo path on an offline template: read
                                        // synchronously from assets. A missing asset ends the
                                        // build through the outer catch.
                                        Drawable logoBitmap = Drawable.createFromStream(activity.getAssets().open(logoItem.getStickerImage()), null);
                                        Sticker logoSticker = new DrawableSticker(logoBitmap, width1, height1);
                                        currentIndex++;
                                        masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(currentIndex);
                                        logoSticker.imagePath = logoItem.getStickerImage();
                                        logoSticker.setOpacity(logoItem.getOpacity());
                                        logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                        logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                        if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                            new StringBuilder("Sticker Color 4 : ").append(logoItem.getColor());
                                            logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                        }
                                        stickerView.addStickerAt(logoSticker, currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, true);
                                    }
                                }
                            }
                        }
                    }
                    // Text stickers are built synchronously, so their ids follow list order after
                    // the synchronous image and logo stickers. Entries with null or empty text are
                    // skipped.
                    if (tempMasterJson.getTextJson() != null) {
                        ArrayList<TextStickerData> textJson = tempMasterJson.getTextJson();
                        for (TextStickerData textStickerJson : textJson) {
                            if (textStickerJson != null && textStickerJson.getText() != null && textStickerJson.getText().length() > 0) {
                                // With stored x and y, the sticker is placed by position, canvas
                                // size and angle.
                                if (textStickerJson.getXPos() != null && textStickerJson.getYPos() != null) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append(textStickerJson.toString());
                                    TextSticker textSticker = createTextSticker(textStickerJson);
                                    float textPosX = textStickerJson.getXPos();
                                    float textPosY = textStickerJson.getYPos();
                                    double angle2 = textStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(textPosX).append("*").append(textPosY);
                                    currentIndex++;
                                    masterJson.getTextJson().get(textJson.indexOf(textStickerJson)).setId(currentIndex);
                                    textStickerView.addTextStickerAt(textSticker, currentIndex, textPosX, textPosY, collageViewWidth, collageViewHeight, angle2);
                                } else {
                                    // Without a position the sticker is placed by its stored matrix values.
                                    TextSticker textSticker2 = createTextSticker(textStickerJson);
                                    Matrix matrix = new Matrix();
                                    matrix.setValues(textStickerJson.getValues());
                                    textSticker2.setMatrix(matrix);
                                    currentIndex++;
                                    masterJson.getTextJson().get(textJson.indexOf(textStickerJson)).setId(currentIndex);
                                    textStickerView.addTextSticker(textSticker2, currentIndex);
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                }
                            }
                        }
                    }
                } catch (Throwable th2) {
                    // Any failure stops the build where it happened. Stickers already added stay
                    // on the canvas and the error snackbar is shown; the shake and the undo push
                    // below still run.
                    th2.printStackTrace();
                    Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                }
                try {
                    // Shakes the text and logo layers twice to show they can be moved; a failure
                    // of the animation is ignored.
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(textStickerView);
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(stickerView);
                } catch (Throwable th3) {
                    th3.printStackTrace();
                }
                StringBuilder sb5 = new StringBuilder();
                sb5.append("Master Json : ");
                sb5.append(masterJson.toString());
                // masterJson itself, not a clone, becomes entry 0. Later edits assign clones to
                // masterJson, so this entry keeps the loaded state, though ids from loads still in
                // flight are still written into it.
                undoHistory.add(masterJson);
            }
        }
    }

    /**
     * Refreshes the layer list, then slides the layers panel in or out. The panel becomes visible
     * when the in-animation starts and gone when the out-animation ends, so it stays visible for
     * the whole of both. Errors are printed and ignored.
     */
    private void animateToolbar(final boolean isShow) {
        try {
            refreshStickerList();
            isPanelOpen = isShow;
            if (isShow) {
                YoYo.with(Techniques.SlideInLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        layersLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(layersLayout);
            } else {
                YoYo.with(Techniques.SlideOutLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        layersLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(layersLayout);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the layer list in place from stickerView, notifies the adapter and updates the layer
     * button.
     */
    private void refreshStickerList() {
        if (stickerList != null) {
            stickerList.clear();
            stickerList.addAll(stickerView.getAllSticker());
            // Topmost sticker first in the layer list
            Collections.reverse(stickerList);
            new StringBuilder().append("stickerList Size : ").append(stickerList.size());
        }
        if (layerAdapter != null) {
            layerAdapter.notifyDataSetChanged();
        }
        updateLayerButton();
    }

    /**
     * Enables the layer button, with its normal icon, only when at least one logo sticker exists.
     */
    private void updateLayerButton() {
        if (stickerList != null && stickerList.size() > 0) {
            layerButton.setEnabled(true);
            layerButton.setImageResource(R.drawable.ic_editor_layer);
        } else {
            layerButton.setEnabled(false);
            layerButton.setImageResource(R.drawable.ic_editor_layer_disable);
        }
    }

    /**
     * Both paths leave the watermark layout hidden.
     */
    private void hideBottomControls() {
        if (!SessionManager.getInstance().isEnabled() && !AdConfig.analyticsEnabled) {
            controlsLayout.setVisibility(View.GONE);
            return;
        }
        controlsLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the full-screen text dialog. isEditText tells onTextSubmitted to replace the current
     * text sticker instead of adding one. Nothing opens without an activity.
     */
    private void showTextDialog(String text, boolean isEditText) {
        if (activity != null) {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            EditTextDialogFragment dialog = EditTextDialogFragment.newInstance(text, isEditText);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            dialog.submitListener = EditorFragment.this;
            dialog.show(ft, EditTextDialogFragment.class.getName());
        }
    }

    /**
     * Receives the dialog text. Editing rebuilds the current text sticker with the new text and
     * its existing style; adding creates a default black text sticker at (20, 20). Either way the
     * text panel is opened afterwards, and failures are printed.
     */
    @Override
    public void onTextSubmitted(boolean isEditSticker, String text) {

        // Set so the edits that follow are recorded in history.
        allowImageApply = true;
        try {
            if (isEditSticker) {
                Sticker item = textStickerView.getCurrentSticker();
                if (item instanceof TextSticker) {

                    TextSticker textSticker = (TextSticker) item;
                    TextStickerData stickerData = new TextStickerData();
                    stickerData.setText(text);
                    stickerData.setSize(textSticker.fontSize);
                    // The colour is masked to RGB and printed as six hex digits, dropping alpha:
                    // 0xFF336699 becomes #336699. The shadow colour is stored the same way.
                    stickerData.setColor(String.format("#%06X", (0xFFFFFF & textSticker.paint.getColor())));
                    stickerData.setTextAlign(textSticker.getTextAlign());
                    stickerData.setFontName(textSticker.fontName);
                    stickerData.setOpacity((int) textSticker.getOpacity());
                    stickerData.setShadowColor(String.format("#%06X", (0xFFFFFF & textSticker.shadowColor)));
                    stickerData.setShadowRadius((double) textSticker.shadowRadius);
                    // Both shadow fields take the sticker's shadowRadius.
                    stickerData.setShadowDistance(textSticker.shadowRadius);

                    textSticker = createTextSticker(stickerData);
                    // The rebuilt sticker takes the current one's place in textStickerView.
                    textStickerView.replaceCurrentSticker(textSticker);
                    new StringBuilder().append("replace Sticker -> Total stickers are: ").append(textStickerView.getChildCount());
                }
            } else {
                // New text defaults: position (20, 20), size 20 times density (40 at density 2.0),
                // colour #000000 because (0xFF000000 & 0) is 0, alignment 2 and angle 0.
                TextStickerData stickerData = new TextStickerData();
                stickerData.setXPos(20.0f);
                stickerData.setYPos(20.0f);
                stickerData.setText(text);
                stickerData.setSize(20 * EditorFragment.density);
                stickerData.setColor(String.format("#%06X", (0xFF000000 & 0)));
                stickerData.setTextAlign(2);
                stickerData.setAngle(0.0);
                TextSticker textSticker = createTextSticker(stickerData);

                float xpos = stickerData.getXPos();
                float ypos = stickerData.getYPos();
                double angle = stickerData.getAngle();
                // The new sticker takes the next id, and template's width and height serve as the
                // canvas size for its placement.
                currentIndex++;
                textStickerView.addTextStickerAt(textSticker, currentIndex, xpos, ypos, template.getWidth(), template.getHeight(), angle);
                new StringBuilder().append("Add new TextSticker -> Total stickers are: ").append(textStickerView.getChildCount());
            }
            // Opens the text panel, or refreshes it with a null bundle when it is already open.
            openPanel(3, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TextSticker from stored data. Null fields fall back to defaults: black text and
     * shadow, shadow distance 0, opacity 100, spacing 0 and alignment 2.
     */
    private TextSticker createTextSticker(TextStickerData textStickerData) {
        TextSticker textSticker = new TextSticker(activity);
        textSticker.text = textStickerData.getText() != null ? textStickerData.getText() : "";

        // These setters share one try, so a malformed text colour also skips the shadow, opacity
        // and spacing settings. The error is printed and the sticker keeps its own defaults for
        // those fields.
        try {
            textSticker.setTextColor(textStickerData.getColor() != null ? Color.parseColor(AppUtils.normalizeColor(textStickerData.getColor())) : 0xff000000);
            textSticker.setShadow(textStickerData.getShadowDistance() != null ? textStickerData.getShadowDistance().floatValue() : 0.0f, textStickerData.getShadowColor() != null ? Color.parseColor(AppUtils.normalizeColor(textStickerData.getShadowColor())) : 0xff000000);
            textSticker.setOpacity(textStickerData.getOpacity() != null ? textStickerData.getOpacity() : 100);
            // Paint.setLetterSpacing exists only from API 21, so older devices keep the default
            // spacing.
            if (Build.VERSION.SDK_INT >= 21) {
                textSticker.setLetterSpacing(textStickerData.getLatter_spacing() != null ? textStickerData.getLatter_spacing().floatValue() : 0.0f);
            }
            textSticker.setLineSpacing(textStickerData.getLine_spacing() != null ? textStickerData.getLine_spacing().floatValue() : 0.0f);
        } catch (Throwable th) {
            new StringBuilder().append("Error while parsing color ").append(textStickerData.getColor());
            th.printStackTrace();
        }

        textSticker.setTextAlign(textStickerData.getTextAlign() != null ? textStickerData.getTextAlign() : 2);

        if (textStickerData.getFontName() != null && textStickerData.getFontName().length() > 0) {
            try {
                String fontName = textStickerData.getFontName();
                // The font is loaded from assets after upper-case TTF and OTF in the name are
                // lowered; for example, fonts/Title.TTF becomes fonts/Title.ttf. On failure the
                // default typeface stays and fontName is not set.
                Typeface tf = Typeface.createFromAsset(assets, textStickerData.getFontName().replace("TTF", "ttf").replace("OTF", "otf"));
                textSticker.paint.setTypeface(tf);
                textSticker.fontName = fontName;
            } catch (Throwable th2) {
                new StringBuilder().append("Error while parsing font ").append(textStickerData.getFontName());
                th2.printStackTrace();
            }
        }
        // Example: a stored size of 40 at density 2.0 and scaledDensity 2.0 gives 40 px. With a
        // font scale of 1.3, scaledDensity is 2.6 and the result is 52 px.
        float textSize = textStickerData.getSize();
        // Stored size is relative to the density; convert it to scaled pixels
        float calcSize = (activity.getResources().getDisplayMetrics().scaledDensity * (textSize / density));
        new StringBuilder().append("Size: ").append(textStickerData.getSize()).append("\t calcSize: ").append(calcSize);
        textSticker.paint.setTextSize(calcSize);
        // fontSize keeps the stored value, not the converted one, so onTextSubmitted writes back
        // the same units it read.
        textSticker.fontSize = textStickerData.getSize();
        textSticker.resizeText();
        new StringBuilder().append("Before resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textStickerData.getText());

        // A transparent rectangle sized to the measured text serves as the sticker's drawable, and
        // both rectangles are set to the same bounds. resizeText runs again once they are in
        // place.
        ShapeDrawable colorDrawable = new ShapeDrawable(new RectShape());
        colorDrawable.setIntrinsicWidth(textSticker.getTextWidth());
        colorDrawable.setIntrinsicHeight(textSticker.getTextHeight());
        colorDrawable.getPaint().setColor(Color.TRANSPARENT);
        textSticker.drawable = colorDrawable;

        textSticker.srcRect.set(0, 0, textSticker.getTextWidth(), textSticker.getTextHeight());
        textSticker.dstRect.set(0, 0, textSticker.getTextWidth(), textSticker.getTextHeight());
        textSticker.resizeText();
        new StringBuilder().append("After resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textStickerData.getText());
        return textSticker;
    }

    /**
     * Edits the current text sticker, or starts a new one when no sticker is current. A current
     * sticker that is not text opens nothing.
     */
    @Override
    public void onEditText() {
        Sticker item = textStickerView.getCurrentSticker();
        if (item != null) {
            if (item instanceof TextSticker) {
                showTextDialog(item.getText(), true);
            }
        } else {
            showTextDialog("", false);
        }
    }

    /**
     * Captures the card for saving. The watermark close button is hidden first, and the rest runs
     * in a runnable posted to the main thread. There the sticker views leave the software layer,
     * the selection is cleared and the controls are set visible. The card is then drawn at double
     * size into a new bitmap that SaveImageTask writes.
     */
    final void saveCanvasImage() {
        thumbnailView.setVisibility(View.GONE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                clearSelection();
                imageStickerView.setControlsVisible(true);
                stickerView.setControlsVisible(true);
                textStickerView.setControlsVisible(true);
                try {
                    cardView.setDrawingCacheEnabled(true);
                    cardView.buildDrawingCache(true);

                    // The drawing cache is built only to check that it is present and not
                    // recycled; the saved image comes from drawing the view again below.
                    if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                        // Render the card at twice its on-screen size for the saved image
                        View canvasView = cardView;
                        Canvas mCanvas = new Canvas();
                        // Example: a 540 by 300 card gives a 1080 by 600 ARGB_8888 bitmap of
                        // 2,592,000 bytes, and the canvas is scaled by 2 so the view fills it.
                        Bitmap snapShotBitmap = Bitmap.createBitmap(canvasView.getWidth() * 2, canvasView.getHeight() * 2, Bitmap.Config.ARGB_8888);
                        mCanvas.setBitmap(snapShotBitmap);
                        mCanvas.scale(2f, 2f);
                        canvasView.draw(mCanvas);
                        new SaveImageTask().execute(snapShotBitmap);
                        // The cache is released once the snapshot is drawn; the bitmap itself has
                        // been handed to the task.
                        cardView.destroyDrawingCache();
                        hideBottomControls();
                    }
                } catch (Throwable e2) {
                    // On any failure the controls are hidden and the error is printed; no save
                    // starts.
                    hideBottomControls();
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens an edit panel by id. Ids 2, 3, 5 and 6 show panel fragments through openFragment and
     * are skipped while already open. Ids 4, 7 and 8 start picker activities for requests 1712,
     * 3112 and 1522 on every call. Id 1 and unknown ids do nothing.
     */
    public void openPanel(int itemId, Bundle bundle) {
        switch (itemId) {
            case 1:
                return;
            case 2:
                // The camera panel gets this fragment as its listener, so its actions come back
                // through the EditorActions methods.
                if (selectedIndex != 2) {
                    selectedIndex = 2;
                    CameraFragment fragment = new CameraFragment();
                    fragment.listener = this;
                    fragment.setArguments(bundle);
                    openFragment(fragment);
                }
                break;
            case 3:
                if (selectedIndex != 3) {
                    selectedIndex = 3;
                    TextEditorFragment textEditorFragment = new TextEditorFragment();
                    textEditorFragment.editorCallback = this;
                    textEditorFragment.setArguments(bundle);
                    openFragment(textEditorFragment);
                } else if (activity != null) {
                    // When the text panel is already open, it is found by the class-name tag
                    // openFragment used and refreshed with the new bundle instead of being
                    // replaced.
                    TextEditorFragment editorFragment = (TextEditorFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(TextEditorFragment.class.getName());
                    if (editorFragment != null) {
                        editorFragment.restoreSticker(bundle);
                    }
                }
                break;
            case 4:
                selectedIndex = 4;
                // Both branches send the same orientation extra; only the activity class differs.
                // The result returns as request 1712 and goes through replaceStickerOrBgImage.
                if (defaultMode == AdConfig.retryCount) {
                    Intent intent = new Intent(activity, StickerActivityPortrait.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("orientation", defaultMode);
                    intent.putExtra("bundle", bundle1);
                    startActivityForResult(intent, 1712);
                } else {
                    Intent intent = new Intent(activity, StickerActivityLandscape.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("orientation", defaultMode);
                    intent.putExtra("bundle", bundle1);
                    startActivityForResult(intent, 1712);
                }
                break;
            case 5:
                if (selectedIndex != 5) {
                    selectedIndex = 5;
                    BackgroundColorFragment backgroundColorFragment = new BackgroundColorFragment();
                    backgroundColorFragment.listener = this;
                    backgroundColorFragment.setArguments(bundle);
                    openFragment(backgroundColorFragment);
                }
                break;
            case 6:
                if (selectedIndex != 6) {
                    selectedIndex = 6;
                    StickerMainFragment stickerMainFragment = new StickerMainFragment();
                    stickerMainFragment.listener = this;
                    stickerMainFragment.setArguments(bundle);
                    openFragment(stickerMainFragment);
                } else if (activity != null) {
                    StickerMainFragment tabFragment = (StickerMainFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(StickerMainFragment.class.getName());
                    if (tabFragment != null) {
                        tabFragment.refreshFromBundle(bundle);
                    }
                }
                break;
            case 7:
                selectedIndex = 7;
                // Background picker. Its result returns as request 3112 and is loaded into the
                // background view.
                if (defaultMode == AdConfig.retryCount) {
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("orientation", defaultMode);
                    intent.putExtra("bundle", bundle1);
                    startActivityForResult(intent, 3112);
                } else {
                    Intent intent = new Intent(activity, BackgroundActivityLandscape.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("orientation", defaultMode);
                    intent.putExtra("bundle", bundle1);
                    startActivityForResult(intent, 3112);
                }
                break;
            case 8:
                selectedIndex = 8;
                // Overlay picker, with only a portrait activity; when the modes differ only
                // selectedIndex changes. Its result returns as request 1522 and is loaded into the
                // frame view.
                if (defaultMode == AdConfig.retryCount) {
                    Intent intent = new Intent(activity, OverlaysActivityPortrait.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("orientation", defaultMode);
                    intent.putExtra("bundle", bundle1);
                    startActivityForResult(intent, 1522);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when a panel closes, so the same panel can be opened again.
     */
    @Override
    public void onPanelClosed() {
        this.selectedIndex = -1;
    }


    /**
     * Prepares picking an image that replaces the selected sticker. editMode 2 routes the picked
     * image to replaceStickerOrBgImage, and previewMode 2 opens the capture-or-choose list once
     * permissions pass. backgroundMode is 1 (logo re-skin) when the template has no frame image,
     * and 0 (image sticker swap) otherwise.
     */
    @Override
    public final void onFrameMode() {
        if (this.template == null || this.template.getFrameJson() == null || this.template.getFrameJson().getFrameImage() == null || this.template.getFrameJson().getFrameImage().isEmpty()) {
            this.previewMode = 2;
            this.editMode = 2;
            this.backgroundMode = 1;
        } else {
            this.previewMode = 2;
            this.editMode = 2;
            this.backgroundMode = 0;
        }
        checkPermissions();
    }


    @Override
    public void onOpenStickerEditor() {
        openPanel(4, null);
    }

    @Override
    public void onOpenBackgroundImage() {
        openPanel(7, null);
    }

    /**
     * Sets the current logo's opacity only when it is an editable DrawableSticker, then records it
     * as code 7.
     */
    @Override
    public final void onOpacityChanged(int value) {
        this.allowImageApply = true;
        Sticker stickerItem = this.stickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof DrawableSticker) && stickerItem.editable) {
            stickerItem.editable = true;
            stickerItem.opacity = value;
            this.stickerView.setStickerOpacity(stickerItem, value);
            this.stickerView.postInvalidate();
            recordChange(7, stickerItem);
        }
    }

    /**
     * Live opacity for the current logo; the value is also kept in ColorDefaults.opacity. Unlike
     * onOpacityChanged, it records nothing in history.
     */
    @Override
    public final void onAlphaChanged(float value) {
        ColorDefaults.opacity = value;
        this.allowImageApply = true;
        Sticker item = this.stickerView.getCurrentSticker();
        if (item != null && (item instanceof DrawableSticker)) {
            item.setOpacity((int) value);
            this.stickerView.postInvalidate();
        }
    }


    /**
     * Applies alignment 2 to the current text sticker.
     */
    @Override
    public final void onAlignTopClick() {
        setPanelMode(2);
    }

    /**
     * Records the current logo's state as code 7 without changing it, which commits adjustments
     * made earlier by calls that did not record.
     */
    @Override
    public final void onAdjustClick() {
        this.allowImageApply = true;
        Sticker item = this.stickerView.getCurrentSticker();
        if (item != null && (item instanceof DrawableSticker)) {
            recordChange(7, item);
        }
    }

    /**
     * Sends the current logo's image to EraserActivity under request 1422, and the erased result
     * re-skins the same logo. Relative paths are resolved first, so an offline asset is copied to
     * a file.
     */
    @Override
    public final void onEraserClick() {
        Sticker item = this.stickerView.getCurrentSticker();
        if (item instanceof DrawableSticker) {
            try {
                if (item.imagePath != null && item.imagePath.length() > 0) {
                    new StringBuilder().append("OnEraserClick : path ").append(item.imagePath);
                    Intent intent = new Intent(this.activity, EraserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("img_path", resolveImagePath(item.imagePath));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1422);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Crops the current logo's image with UCrop into a timestamped PNG in the cache directory, at
     * most 1024 by 1024, with freestyle cropping. The crop is started from the activity, not from
     * this fragment.
     */
    @Override
    public final void onCropClick() {
        Sticker item = this.stickerView.getCurrentSticker();
        if (item instanceof DrawableSticker) {
            try {
                if (item.imagePath != null && item.imagePath.length() > 0) {
                    new StringBuilder().append("OnCropClick : path ").append(item.imagePath);
                    this.imagePath = resolveImagePath(item.imagePath);
                    try {
                        // The U_Crop_Image_ prefix plus the current milliseconds gives each crop
                        // its own cache file.
                        UCrop me = UCrop.of(Uri.parse(this.imagePath), Uri.fromFile(new File(this.activity.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png"))).withMaxResultSize(1024, 1024);
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        options.setCompressionQuality(100);
                        options.setHideBottomControls(false);
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(ContextCompat.getColor(this.activity, R.color.colorAccent));
                        options.setStatusBarColor(ContextCompat.getColor(this.activity, R.color.colorAccent));
                        options.setActiveWidgetColor(ContextCompat.getColor(this.activity, R.color.colorAccent));
                        options.setToolbarWidgetColor(ContextCompat.getColor(this.activity, R.color.color_app_font_secondary));
                        me.withOptions(options).start(this.activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Turns a stored image path into one the loaders and other screens can open. Absolute http,
     * https and file paths are returned unchanged. For offline templates a relative path names an
     * asset, which is copied into the app folder and returned as a file URI; otherwise the
     * resource base is prefixed, so stickers/a.png on an online template becomes the resource base
     * plus stickers/a.png.
     */
    private String resolveImagePath(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Offline templates ship their resources locally
        if (this.template.getIsOffline().intValue() == 1) {
            return UriUtils.toFileUri(FileUtils.copyAssetToFile(this.activity, path, BusinessCardApplication.appFolderPath));
        }
        return "https://cdn.example/resource/" + path;
    }

    /**
     * Replaces any background image with a solid colour. The colour is stored as six hex digits
     * without alpha, so 0xFF112233 becomes #112233, while the view shows the full int. The change
     * is recorded as code 12.
     */
    @Override
    public final void onBackgroundColorChanged(int pixel) {
        this.allowImageApply = true;
        this.backgroundConfig.setBackgroundImage("");
        this.backgroundImagePath = "";
        this.backgroundConfig.setBackgroundColor(String.format("#%06X", new Object[]{Integer.valueOf(pixel & 0xffffff)}));
        this.backgroundView.setImageBitmap(null);
        this.backgroundView.setBackgroundColor(pixel);
        recordChange(12, null);
    }

    @Override
    public final void onAlignStartClick() {
        setPanelMode(0);
    }

    /** Sets the alignment of the selected text sticker. */
    private void setPanelMode(int align) {
        // The alignment applies only when the current sticker is a text sticker; the change is
        // recorded as code 11.
        Sticker item = this.textStickerView.getCurrentSticker();
        if (item instanceof TextSticker) {
            ((TextSticker) item).setTextAlign(align);
            ((TextSticker) item).resizeText();
            this.textStickerView.postInvalidate();
            recordChange(11, item);
        }
    }


    /**
     * Applies the typeface to the current text sticker, remembers the font name in ColorDefaults
     * for later text and records code 11.
     */
    @Override
    public final void onFontChanged(int fontStyle, String fontName, Typeface tf) {
        ColorDefaults.fontName = fontName;
        this.allowImageApply = true;
        try {
            Sticker stickerItem = this.textStickerView.getCurrentSticker();
            if (stickerItem != null && (stickerItem instanceof TextSticker)) {
                TextSticker textSticker = (TextSticker) stickerItem;
                textSticker.paint.setTypeface(tf);
                textSticker.fontStyle = fontStyle;
                textSticker.fontName = fontName;
                ((TextSticker) stickerItem).resizeText();
                this.textStickerView.postInvalidate();
                recordChange(11, stickerItem);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the current text colour, remembers it in ColorDefaults and records code 11.
     */
    @Override
    public final void onTextColorChanged(int pixel) {
        ColorDefaults.textColor = pixel;
        this.allowImageApply = true;
        Sticker item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setTextColor(pixel);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
            recordChange(11, item);
        }
    }

    /**
     * Live text opacity. The value is remembered in ColorDefaults but not recorded in history.
     */
    @Override
    public final void onTextOpacityChanged(float value) {
        ColorDefaults.opacity = value;
        this.allowImageApply = true;
        Sticker item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setOpacity((int) value);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
        }
    }

    @Override
    public final void onAlignCenterClick() {
        setPanelMode(1);
    }

    /**
     * The shadow keeps the colour already set on the sticker.
     */
    @Override
    public final void onShadowRadiusChanged(float value) {
        // The radius is remembered in ColorDefaults, and nothing is recorded in history.
        ColorDefaults.shadowRadius = value;
        this.allowImageApply = true;
        Sticker item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setShadow(value, textSticker.shadowColor);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
        }
    }

    /**
     * Keeps the current radius and changes only the shadow colour, recorded as code 11.
     */
    @Override
    public final void onShadowColorChanged(int pixel) {
        this.allowImageApply = true;
        Sticker item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setShadow(textSticker.shadowRadius, pixel);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
            recordChange(11, item);
        }
    }

    /**
     * Letter spacing applies only from API 21, where Paint supports it; nothing is recorded.
     */
    @Override
    public final void onLetterSpacingChanged(float value) {
        ColorDefaults.letterSpacing = value;
        this.allowImageApply = true;
        Sticker stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            if (Build.VERSION.SDK_INT >= 21) {
                TextSticker textSticker = (TextSticker) stickerItem;
                textSticker.setLetterSpacing(value);
                textSticker.resizeText();
                this.textStickerView.invalidate();
            }
        }
    }

    /**
     * Line spacing for the current text sticker. The value is remembered in ColorDefaults and not
     * recorded.
     */
    @Override
    public final void onLineSpacingChanged(float value) {
        ColorDefaults.lineSpacing = value;
        this.allowImageApply = true;
        Sticker stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) stickerItem;
            textSticker.setLineSpacing(value);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
        }
    }

    /**
     * Records the current text sticker as code 11, committing earlier live changes such as
     * opacity, shadow radius or spacing.
     */
    @Override
    public final void onTextStickerRefresh() {
        this.allowImageApply = true;
        Sticker stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            recordChange(11, stickerItem);
        }
    }

    /**
     * Cancel and close both only reset the open panel id.
     */
    @Override
    public void onCancel() {
        onPanelClosed();
    }

    @Override
    public void onClose() {
        onPanelClosed();
    }

    @Override
    public void onAddToGallery() {
        onFrameMode();
    }

    @Override
    public void onEraser() {
        onEraserClick();
    }

    @Override
    public void onCrop() {
        onCropClick();
    }

    @Override
    public void onBackgroundColorSelected(int color) {
        onBackgroundColorChanged(color);
    }

    /**
     * Opens the colour menu in mode 0, so the chosen colour becomes the background.
     */
    @Override
    public void openColorPicker() {
        showTouchMenu(0);
    }

    /** Tints the selected logo sticker. */
    @Override
    public void onStickerColorChanged(int color) {
        this.allowImageApply = true;
        Sticker item = this.stickerView.getCurrentSticker();
        // Any current logo sticker is tinted, not only a DrawableSticker; the change is recorded
        // as code 7.
        if (item != null) {
            item.colorChanged = true;
            item.stickerColor = color;
            this.stickerView.postInvalidate();
            recordChange(7, item);
        }
    }

    /**
     * Arrow moves step 10 canvas units; up and left use negative values.
     */
    @Override
    public void onMoveUp() {
        moveSelected(0, -10);
    }

    @Override
    public void onMoveDown() {
        moveSelected(0, 10);
    }

    @Override
    public void onMoveLeft() {
        moveSelected(-10, 0);
    }

    @Override
    public void onMoveRight() {
        moveSelected(10, 0);
    }

    /** Moves the selected sticker of the selected layer by (dx, dy) canvas units. */
    private void moveSelected(float dx, float dy) {
        // Uses the same routing rule as the rotate and flip actions. Only the chosen view's lock
        // stops the move, and the move is not recorded in history.
        StickerView view = selectedSticker instanceof TextSticker && selectedType == typeText ? textStickerView
                : selectedSticker instanceof DrawableSticker && selectedType == typeSticker ? imageStickerView : stickerView;
        Sticker current = view.getCurrentSticker();
        if (current != null && !view.locked) {
            current.getMatrix().postTranslate(dx, dy);
            view.invalidate();
        }
    }

    /**
     * Releasing a control commits the current state through onSnapshotClick.
     */
    @Override
    public void onControlReleased() {
        onSnapshotClick();
    }

    /**
     * Zoom requests from either source end in onZoomInClick or onZoomOutClick, which apply the
     * lock check and routing.
     */
    @Override
    public void onZoom(boolean zoomIn) {
        if (zoomIn) {
            onZoomInClick();
        } else {
            onZoomOutClick();
        }
    }

    @Override
    public void onZoomChanged(boolean zoomIn) {
        onZoom(zoomIn);
    }

    @Override
    public void onZoomIn() {
        onZoomInClick();
    }

    @Override
    public void onZoomOut() {
        onZoomOutClick();
    }

    @Override
    public void onZoomTouchEnd() {
        onSnapshotClick();
    }

    /**
     * Rotation slider values go to applySeekValue of the routed view; releasing the slider commits
     * through onSnapshotClick.
     */
    @Override
    public void onRotationChanged(float angle) {
        onSeekChanged(angle);
    }

    @Override
    public void onRotationEnd() {
        onSnapshotClick();
    }

    @Override
    public void onRotateClockwise() {
        onRotateRightClick();
    }

    @Override
    public void onRotateAntiClockwise() {
        onRotateLeftClick();
    }

    @Override
    public void onTextAlignment(int alignment) {
        setPanelMode(alignment);
    }

    /**
     * The lock button locks and unlocks all three views together, so any locked flag counts as
     * locked. The first press while locked shows the unlock tooltip and sets isTooltipPending.
     * Further presses stay silent until the tooltip is dismissed or an action runs unlocked.
     */
    @Override
    public final void onRotateLeftClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked)
        {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            // A text view or image view gets the action only when the selected sticker's type and
            // selectedType agree. Any mismatch, a null sticker, or selectedType at -1 sends it
            // to stickerView.
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.rotateLeft();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.rotateLeft();
            else
                stickerView.rotateLeft();
        }
    }
    /**
     * Same lock check and routing as onRotateLeftClick, turning the other way.
     */
    @Override
    public final void onRotateRightClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.rotateRight();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.rotateRight();
            else
                stickerView.rotateRight();
        }
    }
    /**
     * Horizontal flip, with the same lock check and routing as onRotateLeftClick.
     */
    @Override
    public final void onFlipHorizontalClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.flipHorizontal();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.flipHorizontal();
            else
                stickerView.flipHorizontal();
        }
    }
    /**
     * Vertical flip, with the same lock check and routing.
     */
    @Override
    public final void onFlipVerticalClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.flipVertical();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.flipVertical();
            else
                stickerView.flipVertical();
        }
    }
    /**
     * Zooms the routed view's current sticker in, with the same lock check.
     */
    @Override
    public final void onZoomInClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.zoomIn();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.zoomIn();
            else
                stickerView.zoomIn();
        }
    }
    /**
     * Zooms the routed view's current sticker out, with the same lock check.
     */
    @Override
    public final void onZoomOutClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.zoomOut();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.zoomOut();
            else
                stickerView.zoomOut();
        }
    }
    /**
     * The lock check runs first, so while the views are locked this path cannot unlock them; only
     * the lock button can.
     */
    @Override
    public final void onLockChanged(boolean checked) {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.setLocked(checked);
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.setLocked(checked);
            else
                stickerView.setLocked(checked);
        }
    }
    /**
     * Duplicates the routed view's current sticker; nothing is recorded in history here.
     */
    @Override
    public final void onDuplicateClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.duplicateCurrentSticker();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.duplicateCurrentSticker();
            else
                stickerView.duplicateCurrentSticker();
        }
    }
    /**
     * Removes the routed view's current sticker; nothing is recorded in history here.
     */
    @Override
    public final void onRemoveClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.removeCurrentSticker();
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.removeCurrentSticker();
            else {
                stickerView.removeCurrentSticker();
            }
        }
    }
    /**
     * Passes the slider value to the routed view, with the same lock check; nothing is recorded
     * until onSnapshotClick runs.
     */
    @Override
    public final void onSeekChanged(float value) {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText)
                textStickerView.applySeekValue(value);
            else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker)
                imageStickerView.applySeekValue(value);
            else
                stickerView.applySeekValue(value);
        }
    }
    /**
     * Commits the routed view's current sticker to history: text as code 11, image as code 3, logo
     * as code 7. With no current sticker, the record task fails on the null sticker and nothing is
     * appended.
     */
    @Override
    public final void onSnapshotClick() {
        if(textStickerView.locked||imageStickerView.locked||stickerView.locked) {
            if(!isTooltipPending)
            {
                showTooltip("Unlock your position");
                isTooltipPending = true;
            }
        }
        else
        {
            isTooltipPending = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && selectedType == typeText) {
                textStickerView.takeSnapshot();
                recordChange(11, textStickerView.getCurrentSticker());
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && selectedType == typeSticker) {
                imageStickerView.takeSnapshot();
                recordChange(3, imageStickerView.getCurrentSticker());
            } else {
                stickerView.takeSnapshot();
                recordChange(7, stickerView.getCurrentSticker());
            }
        }
    }
    /**
     * Shows a colour menu whose result goes by mode: 0 to the background, 1 to the text colour,
     * and 2 to logo opacity, with the colour int used as the opacity value. The options row is
     * hidden before the views are initialised.
     */
    private void showTouchMenu(final int menuMode) {
        try {
            if (activity != null && !activity.isFinishing()) {
                TouchMenuDialog touchMenuDialog = TouchMenuDialog.newInstance(activity, TouchMenuDialog.DEFAULT_MODE);
                touchMenuDialog.callback = new TouchMenuDialog.Callback() {
                    @Override
                    public final void onSelected(int color) {
                        switch (menuMode){
                            case 0:
                            {
                                onBackgroundColorChanged(color);
                                break;
                            }
                            case 1:
                            {
                                onTextColorChanged(color);
                                break;
                            }
                            case 2:
                            {
                                onOpacityChanged(color);
                                break;
                            }
                            default: break;
                        }
                    }
                };
                touchMenuDialog.optionsLayout.setVisibility(View.GONE);
                touchMenuDialog.initViews();
                touchMenuDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a panel fragment in the panel container. One back-stack entry of this fragment's
     * manager is popped first so the previous panel leaves. The new panel then replaces the
     * container content, tagged and stacked under its class name. The container is revealed with
     * an orientation-dependent animation only when it is hidden.
     */
    private void openFragment(Fragment fragment) {
        try {
            new StringBuilder("fragment -> ").append(fragment.getClass().getName());
            if (activity != null) {
                //to remove current visible child fragment
                try {
                    FragmentManager childFM = getFragmentManager();
                    if (childFM != null && childFM.getBackStackEntryCount() > 0) {
                        childFM.popBackStackImmediate();
                    } else {
                        new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setCustomAnimations(R.anim.bottom_to_top_enter_anim, R.anim.bottom_to_top_exit_anim);
                    transaction.addToBackStack(fragment.getClass().getName());
                    transaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, where commit would throw.
                    transaction.commitAllowingStateLoss();

                    //check layer visibility
                    try {
                        if(canvasContainer.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        Animation animation = null;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top_enter_anim);
                        } else {
                            animation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left_enter_anim);
                        }
                        canvasContainer.setVisibility(View.VISIBLE);
                        canvasContainer.startAnimation(animation);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects the camera and storage permissions not yet granted. If any are missing they are
     * requested under code 123; otherwise the dialog for previewMode opens at once.
     */
    final void checkPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        addMissingPermission(missingPermissions, Manifest.permission.CAMERA);
        addMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (missingPermissions.size() > 0) {
            String[] permissions = new String[missingPermissions.size()];
            permissions = missingPermissions.toArray(permissions);
            requestPermissions(permissions, 123);
        } else {
            showModeDialog();
        }
    }
    /**
     * previewMode 1 confirms saving, 2 offers capture or gallery, and any other value shows
     * nothing.
     */
    private void showModeDialog() {
        switch (previewMode) {
            case 1:
            {
                ConfirmDialog2 dialog = ConfirmDialog2.newInstance("Are You Sure?", "Editing made by you can not be undone once you save the image", "Save", "Cancel");
                dialog.setResultListener(new SaveConfirmListener(this));
                ConfirmDialog2.showDialog(dialog, activity);
                break;
            }
            case 2:
            {
                ArrayList<String> cameraOptions = new ArrayList<>();
                cameraOptions.add("Capture Image");
                cameraOptions.add("Choose Image");
                ListDialog dialog1 = ListDialog.newInstance(cameraOptions, "Camera Options:");
                dialog1.setResultListener(new ImageSourceListener(this));
                ListDialog.showDialog(dialog1, activity);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown, and true otherwise.
     */
    private boolean addMissingPermission(List<String> listPermissionsNeeded, String permission) {
        int permissionCode = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Handles request 123 from checkPermissions. The mode dialog opens only when camera, read and
     * write are all granted; otherwise a toast reports the denial. Other request codes go to the
     * superclass.
     */
    @Override   //status of required permissions
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Every permission starts at its current state, so one that was already granted
                // and left out of the request still passes, and empty result arrays (a dismissed
                // request) leave an unheld one denied. The request's own results then overwrite
                // these defaults.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA));
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));

                new StringBuilder("total permission: ").append(permissions.length);
                for (int t = 0; t < permissions.length; t++) {
                    perms.put(permissions[t], grantResults[t]);
                }

                // Check for Permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                    showModeDialog();     // all permission granted
                } else {
                    Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Applies a picked or captured image. Only the jpg, png and jpeg extensions pass, and files
     * over 20971520 bytes are refused with the picker's copy deleted. An accepted image is stored
     * in imagePath, enables recording and goes by editMode either to a new logo (1) or to
     * replaceStickerOrBgImage (2).
     */
    private void onImageSelected(String path) {
        String extension = AudioUtils.getExtension(path);
        if(extension.equals("jpg")||extension.equals("png")||extension.equals("jpeg"))
        {
            if (path != null) {
                File file = new File(path);
                //stop if image size is larger than 20MB.
                if (file.length() > 20971520L) {
                    Snackbar.make(infoText, getString(R.string.err_img_too_large),    //show message
                            Snackbar.LENGTH_LONG).show();
                    PickerHelper.deleteCopy(activity, path);
                    return;
                }
                //apply image
                imagePath = path;
                allowImageApply = true;

                switch (editMode){
                    case 1:
                    {
                        new StringBuilder("Add New Sticker to logoContainer").append(UriUtils.toFileUri(path));

                        // The path is turned into a file URI before loading.
                        addLogoSticker(UriUtils.toFileUri(path),stickerView,false);
                        break;
                    }
                    case 2:{
                        replaceStickerOrBgImage(UriUtils.toFileUri(path),false);
                        break;
                    }
                    default:break;
                }

            }
            else {
                Toast.makeText(activity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {

            Snackbar.make(infoText, "Please select valid file",    //show message
                    Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Used by both the picker results and request 1712; isModal is passed on as the sticker's
     * showColorList flag.
     */
    private void replaceStickerOrBgImage(String sticker_path, boolean isModal) {
        new StringBuilder("replaceStickerOrBgImage() -> selectedIndex: ").append(selectedIndex).append("\taddStickerTo: ").append(backgroundMode);
        // Menu modes 2 and 4 choose a target by backgroundMode. 0 swaps the current sticker in
        // imageStickerView, 1 re-skins the current sticker in stickerView, and 2 adds a new one.
        // Mode 5 sets the background, and other modes drop the image.
        switch (selectedIndex) {
            case 2:
            case 4:
                switch (backgroundMode) {
                    case 0:
                        applyImageSticker(sticker_path, imageStickerView, isModal);
                        break;
                    case 1:
                        applyImageStickerColored(sticker_path, stickerView, isModal);
                        break;
                    case 2:
                        allowImageApply = true;
                        addLogoSticker(sticker_path, stickerView, isModal);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            {
                allowImageApply = true;
                backgroundImagePath = sticker_path;
                loadImageAndApply(backgroundView, sticker_path);
                break;
            }
            default:
                break;
        }
    }
    /**
     * The new image lands in the view's current sticker. With no current sticker a new layer is
     * added instead. If the current sticker is not an DrawableSticker, nothing is applied.
     */
    private void applyImageSticker(final String sticker_path, StickerView view, final boolean showColorList) {
        //add sticker
        final StickerView vw = view;
        final Sticker sticker = vw.getCurrentSticker();
        if (sticker == null) {  //if selected sticker layer is null then add new layer
            addLogoSticker(sticker_path,vw,showColorList);
            return;
        }

        //if drawable is DrawableSticker replace the current sticker with a new one.
        if (sticker instanceof DrawableSticker) {
            //create drawable from path then fit it into selected sticker
            new StringBuilder("sticker: ").append(sticker.name);
            new StringBuilder("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            // The replacement happens in the load callback, so the old sticker stays until then.
            // The new sticker is built with the unsized constructor and starts at opacity 100.
            imageLoader.loadDrawableWithTransform(sticker_path, new ImageLoadListener() {
                @Override   //call api to Apply Image
                public final boolean onResourceReady(Object drawable) {
                    return applyDrawable((Drawable) drawable);
                }   //Apply Image
                private boolean applyDrawable(Drawable drawable) {
                    try {
                        // A fresh DrawableSticker replaces the selected one, so the old sticker's
                        // drawable does not carry over.
                        Sticker imageSticker = new DrawableSticker(drawable);
                        imageSticker.imagePath = sticker_path;
                        imageSticker.setOpacity(100);
                        imageSticker.showColorList = showColorList;
                        vw.replaceCurrentSticker(imageSticker);
                        checkCroppedImageName(sticker_path);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                @Override
                public final boolean onLoadFailed(@Nullable LoadException error) {
                    return false;
                }
            }, new ImageTarget() {
                @Override
                public final void onResourceReady(Object bitmap, DataSource target) {}
            }, LoadPriority.IMMEDIATE);
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(vw.getChildCount());
        }
    }
    /**
     * Re-skins the current logo in place. The same sticker object gets the new drawable at its
     * current width and height, opacity 100, the showColorList flag and a fixed stickerColor
     * value, then replaces itself as the current sticker. With no current sticker a new logo is
     * added instead, and a current sticker that is not a DrawableSticker is left alone.
     */
    private void  applyImageStickerColored(final String sticker_path, StickerView view, final boolean showColorList) {
        //add sticker
        final StickerView vw = view;
        final Sticker sticker = vw.getCurrentSticker();
        if (sticker == null) {  //if selected sticker layer is null then add new layer
            addLogoSticker(sticker_path,vw,showColorList);
            return;
        }

        //if drawable is DrawableSticker update drawable in currentSticker.
        if (sticker instanceof DrawableSticker) {
            //create drawable from path then fit it into selected sticker
            new StringBuilder("sticker: ").append(sticker.name);
            new StringBuilder("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            imageLoader.loadDrawableWithTransform(sticker_path, new ImageLoadListener() {
                @Override   //call api to Apply Image
                public final boolean onResourceReady(Object drawable) {
                    return applyDrawable((Drawable) drawable);
                }   //Apply Image
                private boolean applyDrawable(Drawable drawable) {
                    try {
                        sticker.setDrawable(drawable, sticker.getWidth(), sticker.getHeight());
                        sticker.imagePath = sticker_path;
                        sticker.setOpacity(100);
                        sticker.showColorList = showColorList;
                        sticker.stickerColor = -9714276;
                        vw.replaceCurrentSticker(sticker);
                        checkCroppedImageName(sticker_path);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                @Override
                public final boolean onLoadFailed(@Nullable LoadException error) {
                    return false;
                }
            }, new ImageTarget() {
                @Override
                public final void onResourceReady(Object bitmap, DataSource target) {}
            }, LoadPriority.IMMEDIATE);
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(vw.getChildCount());
        }
    }
    /**
     * Routes activity results by request code: 3111 gallery, 4222 camera, 3112 background picker,
     * 1522 overlay picker, 1712 sticker picker, the UCrop request, and 1422 eraser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //pick image from gallery
                    Activity activity = this.activity;
                    if (presenter == null && activity != null) {
                        presenter = new PickerHelper(activity);
                        presenter.setCallback(imagePickListener);
                    }
                    // submit hands the intent to the picker, which answers through
                    // imagePickListener.
                    presenter.submit(data);
                }
                break;
            case 4222:
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        //capture image by camera
                        Activity activity = this.activity;
                        if (cameraHelper == null && activity != null) {
                            cameraHelper = new CameraCapture(activity);
                            cameraHelper.setCallback(imagePickListener);
                            // The path stored by openCamera tells a newly built helper where the
                            // capture was written.
                            cameraHelper.imagePath = imagePath;
                        }
                        cameraHelper.submit(data);
                    } else {
                        //cancel image by camera, try to apply cached image
                        if (imagePath != null && imagePath.length() > 0) {
                            onImageSelected(imagePath);
                        } else {
                            //failed to pick or capture image
                            Snackbar.make(infoText, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 3112:
                {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    if (path != null && !path.isEmpty()) {
                        // Enables recording, so the finished load becomes a code 12 entry through
                        // loadImageAndApply.
                        allowImageApply = true;
                        backgroundImagePath = path;
                        // This result sets backgroundView and remembers the path in backgroundImagePath.
                        // Request 1522 below sets frameImageView and frameImagePath instead.
                        loadImageAndApply(backgroundView, path);
                    }
                }
                break;
                }
            case 1522:
            {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    if (path != null && !path.isEmpty()) {
                        // Recorded as a frame change, code 15, once the load finishes.
                        allowImageApply = true;
                        frameImagePath = path;
                        loadImageAndApply(frameImageView, path);

                    }
                }
                break;
            }
            case 1712:
            {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    if (path != null && !path.isEmpty()) {
                        allowImageApply = true;
                        if (path != null && path.length() > 0) {
                            // isModal true is passed on, so the resulting logo's showColorList
                            // flag is set.
                            replaceStickerOrBgImage(path, true);
                        }
                    }
                }
                break;
            }
            case UCrop.REQUEST_CROP:
                {
                    // A successful crop replaces the current logo with a new sticker built from
                    // the cropped file, or adds it as a new logo when none is current. A crop
                    // error is only logged.
                    if(resultCode == Activity.RESULT_OK){
                    final Uri resultUri = UCrop.getOutput(data);

                    new StringBuilder("Cropped image: ").append(resultUri);
                    if(resultUri != null) {
                        try {
                            if (resultUri.toString().length() > 0)
                                applyImageSticker(UriUtils.toFileUri(resultUri.toString()), stickerView, false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }else if(resultCode == UCrop.RESULT_ERROR){
                    try {
                        final Throwable cropError = UCrop.getError(data);
                        if(cropError != null && cropError.getMessage() != null)
                        new StringBuilder("cropError: ").append(cropError.getMessage());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
                break;
                }
            case 1422:
                {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    if (path != null && !path.isEmpty())
                    {
                        new StringBuilder("Eraser image: ").append(UriUtils.toFileUri(path));
                        // The erased image re-skins the current logo and keeps its size.
                        applyImageStickerColored(UriUtils.toFileUri(path),stickerView,false);
                    }
                }
                break;
                }
            default:
                break;
        }
    }
    /**
     * Adds an image as a new sticker in the given view once it loads. The sticker takes the next
     * id at that moment, starts at opacity 100 and is added without a stored position. Nothing
     * happens if the load fails.
     */
    private void addLogoSticker(final String sticker_path, final StickerView vw, final boolean isModal) {
        imageLoader.loadDrawableWithTransform(sticker_path, new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object res) {
                return applyDrawable((Drawable) res);
            }
            private boolean applyDrawable(Drawable drawable) {
                new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                try {
                    Sticker imageSticker = new DrawableSticker(drawable);
                    currentIndex++;
                    imageSticker.imagePath = sticker_path;
                    imageSticker.setOpacity(100);
                    imageSticker.showColorList = isModal;
                    vw.addSticker(imageSticker, currentIndex);
                    checkCroppedImageName(sticker_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            @Override
            public final boolean onLoadFailed(@Nullable LoadException error) {
                return false;
            }
        }, new ImageTarget() {
            @Override
            public final void onResourceReady(Object bitmap, DataSource target) {}
        }, LoadPriority.IMMEDIATE);
    }
    /**
     * Writes a BitmapDrawable's bitmap as a timestamp-named PNG in internal storage and returns
     * its file URI. Any other Drawable type fails the cast with ClassCastException.
     */
    private String saveDrawableToFile(Drawable drawable) {
        String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
        String path = FileUtils.saveBitmapToInternal(activity, ((BitmapDrawable) drawable).getBitmap(), BusinessCardApplication.appName, timeStamp, Bitmap.CompressFormat.PNG);
        String uri = UriUtils.toFileUri(path);
        return uri;
    }
    ////////////////////////METHODS FOR SAVING THE IMAGE////////////////////////////
    public final void showSaveProgress(String messageTxt) {
        Activity activity = this.activity;
        if (AudioUtils.isActivityAlive(activity)) {
            if (progressDialog2 == null) {
                progressDialog2 = new ProgressDialog(activity);
                progressDialog2.setMessage(messageTxt);
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setIndeterminate(true);
                progressDialog2.setCancelable(false);
                progressDialog2.show();
            } else if (!progressDialog2.isShowing()) {
                progressDialog2.show();
            }
        }
    }
    public final void hideSaveProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }
    /**
     * Back handling in priority order: an open layers panel is closed; otherwise one panel on the
     * back stack is popped and the open panel id reset; otherwise the stop-editing confirmation is
     * shown.
     */
    public final void handleBackPress() {
        if (isPanelOpen) {
            animateToolbar(!isPanelOpen);
            return;
        }
        try {
            FragmentManager fm = getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                selectedIndex = -1;
                return;
            } else {
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        //Stop Editing Confirmation
        try {
            ConfirmDialog2 dialog = ConfirmDialog2.newInstance(getString(R.string.dialog_confirm), getString(R.string.stop_editing_dialog), getString(R.string.yes), getString(R.string.no));
            dialog.setResultListener(new StopEditingListener(this));
            Activity activity = this.activity;
            if (activity != null) {
                ConfirmDialog2.showDialog(dialog, activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses the progress dialog before the fragment goes, so its window is not left attached
     * to the activity.
     */
    @Override
    public void onDestroy() {
        hideSaveProgress();
        super.onDestroy();
    }


    /**
     * Undo rebuilds the state a history entry held before its change. Frame and background are
     * re-applied from the entry's own frame and background data, each sticker kind's changed item
     * has its status mapped to the reverse action, and layer moves are swapped back. Finally
     * masterJson becomes a clone of the entry and is saved, unless the size check returned early.
     */
    private void applyTemplate2(ChangeRecord template) {
        if (template != null) {
            try {
                // The frame path rules match applyTemplate: absolute paths are used as given and
                // relative paths are prefixed when online. A record with no frame data clears the
                // frame image resource.
                if (template.getFrameJson() != null) {
                    if (template.getFrameJson().getFrameImage() != null && template.getFrameJson().getFrameImage().length() > 0) {
                        if (template.getFrameJson().getFrameImage().startsWith("http://") || template.getFrameJson().getFrameImage().startsWith("https://") || template.getFrameJson().getFrameImage().startsWith("file://")) {
                            frameImagePath = template.getFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, template.getFrameJson().getFrameImage());
                        } else {
                            if (template.getIsOffline() == 0) {
                                frameImagePath = "https://storage.example/resource/" + template.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, "https://storage.example/resource/" + template.getFrameJson().getFrameImage());
                            } else {
                                frameImagePath = template.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, template.getFrameJson().getFrameImage());
                            }
                        }
                    } else {
                        frameImageView.setImageBitmap(null);
                        if (template.getFrameJson() != null && template.getFrameJson().getFrameColor() != null && !template.getFrameJson().getFrameColor().isEmpty()) {
                            frameImageView.setBackgroundColor(Color.parseColor(template.getFrameJson().getFrameColor()));
                        }
                    }
                }else {
                    frameImageView.setImageResource(0);
                }

                if (template.getBackgroundJson() != null) {
                    if (template.getBackgroundJson().getBackgroundImage() != null && template.getBackgroundJson().getBackgroundImage().length() > 0) {
                        if (template.getBackgroundJson().getBackgroundImage().startsWith("http://") || template.getBackgroundJson().getBackgroundImage().startsWith("https://") || template.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                            backgroundImagePath = template.getBackgroundJson().getBackgroundImage();
                            loadImageAndApply(backgroundView, template.getBackgroundJson().getBackgroundImage());
                        } else {
                            if (template.getIsOffline() == 0) {
                                backgroundImagePath = "https://storage.example/resource/" + template.getBackgroundJson().getBackgroundImage();
                                loadImageAndApply(backgroundView, "https://storage.example/resource/" + template.getBackgroundJson().getBackgroundImage());
                            } else {
                                backgroundImagePath = template.getBackgroundJson().getBackgroundImage();
                                loadImageAndApply(backgroundView, template.getBackgroundJson().getBackgroundImage());
                            }
                        }
                    } else {
                        backgroundView.setImageBitmap(null);
                        if (template.getBackgroundJson().getBackgroundColor() != null && !template.getBackgroundJson().getBackgroundColor().isEmpty()) {
                            backgroundView.setBackgroundColor(Color.parseColor(template.getBackgroundJson().getBackgroundColor()));
                        }
                    }
                }

                float width = template.getWidth();
                float height = template.getHeight();

                // A zero width or height skips every sticker step and shows the error snackbar,
                // and the return below also skips updating masterJson.
                if (width != 0 && height != 0) {
                    imageStickerView.setCanvasSize(width, height);
                    stickerView.setCanvasSize(width, height);
                    textStickerView.setCanvasSize(width, height);
                    cardView.setCollageViewRatio(width / height);
                    // The image sticker status picks the reverse action. Status 1, an added
                    // sticker, is removed; 2, a changed one, is rebuilt from the entry's stored
                    // list; 3, a deleted one, is added back from the changed item; 4 makes it
                    // current and reloads its drawable.
                    if (template.getImageStickerJson() != null
                            && template.getChangedImageStickerJson() != null) {
                        ArrayList<ImageStickerJson> imageStickerArrayList = template.getImageStickerJson();
                        ImageStickerJson imageStickerJson = template.getChangedImageStickerJson();
                        switch (imageStickerJson.getStatus()) {
                            case 1:
                                imageStickerView.removeSticker(imageStickerJson.getId());
                                break;
                            case 2:
                                ArrayList<ImageStickerJson> imageStickerArrayList2 = template.getImageStickerJson();
                                // The list is in layer order, not by id, so it is searched
                                // entry by entry. An id missing from the list gives a negative
                                // index, get throws, and the outer catch reports it.
                                ImageStickerJson imageStickerJson2 = imageStickerArrayList2.get(linearSearch(imageStickerArrayList2,
                                        new ImageStickerJson(template.getChangedImageStickerJson().getId()),
                                        new Comparator<ImageStickerJson>() {
                                            @Override
                                            public int compare(ImageStickerJson o1, ImageStickerJson o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));

                                // A sticker not marked re-edited is removed and rebuilt
                                // unconditionally. A re-edited one is rebuilt only while a sticker
                                // with its id still exists.
                                if (!imageStickerJson2.getReEdited()) {
                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                    if (imageStickerJson2.getImageStickerImage() != null && imageStickerJson2.getImageStickerImage().length() > 0) {
                                        float stickerWidth = imageStickerJson2.getWidth();
                                        float stickerHeight = imageStickerJson2.getHeight();
                                        float posX = imageStickerJson2.getXPos();
                                        float posY = imageStickerJson2.getYPos();
                                        double angle = imageStickerJson2.getAngle();
                                        if (imageStickerJson2.getImageStickerImage().startsWith("file://")) {

                                            // The file is decoded synchronously and scaled to the
                                            // sticker size here, so DrawableSticker is built without
                                            // a size. A null result skips the add and leaves the
                                            // sticker removed.
                                            Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(imageStickerJson2.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                            if (decodedByte != null) {
                                                BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                Sticker stickerItem = new DrawableSticker(bdrawable);
                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                // The rebuilt sticker keeps its old id, so later
                                                // history entries still match it.
                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (imageStickerJson2.getImageStickerImage().startsWith("http://") || imageStickerJson2.getImageStickerImage().startsWith("https://")) {

                                            // Web images load asynchronously. The sticker was
                                            // already removed above, so a failed load leaves it
                                            // missing from the canvas.
                                            imageLoader.loadDrawableWithTransform(imageStickerJson2.getImageStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                                Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new ImageTarget() {
                                                        @Override
                                                        public void onResourceReady(Object bitmap, DataSource target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);
                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson2.getImageStickerImage());
                                                imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + imageStickerJson2.getImageStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                    imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                // Offline relative paths come from assets; a missing
                                                // asset throws and lands in the outer catch.
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson2.getImageStickerImage()), null);
                                                Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());

                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }
                                    }
                                } else {
                                    // A re-edited sticker is rebuilt only if one with its id is on
                                    // the canvas; otherwise nothing changes.
                                    if (imageStickerView.getSticker(imageStickerJson2.getId()) != null) {
                                        if (imageStickerJson2.getImageStickerImage() != null && imageStickerJson2.getImageStickerImage().length() > 0) {
                                            float stickerWidth = imageStickerJson2.getWidth();
                                            float stickerHeight = imageStickerJson2.getHeight();
                                            float posX = imageStickerJson2.getXPos();
                                            float posY = imageStickerJson2.getYPos();
                                            double angle = imageStickerJson2.getAngle();
                                            new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);
                                            if (imageStickerJson2.getImageStickerImage().startsWith("file://")) {

                                                Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(imageStickerJson2.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                                if (decodedByte != null) {
                                                    BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                                    Sticker stickerItem = new DrawableSticker(bdrawable);
                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                    imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                }
                                            } else if (imageStickerJson2.getImageStickerImage().startsWith("http://") || imageStickerJson2.getImageStickerImage().startsWith("https://")) {

                                                imageLoader.loadDrawableWithTransform(imageStickerJson2.getImageStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    // In this branch the old sticker stays until the new
                                                                    // drawable arrives, so a failed load leaves it
                                                                    // unchanged.
                                                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                    imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                if (template.getIsOffline() == 0) {
                                                    new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson2.getImageStickerImage());
                                                    imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + imageStickerJson2.getImageStickerImage(),
                                                            new ImageLoadListener() {
                                                                @Override
                                                                public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onResourceReady(Object o) {
                                                                    try {
                                                                        Drawable drawable = (Drawable) o;

                                                                        imageStickerView.removeSticker(imageStickerJson2.getId());
                                                                        Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                        stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                        stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                        imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                    } catch (Throwable e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    return false;
                                                                }
                                                            },
                                                            new ImageTarget() {
                                                                @Override
                                                                public void onResourceReady(Object bitmap, DataSource target) {

                                                                }
                                                            },
                                                            LoadPriority.IMMEDIATE);
                                                } else {
                                                    Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson2.getImageStickerImage()), null);
                                                    Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                    imageStickerView.addStickerAt(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, true);
                                                }
                                            }

                                        }
                                    }
                                }
                                break;
                            case 3:
                                // The changed item holds the deleted sticker's last values, so the
                                // sticker is added back under its old id.
                                ImageStickerJson imageStickerJson3 = template.getChangedImageStickerJson();
                                if (imageStickerJson3 != null) {
                                    if (imageStickerJson3.getImageStickerImage() != null && imageStickerJson3.getImageStickerImage().length() > 0) {
                                        float stickerWidth = imageStickerJson3.getWidth();
                                        float stickerHeight = imageStickerJson3.getHeight();
                                        float posX = imageStickerJson3.getXPos();
                                        float posY = imageStickerJson3.getYPos();
                                        double angle = imageStickerJson3.getAngle();
                                        new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);
                                        if (imageStickerJson3.getImageStickerImage().startsWith("file://")) {


                                            Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(imageStickerJson3.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                            if (decodedByte != null) {
                                                BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                Sticker stickerItem = new DrawableSticker(bdrawable);
                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (imageStickerJson3.getImageStickerImage().startsWith("http://") || imageStickerJson3.getImageStickerImage().startsWith("https://")) {

                                            imageLoader.loadDrawableWithTransform(imageStickerJson3.getImageStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new ImageTarget() {
                                                        @Override
                                                        public void onResourceReady(Object bitmap, DataSource target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);
                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson3.getImageStickerImage());
                                                imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + imageStickerJson3.getImageStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                                    imageStickerView.addStickerAt(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson3.getImageStickerImage()), null);
                                                Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                imageStickerView.addStickerAt(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 4:
                                ArrayList<ImageStickerJson> imageStickerArrayList4 = template.getImageStickerJson();
                                // Status 4: the entry with the changed id is made current and its
                                // image is reloaded into it, keeping its size.
                                ImageStickerJson imageStickerJson4 = imageStickerArrayList4.get(linearSearch(imageStickerArrayList4,
                                        new ImageStickerJson(template.getChangedImageStickerJson().getId()),
                                        new Comparator<ImageStickerJson>() {
                                            @Override
                                            public int compare(ImageStickerJson o1, ImageStickerJson o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));
                                imageStickerView.setCurrentSticker(imageStickerJson4.getId());
                                loadStickerDrawable(imageStickerJson4.getImageStickerImage(), imageStickerView);
                                break;
                        }
                    }

                    // Logo statuses mirror those of the image stickers, and colour is restored
                    // too. colorChanged comes from the stored flag, and a non-empty colour is
                    // parsed after AppUtils.formatColor.
                    if (template.getChangedStickerJson() != null && template.getChangedStickerJson() != null) {
                        ArrayList<LogoItem> stickerItemArrayList = template.getStickerJson();
                        LogoItem logoItem = template.getChangedStickerJson();
                        switch (logoItem.getStatus()) {
                            case 1:
                                stickerView.removeSticker(logoItem.getId());
                                break;
                            case 2:
                                ArrayList<LogoItem> stickerItemArrayList2 = template.getStickerJson();
                                // Same lookup rule: an id missing from getStickerJson fails the
                                // lookup and the outer catch reports it.
                                LogoItem logoItem2 = stickerItemArrayList2.get(linearSearch(stickerItemArrayList2,
                                        new LogoItem(template.getChangedStickerJson().getId()),
                                        new Comparator<LogoItem>() {
                                            @Override
                                            public int compare(LogoItem o1, LogoItem o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));

                                // Same rebuild rules as for image stickers.
                                if (!logoItem2.getReEdited()) {
                                    stickerView.removeSticker(logoItem2.getId());

                                    if (logoItem2.getStickerImage() != null && logoItem2.getStickerImage().length() > 0) {
                                        float stickerWidth = logoItem2.getWidth();
                                        float stickerHeight = logoItem2.getHeight();
                                        float posX = logoItem2.getXPos();
                                        float posY = logoItem2.getYPos();
                                        double angle = logoItem2.getAngle();
                                        if (logoItem2.getStickerImage().startsWith("file://")) {


                                            Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(logoItem2.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                            if (decodedByte != null) {
                                                BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                Sticker stickerItem = new DrawableSticker(bdrawable);
                                                stickerView.removeSticker(logoItem2.getId());
                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 1 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                }
                                                stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                            }

                                        } else if (logoItem2.getStickerImage().startsWith("http://") || logoItem2.getStickerImage().startsWith("https://")) {

                                            imageLoader.loadDrawableWithTransform(logoItem2.getStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                stickerView.removeSticker(logoItem2.getId());
                                                                Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                    new StringBuilder().append("UNDO Sticker Color Change 2 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                }
                                                                stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new ImageTarget() {
                                                        @Override
                                                        public void onResourceReady(Object bitmap, DataSource target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);

                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem2.getStickerImage());
                                                imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + logoItem2.getStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    stickerView.removeSticker(logoItem2.getId());
                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                                    new StringBuilder().append("UNDO Sticker Json : ").append(logoItem2.toString());
                                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 3 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                    }
                                                                    stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem2.getStickerImage()), null);
                                                Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 4 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                }
                                                stickerView.removeSticker(logoItem2.getId());
                                                stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }

                                    }
                                } else {
                                    if (stickerView.getSticker(logoItem2.getId()) != null) {
                                        if (logoItem2.getStickerImage() != null && logoItem2.getStickerImage().length() > 0) {
                                            float stickerWidth = logoItem2.getWidth();
                                            float stickerHeight = logoItem2.getHeight();
                                            float posX = logoItem2.getXPos();
                                            float posY = logoItem2.getYPos();
                                            double angle = logoItem2.getAngle();
                                            new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);
                                            if (logoItem2.getStickerImage().startsWith("file://")) {

                                                Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(logoItem2.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                                if (decodedByte != null) {
                                                    BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                    stickerView.removeSticker(logoItem2.getId());
                                                    Sticker stickerItem = new DrawableSticker(bdrawable);
                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                        new StringBuilder().append("UNDO Sticker Color Change 5 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                    }
                                                    stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                }

                                            } else if (logoItem2.getStickerImage().startsWith("http://") || logoItem2.getStickerImage().startsWith("https://")) {

                                                imageLoader.loadDrawableWithTransform(logoItem2.getStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;
                                                                    stickerView.removeSticker(logoItem2.getId());
                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 6 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                    }
                                                                    stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);

                                            } else {
                                                if (template.getIsOffline() == 0) {
                                                    new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem2.getStickerImage());
                                                    imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + logoItem2.getStickerImage(),
                                                            new ImageLoadListener() {
                                                                @Override
                                                                public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onResourceReady(Object o) {
                                                                    try {
                                                                        Drawable drawable = (Drawable) o;

                                                                        stickerView.removeSticker(logoItem2.getId());
                                                                        Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                        stickerItem.imagePath = logoItem2.getStickerImage();
                                                                        stickerItem.setOpacity(logoItem2.getOpacity());
                                                                        stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                        if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                            new StringBuilder().append("UNDO Sticker Color Change 7 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                            stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                        }
                                                                        stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                    } catch (Throwable e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    return false;
                                                                }
                                                            },
                                                            new ImageTarget() {
                                                                @Override
                                                                public void onResourceReady(Object bitmap, DataSource target) {

                                                                }
                                                            },
                                                            LoadPriority.IMMEDIATE);
                                                } else {
                                                    Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem2.getStickerImage()), null);
                                                    Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                    stickerView.removeSticker(logoItem2.getId());
                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                        new StringBuilder().append("UNDO Sticker Color Change 8 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                    }
                                                    stickerView.addStickerAt(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, true);
                                                }
                                            }

                                        }
                                    }
                                }
                                break;
                            case 3:
                                // A deleted logo is added back under its old id from the changed
                                // item.
                                LogoItem logoItem3 = template.getChangedStickerJson();
                                if (logoItem3 != null) {
                                    if (logoItem3.getStickerImage() != null && logoItem3.getStickerImage().length() > 0) {
                                        float stickerWidth = logoItem3.getWidth();
                                        float stickerHeight = logoItem3.getHeight();
                                        float posX = logoItem3.getXPos();
                                        float posY = logoItem3.getYPos();
                                        double angle = logoItem3.getAngle();
                                        new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);
                                        if (logoItem3.getStickerImage().startsWith("file://")) {


                                            Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(logoItem3.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                            if (decodedByte != null) {
                                                BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                Sticker stickerItem = new DrawableSticker(bdrawable);
                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 9 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                }

                                                stickerView.addStickerAt(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (logoItem3.getStickerImage().startsWith("http://") || logoItem3.getStickerImage().startsWith("https://")) {

                                            imageLoader.loadDrawableWithTransform(logoItem3.getStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                                    new StringBuilder().append("UNDO Sticker Color Change 10 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                                }
                                                                stickerView.addStickerAt(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new ImageTarget() {
                                                        @Override
                                                        public void onResourceReady(Object bitmap, DataSource target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);

                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem3.getStickerImage());
                                                imageLoader.loadDrawableWithTransform("https://storage.example/resource/" + logoItem3.getStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    Sticker stickerItem = new DrawableSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem3.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem3.getOpacity());
                                                                    stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                                    if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 11 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                                    }
                                                                    stickerView.addStickerAt(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new ImageTarget() {
                                                            @Override
                                                            public void onResourceReady(Object bitmap, DataSource target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem3.getStickerImage()), null);
                                                Sticker stickerItem = new DrawableSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 12 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                }
                                                stickerView.addStickerAt(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }

                                    }
                                }
                                break;
                            case 4:
                                ArrayList<LogoItem> stickerItemArrayList4 = template.getStickerJson();
                                LogoItem logoItem4 = stickerItemArrayList4.get(linearSearch(stickerItemArrayList4,
                                        new LogoItem(template.getChangedStickerJson().getId()),
                                        new Comparator<LogoItem>() {
                                            @Override
                                            public int compare(LogoItem o1, LogoItem o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));
                                imageStickerView.setCurrentSticker(logoItem4.getId());
                                loadStickerDrawable(logoItem4.getStickerImage(), imageStickerView);
                                break;
                        }
                    }

                    // Text statuses: 1 removes an added sticker, 2 rebuilds the entry's stored
                    // version, and 3 adds a deleted one back from its matrix values.
                    if (template.getTextJson() != null && template.getChangedTextJson() != null) {
                        ArrayList<TextStickerData> textStickerArrayList = template.getTextJson();
                        TextStickerData textStickerJson = template.getChangedTextJson();
                        switch (textStickerJson.getStatus()) {
                            case 1:
                                textStickerView.removeSticker(textStickerJson.getId());
                                break;
                            case 2:
                                ArrayList<TextStickerData> textStickerArrayList2 = template.getTextJson();
                                TextStickerData textStickerJson2 = textStickerArrayList2.get(linearSearch(textStickerArrayList2,
                                        new TextStickerData(template.getChangedTextJson().getId()),
                                        new Comparator<TextStickerData>() {
                                            @Override
                                            public int compare(TextStickerData o1, TextStickerData o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));
                                // For status 2 the current sticker is removed before either
                                // rebuild path runs.
                                textStickerView.removeSticker(textStickerJson2.getId());
                                if (!textStickerJson2.getReEdited()) {

                                    // isDirty is true only after an undo on a new design. Then the
                                    // stored x, y and angle place the sticker; otherwise its saved
                                    // matrix does.
                                    if (isDirty) {
                                        new StringBuilder().append(textStickerJson2.toString());
                                        TextSticker textSticker = createTextSticker(textStickerJson2);
                                        final float posX = textStickerJson2.getXPos();
                                        final float posY = textStickerJson2.getYPos();
                                        final double angle = textStickerJson2.getAngle();
                                        new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);

                                        textStickerView.addTextStickerAt(textSticker, textStickerJson2.getId(), posX, posY, width, height, angle);
                                    } else {

                                        TextSticker textSticker = createTextSticker(textStickerJson2);
                                        Matrix matrix = new Matrix();
                                        matrix.setValues(textStickerJson2.getValues());
                                        textSticker.setMatrix(matrix);
                                        textStickerView.addTextSticker(textSticker, textStickerJson2.getId());
                                        new StringBuilder().append("TextSticker json").append(matrix.toString());
                                    }
                                } else {
                                    TextSticker textSticker = createTextSticker(textStickerJson2);
                                    Matrix matrix = new Matrix();
                                    matrix.setValues(textStickerJson2.getValues());
                                    textSticker.setMatrix(matrix);
                                    textStickerView.addTextSticker(textSticker, textStickerJson2.getId());
                                    new StringBuilder().append("TextSticker json").append(matrix.toString());
                                }
                                break;
                            case 3:
                                TextStickerData textStickerJson3 = template.getChangedTextJson();
                                TextSticker textSticker = createTextSticker(textStickerJson3);
                                Matrix matrix = new Matrix();
                                matrix.setValues(textStickerJson3.getValues());
                                textSticker.setMatrix(matrix);
                                textStickerView.addTextSticker(textSticker, textStickerJson3.getId());
                                new StringBuilder().append("TextSticker json").append(matrix.toString());
                                break;
                        }
                    }

                    // Layer moves are replayed in list order, and each view swap takes the to
                    // position first and the from position second.
                    if (template.getChangedLayerJson() != null && template.getChangedLayerJson().getLayerPositionList() != null && template.getChangedLayerJson().getLayerPositionList().size() != 0) {
                        ArrayList<LogoItem> sl = (ArrayList<LogoItem>) template.getStickerJson().clone();
                        for (int i = 0; i < template.getChangedLayerJson().getLayerPositionList().size(); i++) {
                            sl = swapStickers(sl, template.getChangedLayerJson().getLayerPositionList().get(i).getFromPosition(), template.getChangedLayerJson().getLayerPositionList().get(i).getToPosition());
                            stickerView.swapLayers(template.getChangedLayerJson().getLayerPositionList().get(i).getToPosition(), template.getChangedLayerJson().getLayerPositionList().get(i).getFromPosition());
                        }
                        // The layer list is refreshed so it matches stickerView after the swaps.
                        refreshStickerList();
                    }

                } else {
                    Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
            } catch (Throwable e) {
                // A failure is printed and reported, and the method still goes on to update and
                // save masterJson below.
                e.printStackTrace();
                Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }

            // The entry becomes the new master only through a clone, so the entry itself is not
            // changed by later edits while it sits in redoHistory. pendingSave is raised and the
            // clone is saved to the re-edit row.
            masterJson = cloneMaster(template);
            refreshStickerList();
            pendingSave = true;
            saveMasterJson("");

        }

    }

    /**
     * Redo replays one history entry forwards. Each changed item is applied to the views and then
     * folded into masterJson through applyChangeToMaster with the matching code. Sticker items are
     * replayed only when they are marked re-edited and carry a status. Failures are printed and
     * reported with the error snackbar.
     */
    private void restoreFromJson(ChangeRecord changeRecord) {
        new StringBuilder("Getting json for REDO : ").append(new Gson().toJson(changeRecord));
        // A null entry does nothing.
        if (changeRecord == null) return;

        try {
            // The changed frame is applied with the same path rules as in applyTemplate2, then
            // code 15 updates the master.
            if (changeRecord.getChangedFrameJson() != null) {
                if (changeRecord.getChangedFrameJson().getFrameImage() != null && changeRecord.getChangedFrameJson().getFrameImage().length() > 0) {
                    if (changeRecord.getChangedFrameJson().getFrameImage().startsWith("http://") || changeRecord.getChangedFrameJson().getFrameImage().startsWith("https://") || (changeRecord.getChangedFrameJson().getFrameImage().startsWith("file://"))) {
                        frameImagePath = changeRecord.getChangedFrameJson().getFrameImage();
                        loadImageAndApply(frameImageView, changeRecord.getChangedFrameJson().getFrameImage());
                    } else {
                        if (changeRecord.getIsOffline() == 0) {
                            frameImagePath = "https://resources.example/resource/" + changeRecord.getChangedFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, "https://resources.example/resource/" + changeRecord.getChangedFrameJson().getFrameImage());
                        } else {
                            frameImagePath = changeRecord.getChangedFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, changeRecord.getChangedFrameJson().getFrameImage());
                        }
                    }
                } else {
                    frameImageView.setImageBitmap(null);
                    if (changeRecord.getChangedFrameJson() != null && changeRecord.getChangedFrameJson().getFrameColor() != null && !changeRecord.getChangedFrameJson().getFrameColor().isEmpty()) {
                        frameImageView.setBackgroundColor(Color.parseColor(changeRecord.getChangedFrameJson().getFrameColor()));
                    }
                }

                applyChangeToMaster(15, changeRecord);
            }
            if (changeRecord.getChangedBackgroundJson() != null) {
                if (changeRecord.getChangedBackgroundJson().getBackgroundImage() != null && changeRecord.getChangedBackgroundJson().getBackgroundImage().length() > 0) {
                    if (changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("http://") || changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("https://") || (changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("file://"))) {
                        backgroundImagePath = changeRecord.getChangedBackgroundJson().getBackgroundImage();
                        loadImageAndApply(backgroundView, changeRecord.getChangedBackgroundJson().getBackgroundImage());
                    } else {
                        if (changeRecord.getIsOffline() == 0) {
                            backgroundImagePath = "https://resources.example/resource/" + changeRecord.getChangedBackgroundJson().getBackgroundImage();
                            loadImageAndApply(backgroundView, "https://resources.example/resource/" + changeRecord.getChangedBackgroundJson().getBackgroundImage());
                        } else {
                            backgroundImagePath = changeRecord.getChangedBackgroundJson().getBackgroundImage();
                            loadImageAndApply(backgroundView, changeRecord.getChangedBackgroundJson().getBackgroundImage());
                        }
                    }
                } else {
                    // With no image, the changed background colour is applied directly.
                    backgroundView.setImageBitmap(null);
                    backgroundView.setBackgroundColor(Color.parseColor(changeRecord.getChangedBackgroundJson().getBackgroundColor()));
                }
                applyChangeToMaster(12, changeRecord);
            }

            final float reqWidth = changeRecord.getWidth();
            final float reqHeight = changeRecord.getHeight();
            // A zero width or height stops here, after the frame and background were already
            // replayed and queued for the master.
            if (reqWidth == 0 || reqHeight == 0) {
                Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                return;
            }

            imageStickerView.setCanvasSize(reqWidth, reqHeight);
            stickerView.setCanvasSize(reqWidth, reqHeight);

            textStickerView.setCanvasSize(reqWidth, reqHeight);
            cardView.setCollageViewRatio(reqWidth / reqHeight);

            new StringBuilder("Screen Density: ").append(density);
            // DrawableSticker
            if (changeRecord.getChangedImageStickerJson() != null) {
                final ImageStickerJson imageStickerJson = changeRecord.getChangedImageStickerJson();
                // Image stickers: status 1 adds the sticker back by id (code 0), 3 removes it
                // (code 2), 2 rebuilds it from the changed values if it still exists (code 3), and
                // 4 reloads its image (code 1).
                if (imageStickerJson != null && imageStickerJson.getReEdited() && imageStickerJson.getStatus() != null) {
                    switch (imageStickerJson.getStatus()) {
                        case 1:
                            // An added sticker is rebuilt without position, angle or size. Any
                            // path other than http or https is turned into a file URI first.
                            if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addSticker(sticker, imageStickerJson.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            } else {
                                imageLoader.loadDrawableWithTransform(UriUtils.toFileUri(imageStickerJson.getImageStickerImage()), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addSticker(sticker, imageStickerJson.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            }

                            // The master update is queued immediately, before the image load
                            // finishes.
                            applyChangeToMaster(0, changeRecord);

                            break;
                        case 3:
                            imageStickerView.removeSticker(imageStickerJson.getId());
                            applyChangeToMaster(2, changeRecord);
                            break;
                        case 2:
                            if (imageStickerView.getSticker(imageStickerJson.getId()) != null) {
                                if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    final float stickerWidth = imageStickerJson.getWidth();
                                    final float stickerHeight = imageStickerJson.getHeight();
                                    final float posX = imageStickerJson.getXPos(), posY = imageStickerJson.getYPos();
                                    final double angle = imageStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));

                                        bitmap = BitmapUtils.resizeBitmap(bitmap, stickerWidth, stickerHeight);
                                        if (bitmap != null) {
                                            Drawable imageSticker = new BitmapDrawable(getResources(), bitmap);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                        }
                                    } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object data) {
                                                Drawable drawable = (Drawable) data;
                                                try {
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    // create your sticker...
                                                    Drawable imageSticker = drawable;
                                                    Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                    sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable LoadException e) {
                                                return false;
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, DataSource dataSource) {

                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        if (changeRecord.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://resources.example/resource/").append(imageStickerJson.getImageStickerImage());
                                            imageLoader.loadDrawableWithTransform("https://resources.example/resource/" + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public boolean onResourceReady(Object data) {
                                                    Drawable drawable = (Drawable) data;
                                                    try {
                                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                                        // Create your sticker...
                                                        Drawable imageSticker = drawable;
                                                        Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                        sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }

                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable LoadException e) {
                                                    return false;
                                                }
                                            }, new ImageTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, DataSource dataSource) {

                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            Sticker sticker = new DrawableSticker(Drawable.createFromStream(activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, true);
                                        }
                                    }
                                }
                                // The master is updated only when a sticker with this id exists;
                                // otherwise the whole step is skipped.
                                applyChangeToMaster(3, changeRecord);

                            }
                            break;
                        case 4:
                            imageStickerView.setCurrentSticker(imageStickerJson.getId());
                            loadStickerDrawable(imageStickerJson.getImageStickerImage(), imageStickerView);
                            applyChangeToMaster(1, changeRecord);
                            break;
                    }
                }
            }


            //Sticker
            if (changeRecord.getChangedStickerJson() != null) {
                final LogoItem logoItem = changeRecord.getChangedStickerJson();
                // Logos follow the same status-to-code mapping, shifted to codes 4 to 7, and
                // restore colour through AppUtils.normalizeColor.
                if (logoItem != null && logoItem.getReEdited() && logoItem.getStatus() != null) {
                    switch (logoItem.getStatus()) {
                        case 1:
                            if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://")) {
                                imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChanged = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 1 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addSticker(sticker, logoItem.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            } else {
                                imageLoader.loadDrawableWithTransform(UriUtils.toFileUri(logoItem.getStickerImage()), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChanged = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 2 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addSticker(sticker, logoItem.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            }

                            applyChangeToMaster(4, changeRecord);

                            break;
                        case 3:
                            stickerView.removeSticker(logoItem.getId());
                            applyChangeToMaster(6, changeRecord);
                            break;
                        case 2:
                            if (stickerView.getSticker(logoItem.getId()) != null) {
                                if (logoItem.getStickerImage() != null && logoItem.getStickerImage().length() > 0) {
                                    final float stickerWidth = logoItem.getWidth();
                                    final float stickerHeight = logoItem.getHeight();
                                    final float posX = logoItem.getXPos(), posY = logoItem.getYPos();
                                    final double angle = logoItem.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (logoItem.getStickerImage().startsWith("file://")) {

                                        Bitmap bitmap = BitmapFactory.decodeFile(logoItem.getStickerImage().replace("file://", ""));

                                        bitmap = BitmapUtils.resizeBitmap(bitmap, stickerWidth, stickerHeight);
                                        if (bitmap != null) {
                                            Drawable imageSticker = new BitmapDrawable(getResources(), bitmap);
                                            stickerView.removeSticker(logoItem.getId());
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChanged = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 3 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                        }
                                    } else if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://")) {
                                        imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object data) {
                                                Drawable drawable = (Drawable) data;
                                                try {
                                                    stickerView.removeSticker(logoItem.getId());
                                                    // create your sticker...
                                                    Drawable imageSticker = drawable;
                                                    Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                    sticker.imagePath = logoItem.getStickerImage();
                                                    sticker.setOpacity(logoItem.getOpacity());
                                                    sticker.colorChanged = logoItem.getStickerColorChange();
                                                    if (logoItem.getStickerColorChange()) {
                                                        if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 4 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                            sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                        }
                                                    }
                                                    stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable LoadException e) {
                                                return false;
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, DataSource dataSource) {

                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        if (changeRecord.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://resources.example/resource/").append(logoItem.getStickerImage());
                                            imageLoader.loadDrawableWithTransform("https://resources.example/resource/" + logoItem.getStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public boolean onResourceReady(Object data) {
                                                    Drawable drawable = (Drawable) data;
                                                    try {
                                                        stickerView.removeSticker(logoItem.getId());
                                                        // Create your sticker...
                                                        Drawable imageSticker = drawable;
                                                        Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                        sticker.imagePath = logoItem.getStickerImage();
                                                        sticker.setOpacity(logoItem.getOpacity());
                                                        sticker.colorChanged = logoItem.getStickerColorChange();
                                                        if (logoItem.getStickerColorChange()) {
                                                            if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                                new StringBuilder("REDO Sticker Color Change 5 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                                sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                            }
                                                        }
                                                        stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }

                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable LoadException e) {
                                                    return false;
                                                }
                                            }, new ImageTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, DataSource dataSource) {

                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            Sticker sticker = new DrawableSticker(Drawable.createFromStream(activity.getAssets().open(logoItem.getStickerImage()), null), stickerWidth, stickerHeight);
                                            stickerView.removeSticker(logoItem.getId());
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChanged = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 6 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }

                                            stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, true);
                                        }
                                    }
                                }
                                applyChangeToMaster(7, changeRecord);

                            }
                            break;
                        case 4:
                            stickerView.setCurrentSticker(logoItem.getId());
                            loadStickerDrawable(logoItem.getStickerImage(), stickerView);
                            applyChangeToMaster(5, changeRecord);
                            break;
                    }
                }
            }

            // Text replays only when its text is non-empty: status 1 adds it back by matrix (code
            // 8), 2 rebuilds it by matrix (code 11), and 3 removes it (code 10).
            if (changeRecord.getChangedTextJson() != null) {
                TextStickerData textStickerData = changeRecord.getChangedTextJson();
                if (textStickerData != null && textStickerData.getText() != null && textStickerData.getText().length() > 0
                        && textStickerData.getReEdited() && textStickerData.getStatus() != null) {
                    switch (textStickerData.getStatus()) {
                        case 1:
                            TextSticker textItem = createTextSticker(textStickerData);
                            Matrix matrix = new Matrix();
                            matrix.setValues(textStickerData.getValues());
                            textItem.setMatrix(matrix);
                            textStickerView.addTextSticker(textItem, textStickerData.getId());
                            new StringBuilder("TextSticker json").append(matrix.toString());
                            applyChangeToMaster(8, changeRecord);
                            break;
                        case 2:
                            textStickerView.removeSticker(textStickerData.getId());
                            TextSticker textItemEdit = createTextSticker(textStickerData);
                            Matrix matrixEdit = new Matrix();
                            matrixEdit.setValues(textStickerData.getValues());
                            textItemEdit.setMatrix(matrixEdit);
                            textStickerView.addTextSticker(textItemEdit, textStickerData.getId());
                            new StringBuilder("TextSticker json").append(matrixEdit.toString());
                            applyChangeToMaster(11, changeRecord);
                            break;
                        case 3:
                            textStickerView.removeSticker(textStickerData.getId());
                            applyChangeToMaster(10, changeRecord);
                            break;
                    }
                }
            }

            // Layer moves are swapped in from-then-to order, the stored layer state is copied into
            // layerState, and code 14 updates the master.
            if (changeRecord.getChangedLayerJson() != null && changeRecord.getChangedLayerJson().getLayerPositionList() != null && changeRecord.getChangedLayerJson().getLayerPositionList().size() != 0) {
                //Change Layer Position
                ArrayList list = (ArrayList) changeRecord.getStickerJson().clone();
                for (int i = 0; i < changeRecord.getChangedLayerJson().getLayerPositionList().size(); i++) {
                    list = swapStickers(list, ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                    stickerView.swapLayers(((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                }
                layerState.setAllValues(changeRecord.getChangedLayerJson());
                applyChangeToMaster(14, changeRecord);

            }

            // The layer list is refreshed even when only text or the background changed.
            refreshStickerList();
        } catch (Throwable t) {
            t.printStackTrace();
            Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
        }
    }

    // records a change of the given kind on a copy of the master json, in the background,
    // and adds it to the undo list
    private void recordChange(final int action, final Sticker sticker) {
        // AsyncTask.execute runs the runnable on the shared serial executor, so history and master
        // tasks run one at a time in submission order. The applyChangeToMaster call queued from
        // inside this task runs after it, so the clone taken here still holds the lists from
        // before the change. Codes: 0 to 3 are image add, replace, delete and move; 4 to 7 are the
        // same for logos; 8 to 11 are the same for text; 12 is background, 15 frame and 14 layer
        // order.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Any recorded edit clears the redo entries first.
                    EditorFragment.this.redoHistory.clear();
                    ChangeRecord tempMaster = EditorFragment.cloneMaster(EditorFragment.this.masterJson);
                    // A failed clone ends the task without a history entry.
                    if (tempMaster == null) {
                        return;
                    }
                    switch (action) {
                        // Add codes take the sticker's data with status 1. The other changed
                        // fields are cleared so the entry names exactly one changed item.
                        case 8:
                            if (tempMaster.getTextJson() != null) {
                                TextStickerData current = ((TextSticker) sticker).getData();
                                current.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_TEXT_STICKER : ").append(current);
                                tempMaster.setChangedTextJson(current);
                                EditorFragment.this.applyChangeToMaster(8, tempMaster);
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 9:
                            // Replace, delete and move codes first look for the list entry whose
                            // id equals the sticker's id. Only then is the data captured with
                            // status 2 or 3 and the master updated. When no id matches, nothing is
                            // captured, yet the entry is still appended.
                            if (tempMaster.getTextJson() != null) {
                                for (TextStickerData cursor : tempMaster.getTextJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == ((TextSticker) sticker).id) {
                                        TextStickerData current = ((TextSticker) sticker).getData();
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_TEXT_STICKER_REPLACE : ").append(current);
                                        tempMaster.setChangedTextJson(current);
                                        EditorFragment.this.applyChangeToMaster(9, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 10:
                            if (tempMaster.getTextJson() != null) {
                                for (TextStickerData cursor : tempMaster.getTextJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == ((TextSticker) sticker).id) {
                                        TextStickerData current = ((TextSticker) sticker).getData();
                                        current.setStatus(3);
                                        new StringBuilder("ACTION_TEXT_STICKER_DELETE : ").append(current);
                                        tempMaster.setChangedTextJson(current);
                                        EditorFragment.this.applyChangeToMaster(10, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 11:
                            new StringBuilder(" Text Move ID ").append(((TextSticker) sticker).id);
                            if (tempMaster.getTextJson() != null) {
                                for (TextStickerData cursor : tempMaster.getTextJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == ((TextSticker) sticker).id) {
                                        TextStickerData current = ((TextSticker) sticker).getData();
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_TEXT_STICKER_MOVE : ").append(current);
                                        tempMaster.setChangedTextJson(current);
                                        EditorFragment.this.applyChangeToMaster(11, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 4:
                            if (tempMaster.getStickerJson() != null) {
                                // Logos are captured through stickerView: getStickerData for add
                                // and delete, getUpdatedLogoJson for replace and move.
                                LogoItem current = EditorFragment.this.stickerView.getStickerData(sticker);
                                current.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_LOGO : ").append(current);
                                tempMaster.setChangedStickerJson(current);
                                EditorFragment.this.applyChangeToMaster(4, tempMaster);
                            }
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 5:
                            if (tempMaster.getStickerJson() != null) {
                                for (LogoItem cursor : tempMaster.getStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        LogoItem current = EditorFragment.this.stickerView.getUpdatedLogoJson(sticker);
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_LOGO_REPLACE : ").append(current);
                                        tempMaster.setChangedStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(5, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 6:
                            if (tempMaster.getStickerJson() != null) {
                                for (LogoItem cursor : tempMaster.getStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        LogoItem current = EditorFragment.this.stickerView.getStickerData(sticker);
                                        current.setStatus(3);
                                        new StringBuilder("ACTION_LOGO_DELETE : ").append(current);
                                        tempMaster.setChangedStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(6, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 7:
                            new StringBuilder(" Logo Move ID ").append(sticker.id);
                            if (tempMaster.getStickerJson() != null) {
                                for (LogoItem cursor : tempMaster.getStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        LogoItem current = EditorFragment.this.stickerView.getUpdatedLogoJson(sticker);
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_LOGO_MOVE : ").append(current);
                                        tempMaster.setChangedStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(7, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 0:
                            if (tempMaster.getImageStickerJson() != null) {
                                // Image stickers are captured through imageStickerView:
                                // getImageStickerJson for add and delete,
                                // getUpdatedImageStickerJson for replace and move.
                                ImageStickerJson current = EditorFragment.this.imageStickerView.getImageStickerJson(sticker);
                                current.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_STICKER : ").append(current);
                                tempMaster.setChangedImageStickerJson(current);
                                EditorFragment.this.applyChangeToMaster(0, tempMaster);
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 1:
                            if (tempMaster.getImageStickerJson() != null) {
                                for (ImageStickerJson cursor : tempMaster.getImageStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        ImageStickerJson current = EditorFragment.this.imageStickerView.getUpdatedImageStickerJson(sticker);
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_STICKER_REPLACE : ").append(current);
                                        tempMaster.setChangedImageStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(1, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 2:
                            if (tempMaster.getImageStickerJson() != null) {
                                for (ImageStickerJson cursor : tempMaster.getImageStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        ImageStickerJson current = EditorFragment.this.imageStickerView.getImageStickerJson(sticker);
                                        current.setStatus(3);
                                        new StringBuilder("ACTION_STICKER_DELETE : ").append(current);
                                        tempMaster.setChangedImageStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(2, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 3:
                            new StringBuilder(" Sticker Move ID ").append(sticker.id);
                            if (tempMaster.getImageStickerJson() != null) {
                                for (ImageStickerJson cursor : tempMaster.getImageStickerJson()) {
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == sticker.id) {
                                        ImageStickerJson current = EditorFragment.this.imageStickerView.getUpdatedImageStickerJson(sticker);
                                        current.setStatus(2);
                                        new StringBuilder("ACTION_STICKER_MOVE : ").append(current);
                                        tempMaster.setChangedImageStickerJson(current);
                                        EditorFragment.this.applyChangeToMaster(3, tempMaster);
                                        break;
                                    }
                                }
                            }
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 12:
                            // Background and frame entries copy the current config into a new
                            // object, so later changes to backgroundConfig or frameConfig do not
                            // alter this entry.
                            String bgImage = EditorFragment.this.backgroundConfig.getBackgroundImage();
                            String bgColor = EditorFragment.this.backgroundConfig.getBackgroundColor();

                            BackgroundConfig backgroundJson = new BackgroundConfig();
                            backgroundJson.setBackgroundColor(bgColor);
                            backgroundJson.setBackgroundImage(bgImage);
                            new StringBuilder("ACTION_BG_CHANGE : ").append(backgroundJson);
                            tempMaster.setChangedBackgroundJson(backgroundJson);
                            EditorFragment.this.applyChangeToMaster(12, tempMaster);
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 15:
                            String frameImage = EditorFragment.this.frameConfig.getFrameImage();
                            String frameColor = EditorFragment.this.frameConfig.getFrameColor();

                            FrameConfig frameJson = new FrameConfig();
                            frameJson.setFrameColor(frameColor);
                            frameJson.setFrameImage(frameImage);
                            new StringBuilder("ACTION_FRAME_CHANGE : ").append(frameJson);
                            tempMaster.setChangedFrameJson(frameJson);
                            EditorFragment.this.applyChangeToMaster(15, tempMaster);
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            break;
                        case 14:
                            // The layer entry takes the from position, the to position and the
                            // position list from layerState.
                            Integer fromPosition = EditorFragment.this.layerState.getFromPosition();
                            Integer toPosition = EditorFragment.this.layerState.getToPosition();
                            ArrayList<LayerState> layerStateArrayList = EditorFragment.this.layerState.getLayerPositionList();
                            LayerState layerJson = new LayerState();
                            layerJson.setFromPosition(fromPosition);
                            layerJson.setToPosition(toPosition);
                            layerJson.setLayerPositionList(layerStateArrayList);
                            new StringBuilder("ACTION_LOGO_LAYER_UPDATE : ").append(layerJson);
                            tempMaster.setChangedLayerJson(layerJson);
                            EditorFragment.this.applyChangeToMaster(14, tempMaster);
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedTextJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;

                    }
                    new StringBuilder("Undo change json : ").append(new Gson().toJson(tempMaster));
                    // The entry is appended on this background thread; the button states are then
                    // updated on the main thread.
                    EditorFragment.this.undoHistory.add(tempMaster);
                    new StringBuilder("UNDO ARRAY SIZE : ").append(EditorFragment.this.undoHistory.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    Activity activity = EditorFragment.this.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                EditorFragment.this.updateUndoRedoButtons();
                            }
                        });
                        return;
                    }
                    return;
                } catch (Throwable e2) {
                    return;
                }
            }
        });
    }

    /**
     * Index of the first entry that the comparator finds equal to key, or -1; unlike
     * Collections.binarySearch it needs no sorted list.
     */
    static <T> int linearSearch(List<T> list, T key, Comparator<? super T> comparator) {
        // Example: for ids 5, 2 and 9, a key with id 9 returns index 2, and a missing id returns
        // -1.
        for (int i = 0; i < list.size(); i++) {
            if (comparator.compare(list.get(i), key) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps two entries of the list in place and returns the same list. The swap runs only when
     * neither position is greater than the list size.
     */
    public static ArrayList<LogoItem> swapStickers(ArrayList<LogoItem> stickersList, int fromPosition, int toPosition) {
        if (stickersList.size() >= fromPosition && stickersList.size() >= toPosition) {
            Collections.swap(stickersList, fromPosition, toPosition);
        }
        return stickersList;
    }

    // Applies one recorded change, selected by its type, to a copy of the master template and saves it.
    private void applyChangeToMaster(final int type, final ChangeRecord changedRecord) {

        // Runs after any history task queued earlier. The master is cloned and its changed fields
        // cleared so it holds only the full lists, then the change is applied by code. 12 and 15
        // copy background or frame values; 0, 4 and 8 append the item; 2, 6 and 10 remove the
        // entry with its id; 1, 3, 5, 7, 9 and 11 copy the item's values onto that entry; and 14
        // swaps two logos.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChangeRecord masterJson = cloneMaster(EditorFragment.this.masterJson);
                    if (masterJson != null) {
                        masterJson.setChangedBackgroundJson(null);
                        masterJson.setChangedFrameJson(null);
                        masterJson.setChangedLayerJson(null);
                        masterJson.setChangedTextJson(null);
                        masterJson.setChangedStickerJson(null);
                        masterJson.setChangedImageStickerJson(null);
                    }
                    if (masterJson != null) {
                        switch (type) {
                            case 12:
                                if (masterJson.getBackgroundJson() != null) {
                                    masterJson.getBackgroundJson().setAllValues(changedRecord.getChangedBackgroundJson());
                                }
                                break;
                            case 15:
                                if (masterJson.getFrameJson() != null) {
                                    masterJson.getFrameJson().setAllValues(changedRecord.getChangedFrameJson());
                                }
                                break;
                            case 0:
                                if (masterJson.getImageStickerJson() != null) {
                                    masterJson.getImageStickerJson().add(changedRecord.getChangedImageStickerJson());
                                }
                                break;
                            case 1:
                                if (masterJson.getImageStickerJson() != null && masterJson.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson s : masterJson.getImageStickerJson()) {
                                        // Only the first entry with a matching id is changed.
                                        if (s != null && s.getId() != null && changedRecord.getChangedImageStickerJson() != null && s.getId() == changedRecord.getChangedImageStickerJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedImageStickerJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (masterJson.getImageStickerJson() != null && masterJson.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson s : masterJson.getImageStickerJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedImageStickerJson() != null && s.getId() == changedRecord.getChangedImageStickerJson().getId()) {
                                            // The loop breaks right after the removal, so
                                            // iteration does not continue over the changed list,
                                            // which would throw ConcurrentModificationException.
                                            masterJson.getImageStickerJson().remove(s);
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 3:
                                if (masterJson.getImageStickerJson() != null && masterJson.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson s : masterJson.getImageStickerJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedImageStickerJson() != null && s.getId() == changedRecord.getChangedImageStickerJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedImageStickerJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 4:
                                if (masterJson.getStickerJson() != null) {
                                    masterJson.getStickerJson().add(changedRecord.getChangedStickerJson());
                                }
                                break;
                            case 5:
                                if (masterJson.getStickerJson() != null && masterJson.getStickerJson().size() > 0) {
                                    for (LogoItem s : masterJson.getStickerJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedStickerJson() != null && s.getId() == changedRecord.getChangedStickerJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedStickerJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 6:
                                if (masterJson.getStickerJson() != null && masterJson.getStickerJson().size() > 0) {
                                    for (LogoItem s : masterJson.getStickerJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedStickerJson() != null && s.getId() == changedRecord.getChangedStickerJson().getId()) {
                                            masterJson.getStickerJson().remove(s);
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 7:
                                if (masterJson.getStickerJson() != null && masterJson.getStickerJson().size() > 0) {
                                    for (LogoItem s : masterJson.getStickerJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedStickerJson() != null && s.getId() == changedRecord.getChangedStickerJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedStickerJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 8:
                                if (masterJson.getTextJson() != null) {
                                    masterJson.getTextJson().add(changedRecord.getChangedTextJson());
                                }
                                break;
                            case 9:
                                if (masterJson.getTextJson() != null && masterJson.getTextJson().size() > 0) {
                                    for (TextStickerData s : masterJson.getTextJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedTextJson() != null && s.getId() == changedRecord.getChangedTextJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedTextJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 10:
                                if (masterJson.getTextJson() != null && masterJson.getTextJson().size() > 0) {
                                    for (TextStickerData s : masterJson.getTextJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedTextJson() != null && s.getId() == changedRecord.getChangedTextJson().getId()) {
                                            masterJson.getTextJson().remove(s);
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 11:
                                if (masterJson.getTextJson() != null && masterJson.getTextJson().size() > 0) {
                                    for (TextStickerData s : masterJson.getTextJson()) {
                                        if (s != null && s.getId() != null && changedRecord.getChangedTextJson() != null && s.getId() == changedRecord.getChangedTextJson().getId()) {
                                            s.setAllValues(changedRecord.getChangedTextJson());
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 14:
                                if (masterJson.getStickerJson() != null) {
                                    if (changedRecord.getChangedLayerJson() != null
                                            && changedRecord.getChangedLayerJson().getLayerPositionList() != null
                                            && changedRecord.getChangedLayerJson().getLayerPositionList().size() != 0) {
                                        // The swap uses the layer record's own from and to
                                        // positions; the position list only has to be non-empty.
                                        masterJson.setStickerJson(swapStickers(masterJson.getStickerJson(), changedRecord.getChangedLayerJson().getFromPosition(), changedRecord.getChangedLayerJson().getToPosition()));
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // The field is replaced by the new clone, so earlier references, undo
                        // entries included, keep their old state.
                        EditorFragment.this.masterJson = masterJson;
                        handleMasterJsonUpdated(EditorFragment.this);
                        // The new master is written to the re-edit row on this background thread.
                        saveMasterJson("");
                        new StringBuilder().append("updated Main Master Json 2 : ").append(new Gson().toJson(EditorFragment.this.masterJson));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Undo needs more than the initial entry; redo needs at least one entry.
     */
    private void updateUndoRedoButtons() {
        if (undoHistory != null && undoHistory.size() > 1) {
            undoButton.setEnabled(true);
            undoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_undo_arrow);
        } else {
            undoButton.setEnabled(false);
            undoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_undo_arrow_disable);
        }

        if (redoHistory != null && redoHistory.size() > 0) {
            redoButton2.setEnabled(true);
            redoButton2.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_redo_arrow);
        } else {
            redoButton2.setEnabled(false);
            redoButton2.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_redo_arrow_disable);
        }
    }

    /**
     * Deep-copies a record by a Gson round trip, so fields Gson skips, such as transient ones, are
     * lost. A null record serialises to "null" and comes back as null, and any failure also
     * returns null, which callers treat as nothing to do.
     */
    private static ChangeRecord cloneMaster(ChangeRecord master) {
        try {
            String json = new Gson().toJson(master);
            return new Gson().fromJson(json, ChangeRecord.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Reloads the view's current DrawableSticker from src, keeping its width and height and
     * resetting its opacity to 100. A missing current sticker, or one that is not a
     * DrawableSticker, is left alone.
     */
    private void loadStickerDrawable(final String src, final StickerView view) {
        final Sticker sticker = view.getCurrentSticker();
        if (sticker instanceof DrawableSticker) {
            new StringBuilder().append("sticker: ").append(sticker.name);
            new StringBuilder().append("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            imageLoader.loadDrawableWithTransform(src, new ImageLoadListener() {
                private boolean onDrawableReady(Drawable resource) {
                    try {
                        sticker.imagePath = src;
                        sticker.setOpacity(100);
                        sticker.setDrawable(resource, sticker.getWidth(), sticker.getHeight());
                        view.replaceCurrentSticker(sticker);

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource) {
                    return onDrawableReady((Drawable) resource);
                }

                @Override
                public boolean onLoadFailed(@Nullable LoadException error) {
                    return false;
                }
            }, new ImageTarget() {
                @Override
                public void onResourceReady(Object resource, DataSource transition) {

                }
            }, LoadPriority.IMMEDIATE);
            new StringBuilder().append("Updated DrawableSticker -> Total stickers are: ").append(view.getChildCount());
        }
    }

    /**
     * Persists a clone of masterJson to the re-edit row, with isFree forced to 1. An empty
     * argument keeps the existing sample image, prefixing the resource base when it is relative
     * and the template is online; a non-empty argument replaces it. Example: samples/card.jpg on
     * an online template is stored as the resource base plus samples/card.jpg.
     */
    private void saveMasterJson(String newSampleImage) {
        ChangeRecord updatedJson = cloneMaster(masterJson);
        if (updatedJson != null) {
            updatedJson.setIsFree(1);
            if(newSampleImage.isEmpty()){
                if(updatedJson.getSampleImg()!=null&&updatedJson.getSampleImg()!=null&&!updatedJson.getSampleImg().equals("")){
                    String src=updatedJson.getSampleImg();
                    if (!src.startsWith("http://") && !src.startsWith("https://") && !src.startsWith("file://") && updatedJson.getIsOffline() == 0 ){
                        src="https://cdn.example/resource/"+src;
                    }
                    updatedJson.setSampleImg(src);
                }
            }
            else{
                updatedJson.setSampleImg(newSampleImage);
            }
         // Updates when the known row still exists and inserts otherwise; the inserted id is kept
         // so later saves update it.
         if (assetLoader != null && imageLoader2 != null) {
                if (jsonRowId != -1) {
                    if (assetLoader.exists(BusinessCardContentProvider.reEditUri, "id", Long.valueOf(jsonRowId))) {
                        imageLoader2.updateJsonData(new Gson().toJson(updatedJson), jsonRowId);
                    } else {
                        jsonRowId = Integer.valueOf(imageLoader2.insertJsonData(new Gson().toJson(updatedJson)));
                    }
                } else {
                    jsonRowId = Integer.valueOf(imageLoader2.insertJsonData(new Gson().toJson(updatedJson)));
                }
            }
        }
    }

    /**
     * Requests a new interstitial when one was created for this user.
     */
    final void loadInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(adRequestFactory.createAdRequest());
    }

    /**
     * Starts the exit animation on the panel container, a bottom exit in portrait and a side exit
     * otherwise, and sets it GONE in the same step. A container that is already hidden is left
     * alone.
     */
    static void hideEditPanel(EditorFragment fragment) {
        try {
            if (fragment.canvasContainer.getVisibility() == View.VISIBLE) {
                Animation animation = fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? AnimationUtils.loadAnimation(fragment.activity,
                        com.slideshowmaker.videoeditor.R.anim.top_to_bottom_exit_anim)
                        : AnimationUtils.loadAnimation(fragment.activity,
                        com.slideshowmaker.videoeditor.R.anim.left_to_right_exit_anim);
                fragment.canvasContainer.startAnimation(animation);
                fragment.canvasContainer.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a saved image path back to the activity and finishes it. It runs only while the
     * fragment is resumed and a save is awaiting delivery, and it clears awaitingResult first so
     * the result goes out at most once. An empty path only shows a retry message.
     */
    static void finishWithResult(EditorFragment fragment, String s) {
        if (fragment.canEdit && fragment.awaitingResult) {
            fragment.awaitingResult = false;
            if (s != null && s.length() != 0) {
                fragment.pendingSave = false;
                try {
                    fragment.hideSaveProgress();
                    Activity activity1 = fragment.activity;
                    if (activity1 != null) {
                        Intent data = new Intent();
                        data.putExtra("img_path", s);
                        activity1.setResult(Activity.RESULT_OK, data);
                        activity1.finish();
                    }

                } catch (Throwable e) {
                    Snackbar.make(fragment.infoText, "Please try again.", Snackbar.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(fragment.infoText, "Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    static void handleMasterJsonUpdated(EditorFragment fragment) {
        fragment.pendingSave = true;
    }

    static void checkCroppedImageName(String path) {
        path.contains("U_Crop_Image_");
    }

    /**
     * Starts the save. Premium users save immediately. When the interstitial is loaded it is shown
     * and this method returns without saving; otherwise another ad is requested and the save
     * starts.
     */
    static void showInterstitialAndSave(EditorFragment fragment) {
        if (SessionManager.getInstance().isPremiumUser()) {
            fragment.saveCanvasImage();
            return;
        }
        if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
            fragment.interstitialAd.show();
            return;
        }
        fragment.loadInterstitialAd();
        fragment.saveCanvasImage();
    }

    // Saves the rendered bitmap and stores the current editor state as a re-editable template.
    static String saveTemplateImage(EditorFragment fragment, Bitmap imgBitmap, String fileName) {
        // Runs on the SaveImageTask thread. It writes the bitmap as a PNG under the .tmp folder
        // argument and returns that path, and saves a second copy in internal storage as the
        // sample image. It then rebuilds a re-edit record from the live sticker views and writes
        // it to the same row as saveMasterJson.
        String path = FileUtils.saveBitmapToExternal(fragment.activity, imgBitmap, ".tmp", fileName, Bitmap.CompressFormat.PNG);
        String uniqueId = Long.valueOf(System.currentTimeMillis()).toString();
        String sampleImage = UriUtils.toFileUri(FileUtils.saveBitmapToInternal(fragment.activity, imgBitmap, BusinessCardApplication.appName, uniqueId, Bitmap.CompressFormat.PNG));
        ChangeRecord newJson = new ChangeRecord();
        FrameConfig frameJson = new FrameConfig();
        BackgroundConfig backgroundConfig = new BackgroundConfig();
        ArrayList<ImageStickerJson> imageStickerJsons = new ArrayList<>();
        ArrayList<LogoItem> logoJsons = new ArrayList<>();
        ArrayList<TextStickerData> textJsons = new ArrayList<>();
        newJson.setSampleImg(sampleImage);
        newJson.setIsFeatured(fragment.template.getIsFeatured());
        // The record is marked offline and each sticker path goes through resolveImagePath, so
        // relative names are stored either as web URLs or as copied files.
        newJson.setIsOffline(1);
        newJson.setIsFree(1);
        newJson.setJsonId(0);
        newJson.setWidth(fragment.template.getWidth());
        newJson.setHeight(fragment.template.getHeight());
        new StringBuilder().append("frameImageView : ").append(fragment.frameImagePath);
        // Only the frame image path is stored; the frame colour stays unset. The background colour
        // comes from masterJson's background data, or is empty.
        frameJson.setFrameImage(fragment.frameImagePath);
        new StringBuilder().append("bgImageView : ").append(fragment.backgroundImagePath);
        backgroundConfig.setBackgroundImage(fragment.backgroundImagePath);
        backgroundConfig.setBackgroundColor(fragment.masterJson.getBackgroundJson() != null && fragment.masterJson.getBackgroundJson().getBackgroundColor() != null ? fragment.masterJson.getBackgroundJson().getBackgroundColor() : "");
        new StringBuilder().append("stickerContainer Sticker Size : ").append(fragment.imageStickerView.getStickerCount());
        List<Sticker> allStickers = new ArrayList<>();
        allStickers.addAll(fragment.imageStickerView.getAllSticker());
        // Image stickers are captured in the order getAllSticker returns them.
        for (int i = 0; i < allStickers.size(); i++) {

            ImageStickerJson stickerJson = fragment.imageStickerView.getImageStickerJson(allStickers.get(i));
            stickerJson.setImageStickerImage(fragment.resolveImagePath(allStickers.get(i).getImageSource()));
            imageStickerJsons.add(stickerJson);
        }
        new StringBuilder().append("logoContainer Sticker Size : ").append(fragment.stickerView.getStickerCount());
        List<Sticker> allLogos = new ArrayList<>();
        allLogos.addAll(fragment.stickerView.getAllSticker());
        for (int i = 0; i < allLogos.size(); i++) {
            LogoItem logoItemJson = fragment.stickerView.getStickerData(allLogos.get(i));
            logoItemJson.setStickerImage(fragment.resolveImagePath(allLogos.get(i).getImageSource()));
            logoJsons.add(logoItemJson);
        }
        new StringBuilder().append("textContainer Sticker Size : ").append(fragment.textStickerView.getStickerCount());
        List<Sticker> allText = new ArrayList<>();
        allText.addAll(fragment.textStickerView.getAllSticker());
        for (int i = 0; i < allText.size(); i++) {
            // Every sticker in the text view is cast to TextSticker, and its data is stored as it
            // is.
            TextStickerData textStickerData = ((TextSticker) allText.get(i)).getData();
            textJsons.add(textStickerData);
        }
        newJson.setFrameJson(frameJson);
        newJson.setBackgroundJson(backgroundConfig);
        newJson.setImageStickerJson(imageStickerJsons);
        newJson.setStickerJson(logoJsons);
        newJson.setTextJson(textJsons);
        if (fragment.assetLoader != null && fragment.imageLoader2 != null) {
            if (fragment.jsonRowId != -1) {
                if (fragment.assetLoader.exists(BusinessCardContentProvider.reEditUri, "id", Long.valueOf(fragment.jsonRowId))) {
                    fragment.imageLoader2.updateJsonData(new Gson().toJson(newJson), fragment.jsonRowId);
                } else {
                    fragment.jsonRowId = Integer.valueOf(fragment.imageLoader2.insertJsonData(new Gson().toJson(newJson)));
                }
            } else {
                fragment.jsonRowId = Integer.valueOf(fragment.imageLoader2.insertJsonData(new Gson().toJson(newJson)));
            }
        }

        new StringBuilder().append("Re Edit Json : ").append(newJson.toString());
        return path;
    }

    /**
     * Starts a camera capture when the device has a camera, and otherwise shows a message.
     * captureImage returns the target file path, kept in imagePath so a cancelled result can still
     * fall back to it.
     */
    static void openCamera(EditorFragment fragment) {
        Activity activity1 = fragment.activity;
        if (activity1 != null) {
            if (!DeviceUtils.hasCamera(activity1)) {
                Snackbar.make(fragment.infoText, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                return;
            }
            fragment.isPickerOpened = true;
            fragment.cameraHelper = new CameraCapture(activity1);
            fragment.cameraHelper.setCallback(fragment.imagePickListener);
            fragment.cameraHelper.multipleSelection = true;
            fragment.cameraHelper.allowExplicitPackageSelection = true;
            fragment.imagePath = fragment.cameraHelper.captureImage();
            new StringBuilder().append("filepath: ").append(fragment.imagePath);
        }
    }

    /**
     * Opens the gallery picker, which reports through imagePickListener.
     */
    static void openGallery(EditorFragment fragment) {
        fragment.isGalleryRequested = true;
        fragment.isPickerOpened = true;
        Activity activity1 = fragment.activity;
        if (activity1 != null) {
            fragment.presenter = new PickerHelper(activity1);
            fragment.presenter.setCallback(fragment.imagePickListener);
            fragment.presenter.multipleSelection = true;
            fragment.presenter.allowExplicitPackageSelection = true;
            fragment.presenter.pickImage();
        }
    }

    /**
     * Writes the snapshot off the main thread: a spinner before, saveTemplateImage in the
     * background, then delivery of the result on the main thread.
     */
    final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        private SaveImageTask() {
        }

        @Override
        protected String doInBackground(final Bitmap... bitmaps) {
            // The file name is the app prefix plus day, month and year, an underscore, and 24-hour
            // time to the second, formatted in the default locale.
            String dateString = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveTemplateImage(EditorFragment.this, bitmaps[0], BusinessCardApplication.imageNamePrefix + dateString);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideSaveProgress();
            hideEditPanel(EditorFragment.this);
            // awaitingResult and lastSavedPath are set before finishWithResult, so if the fragment
            // is paused at this moment, onResume delivers the same path later.
            awaitingResult = true;
            lastSavedPath=s;
            finishWithResult(EditorFragment.this, s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSaveProgress(getString(com.slideshowmaker.videoeditor.R.string.save_image_msg));
        }
    }
}
