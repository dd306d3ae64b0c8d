// Stand-in for the maker's ln.base_data library: only what lnswmgr_core calls.
package ln.base_data.i18n;

import java.util.Objects;

public final class UIName {
    private final String text;

    private UIName(String text) {
        this.text = text;
    }

    public static UIName DE(String text) {
        return new UIName(text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UIName && Objects.equals(text, ((UIName) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
