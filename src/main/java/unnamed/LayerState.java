/*
 * Serializable record of one layer move, from one stack index to another. The same type can also
 * hold a list of such moves in layerPositionList, so a whole drag can be stored as one object.
 * setAllValues copies all three fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** One layer move (from, to) and the list of moves made in one drag. */
public class LayerState implements Serializable {
    private Integer fromPosition;
    private Integer toPosition;
    /**
     * Both constructors leave this null until setLayerPositionList is called.
     */
    private ArrayList<LayerState> layerPositionList;

    public LayerState() {
    }

    public LayerState(Integer fromPosition, Integer toPosition) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public Integer getFromPosition() { return fromPosition; }
    public void setFromPosition(Integer fromPosition) { this.fromPosition = fromPosition; }
    public Integer getToPosition() { return toPosition; }
    public void setToPosition(Integer toPosition) { this.toPosition = toPosition; }
    public ArrayList<LayerState> getLayerPositionList() { return layerPositionList; }
    public void setLayerPositionList(ArrayList<LayerState> list) { this.layerPositionList = list; }

    public void setAllValues(LayerState o) {
        fromPosition = o.fromPosition;
        toPosition = o.toPosition;
        // The list object itself is shared, not copied, so later changes made through either
        // LayerState show in both.
        layerPositionList = o.layerPositionList;
    }
}
