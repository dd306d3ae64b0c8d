// Stand-in for the maker's ln.base_binding library: only what lnswmgr_core calls.
package ln.base_binding.bool;

@FunctionalInterface
public interface R_ObservableBoolean {
    boolean get();
}
