package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*
 * Class is responsible for adding and handling the controls related to
 * editing an image like stickers, logo, background color etc
 */
public class EditorFragment extends ProgressFragment
        implements View.OnClickListener, StickerMenu.StickerMenuListener, EditorActions {

    public static float density;
    private LinearLayoutCompat bottomBar;
    int defaultMode = AdConfig.retryCount;
    private ImageView undoButton;
    StickerView stickerView;
    private StickerView imageStickerView;
    // stores the changes made in the edit screen, for undo and redo
    private ArrayList<ChangeRecord> undoHistory = new ArrayList<>();
    /**
     * Emptied every time recordChange runs, so any new change drops what could be redone.
     */
    private ArrayList<ChangeRecord> redoHistory = new ArrayList<>();
    /**
     * recordChange never edits this object directly. Each undo record starts as a clone of it, and
     * applyChangeToMaster receives that clone.
     */
    private ChangeRecord masterJson;
    int currentIndex = 0;
    private BackgroundConfig backgroundConfig = new BackgroundConfig();
    private FrameConfig frameConfig = new FrameConfig();
    public int selectedIndex = -1;

    private LayerState layerState = new LayerState();

    // records a change of the given kind on a copy of the master json, in the background,
    // and adds it to the undo list
    private void recordChange(final int action, final Sticker sticker) {
        // AsyncTask.execute runs this work on the shared serial executor. That keeps it off the UI
        // thread, and records reach the undo list one at a time in the order recordChange is
        // called.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Recording a new change discards the redo list. This runs before the clone,
                    // so redo is emptied even when the clone comes back null or the switch throws.
                    EditorFragment.this.redoHistory.clear();
                    // A null clone ends the task with nothing recorded and no button refresh.
                    ChangeRecord tempMaster = EditorFragment.cloneMaster(EditorFragment.this.masterJson);
                    if (tempMaster == null) {
                        return;
                    }
                    // Action codes: 0 to 3 are image stickers, 4 to 7 logos and 8 to 11 text, each
                    // group in the order add, replace, delete, move. Code 12 is the background, 14
                    // the layer order and 15 the frame. Status 1 marks an add, 2 a replace or
                    // move, and 3 a delete. A code not listed here skips the switch, but the
                    // untouched clone is still added to the undo list below.
                    switch (action) {
                        case 8:
                            // An add only needs the list to exist. Unlike replace, delete and
                            // move, it does not look for a matching id.
                            if (tempMaster.getTextJson() != null) {
                                // Codes 8 to 11 cast the sticker to TextSticker. Any other sticker
                                // type throws here, and the catch below drops both the record and
                                // the button refresh.
                                TextStickerData current = ((TextSticker) sticker).getTextStickerData();
                                current.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_TEXT_STICKER : ").append(current);
                                tempMaster.setChangedTextJson(current);
                                EditorFragment.this.applyChangeToMaster(8, tempMaster);
                            }
                            // Every case nulls the changed parts of the other kinds copied from
                            // the master, so the record carries no other kind of change.
                            // applyChangeToMaster has already run with the clone before this
                            // clearing.
                            tempMaster.setChangedStickerJson(null);
                            tempMaster.setChangedImageStickerJson(null);
                            tempMaster.setChangedBackgroundJson(null);
                            tempMaster.setChangedLayerJson(null);
                            tempMaster.setChangedFrameJson(null);
                            break;
                        case 9:
                            if (tempMaster.getTextJson() != null) {
                                for (TextStickerData cursor : tempMaster.getTextJson()) {
                                    // Replace, delete and move act only on an entry whose non-null
                                    // id equals the sticker's id. If none matches,
                                    // applyChangeToMaster is skipped, but the clone is still
                                    // pushed onto the undo list.
                                    if (cursor != null && cursor.getId() != null && cursor.getId().intValue() == ((TextSticker) sticker).id) {
                                        TextStickerData current = ((TextSticker) sticker).getTextStickerData();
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
                                        TextStickerData current = ((TextSticker) sticker).getTextStickerData();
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
                                        TextStickerData current = ((TextSticker) sticker).getTextStickerData();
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
                                LogoItem current = EditorFragment.this.stickerView.getLogoJson(sticker);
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
                                        LogoItem current = EditorFragment.this.stickerView.getLogoJson(sticker);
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
                            String bgImage = EditorFragment.this.backgroundConfig.getBackgroundImage();
                            String bgColor = EditorFragment.this.backgroundConfig.getBackgroundColor();

                            // The two values are copied into a new object so later edits to
                            // backgroundConfig do not alter this record.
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

                            // As with the background, a fresh object keeps later frameConfig edits
                            // out of this record.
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
                            Integer fromPosition = EditorFragment.this.layerState.getFromPosition();
                            Integer toPosition = EditorFragment.this.layerState.getToPosition();
                            ArrayList<LayerState> layerStateArrayList = EditorFragment.this.layerState.getLayerPositionList();
                            LayerState layerJson = new LayerState();
                            layerJson.setFromPosition(fromPosition);
                            layerJson.setToPosition(toPosition);
                            // Only the list reference returned by the getter is stored. No new
                            // list is built here, so later changes to that same list object also
                            // show in this record.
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
                    // The record is added only after the switch completes. A throw anywhere above
                    // leaves the undo list without it.
                    EditorFragment.this.undoHistory.add(tempMaster);
                    new StringBuilder("UNDO ARRAY SIZE : ").append(EditorFragment.this.undoHistory.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Views may only be touched on the UI thread. When the fragment has no
                    // activity, the button refresh is skipped.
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

    // saves the edited image in the background
    final class SaveImageTask extends AsyncTask {
        private SaveImageTask() {
        }

        @Override
        protected final Object doInBackground(Object[] bitmaps) {
            // The caller must pass an actual Bitmap array for this cast to hold. Only element 0 is
            // saved.
            Bitmap[] bitmapArray = (Bitmap[]) bitmaps;
            // The name is the image prefix followed by day, month and year, an underscore, then
            // hours, minutes and seconds. That timestamp is 15 characters, and two saves within
            // the same second get the same name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return EditorFragment.saveBitmap(EditorFragment.this, bitmapArray[0], BusinessCardApplication.imagePrefix + timeStamp);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the message appears
            // before the save starts.
            EditorFragment.this.showMessage(EditorFragment.this.getString(com.slideshowmaker.videoeditor.R.string.save_image_msg));
        }

        @Override
        protected final void onPostExecute(Object result) {
            String savePath = (String) result;
            super.onPostExecute(savePath);
            EditorFragment.this.hideSaveProgress();
            EditorFragment.checkPanelOpen(EditorFragment.this);
            // lastSavedPath is updated before onImageSaved runs, so the path is already current
            // during that call.
            EditorFragment.this.lastSavedPath = savePath;
            EditorFragment.onImageSaved(EditorFragment.this, savePath);
        }
    }
}
