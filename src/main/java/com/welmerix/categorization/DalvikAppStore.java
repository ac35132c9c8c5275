package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is a data store containing the annotations for mobile application
 * and identified based on dalvik name associated with them. In this there is no
 * concept of input cache as in case of others, because all the annotations are
 * retrieved based on key, dalvik name. This class is not threadsafe.
 * 
 */
public class DalvikAppStore extends RecordParser {
	private Map<String, List<String>> dalvikAppStore;
	/**
	 * Same layout as the URL store: column 1 is the dalvik name and columns 2 onward the
	 * annotations. So each stored list has at least four entries.
	 */
	private final int RECORD_LENGTH = 6;
	// Data members representing mapping of columns with annotation.
	private final int APP_NAME = 0;
	private final int APP_CATEGORY = 1;
	private final int IAB_CATEGORY = 2;
	private final int SERVICE_PROVIDER = 3;

	public DalvikAppStore() {
		dalvikAppStore = new HashMap<String, List<String>>();
	}

	public void addRecord(String line) throws InvalidRecordFormatException {
		String[] tokens = line.split(SPLIT_MARKER);
		if (tokens.length >= RECORD_LENGTH) {
			List<String> annotations = new ArrayList<String>();
			for (int i = 2; i < tokens.length; i++)
				annotations.add(tokens[i]);
			// Lookups are by exact key, and a repeated dalvik name replaces the earlier record.
			dalvikAppStore.put(tokens[1], annotations);
		} else {
			throw new InvalidRecordFormatException(
					"Invalid Dalvik App Store record:" + line);
		}
	}

	/**
	 * 
	 * @param input
	 *            takes the dalvik to be searched in data store
	 * @return name of application if a match found else an exception is thrown
	 *         saying record not found.
	 */
	public String getApplication(String input) throws RecordNotFoundException {
		// A missing name is reported by RecordNotFoundException, never by a null return.
		if (dalvikAppStore.containsKey(input))
			return dalvikAppStore.get(input).get(APP_NAME);
		else
			throw new RecordNotFoundException(
					"Record not matched for Hostanme:" + input);
	}

	/**
	 * 
	 * @param input
	 *            takes the dalvik name  to be searched in data store
	 * @return Category of application if a match found else an exception is
	 *         thrown saying record not found.
	 */
	public String getApplicationCategory(String input)
			throws RecordNotFoundException {
		if (dalvikAppStore.containsKey(input))
			return dalvikAppStore.get(input).get(APP_CATEGORY);
		else
			throw new RecordNotFoundException(
					"Record not matched for Hostaname:" + input);
	}

	/**
	 * 
	 * @param input
	 *            takes the dalvik name to be searched in data store
	 * @return IAB Category of application if a match found else an exception is
	 *         thrown saying record not found.
	 */
	public String getIABCategory(String input) throws RecordNotFoundException {
		if (dalvikAppStore.containsKey(input))
			return dalvikAppStore.get(input).get(IAB_CATEGORY);
		else
			throw new RecordNotFoundException(
					"Record not matched for Hostaname:" + input);
	}

	/**
	 * 
	 * @param input
	 *            takes the dalvik to be searched in data store
	 * @return Service Provider if a match found else an exception is thrown
	 *         saying record not found.
	 */
	public String getServiceProvider(String input)
			throws RecordNotFoundException {
		if (dalvikAppStore.containsKey(input))
			return dalvikAppStore.get(input).get(SERVICE_PROVIDER);
		else
			throw new RecordNotFoundException(
					"Record not matched for Hostaname:" + input);
	}

	/**
	 * 
	 * @param input
	 *            takes the dalvikname to be searched in data store
	 * @return all the attributes associated with the input else an exception is
	 *         thrown saying record not found.
	 */
	public List<String> getAllDetails(String input)
			throws RecordNotFoundException {
		// A single get is enough because addRecord always stores a non-null list. The stored list
		// itself is returned, so a caller changing it changes the store.
		List<String> annotations = dalvikAppStore.get(input);
		if (annotations != null)
			return annotations;
		else
			throw new RecordNotFoundException(
					"Record not matched for Hostaname:" + input);
	}
}
