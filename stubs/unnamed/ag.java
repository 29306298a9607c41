// Stand-in for the billing library's SKU details params (obfuscated name ag) and builder ag.a.
package unnamed;

import java.util.List;

public final class ag {
    public String a;
    public List<String> b;

    public static final class a {
        public String a;
        public List<String> b;

        public a(byte unused) {
        }
    }
}
