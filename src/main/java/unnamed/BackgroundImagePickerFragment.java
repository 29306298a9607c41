/*
 * Lets the user capture or choose one image, checks it, crops it with UCrop and returns the
 * cropped file to the hosting activity. A tap on the add button first requests any missing camera
 * and storage permissions. Once all three are held, resetSpinner offers capture or choose, and
 * both CameraCapture and PickerHelper report to the shared imageChooseCallback. That callback
 * accepts only jpg, png or jpeg files up to 20 MB, stores the path in imagePath and calls
 * startCrop. onActivityResult routes picker (3111), camera (4222) and crop results, and a finished
 * crop sets the activity's result and closes it.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackgroundImagePickerFragment extends ProgressFragment implements View.OnClickListener {
    private PickerHelper imagePicker;
    private CameraCapture cameraCapture;
    /**
     * Defaults to 1 when no arguments are given and is replaced by the "orientation" argument in
     * onCreate. A value of 1 targets BackgroundActivityPortrait in the result intent, and any
     * other value targets BackgroundActivityLandscape.
     */
    int orientation = 1;
    /**
     * The camera and gallery helpers share this instance, including helpers rebuilt in
     * onActivityResult, so the validation and crop steps below are written only once.
     */
    ImagePickCallback imageChooseCallback = new ImagePickCallback() {

        @Override public void onError(String msg) {
        }

        @Override public void onImagesChosen(final List<PickedImage> list) {
            try {
                new StringBuilder("onImagesChosen() ").append(list.size());
                // An empty list means nothing usable came back. Otherwise only the first entry is
                // used, since both helpers are set to single selection.
                if (list.size() == 0) {
                    Snackbar.make(addToGalleryLayout, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                final PickedImage picked = list.get(0);
                // UI work is skipped if the fragment has no activity or is no longer added. It is
                // posted with runOnUiThread so the Snackbar and crop start run on the UI thread,
                // whichever thread delivers the callback.
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (picked != null) {
                                new StringBuilder("getOriginalPath Path:").append(picked.originalPath);
                                String path = picked.originalPath;
                                String ext = AudioUtils.getExtension(path);
                                // The extension must equal exactly "jpg", "png" or "jpeg". Any
                                // other value, including a differently cased one, shows the
                                // invalid-file message and does not crop.
                                if(ext.equals("jpg")||ext.equals("png")||ext.equals("jpeg")) {
                                    if (path != null) {
                                        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A
                                        // larger file is rejected, and its path is passed to
                                        // PickerHelper.deleteCopy before returning.
                                        if (new File(path).length() > 20 * 1024 * 1024) {
                                            Snackbar.make(addToGalleryLayout, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                                            PickerHelper.deleteCopy(activity, path);
                                            return;
                                        }
                                        // startCrop reads imagePath as its crop source, so the
                                        // path must be stored before the call.
                                        imagePath = path;
                                        startCrop();
                                    } else {
                                        Toast.makeText(activity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Snackbar.make(addToGalleryLayout, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(addToGalleryLayout, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    private String imagePath;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orientation = bundle.getInt("orientation");
            new StringBuilder(" Orientation : ").append(orientation);
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment_pick_image, container, false);
        addToGalleryLayout = (LinearLayout) view.findViewById(R.id.btnAddToGallery);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addToGalleryLayout.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddToGallery) {
            // Only permissions that are not yet granted are collected. Request code 123 links this
            // request to onRequestPermissionsResult. When nothing is missing, the capture or
            // choose dialog opens at once.
            List<String> permissions = new ArrayList<String>();
            addIfPermissionMissing(permissions, Manifest.permission.CAMERA);
            addIfPermissionMissing(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            addIfPermissionMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
            }
            else {
                resetSpinner();
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it was
     * missing and no rationale should be shown, and true otherwise.
     */
    private boolean addIfPermissionMissing(List<String> permissions, String permission) {
        if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if(!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        if (requestCode == 123) {
            // Each entry starts at the current permission state, so a permission that was not
            // re-requested because it was already granted still counts as granted, and empty
            // result arrays (a dismissed request) leave an unheld one denied.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA));
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            new StringBuilder("total permission: ").append(permissions.length);
            // grantResults is index-aligned with permissions. Each answer overwrites the starting
            // state put in the map above.
            for(int i = 0; i < permissions.length; ++i) {
                perms.put(permissions[i], grantResults[i]);
            }
            // All three permissions must be granted before the dialog opens. Any denial shows a
            // toast, and the user has to tap again to retry.
            if(perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                resetSpinner();
            }
            else {
                Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
            }
            // Returning here keeps request 123 away from the superclass handler.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Shows the dialog to choose between capturing and picking an image
    private void resetSpinner() {
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add("Capture Image");
        nameList.add("Choose Image");

        ListDialog dialogSheet = ListDialog.newInstance(nameList, "Camera Options:");
        dialogSheet.setResultListener(new DialogResultListener() {
            @Override public void onResult(int resultCode, Object res) {
                // The result code is the index in nameList, so 0 is "Capture Image" and 1 is
                // "Choose Image".
                switch (resultCode) {
                    case 0:
                        Activity activity = BackgroundImagePickerFragment.this.activity;
                        if (activity != null) {
                            // On a device without a camera, a Snackbar is shown instead and no
                            // helper is created.
                            if (CameraUtils.hasCamera(activity)) {
                                cameraCapture = new CameraCapture(activity);
                                cameraCapture.setCallback(imageChooseCallback);
                                cameraCapture.multipleSelection = false;
                                cameraCapture.allowExplicitPackageSelection = false;
                                // The path returned by captureImage is stored before the camera
                                // returns. onActivityResult needs it either to crop directly or to
                                // hand it to a rebuilt CameraCapture.
                                imagePath = cameraCapture.captureImage();
                                new StringBuilder("filepath: ").append(imagePath);
                            }
                            else {
                                Snackbar.make(addToGalleryLayout, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case 1:
                        Activity activity2 = BackgroundImagePickerFragment.this.activity;
                        if (activity2 != null) {
                            imagePicker = new PickerHelper(activity2);
                            imagePicker.setCallback(imageChooseCallback);
                            imagePicker.multipleSelection = false;
                            imagePicker.allowExplicitPackageSelection = false;
                            // Selection and size checks happen later, in imageChooseCallback, once
                            // onActivityResult passes the picker data to submit.
                            imagePicker.pickImage();
                        }
                        break;
                }
            }
        });

        ListDialog.showDialog(dialogSheet, activity);
    }

    private LinearLayout addToGalleryLayout;

    /**
     * Sets the crop to PNG output at quality 100, free-style crop and a result of at most 1024 by
     * 1024, then launches UCrop from the hosting activity. Each crop writes to a new cache file
     * named "U_Crop_Image_" plus the current milliseconds plus ".png", so two crops never share an
     * output. Any Throwable is only printed, so a failed start gives the user no message.
     */
    private void startCrop() {
        try {
            int compressQuality = 100;
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(compressQuality);
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorAccent));
            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorAccent));
            options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.color_app_font_secondary));

            UCrop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(activity.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png")))
                .withMaxResultSize(1024, 1024)
                .withOptions(options)
                .start(activity);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3111 carries gallery picker results and 4222 carries camera results. Both are
        // fed back through the matching helper into imageChooseCallback.
        if (requestCode == 3111) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Activity activity = this.activity;
                // A new picker is built when the field is null, so submit still reaches the
                // callback.
                if(imagePicker == null && activity != null) {
                    imagePicker = new PickerHelper(activity);
                    imagePicker.setCallback(imageChooseCallback);
                }
                imagePicker.submit(data);
            }
        }
        else if (requestCode == 4222) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Activity activity = this.activity;
                if (cameraCapture == null && activity != null) {
                    cameraCapture = new CameraCapture(activity);
                    // A rebuilt CameraCapture gets the path stored by captureImage, so the new
                    // helper knows where the capture was saved.
                    cameraCapture.imagePath = imagePath;
                    cameraCapture.setCallback(imageChooseCallback);
                }
                cameraCapture.submit(data);
            }
            else if (resultCode == Activity.RESULT_OK && imagePath != null && imagePath.length() > 0) {
                startCrop();
            }
            else {
                // Any other outcome, including a cancelled capture, shows the failure Snackbar.
                Snackbar.make(addToGalleryLayout, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
            }
        }
        else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                new StringBuilder("Cropped image: ").append(resultUri);
                if (resultUri != null) {
                    try {
                        if (resultUri.toString().length() > 0) {
                            String filePath = resultUri.toString();
                            Activity activity = this.activity;
                            if(activity != null && filePath != null) {
                                if(!filePath.trim().isEmpty()) {
                                    // The intent only names a target class. It goes back to
                                    // whoever started the hosting activity through setResult, and
                                    // then the activity finishes.
                                    if (orientation == 1) {
                                        Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                                        intent.putExtra("img_path", filePath);
                                        intent.putExtra("orientation", orientation);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                    } else {
                                        Intent intent = new Intent(getActivity(), BackgroundActivityLandscape.class);
                                        intent.putExtra("img_path", filePath);
                                        intent.putExtra("orientation", orientation);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (resultCode == UCrop.RESULT_ERROR) {
                try {
                    Throwable cropError = UCrop.getError(data);
                    if (cropError != null && cropError.getMessage() != null) {
                        new StringBuilder("cropError: ").append(cropError.getMessage());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
