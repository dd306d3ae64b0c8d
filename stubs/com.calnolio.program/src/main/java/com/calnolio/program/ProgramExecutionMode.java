// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

public enum ProgramExecutionMode {
    PROGRAM_ONLY, SERVICE_AND_PROGRAM, SERVICE_ONLY
}
