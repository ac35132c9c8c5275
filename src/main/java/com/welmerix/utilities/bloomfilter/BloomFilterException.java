/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.welmerix.utilities.bloomfilter;

public class BloomFilterException {
}
