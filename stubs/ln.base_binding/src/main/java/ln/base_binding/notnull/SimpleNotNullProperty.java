// Stand-in for the maker's ln.base_binding library: only what lnswmgr_core calls.
package ln.base_binding.notnull;

import java.util.Objects;

public class SimpleNotNullProperty<T> implements NotNullProperty<T> {
    private T value;

    public SimpleNotNullProperty(T value) {
        this.value = Objects.requireNonNull(value);
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = Objects.requireNonNull(value);
    }
}
