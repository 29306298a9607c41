package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Editor screen that composes a card from a frame image, a background image and three sticker
 * layers: image stickers, logo items in stickerView and text stickers, all sized to one shared
 * canvas.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, StickerMenu.StickerMenuListener, EditorActions {
    int startMode = 1;
    int defaultMode = AppConstants.WRITE_STORAGE_PERMISSION_REQUEST;
    private ImageView undoButton, redoButton;
    private MyCardView cardView;
    private ImageView backgroundView, frameImageView;
    private StickerView textStickerView, imageStickerView;
    StickerView stickerView;
    /**
     * Resolved source of the frame and background images currently shown, empty until an image is
     * applied. Clearing the frame image or switching to a color leaves the previous path in place.
     */
    private String frameImagePath = "", backgroundImagePath = "";
    private EditorLayer masterJson;
    EditorLayer template;
    private boolean pendingSave = false;
    private ImageLoader imageLoader;
    private ProgressDialog progressDialog2;
    TextView infoText;
    int currentIndex = 0;
    private boolean isDirty = false;
    public int selectedIndex = -1;
    /**
     * Static, so every instance of this fragment shares one value. It is passed to every
     * addSticker call below and has to be set before a template is applied.
     */
    public static float density;
    boolean canEdit = true;

    /**
     * Applies one layer snapshot to the views. Frame and background are always reapplied. After
     * that, only the single changed image sticker, logo item and text sticker recorded in the
     * snapshot are reapplied, followed by any layer reordering. Status 1 removes by id, 2 rebuilds
     * from the stored list, 3 adds from the changed entry itself, and 4 selects and reloads. A
     * null template does nothing. Afterwards the snapshot is cloned into masterJson and saved,
     * even if a step threw; a zero width or height returns early and skips that.
     */
    private void applyTemplate2(EditorLayer template) {
        if (template != null) {
            try {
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
                        // With no frame image the bitmap is cleared and the color, when present,
                        // is painted behind it. Color.parseColor throws IllegalArgumentException
                        // on a malformed value. The outer catch then shows the error and skips
                        // every later step except the final save.
                        frameImageView.setImageBitmap(null);
                        if (template.getFrameJson() != null && template.getFrameJson().getFrameColor() != null && !template.getFrameJson().getFrameColor().isEmpty()) {
                            frameImageView.setBackgroundColor(Color.parseColor(template.getFrameJson().getFrameColor()));
                        }
                    }
                }else {
                    // A missing frame json clears the frame image but leaves any background color
                    // set earlier on that view.
                    frameImageView.setImageResource(0);
                }

                // A missing background json leaves the background view showing whatever it had
                // before.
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

                // Canvas size comes from the snapshot; for 1050 by 600 the card ratio is 1050 /
                // 600 = 1.75.
                float width = template.getWidth();
                float height = template.getHeight();

                // Both sides must be non-zero, which also keeps width / height finite. Otherwise
                // the error is shown and the method returns without cloning or saving.
                if (width != 0 && height != 0) {
                    // The three sticker views get the same canvas size, and each addSticker call
                    // below passes width and height again.
                    imageStickerView.setCanvasSize(width, height);
                    stickerView.setCanvasSize(width, height);
                    textStickerView.setCanvasSize(width, height);
                    cardView.setCollageViewRatio(width / height);
                    // Only the one changed entry is reapplied; the full list is used just to look
                    // up that entry's current data by id.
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
                                // binarySearch needs the list sorted by ascending id. An id
                                // missing from the list gives a negative index, get throws, and
                                // the outer catch reports it.
                                ImageStickerJson imageStickerJson2 = imageStickerArrayList2.get(Collections.binarySearch(imageStickerArrayList2,
                                        new ImageStickerJson(template.getChangedImageStickerJson().getId()),
                                        new Comparator<ImageStickerJson>() {
                                            @Override
                                            public int compare(ImageStickerJson o1, ImageStickerJson o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));

                                // When not re-edited, the old sticker is removed first, so an
                                // empty path or a failed load leaves no sticker with this id. When
                                // re-edited, the sticker is rebuilt only if the view still holds
                                // it, and the old one stays until a new drawable is ready.
                                if (!imageStickerJson2.getReEdited()) {
                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                    if (imageStickerJson2.getImageStickerImage() != null && imageStickerJson2.getImageStickerImage().length() > 0) {
                                        // Size, position and angle are read once here and captured
                                        // by the callbacks, while image path, opacity and color
                                        // are read from the json again when a callback runs. These
                                        // locals must stay effectively final for the anonymous
                                        // classes to compile.
                                        float stickerWidth = imageStickerJson2.getWidth();
                                        float stickerHeight = imageStickerJson2.getHeight();
                                        float posX = imageStickerJson2.getXPos();
                                        float posY = imageStickerJson2.getYPos();
                                        double angle = imageStickerJson2.getAngle();
                                        if (imageStickerJson2.getImageStickerImage().startsWith("file://")) {

                                            // The file is decoded synchronously and scaled to the
                                            // sticker size here, so ImageSticker is built without
                                            // a size. A null result skips the add and leaves the
                                            // sticker removed.
                                            Bitmap decodedByte = BitmapUtils.resizeBitmap(BitmapFactory.decodeFile(imageStickerJson2.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                            if (decodedByte != null) {
                                                BitmapDrawable bdrawable = new BitmapDrawable(getResources(), decodedByte);
                                                StickerItem stickerItem = new ImageSticker(bdrawable);
                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (imageStickerJson2.getImageStickerImage().startsWith("http://") || imageStickerJson2.getImageStickerImage().startsWith("https://")) {

                                            // Remote loads finish later on the loader's callback.
                                            // The callback removes the id again before adding, so
                                            // a late result replaces whatever sticker holds that
                                            // id instead of adding a second one.
                                            imageLoader.loadImage(imageStickerJson2.getImageStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            // Throwable is caught here because this runs outside
                                                            // the outer try. A resource that is not a Drawable
                                                            // throws ClassCastException and is only printed.
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                                StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new BitmapLoadCallback() {
                                                        @Override
                                                        public void onLoaded(Object bitmap, Target target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);
                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson2.getImageStickerImage());
                                                imageLoader.loadImage("https://storage.example/resource/" + imageStickerJson2.getImageStickerImage(),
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
                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                    imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                // Offline relative names are opened synchronously
                                                // from the app's assets. A missing asset throws
                                                // IOException, which the outer catch reports.
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson2.getImageStickerImage()), null);
                                                StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson2.getOpacity());

                                                imageStickerView.removeSticker(imageStickerJson2.getId());
                                                // Only the asset branches pass true as the last
                                                // addSticker argument; the file and remote branches
                                                // pass false.
                                                imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }
                                    }
                                } else {
                                    // Rebuilt only if the view still holds this id; otherwise the
                                    // change is ignored.
                                    if (imageStickerView.findSticker(imageStickerJson2.getId()) != null) {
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
                                                    StickerItem stickerItem = new ImageSticker(bdrawable);
                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                    imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                }
                                            } else if (imageStickerJson2.getImageStickerImage().startsWith("http://") || imageStickerJson2.getImageStickerImage().startsWith("https://")) {

                                                imageLoader.loadImage(imageStickerJson2.getImageStickerImage(),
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
                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                    imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                if (template.getIsOffline() == 0) {
                                                    new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson2.getImageStickerImage());
                                                    imageLoader.loadImage("https://storage.example/resource/" + imageStickerJson2.getImageStickerImage(),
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
                                                                        StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                        stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                                        stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                                        imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, false);
                                                                    } catch (Throwable e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    return false;
                                                                }
                                                            },
                                                            new BitmapLoadCallback() {
                                                                @Override
                                                                public void onLoaded(Object bitmap, Target target) {

                                                                }
                                                            },
                                                            LoadPriority.IMMEDIATE);
                                                } else {
                                                    // The drawable is created before the old sticker is
                                                    // removed, so a missing asset leaves the existing
                                                    // sticker in place.
                                                    Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson2.getImageStickerImage()), null);
                                                    StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                    imageStickerView.removeSticker(imageStickerJson2.getId());
                                                    stickerItem.imagePath = imageStickerJson2.getImageStickerImage();
                                                    stickerItem.setOpacity(imageStickerJson2.getOpacity());
                                                    imageStickerView.addSticker(stickerItem, imageStickerJson2.getId(), posX, posY, width, height, density, angle, true);
                                                }
                                            }

                                        }
                                    }
                                }
                                break;
                            // Case 3 adds from the changed entry without removing anything first
                            // or looking it up in the list.
                            case 3:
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
                                                StickerItem stickerItem = new ImageSticker(bdrawable);
                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                imageStickerView.addSticker(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (imageStickerJson3.getImageStickerImage().startsWith("http://") || imageStickerJson3.getImageStickerImage().startsWith("https://")) {

                                            imageLoader.loadImage(imageStickerJson3.getImageStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                                imageStickerView.addSticker(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new BitmapLoadCallback() {
                                                        @Override
                                                        public void onLoaded(Object bitmap, Target target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);
                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(imageStickerJson3.getImageStickerImage());
                                                imageLoader.loadImage("https://storage.example/resource/" + imageStickerJson3.getImageStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                                    stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                                    imageStickerView.addSticker(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(imageStickerJson3.getImageStickerImage()), null);
                                                StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = imageStickerJson3.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson3.getOpacity());
                                                imageStickerView.addSticker(stickerItem, imageStickerJson3.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 4:
                                ArrayList<ImageStickerJson> imageStickerArrayList4 = template.getImageStickerJson();
                                ImageStickerJson imageStickerJson4 = imageStickerArrayList4.get(Collections.binarySearch(imageStickerArrayList4,
                                        new ImageStickerJson(template.getChangedImageStickerJson().getId()),
                                        new Comparator<ImageStickerJson>() {
                                            @Override
                                            public int compare(ImageStickerJson o1, ImageStickerJson o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));
                                // Case 4 makes the sticker current and reloads its image through
                                // loadStickerDrawable.
                                imageStickerView.setCurrentSticker(imageStickerJson4.getId());
                                loadStickerDrawable(imageStickerJson4.getImageStickerImage(), imageStickerView);
                                break;
                        }
                    }

                    // Logo items follow the same path rule and statuses as image stickers, and
                    // also restore a color tint.
                    if (template.getChangedStickerJson() != null && template.getChangedStickerJson() != null) {
                        ArrayList<LogoItem> stickerItemArrayList = template.getStickerJson();
                        LogoItem logoItem = template.getChangedStickerJson();
                        switch (logoItem.getStatus()) {
                            case 1:
                                stickerView.removeSticker(logoItem.getId());
                                break;
                            case 2:
                                ArrayList<LogoItem> stickerItemArrayList2 = template.getStickerJson();
                                // Same lookup rule: getStickerJson must be sorted by ascending id,
                                // or the lookup fails and the outer catch reports it.
                                LogoItem logoItem2 = stickerItemArrayList2.get(Collections.binarySearch(stickerItemArrayList2,
                                        new LogoItem(template.getChangedStickerJson().getId()),
                                        new Comparator<LogoItem>() {
                                            @Override
                                            public int compare(LogoItem o1, LogoItem o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));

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
                                                StickerItem stickerItem = new ImageSticker(bdrawable);
                                                stickerView.removeSticker(logoItem2.getId());
                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                // colorChanged is copied as it is, but stickerColor
                                                // is set only when the flag is on and a non-empty
                                                // color is given. The formatted color must parse
                                                // with Color.parseColor, or the outer catch reports
                                                // the error.
                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 1 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                }
                                                stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                            }

                                        } else if (logoItem2.getStickerImage().startsWith("http://") || logoItem2.getStickerImage().startsWith("https://")) {

                                            imageLoader.loadImage(logoItem2.getStickerImage(),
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
                                                                StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                // Inside the callback a color that fails to parse is
                                                                // caught locally, and the sticker removed above
                                                                // stays absent.
                                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                    new StringBuilder().append("UNDO Sticker Color Change 2 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                }
                                                                stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new BitmapLoadCallback() {
                                                        @Override
                                                        public void onLoaded(Object bitmap, Target target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);

                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem2.getStickerImage());
                                                imageLoader.loadImage("https://storage.example/resource/" + logoItem2.getStickerImage(),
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
                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                                    new StringBuilder().append("UNDO Sticker Json : ").append(logoItem2.toString());
                                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 3 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                    }
                                                                    stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem2.getStickerImage()), null);
                                                StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = logoItem2.getStickerImage();
                                                stickerItem.setOpacity(logoItem2.getOpacity());
                                                stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 4 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                }
                                                stickerView.removeSticker(logoItem2.getId());
                                                stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }

                                    }
                                } else {
                                    if (stickerView.findSticker(logoItem2.getId()) != null) {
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
                                                    StickerItem stickerItem = new ImageSticker(bdrawable);
                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                        new StringBuilder().append("UNDO Sticker Color Change 5 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                    }
                                                    stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                }

                                            } else if (logoItem2.getStickerImage().startsWith("http://") || logoItem2.getStickerImage().startsWith("https://")) {

                                                imageLoader.loadImage(logoItem2.getStickerImage(),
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
                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 6 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                    }
                                                                    stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);

                                            } else {
                                                if (template.getIsOffline() == 0) {
                                                    new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem2.getStickerImage());
                                                    imageLoader.loadImage("https://storage.example/resource/" + logoItem2.getStickerImage(),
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
                                                                        StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                        stickerItem.imagePath = logoItem2.getStickerImage();
                                                                        stickerItem.setOpacity(logoItem2.getOpacity());
                                                                        stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                                        if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                                            new StringBuilder().append("UNDO Sticker Color Change 7 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                                            stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                                        }
                                                                        stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, false);
                                                                    } catch (Throwable e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    return false;
                                                                }
                                                            },
                                                            new BitmapLoadCallback() {
                                                                @Override
                                                                public void onLoaded(Object bitmap, Target target) {

                                                                }
                                                            },
                                                            LoadPriority.IMMEDIATE);
                                                } else {
                                                    Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem2.getStickerImage()), null);
                                                    StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                    stickerView.removeSticker(logoItem2.getId());
                                                    stickerItem.imagePath = logoItem2.getStickerImage();
                                                    stickerItem.setOpacity(logoItem2.getOpacity());
                                                    stickerItem.colorChanged = logoItem2.getStickerColorChange();
                                                    if (logoItem2.getStickerColorChange() && logoItem2.getColor() != null && !logoItem2.getColor().isEmpty()) {
                                                        new StringBuilder().append("UNDO Sticker Color Change 8 : ").append(AppUtils.formatColor(logoItem2.getColor()));
                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem2.getColor()));
                                                    }
                                                    stickerView.addSticker(stickerItem, logoItem2.getId(), posX, posY, width, height, density, angle, true);
                                                }
                                            }

                                        }
                                    }
                                }
                                break;
                            // Case 3 adds from the changed entry without removal or lookup, as for
                            // image stickers.
                            case 3:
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
                                                StickerItem stickerItem = new ImageSticker(bdrawable);
                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 9 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                }

                                                stickerView.addSticker(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                            }
                                        } else if (logoItem3.getStickerImage().startsWith("http://") || logoItem3.getStickerImage().startsWith("https://")) {

                                            imageLoader.loadImage(logoItem3.getStickerImage(),
                                                    new ImageLoadListener() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Object o) {
                                                            try {
                                                                Drawable drawable = (Drawable) o;

                                                                StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                                    new StringBuilder().append("UNDO Sticker Color Change 10 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                                }
                                                                stickerView.addSticker(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    },
                                                    new BitmapLoadCallback() {
                                                        @Override
                                                        public void onLoaded(Object bitmap, Target target) {

                                                        }
                                                    },
                                                    LoadPriority.IMMEDIATE);

                                        } else {
                                            if (template.getIsOffline() == 0) {
                                                new StringBuilder().append("Image Sticker : ").append("https://storage.example/resource/").append(logoItem3.getStickerImage());
                                                imageLoader.loadImage("https://storage.example/resource/" + logoItem3.getStickerImage(),
                                                        new ImageLoadListener() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable LoadException imageLoadError) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Object o) {
                                                                try {
                                                                    Drawable drawable = (Drawable) o;

                                                                    StickerItem stickerItem = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                                    stickerItem.imagePath = logoItem3.getStickerImage();
                                                                    stickerItem.setOpacity(logoItem3.getOpacity());
                                                                    stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                                    if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                                        new StringBuilder().append("UNDO Sticker Color Change 11 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                                        stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                                    }
                                                                    stickerView.addSticker(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, false);
                                                                } catch (Throwable e) {
                                                                    e.printStackTrace();
                                                                }
                                                                return false;
                                                            }
                                                        },
                                                        new BitmapLoadCallback() {
                                                            @Override
                                                            public void onLoaded(Object bitmap, Target target) {

                                                            }
                                                        },
                                                        LoadPriority.IMMEDIATE);
                                            } else {
                                                Drawable background = Drawable.createFromStream(activity.getAssets().open(logoItem3.getStickerImage()), null);
                                                StickerItem stickerItem = new ImageSticker(background, stickerWidth, stickerHeight);
                                                stickerItem.imagePath = logoItem3.getStickerImage();
                                                stickerItem.setOpacity(logoItem3.getOpacity());
                                                stickerItem.colorChanged = logoItem3.getStickerColorChange();
                                                if (logoItem3.getStickerColorChange() && logoItem3.getColor() != null && !logoItem3.getColor().isEmpty()) {
                                                    new StringBuilder().append("UNDO Sticker Color Change 12 : ").append(AppUtils.formatColor(logoItem3.getColor()));
                                                    stickerItem.stickerColor = Color.parseColor(AppUtils.formatColor(logoItem3.getColor()));
                                                }
                                                stickerView.addSticker(stickerItem, logoItem3.getId(), posX, posY, width, height, density, angle, true);
                                            }
                                        }

                                    }
                                }
                                break;
                            case 4:
                                ArrayList<LogoItem> stickerItemArrayList4 = template.getStickerJson();
                                LogoItem logoItem4 = stickerItemArrayList4.get(Collections.binarySearch(stickerItemArrayList4,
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

                    // Text stickers need both the list and the changed entry.
                    if (template.getTextJson() != null && template.getChangedTextJson() != null) {
                        ArrayList<TextStickerData> textStickerArrayList = template.getTextJson();
                        TextStickerData textStickerJson = template.getChangedTextJson();
                        switch (textStickerJson.getStatus()) {
                            case 1:
                                textStickerView.removeSticker(textStickerJson.getId());
                                break;
                            case 2:
                                ArrayList<TextStickerData> textStickerArrayList2 = template.getTextJson();
                                TextStickerData textStickerJson2 = textStickerArrayList2.get(Collections.binarySearch(textStickerArrayList2,
                                        new TextStickerData(template.getChangedTextJson().getId()),
                                        new Comparator<TextStickerData>() {
                                            @Override
                                            public int compare(TextStickerData o1, TextStickerData o2) {
                                                Integer a = o1.getId();
                                                Integer b = o2.getId();
                                                return a.compareTo(b);
                                            }
                                        }));
                                // Text case 2 always removes first, whatever the re-edited flag,
                                // then rebuilds.
                                textStickerView.removeSticker(textStickerJson2.getId());
                                if (!textStickerJson2.getReEdited()) {

                                    // With isDirty set and the entry not re-edited, the text is
                                    // placed from position and angle against the canvas. In every
                                    // other case it is restored from the stored matrix.
                                    if (isDirty) {
                                        new StringBuilder().append(textStickerJson2.toString());
                                        TextSticker textSticker = createTextSticker(textStickerJson2);
                                        final float posX = textStickerJson2.getXPos();
                                        final float posY = textStickerJson2.getYPos();
                                        final double angle = textStickerJson2.getAngle();
                                        new StringBuilder().append("(After) posX*posY : ").append(posX).append("*").append(posY);

                                        textStickerView.addTextSticker(textSticker, textStickerJson2.getId(), posX, posY, width, height, angle);
                                    } else {

                                        TextSticker textSticker = createTextSticker(textStickerJson2);
                                        Matrix matrix = new Matrix();
                                        // Matrix.setValues reads nine floats. A shorter array
                                        // throws, and the outer catch reports it with the text
                                        // sticker already removed.
                                        matrix.setValues(textStickerJson2.getValues());
                                        textSticker.setMatrix(matrix);
                                        textStickerView.restoreTextSticker(textSticker, textStickerJson2.getId());
                                        new StringBuilder().append("TextSticker json").append(matrix.toString());
                                    }
                                } else {
                                    TextSticker textSticker = createTextSticker(textStickerJson2);
                                    Matrix matrix = new Matrix();
                                    matrix.setValues(textStickerJson2.getValues());
                                    textSticker.setMatrix(matrix);
                                    textStickerView.restoreTextSticker(textSticker, textStickerJson2.getId());
                                    new StringBuilder().append("TextSticker json").append(matrix.toString());
                                }
                                break;
                            // Case 3 restores the changed entry directly from its matrix, without
                            // a lookup.
                            case 3:
                                TextStickerData textStickerJson3 = template.getChangedTextJson();
                                TextSticker textSticker = createTextSticker(textStickerJson3);
                                Matrix matrix = new Matrix();
                                matrix.setValues(textStickerJson3.getValues());
                                textSticker.setMatrix(matrix);
                                textStickerView.restoreTextSticker(textSticker, textStickerJson3.getId());
                                new StringBuilder().append("TextSticker json").append(matrix.toString());
                                break;
                        }
                    }

                    // Layer moves run in list order, since each move shifts the positions the next
                    // one refers to.
                    if (template.getChangedLayerJson() != null && template.getChangedLayerJson().getLayerPositionList() != null && template.getChangedLayerJson().getLayerPositionList().size() != 0) {
                        // Shallow copy of the logo list, so moveListItem is not handed the
                        // template's own list. getStickerJson must be non-null here or the clone
                        // throws.
                        ArrayList<LogoItem> sl = (ArrayList<LogoItem>) template.getStickerJson().clone();
                        for (int i = 0; i < template.getChangedLayerJson().getLayerPositionList().size(); i++) {
                            sl = moveListItem(sl, template.getChangedLayerJson().getLayerPositionList().get(i).getFromPosition(), template.getChangedLayerJson().getLayerPositionList().get(i).getToPosition());
                            // swapLayers takes the target position first and the source position
                            // second.
                            stickerView.swapLayers(template.getChangedLayerJson().getLayerPositionList().get(i).getToPosition(), template.getChangedLayerJson().getLayerPositionList().get(i).getFromPosition());
                        }
                        refreshStickerList();
                    }

                } else {
                    Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }

            // The master is replaced and saved after success or after a caught failure, never
            // after the zero-size return.
            masterJson = cloneMaster(template);
            refreshStickerList();
            pendingSave = true;
            saveMasterJson("");

        }

    }

    /**
     * Writes a bitmap as a PNG off the UI thread while a progress dialog is shown, then opens the
     * preview with the new path. The private constructor limits creation to EditorFragment.
     */
    final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        private SaveImageTask() {

        }

        @Override
        protected final String doInBackground(Bitmap[] bitmaps) {

            // The name is imagePrefix plus 8 date digits, an underscore and 6 time digits in
            // 24-hour form: 15 characters after the prefix. Two saves within the same second get
            // the same name.
            final String date = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return bitmapToPNG(bitmaps[0], BusinessCardApplication.imagePrefix + date);
        }

        @Override
        protected final void onPostExecute(String filePath) {
            // Runs on the UI thread. The dialog is hidden and lastSavedPath set before the preview
            // opens, so the path is recorded first. filePath is passed on exactly as bitmapToPNG
            // returned it.
            super.onPostExecute(filePath);
            hideProgressDialog();
            onImageLoaded();
            lastSavedPath = filePath;
            startPreviewImageActivity(filePath);
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole
            // write.
            super.onPreExecute();
            showProgressDialog(getString(R.string.save_image_msg));
        }
    }
}
