/*
 * One selected path with its pick count; the constructor starts the count at 1.
 */
package unnamed;

public final class SelectedPhoto {
    public String path;
    public int count = 0;

    public SelectedPhoto(String path) {
        this.path = path;
        count = 1;
    }

    @Override
    public final String toString() {
        return "GridViewItem{count=" + this.count + ", imgPath='" + this.path + '\'' + '}';
    }

}
