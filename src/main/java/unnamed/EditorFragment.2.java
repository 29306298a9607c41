package unnamed;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Editor screen that routes toolbar clicks to panels and keeps undo and redo histories of
 * ChangeRecord entries.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, EditTextDialogFragment.StickerMenuListener, EditorActions {

    StickerView stickerView;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private ImageView backgroundImageView;
    private ImageView lockButton;
    private int backgroundMode = 1;
    private boolean isDragging = false;
    int saveMode = 1;
    int defaultMode = StaticData.DEFAULT_MODE;
    public static float density;
    boolean allowImageApply = false;
    private ArrayList<ChangeRecord> undoHistory = new ArrayList<>();
    private ArrayList<ChangeRecord> redoHistory = new ArrayList<>();
    private LinearLayout controlsLayout;

    private ImageLoader imageLoader;
    int currentIndex = 0;

    private LinearLayoutCompat bottomBar;

    private FrameLayout canvasContainer;
    private BackgroundConfig backgroundConfig = new BackgroundConfig();
    private FrameConfig frameConfig = new FrameConfig();


    private boolean isNewDesign = false;
    private boolean isDirty = false;
    private boolean isPanelOpen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddNew:
                try {
                    ArrayList<String> addSticker = new ArrayList<>();
                    addSticker.add("Add Image");
                    addSticker.add("Add Text");

                    ListDialog.OnListDialogResult listDialogResult = new ListDialog.OnListDialogResult() {

                        @Override
                        public void onOkClick(int selectedIndex) {

                            // Index 0 opens the same panel as btnCamera; any other index opens the
                            // text panel, like btnText.
                            if (selectedIndex == 0)
                                openPanel(2, null);
                            else
                                openPanel(3, null);
                        }


                    };

                    ListDialog dialog = ListDialog.newInstance(addSticker, "Select option");
                    dialog.setResultListener(listDialogResult);
                    // The dialog is shown only while the fragment has an activity.
                    if (activity != null)
                        ListDialog.showDialog(dialog, activity);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnCloseLayer:
                // This button only closes the toolbar; btnLayer toggles it either way.
                if (isPanelOpen) {
                    animateToolbar(!isPanelOpen);
                }
                break;
            case R.id.btnLayer:
                animateToolbar(!isPanelOpen);
                break;
            case R.id.btnClose:
                closeEditor();
                break;
            case R.id.btnSave:
                // saveMode is reset to 1 before every save started from this button.
                saveMode = 1;
                saveDesign();
                break;
            case R.id.btnCamera:
                openPanel(2, null);
                break;
            case R.id.btnText:
                openPanel(3, null);
                break;
            case R.id.btnSticker:
                // backgroundMode is set before the panel opens.
                backgroundMode = 2;
                openPanel(4, null);
                break;
            case R.id.btnBackground:
                openPanel(5, null);
                break;
            case R.id.btnUndo:
                try {
                    if (undoHistory != null && undoHistory.size() > 1) {
                        // A new design stays dirty after an undo; an existing design is treated as
                        // unchanged.
                        if (isNewDesign)
                            isDirty = true;
                        else
                            isDirty = false;
                        // Cleared before restoring, so an image load that finishes during the
                        // restore does not record a new change.
                        allowImageApply = false;
                        // Undo acts only when more than one record exists, so at least one record
                        // always stays in the undo history. The newest record is applied and then
                        // moved to the redo history.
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
            case R.id.btnRedo:
                try {
                    if (redoHistory != null && redoHistory.size() > 0) {
                        // Redo always clears the dirty flag and, like undo, blocks image loads
                        // from recording changes.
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
            case R.id.btnLock:
                // One lock flag drives all three sticker views and the button icon, so they always
                // switch together.
                isDragging = !isDragging;
                textStickerView.b(isDragging);
                imageStickerView.b(isDragging);
                stickerView.b(isDragging);
                lockButton.setImageResource(isDragging ? R.drawable.ic_lock : R.drawable.ic_unlock);
                break;
            case R.id.layWaterMark:
                Intent intent = new Intent(activity, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
                startActivity(intent);
                break;
        }
    }


    public final void setBackgroundVisible(boolean visible) {
        backgroundImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadBackgroundImage(String path) {
        // A null or empty path leaves the current background unchanged.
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

    private void loadImageAndApply(final ImageView view, final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageLoader.loadPath(view, path, new ImageLoadListener() {

            @Override
            public boolean onResourceReady(Object resource) {
                // Record the loaded image in the undo history only when applying is allowed
                if (allowImageApply) {
                    // The target view's id decides whether the path goes to the frame or the
                    // background config.
                    if (view.getId() == R.id.frameImageView) {
                        frameConfig.setFrameImage(path);
                        frameConfig.setFrameColor("");
                        recordChange(15, null);
                        rememberImagePath(path);
                    } else {
                        backgroundConfig.setBackgroundImage(path);
                        backgroundConfig.setBackgroundColor("");
                        recordChange(12, null);
                        rememberImagePath(path);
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
     * Saves the edited bitmap to a file in the background.
     */
    final class SaveImageTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // Callers must pass Bitmap arguments, or the cast fails; only the first bitmap is
            // saved.
            Bitmap[] bitmapbt = (Bitmap[]) params;
            // Names have one-second resolution, so two saves in the same second get the same file
            // name.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
            Date now = new Date();
            String fileName = formatter.format(now);
            String filePath = saveBitmapToFile(bitmapbt[0], BusinessCardApplication.imagePrefix + fileName);
            return filePath;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgressMessage(getString(R.string.save_image_msg));
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // The last saved path is stored only after the progress state is finished and the
            // dirty flag is updated.
            finishSave();
            updateDirtyFlag();
            lastSavedPath = (String) result;
            showSavedImage((String) result);
        }

        /**
         * Private, so only EditorFragment creates save tasks.
         */
        private SaveImageTask() {
        }
    }
}
