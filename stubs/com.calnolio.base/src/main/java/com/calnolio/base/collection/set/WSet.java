// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.set;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set that can be changed.
 */
public final class WSet<E> {

    private final Set<E> items = new LinkedHashSet<>();

    public static <E> WSet<E> ofAll(Iterable<? extends E> items) {
        WSet<E> set = new WSet<>();
        items.forEach(set.items::add);
        return set;
    }

    public int count() {
        return items.size();
    }
}
