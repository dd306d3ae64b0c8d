// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A parameter handed to the JDK that runs a program, such as mem=1024.
 */
public final class JdkParameter {

    public final String name;
    public final String value;

    @JsonCreator
    public JdkParameter(@JsonProperty("name") String name, @JsonProperty("value") String value) {
        this.name = name;
        this.value = value;
    }
}
