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
		// Orders by key, then by value, so 0 means an equal key and equal value.
		int cmp = key.compareTo(kv.key);
		return cmp != 0 ? cmp : value.compareTo(kv.value);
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
