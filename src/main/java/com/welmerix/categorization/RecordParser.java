/*
 * Base parser: tab is the field separator, and addRecord by default ignores its line.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;

public abstract class RecordParser implements IRecordParser {
	
	protected final String SPLIT_MARKER = "\t";

	public void addRecord(String line) throws InvalidRecordFormatException {}

}
