package com.welmerix.utilities.phf.bitwisestorage;

/**
 * Thrown if the bitpattern size specified is insufficient to store the value
 * and also when value to be stored is negative
 * <br>
 *
 */
public class VariableBitPatternVectorException extends RuntimeException {
	private static final long serialVersionUID = 5144108742285529718L;
	String message;
    /**
     * The exception is unchecked and can be constructed only within this package, so throws
     * clauses naming it do not force callers to catch it.
     */
    VariableBitPatternVectorException(String message) {
        super(message);
        this.message = message;
    }
}
