// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.Legacy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.function.Function;

/**
 * Beams objects to files and back, as JSON that keeps each field's name with its value. The
 * definitions come only from the ScottysAgent providers.
 */
public final class Beams {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Map<Class<?>, BeamableDef<?>> definitions;

    private Beams() {
    }

    public static void write(Object object, int formatVersion, Path file) throws IOException {
        ObjectNode root = MAPPER.createObjectNode();
        root.put("formatVersion", formatVersion);
        root.put("beamId", definition(object.getClass()).beamInfo.beamId().value());
        root.set("fields", encode(object));
        Files.createDirectories(file.toAbsolutePath().getParent());
        MAPPER.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), root);
    }

    /**
     * @return empty if there is no file
     * @throws IOException if the file has another format version or can't be read
     */
    public static <T> Optional<T> read(Class<T> type, int formatVersion, Path file, Legacy legacy) throws IOException {
        if (!Files.exists(file)) {
            return Optional.empty();
        }
        try {
            JsonNode root = MAPPER.readTree(file.toFile());
            if (root == null || root.path("formatVersion").asInt(-1) != formatVersion) {
                throw new IOException("Not format version " + formatVersion + ": " + file);
            }
            if (root.path("beamId").asLong() != definition(type).beamInfo.beamId().value() || !root.path("fields").isObject()) {
                throw new IOException("Not a " + type.getSimpleName() + ": " + file);
            }
            return Optional.of(decode(type, root.get("fields"), legacy));
        } catch (RuntimeException e) {
            throw new IOException("Can't read " + file, e);
        }
    }

    /**
     * @throws IllegalArgumentException if a field not declared nullable is null
     */
    public static void validate(Object object) {
        BeamableDef<?> definition = definition(object.getClass());
        definition.fields.forEach((name, type) -> {
            if (!type.nullable && fieldValue(object, name) == null) {
                throw new IllegalArgumentException(definition.name + "." + name + " must not be null");
            }
        });
    }

    private static Object fieldValue(Object object, String name) {
        try {
            return object.getClass().getField(name).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static JsonNode encode(Object object) throws IOException {
        if (object == null) {
            return NullNode.getInstance();
        }
        if (object instanceof Enum<?> constant) {
            return TextNode.valueOf(constant.name());
        }
        BeamableDef<Object> definition = (BeamableDef<Object>) definition(object.getClass());
        ValueWriter writer = new ValueWriter();
        definition.writer.write(object, writer);
        if (writer.values.size() != definition.fields.size()) {
            throw new IOException(definition.name + " wrote " + writer.values.size() + " values for " + definition.fields.size() + " fields");
        }
        ObjectNode node = MAPPER.createObjectNode();
        int i = 0;
        for (String name : definition.fields.keySet()) {
            node.set(name, writer.values.get(i++));
        }
        return node;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T decode(Class<T> type, JsonNode node, Legacy legacy) throws IOException {
        if (node.isNull()) {
            return null;
        }
        if (type.isEnum()) {
            try {
                return type.cast(Enum.valueOf((Class) type, node.asText()));
            } catch (IllegalArgumentException e) {
                throw new IOException("No " + type.getSimpleName() + " named " + node, e);
            }
        }
        BeamableDef<?> definition = definition(type);
        if (!node.isObject()) {
            throw new IOException("Not a " + definition.name + ": " + node);
        }
        List<String> names = new ArrayList<>(definition.fields.keySet());
        List<Object> slots = new ArrayList<>();
        for (String name : names) {
            if (node.has(name)) {
                slots.add(node.get(name));
                continue;
            }
            Function<Object, Object> fallback = legacy.valueOf(type, name)
                    .or(() -> definition.beamInfo.addedValue(name))
                    .orElseThrow(() -> new IOException(definition.name + " lacks the field " + name));
            slots.add(new ValueReader.Given(fallback.apply(name)));
        }
        return type.cast(definition.reader.read(new BeamableObjectReader(new ValueReader(names, slots, legacy))));
    }

    static synchronized BeamableDef<?> definition(Class<?> type) {
        if (definitions == null) {
            Map<Class<?>, BeamableDef<?>> loaded = new HashMap<>();
            for (ScottysAgent agent : ServiceLoader.load(ScottysAgent.class)) {
                for (long beamId : agent.getManagedBeamIds()) {
                    BeamableDef<?> definition = agent.load(beamId);
                    if (definition != null) {
                        loaded.put(definition.beamInfo.javaClass(), definition);
                    }
                }
            }
            definitions = loaded;
        }
        BeamableDef<?> definition = definitions.get(type);
        if (definition == null) {
            throw new IllegalArgumentException("No ScottysAgent defines " + type.getName());
        }
        return definition;
    }
}
