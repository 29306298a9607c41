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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts three sticker layers over the frame and background image views: logo stickers in
 * stickerView, image stickers in imageStickerView and text in textStickerView. applyTemplate
 * rebuilds all of them from a MasterJson.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, StickerMenu.StickerMenuListener, EditorActions {

    private MasterJson masterJson;

    private ImageLoader imageLoader;

    /**
     * Static, so every instance shares one value. applyTemplate passes it to each image and logo
     * addStickerAt call.
     */
    public static float density;

    int editMode = 1;

    int layoutMode = GridCollageLayoutManager.VERTICAL;

    private ImageView backgroundImageView;
    StickerView stickerView;
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private MyCardView cardView;
    private ImageView closeButton;
    private ImageView thumbnailView;
    private ImageView redoButton2;

    /**
     * Each applyTemplate call that reaches the end appends masterJson here. A template with zero
     * width or height appends nothing.
     */
    private ArrayList<MasterJson> undoHistory = new ArrayList<>();

    private ProgressDialog progressDialog2;

    /**
     * Sticker id counter. applyTemplate resets it to 0 and pre-increments it for each sticker it
     * adds, so ids start at 1 and run across all three layers without restarting per layer.
     */
    int currentIndex = 0;

    public int selectedIndex = -1;

    private ImageView frameImageView;

    private ImageView backgroundView;

    TextView infoText;

    boolean canEdit = true;

    MasterJson template;

    /**
     * These hold the frame and background paths last handed to the image loader. A template with
     * no image for that part leaves the previous value in place.
     */
    private String frameImagePath = "", backgroundImagePath = "";

    /**
     * Saves the first bitmap passed to execute and reports the resulting path back on the UI
     * thread.
     */
    final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        private SaveImageTask() {
        }

        @Override
        protected final String doInBackground(Bitmap... bitmap) {
            // The pattern yields eight digits for the day, then an underscore and six digits for
            // the time. Two saves within the same second therefore build the same name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            // Only bitmap[0] is read. Any further bitmaps passed to execute are ignored.
            return saveBitmap(bitmap[0], BusinessCardApplication.imagePrefix + timeStamp);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, so the message is showing before
            // saving starts.
            showProgressMessage(getString(R.string.save_image_msg));
        }

        @Override
        protected final void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            // Receives saveBitmap's return value on the UI thread. lastSavedPath is assigned only
            // after onSaveComplete and dismissProgress, so neither call can see the new path
            // through that field.
            onSaveComplete();
            dismissProgress();
            lastSavedPath = imagePath;
            showTooltip(imagePath);
        }
    }

    /**
     * Rebuilds the editor from tempMasterJson. It resets and re-equips the three sticker views,
     * then applies the frame, background and sample image. After that it adds image, logo and text
     * stickers and records masterJson in undoHistory. When activity is null nothing at all
     * happens. When tempMasterJson is null the views are reset but left empty. Ids are written
     * into masterJson's lists at the index the same item has in tempMasterJson's lists, so both
     * must hold lists in the same order.
     */
    private void applyTemplate(MasterJson tempMasterJson) {
        // Reset before any sticker is added, so the ids assigned below restart at 1 on every call.
        currentIndex = 0;
        if (activity != null) {
            // Each view gets its own list built from its own icon instances, so no StickerIcon
            // object is shared between views. Every list holds the scale, remove and rotate icons
            // in that order.
            StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIcon.iconEvent = new ScaleIconAction();
            StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIcon.iconEvent = new RemoveIconAction();
            StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon.iconEvent = new RotateIconAction();
            List<StickerIcon> stickerIconList = new ArrayList<>();
            stickerIconList.add(scaleIcon);
            stickerIconList.add(deleteIcon);
            stickerIconList.add(flipIcon);
            StickerIcon scaleIconStick = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIconStick.iconEvent = new ScaleIconAction();
            StickerIcon deleteIconStick = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIconStick.iconEvent = new RemoveIconAction();
            List<StickerIcon> stickerList = new ArrayList<>();
            StickerIcon flipIcon1 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon1.iconEvent = new RotateIconAction();
            stickerList.add(scaleIconStick);
            stickerList.add(deleteIconStick);
            stickerList.add(flipIcon1);
            stickerView.setIcons(stickerList);
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.resetStickers();
            stickerView.setLocked(false);
            stickerView.initIcons();
            imageStickerView.setIcons(stickerIconList);
            imageStickerView.setBackgroundColor(Color.TRANSPARENT);
            imageStickerView.resetStickers();
            imageStickerView.setLocked(false);
            imageStickerView.initIcons();
            StickerIcon scaleIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale), 3);
            scaleIcon3.iconEvent = new ScaleIconAction();
            StickerIcon deleteIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_remove), 0);
            deleteIcon3.iconEvent = new RemoveIconAction();
            StickerIcon flipIcon3 = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_rotate), 2);
            flipIcon3.iconEvent = new RotateIconAction();
            List<StickerIcon> stickerIconList3 = new ArrayList<>();
            stickerIconList3.add(scaleIcon3);
            stickerIconList3.add(deleteIcon3);
            stickerIconList3.add(flipIcon3);
            textStickerView.setIcons(stickerIconList3);
            textStickerView.setBackgroundColor(Color.TRANSPARENT);
            textStickerView.resetStickers();
            textStickerView.setLocked(false);
            textStickerView.initIcons();
            // With a null template the views stay reset and no undo entry is added.
            if (tempMasterJson != null) {
                try {
                    // Relative paths are resolved against the resource server when online, or read from assets when offline.
                    if (tempMasterJson.getFrameJson() != null && tempMasterJson.getFrameJson().getFrameImage() != null && tempMasterJson.getFrameJson().getFrameImage().length() > 0) {
                        if (!(tempMasterJson.getFrameJson().getFrameImage().startsWith("http://")
                                || tempMasterJson.getFrameJson().getFrameImage().startsWith("https://")
                                || tempMasterJson.getFrameJson().getFrameImage().startsWith("file://"))) {
                            if (tempMasterJson.getIsOffline() == 0) {
                                frameImagePath = "https://cdn.example/resource/" + tempMasterJson.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, "https://cdn.example/resource/" + tempMasterJson.getFrameJson().getFrameImage());
                            } else {
                                frameImagePath = tempMasterJson.getFrameJson().getFrameImage();
                                loadImageAndApply(frameImageView, tempMasterJson.getFrameJson().getFrameImage());
                            }
                        } else {
                            frameImagePath = tempMasterJson.getFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, tempMasterJson.getFrameJson().getFrameImage());
                        }
                    } else {
                        // Any earlier frame image is cleared first, and the color is applied only
                        // when frameColor is non-empty. Color.parseColor throws
                        // IllegalArgumentException on an unparseable value. The catch below turns
                        // that into the error snackbar and skips every later step.
                        frameImageView.setImageBitmap(null);
                        if (tempMasterJson.getFrameJson() != null && tempMasterJson.getFrameJson().getFrameColor() != null && !tempMasterJson.getFrameJson().getFrameColor().isEmpty()) {
                            frameImageView.setBackgroundColor(Color.parseColor(tempMasterJson.getFrameJson().getFrameColor()));
                        }
                    }
                    // A null backgroundJson leaves the background view as it was. Image paths
                    // follow the same rules as the frame above.
                    if (tempMasterJson.getBackgroundJson() != null) {
                        if (tempMasterJson.getBackgroundJson().getBackgroundImage() != null && tempMasterJson.getBackgroundJson().getBackgroundImage().length() > 0) {
                            if (!(tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("http://") ||
                                    tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("https://") ||
                                    tempMasterJson.getBackgroundJson().getBackgroundImage().startsWith("file://"))) {
                                if (tempMasterJson.getIsOffline() == 0) {
                                    backgroundImagePath = "https://cdn.example/resource/" + tempMasterJson.getBackgroundJson().getBackgroundImage();
                                    loadImageAndApply(backgroundView, "https://cdn.example/resource/" + tempMasterJson.getBackgroundJson().getBackgroundImage());
                                } else {
                                    backgroundImagePath = tempMasterJson.getBackgroundJson().getBackgroundImage();
                                    loadImageAndApply(backgroundView, tempMasterJson.getBackgroundJson().getBackgroundImage());
                                }
                            } else {
                                backgroundImagePath = tempMasterJson.getBackgroundJson().getBackgroundImage();
                                loadImageAndApply(backgroundView, tempMasterJson.getBackgroundJson().getBackgroundImage());
                            }
                        } else {
                            // Any earlier background image is cleared, and the color is applied
                            // only when non-empty. A bad color string ends processing through the
                            // outer catch.
                            backgroundView.setImageBitmap(null);
                            if (tempMasterJson.getBackgroundJson().getBackgroundColor() != null && !tempMasterJson.getBackgroundJson().getBackgroundColor().isEmpty()) {
                                backgroundView.setBackgroundColor(Color.parseColor(tempMasterJson.getBackgroundJson().getBackgroundColor()));
                            }
                        }
                    }
                    // This reads the template field, not the argument. backgroundImageView is
                    // hidden only on the relative-path branch; absolute paths leave its visibility
                    // unchanged.
                    if (template.getSampleImg() != null && template.getSampleImg().length() > 0) {
                        if (!(template.getSampleImg().startsWith("http://") || template.getSampleImg().startsWith("https://") || template.getSampleImg().startsWith("file://"))) {
                            if (template.getIsOffline() == 0) {
                                loadBackgroundImage("https://cdn.example/resource/" + template.getSampleImg());
                            } else {
                                loadBackgroundImage(template.getSampleImg());
                            }
                            backgroundImageView.setVisibility(View.GONE);
                        } else {
                            loadBackgroundImage(template.getSampleImg());
                        }
                    }
                    final float collageViewWidth = tempMasterJson.getWidth(), collageViewHeight = tempMasterJson.getHeight();
                    // A zero side would make the ratio below non-finite. Because this return sits
                    // inside the try, no stickers are added, no shake plays and undoHistory gets
                    // no entry.
                    if (collageViewWidth == 0 || collageViewHeight == 0) {
                        Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                        return;
                    } else {
                        imageStickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        stickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        textStickerView.setCanvasSize(collageViewWidth, collageViewHeight);
                        // The ratio is width over height, e.g. 1080 by 1920 gives 0.5625.
                        cardView.setCollageViewRatio(collageViewWidth / collageViewHeight);
                    }
                    new StringBuilder("Screen Density: ").append(density);
                    if (tempMasterJson.getImageStickerJson() != null) {
                        final ArrayList<ImageStickerJson> stickerJson = tempMasterJson.getImageStickerJson();
                        if (stickerJson != null && stickerJson.size() > 0) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(stickerJson.toString());
                            for (final ImageStickerJson imageStickerJson : stickerJson) {
                                if (imageStickerJson != null && imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    final float width = imageStickerJson.getWidth();
                                    final float height = imageStickerJson.getHeight();
                                    final float posX = imageStickerJson.getXPos();
                                    final float posY = imageStickerJson.getYPos();
                                    final double angle = imageStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        // This branch scales the decoded bitmap to width by height
                                        // before wrapping it. The other branches hand width and
                                        // height to DrawableSticker instead.
                                        Bitmap imageSticker = BitmapUtils.scaleTo(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")), width, height);
                                        // A null bitmap skips the sticker without consuming an id.
                                        if (imageSticker != null) {
                                            Sticker imageSticker2 = new DrawableSticker(new BitmapDrawable(getResources(), imageSticker));
                                            currentIndex++;
                                            // indexOf returns the first equal element, so with
                                            // duplicate entries every id is written to the first
                                            // one.
                                            masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(currentIndex);
                                            imageSticker2.imagePath = imageStickerJson.getImageStickerImage();
                                            imageSticker2.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(imageSticker2, currentIndex, posX, posY, collageViewWidth, collageViewHeight, density, angle, false);
                                        }
                                    } else if (!imageStickerJson.getImageStickerImage().startsWith("http://") && !imageStickerJson.getImageStickerImage().startsWith("https://") && !imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        if (tempMasterJson.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://cdn.example/resource/").append(imageStickerJson.getImageStickerImage());
                                            // The load is asynchronous. The callback captures the
                                            // final locals above and takes its id from
                                            // currentIndex only when the drawable arrives.
                                            this.imageLoader.loadDrawableWithTransform("https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public final boolean onImageLoaded(Object obj) {
                                                    return applyDrawable((Drawable) obj);
                                                }

                                                @Override
                                                public final boolean onImageFailed(@Nullable LoadException imageLoadError) {
                                                    // A failed load adds nothing and consumes no id.
                                                    return false;
                                                }

                                                private boolean applyDrawable(Drawable drawable) {
                                                    try {
                                                        Drawable drawable2 = drawable;
                                                        Sticker imageSticker = new DrawableSticker(drawable2, width, height);
                                                        EditorFragment editorFragment = EditorFragment.this;
                                                        editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                        EditorFragment.this.masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(EditorFragment.this.currentIndex);
                                                        imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                        imageSticker.setOpacity(imageStickerJson.getOpacity());
                                                        EditorFragment.this.imageStickerView.addStickerAt(imageSticker, EditorFragment.this.currentIndex, posX, posY, collageViewWidth, collageViewHeight, EditorFragment.density, angle, false);
                                                        return false;
                                                    } catch (Throwable th) {
                                                        th.printStackTrace();
                                                        return false;
                                                    }
                                                }
                                            }, new BitmapLoadCallback() {
                                                @Override
                                                public final void onBitmapLoaded(Object obj, Target target) {
                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            // An asset that cannot be opened throws into the outer
                                            // catch, which stops all remaining layers. The last
                                            // addStickerAt argument is true only here and in the
                                            // logo asset branch.
                                            Drawable bitmap2 = Drawable.createFromStream(activity.getAssets().open(imageStickerJson.getImageStickerImage()), null);
                                            Sticker imageSticker = new DrawableSticker(bitmap2, width, height);
                                            currentIndex++;
                                            masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(currentIndex);
                                            imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                            imageSticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addStickerAt(imageSticker, currentIndex, posX, posY, collageViewWidth, collageViewHeight, density, angle, true);
                                        }
                                    } else {
                                        this.imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onImageLoaded(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onImageFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable drawable2 = drawable;
                                                    Sticker imageSticker = new DrawableSticker(drawable2, width, height);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getImageStickerJson().get(stickerJson.indexOf(imageStickerJson)).setId(EditorFragment.this.currentIndex);
                                                    imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                    imageSticker.setOpacity(imageStickerJson.getOpacity());
                                                    EditorFragment.this.imageStickerView.addStickerAt(imageSticker, EditorFragment.this.currentIndex, posX, posY, collageViewWidth, collageViewHeight, EditorFragment.density, angle, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new BitmapLoadCallback() {
                                            @Override
                                            public final void onBitmapLoaded(Object obj, Target target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                }
                            }
                        }
                    }
                    if (tempMasterJson.getStickerJson() != null) {
                        final ArrayList<LogoItem> logoItemJson = tempMasterJson.getStickerJson();
                        if (logoItemJson != null && logoItemJson.size() > 0) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(logoItemJson.toString());
                            for (final LogoItem logoItem : logoItemJson) {
                                if (logoItem != null && logoItem.getStickerImage() != null && logoItem.getStickerImage().length() > 0) {
                                    final float width1 = logoItem.getWidth();
                                    final float height1 = logoItem.getHeight();
                                    final float posX1 = logoItem.getXPos();
                                    final float posY1 = logoItem.getYPos();
                                    final double angle1 = logoItem.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX1).append("*").append(posY1);
                                    if (logoItem.getStickerImage().startsWith("file://")) {
                                        Bitmap logoBitmap = BitmapUtils.scaleTo(BitmapFactory.decodeFile(logoItem.getStickerImage().replace("file://", "")), width1, height1);
                                        if (logoBitmap != null) {
                                            Sticker logoSticker = new DrawableSticker(new BitmapDrawable(getResources(), logoBitmap));
                                            currentIndex++;
                                            masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(currentIndex);
                                            logoSticker.imagePath = logoItem.getStickerImage();
                                            logoSticker.setOpacity(logoItem.getOpacity());
                                            // colorChanged is true exactly when the item has a
                                            // non-empty color, and only then is stickerColor
                                            // parsed. The flag is also written onto the
                                            // tempMasterJson item, not onto masterJson.
                                            logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                            logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                            if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                new StringBuilder("Sticker Color 1 : ").append(logoItem.getColor());
                                                // A color that still fails to parse throws into the
                                                // outer catch and ends processing.
                                                logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                            }
                                            stickerView.addStickerAt(logoSticker, currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                        }
                                    } else if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://") || logoItem.getStickerImage().startsWith("file://")) {
                                        this.imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onImageLoaded(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onImageFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable logoDrawable = drawable;
                                                    Sticker logoSticker = new DrawableSticker(logoDrawable, width1, height1);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(EditorFragment.this.currentIndex);
                                                    logoSticker.imagePath = logoItem.getStickerImage();
                                                    logoSticker.setOpacity(logoItem.getOpacity());
                                                    // Same color rule as the file branch. A parse
                                                    // failure here is only printed and drops just this
                                                    // sticker, after its id was already taken.
                                                    logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                                    logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                                    if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                        new StringBuilder("Sticker Color 2 : ").append(logoItem.getColor());
                                                        logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                    }
                                                    stickerView.addStickerAt(logoSticker, EditorFragment.this.currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new BitmapLoadCallback() {
                                            @Override
                                            public final void onBitmapLoaded(Object obj, Target target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else if (tempMasterJson.getIsOffline() == 0) {
                                        new StringBuilder("Logo : https://cdn.example/resource/").append(logoItem.getStickerImage());
                                        this.imageLoader.loadDrawableWithTransform("https://cdn.example/resource/" + logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onImageLoaded(Object obj) {
                                                return applyDrawable((Drawable) obj);
                                            }

                                            @Override
                                            public final boolean onImageFailed(@Nullable LoadException imageLoadError) {
                                                return false;
                                            }

                                            private boolean applyDrawable(Drawable drawable) {
                                                try {
                                                    Drawable logoDrawable = drawable;
                                                    Sticker logoSticker = new DrawableSticker(logoDrawable, width1, height1);
                                                    EditorFragment editorFragment = EditorFragment.this;
                                                    editorFragment.currentIndex = editorFragment.currentIndex + 1;
                                                    EditorFragment.this.masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(EditorFragment.this.currentIndex);
                                                    logoSticker.imagePath = logoItem.getStickerImage();
                                                    logoSticker.setOpacity(logoItem.getOpacity());
                                                    logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                                    logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                                    if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                        new StringBuilder("Sticker Color 3 : ").append(logoItem.getColor());
                                                        logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                    }
                                                    stickerView.addStickerAt(logoSticker, EditorFragment.this.currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, false);
                                                    return false;
                                                } catch (Throwable th) {
                                                    th.printStackTrace();
                                                    return false;
                                                }
                                            }
                                        }, new BitmapLoadCallback() {
                                            @Override
                                            public final void onBitmapLoaded(Object obj, Target target) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        Drawable logoBitmap = Drawable.createFromStream(activity.getAssets().open(logoItem.getStickerImage()), null);
                                        Sticker logoSticker = new DrawableSticker(logoBitmap, width1, height1);
                                        currentIndex++;
                                        masterJson.getStickerJson().get(logoItemJson.indexOf(logoItem)).setId(currentIndex);
                                        logoSticker.imagePath = logoItem.getStickerImage();
                                        logoSticker.setOpacity(logoItem.getOpacity());
                                        logoItem.setStickerColorChange(logoItem.getColor() != null && !logoItem.getColor().isEmpty());
                                        logoSticker.colorChanged = logoItem.getColor() != null && !logoItem.getColor().isEmpty();
                                        if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                            new StringBuilder("Sticker Color 4 : ").append(logoItem.getColor());
                                            logoSticker.stickerColor = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                        }
                                        stickerView.addStickerAt(logoSticker, currentIndex, posX1, posY1, collageViewWidth, collageViewHeight, density, angle1, true);
                                    }
                                }
                            }
                        }
                    }
                    if (tempMasterJson.getTextJson() != null) {
                        ArrayList<TextStickerData> textJson = tempMasterJson.getTextJson();
                        // Items with null or empty text are skipped and get no id. Text stickers
                        // are added synchronously, so their ids come right after the synchronously
                        // added image and logo stickers.
                        for (TextStickerData textStickerJson : textJson) {
                            if (textStickerJson != null && textStickerJson.getText() != null && textStickerJson.getText().length() > 0) {
                                // Both coordinates must be present for positional placement. If
                                // either is missing, the item falls to the matrix branch.
                                if (textStickerJson.getXPos() != null && textStickerJson.getYPos() != null) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append(textStickerJson.toString());
                                    TextSticker textSticker = createTextSticker(textStickerJson);
                                    float textPosX = textStickerJson.getXPos();
                                    float textPosY = textStickerJson.getYPos();
                                    double angle2 = textStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(textPosX).append("*").append(textPosY);
                                    currentIndex++;
                                    masterJson.getTextJson().get(textJson.indexOf(textStickerJson)).setId(currentIndex);
                                    textStickerView.addTextStickerAt(textSticker, currentIndex, textPosX, textPosY, collageViewWidth, collageViewHeight, angle2);
                                } else {
                                    // Without a position the sticker is placed by its stored matrix values.
                                    TextSticker textSticker2 = createTextSticker(textStickerJson);
                                    Matrix matrix = new Matrix();
                                    // Matrix.setValues reads nine values and throws if the array
                                    // is shorter. The outer catch then stops processing.
                                    matrix.setValues(textStickerJson.getValues());
                                    textSticker2.setMatrix(matrix);
                                    currentIndex++;
                                    masterJson.getTextJson().get(textJson.indexOf(textStickerJson)).setId(currentIndex);
                                    textStickerView.addTextSticker(textSticker2, currentIndex);
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                }
                            }
                        }
                    }
                } catch (Throwable th2) {
                    // Any failure above ends processing at that point. Stickers already added
                    // stay, and execution continues to the animation and the undo entry.
                    th2.printStackTrace();
                    Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                }
                try {
                    // Kept in a separate try so an animation failure cannot block the undo entry
                    // below. Each shake lasts 700 ms.
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(textStickerView);
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(stickerView);
                } catch (Throwable th3) {
                    th3.printStackTrace();
                }
                StringBuilder sb5 = new StringBuilder();
                sb5.append("Master Json : ");
                sb5.append(masterJson.toString());
                // This stores the masterJson reference itself, not a copy. Ids set later by
                // network callbacks therefore land in this same entry.
                undoHistory.add(masterJson);
            }
        }
    }
}
