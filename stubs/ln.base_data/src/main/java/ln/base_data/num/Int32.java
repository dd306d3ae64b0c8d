// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.num;

public final class Int32 {
    private final int value;

    private Int32(int value) {
        this.value = value;
    }

    public static Int32 valueOf(int value) {
        return new Int32(value);
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int32 && value == ((Int32) o).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
