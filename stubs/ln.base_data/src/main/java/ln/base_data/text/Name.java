// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.text;

/** A non-blank name, or NIL. */
public final class Name {
    public static final Name NIL = new Name("");

    private final String value;

    private Name(String value) {
        this.value = value;
    }

    /** NIL for null or blank. */
    public static Name safeValueOf(String value) {
        return value == null || value.isBlank() ? NIL : new Name(value);
    }

    /** Throws IllegalArgumentException for null or blank. */
    public static Name valueOf(String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Name must not be null or blank");
        }
        return new Name(value);
    }

    public boolean isNIL() {
        return value.isEmpty();
    }

    /** "" for NIL. */
    public String stringValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Name && value.equals(((Name) o).value);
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
