/*
 * Process-wide singleton that stores strings and drawables on disk through one CacheDiskUtils
 * instance named "ACache", so every caller shares the same named disk cache, its size and its
 * clear operation.
 */
package com.auth.app16.cores.buffered;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.CacheDiskUtils;

//android数据存储
public class ACache {

    private final CacheDiskUtils mCacheDiskUtils;

    /**
     * Initialization-on-demand holder: the JVM creates the instance on the first call to get(),
     * once and without explicit locking.
     */
    private static class ACacheHolder {
        private static final ACache mInstance = new ACache();
    }

    private ACache() {
        mCacheDiskUtils = CacheDiskUtils.getInstance("ACache");
    }

    public static ACache get() {
        return ACacheHolder.mInstance;
    }

    public long cacheSize(){
        return mCacheDiskUtils.getCacheSize();
    }

    public void clear(){
        mCacheDiskUtils.clear();
    }

    public String getAsString(String key){
        // A missing key yields the empty-string default rather than null, which the consumed-flag
        // check in PlayingParam depends on.
        return mCacheDiskUtils.getString(key,"");
    }

    public Drawable getDrawable(String key){
        return mCacheDiskUtils.getDrawable(key);
    }

    public void put(String key, Drawable value){
        mCacheDiskUtils.put(key,value);
    }

    public void put(String key, String value){
        mCacheDiskUtils.put(key,value);
    }

}
