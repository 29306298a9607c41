// Stand-in for the billing library's connection-state listener (obfuscated name z).
package unnamed;

public interface z {
    /** Setup finished with this response code. */
    void a(int responseCode);

    /** Service disconnected. */
    void a();
}
