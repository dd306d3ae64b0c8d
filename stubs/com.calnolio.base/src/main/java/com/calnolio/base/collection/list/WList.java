// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list that can be changed.
 */
public final class WList<E> extends ListBase<E> {

    private WList(List<E> items) {
        super(items);
    }

    @SafeVarargs
    public static <E> WList<E> of(E... items) {
        return new WList<>(new ArrayList<>(Arrays.asList(items)));
    }

    public static <E> WList<E> ofAll(Iterable<? extends E> items) {
        List<E> copy = new ArrayList<>();
        items.forEach(copy::add);
        return new WList<>(copy);
    }

    public WList<E> inject(E item) {
        items.add(item);
        return this;
    }

    public WList<E> injectAt(int index, E item) {
        items.add(index, item);
        return this;
    }

    public int indexOf(E item) {
        return items.indexOf(item);
    }

    public boolean contains(E item) {
        return items.contains(item);
    }

    /**
     * Removes the first occurrence of the item.
     */
    public E extract(E item) {
        return items.remove(item) ? item : null;
    }

    public boolean absentReturningWasPresent(E item) {
        return items.remove(item);
    }
}
