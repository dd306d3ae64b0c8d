// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update;

/**
 * A failed update.
 */
public class UpdateException extends Exception {

    public enum Type {
        ABORTED_DUE_TO_OTHER_UPDATE, DOWNLOAD_FAILED, RESOURCE_NOT_FOUND, ERROR_DURING_UPDATE
    }

    private final Type type;

    public UpdateException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
