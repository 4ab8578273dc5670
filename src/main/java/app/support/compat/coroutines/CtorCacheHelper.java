package app.support.compat.coroutines;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class CtorCacheHelper {
    /**
     * Empty body, so a call only makes this class load and initialize.
     */
    public static void prepare() {}

    public static Object lookupCtor(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }
}
