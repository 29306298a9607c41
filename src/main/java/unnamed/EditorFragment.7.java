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
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Editor screen for a card: a frame image, a background, three sticker layers (image stickers,
 * logo stickers, text) and a record-based redo path that replays one ChangeRecord onto those
 * views.
 */
public class EditorFragment extends ProgressFragment implements View.OnClickListener, TextInputFragment.TextSubmitListener, EditorActions {
    TextView infoText;
    public static float density;
    int defaultMode = 1;
    int mode = EditorConstants.DEFAULT_MODE;

    private ImageView backgroundView, frameImageView;
    private MyCardView cardView;

    private String frameImagePath = "", backgroundImagePath = "";
    private StickerView imageStickerView, textStickerView;
    StickerView stickerView;
    int currentIndex = 0;
    public int selectedIndex = -1;
    private ImageView thumbnailView;
    private ImageView previewImageView;
    private ImageLoader imageLoader;

    private ProgressDialog progressDialog2;
    ChangeRecord currentRecord;

    private LayerState layerState = new LayerState();

    boolean canEdit = true;

    /**
     * Replays one ChangeRecord onto the views in a fixed order: frame, background, canvas size,
     * image sticker, logo sticker, text, then layer order. Each part runs only when its JSON is
     * present, so a record may touch any subset. Any Throwable inside is caught at the end; parts
     * applied before the failure stay applied.
     */
    private void restoreFromJson(ChangeRecord changeRecord) {
        new StringBuilder("Getting json for REDO : ").append(new Gson().toJson(changeRecord));
        // A null record changes nothing and shows no error.
        if (changeRecord == null) return;

        try {
            // The frame goes first and does not depend on the canvas size, so it is applied even
            // when the size check below aborts.
            if (changeRecord.getChangedFrameJson() != null) {
                if (changeRecord.getChangedFrameJson().getFrameImage() != null && changeRecord.getChangedFrameJson().getFrameImage().length() > 0) {
                    // Absolute http(s) and file URIs are used unchanged, whatever the offline flag
                    // says.
                    if (changeRecord.getChangedFrameJson().getFrameImage().startsWith("http://") || changeRecord.getChangedFrameJson().getFrameImage().startsWith("https://") || (changeRecord.getChangedFrameJson().getFrameImage().startsWith("file://"))) {
                        frameImagePath = changeRecord.getChangedFrameJson().getFrameImage();
                        loadImageAndApply(frameImageView, changeRecord.getChangedFrameJson().getFrameImage());
                    } else {
                        // A bare name with isOffline 0 is resolved against the remote resource
                        // base. The stored path keeps the full URL, so a later save sees the
                        // resolved form.
                        if (changeRecord.getIsOffline() == 0) {
                            frameImagePath = "https://resources.example/resource/" + changeRecord.getChangedFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, "https://resources.example/resource/" + changeRecord.getChangedFrameJson().getFrameImage());
                        } else {
                            // With any non-zero offline flag the bare name is passed to the loader
                            // as-is.
                            frameImagePath = changeRecord.getChangedFrameJson().getFrameImage();
                            loadImageAndApply(frameImageView, changeRecord.getChangedFrameJson().getFrameImage());
                        }
                    }
                } else {
                    // No frame image: the old bitmap is cleared. A color is applied only when one
                    // is given, so an empty color keeps the previous background color.
                    frameImageView.setImageBitmap(null);
                    if (changeRecord.getChangedFrameJson() != null && changeRecord.getChangedFrameJson().getFrameColor() != null && !changeRecord.getChangedFrameJson().getFrameColor().isEmpty()) {
                        frameImageView.setBackgroundColor(Color.parseColor(changeRecord.getChangedFrameJson().getFrameColor()));
                    }
                }

                // Reported right after the view is updated, even though loadImageAndApply may
                // still be loading.
                applyChangeToMaster(15, changeRecord);
            }
            if (changeRecord.getChangedBackgroundJson() != null) {
                if (changeRecord.getChangedBackgroundJson().getBackgroundImage() != null && changeRecord.getChangedBackgroundJson().getBackgroundImage().length() > 0) {
                    if (changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("http://") || changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("https://") || (changeRecord.getChangedBackgroundJson().getBackgroundImage().startsWith("file://"))) {
                        backgroundImagePath = changeRecord.getChangedBackgroundJson().getBackgroundImage();
                        loadImageAndApply(backgroundView, changeRecord.getChangedBackgroundJson().getBackgroundImage());
                    } else {
                        if (changeRecord.getIsOffline() == 0) {
                            backgroundImagePath = "https://resources.example/resource/" + changeRecord.getChangedBackgroundJson().getBackgroundImage();
                            loadImageAndApply(backgroundView, "https://resources.example/resource/" + changeRecord.getChangedBackgroundJson().getBackgroundImage());
                        } else {
                            backgroundImagePath = changeRecord.getChangedBackgroundJson().getBackgroundImage();
                            loadImageAndApply(backgroundView, changeRecord.getChangedBackgroundJson().getBackgroundImage());
                        }
                    }
                } else {
                    backgroundView.setImageBitmap(null);
                    // Unlike the frame, the color is parsed without an empty check. A null or
                    // malformed value throws here and lands in the outer catch, which skips every
                    // later part of the record.
                    backgroundView.setBackgroundColor(Color.parseColor(changeRecord.getChangedBackgroundJson().getBackgroundColor()));
                }
                applyChangeToMaster(12, changeRecord);
            }

            final float reqWidth = changeRecord.getWidth();
            final float reqHeight = changeRecord.getHeight();
            // A zero width or height would make the ratio below divide by zero and leave the
            // sticker canvases without a usable size. The method stops here with an error, after
            // the frame and background are already applied.
            if (reqWidth == 0 || reqHeight == 0) {
                Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                return;
            }

            // All three sticker views get the canvas size before any sticker is placed, because
            // addStickerAt below positions against reqWidth and reqHeight.
            imageStickerView.setCanvasSize(reqWidth, reqHeight);
            stickerView.setCanvasSize(reqWidth, reqHeight);

            textStickerView.setCanvasSize(reqWidth, reqHeight);
            // The aspect ratio is width over height, e.g. 1050 by 600 gives 1.75.
            cardView.setCollageViewRatio(reqWidth / reqHeight);

            new StringBuilder("Screen Density: ").append(density);
            // ImageSticker
            if (changeRecord.getChangedImageStickerJson() != null) {
                final ImageStickerJson imageStickerJson = changeRecord.getChangedImageStickerJson();
                // Only re-edited entries with a status are replayed. An unknown status value
                // matches no case and is silently ignored.
                if (imageStickerJson != null && imageStickerJson.getReEdited() && imageStickerJson.getStatus() != null) {
                    switch (imageStickerJson.getStatus()) {
                        // Status 1 adds a new sticker at the view's default placement; no stored
                        // position or size is used here.
                        case 1:
                            if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                // Loading is asynchronous: the sticker appears only when
                                // onResourceReady runs, and a failed load adds nothing.
                                imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addSticker(sticker, imageStickerJson.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            } else {
                                imageLoader.loadDrawableWithTransform(UriUtils.toFileUri(imageStickerJson.getImageStickerImage()), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            imageStickerView.addSticker(sticker, imageStickerJson.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            }

                            // Reported at once, before the asynchronous add has happened.
                            applyChangeToMaster(0, changeRecord);

                            break;
                        case 3:
                            // Removal by id; the master change is reported whether or not a
                            // sticker with that id existed.
                            imageStickerView.removeSticker(imageStickerJson.getId());
                            applyChangeToMaster(2, changeRecord);
                            break;
                        // Status 2 replaces an existing sticker with the same id at its stored
                        // position, size, angle and opacity.
                        case 2:
                            // An id with no current sticker is skipped entirely, including the
                            // master report below.
                            if (imageStickerView.getSticker(imageStickerJson.getId()) != null) {
                                if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    final float stickerWidth = imageStickerJson.getWidth();
                                    final float stickerHeight = imageStickerJson.getHeight();
                                    final float posX = imageStickerJson.getXPos(), posY = imageStickerJson.getYPos();
                                    final double angle = imageStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));

                                        bitmap = BitmapUtils.resizeBitmap(bitmap, stickerWidth, stickerHeight);
                                        // If decoding or resizing yields null, the old sticker is
                                        // not removed, so the view keeps its previous state.
                                        if (bitmap != null) {
                                            Drawable imageSticker = new BitmapDrawable(getResources(), bitmap);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            // Position and angle are mapped into the canvas using
                                            // the record size and screen density; this is why the
                                            // canvas size must be set first.
                                            imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                        }
                                    } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        // For remote images the old sticker is removed inside the
                                        // callback, so it stays visible until the new drawable
                                        // arrives and stays for good if the load fails.
                                        imageLoader.loadDrawableWithTransform(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object data) {
                                                Drawable drawable = (Drawable) data;
                                                try {
                                                    // Remove then add under the same id, so the
                                                    // replacement takes the old sticker's identity.
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    // create your sticker...
                                                    Drawable imageSticker = drawable;
                                                    Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                    sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable LoadException e) {
                                                return false;
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, DataSource dataSource) {

                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        // Same online/offline rule as the frame: a bare name with
                                        // isOffline 0 is fetched from the resource base.
                                        if (changeRecord.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://resources.example/resource/").append(imageStickerJson.getImageStickerImage());
                                            imageLoader.loadDrawableWithTransform("https://resources.example/resource/" + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public boolean onResourceReady(Object data) {
                                                    Drawable drawable = (Drawable) data;
                                                    try {
                                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                                        // Create your sticker...
                                                        Drawable imageSticker = drawable;
                                                        Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                        sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }

                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable LoadException e) {
                                                    return false;
                                                }
                                            }, new ImageTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, DataSource dataSource) {

                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            // Offline bare names are read from the app assets. A
                                            // missing asset throws an IOException that the outer
                                            // catch turns into the error snackbar.
                                            Sticker sticker = new DrawableSticker(Drawable.createFromStream(activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            // This branch passes true as the last argument, where
                                            // every other branch passes false.
                                            imageStickerView.addStickerAt(sticker, imageStickerJson.getId(), posX, posY, reqWidth, reqHeight, density, angle, true);
                                        }
                                    }
                                }
                                // Reported once the id exists, even when the stored image path is
                                // null or empty and nothing was redrawn.
                                applyChangeToMaster(3, changeRecord);

                            }
                            break;
                        case 4:
                            // Status 4 only selects the sticker and reloads its drawable; position
                            // and layer order are unchanged.
                            imageStickerView.setCurrentSticker(imageStickerJson.getId());
                            loadStickerDrawable(imageStickerJson.getImageStickerImage(), imageStickerView);
                            applyChangeToMaster(1, changeRecord);
                            break;
                    }
                }
            }


            //Sticker
            if (changeRecord.getChangedStickerJson() != null) {
                // Logo stickers follow the same status rules as image stickers above, plus an
                // optional color tint.
                final LogoItem logoItem = changeRecord.getChangedStickerJson();
                if (logoItem != null && logoItem.getReEdited() && logoItem.getStatus() != null) {
                    switch (logoItem.getStatus()) {
                        case 1:
                            // Status 1 adds the logo asynchronously at the default placement; only
                            // http(s) is passed as-is, anything else goes through toFileUri.
                            if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://")) {
                                imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            // The colorChange flag is copied even when no color is
                                            // stored. The color is set only for a non-empty value,
                                            // and it is normalized first so parseColor accepts it.
                                            sticker.colorChange = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 1 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addSticker(sticker, logoItem.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            } else {
                                imageLoader.loadDrawableWithTransform(UriUtils.toFileUri(logoItem.getStickerImage()), new ImageLoadListener() {
                                    @Override
                                    public boolean onResourceReady(Object data) {
                                        Drawable drawable = (Drawable) data;
                                        new StringBuilder("Logo Ready : ").append(drawable.getIntrinsicWidth()).append("*").append(drawable.getIntrinsicHeight());
                                        try {

                                            Drawable imageSticker = drawable;
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChange = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 2 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addSticker(sticker, logoItem.getId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable LoadException e) {
                                        return false;
                                    }
                                }, new ImageTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, DataSource dataSource) {

                                    }
                                }, LoadPriority.IMMEDIATE);
                            }

                            // Reported immediately, before the asynchronous add completes.
                            applyChangeToMaster(4, changeRecord);

                            break;
                        case 3:
                            // Removal by id, reported even if the id was absent.
                            stickerView.removeSticker(logoItem.getId());
                            applyChangeToMaster(6, changeRecord);
                            break;
                        case 2:
                            // Status 2 only acts on an existing logo id; otherwise nothing is
                            // changed or reported.
                            if (stickerView.getSticker(logoItem.getId()) != null) {
                                if (logoItem.getStickerImage() != null && logoItem.getStickerImage().length() > 0) {
                                    final float stickerWidth = logoItem.getWidth();
                                    final float stickerHeight = logoItem.getHeight();
                                    final float posX = logoItem.getXPos(), posY = logoItem.getYPos();
                                    final double angle = logoItem.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                    if (logoItem.getStickerImage().startsWith("file://")) {

                                        Bitmap bitmap = BitmapFactory.decodeFile(logoItem.getStickerImage().replace("file://", ""));

                                        // A null result keeps the old logo in place because
                                        // removal happens only after a valid bitmap exists.
                                        bitmap = BitmapUtils.resizeBitmap(bitmap, stickerWidth, stickerHeight);
                                        if (bitmap != null) {
                                            Drawable imageSticker = new BitmapDrawable(getResources(), bitmap);
                                            stickerView.removeSticker(logoItem.getId());
                                            Sticker sticker = new DrawableSticker(imageSticker);
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChange = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 3 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }
                                            stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                        }
                                    } else if (logoItem.getStickerImage().startsWith("http://") || logoItem.getStickerImage().startsWith("https://")) {
                                        // The old logo is removed inside the callback, so a failed
                                        // download leaves it on screen.
                                        imageLoader.loadDrawableWithTransform(logoItem.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object data) {
                                                Drawable drawable = (Drawable) data;
                                                try {
                                                    stickerView.removeSticker(logoItem.getId());
                                                    // create your sticker...
                                                    Drawable imageSticker = drawable;
                                                    Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                    sticker.imagePath = logoItem.getStickerImage();
                                                    sticker.setOpacity(logoItem.getOpacity());
                                                    sticker.colorChange = logoItem.getStickerColorChange();
                                                    if (logoItem.getStickerColorChange()) {
                                                        if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 4 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                            sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                        }
                                                    }
                                                    stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }

                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable LoadException e) {
                                                return false;
                                            }
                                        }, new ImageTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, DataSource dataSource) {

                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        // A bare name with isOffline 0 is fetched from the
                                        // resource base; otherwise it is read from assets below.
                                        if (changeRecord.getIsOffline() == 0) {
                                            new StringBuilder("Image Sticker : https://resources.example/resource/").append(logoItem.getStickerImage());
                                            imageLoader.loadDrawableWithTransform("https://resources.example/resource/" + logoItem.getStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public boolean onResourceReady(Object data) {
                                                    Drawable drawable = (Drawable) data;
                                                    try {
                                                        stickerView.removeSticker(logoItem.getId());
                                                        // Create your sticker...
                                                        Drawable imageSticker = drawable;
                                                        Sticker sticker = new DrawableSticker(imageSticker, stickerWidth, stickerHeight);
                                                        sticker.imagePath = logoItem.getStickerImage();
                                                        sticker.setOpacity(logoItem.getOpacity());
                                                        sticker.colorChange = logoItem.getStickerColorChange();
                                                        if (logoItem.getStickerColorChange()) {
                                                            if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                                new StringBuilder("REDO Sticker Color Change 5 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                                sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                            }
                                                        }
                                                        stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }

                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable LoadException e) {
                                                    return false;
                                                }
                                            }, new ImageTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, DataSource dataSource) {

                                                }
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            // The asset is opened before the old logo is removed,
                                            // so a missing asset throws first and leaves the old
                                            // one in place.
                                            Sticker sticker = new DrawableSticker(Drawable.createFromStream(activity.getAssets().open(logoItem.getStickerImage()), null), stickerWidth, stickerHeight);
                                            stickerView.removeSticker(logoItem.getId());
                                            sticker.imagePath = logoItem.getStickerImage();
                                            sticker.setOpacity(logoItem.getOpacity());
                                            sticker.colorChange = logoItem.getStickerColorChange();
                                            if (logoItem.getStickerColorChange()) {
                                                if (logoItem.getColor() != null && !logoItem.getColor().isEmpty()) {
                                                    new StringBuilder("REDO Sticker Color Change 6 :").append(AppUtils.normalizeColor(logoItem.getColor()));
                                                    sticker.color = Color.parseColor(AppUtils.normalizeColor(logoItem.getColor()));
                                                }
                                            }

                                            stickerView.addStickerAt(sticker, logoItem.getId(), posX, posY, reqWidth, reqHeight, density, angle, true);
                                        }
                                    }
                                }
                                // Reported once the id exists, even when the image path was empty.
                                applyChangeToMaster(7, changeRecord);

                            }
                            break;
                        case 4:
                            // Status 4 selects the logo and reloads its drawable without moving
                            // it.
                            stickerView.setCurrentSticker(logoItem.getId());
                            loadStickerDrawable(logoItem.getStickerImage(), stickerView);
                            applyChangeToMaster(5, changeRecord);
                            break;
                    }
                }
            }

            if (changeRecord.getChangedTextJson() != null) {
                TextStickerData textStickerData = changeRecord.getChangedTextJson();
                // A text entry with null or empty text is skipped in every status, so even a
                // removal is not replayed without text.
                if (textStickerData != null && textStickerData.getText() != null && textStickerData.getText().length() > 0
                        && textStickerData.getReEdited() && textStickerData.getStatus() != null) {
                    switch (textStickerData.getStatus()) {
                        case 1:
                            // Status 1 builds the text sticker and restores its full transform
                            // from the stored matrix values.
                            TextSticker textItem = createTextSticker(textStickerData);
                            Matrix matrix = new Matrix();
                            // Matrix.setValues reads nine floats; a shorter array throws into the
                            // outer catch.
                            matrix.setValues(textStickerData.getValues());
                            textItem.setMatrix(matrix);
                            textStickerView.addTextSticker(textItem, textStickerData.getId());
                            new StringBuilder("TextSticker json").append(matrix.toString());
                            applyChangeToMaster(8, changeRecord);
                            break;
                        case 2:
                            // Status 2 replaces by removing and re-adding under the same id, so
                            // the edited text keeps its id.
                            textStickerView.removeSticker(textStickerData.getId());
                            TextSticker textItemEdit = createTextSticker(textStickerData);
                            Matrix matrixEdit = new Matrix();
                            matrixEdit.setValues(textStickerData.getValues());
                            textItemEdit.setMatrix(matrixEdit);
                            textStickerView.addTextSticker(textItemEdit, textStickerData.getId());
                            new StringBuilder("TextSticker json").append(matrixEdit.toString());
                            applyChangeToMaster(11, changeRecord);
                            break;
                        case 3:
                            // Status 3 removes by id only; the stored text is not otherwise used.
                            textStickerView.removeSticker(textStickerData.getId());
                            applyChangeToMaster(10, changeRecord);
                            break;
                    }
                }
            }

            // Layer moves are replayed only when the position list has at least one entry.
            if (changeRecord.getChangedLayerJson() != null && changeRecord.getChangedLayerJson().getLayerPositionList() != null && changeRecord.getChangedLayerJson().getLayerPositionList().size() != 0) {
                //Change Layer Position
                ArrayList list = (ArrayList) changeRecord.getStickerJson().clone();
                // Moves are applied in list order, and each sees the result of the one before, so
                // reordering the entries changes the final stack.
                for (int i = 0; i < changeRecord.getChangedLayerJson().getLayerPositionList().size(); i++) {
                    list = swapStickers(list, ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                    stickerView.swapLayers(((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerState) changeRecord.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                }
                // Keeps the replayed layer positions as the current layer state.
                layerState.setAllValues(changeRecord.getChangedLayerJson());
                // This master report passes no record, unlike every other part.
                applyChangeToMaster(14, (ChangeRecord) null);

            }

            // Runs only when no part threw, so the sticker list is refreshed after all parts of
            // the record are applied.
            refreshStickerList();
        } catch (Throwable t) {
            // Any failure shows the same error as the zero-size case; parts already applied are
            // not rolled back.
            t.printStackTrace();
            Snackbar.make(cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Saves one bitmap to storage off the main thread, showing a progress message while it runs
     * and opening the result when done.
     */
    final class SaveImageTask extends AsyncTask {
        private SaveImageTask() {}

        @Override
        protected final Object doInBackground(Object[] params) {
            // The name uses day, month and four-digit year, then 24-hour time to the second, so
            // two saves within the same second produce the same name.
            final String fileName = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            // The first parameter must be a Bitmap array holding at least one bitmap; only the
            // first is saved.
            return saveBitmapToStorage(((Bitmap[]) params)[0], BusinessCardApplication.imagePrefix + fileName);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the main thread with the path returned by the background step.
            super.onPostExecute((String) result);
            String output = (String) result;
            // The progress dialog is dismissed before the finish callback and before the saved
            // image is opened, so neither runs behind the dialog.
            dismissProgress();
            EditorFragment.this.onSaveFinished();
            lastSavedPath = output;
            openSavedImage(output);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts.
            EditorFragment.this.showProgressMessage(getString(R.string.save_image_msg));
        }
    }
}
