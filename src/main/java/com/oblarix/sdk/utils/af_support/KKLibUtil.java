/*
 * Exposes a static onInit hook that takes no arguments and whose body is empty.
 */
package com.oblarix.sdk.utils.af_support;

public class KKLibUtil {

    public static void onInit() {
    }
}
