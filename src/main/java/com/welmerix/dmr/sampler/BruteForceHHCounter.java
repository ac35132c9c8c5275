/*
 * Counts exact totals by keeping one Data per distinct name in a list that is searched linearly on
 * each add. getHeavyHitters returns every tracked name, unfiltered and in no order, while the two
 * Only methods first sort the list by descending weight.
 */
package com.welmerix.dmr.sampler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BruteForceHHCounter<T> implements HHIdentifier<T> {

	private List<Data<T>> allData;
	
	public BruteForceHHCounter ()
	{
		allData = new LinkedList<Data<T>>();
	}

	public double getSupport ()
	{
		// No support threshold applies; every object is reported.
		return Double.MAX_VALUE;
	}
	
	public void add ( T o )
	{
		addWeightedObject(o, 1L);
	}
	
	/**
	 * indexOf uses Data.equals, which compares names only; the old node is removed and the sum
	 * appended, so adding a:2, b:1, a:3 leaves [b:1, a:5].
	 */
	public void addWeightedObject ( T o, long weight )
	{
		Data<T> d = new Data<T>(weight, o);
		int index = allData.indexOf(d);
		
		if ( index != -1 ) {
			/* Exists, add weight to existing */
			d.weight += allData.get(index).weight;
			allData.remove(index);
		}
		
		allData.add(d);
	}
	
	/**
	 * The sort reorders allData itself, so later calls see the sorted order.
	 */
	public T[] getHeavyHittersOnly ( T[] array )
	{
		Collections.sort(allData, new WeightComparator<T>());
		List<T> names = new LinkedList<T>();
		Iterator<Data<T>> it = allData.iterator();
		while ( it.hasNext() )
			names.add(it.next().name);
		return names.toArray(array);
	}

	public long[] getWeightsOnly ()
	{
		Collections.sort(allData, new WeightComparator<T>());
		Iterator<Data<T>> it = allData.iterator();
		int size = allData.size();
		long []hh = new long[size];
		size = 0;
		while ( it.hasNext() )
			hh[size++] = it.next().weight;
		
		return hh;
	}
	
	public Map<T, Long> getHeavyHitters ()
	{
		Iterator<Data<T>> it = allData.iterator();
		Map<T, Long> hh = new HashMap<T, Long>();
		while ( it.hasNext() )
		{
			Data<T> d = it.next();
			hh.put(d.name, d.weight);
		}
		
		return hh;	
	}
	
	class Data<E> {
		long weight;
		E name;
		public Data ( long weight, E o )
		{
			this.weight = weight;
			this.name = o;
		}

		public boolean equals ( Object o )
		{
			if ( o instanceof Data ) {
				Data<E> d = (Data<E>)o;
				if ( name.equals(d.name) )
					return true;
				else
					return false;
			}
			return false;
		}
	}
	class WeightComparator<E> implements Comparator<Data<E>>
	{
		public int compare(Data<E> o1, Data<E> o2) {
			// Arguments are reversed for descending order.
			return Long.compare(o2.weight, o1.weight);
		}
	}
}
