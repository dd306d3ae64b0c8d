// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.sugar;

public class ShouldNeverHappenException extends RuntimeException {

    public ShouldNeverHappenException(String message) {
        super(message);
    }
}
