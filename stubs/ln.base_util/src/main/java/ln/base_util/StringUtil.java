// Stand-in for the maker's ln.base_util library: only what lnswmgr_core calls.
package ln.base_util;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
