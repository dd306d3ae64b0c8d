// Stand-in for the maker's ln.base_encode package (inside module ln.base_data): only what lnswmgr_core calls.
package ln.base_encode;

public class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
