// Stand-in for the maker's ln.base_encode package (inside module ln.base_data): only what lnswmgr_core calls.
package ln.base_encode;

import java.security.SecureRandom;

public final class Encodings {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Encodings() {
    }

    /** size random bytes from SecureRandom. */
    public static byte[] generateOTPKey(int size) {
        byte[] key = new byte[size];
        RANDOM.nextBytes(key);
        return key;
    }
}
