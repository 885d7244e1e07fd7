/*
 * Declares three constants, Perperson, Percent and Fixed, with no data or methods.
 */
package com.galrebex.pos.common;

public enum OrderServiceType {
    Perperson,
    Percent,
    Fixed
}
