// Stand-in for the maker's com.calnolio.base library: only what lnswmgr_core and the other stand-ins call.
package com.calnolio.base.collection.list;

import com.calnolio.base.scotty.BeamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * An immutable list.
 */
public final class IList<E> extends ListBase<E> {

    @SuppressWarnings("rawtypes")
    public static final BeamInfo<IList> BEAM_INFO = BeamInfo.of(IList.class, 1, 2);

    private IList(List<E> items) {
        super(Collections.unmodifiableList(items));
    }

    public static <E> IList<E> of() {
        return new IList<>(new ArrayList<>());
    }

    public static <E> IList<E> ofAll(Iterable<? extends E> items) {
        List<E> copy = new ArrayList<>();
        items.forEach(copy::add);
        return new IList<>(copy);
    }

    public IList<E> sorted(Comparator<? super E> comparator) {
        List<E> copy = new ArrayList<>(items);
        copy.sort(comparator);
        return new IList<>(copy);
    }

    public IList<E> reversed() {
        List<E> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return new IList<>(copy);
    }

    public Optional<E> firstAsOptional() {
        return items.isEmpty() ? Optional.empty() : Optional.ofNullable(items.get(0));
    }
}
