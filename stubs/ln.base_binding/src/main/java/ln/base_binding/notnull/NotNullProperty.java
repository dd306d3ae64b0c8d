// Stand-in for the maker's ln.base_binding library: only what lnswmgr_core calls.
package ln.base_binding.notnull;

public interface NotNullProperty<T> extends ObservableNotNull<T> {
    void set(T value);
}
