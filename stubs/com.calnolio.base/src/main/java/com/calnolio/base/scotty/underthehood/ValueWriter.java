// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.collection.list.IList;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the values of an object's fields in the order its definition declares them.
 */
public final class ValueWriter {

    final List<JsonNode> values = new ArrayList<>();

    ValueWriter() {
    }

    public ValueWriter writeString(String value) {
        values.add(value == null ? NullNode.getInstance() : TextNode.valueOf(value));
        return this;
    }

    public ValueWriter writeBoolean(boolean value) {
        values.add(BooleanNode.valueOf(value));
        return this;
    }

    /**
     * Writes a list, each element through the first element writer.
     */
    public ValueWriter writeBeamable(IList<?> list, GenericWriter[] elementWriters) throws IOException {
        if (list == null) {
            values.add(NullNode.getInstance());
            return this;
        }
        ArrayNode array = JsonNodeFactory.instance.arrayNode();
        for (Object element : list) {
            ValueWriter elementWriter = new ValueWriter();
            elementWriters[0].write(elementWriter, element);
            array.add(elementWriter.values.get(0));
        }
        values.add(array);
        return this;
    }

    /**
     * Writes an enum by its name, or an object through its definition.
     */
    public ValueWriter writeBeamable(Object beamable) throws IOException {
        values.add(Beams.encode(beamable));
        return this;
    }
}
