/*
 * Exercises ProtobufArrayList: a single shared empty instance that refuses changes, mutable copies
 * made by mutableCopyWithCapacity, index bounds, growth past the initial capacity, and the switch
 * to read-only by makeImmutable.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class ProtobufArrayListTest {
    @Test
    public void sharedEmptyListIsImmutable() {
        ProtobufArrayList<String> empty = ProtobufArrayList.emptyList();
        // The same empty instance is returned for any element type, which works only because it
        // never accepts elements.
        assertSame(empty, ProtobufArrayList.<Integer>emptyList());
        assertEquals(0, empty.size());
        assertFalse(empty.isModifiable());
        assertThrows(UnsupportedOperationException.class, () -> empty.add("x"));
    }

    @Test
    public void addInsertGetSetRemoveAndGrowth() {
        // A capacity of 1 makes the second add grow the storage.
        ProtobufArrayList<String> l = ProtobufArrayList.<String>emptyList().mutableCopyWithCapacity(1);
        assertTrue(l.isModifiable());
        l.add("a");
        l.add("c");
        // Inserting at 1 shifts "c" right; inserting at 3, equal to the size, appends at the end.
        l.add(1, "b");
        l.add(3, "d");
        assertEquals(Arrays.asList("a", "b", "c", "d"), l);
        assertEquals("b", l.set(1, "B"));
        assertEquals("c", l.remove(2));
        assertEquals(Arrays.asList("a", "B", "d"), l);
        // After the removal the size is 3, so get(3) is one past the end and add at 5 is beyond
        // the size.
        assertThrows(IndexOutOfBoundsException.class, () -> l.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> l.add(5, "x"));
        // The copy has its own storage: adding "e" to it leaves l at three elements.
        ProtobufArrayList<String> copy = l.mutableCopyWithCapacity(10);
        copy.add("e");
        assertEquals(3, l.size());
        assertEquals(Arrays.asList("a", "B", "d", "e"), copy);
        // A capacity below the current size of 3 is rejected.
        assertThrows(IllegalArgumentException.class, () -> l.mutableCopyWithCapacity(2));
    }

    @Test
    public void refusesChangesOnceMadeImmutable() {
        ProtobufArrayList<String> l = ProtobufArrayList.<String>emptyList().mutableCopyWithCapacity(4);
        l.add("a");
        l.makeImmutable();
        assertFalse(l.isModifiable());
        assertThrows(UnsupportedOperationException.class, () -> l.add("b"));
        assertThrows(UnsupportedOperationException.class, () -> l.add(0, "b"));
        assertThrows(UnsupportedOperationException.class, () -> l.set(0, "b"));
        assertThrows(UnsupportedOperationException.class, () -> l.remove(0));
        // The refused changes leave the contents untouched.
        assertEquals(Arrays.asList("a"), l);
    }
}
