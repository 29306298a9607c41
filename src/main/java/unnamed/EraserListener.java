/*
 * Declares the settings callbacks the eraser menus call: brush size, cursor offset and canvas
 * background.
 */
package unnamed;

public interface EraserListener {
    void setSize(int size);
    void setOffset(int offset);
    void setBackground(int resourceId);
}
