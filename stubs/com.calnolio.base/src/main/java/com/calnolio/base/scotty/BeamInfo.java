// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty;

import com.calnolio.base.scotty.underthehood.Beams;
import com.calnolio.base.scotty.underthehood.Type;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * The beam id of a type, and the values of fields added to it later.
 */
public final class BeamInfo<T> {

    public final Type type;
    private final Class<T> javaClass;
    private final BeamId beamId;
    private final Map<String, Function<Object, Object>> added = new HashMap<>();

    private BeamInfo(Class<T> javaClass, int library, int typeNumber) {
        this.javaClass = javaClass;
        this.beamId = new BeamId(((long) library << 32) | typeNumber);
        this.type = new Type(javaClass, false);
    }

    public static <T> BeamInfo<T> of(Class<T> javaClass, int library, int typeNumber) {
        return new BeamInfo<>(javaClass, library, typeNumber);
    }

    public static <T> BeamInfo<T> ofEnum(Class<T> javaClass, int library, int typeNumber) {
        return new BeamInfo<>(javaClass, library, typeNumber);
    }

    /**
     * The value a field gets when a file written before the field existed is read.
     */
    public BeamInfo<T> added(String field, Function<Object, Object> value) {
        added.put(field, value);
        return this;
    }

    public BeamInfo<T> build() {
        return this;
    }

    public BeamId beamId() {
        return beamId;
    }

    public Class<T> javaClass() {
        return javaClass;
    }

    public Optional<Function<Object, Object>> addedValue(String field) {
        return Optional.ofNullable(added.get(field));
    }

    /**
     * Checks the object against its definition: a field not declared nullable must not be null.
     *
     * @throws IllegalArgumentException if it doesn't hold
     */
    public void validate(T object) {
        Beams.validate(object);
    }
}
