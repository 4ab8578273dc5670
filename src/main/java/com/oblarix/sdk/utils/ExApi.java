/*
 * Holds request path constants.
 */
package com.oblarix.sdk.utils;

/**
 * 这里存Path
 */

public class ExApi {
    public static final String ENGINE_REG = "/engineReg";
}
