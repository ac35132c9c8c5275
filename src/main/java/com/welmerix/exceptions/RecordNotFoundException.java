/*
 * Checked exception that stores only the message given to its constructor.
 */
package com.welmerix.exceptions;

public class RecordNotFoundException extends Exception {

	private static final long serialVersionUID = -1130652441389087117L;

	public RecordNotFoundException(String string) {
		super(string);
	}

}
