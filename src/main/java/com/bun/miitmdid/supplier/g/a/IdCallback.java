/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.bun.miitmdid.supplier.g.a;

public interface IdCallback {
}
