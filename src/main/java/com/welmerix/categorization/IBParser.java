/*
 * Routes tab-separated lines to the RecordParser registered for each line's first field. Parsers
 * are registered with addType, which must be called at least once before init, getType or
 * addRecord, because objectMap is created only there. init reads a whole reader line by line,
 * while addRecord handles a single line. Both rethrow a parser's format error, and init adds the
 * 1-based line number to the message.
 */
package com.welmerix.categorization;

import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IBParser {
	private Map<String, RecordParser> objectMap;
	private final String SPLIT_MARKER ="\t";
	
	public IBParser(){}

	/**
	 * A line of an unregistered type is skipped unless throwRecordNotFoundExceptions is true, in
	 * which case the first such line stops the load.
	 */
	public void init(BufferedReader br, boolean throwRecordNotFoundExceptions) throws InvalidRecordFormatException, RecordNotFoundException
	{
		if (br==null)
			throw new InvalidRecordFormatException("Reader is null");

		try {
			String line;
			long counter = 0;
			while ((line = br.readLine()) != null) {
				counter ++;
				String[] valueList = line.split(SPLIT_MARKER);
				if (!objectMap.containsKey(valueList[0]))
				{
					if (throwRecordNotFoundExceptions)
						throw new RecordNotFoundException(line);
				}
				else
				{
					RecordParser recordParser = objectMap.get(valueList[0]);
					try
					{
						recordParser.addRecord(line);
					}
					catch (InvalidRecordFormatException ex)
					{
						throw new InvalidRecordFormatException(ex.getMessage()+" @line number:"+counter);
					}
				}
			}
		} catch (IOException e) {
			// A read error fails the load, so a partly loaded store is not taken for a whole one.
			throw new InvalidRecordFormatException(e.getMessage());
		}
	}

	public void addType(String name, RecordParser type)
	{
		if (objectMap==null)
			objectMap = new HashMap<String, RecordParser>();
		// The first parser registered under a name is kept, and later ones under the same name are
		// ignored.
		if (!objectMap.containsKey(name))
			objectMap.put(name, type);
	}

	public RecordParser getType(String type) throws RecordNotFoundException
	{
		if (objectMap.containsKey(type))
			return objectMap.get(type);
		else
			throw new RecordNotFoundException("Type "+type+" not found");
	}

	/**
	 * Unlike init, this always throws for an unknown type.
	 */
	public void addRecord(String line) throws InvalidRecordFormatException, RecordNotFoundException
	{
		String[] valueList = line.split(SPLIT_MARKER);
		if (!objectMap.containsKey(valueList[0]))
			throw new RecordNotFoundException(line);
		else
		{
			RecordParser recordParser = objectMap.get(valueList[0]);
			try
			{
				recordParser.addRecord(line);
			}
			catch (InvalidRecordFormatException ex)
			{
				throw new InvalidRecordFormatException(ex.getMessage());
			}
		}

	}

}
