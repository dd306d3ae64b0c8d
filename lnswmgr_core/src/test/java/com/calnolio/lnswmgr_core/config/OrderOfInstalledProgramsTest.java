/*
 * Exercises OrderOfInstalledPrograms, which keeps program names as an ordered list of lower-case
 * ids. The first test runs one instance through append, rename, reorder, reorderByID and remove
 * and checks the id order after each group of steps. The second shows that factories and
 * operations that would create a duplicate id, in any letter case, throw IllegalArgumentException
 * and leave the order as it was.
 */
package com.calnolio.lnswmgr_core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.Name;

import org.junit.jupiter.api.Test;

class OrderOfInstalledProgramsTest {

    /**
     * Converts the strings to Name values in argument order, for the factory and reorder calls.
     */
    private static IList<Name> names(String... names) {
        List<Name> result = new ArrayList<>();
        for (String name : names) {
            result.add(Name.valueOf(name));
        }
        return IList.ofAll(result);
    }

    /**
     * Copies the ids into a plain List so they can be compared with List.of.
     */
    private static List<String> ids(OrderOfInstalledPrograms order) {
        List<String> ids = new ArrayList<>();
        order.getIdsOfInstalledProgramsInOrder().forEach(ids::add);
        return ids;
    }

    @Test
    void keepsTheOrderOfLowerCaseIds() {
        OrderOfInstalledPrograms order = OrderOfInstalledPrograms.createFromNames(names("Alpha", "beta"));
        order.append(Name.valueOf("Gamma"));
        assertFalse(order.isNameAvailable(Name.valueOf("ALPHA")));
        // Lookups ignore case: GAMMA finds the third appended name at index 2.
        assertEquals(2, order.getIndex(Name.valueOf("GAMMA")));

        // The rename keeps delta in beta's place, giving alpha, delta, gamma. The reorder then
        // puts the known listed names first (gamma, alpha), skips unknown, and appends the
        // unlisted delta.
        order.rename(Name.valueOf("beta"), Name.valueOf("Delta"));
        order.reorder(names("gamma", "unknown", "ALPHA"));
        assertEquals(List.of("gamma", "alpha", "delta"), ids(order));

        // Listing only delta moves it to the front and keeps the others in their previous order
        // (delta, gamma, alpha); removing Alpha then leaves delta, gamma.
        order.reorderByID(IList.ofAll(List.of("delta")));
        order.remove(Name.valueOf("Alpha"));
        assertEquals(List.of("delta", "gamma"), ids(order));
        assertTrue(order.containsAll(List.of(Name.valueOf("Delta"), Name.valueOf("GAMMA"))));
        assertFalse(order.containsAll(List.of(Name.valueOf("alpha"))));
        assertEquals(2, order.size());
    }

    @Test
    void rejectsDuplicatesAndTakenNames() {
        assertThrows(IllegalArgumentException.class, () -> OrderOfInstalledPrograms.createFromNames(names("App", "app")));
        assertThrows(IllegalArgumentException.class, () -> OrderOfInstalledPrograms.createFromIDs(IList.ofAll(List.of("app", "app"))));

        OrderOfInstalledPrograms order = OrderOfInstalledPrograms.createFromIDs(IList.ofAll(List.of("app", "tool")));
        assertThrows(IllegalArgumentException.class, () -> order.append(Name.valueOf("APP")));
        assertThrows(IllegalArgumentException.class, () -> order.rename(Name.valueOf("tool"), Name.valueOf("App")));
        // The same name twice in different case is rejected by reorder too.
        assertThrows(IllegalArgumentException.class, () -> order.reorder(names("Tool", "tool")));
        assertThrows(IllegalArgumentException.class, () -> order.reorderByID(IList.ofAll(List.of("tool", "tool"))));
        // None of the rejected calls changed the stored order.
        assertEquals(List.of("app", "tool"), ids(order));
    }
}
