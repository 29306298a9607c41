package unnamed;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditorFragment extends ProgressFragment implements View.OnClickListener, EditTextDialogFragment.StickerMenuListener, EditorActions {
    public static float density;
    private LinearLayout layersLayout;
    private LinearLayoutCompat backgroundButton;
    private LinearLayoutCompat bottomBar;
    private SDKHelper imageLoader;
    String imagePath;
    pz presenter;
    px cameraHelper;
    private JsonDataManager jsonManager;
    private AdRequestHelper adRequestHelper;
    InterstitialAd interstitialAd;
    private DatabaseHelper dbHelper;
    private ChangeRecord masterJson;
    ChangeRecord template;
    private ImageView undoButton;
    private ImageView redoButton;
    TextView infoText;
    private ImageView backButton;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    StickerView stickerView;
    private FrameLayout editPanelContainer;
    boolean isPickerOpened = false;
    int selectionMode = 1;
    int editMode = EditorConstants.SAVED;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    private int jsonRowId = -1;
    boolean isGalleryRequested = false;
    private boolean pendingSave = false;
    private ArrayList<ChangeRecord> undoHistory = new ArrayList<>();
    private ArrayList<ChangeRecord> redoHistory = new ArrayList<>();
    int currentIndex = 0;
    public int selectedIndex = -1;
    private boolean awaitingResult = false;
    boolean canEdit = true;
    private String lastSavedPath = "";

    /**
     * The swap is done in place, and the same list instance is returned.
     */
    public static ArrayList<LogoItem> swapStickers(ArrayList<LogoItem> stickersList, int fromPosition, int toPosition) {
        if (stickersList.size() >= fromPosition && stickersList.size() >= toPosition) {
            Collections.swap(stickersList, fromPosition, toPosition);
        }
        return stickersList;
    }

    // Applies one recorded change, selected by its type, to a copy of the master template and saves it.
    private void applyChangeToMaster(final int type, final ChangeRecord changedRecord) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The master is deep-copied through a Gson round trip, so the change is
                    // applied off the UI thread to a separate object. If the clone fails it is
                    // null, and no change is applied or saved.
                    ChangeRecord masterJson = cloneMaster(EditorFragment.this.masterJson);
                    if (masterJson != null) {
                        // All "changed" slots are cleared on the copy, so the stored master holds
                        // only the base layout and never the delta of the record applied last.
                        masterJson.setChangedBackgroundJson(null);
                        masterJson.setChangedFrameJson(null);
                        masterJson.setChangedLayerJson(null);
                        masterJson.setChangedTextJson(null);
                        masterJson.setChangedStickerJson(null);
                        masterJson.setChangedImageStickerJson(null);
                    }
                    if (masterJson != null) {
                        // These type codes pick the edit: 12 is background, 15 is frame and 14
                        // reorders logos. 0, 4 and 8 add an image sticker, logo or text. 2, 6 and
                        // 10 remove one by id. 1/3, 5/7 and 9/11 overwrite one by id. Any other
                        // code applies nothing, yet the copy is still stored and saved.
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
                                            // The loop ends right after the remove, so the
                                            // for-each iterator never advances over the changed
                                            // list. Advancing it would throw
                                            // ConcurrentModificationException.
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
                                            // This loop likewise breaks right after removing, for
                                            // the same iterator reason.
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
                                            // This loop likewise breaks right after removing, for
                                            // the same iterator reason.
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
                                    // A swap happens only when the layer change carries a
                                    // non-empty position list. The swap itself uses only the from
                                    // and to positions.
                                    if (changedRecord.getChangedLayerJson() != null
                                            && changedRecord.getChangedLayerJson().getLayerPositionList() != null
                                            && changedRecord.getChangedLayerJson().getLayerPositionList().size() != 0) {
                                        masterJson.setStickerJson(swapStickers(masterJson.getStickerJson(), changedRecord.getChangedLayerJson().getFromPosition(), changedRecord.getChangedLayerJson().getToPosition()));
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // The field is replaced in one assignment with the fully updated copy.
                        // saveMasterJson then clones this new value, not the old one.
                        EditorFragment.this.masterJson = masterJson;
                        handleMasterJsonUpdated(EditorFragment.this);
                        // An empty sample-image argument makes saveMasterJson keep the sample
                        // image already on the master.
                        saveMasterJson("");
                        new StringBuilder().append("updated Main Master Json 2 : ").append(new Gson().toJson(EditorFragment.this.masterJson));
                    }
                } catch (Throwable throwable) {
                    // Any failure is only printed. If it happens before the assignment above, the
                    // master keeps its previous value.
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void updateUndoRedoButtons() {
        // Undo is enabled only with at least two history entries, while redo needs just one.
        if (undoHistory != null && undoHistory.size() > 1) {
            undoButton.setEnabled(true);
            undoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_undo_arrow);
        } else {
            undoButton.setEnabled(false);
            undoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_undo_arrow_disable);
        }

        if (redoHistory != null && redoHistory.size() > 0) {
            redoButton.setEnabled(true);
            redoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_redo_arrow);
        } else {
            redoButton.setEnabled(false);
            redoButton.setImageResource(com.slideshowmaker.videoeditor.R.drawable.ic_editor_redo_arrow_disable);
        }
    }

    /**
     * Returns a deep copy built by serializing and parsing again. It returns null on any failure,
     * and also for a null input, since Gson parses "null" back to null.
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
     * Only a current DrawableSticker is changed. It keeps its width and height, so the new
     * drawable fills the same box, and its opacity resets to 100.
     */
    private void loadStickerDrawable(final String src, final StickerView view) {
        final Sticker sticker = view.getCurrentSticker();
        if (sticker instanceof DrawableSticker) {
            new StringBuilder().append("sticker: ").append(sticker.name);
            new StringBuilder().append("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            imageLoader.loadDrawableWithTransform(src, new iv() {
                private boolean onDrawableReady(Drawable resource) {
                    try {
                        // The image path is set before the drawable so the sticker records the
                        // source it now shows.
                        sticker.imagePath = src;
                        sticker.setOpacity(100);
                        sticker.setDrawable(resource, sticker.getWidth(), sticker.getHeight());
                        view.updateSticker(sticker);

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean a(Object resource) {
                    return onDrawableReady((Drawable) resource);
                }

                @Override
                public boolean a(@Nullable df error) {
                    return false;
                }
            }, new jf() {
                @Override
                public void a(Object resource, jm transition) {

                }
            }, ax.IMMEDIATE);
            new StringBuilder().append("Updated DrawableSticker -> Total stickers are: ").append(view.getChildCount());
        }
    }

    /**
     * Persists a clone of the master with isFree forced to 1. A sample image with no http, https
     * or file scheme on an online template (isOffline 0) gets the remote base prefix. Offline and
     * already-prefixed paths stay as they are.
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
         // When either helper is null nothing is written and jsonRowId is left unchanged.
         if (dbHelper != null && jsonManager != null) {
                // -1 means no row has been stored yet. After the first insert the id is kept so
                // later saves update that row, and a fresh row is inserted only if the stored one
                // no longer exists.
                if (jsonRowId != -1) {
                    if (dbHelper.exists(BusinessCardContentProvider.reEditUri, "id", Long.valueOf(jsonRowId))) {
                        jsonManager.updateJsonData(new Gson().toJson(updatedJson), jsonRowId);
                    } else {
                        jsonRowId = Integer.valueOf(jsonManager.insertJsonData(new Gson().toJson(updatedJson)));
                    }
                } else {
                    jsonRowId = Integer.valueOf(jsonManager.insertJsonData(new Gson().toJson(updatedJson)));
                }
            }
        }
    }

    final void loadInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(adRequestHelper.createAdRequest());
    }

    /**
     * The panel exits downward in portrait and rightward in landscape. Visibility is set to GONE
     * as soon as the animation starts, and a panel already hidden is left alone.
     */
    static void hideEditPanel(EditorFragment fragment) {
        try {
            if (fragment.editPanelContainer.getVisibility() == View.VISIBLE) {
                Animation animation = fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? AnimationUtils.loadAnimation(fragment.activity,
                        com.slideshowmaker.videoeditor.R.anim.top_to_bottom_exit_anim)
                        : AnimationUtils.loadAnimation(fragment.activity,
                        com.slideshowmaker.videoeditor.R.anim.left_to_right_exit_anim);
                fragment.editPanelContainer.startAnimation(animation);
                fragment.editPanelContainer.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This handles one result per request: awaitingResult is cleared first, so later calls do
     * nothing until it is set again. A null or empty path shows the retry message instead of
     * finishing.
     */
    static void finishWithResult(EditorFragment fragment, String s) {
        if (fragment.canEdit && fragment.awaitingResult) {
            fragment.awaitingResult = false;
            if (s != null && s.length() != 0) {
                fragment.pendingSave = false;
                try {
                    fragment.hideProgressBar();
                    // The result is delivered only when the fragment is still attached to an
                    // activity. The activity is then closed with the saved path under "img_path".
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

    static void checkCroppedImageName(String path) {
        path.contains("U_Crop_Image_");
    }

    /**
     * Premium users save at once. When a loaded interstitial is shown, this method returns without
     * saving. Otherwise a new ad load starts and the image is saved right away.
     */
    static void showInterstitialAndSave(EditorFragment fragment) {
        if (SessionManager.getInstance().isPremiumUser()) {
            fragment.saveImage();
            return;
        }
        if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
            fragment.interstitialAd.show();
            return;
        }
        fragment.loadInterstitialAd();
        fragment.saveImage();
    }

    // Saves the rendered bitmap and stores the current editor state as a re-editable template.
    static String saveTemplateImage(EditorFragment fragment, Bitmap imgBitmap, String fileName) {
        String path = FileUtils.saveBitmapToExternal(fragment.activity, imgBitmap, ".tmp", fileName, Bitmap.CompressFormat.PNG);
        // The current time in milliseconds names the internal copy, so two saves in the same
        // millisecond would share a name.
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
        newJson.setIsOffline(1);
        newJson.setIsFree(1);
        newJson.setJsonId(0);
        newJson.setWidth(fragment.template.getWidth());
        newJson.setHeight(fragment.template.getHeight());
        new StringBuilder().append("frameImageView : ").append(fragment.frameImagePath);
        frameJson.setFrameImage(fragment.frameImagePath);
        new StringBuilder().append("bgImageView : ").append(fragment.backgroundImagePath);
        backgroundConfig.setBackgroundImage(fragment.backgroundImagePath);
        // An empty string is stored when the master has no background color.
        backgroundConfig.setBackgroundColor(fragment.masterJson.getBackgroundJson() != null && fragment.masterJson.getBackgroundJson().getBackgroundColor() != null ? fragment.masterJson.getBackgroundJson().getBackgroundColor() : "");
        new StringBuilder().append("stickerContainer Sticker Size : ").append(fragment.imageStickerView.getStickerCount());
        List<Sticker> allStickers = new ArrayList<>();
        allStickers.addAll(fragment.imageStickerView.getAllSticker());
        for (int i = 0; i < allStickers.size(); i++) {

            ImageStickerJson stickerJson = fragment.imageStickerView.toImageStickerJson(allStickers.get(i));
            // Image stickers and logos store a path resolved from each sticker's image source, in
            // the order the views return them.
            stickerJson.setImageStickerImage(fragment.getImagePath(allStickers.get(i).getImageSource()));
            imageStickerJsons.add(stickerJson);
        }
        new StringBuilder().append("logoContainer Sticker Size : ").append(fragment.stickerView.getStickerCount());
        List<Sticker> allLogos = new ArrayList<>();
        allLogos.addAll(fragment.stickerView.getAllSticker());
        for (int i = 0; i < allLogos.size(); i++) {
            LogoItem logoItemJson = fragment.stickerView.toStickerJson(allLogos.get(i));
            logoItemJson.setStickerImage(fragment.getImagePath(allLogos.get(i).getImageSource()));
            logoJsons.add(logoItemJson);
        }
        new StringBuilder().append("textContainer Sticker Size : ").append(fragment.textStickerView.getStickerCount());
        List<Sticker> allText = new ArrayList<>();
        allText.addAll(fragment.textStickerView.getAllSticker());
        for (int i = 0; i < allText.size(); i++) {
            // Every sticker in textStickerView is cast to TextSticker, and any other type would
            // throw ClassCastException.
            TextStickerData textStickerData = ((TextSticker) allText.get(i)).toTextJson();
            textJsons.add(textStickerData);
        }
        newJson.setFrameJson(frameJson);
        newJson.setBackgroundJson(backgroundConfig);
        newJson.setImageStickerJson(imageStickerJsons);
        newJson.setStickerJson(logoJsons);
        newJson.setTextJson(textJsons);
        // This uses the same update-or-insert rule as saveMasterJson. A save here replaces the row
        // that edits have been updating.
        if (fragment.dbHelper != null && fragment.jsonManager != null) {
            if (fragment.jsonRowId != -1) {
                if (fragment.dbHelper.exists(BusinessCardContentProvider.reEditUri, "id", Long.valueOf(fragment.jsonRowId))) {
                    fragment.jsonManager.updateJsonData(new Gson().toJson(newJson), fragment.jsonRowId);
                } else {
                    fragment.jsonRowId = Integer.valueOf(fragment.jsonManager.insertJsonData(new Gson().toJson(newJson)));
                }
            } else {
                fragment.jsonRowId = Integer.valueOf(fragment.jsonManager.insertJsonData(new Gson().toJson(newJson)));
            }
        }

        new StringBuilder().append("Re Edit Json : ").append(newJson.toString());
        return path;
    }

    static void openCamera(EditorFragment fragment) {
        Activity activity1 = fragment.activity;
        if (activity1 != null) {
            // When the device has no camera only a message is shown, and isPickerOpened stays
            // unchanged.
            if (!DeviceUtils.hasCamera(activity1)) {
                Snackbar.make(fragment.infoText, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                return;
            }
            fragment.isPickerOpened = true;
            fragment.cameraHelper = new px(activity1);
            fragment.cameraHelper.a(fragment.imagePickerCallback);
            fragment.cameraHelper.c = true;
            fragment.cameraHelper.b = true;
            // The path is kept so the captured file can be found once the picker returns.
            fragment.imagePath = fragment.cameraHelper.a();
            new StringBuilder().append("filepath: ").append(fragment.imagePath);
        }
    }

    static void openGallery(EditorFragment fragment) {
        fragment.isGalleryRequested = true;
        fragment.isPickerOpened = true;
        Activity activity1 = fragment.activity;
        if (activity1 != null) {
            fragment.presenter = new pz(activity1);
            fragment.presenter.a(fragment.imagePickerCallback);
            fragment.presenter.c = true;
            fragment.presenter.b = true;
            fragment.presenter.a();
        }
    }

    final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        private SaveImageTask() {
        }

        @Override
        protected String doInBackground(final Bitmap... bitmaps) {
            // The pattern gives day, month, year, then hours, minutes and seconds. Two saves
            // within the same second produce the same file name.
            String dateString = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveTemplateImage(EditorFragment.this, bitmaps[0], BusinessCardApplication.imageNamePrefix + dateString);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressBar();
            handleSaveCompleted(EditorFragment.this);
            // The path is stored even when it is null or empty, and in that case finishWithResult
            // shows the retry message.
            lastSavedPath=s;
            finishWithResult(EditorFragment.this, s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar(getString(com.slideshowmaker.videoeditor.R.string.save_image_msg));
        }
    }

}
