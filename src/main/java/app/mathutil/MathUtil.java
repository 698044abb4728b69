package app.mathutil;

public final class MathUtil extends ChannelRegistry {

    public static int maxInt(int a, int b) {
        return ChannelRegistry.maxInt(a, b);
    }

    public static long minLong(long a, long b) {
        return ChannelRegistry.minLong(a, b);
    }

    public static int minInt(int a, int b) {
        return ChannelRegistry.minInt(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        return ChannelRegistry.clampInt(value, min, max);
    }

    public static long maxLong(long a, long b) {
        return ChannelRegistry.maxLong(a, b);
    }

    public static long clampLong(long value, long min, long max) {
        return ChannelRegistry.clampLong(value, min, max);
    }

    public static BaseDialog rangeOf(int a, int b) {
        return ChannelRegistry.rangeOf(a, b);
    }

    public static ResourceStrings pairOf(int a, int b) {
        return ChannelRegistry.pairOf(a, b);
    }

    public static ResourceStrings itemAt(ResourceStrings list, int index) {
        return ChannelRegistry.itemAt(list, index);
    }
}
