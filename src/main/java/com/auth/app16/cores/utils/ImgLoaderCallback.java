package com.auth.app16.cores.utils;

/**
 * Result of a network image load, called on the main thread.
 */
public interface ImgLoaderCallback {
    void onSuccess();

    void onError(Exception e);
}
