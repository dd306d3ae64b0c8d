// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.scotty.Legacy;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the values of an object's fields one after the other, from a chosen field on.
 */
public final class ValueReader {

    /**
     * The value of a field that the file lacks.
     */
    record Given(Object value) {
    }

    private final List<String> names;
    /**
     * A JsonNode from the file, or a Given.
     */
    private final List<Object> slots;
    private final Legacy legacy;
    private int index;

    ValueReader(List<String> names, List<Object> slots, Legacy legacy) {
        this.names = names;
        this.slots = slots;
        this.legacy = legacy;
    }

    ValueReader at(String name) throws IOException {
        index = names.indexOf(name);
        if (index < 0) {
            throw new IOException("unknown field " + name);
        }
        return this;
    }

    private Object next() throws IOException {
        if (index >= slots.size()) {
            throw new IOException("read past the last field");
        }
        return slots.get(index++);
    }

    public String readString() throws IOException {
        Object slot = next();
        if (slot instanceof Given given) {
            return (String) given.value();
        }
        JsonNode node = (JsonNode) slot;
        if (!node.isNull() && !node.isTextual()) {
            throw new IOException("not a string: " + node);
        }
        return node.textValue();
    }

    public boolean readBoolean() throws IOException {
        Object slot = next();
        if (slot instanceof Given given) {
            return (Boolean) given.value();
        }
        JsonNode node = (JsonNode) slot;
        if (!node.isBoolean()) {
            throw new IOException("not a boolean: " + node);
        }
        return node.booleanValue();
    }

    /**
     * Reads a list, each element through the first element reader.
     */
    public <T> T readBeamable(Class<T> type, GenericReader[] elementReaders) throws IOException {
        Object slot = next();
        if (slot instanceof Given given) {
            return type.cast(given.value());
        }
        JsonNode node = (JsonNode) slot;
        if (node.isNull()) {
            return null;
        }
        if (!node.isArray()) {
            throw new IOException("not a list: " + node);
        }
        List<Object> elements = new ArrayList<>();
        for (JsonNode element : node) {
            elements.add(elementReaders[0].read(new ValueReader(List.of(""), List.of(element), legacy)));
        }
        return type.cast(IList.ofAll(elements));
    }

    /**
     * Reads an enum by its name, or an object through its definition.
     */
    public <T> T readBeamable(Class<T> type) throws IOException {
        Object slot = next();
        if (slot instanceof Given given) {
            return type.cast(given.value());
        }
        return Beams.decode(type, (JsonNode) slot, legacy);
    }
}
