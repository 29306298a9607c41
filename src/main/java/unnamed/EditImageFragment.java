/*
 * Lets the user choose images from a gallery picker and shows them in a two-column grid where
 * items can be dragged and removed. A tapped image can be sent to the image editor, and the edited
 * file then replaces it in the list. The final list is handed to the video editor. editedImageList
 * is the state shared by every step. onCreate may fill it from the arguments, a picker result
 * replaces it whole and rebuilds the adapter, and an editor result swaps the entry at selectedPos.
 * updateVisibility switches between the grid and the select button and sets static menu flags on
 * BaseFragmentActivity, which the host reads when it rebuilds its options menu.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.obgallarylib.activity.PhotoPickerActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditImageFragment extends BaseFragment implements View.OnClickListener, ItemClickListener2 {

    private boolean isCameraOpenAction=false;

    private Button btnSelectPhoto;
    /**
     * Built in onViewCreated; pickImage hands it to ImagePicker, so pickImage only gets results
     * after onViewCreated has run.
     */
    private ImagePickCallback pickerCallback;
    private ImagePicker imagePicker;

    /**
     * getStringArrayList returns null when the arguments lack the key, so this can be null;
     * updateVisibility and onActivityResult check for that.
     */
    ArrayList<String> editedImageList=new ArrayList<>();
    private RecyclerView listAllImage;

    private ItemTouchHelper mItemTouchHelper;
    EditImageAdapter editImageAdapter;

    /**
     * The two request codes tell picker results apart from editor results in onActivityResult.
     */
    public static final int RQ_CODE_GALLERY_LIB_IMAGE=223;
    public static final int RQ_CODE_EDITED_IMAGE=323;
    /**
     * Set in onItemClick and read in onActivityResult to pick the slot that the edited image
     * replaces; -1 until an item is first tapped.
     */
    private int selectedPos=-1;
    /**
     * When true, getFinalImageList returns the list to the calling activity instead of starting
     * the video editor.
     */
    private boolean isEdit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.action_edit_image));
        Bundle bundle=getArguments();
        if (bundle != null) {
            // The same key is used when getFinalImageList passes the list on to
            // VideoEditorActivity.
            editedImageList=bundle.getStringArrayList("selected_img_list");
            isEdit = bundle.getBoolean("is_edit", false);
        }
        new StringBuilder().append("onCreate: editedImageList size: ")
                .append(editedImageList != null ? editedImageList.size() : "0")
                .append("\tisEdit: ").append(isEdit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_edit_image, container, false);
        btnSelectPhoto=view.findViewById(R.id.btnSelectPhoto);
        listAllImage= view.findViewById(R.id.listAllImage);
        // Two columns, so the images appear two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2);
        listAllImage.setLayoutManager(gridLayoutManager);
        listAllImage.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picker opens as soon as the view exists; without storage permission it asks for it
        // instead and returns.
        initObGalleryLib();
        // Must run after onCreateView, because it sets the adapter on listAllImage, which is only
        // assigned there.
        feedEditedImages();


        pickerCallback=new ImagePickCallback() {
            @Override
            public void onImagesChosen(List<PickedImage> images) {
                new StringBuilder().append("onImagesChosen() ").append(images.size());
                // An empty result is shown as a failure; otherwise only the first picked image is
                // used.
                if(images.size()==0){
                    Snackbar.make(btnSelectPhoto, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                }else {
                    final PickedImage image = images.get(0);
                    // The callback may arrive after the fragment has left its host, so it bails
                    // out then, and it posts the UI work to the main thread.
                    if (baseActivity != null && isAdded()) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (image != null) {
                                    new StringBuilder().append("getOriginalPath Path:").append(image.path);
                                    String extn = AudioUtils.getExtension(image.path);
                                    // Only these three extension values returned by
                                    // AudioUtils.getExtension are accepted; anything else gets the
                                    // "select valid file" message.
                                    if (extn.equals("jpg") || extn.equals("png")|| extn.equals("jpeg")) {

                                        if(image.path!=null && image.path.length()>0){
                                            // 20 × 1024 × 1024 = 20971520 bytes. An oversized copy
                                            // in the cache folder is also deleted from disk.
                                            File fileImage=new File(image.path);
                                            // images above 20 MB are rejected
                                            if(fileImage.length()>20971520L){
                                                Snackbar.make(btnSelectPhoto, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                                                PickerHelper.deleteCopy(baseActivity, image.path);
                                            }else {
                                                editedImageList.add(image.path);
                                            }

                                        }else{
                                            Toast.makeText(baseActivity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Snackbar.make(btnSelectPhoto, "Please select valid file", Snackbar.LENGTH_LONG).show();
                                    }
                                }else{
                                    Snackbar.make(btnSelectPhoto, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
                Snackbar.make(btnSelectPhoto, error, Snackbar.LENGTH_LONG).show();
            }
        };

        btnSelectPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectPhoto:
                // Reopens the gallery picker with the current list preselected.
                initObGalleryLib();
                break;
        }
    }


    /**
     * Builds a new adapter over the current editedImageList reference, so after onActivityResult
     * replaces the list the grid shows the new one. A drag started by the adapter is passed to
     * mItemTouchHelper.
     */
    private void feedEditedImages(){
        new StringBuilder().append("feedEditedImages() ").append(editedImageList);
        editImageAdapter=new EditImageAdapter(baseActivity,editedImageList);
        editImageAdapter.dragStartListener = new EditImageAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // mItemTouchHelper is assigned further down in this method, before the list can
                // show any item a drag could start on.
                mItemTouchHelper.startDrag(viewHolder);
            }
        };
        editImageAdapter.itemClickListener=this;
        listAllImage.setAdapter(editImageAdapter);

        if (mItemTouchHelper != null) {
            // Detaches the helper from an earlier call, so two helpers do not both handle gestures
            // on the same RecyclerView.
            mItemTouchHelper.attachToRecyclerView(null);
        }
        // SwipeDragCallback works on the new adapter, so drags reorder the list it wraps.
        ItemTouchHelper.Callback callback = new SwipeDragCallback(editImageAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listAllImage);
        updateVisibility();
    }

    /**
     * Shows the grid when the list has items and the select button otherwise. It sets the static
     * menu flags and calls invalidateOptionsMenu, so the host rebuilds its menu from them. After
     * the last image is removed, for example, save is hidden and add stays visible.
     */
    final void updateVisibility(){
        try {
            if (editedImageList != null && editedImageList.size() > 0) {
                listAllImage.setVisibility(View.VISIBLE);
                btnSelectPhoto.setVisibility(View.GONE);
                BaseFragmentActivity.addNewVisible = true;
                BaseFragmentActivity.saveVisible=true;
                baseActivity.invalidateOptionsMenu();
            } else {
                btnSelectPhoto.setVisibility(View.VISIBLE);
                listAllImage.setVisibility(View.GONE);
                BaseFragmentActivity.addNewVisible = true;
                BaseFragmentActivity.saveVisible=false;
                baseActivity.invalidateOptionsMenu();
            }
        }catch (Throwable th){
            // Any failure, such as baseActivity being null, is printed and the visibility is left
            // as it was.
            th.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int pos, String item) {
        // Stored so that the editor result in onActivityResult replaces this slot.
        selectedPos=pos;
        EditImageFragment.ProjectBuilderTask task = new EditImageFragment.ProjectBuilderTask();
        // The path becomes paths[0] in buildProject.
        task.execute(new String[]{item});
    }


    @PermissionRequest(requestCode = 123)
    private void initObGalleryLib() {
        try {
            Activity act = baseActivity;
            // Does nothing while the fragment is detached, because the picker needs a live host.
            if(act==null ||!isAdded()){
                return;
            }
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionHelper.hasPermissions(act, perms)) {

                PickerConfig.Builder build = new PickerConfig.Builder();
                build.context = act;
                build.imageLoader = new GlideImageLoader(act.getApplicationContext());
                build.toolbarColor = ContextCompat.getColor(act, R.color.white);
                build.backIconRes = R.drawable.ic_back;
                build.titleColor = ContextCompat.getColor(act, R.color.black);

                PickerConfig config = new PickerConfig(build);
                // GalleryOptions.config is static, so this configuration is shared by every later
                // picker launch; the launch below is skipped while it is null.
                GalleryOptions.config = config;
                ImageLoaderHolder.init(config.imageLoader);
                GalleryOptions gal = new GalleryOptions(this);
                // minCount also sets the minimum that getFinalImageList enforces before moving on.
                gal.minCount = AdConfig.maxRetries;
                gal.maxCount = AdConfig.maxItems;
                gal.rowCount = AdConfig.threadCount;
                gal.mode = 1;
                // The same list reference is passed, so the picker opens with the current images
                // preselected.
                gal.selected = editedImageList;//passing list of selected items
                try {
                    if (GalleryOptions.config == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("PARAM_MIN_COUNT", gal.minCount);
                    intent.putExtra("PARAM_MAX_COUNT", gal.maxCount);
                    intent.putExtra("PARAM_MODE", gal.mode);
                    intent.putExtra("PARAM_SELECTED", gal.selected);
                    intent.putExtra("PARAM_ROW_COUNT", gal.rowCount);
                    intent.putExtra("PARAM_SHOW_CAMERA", gal.showCamera);
                    intent.putExtra("PARAM_CUSTOM_PICK_TEXT_RES", gal.customPickTextRes);
                    intent.putExtra("PARAM_FILE_CHOOSE_INTERCEPTOR", gal.fileChooseInterceptor);
                    intent.putExtra("selected_json_obj", gal.selectedJsonObj);
                    intent.putExtra("re_edit_id", gal.reEditId);
                    // When a static host activity is set, it starts the picker, and the result
                    // then goes to that activity's onActivityResult rather than this fragment's.
                    if (GalleryOptions.hostActivity != null) {
                        intent.setClass(GalleryOptions.hostActivity, PhotoPickerActivity.class);
                        GalleryOptions.hostActivity.startActivityForResult(intent, RQ_CODE_GALLERY_LIB_IMAGE);
                        return;
                    }
                    if (gal.fragment != null) {
                        intent.setClass(gal.fragment.getActivity(), PhotoPickerActivity.class);
                        // Started from the fragment, so the result comes back to onActivityResult
                        // here with RQ_CODE_GALLERY_LIB_IMAGE.
                        gal.fragment.startActivityForResult(intent, RQ_CODE_GALLERY_LIB_IMAGE);
                    }
                }catch (Throwable th){
                    th.printStackTrace();
                }
            } else {
                // Shows the rationale string and asks for the permission with code 123.
                PermissionHelper.requestPermissions(this, getString(R.string.pick_img_rationale),
                        123, perms);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }


    @PermissionRequest(requestCode = 571)
    private void pickImage(){
        try {
            Activity act = baseActivity;
            if(act==null ||!isAdded()){
                return;
            }
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionHelper.hasPermissions(act, perms)) {
                isCameraOpenAction=true;
                imagePicker = new ImagePicker(this);
                imagePicker.setCallback(pickerCallback);
                imagePicker.cameraEnabled=false;
                imagePicker.galleryEnabled=false;
                imagePicker.pick();

            } else {
                PermissionHelper.requestPermissions(this, getString(R.string.pick_img_rationale),
                        571, perms);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder().append("onActivityResult() requestCode: ").append(requestCode).append("\tresultCode: ").append(resultCode);
        switch (requestCode){
            case RQ_CODE_EDITED_IMAGE:{

                // Takes the editor's result only when it returns OK with data holding a non-empty
                // img_path.
                if(resultCode==Activity.RESULT_OK && data!=null) {
                    if (data.hasExtra("img_path")) {
                        String imgPath = data.getStringExtra("img_path");
                        if(imgPath!=null && imgPath.length()>0){

                            try {
                                // Removing and then inserting at the same index keeps the order:
                                // with selectedPos 2 and list [a, b, c], the list becomes [a, b,
                                // edited]. An out-of-range index throws, and the catch below
                                // absorbs it.
                                editedImageList.remove(selectedPos);
                                editedImageList.add(selectedPos, imgPath);
                                // Redraws only the changed cell.
                                editImageAdapter.notifyItemChanged(selectedPos);
                            }catch (Throwable th){
                                th.printStackTrace();
                            }
                        }
                    }

                }
                break;
            }
            case RQ_CODE_GALLERY_LIB_IMAGE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra("EXTRA_RESULT_SELECTION")) {
                            ArrayList<String> result = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                            if(result != null && result.size() > 0) {
                                ToastHelper.showToast(baseActivity, "No of image selected are "+ result.size());
                                // A non-empty selection replaces the whole list and rebuilds the
                                // adapter, so images left out in the picker drop out of the grid.
                                editedImageList=result;
                                feedEditedImages();
                            } else {
                                if(baseActivity!=null){
                                    // An OK result with an empty selection closes the host
                                    // activity.
                                    baseActivity.finish();
                                }

                            }
                        } else {
                            // OK without the selection extra closes the host only if no images
                            // were chosen earlier, so an existing selection survives.
                            if(baseActivity!=null && (editedImageList==null || editedImageList.size()==0)){
                                baseActivity.finish();
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // Cancelling behaves the same way: the host closes only when there is
                        // nothing to edit.
                        if(baseActivity!=null && (editedImageList==null || editedImageList.size()==0)){
                            baseActivity.finish();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for both request codes, 123 and 571, go to PermissionHelper, with this fragment
        // passed as the target.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    public void getFinalImageList(){
        new StringBuilder().append("getFinalImageList() ").append(editedImageList);

        // At least AdConfig.maxRetries images are needed: with a minimum of 2 and one image, the
        // snackbar shows the formatted minimum instead of going on.
        if(editedImageList!=null && editedImageList.size()>=AdConfig.maxRetries) {
            Intent videoAct = new Intent(baseActivity, VideoEditorActivity.class);
            videoAct.putExtra("selected_img_list", editedImageList);
            if (isEdit) {
                // In edit mode the list goes back to the activity that started this host for a
                // result, and the host closes.
                baseActivity.setResult(Activity.RESULT_OK, videoAct);
                baseActivity.finish();
            } else {
                // Otherwise the video editor starts, and this host stays in the back stack.
                startActivity(videoAct);
            }

        }else{
            Snackbar.make(btnSelectPhoto, String.format(getString(R.string.obgallerylib_min_selection), AdConfig.maxRetries), Snackbar.LENGTH_LONG).show();
        }
    }

    public void addNewImage(){
        initObGalleryLib();
    }


    /**
     * Asks the user to confirm before removing the tapped image from the grid.
     */
    @Override
    public void onItemClick(View view, int position) {
        final ConfirmDialog2 dialog = ConfirmDialog2.newInstance("Remove image",
                "Are You Sure?", "Yes", "No");
        dialog.setResultListener(new DialogResultListener() {

            @Override
            public void onResult(int btnType, Object content) {
                // Only btnType -1 removes the image; any other button leaves the list unchanged.
                if (btnType == -1) {
                    // The size check guards against a position that is out of date after earlier
                    // removals.
                    if (editedImageList.size() > position) {
                        editedImageList.remove(position);
                        if(editImageAdapter!=null) {
                            editImageAdapter.notifyItemRemoved(position);
                        }
                    }
                    // Runs even when nothing was removed, so the button and menu flags always
                    // match the list.
                    updateVisibility();
                }
            }
        });
        ConfirmDialog2.showDialog(dialog, baseActivity);
    }

    @Override
    public void onItemChecked(int pos, Boolean isLongClick) {

    }

    public void onItemClick(int pos, Bundle bundle) {
    }

    @Override
    public void onItemClick(int pos, Object item) {
    }


    /**
     * Builds the project record for one image off the main thread. The progress dialog shows
     * during the build and is hidden afterwards, and then EditorActivity opens with the record for
     * an RQ_CODE_EDITED_IMAGE result.
     */
    final class ProjectBuilderTask extends AsyncTask<String, Void, ChangeRecord > {

        @Override
        protected ChangeRecord doInBackground(String... paths) {
            return buildProject(paths);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarWithoutHide();
        }

        @Override
        protected void onPostExecute(ChangeRecord result) {
            super.onPostExecute(result);
            hideProgressBar();
            // buildProject always returns a record, so in practice the fragment still being
            // attached is what decides whether the editor opens.
            if(result != null && isAdded()) {
                Intent intent = new Intent(baseActivity, EditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orientation", AdConfig.retryCount);
                bundle.putInt("re_edit_id", -1);
                bundle.putSerializable("json_obj", result);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RQ_CODE_EDITED_IMAGE);
            }
        }
        /**
         * Uses the image's file URI as the background. It sets the record's size to the upright
         * image scaled to fit within 1000 by 1000 without changing its shape, and leaves frame,
         * text and sticker data empty.
         */
        private ChangeRecord buildProject(String... paths) {
            ChangeRecord projectJson = new ChangeRecord();

            BackgroundConfig backgroundJson = new BackgroundConfig();
            String img = paths[0];
            backgroundJson.setBackgroundImage(UriUtils.toFileUri(img));
            projectJson.setBackgroundJson(backgroundJson);

            try {
                Bitmap shot;
                String pic = paths[0];
                // The EXIF rotation is applied first, so that width and height describe the
                // upright image: a 4000 by 3000 photo tagged 90 degrees becomes 3000 by 4000.
                float degree = BitmapUtils.getExifRotation(pic);
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                shot = BitmapFactory.decodeFile(pic, opt);
                // The bitmap is only rebuilt when a rotation is needed.
                if (degree != 0) {
                    shot = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
                }
                // scale to fit within 1000x1000
                float actualWidth = shot.getWidth();
                float actualHeight = shot.getHeight();
                float height = 1000;
                float width = 1000;
                float webHeightRatio = height / actualHeight;
                float webWidthRatio = width / actualWidth;
                // The smaller ratio makes both sides fit: for 3000 by 4000 the ratios are 0.333
                // and 0.25, so 0.25 gives 750 by 1000; smaller images are scaled up in the same
                // way.
                float fixedRatio = Math.min(webWidthRatio, webHeightRatio);
                int newWidth = Math.round(fixedRatio * actualWidth);
                int newHeight = Math.round(fixedRatio * actualHeight);
                // The scaled bitmap is only read for its size, which becomes the record's width
                // and height.
                Bitmap finalBitmap = Bitmap.createScaledBitmap(shot, newWidth, newHeight, true);
                if (finalBitmap != null) {
                    int w = finalBitmap.getWidth();
                    int h = finalBitmap.getHeight();
                    new StringBuilder().append("onItemClick: width*height: ").append(w)
                            .append("*").append(h);
                    projectJson.setWidth(w);
                    projectJson.setHeight(h);
                }
            }catch (Throwable th){
                th.printStackTrace();
                // If the decode fails (decodeFile returns null and getWidth then throws) or
                // scaling fails, the size falls back to the VideoConfig dimensions.
                projectJson.setWidth(VideoConfig.videoWidth);
                projectJson.setHeight(VideoConfig.videoHeight);
            }

            // These defaults, together with the empty lists below, make the editor start with no
            // overlays.
            projectJson.setIsOffline(1);
            projectJson.setIsFree(1);
            projectJson.setFrameJson(new FrameConfig());

            projectJson.setTextJson(new ArrayList<>());

            projectJson.setImageStickerJson(new ArrayList<>());

            projectJson.setStickerJson(new ArrayList<>());
            return projectJson;
        }
    }

}
