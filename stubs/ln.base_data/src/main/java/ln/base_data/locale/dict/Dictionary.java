// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.locale.dict;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

public interface Dictionary {
    TextBlock translateIfPresent(LanguageTag sourceLanguage, TextBlock textBlock);
}
