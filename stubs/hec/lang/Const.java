// Stand-in: maker's constants library.
package hec.lang;

public final class Const {
    public static final long UNDEFINED_TIME = Long.MIN_VALUE;
    public static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;

    public static boolean isDefined(long value) {
        return value != UNDEFINED_TIME;
    }

    public static boolean isDefined(double value) {
        return value != UNDEFINED_DOUBLE;
    }
}
