package c.i.c;

/**
 * Stand-in for the Kotlin runtime's DefaultConstructorMarker under its shrunk name: only ever
 * passed as null to mark a synthetic constructor.
 */
public final class c_2 {
    private c_2() {
    }
}
