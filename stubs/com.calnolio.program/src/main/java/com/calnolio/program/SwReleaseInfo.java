// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public final class SwReleaseInfo {

    public final SwReleaseId swReleaseId;

    private SwReleaseInfo(SwReleaseId swReleaseId) {
        this.swReleaseId = Objects.requireNonNull(swReleaseId);
    }

    @JsonCreator
    public static SwReleaseInfo of(SwReleaseId swReleaseId) {
        return new SwReleaseInfo(swReleaseId);
    }

    @JsonValue
    SwReleaseId value() {
        return swReleaseId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SwReleaseInfo other && swReleaseId.equals(other.swReleaseId);
    }

    @Override
    public int hashCode() {
        return swReleaseId.hashCode();
    }
}
