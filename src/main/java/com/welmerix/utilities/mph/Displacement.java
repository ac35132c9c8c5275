package com.welmerix.utilities.mph;

public class Displacement
{
    public final int numBins;         // number of bins for the hashtable. i.e. m
	public final int numBuckets;      // number of buckets for the hashtable.
	public final long seed;           // seed used to hash a key into a bucket.
	/**
	 * e.g. numBins=10, d1=3, d2=7 is stored as 37; an empty bucket holds -2.
	 */
	public final long[] displacements; // array of two values d1,d2 for each buckets. encoded as d1*m+d2 
									   // ith elem of array corresponds to the ith bucket.
	
	/**
	 * Creates Displacement vector of given size, seed and totalbins.
	 * @param seed
	 * @param numBins
	 * @param numBuckets
	 */
	public Displacement(long seed,int numBins,int numBuckets)
	{
		this.numBins = numBins;
		this.numBuckets = numBuckets;
		this.seed = seed;
		displacements = new long[numBuckets];
	}
	
	/**
	 * Stores the displacement value of bucket indexed by pos.
	 * @param pos
	 * @param val
	 */
	public void set(int pos,long val)
	{
		// pos is the bucket's id, not its slot in the sorted BucketList.
		displacements[pos]=val;
	}

}
