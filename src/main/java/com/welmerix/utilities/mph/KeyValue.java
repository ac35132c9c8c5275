package com.welmerix.utilities.mph;

import java.util.Comparator;

public class KeyValue implements Comparable<KeyValue> {
	public final String key;
	public final String value;
	
	public KeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	@Override
	public int compareTo(KeyValue kv) 
	{
		// Returns 0 only for an equal key and equal value, otherwise 1.
		if(key.equals(kv.key) && value.equals(kv.value))
			return 0;
		
		return 1;
	}
	
	public static class ValueComparator implements Comparator<KeyValue> 
	{

		@Override
		public int compare(KeyValue k1, KeyValue k2) {
			// Orders by value alone, so pairs with the same value sort together.
			return k1.value.compareTo(k2.value);
		}
	}

}
