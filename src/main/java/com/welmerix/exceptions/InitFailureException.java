/*
 * Checked exception whose only state is the message handed to Exception.
 */
package com.welmerix.exceptions;

public class InitFailureException extends Exception {

	private static final long serialVersionUID = -1180818441389087117L;

	public InitFailureException(String string) {
		super(string);
	}

}
