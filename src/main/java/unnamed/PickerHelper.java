package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the gallery from the activity (request 3111); the host hands the returned intent to
 * submit, which resolves each picked image to a file and reports them to the callback.
 */
public class PickerHelper {
    public static final int REQUEST_PICK = 3111;
    protected final Activity activity;
    protected ImagePickCallback callback;
    public boolean multipleSelection;
    public boolean allowExplicitPackageSelection;

    public PickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleSelection);
        if (allowExplicitPackageSelection) {
            intent = Intent.createChooser(intent, null);
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void submit(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<PickedImage> images = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toFile(uri);
            if (path != null) {
                images.add(new PickedImage(path));
            }
        }
        if (callback == null) {
            return;
        }
        if (images.isEmpty() && !uris.isEmpty()) {
            callback.onError("Failed to read the chosen image");
        } else {
            callback.onImagesChosen(images);
        }
    }

    /** Deletes a picked file only when toFile copied it into the cache folder; the user's own files stay. */
    public static void deleteCopy(Activity activity, String path) {
        if (path.startsWith(activity.getCacheDir().getPath() + File.separator)) {
            AudioUtils.deleteFile(path);
        }
    }

    /** A readable file behind the uri; content without one is copied into the cache folder. */
    private String toFile(Uri uri) {
        try {
            String path = FileUtils.getPathFromUri(activity, uri);
            if (path != null && new File(path).canRead()) {
                return path;
            }
            String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
            File out = new File(activity.getCacheDir(), "Picked_" + System.currentTimeMillis() + "_" + name);
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                FileUtils.copy(in, out.getPath());
            }
            return out.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
