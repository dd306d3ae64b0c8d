// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.text;

public final class TextBlock {
    public static final TextBlock NIL = new TextBlock("");

    private final String value;

    private TextBlock(String value) {
        this.value = value;
    }

    /** NIL for null. */
    public static TextBlock safeValueOf(String value) {
        return value == null ? NIL : new TextBlock(value);
    }

    public String stringValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextBlock && value.equals(((TextBlock) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
