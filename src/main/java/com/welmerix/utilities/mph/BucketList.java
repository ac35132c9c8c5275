package com.welmerix.utilities.mph;

/**
 * class containing the various buckets formed by hashing function.
 * It has an array of buckets and some other details like seed used
 * for building the buckets and total number of elements present.
 */
public class BucketList
{
	final long seed;							//random seed used for universal hashing
	/**
	 * BucketComputer passes the key count here.
	 */
	final int numBins;				            //total number of bins in the hashtable
	Bucket bucket[];							//various buckets everytime different seed are chosen.
	
	public BucketList(long seed,int numBuckets,int numBins)
	{
		//account for empty buckets
		this.seed = seed;
		this.numBins = numBins;
		bucket = new Bucket[numBuckets];
		for(int i=0;i<numBuckets;i++)
		{
			bucket[i] = new Bucket(i);
		}
	}

	/**
	 * Inserts the (b,c) value in the bucket at pos
	 * and returns the status.
	 * @param pos
	 * @param b
	 * @param c
	 * @return
	 */
	public boolean insert(int pos,long b,long c)
	{
		return bucket[pos].insert(b,c);
	}
	
  
    /** sorts the bucket elements by counting sort
      * SC: =TS(ncount)+TS(bucket) = 2*tablesize 
      * TC: O(maxcount +buckets) 
      * */
    
    public void sort(int max)
    {
        Bucket[] temp = new Bucket[bucket.length];
    
        int sum = 0;
        int[] table = new int[max+1];
        for(int i=0;i<bucket.length;i++)
                table[bucket[i].size()]++;

        for(int i=table.length-1;i>=0;i--)
        {
                if(table[i]==0)
                        continue;
                sum+=table[i];
                table[i] = sum;
        }

        for(int i=0;i<bucket.length;i++)
        {
                int len = bucket[i].size();
                temp[table[len]-1] = bucket[i];
                table[len]--;
        }
        bucket = temp;
    }

    /**
     * With no buckets max stays -1, giving an empty count table.
     */
    public void sort()
    {
        int max = -1;
        for(int i=0;i<bucket.length;i++)
            if(bucket[i].size()>max)
                max = bucket[i].size();

        sort(max);
    }
	 
	
}
