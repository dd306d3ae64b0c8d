// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data;

import java.util.Locale;

import ln.base_data.locale.LanguageTag;
import ln.base_encode.DecodingException;

public final class DataUtils {
    private DataUtils() {
    }

    /** The tag of the default locale when it has both language and country, else fallback. */
    public static LanguageTag readFromSystem(LanguageTag fallback) {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().isEmpty() || locale.getCountry().isEmpty()) {
            return fallback;
        }
        try {
            return LanguageTag.TYPE.decode(locale.getLanguage() + "_" + locale.getCountry());
        } catch (DecodingException e) {
            return fallback;
        }
    }
}
