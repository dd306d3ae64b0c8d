// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

/**
 * Whether an existing target file is replaced.
 */
public enum ShallOverwriteFileCallback {
    OVERWRITE
}
