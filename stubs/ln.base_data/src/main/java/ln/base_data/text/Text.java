// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.text;

import ln.base_data.Data;

public final class Text implements Data<Text> {
    private final String value;

    private Text(String value) {
        this.value = value == null ? "" : value;
    }

    /** Takes null as "". */
    public static Text valueOf(String value) {
        return new Text(value);
    }

    /** Takes null as "". */
    public static Text safeValueOf(String value) {
        return new Text(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Text && value.equals(((Text) o).value);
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
