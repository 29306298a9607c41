// Stand-in for the billing library's consume listener (obfuscated name ab).
package unnamed;

public interface ab {
    void a();
}
