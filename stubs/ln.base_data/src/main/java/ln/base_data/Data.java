// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data;

/** Marker for a value type. */
public interface Data<T> {
}
