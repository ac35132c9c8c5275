/*
 * Checked exception carrying just a message string, passed straight to Exception.
 */
package com.welmerix.exceptions;

public class InvalidRecordFormatException extends Exception {

	private static final long serialVersionUID = 1813800766545435962L;

	public InvalidRecordFormatException(String string) {
		super(string);
	}

}
