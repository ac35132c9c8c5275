/*
 * Collects pairs before compression in a TreeSet ordered by key then value, so one key may hold
 * several values but an identical pair is rejected.
 */
package com.welmerix.utilities.mph;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

public class UncompressedData {

	private TreeSet<KeyValue> data;

	public UncompressedData(){
		data = new TreeSet<KeyValue>();
	}
	
	//insert
	public void insert(String key, String value){
		KeyValue kv = new KeyValue(key, value);
		boolean added = data.add(kv);
		if(!added)
			throw new RuntimeException("Key value pair already inserted");

	}
	
	//size
	public int size(){
		return data.size();
	}
	
	//uniqueValues
	public int uniqueValues(){
		if(data.isEmpty())
			return 0;
		KeyValue.ValueComparator vc = new KeyValue.ValueComparator();
		KeyValue[] array = new KeyValue[1];
		array = data.toArray(array); 
		// Sorting by value puts equal values side by side, so counting changes between neighbours
		// counts distinct values: b, a, b sorts to a, b, b and gives 2.
		Arrays.sort(array, vc);
		String current = array[0].value;
		int unique = 1;
		for(int i=1;i< array.length; i++){
			String temp = array[i].value;
			if(!current.equals(temp)){
				current = temp;
				unique++;
			}
		}
		
		return unique;
	}
	
	//iterator
	public Iterator<KeyValue> iterator(){
		return data.iterator();		
	}
	
}
