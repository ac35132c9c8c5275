package com.welmerix.utilities.hash;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

/**
 *  The 32-bit MurmurHash3 function (seed 0), computed by Guava.
 * 
 */
public class MurmurHash3 {
	private static final HashFunction MURMUR3_32 = Hashing.murmur3_32_fixed();

	public int hash(byte[] data) {
		return MURMUR3_32.hashBytes(data).asInt();
	}
}
