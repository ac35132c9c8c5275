/*
 * Holds three tuning values for building the hash: keys per bucket, load factor and an expected
 * key count. Constructors that take a key count replace a keys-per-bucket value outside 1 to 15
 * with the default of 4. Constructors that take both a bucket size and a load factor pin the load
 * factor into 0.50 to 0.999. Constructors without a key count set it to Integer.MAX_VALUE.
 */
package com.welmerix.utilities.mph;

public class HashParameters {
	
	public static final int   MAX_KEY_PER_BUCKET 	= 15;
	public static final int   MIN_KEY_PER_BUCKET 	= 1;
	public static final int   DEFAULT_KEY_PER_BUCKET = 4;
	public static final float MAX_LOAD_FACTOR 		= 0.999F;
	public static final float MIN_LOAD_FACTOR			= 0.50F;
	public static final float DEFAULT_LOAD_FACTOR 	= 0.75F;
	
	public final int 	keysPerBucket;  
	public final int 	totalKeys;   
	public final float 	loadFactor;	
	
	public HashParameters(int keysPerBucket){
		this.keysPerBucket = keysPerBucket;
		totalKeys = Integer.MAX_VALUE;
		loadFactor = DEFAULT_LOAD_FACTOR;
	}
	
	/**
	 * The load factor is stored as given, with no clamping, so 1.0F stays 1.0F.
	 */
	public HashParameters(float loadFactor){
		keysPerBucket = DEFAULT_KEY_PER_BUCKET;
		totalKeys = Integer.MAX_VALUE;
		this.loadFactor = loadFactor;
	}

	public HashParameters(int keysPerBucket, float loadFactor){
		totalKeys = Integer.MAX_VALUE;
		this.keysPerBucket = keysPerBucket;
		if(loadFactor < MIN_LOAD_FACTOR)
			this.loadFactor = MIN_LOAD_FACTOR;
		else if(loadFactor > MAX_LOAD_FACTOR)
			this.loadFactor = MAX_LOAD_FACTOR;
		else
			this.loadFactor = loadFactor;
	}
	
	/**
	 * An out-of-range count is replaced, not clamped: both 20 and 0 give 4.
	 */
	public HashParameters(int keys, int keyPerBucket) {
		this.totalKeys = keys;
		if (keyPerBucket >= MIN_KEY_PER_BUCKET && keyPerBucket <= MAX_KEY_PER_BUCKET)
			this.keysPerBucket = keyPerBucket;
		else 
			this.keysPerBucket = DEFAULT_KEY_PER_BUCKET;
		this.loadFactor = DEFAULT_LOAD_FACTOR;
	}
	
	public HashParameters(int keys, int keyPerBucket, float loadFactor) {
		this.totalKeys = keys;
		//sanity checking for keysPerbucket and loadFactor
		if(keyPerBucket>=MIN_KEY_PER_BUCKET && keyPerBucket<=MAX_KEY_PER_BUCKET)
			this.keysPerBucket = keyPerBucket;
		else 
			this.keysPerBucket = DEFAULT_KEY_PER_BUCKET;
		// Clamps into range, so 0.3F becomes 0.50F and 1.2F becomes 0.999F.
		if(loadFactor < MIN_LOAD_FACTOR)
			this.loadFactor = MIN_LOAD_FACTOR;
		else if(loadFactor > MAX_LOAD_FACTOR)
			this.loadFactor = MAX_LOAD_FACTOR;
		else
			this.loadFactor = loadFactor;
		
	}
	
	

}
