package c.i.c;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for the Kotlin runtime's Intrinsics under its shrunk name: hands on to kotlin-stdlib.
 */
public final class e {
    private e() {
    }

    /** Throws the NullPointerException of a failed !! assertion. */
    public static void a() {
        Intrinsics.throwNpe();
    }

    /** Checks that the value of the named expression is not null. */
    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Checks that the named parameter is not null. */
    public static void b(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }
}
