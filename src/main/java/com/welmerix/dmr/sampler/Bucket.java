package com.welmerix.dmr.sampler;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Fixed-capacity weighted bucket. Weight that does not fit is queued and placed first by later
 * addElement calls.
 */
public class Bucket<T> 
{
	private HashMap<T, Long> bucket;
	private int bucketCapacity;
	private boolean leftOver = false;
	private LinkedList<BucketData<T>> leftOverData;
	private int bucketSize;
	
	
	/**
	 * Initialize bucket.
	 * 
	 * @param capacity
	 *            Maximum size of this bucket
	 */
	public Bucket(int capacity) {
		bucket = new HashMap<T, Long>();
		bucketSize = 0;
		bucketCapacity = capacity;
		leftOverData = new LinkedList<Bucket<T>.BucketData<T>>();
	}
	
	/**
	 * Returns the contents of this bucket as an HashMap.
	 * 
	 * @return HashMap
	 */
	public HashMap<T, Long> getMap() {
		return bucket;
	}
	
	/**
	 * Adds an element to the bucket, and returns a boolean indicating whether 
	 * the bucket is saturated or not. The object is added with weight w. The weight of an object is defined as the 
	 * number of times this element occurs in the stream. For example,
	 * addElement("Hello", 100) is equivalent to writing:
	 * for ( int i=0; i<100; i++ )
	 * 		addElement("Hello", 1);
	 * 
	 * Bucket size is incremented by w. If the size exceeds bucket capacity, then
	 * the leftover from the w is kept aside and filled in the next bucket into
	 * which elements are added. The bucket might contain a part of the object.
	 * 
	 * If the bucket is already overflowed, then the bucket will contain parts
	 * of two objects. The old object and the new object.
	 * 
	 * @return boolean indicating whether the bucket is saturated or not.
	 * 
	 */
	public boolean addElement(T object, long w) 
	{
		// Queued leftovers are drained oldest first, before the new object is placed.
		if( leftOver ) {
			do {
				BucketData<T> data = leftOverData.removeFirst();
				boolean bucketFull = fillBucket(data.object, data.weight);
				if ( bucketFull ) {
					// If the bucket fills while draining, the new object is queued behind the
					// remainder that fillBucket just queued, and it is not added on this call.
					leftOverData.add(new BucketData<T>(object, w) );
					return bucketFull;
				}
			}while ( leftOverData.size() > 0);
			// Reset only once the queue is fully drained.
			leftOver = false;
		}
		return fillBucket(object, w);
	}
	
	
	/**
	 * Queued leftovers survive, so the next addElement places them first.
	 */
	public void emptyBucket() 
	{
		bucket.clear();
		bucketSize = 0;
	}
	
	
	/*
	 * This routine fills in the bucket. If the weight is more than bucket
	 * capacity, the bucket contains parts of the object which has the
	 * specified weight.
	 */
	private boolean fillBucket ( T object, long w )
	{
		boolean bucketFull = false;
		
		// Example: capacity 10, size 7 and w 5 put 3 in the bucket and queue 2.
		if( (bucketSize + w) > bucketCapacity ) {
			leftOverData.add( new BucketData<T>(object, bucketSize + w - bucketCapacity) );
			w = bucketCapacity - bucketSize;
			bucketFull = true;
			leftOver = true;
		}
		
		bucketSize += w;
		
		// The map holds per-object totals, while bucketSize holds their sum.
		if( bucket.containsKey(object) )
			w += bucket.get(object);
		
		bucket.put(object, w);
		
		return bucketFull;
	}
	
	/**
	 * Wraps an object with a weight.
	 */
	class BucketData <E>
	{
		E object;
		long weight;
		public BucketData ( E object, long weight )
		{
			this.object = object;
			this.weight = weight;
		}
	}
	
	
}
