// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The definition of a beamable type: its fields in order and how it is read and written.
 */
public final class BeamableDef<T> {

    @FunctionalInterface
    public interface ReadFunction<T> {
        T read(BeamableObjectReader reader) throws IOException;
    }

    @FunctionalInterface
    public interface WriteFunction<T> {
        void write(T object, ValueWriter writer) throws IOException;
    }

    final BeamInfo<T> beamInfo;
    final String name;
    /**
     * The beamed fields in the order in which they are written, with their types.
     */
    final Map<String, Type> fields = new LinkedHashMap<>();
    ReadFunction<T> reader;
    WriteFunction<T> writer;

    BeamableDef(BeamInfo<T> beamInfo, String name) {
        this.beamInfo = beamInfo;
        this.name = name;
    }

    /**
     * The type's superclass; its fields are not beamed here, so nothing is kept of it.
     */
    public BeamableDef<T> superClass(BeamId superClass) {
        return this;
    }

    /**
     * @param added whether the field came in a later version of the type; a file that lacks a field
     *              gets its value from the Legacy or BeamInfo.added either way
     */
    public BeamableDef<T> field(boolean added, String name, Type type) {
        fields.put(name, type);
        return this;
    }

    /**
     * @param since the version of the type in which the field came, 0 for the first
     */
    public BeamableDef<T> field(int since, String name, Type type) {
        return field(since > 0, name, type);
    }

    /**
     * A field that is never beamed.
     */
    public BeamableDef<T> transientField(String name) {
        return this;
    }

    public BeamableDef<T> read(ReadFunction<T> reader) {
        this.reader = reader;
        return this;
    }

    public BeamableDef<T> write(WriteFunction<T> writer) {
        this.writer = writer;
        return this;
    }
}
