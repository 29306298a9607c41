package unnamed;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Editor screen with three sticker layers: stickerView, textStickerView and imageStickerView. It
 * routes transform actions to the layer matching the selected sticker, and applies picked,
 * captured, cropped or erased images to stickers or backgrounds.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, StickerMenuFragment.StickerMenuListener, EditorActions {
    int CURRENT_EDIT_MODE = 1;
    private int CURRENT_BG_MODE = 1;
    int DIALOG_TYPE = 1;
    int ACTION_MODE = AdConfig.retryCount;
    private String sample = "";
    private String bgImagePath = "";
    boolean addAllowedImage = false;
    private int TEXT_STICK = 1;
    private int LOGO_STICK = 2;
    /**
     * -1 selects neither text nor logo, so sticker actions go to stickerView.
     */
    private int CURRENT_STICK = -1;
    int currentIndex = 0;
    private ImageView snapshot_redo;
    private ImageView snapshot_undo;
    /**
     * -1 means no menu panel is open. handleBackPress resets it to this value.
     */
    public int CURRENT_MENU_MODE = -1;
    public static float density;
    private LinearLayoutCompat nbt_addnewItem;
    private ImageView nbt_redo;
    private ImageView nbt_undo;
    private LinearLayout layoutMenu;
    private ImageView close;
    String imagePath;
    PickerHelper presenter;
    EditHelper cameraHelper;
    private ProgressDialog progressDialog2;
    TextView infoText;
    private StickerItem sticker = null;
    private ImageView background_main;
    private ImageView sample_bg;
    private boolean isPanelOpen = false;
    private ImageView backgroundView;
    /**
     * Saves the first bitmap off the UI thread under a timestamped name. The progress dialog is
     * shown before the work and hidden after it.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected final String doInBackground(Bitmap... params) {

            Bitmap bmp = params[0];
            // The name has second resolution, day-month-year then hour-minute-second, so two saves
            // within one second produce the same name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = BusinessCardApplication.imagePrefix + timeStamp;
            return saveImage(bmp, imageFileName);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showSaveProgress(getString(R.string.save_image_msg));
        }

        @Override
        protected final void onPostExecute(String path) {
            // This runs on the UI thread, so the dialog and spinner can be touched here. The
            // progress is hidden before the path is stored and reported.
            super.onPostExecute(path);
            //remove progress dialog
            hideSaveProgress();
            resetSpinner();
            lastSavedPath = path;
            onImageSaved(path);
        }
    }
    EditorLayer template;
    StickerView stickerView;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private FrameLayout canvasContainer;
    private ImageLoader imageLoader;
    private boolean isTooltipPending = false;
    @Override
    public final void onRotateLeftClick() {
        // If any of the three sticker views is locked, every transform is refused, not just the
        // one on the selected view. The tooltip shows once and stays quiet until an action gets
        // through and clears isTooltipPending. The same guard opens every handler below.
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
            // CURRENT_STICK agree. Any mismatch, a null sticker, or CURRENT_STICK at -1 sends it
            // to stickerView.
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.rotateLeft();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.rotateLeft();
            else
                stickerView.rotateLeft();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.rotateRight();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.rotateRight();
            else
                stickerView.rotateRight();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.flipHorizontal();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.flipHorizontal();
            else
                stickerView.flipHorizontal();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.flipVertical();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.flipVertical();
            else
                stickerView.flipVertical();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.zoomIn();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.zoomIn();
            else
                stickerView.zoomIn();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.zoomOut();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.zoomOut();
            else
                stickerView.zoomOut();
        }
    }
    @Override
    public final void onLockChanged(boolean checked) {
        // This runs behind the same all-views lock guard as the other actions. While any view is
        // locked, this handler changes nothing.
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.setLocked(checked);
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.setLocked(checked);
            else
                stickerView.setLocked(checked);
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.duplicateCurrentSticker();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.duplicateCurrentSticker();
            else
                stickerView.duplicateCurrentSticker();
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.removeCurrentSticker();
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.removeCurrentSticker();
            else {
                stickerView.removeCurrentSticker();
            }
        }
    }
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
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK)
                textStickerView.applySeekValue(value);
            else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK)
                imageStickerView.applySeekValue(value);
            else
                stickerView.applySeekValue(value);
        }
    }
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
            // Each branch records the sticker that is current in the view it just snapshotted. The
            // snapshot is taken before the change is recorded.
            if (sticker != null && sticker instanceof TextSticker && CURRENT_STICK == TEXT_STICK) {
                textStickerView.takeSnapshot();
                recordChange(11, textStickerView.getCurrentSticker());
            } else if (sticker != null && sticker instanceof ImageSticker && CURRENT_STICK == LOGO_STICK) {
                imageStickerView.takeSnapshot();
                recordChange(3, imageStickerView.getCurrentSticker());
            } else {
                stickerView.takeSnapshot();
                recordChange(7, stickerView.getCurrentSticker());
            }
        }
    }
    private void showTouchMenu(final int menuMode) {
        try {
            // The dialog is not built while the activity is finishing. Any failure inside is only
            // logged.
            if (activity != null && !activity.isFinishing()) {
                TouchMenuDialog touchMenuDialog = TouchMenuDialog.newInstance(activity, TouchMenuDialog.DEFAULT_MODE);
                touchMenuDialog.callback = new TouchMenuDialog.Callback() {
                    @Override
                    public final void onSelected(int color) {
                        // 0 changes the background color, 1 changes the text color, and 2 passes
                        // the picked value to onOpacityChanged. Other modes ignore the pick.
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
                // The options row is hidden before initViews runs, and show comes last.
                touchMenuDialog.optionsLayout.setVisibility(View.GONE);
                touchMenuDialog.initViews();
                touchMenuDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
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
                    // The back-stack name and tag are the class name, so opening the same panel
                    // class twice gives two entries with the same name.
                    transaction.addToBackStack(fragment.getClass().getName());
                    transaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                    // commitAllowingStateLoss does not throw if this runs after the activity's
                    // state was saved. The catch is that the transaction can be lost on restore.
                    transaction.commitAllowingStateLoss();

                    //check layer visibility
                    try {
                        // The canvas container is animated in only on its first show. Later calls
                        // leave it as it is.
                        if(canvasContainer.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        Animation animation = null;
                        // Portrait slides the container in from the bottom, and landscape slides
                        // it in from the right.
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
     * Asks for camera and storage access before showing the mode dialog. The dialog opens from
     * here or from the permission result.
     */
    final void checkPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        addMissingPermission(missingPermissions, Manifest.permission.CAMERA);
        addMissingPermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addMissingPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With everything already granted, the dialog opens right away and no prompt is shown.
        if (missingPermissions.size() > 0) {
            String[] permissions = new String[missingPermissions.size()];
            permissions = missingPermissions.toArray(permissions);
            // 123 must match the case in onRequestPermissionsResult, or the dialog never opens
            // after the user grants.
            requestPermissions(permissions, 123);
        } else {
            showModeDialog();
        }
    }
    /**
     * DIALOG_TYPE 1 confirms saving, 2 offers capture or gallery, and any other value shows
     * nothing.
     */
    private void showModeDialog() {
        switch (DIALOG_TYPE) {
            case 1:
            {
                ConfirmDialog dialog = ConfirmDialog.newInstance("Are You Sure?", "Editing made by you can not be undone once you save the image", "Save", "Cancel");
                dialog.setResultListener(new Closure<Void, Boolean>() {
                    @Override  //status of user choice
                    public Void execute(Boolean result) {
                        if (result) {
                            saveImage();
                        }
                        return null;
                    }
                });
                ConfirmDialog.showDialog(dialog, activity);
                break;
            }
            case 2:
            {
                ArrayList<String> cameraOptions = new ArrayList<>();
                cameraOptions.add("Capture Image");
                cameraOptions.add("Choose Image");
                ListDialog dialog1 = ListDialog.newInstance(cameraOptions, "Camera Options:");
                dialog1.setResultListener(new Closure<Void, String>() {
                    @Override
                    public Void execute(String msgStr) {
                        try {
                            if (!msgStr.isEmpty()) {
                                // The choice is matched by its label text, so renaming either
                                // option changes which branch runs. Any label other than "Capture
                                // Image" opens the picker, and an empty string does nothing.
                                if(msgStr.equalsIgnoreCase("Capture Image")) {
                                    cameraHelper = new EditHelper(activity);
                                    cameraHelper.openCamera();
                                    // The capture path is cached here so the camera result can
                                    // still be used if cameraHelper is gone when the result
                                    // arrives.
                                    imagePath = cameraHelper.imagePath;
                                    cameraHelper.setResultListener(imagePickListener);
                                } else
                                {
                                    presenter = new PickerHelper(activity);
                                    presenter.setResultListener(imagePickListener);
                                    presenter.launchImagePicker("Select Image Source");
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
                ListDialog.showDialog(dialog1, activity);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Returns false only when the permission is missing and no rationale should be shown. A
     * missing permission is added to the list either way.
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
    @Override   //status of required permissions
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Every permission starts as granted, so one that was already granted and left out
                // of the request still passes. The request's own results then overwrite these
                // defaults.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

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
     * Only lowercase "jpg", "png" and "jpeg" pass, so a file ending in "JPG" gets the invalid-file
     * message.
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
                    AudioUtils.deleteFile(imagePath);
                    return;
                }
                //apply image
                imagePath = path;
                addAllowedImage = true;

                // Mode 1 always adds a new logo sticker to stickerView. Mode 2 defers to the menu
                // and background modes. Any other mode stores the path and sets the flag but
                // applies nothing.
                switch (CURRENT_EDIT_MODE){
                    case 1:
                    {
                        new StringBuilder("Add New Sticker to logoContainer").append(UriUtils.toFileUri(path));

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
    private void replaceStickerOrBgImage(String sticker_path, boolean isModal) {
        new StringBuilder("replaceStickerOrBgImage() -> CURRENT_MENU_MODE: ").append(CURRENT_MENU_MODE).append("\taddStickerTo: ").append(CURRENT_BG_MODE);
        // Menu modes 2 and 4 choose a target by CURRENT_BG_MODE. 0 swaps the current sticker in
        // imageStickerView, 1 re-skins the current sticker in stickerView, and 2 adds a new one.
        // Mode 5 sets the background, and other modes drop the image.
        switch (CURRENT_MENU_MODE) {
            case 2:
            case 4:
                switch (CURRENT_BG_MODE) {
                    case 0:
                        applyImageSticker(sticker_path, imageStickerView, isModal);
                        break;
                    case 1:
                        applyImageStickerColored(sticker_path, stickerView, isModal);
                        break;
                    case 2:
                        addAllowedImage = true;
                        addLogoSticker(sticker_path, stickerView, isModal);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            {
                addAllowedImage = true;
                bgImagePath = sticker_path;
                loadImageAndApply(backgroundView, sticker_path);
                break;
            }
            default:
                break;
        }
    }
    /**
     * The new image lands in the view's current sticker. With no current sticker a new layer is
     * added instead. If the current sticker is not an ImageSticker, nothing is applied.
     */
    private void applyImageSticker(final String sticker_path, StickerView view, final boolean showColorList) {
        //add sticker
        final StickerView vw = view;
        final StickerItem sticker = vw.getCurrentSticker();
        if (sticker == null) {  //if selected sticker layer is null then add new layer
            addLogoSticker(sticker_path,vw,showColorList);
            return;
        }

        //if drawable is ImageSticker replace the current sticker with a new one.
        if (sticker instanceof ImageSticker) {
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
                        // A fresh ImageSticker replaces the selected one, so the old sticker's
                        // drawable does not carry over.
                        StickerItem imageSticker = new ImageSticker(drawable);
                        imageSticker.path = sticker_path;
                        imageSticker.setAlpha(100);
                        imageSticker.showColorList = showColorList;
                        vw.replaceCurrentSticker(imageSticker);
                        onStickerApplied(sticker_path);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                @Override
                public final boolean onLoadFailed(@Nullable LoadException error) {
                    return false;
                }
            }, new BitmapLoadCallback() {
                @Override
                public final void onResourceReady(Object bitmap, Target target) {}
            }, LoadPriority.IMMEDIATE);
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(vw.getChildCount());
        }
    }
    /**
     * The selected sticker object is kept and only its drawable changes. The new image is fitted
     * to the sticker's existing width and height, so its size on the canvas stays the same.
     */
    private void  applyImageStickerColored(final String sticker_path, StickerView view, final boolean showColorList) {
        //add sticker
        final StickerView vw = view;
        final StickerItem sticker = vw.getCurrentSticker();
        if (sticker == null) {  //if selected sticker layer is null then add new layer
            addLogoSticker(sticker_path,vw,showColorList);
            return;
        }

        //if drawable is ImageSticker update drawable in currentSticker.
        if (sticker instanceof ImageSticker) {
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
                        sticker.path = sticker_path;
                        sticker.setAlpha(100);
                        sticker.showColorList = showColorList;
                        // The color is reset to this fixed value every time, which discards any
                        // color the user set before.
                        sticker.color = -9714276;
                        vw.replaceCurrentSticker(sticker);
                        onStickerApplied(sticker_path);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                @Override
                public final boolean onLoadFailed(@Nullable LoadException error) {
                    return false;
                }
            }, new BitmapLoadCallback() {
                @Override
                public final void onResourceReady(Object bitmap, Target target) {}
            }, LoadPriority.IMMEDIATE);
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(vw.getChildCount());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //pick image from gallery
                    Activity activity = this.activity;
                    // The helper can be null when the result arrives, for example after the
                    // fragment is recreated. It is rebuilt here so the result still reaches
                    // imagePickListener.
                    if (presenter == null && activity != null) {
                        presenter = new PickerHelper(activity);
                        presenter.setResultListener(imagePickListener);
                    }
                    presenter.handleResult(data);
                }
                break;
            case 4222:
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        //capture image by camera
                        Activity activity = this.activity;
                        // The rebuilt camera helper gets the cached imagePath, because the capture
                        // result alone may not carry the file location.
                        if (cameraHelper == null && activity != null) {
                            cameraHelper = new EditHelper(activity);
                            cameraHelper.setResultListener(imagePickListener);
                            cameraHelper.imagePath = imagePath;
                        }
                        cameraHelper.handleResult(data);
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
                        addAllowedImage = true;
                        bgImagePath = path;
                        // This result sets backgroundView and remembers the path in bgImagePath.
                        // Request 1522 below sets background_main and sample instead.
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
                        addAllowedImage = true;
                        sample = path;
                        loadImageAndApply(background_main, path);

                    }
                }
                break;
            }
            case 1712:
            {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    if (path != null && !path.isEmpty()) {
                        addAllowedImage = true;
                        // This repeats the check just above it. A non-empty path goes to the
                        // menu-driven replace with isModal set to true.
                        if (path != null && path.length() > 0) {
                            replaceStickerOrBgImage(path, true);
                        }
                    }
                }
                break;
            }
            case UCrop.REQUEST_CROP:
                {
                    if(resultCode == Activity.RESULT_OK){
                    final Uri resultUri = UCrop.getOutput(data);

                    new StringBuilder("Cropped image: ").append(resultUri);
                    if(resultUri != null) {
                        try {
                            // The cropped output replaces the current sticker in stickerView, or
                            // is added as a new one when nothing is selected.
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
                        // The eraser result keeps the selected sticker's size and gets the fixed
                        // color from applyImageStickerColored.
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
     * Loading is asynchronous, so the sticker appears only after the drawable is ready. If the
     * load fails, nothing is added and no message is shown.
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
                    StickerItem imageSticker = new ImageSticker(drawable);
                    // The index goes up before the add, so the first logo gets index 1. The shown
                    // code never decreases it.
                    currentIndex++;
                    imageSticker.path = sticker_path;
                    imageSticker.setAlpha(100);
                    imageSticker.showColorList = isModal;
                    vw.addSticker(imageSticker, currentIndex);
                    onStickerApplied(sticker_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            @Override
            public final boolean onLoadFailed(@Nullable LoadException error) {
                return false;
            }
        }, new BitmapLoadCallback() {
            @Override
            public final void onResourceReady(Object bitmap, Target target) {}
        }, LoadPriority.IMMEDIATE);
    }
    private String saveDrawableToFile(Drawable drawable) {
        String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
        // The drawable must be a BitmapDrawable, or the cast throws. The millisecond timestamp is
        // the file name, so two saves in the same millisecond share a name.
        String path = FileUtils.saveBitmapToInternal(activity, ((BitmapDrawable) drawable).getBitmap(), BusinessCardApplication.appName, timeStamp, Bitmap.CompressFormat.PNG);
        String uri = UriUtils.toFileUri(path);
        return uri;
    }
    ////////////////////////METHODS FOR SAVING THE IMAGE////////////////////////////
    public final void showSaveProgress(String messageTxt) {
        Activity activity = this.activity;
        if (AudioUtils.isActivityAlive(activity)) {
            // One dialog is reused for the fragment's lifetime. The message is set only when it is
            // created, so a different message passed later is not shown.
            if (progressDialog2 == null) {
                progressDialog2 = new ProgressDialog(activity);
                progressDialog2.setMessage(messageTxt);
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setIndeterminate(true);
                // The dialog cannot be cancelled, so it stays up until hideSaveProgress runs.
                progressDialog2.setCancelable(false);
                progressDialog2.show();
            } else if (!progressDialog2.isShowing()) {
                progressDialog2.show();
            }
        }
    }
    /**
     * Safe to call before any dialog was created, since a null dialog is skipped.
     */
    public final void hideSaveProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }
    public final void handleBackPress() {
        // The back press is handled in order. An open panel closes first. Otherwise a back-stack
        // entry is popped and the menu mode is reset. The exit confirmation comes only when
        // neither applies.
        if (isPanelOpen) {
            animateToolbar(!isPanelOpen);
            return;
        }
        try {
            FragmentManager fm = getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                // -1 means no menu panel, so later image results are not routed to a closed panel.
                CURRENT_MENU_MODE = -1;
                return;
            } else {
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        //Stop Editing Confirmation
        try {
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm), getString(R.string.stop_editing_dialog), getString(R.string.yes), getString(R.string.no));
            dialog.setResultListener(new Closure<Void, Boolean>() {
                @Override
                public Void execute(Boolean isConfirmed) {
                    try {
                        if (isConfirmed) {
                            activity.finish();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            Activity activity = this.activity;
            if (activity != null) {
                ConfirmDialog.showDialog(dialog, activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is torn down, so its window does not outlive
        // the activity.
        hideSaveProgress();
        super.onDestroy();
    }
}
