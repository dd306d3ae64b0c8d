// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.program;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A release id such as "2024.2.1": compared part by part, numbers by value.
 */
public final class SwReleaseId implements Comparable<SwReleaseId> {

    private final String id;

    private SwReleaseId(String id) {
        this.id = Objects.requireNonNull(id);
    }

    @JsonCreator
    public static SwReleaseId of(String id) {
        return new SwReleaseId(id);
    }

    @Override
    public int compareTo(SwReleaseId other) {
        String[] mine = id.split("\\.");
        String[] theirs = other.id.split("\\.");
        for (int i = 0; i < Math.min(mine.length, theirs.length); i++) {
            int result = mine[i].matches("\\d+") && theirs[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(mine[i]), Long.parseLong(theirs[i])) : mine[i].compareTo(theirs[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(mine.length, theirs.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SwReleaseId other && compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        return id.replaceAll("(^|\\.)0+(\\d)", "$1$2").hashCode();
    }

    @JsonValue
    @Override
    public String toString() {
        return id;
    }
}
