// Stand-in for the maker's com.calnolio.file library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.file;

/**
 * Whether a missing target file is created.
 */
public enum ShallCreateFileCallback {
    CREATE
}
