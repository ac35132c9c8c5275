/*
 * Declares the single operation that feeds one text record into a store.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

public interface IRecordParser {

	public void addRecord(String record) throws InvalidRecordFormatException;
}
