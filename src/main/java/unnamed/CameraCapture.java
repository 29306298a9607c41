/*
 * Starts the camera app with a new JPEG file as its output. Once the host passes the capture
 * result to submit, that file is reported as a single PickedImage, or an error is reported.
 * captureImage must run before submit, because it sets imagePath, which submit reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Collections;

/**
 * Starts the camera from the activity (request 4222) writing into a new file; submit reports that
 * file once the capture returns.
 */
public class CameraCapture extends PickerHelper {
    public static final int REQUEST_CAPTURE = 4222;
    public String imagePath;

    public CameraCapture(Activity activity) {
        super(activity);
    }

    /** Returns the path the photo will be written to. */
    public String captureImage() {
        // Uses the app-specific pictures folder, or the internal cache when external storage is
        // unavailable.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared through a FileProvider whose authority is the package name plus
        // ".fileprovider"; getUriForFile throws unless a provider with that authority is
        // configured.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
        return imagePath;
    }

    @Override
    public void submit(Intent data) {
        if (callback == null) {
            return;
        }
        // A missing or empty file counts as no capture, which also covers a cancelled camera,
        // since submit ignores data.
        if (imagePath != null && new File(imagePath).length() > 0) {
            callback.onImagesChosen(Collections.singletonList(new PickedImage(imagePath)));
        } else {
            callback.onError("No image was captured");
        }
    }
}
