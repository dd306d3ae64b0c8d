// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.exception;

import ln.base_data.Data;

public class LNCheckedException extends Exception {
    public LNCheckedException(Data<?> message) {
        super(String.valueOf(message));
    }

    public LNCheckedException(Data<?> message, Throwable cause) {
        super(String.valueOf(message), cause);
    }
}
