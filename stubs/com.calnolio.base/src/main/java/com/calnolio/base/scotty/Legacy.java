// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Values for fields that a file lacks, given by the reader of the file. They win over BeamInfo.added.
 */
public final class Legacy {

    private final Map<String, Function<Object, Object>> fields = new HashMap<>();

    /**
     * @param value gets the field's name and gives its value
     */
    public <T> Legacy field(Class<T> type, String field, Function<Object, Object> value) {
        fields.put(type.getName() + "#" + field, value);
        return this;
    }

    public Optional<Function<Object, Object>> valueOf(Class<?> type, String field) {
        return Optional.ofNullable(fields.get(type.getName() + "#" + field));
    }
}
