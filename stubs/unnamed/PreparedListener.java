// Stand-in for exomedia's OnPreparedListener.
package unnamed;

public interface PreparedListener
{
    void onPrepared();
}
