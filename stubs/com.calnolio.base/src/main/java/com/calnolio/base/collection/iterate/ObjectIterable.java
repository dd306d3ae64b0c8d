// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.iterate;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface ObjectIterable<T> extends Iterable<T> {

    int size();

    default boolean allMatch(Predicate<? super T> predicate) {
        for (T item : this) {
            if (!predicate.test(item)) {
                return false;
            }
        }
        return true;
    }

    default boolean noneMatch(Predicate<? super T> predicate) {
        for (T item : this) {
            if (predicate.test(item)) {
                return false;
            }
        }
        return true;
    }

    default <R> ObjectIterable<R> map(Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>(size());
        for (T item : this) {
            result.add(mapper.apply(item));
        }
        return IList.ofAll(result);
    }
}
