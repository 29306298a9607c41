// Stand-in for the billing library's purchase-flow params (obfuscated name aa) and builder aa.a.
package unnamed;

public final class aa {
    public String a, b, c, d, e;
    public boolean f;

    public static final class a {
        public String a, b, c, d, e;
        public boolean f;

        public a(byte unused) {
        }
    }
}
