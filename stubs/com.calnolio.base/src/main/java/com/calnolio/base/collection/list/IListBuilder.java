// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.List;

public final class IListBuilder<E> {

    private final List<E> items = new ArrayList<>();

    public static <E> IListBuilder<E> of() {
        return new IListBuilder<>();
    }

    public IListBuilder<E> inject(E item) {
        items.add(item);
        return this;
    }

    public IList<E> build() {
        return IList.ofAll(items);
    }
}
