package unnamed;

/**
 * One MP4 box: a 4-byte size, a 4-byte type, an optional version and flags word, then either raw
 * data or child boxes, never both.
 */
final class Mp4Atom {
    // Length of this atom in bytes
    int totalSize;

    // Type code cast as a four char string
    int type;

    // Atom data payload, or null if it is a container
    byte[] data;

    // Child atoms, or null if no children
    Mp4Atom[] children;

    // Version and flags, or -1 if this atom doesn't have it
    private byte flags;
    /**
     * Written as three bytes after the version byte, so bits above 24 are dropped.
     */
    private int extra;

    // Utility to pack four chars as a typecode integer
    private static int fourCc(String s) {
        // Big-endian, with the first character in the top byte: "ftyp" gives 0x66747970.
        int fourCc = (byte) s.charAt(0) << 24;
        fourCc |= (byte) s.charAt(1) << 16;
        fourCc |= (byte) s.charAt(2) << 8;
        fourCc |= (byte) s.charAt(3);
        return fourCc;
    }

    // Create a parent atom with children
    public Mp4Atom(String typeStr) {
        this.totalSize = 8;
        this.type = fourCc(typeStr);
        this.data = null;
        this.children = null;
        this.flags = -1;
        this.extra = 0;
    }

    // Create a parent atom with a version and flags
    public Mp4Atom(String typeStr, int extra) {
        this.totalSize = 12;
        this.type = fourCc(typeStr);
        this.data = null;
        this.children = null;
        this.flags = 0;
        this.extra = extra;
    }

    // Update the total size field to match fields and children
    private void updateSize() {
        // Size and type take 8 bytes, plus 4 when a version is present, plus the payload or the
        // children's sizes. A child changed after it was added does not update this total.
        int total = 8;
        if (this.flags >= 0) {
            total += 4;
        }

        if (data != null) {
            total += data.length;
        } else if (children != null) {
            for (Mp4Atom m : children) {
                total += m.totalSize;
            }
        }

        this.totalSize = total;
    }

    // Add data payload to this atom (return false if there are children)
    public boolean setData(byte[] newData) {
        if (this.children != null) {
            return false;
        }

        this.data = newData;
        this.updateSize();
        return true;
    }

    // Add an array of children (return false if there is a data payload)
    public boolean addChild(Mp4Atom child) {
        if (this.data != null) {
            return false;
        }

        // The array grows by one per call, so children are written in the order they were added.
        int oldCount = (children != null) ? children.length : 0;
        Mp4Atom[] newChildren = new Mp4Atom[oldCount + 1];
        if (children != null) {
            System.arraycopy(children, 0, newChildren, 0, children.length);
        }
        newChildren[newChildren.length - 1] = child;
        children = newChildren;
        updateSize();
        return true;
    }

    // Convert the atom into a serialized big-endian byte array
    public byte[] toBytes() {
        int offset = 8;
        // The buffer is sized by totalSize, so the serialized content must fit exactly.
        byte[] bytes = new byte[totalSize];

        // Four-byte size of entire tree + data
        bytes[0] = (byte) ((totalSize >> 24) & 0xff);
        bytes[1] = (byte) ((totalSize >> 16) & 0xff);
        bytes[2] = (byte) ((totalSize >> 8) & 0xff);
        bytes[3] = (byte) (totalSize & 0xff);

        // Four-byte atom type code
        bytes[4] = (byte) ((type >> 24) & 0xff);
        bytes[5] = (byte) ((type >> 16) & 0xff);
        bytes[6] = (byte) ((type >> 8) & 0xff);
        bytes[7] = (byte) (type & 0xff);

        // Atom version
        if (flags >= 0) {
            // flags holds the version byte. -1 marks an atom with no version and flags word.
            bytes[8] = flags;

            // Three-byte flags value
            bytes[9] = (byte) ((extra >> 16) & 0xff);
            bytes[10] = (byte) ((extra >> 8) & 0xff);
            bytes[11] = (byte) (extra & 0xff);

            offset += 4;
        }

        if (data != null) {
            // Copy atom contents
            System.arraycopy(data, 0, bytes, offset, data.length);
        } else if (children != null) {
            for (Mp4Atom m : children) {
                // Copy child trees
                byte[] b = m.toBytes();
                System.arraycopy(b, 0, bytes, offset, b.length);
                offset += b.length;
            }
        }

        return bytes;
    }

    // Convenience method for debugging; show the byte array in hex
    @Override
    public String toString() {
        // Hex dump with eight bytes per line, separated by commas.
        byte[] bytes = toBytes();
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            if ((i % 8 == 0) && (i > 0)) {
                str += "\n";
            }
            str += String.format("0x%02X", bytes[i]);
            if (i < (bytes.length - 1)) {
                str += ",";
                if ((i % 8) < 7) {
                    str += " ";
                }
            }
        }
        return str + "\n";
    }
}
