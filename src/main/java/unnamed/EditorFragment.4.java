package unnamed;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditorFragment extends ProgressFragment implements View.OnClickListener, EditTextDialogFragment.StickerMenuListener, EditorActions {
    ChangeRecord template;
    public static float density;
    int editMode = 1;
    private int backgroundMode = 1;
    int previewMode = 1;
    int defaultMode = AdConfig.ORIENTATION_PORTRAIT;
    private String backgroundImagePath = "";
    boolean allowImageApply = false;
    int currentIndex = 0;
    private LinearLayout layersLayout;
    private RecyclerView layerListView;
    private ImageView closeButton, undoButton, redoButton, layerButton;
    private BackgroundConfig backgroundConfig = new BackgroundConfig();
    StickerView stickerView;
    public int selectedIndex = -1;
    private LayerAdapter layerAdapter;
    List<StickerItem> stickerList = new ArrayList<>();
    private boolean isPanelOpen = false;
    boolean canEdit = true;
    private MyCardView cardView;
    private ProgressDialog progressDialog2;
    private AssetManager assets;
    String imagePath;
    private ImageView backgroundView, thumbnailView;
    private StickerView imageStickerView, textStickerView;
    private FrameLayout canvasContainer;
    private LinearLayout controlsLayout;

    /**
     * The sticker list is refreshed before animating. The panel turns visible when the slide-in
     * starts and gone only when the slide-out ends, so it stays shown for the whole 700 ms
     * animation.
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
     * Only stickerView is read here; text and image stickers on the other views are not listed.
     * The list is refilled in place rather than replaced, so the same instance stays current.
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
     * The layer button is disabled and greyed whenever there are no layers to show.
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

    private void hideBottomControls() {
        if (!SessionManager.getInstance().isEnabled() && !AdConfig.analyticsEnabled) {
            controlsLayout.setVisibility(View.GONE);
            return;
        }
        controlsLayout.setVisibility(View.GONE);
    }

    /**
     * Nothing opens while the fragment has no activity. The dialog is tagged with its class name
     * and reports back through onTextSubmitted.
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

    @Override
    public void onTextSubmitted(boolean isEditSticker, String text) {

        allowImageApply = true;
        try {
            // Editing rebuilds a sticker from the current one's properties and swaps it in with
            // replaceSticker. If the current sticker is not text, nothing changes, but the text
            // panel still opens.
            if (isEditSticker) {
                StickerItem item = textStickerView.getCurrentSticker();
                if (item instanceof TextSticker) {

                    TextSticker textSticker = (TextSticker) item;
                    TextStickerData stickerData = new TextStickerData();
                    stickerData.setText(text);
                    stickerData.setSize(textSticker.fontSize);
                    // Masking drops alpha before formatting; 0xFF3366CC becomes "#3366CC".
                    stickerData.setColor(String.format("#%06X", (0xFFFFFF & textSticker.paint.getColor())));
                    stickerData.setTextAlign(textSticker.getTextAlign());
                    stickerData.setFontName(textSticker.fontName);
                    // The cast truncates a fractional opacity, e.g. 49.9 becomes 49.
                    stickerData.setOpacity((int) textSticker.getOpacity());
                    stickerData.setShadowColor(String.format("#%06X", (0xFFFFFF & textSticker.shadowColor)));
                    stickerData.setShadowRadius((double) textSticker.shadowRadius);
                    stickerData.setShadowDistance(textSticker.shadowRadius);
                    stickerData.setShadowColor(String.format("#%06X", (0xFF000000 & 0)));

                    textSticker = createTextSticker(stickerData);
                    textStickerView.replaceSticker(textSticker);
                    new StringBuilder().append("replace Sticker -> Total stickers are: ").append(textStickerView.getChildCount());
                }
            } else {
                // A new text sticker starts at (20, 20), size 20*density, colour "#000000" (0
                // masked), align 2 and angle 0.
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
                currentIndex++;
                // currentIndex is raised before use, so the first added sticker gets 1 and each
                // later one a new, higher index.
                textStickerView.addSticker(textSticker, currentIndex, xpos, ypos, template.getWidth(), template.getHeight(), angle);
                new StringBuilder().append("Add new TextSticker -> Total stickers are: ").append(textStickerView.getChildCount());
            }
            // This opens the text panel. If it is already open, the existing panel is handed a
            // null bundle instead.
            openPanel(3, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private TextSticker createTextSticker(TextStickerData textStickerData) {
        TextSticker textSticker = new TextSticker(activity);
        textSticker.text = textStickerData.getText() != null ? textStickerData.getText() : "";

        // All these setters share one try: a colour that fails to parse skips the shadow, opacity
        // and spacing settings after it, while text, align, font and size below are still applied.
        try {
            // Missing values fall back to opaque black, opacity 100 and zero spacing.
            textSticker.setTextColor(textStickerData.getColor() != null ? Color.parseColor(AppUtils.normalizeColor(textStickerData.getColor())) : 0xff000000);
            textSticker.setShadow(textStickerData.getShadowDistance() != null ? textStickerData.getShadowDistance().floatValue() : 0.0f, textStickerData.getShadowColor() != null ? Color.parseColor(AppUtils.normalizeColor(textStickerData.getShadowColor())) : 0xff000000);
            textSticker.setOpacity(textStickerData.getOpacity() != null ? textStickerData.getOpacity() : 100);
            // Paint letter spacing exists only from API 21, so older devices keep the default.
            if (Build.VERSION.SDK_INT >= 21) {
                textSticker.setLetterSpacing(textStickerData.getLatter_spacing() != null ? textStickerData.getLatter_spacing().floatValue() : 0.0f);
            }
            textSticker.setLineSpacing(textStickerData.getLine_spacing() != null ? textStickerData.getLine_spacing().floatValue() : 0.0f);
        } catch (Throwable th) {
            new StringBuilder().append("Error while parsing color ").append(textStickerData.getColor());
            th.printStackTrace();
        }

        // Align defaults to 2, the same value new stickers use.
        textSticker.setTextAlign(textStickerData.getTextAlign() != null ? textStickerData.getTextAlign() : 2);

        if (textStickerData.getFontName() != null && textStickerData.getFontName().length() > 0) {
            try {
                String fontName = textStickerData.getFontName();
                // Every "TTF"/"OTF" in the name is lowercased, e.g. "Roboto.TTF" loads
                // "Roboto.ttf". The name kept on the sticker is the unmodified one. If loading
                // fails, the typeface and fontName stay as they were.
                Typeface tf = Typeface.createFromAsset(assets, textStickerData.getFontName().replace("TTF", "ttf").replace("OTF", "otf"));
                textSticker.paint.setTypeface(tf);
                textSticker.fontName = fontName;
            } catch (Throwable th2) {
                new StringBuilder().append("Error while parsing font ").append(textStickerData.getFontName());
                th2.printStackTrace();
            }
        }
        float textSize = textStickerData.getSize();
        // Stored size is relative to the density; convert it to scaled pixels
        float calcSize = (activity.getResources().getDisplayMetrics().scaledDensity * (textSize / density));
        new StringBuilder().append("Size: ").append(textStickerData.getSize()).append("\t calcSize: ").append(calcSize);
        textSticker.paint.setTextSize(calcSize);
        textSticker.fontSize = textStickerData.getSize();
        textSticker.resizeText();
        new StringBuilder().append("Before resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textStickerData.getText());

        // A transparent rectangle sized to the measured text gives the sticker bounds matching the
        // text without drawing anything itself.
        ShapeDrawable colorDrawable = new ShapeDrawable(new RectShape());
        colorDrawable.setIntrinsicWidth(textSticker.getTextWidth());
        colorDrawable.setIntrinsicHeight(textSticker.getTextHeight());
        colorDrawable.getPaint().setColor(Color.TRANSPARENT);
        textSticker.drawable = colorDrawable;

        // Source and destination rects start at the text size, so the sticker is placed unscaled.
        textSticker.srcRect.set(0, 0, textSticker.getTextWidth(), textSticker.getTextHeight());
        textSticker.dstRect.set(0, 0, textSticker.getTextWidth(), textSticker.getTextHeight());
        textSticker.resizeText();
        new StringBuilder().append("After resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textStickerData.getText());
        return textSticker;
    }

    /**
     * A selected text sticker opens the dialog in edit mode with its text. With no selection an
     * empty new-text dialog opens, and a selected non-text sticker opens nothing.
     */
    @Override
    public void resetSpinner() {
        StickerItem item = textStickerView.getCurrentSticker();
        if (item != null) {
            if (item instanceof TextSticker) {
                showTextDialog(item.getText(), true);
            }
        } else {
            showTextDialog("", false);
        }
    }

    final class SaveImageTask extends AsyncTask<Bitmap, Object, Object> {
        private SaveImageTask() {
        }

        /**
         * The name has second resolution: two saves within the same second pass the same name.
         */
        @Override
        protected final Object doInBackground(Bitmap[] params) {
            Bitmap mBitmap = params[0];
            String currentDateandTime = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveCanvasBitmap(mBitmap, BusinessCardApplication.imagePrefix + currentDateandTime);
        }

        /**
         * The result is cast to String, so saveCanvasBitmap must return a String or null. The
         * progress opened in onPreExecute is always dismissed here.
         */
        @Override
        protected final void onPostExecute(Object result) {
            String mPath = (String) result;
            super.onPostExecute(mPath);
            dismissProgress();
            finishSaveCleanup();
            lastSavedPath = mPath;
            notifyImageSaved(mPath);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgressMessage(getString(R.string.save_image_msg));
        }
    }

    final void saveCanvasImage() {
        thumbnailView.setVisibility(View.GONE);
        // Capture is deferred to a later message on this thread's looper, so the thumbnail is
        // already hidden when the card is drawn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Layers are switched off so these views draw directly into the snapshot canvas
                // rather than from a cached layer.
                textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                prepareCanvasForSave();
                imageStickerView.setControlsVisible(true);
                stickerView.setControlsVisible(true);
                textStickerView.setControlsVisible(true);
                try {
                    cardView.setDrawingCacheEnabled(true);
                    cardView.buildDrawingCache(true);

                    // The drawing cache serves only as a readiness check; the saved image is drawn
                    // separately. If the cache is null or recycled, nothing is saved, no progress
                    // is shown and the bottom controls stay as they were.
                    if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                        // Render the card at twice its on-screen size for the saved image
                        View canvasView = cardView;
                        Canvas mCanvas = new Canvas();
                        // The snapshot is twice the view's size and the canvas is scaled by 2
                        // before drawing, so the card fills the whole bitmap. A 540x960 card gives
                        // a 1080x1920 ARGB_8888 bitmap of 1080*1920*4 = 8,294,400 bytes. A zero
                        // width or height makes createBitmap throw, which lands in the catch
                        // below.
                        Bitmap snapShotBitmap = Bitmap.createBitmap(canvasView.getWidth() * 2, canvasView.getHeight() * 2, Bitmap.Config.ARGB_8888);
                        mCanvas.setBitmap(snapShotBitmap);
                        mCanvas.scale(2f, 2f);
                        canvasView.draw(mCanvas);
                        new SaveImageTask().execute(snapShotBitmap);
                        // The task holds its own bitmap, so the cache can be released right after
                        // the task starts.
                        cardView.destroyDrawingCache();
                        hideBottomControls();
                    }
                } catch (Throwable e2) {
                    hideBottomControls();
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * selectedIndex keeps the panel ids 2, 3, 5 and 6 from creating a second fragment. Ids 3 and 6
     * instead forward the bundle to the open fragment, found by its class-name tag. Ids 4, 7 and 8
     * always set selectedIndex and launch an activity, with request codes 1712, 3112 and 1522.
     */
    public void openPanel(int itemId, Bundle bundle) {
        switch (itemId) {
            case 1:
                return;
            case 2:
                if (selectedIndex != 2) {
                    selectedIndex = 2;
                    CameraFragment fragment = new CameraFragment();
                    fragment.listener = this;
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
                break;
            case 3:
                if (selectedIndex != 3) {
                    selectedIndex = 3;
                    TextEditorFragment textEditorFragment = new TextEditorFragment();
                    textEditorFragment.editorCallback = this;
                    textEditorFragment.setArguments(bundle);
                    showFragment(textEditorFragment);
                } else if (activity != null) {
                    TextEditorFragment editorFragment = (TextEditorFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(TextEditorFragment.class.getName());
                    if (editorFragment != null) {
                        editorFragment.restoreSticker(bundle);
                    }
                }
                break;
            case 4:
                selectedIndex = 4;
                if (defaultMode == AdConfig.ORIENTATION_PORTRAIT) {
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
                    showFragment(backgroundColorFragment);
                }
                break;
            case 6:
                if (selectedIndex != 6) {
                    selectedIndex = 6;
                    StickerMainFragment stickerMainFragment = new StickerMainFragment();
                    stickerMainFragment.listener = this;
                    stickerMainFragment.setArguments(bundle);
                    showFragment(stickerMainFragment);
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
                if (defaultMode == AdConfig.ORIENTATION_PORTRAIT) {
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
            // In landscape this only sets selectedIndex to 8; no activity is started.
            case 8:
                selectedIndex = 8;
                if (defaultMode == AdConfig.ORIENTATION_PORTRAIT) {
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
     * Resetting to -1 lets the next openPanel call build a fresh fragment for any id.
     */
    @Override
    public void onPanelClosed() {
        this.selectedIndex = -1;
    }


    /**
     * Both branches enter mode 2; backgroundMode is 0 only when the template has a non-empty frame
     * image, and 1 otherwise, including for a null template.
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
        applyFrameMode();
    }


    @Override
    public void onOpenStickerEditor() {
        openPanel(4, null);
    }

    @Override
    public final void onOpacityChanged(int value) {
        this.allowImageApply = true;
        StickerItem stickerItem = this.stickerView.getCurrentSticker();
        // Only editable image stickers take opacity; the change is recorded as type 7.
        if (stickerItem != null && (stickerItem instanceof ImageSticker) && stickerItem.editable) {
            stickerItem.editable = true;
            stickerItem.opacity = value;
            this.stickerView.setStickerOpacity(stickerItem, value);
            this.stickerView.postInvalidate();
            recordChange(7, stickerItem);
        }
    }

    @Override
    public final void onAlphaChanged(float value) {
        // The default is stored even when no image sticker is selected. Alpha changes are not
        // recorded, and 127.9 is truncated to 127.
        ColorDefaults.opacity = value;
        this.allowImageApply = true;
        StickerItem item = this.stickerView.getCurrentSticker();
        if (item != null && (item instanceof ImageSticker)) {
            item.setAlpha((int) value);
            this.stickerView.postInvalidate();
        }
    }


    @Override
    public final void onAlignTopClick() {
        setPanelMode(2);
    }

    @Override
    public final void onAdjustClick() {
        this.allowImageApply = true;
        StickerItem item = this.stickerView.getCurrentSticker();
        if (item != null && (item instanceof ImageSticker)) {
            recordChange(7, item);
        }
    }

    @Override
    public final void onEraserClick() {
        StickerItem item = this.stickerView.getCurrentSticker();
        // Only image stickers with a non-empty path open the eraser; the path is resolved first so
        // the eraser gets a full URI.
        if (item instanceof ImageSticker) {
            try {
                if (item.path != null && item.path.length() > 0) {
                    new StringBuilder().append("OnEraserClick : path ").append(item.path);
                    Intent intent = new Intent(this.activity, EraserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("img_path", resolveImagePath(item.path));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1422);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCropClick() {
        StickerItem item = this.stickerView.getCurrentSticker();
        if (item instanceof ImageSticker) {
            try {
                if (item.path != null && item.path.length() > 0) {
                    new StringBuilder().append("OnCropClick : path ").append(item.path);
                    this.imagePath = resolveImagePath(item.path);
                    try {
                        // The crop output gets a new cache file per call, named with the current
                        // millis, and is capped at 1024x1024. PNG is lossless, so quality 100 has
                        // no effect on it. Started with the activity, the crop result is delivered
                        // to the activity rather than to this fragment.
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
     * Values that are already file or web URIs pass through unchanged. Relative paths resolve per
     * template: offline ones are copied out of assets into the app folder as a file URI, others
     * are prefixed with the remote base. A null template or null isOffline throws, which the
     * callers catch.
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

    @Override
    public final void onBackgroundColorChanged(int pixel) {
        this.allowImageApply = true;
        // Clearing the image path first lets the solid colour take over. 0xFF112233 is stored as
        // "#112233", alpha dropped. Recorded as type 12.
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


    /**
     * Font, text colour, opacity, shadow radius and spacing handlers store the value in
     * ColorDefaults even when no text sticker is selected. Only font, colour, shadow colour and
     * refresh record a type 11 change.
     */
    @Override
    public final void onFontChanged(int fontStyle, String fontName, Typeface tf) {
        ColorDefaults.fontName = fontName;
        this.allowImageApply = true;
        try {
            StickerItem stickerItem = this.textStickerView.getCurrentSticker();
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

    @Override
    public final void onTextColorChanged(int pixel) {
        ColorDefaults.textColor = pixel;
        this.allowImageApply = true;
        StickerItem item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setTextColor(pixel);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
            recordChange(11, item);
        }
    }

    @Override
    public final void onTextOpacityChanged(float value) {
        ColorDefaults.opacity = value;
        this.allowImageApply = true;
        StickerItem item = this.textStickerView.getCurrentSticker();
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
     * The shadow colour is always reset to opaque black here, whatever was set before.
     */
    @Override
    public final void onShadowRadiusChanged(float value) {
        ColorDefaults.shadowRadius = value;
        this.allowImageApply = true;
        StickerItem item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setShadow(value, 0xff000000);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
        }
    }

    @Override
    public final void onShadowColorChanged(int pixel) {
        this.allowImageApply = true;
        StickerItem item = this.textStickerView.getCurrentSticker();
        if (item != null && (item instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) item;
            textSticker.setTextAlign(pixel);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
            recordChange(11, item);
        }
    }

    @Override
    public final void onLetterSpacingChanged(float value) {
        ColorDefaults.letterSpacing = value;
        this.allowImageApply = true;
        StickerItem stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            // Below API 21 the default is stored but the sticker is left unchanged. invalidate,
            // unlike postInvalidate, must run on the UI thread.
            if (Build.VERSION.SDK_INT >= 21) {
                TextSticker textSticker = (TextSticker) stickerItem;
                textSticker.setLetterSpacing(value);
                textSticker.resizeText();
                this.textStickerView.invalidate();
            }
        }
    }

    @Override
    public final void onLineSpacingChanged(float value) {
        ColorDefaults.lineSpacing = value;
        this.allowImageApply = true;
        StickerItem stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            TextSticker textSticker = (TextSticker) stickerItem;
            textSticker.setLineSpacing(value);
            textSticker.resizeText();
            this.textStickerView.postInvalidate();
        }
    }

    @Override
    public final void onTextStickerRefresh() {
        this.allowImageApply = true;
        StickerItem stickerItem = this.textStickerView.getCurrentSticker();
        if (stickerItem != null && (stickerItem instanceof TextSticker)) {
            recordChange(11, stickerItem);
        }
    }

}
