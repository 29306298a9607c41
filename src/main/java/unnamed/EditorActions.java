/*
 * Callbacks the editor's panels and controls send to the editor; an implementer has to supply
 * every method, even for actions it treats alike. Within the shown code, ColorFragment calls
 * onTextColorChanged and ColorPickerFragment calls onStickerColorChanged, each after saving the
 * colour in ColorDefaults.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * What the editor's panels ask of the editor. It also carries the names the editor pieces give the
 * same actions (onPanelClosed, onCropClick, onZoomInClick, ...).
 */
public interface EditorActions {
    // panels opened by the editor
    void onCancel();
    void onClose();
    void onEditText();
    void onAddToGallery();
    void onEraser();
    void onCrop();
    void onBackgroundColorSelected(int color);
    void openColorPicker();
    void onOpenBackgroundImage();
    /**
     * ColorPickerFragment calls this after storing the colour in ColorDefaults.defaultColor.
     */
    void onStickerColorChanged(int color);
    // arrows, zoom and rotation
    void onMoveUp();
    void onMoveDown();
    void onMoveLeft();
    void onMoveRight();
    void onControlReleased();
    /**
     * A single entry point with the direction as a flag, next to the separate onZoomIn and
     * onZoomOut.
     */
    void onZoom(boolean zoomIn);
    void onZoomChanged(boolean zoomIn);
    void onZoomIn();
    void onZoomOut();
    void onZoomTouchEnd();
    void onRotationChanged(float angle);
    void onRotationEnd();
    void onRotateClockwise();
    void onRotateAntiClockwise();
    void onTextAlignment(int alignment);
    // the editor's own names
    void onPanelClosed();
    void onFrameMode();
    void onOpenStickerEditor();
    /**
     * The opacity arrives as an int here and as a float in onAlphaChanged.
     */
    void onOpacityChanged(int value);
    void onAlphaChanged(float value);
    void onAdjustClick();
    void onEraserClick();
    void onCropClick();
    void onBackgroundColorChanged(int color);
    void onAlignStartClick();
    void onAlignCenterClick();
    void onAlignTopClick();
    /**
     * This carries the style, the name and the loaded Typeface together, so the receiver does not
     * have to load the font again.
     */
    void onFontChanged(int fontStyle, String fontName, Typeface typeface);
    /**
     * ColorFragment calls this after storing the colour in ColorDefaults.color.
     */
    void onTextColorChanged(int color);
    void onTextOpacityChanged(float value);
    void onShadowRadiusChanged(float value);
    void onShadowColorChanged(int color);
    void onLetterSpacingChanged(float value);
    void onLineSpacingChanged(float value);
    void onTextStickerRefresh();
    void onRotateLeftClick();
    void onRotateRightClick();
    void onFlipHorizontalClick();
    void onFlipVerticalClick();
    void onZoomInClick();
    void onZoomOutClick();
    /**
     * This receives the new lock state, not a toggle request.
     */
    void onLockChanged(boolean locked);
    void onDuplicateClick();
    void onRemoveClick();
    void onSeekChanged(float value);
    void onSnapshotClick();
}
