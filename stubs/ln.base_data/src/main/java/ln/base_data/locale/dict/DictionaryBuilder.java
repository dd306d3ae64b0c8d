// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.locale.dict;

import ln.base_data.text.TextBlock;

public class DictionaryBuilder {
    public DictionaryBuilder() {
    }

    /** A dictionary that knows no translation: it answers TextBlock.NIL for everything. */
    public Dictionary build() {
        return (sourceLanguage, textBlock) -> TextBlock.NIL;
    }
}
