/*
 * Serializable model of a design: canvas size, status flags, sample image, frame, background and
 * three sticker lists. The changed* slots let the same class act as an undo record holding just
 * the part that was altered. Accessors store and return references as given, and lists passed to
 * the setters are kept as the same objects. Nothing here checks that only one changed* slot is
 * set.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A design (template): canvas size, frame, background and the three sticker lists. As an undo
 * record it also carries the one part that changed, in the changed* slots.
 */
public class ChangeRecord implements Serializable {
    /**
     * These are 0 until they are set.
     */
    private float width, height;
    /**
     * Boxed values that stay null until set; isFree and jsonId have setters but no getters.
     */
    private Integer isOffline, isFree, isFeatured, jsonId;
    private String sampleImg;
    private FrameConfig frameJson;
    private BackgroundConfig backgroundJson;
    /**
     * The three sticker lists are null until set, and the setters keep the caller's list objects.
     */
    private ArrayList<ImageStickerJson> imageStickerJson;
    private ArrayList<LogoItem> stickerJson;
    private ArrayList<TextStickerData> textJson;
    /**
     * Each changed* slot is null unless set; an undo record fills the slot whose type matches the
     * part that changed.
     */
    private FrameConfig changedFrameJson;
    private BackgroundConfig changedBackgroundJson;
    private ImageStickerJson changedImageStickerJson;
    private LogoItem changedStickerJson;
    private TextStickerData changedTextJson;
    /**
     * This has no matching whole-design field.
     */
    private LayerState changedLayerJson;

    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public Integer getIsOffline() { return isOffline; }
    /**
     * It takes an int, so isOffline cannot be set back to null; until it is set, getIsOffline
     * returns null, and unboxing that to int would throw.
     */
    public void setIsOffline(int isOffline) { this.isOffline = isOffline; }
    public void setIsFree(int isFree) { this.isFree = isFree; }
    public Integer getIsFeatured() { return isFeatured; }
    public void setIsFeatured(Integer isFeatured) { this.isFeatured = isFeatured; }
    public void setJsonId(int jsonId) { this.jsonId = jsonId; }
    public String getSampleImg() { return sampleImg; }
    public void setSampleImg(String sampleImg) { this.sampleImg = sampleImg; }
    public FrameConfig getFrameJson() { return frameJson; }
    public void setFrameJson(FrameConfig frameJson) { this.frameJson = frameJson; }
    public BackgroundConfig getBackgroundJson() { return backgroundJson; }
    public void setBackgroundJson(BackgroundConfig backgroundJson) { this.backgroundJson = backgroundJson; }
    public ArrayList<ImageStickerJson> getImageStickerJson() { return imageStickerJson; }
    public void setImageStickerJson(ArrayList<ImageStickerJson> list) { this.imageStickerJson = list; }
    public ArrayList<LogoItem> getStickerJson() { return stickerJson; }
    public void setStickerJson(ArrayList<LogoItem> list) { this.stickerJson = list; }
    public ArrayList<TextStickerData> getTextJson() { return textJson; }
    public void setTextJson(ArrayList<TextStickerData> list) { this.textJson = list; }
    public FrameConfig getChangedFrameJson() { return changedFrameJson; }
    public void setChangedFrameJson(FrameConfig c) { this.changedFrameJson = c; }
    public BackgroundConfig getChangedBackgroundJson() { return changedBackgroundJson; }
    public void setChangedBackgroundJson(BackgroundConfig c) { this.changedBackgroundJson = c; }
    public ImageStickerJson getChangedImageStickerJson() { return changedImageStickerJson; }
    public void setChangedImageStickerJson(ImageStickerJson c) { this.changedImageStickerJson = c; }
    public LogoItem getChangedStickerJson() { return changedStickerJson; }
    public void setChangedStickerJson(LogoItem c) { this.changedStickerJson = c; }
    public TextStickerData getChangedTextJson() { return changedTextJson; }
    public void setChangedTextJson(TextStickerData c) { this.changedTextJson = c; }
    public LayerState getChangedLayerJson() { return changedLayerJson; }
    public void setChangedLayerJson(LayerState c) { this.changedLayerJson = c; }
}
