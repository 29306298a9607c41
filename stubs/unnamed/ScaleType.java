// Stand-in for exomedia's video ScaleType (NONE: the video keeps its own size, centred).
package unnamed;

public enum ScaleType
{
    NONE
}
