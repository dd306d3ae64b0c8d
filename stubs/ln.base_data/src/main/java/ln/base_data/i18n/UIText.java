// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.i18n;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.locale.LanguageTag;

/** A text in several languages; German is the main one. */
public final class UIText implements Data<UIText> {
    private final Map<LanguageTag, String> texts;

    private UIText(Map<LanguageTag, String> texts) {
        this.texts = Collections.unmodifiableMap(new HashMap<>(texts));
    }

    public static UIText DE(String text) {
        return new UIText(Map.of(LanguageTag.de_DE, text));
    }

    public static Builder textDE(String text) {
        return new Builder().text(LanguageTag.de_DE, text);
    }

    /** The text of that language, or the German text when there is none. */
    public String text(LanguageTag tag) {
        String text = texts.get(tag);
        return text != null ? text : texts.get(LanguageTag.de_DE);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UIText && texts.equals(((UIText) o).texts);
    }

    @Override
    public int hashCode() {
        return texts.hashCode();
    }

    @Override
    public String toString() {
        return texts.get(LanguageTag.de_DE);
    }

    public static final class Builder {
        private final Map<LanguageTag, String> texts = new HashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder param(String key, Data<?> value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder param(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder text(LanguageTag tag, String text) {
            texts.put(tag, text);
            return this;
        }

        /** Replaces every param key with its value in every language's text. */
        public UIText build() {
            Map<LanguageTag, String> result = new HashMap<>();
            texts.forEach((tag, text) -> {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    text = text.replace(param.getKey(), param.getValue());
                }
                result.put(tag, text);
            });
            return new UIText(result);
        }
    }
}
