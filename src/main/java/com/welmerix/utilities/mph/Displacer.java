package com.welmerix.utilities.mph;

import com.welmerix.utilities.phf.bitwisestorage.BitVector;
import com.welmerix.utilities.phf.bitwisestorage.BitVectorException;

/**
 * This class takes the course of computing displacement values out of
 * bucket list already computed. 
 */
public class Displacer 
{
	private BucketList input;
	private HashParameters param;
	private int totalBins;
	// An attempt over the same bucket list always gives the same result, so one is enough.
	private int maxTries = 1;
	
	/**
	 * Takes the BucketList and Hashparameters of the query.
	 * @param b
	 * @param p
	 */
	public Displacer(BucketList b,HashParameters p)
	{
		input = b;
		param = p;
	}
	
	/**
	 * Takes the BucketList, Hashparameters of the query and max number of times
	 * when it should try to find the displacement values for every bucket.
	 * @param b
	 * @param p
	 * @param maxIterations
	 */
	public Displacer(BucketList b,HashParameters p,int maxIterations)
	{
		input = b;
		param = p;
		maxTries = maxIterations;
	}
	
	/**
	 * core of the class, does all the mess to calculate the displacement value 
	 * for every bucket.
	 * 
	 * @return the displacements, or null if no complete one was found within maxTries.
	 */
	public Displacement displace()
	{
		Displacement d = null;
		long disp = 0;
		int tries = 0;
		// e.g. 1000 keys at loadFactor 0.9 give 1112 bins.
		totalBins = (int)(input.numBins/param.loadFactor)+1;
		while(tries<maxTries)
		{
			boolean found = false;
			d = new Displacement(input.seed,totalBins,input.bucket.length);
			// Each attempt starts from an empty bin map; buckets are placed in BucketList order.
			BitVector bv = new BitVector(totalBins);
			for(int i=0;i<input.bucket.length;i++)
			{
				disp = getBucketDisplacement(input.bucket[i],bv);
				// -2 for an empty bucket counts as found and is stored as is.
				found = disp != -1;
				if(!found)
					break;
				d.set(input.bucket[i].id, disp);
			}
			if(found)
				return d;
			tries++;
		}
		return null;
	}
	
	/**
	 * computes the displacement value for a particular bucket
	 * by brute force of all possible d1 and d2 values.
	 * This routine creates many hashvalues for the same element.
	 * @param b
	 * @param bv
	 * @return -1 for failed case, -2 for empty bucket case, d1*m+d2 otherwise
	 */
	private long getBucketDisplacement(Bucket b, BitVector bv)throws BitVectorException
	{
		if(b.size()==0)
		{
			return -2;
		}
		boolean found = false;
		long val;
		// d2 is the outer loop, so the first fit has the smallest d2, then the smallest d1; worst
		// case totalBins^2 trials.
		for(int d2 = 0;d2<totalBins;d2++)
		{
			for(int d1 = 0;d1<totalBins;d1++)
			{
				int[] bins = b.getBinNumbers(d1,d2,totalBins);
				int j=0;
				for(;j<bins.length;j++)
				{
					// Bins are marked as they are checked, so two keys of the same bucket on one
					// bin also fail.
					found = !bv.getBit(bins[j]);
					if(found)
					{
						bv.setBit(bins[j], true);
					}
					else
						break;
				}
				if(found)
				{
					// Built in a long so d1*totalBins cannot overflow int.
					val = d1;
					val *= totalBins;
					val += d2;
					return val;
				}
				else
				{
					// Clears only the j bins set in this trial, restoring bv to its state before
					// the trial.
					for(int k=0;k<j;k++)
					{
						bv.setBit(bins[k], false);
					}
				}

			}
		}
		return -1;
	}

}
