package app.support.compat.coroutines;

public final class CtorCacheHelper {
    /**
     * Empty body, so a call only makes this class load and initialize.
     */
    public static void prepare() {}

    /**
     * The cache is kotlinx.coroutines' ClassValueCtorCache$cache$1, an anonymous class that javac
     * cannot name, so it is taken as its ClassValue supertype.
     */
    public static Object lookupCtor(ClassValue<?> cache, Class type) {
        return cache.get(type);
    }
}
