package com.welmerix.utilities.mph;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Holds the (b,c) hash pairs of keys sharing a bucket; the TreeSet rejects an equal pair, which
 * callers use to spot keys no displacement could separate.
 */
public class Bucket
{
	final int id;
	final TreeSet<HashValue> contents;
	
	public Bucket(int id)
	{
		this.id = id;
		contents = new TreeSet<HashValue>();
	}
	
	/**
	 * @return size of the bucket.
	 */
	public int size()
	{
		return contents.size();
	}
	
	/**
	 * Inserts the (b,c) in the bucket if not present already.
	 * @param b
	 * @param c
	 * @return true if inserted false otherwise.
	 */
	public boolean insert(long b, long c)
	{
		HashValue hv = new HashValue(b,c);
		return contents.add(hv);
	}
	
	/**
	 * @return iterator for the contents of bucket.
	 */
	public Iterator<HashValue> iterator()
	{
		return contents.iterator();
	}
	
	/**
	 * Returns the candidate bin numbers of all elements of bucket under
	 * the displacement values d1,d2.
	 * @param d1
	 * @param d2
	 * @param numBins
	 * @return
	 */
	public int[] getBinNumbers(int d1,int d2,int numBins)
	{
		int[] val = new int[contents.size()];
		Iterator<HashValue> it =contents.iterator();
		for(int i=0;i<val.length;i++)
		{
			HashValue hv = it.next();
			// bin = (b + c*d1 + d2) mod numBins; e.g. b=7, c=3, d1=2, d2=1, numBins=10 gives 14
			// mod 10 = 4.
			val[i] = (int) ((hv.b + hv.c * d1 + d2) % numBins);
		}
		return val;
	}
	
}
