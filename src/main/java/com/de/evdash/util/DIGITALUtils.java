/*
 * Declares an empty class with no fields or methods.
 */
package com.de.evdash.util;

public class DIGITALUtils {
}
