// Stand-in for the maker's ln.base_binding library: only what lnswmgr_core calls.
package ln.base_binding.notnull;

public interface ObservableNotNull<T> {
    T get();
}
