// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.list;

import com.calnolio.base.collection.iterate.ObjectIterable;

/**
 * A list that can be read.
 */
public interface RList<E> extends ObjectIterable<E> {
}
