package com.welmerix.utilities.mph;

import com.welmerix.utilities.hash.JenkinsHash;

import java.util.Iterator;

/**
 * This class has the well-known key-value tables as its input.
 * It divides the input data set into various buckets.
 */
public class BucketComputer
{
	private UncompressedData data;
	private HashParameters param;
	
	/**
	 * constructor for the class
	 * @param param: HashParameters provided for hashing.
	 * Internally creates object to hold the data provided later
	 * by the user.
	 */
	public BucketComputer(HashParameters param)
	{
		data = new UncompressedData();
		this.param = param;
	}
	
	/**
	 * constructor for the class
	 * @param data
	 * @param param
	 */
	public BucketComputer(UncompressedData data,HashParameters param)
	{
		this.data = data;
		this.param = param;
	}
	
	/**
	 * Insert the key value pair provided by user
	 * @param key
	 * @param value
	 */
	public void insert(String key,String value)
	{
		data.insert(key,value);
	}
	
	/**
	 * core of the class. It creates various hashvalues for each key
	 * using different seeds, until all keys could be inserted.
	 * 
	 * @return BucketList built with the first seed that succeeded.
	 * 
	 */
	public BucketList solve()
	{
		// The +1 keeps at least one bucket; e.g. 1000 keys at 4 per bucket gives 251.
		int numBuckets = data.size()/param.keysPerBucket+1;
		int max=-1;
		while(true)
		{
			// The seed is kept in the BucketList so the same bucket hash can be recomputed at
			// lookup.
			long seed = System.currentTimeMillis();
			JenkinsHash jh = new JenkinsHash(seed);
			BucketList bl = new BucketList(seed,numBuckets,data.size());
			Iterator<KeyValue> it = data.iterator();
			boolean complete = true;
			while(it.hasNext())
			{
				long[] hash = jh.getHash(it.next().key);
                
				int ins = (int) (hash[0]%numBuckets);

				// Two keys with the same (b,c) in one bucket would collide under every
				// displacement, so the attempt is dropped for a new seed.
				if(!bl.insert(ins,hash[1],hash[2]))
				{
					complete = false;
					break;
				}
				if(bl.bucket[ins].size()>max)
					max = bl.bucket[ins].size();
			}
			if(complete)
			{
			    // max is carried across attempts, so it is at least every bucket size, as the
			    // counting sort table needs.
			    bl.sort(max);
				return bl;
			}
		}
	}
}
