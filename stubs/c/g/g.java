package c.g;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stand-in for the Kotlin runtime's collection functions under their shrunk name: hands on to
 * kotlin-stdlib.
 */
public final class g {
    private g() {
    }

    /** Sorts the list in place in its natural order. */
    public static <T extends Comparable<? super T>> void a(List<T> list) {
        CollectionsKt.sort(list);
    }
}
