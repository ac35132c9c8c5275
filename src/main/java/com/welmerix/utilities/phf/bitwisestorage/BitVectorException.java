/*
 * Unchecked exception for unallocated bit vectors, out-of-range bit positions and odd-length hex
 * strings.
 */
package com.welmerix.utilities.phf.bitwisestorage;

public class BitVectorException extends RuntimeException {
	private static final long serialVersionUID = 1555874727116912339L;
	String message;
    BitVectorException(String message) {
        super(message);
        this.message = message;
    }
}
