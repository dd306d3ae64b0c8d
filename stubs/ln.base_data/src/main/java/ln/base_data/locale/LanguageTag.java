// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.locale;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_encode.DecodingException;

/** A language with an optional country, encoded as "en_US" or "en". */
public final class LanguageTag {
    public static final LanguageTag en_US = new LanguageTag("en", "US");
    public static final LanguageTag de_DE = new LanguageTag("de", "DE");
    public static final Type TYPE = new Type();

    private final LanguageCode languageCode;
    private final CountryCode countryCode;

    private LanguageTag(String language, String country) {
        this.languageCode = new LanguageCode(language);
        this.countryCode = new CountryCode(country);
    }

    public LanguageCode getLanguageCode() {
        return languageCode;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public String encode() {
        String country = countryCode.getCountryCode();
        return country.isEmpty() ? languageCode.getLanguageCode() : languageCode.getLanguageCode() + "_" + country;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LanguageTag && encode().equals(((LanguageTag) o).encode());
    }

    @Override
    public int hashCode() {
        return encode().hashCode();
    }

    @Override
    public String toString() {
        return encode();
    }

    public static final class Type {
        private static final Pattern FORMAT = Pattern.compile("([a-zA-Z]{2,3})(?:[_-]([a-zA-Z]{2}))?");

        private Type() {
        }

        /** Accepts "en_US", "en-US" and "en". */
        public LanguageTag decode(String value) throws DecodingException {
            Matcher m = FORMAT.matcher(value == null ? "" : value.trim());
            if (!m.matches()) {
                throw new DecodingException("Not a language tag: " + value);
            }
            String country = m.group(2) == null ? "" : m.group(2).toUpperCase(Locale.ROOT);
            return new LanguageTag(m.group(1).toLowerCase(Locale.ROOT), country);
        }
    }

    public static final class LanguageCode {
        private final String code;

        private LanguageCode(String code) {
            this.code = Objects.requireNonNull(code);
        }

        public String getLanguageCode() {
            return code;
        }
    }

    public static final class CountryCode {
        private final String code;

        private CountryCode(String code) {
            this.code = Objects.requireNonNull(code);
        }

        /** "" when there is no country. */
        public String getCountryCode() {
            return code;
        }
    }
}
