package com.welmerix.utilities.hash;

import com.welmerix.utilities.mph.Serializable;

/** 
 * Abstract Interface for all the hash functions.
 * 
 */
public interface IHashFunction extends Serializable {

	/**
	 * Function to get hashed values of a string input using tuple hashes
	 *
	 * @param key String key
	 * 
	 * @return Array of long values
	 */
    public long[] getHash(String key);
    
    /**
	 * Function to get hashed values of a byte array input using tuple hashes
	 *
	 * @param key byte array key
	 * 
	 * @return Array of long values
	 */
    public long[] getHash(byte[] key);
}
