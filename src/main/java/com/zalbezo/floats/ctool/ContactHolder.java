/*
 * Declares an empty class with no fields or methods.
 */
package com.zalbezo.floats.ctool;

public class ContactHolder {
}
