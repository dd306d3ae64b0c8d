// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.list;

import java.util.Iterator;
import java.util.List;

/**
 * What IList and WList share: a list of items, equal to a list of the same class with equal items.
 */
abstract class ListBase<E> implements RList<E> {

    final List<E> items;

    ListBase(List<E> items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && items.equals(((ListBase<?>) o).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
