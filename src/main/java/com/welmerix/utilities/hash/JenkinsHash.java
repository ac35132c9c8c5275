/*
 * Computes three 32-bit hash values for a string or byte array using Jenkins-style mixing, seeded
 * by a long that is the object's only state. Each getHash call turns its key into one long per
 * char and hands the values to evaluate. Evaluate folds the values twelve at a time into three
 * lanes and mixes after each block, then folds any tail and mixes once more. All arithmetic goes
 * through add, subtract, xor and lShift, which mask results to the low 32 bits. The seed is
 * written to and read from a ByteBuffer as a single long.
 */
package com.welmerix.utilities.hash;

import com.welmerix.utilities.mph.Serializable;
import com.welmerix.utilities.mph.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 *  A Mixing Algorithm implementation of Jenkins Hash function 
 * 
 */
public class JenkinsHash implements IHashFunction, Serializable {
	/**
	 * Starts the third lane. It is zero after the default constructor and is replaced by
	 * deSerialize.
	 */
	private long seed;

	public JenkinsHash(long seed) {
		this.seed = seed;
	}
	
	/**
	 * Default Constructor.
	 */
	public JenkinsHash(){
		
	}

	@Override
	public long[] getHash(byte[] key) {
		// The bytes are decoded with the platform default charset before hashing, so the result
		// follows the decoded chars, not the raw bytes.
		return evaluate(new String(key), seed);
	}

	@Override
	public long[] getHash(String key) {
		return evaluate(key, seed);
	}
	
	/**
	 * Mask that keeps a long within the unsigned 32-bit range 0 to 4294967295.
	 */
	public static final long MAX = 0xffffffffL;
	/**
	 * Held as a negative long; its lane is brought into the 32-bit range by the first add or
	 * subtract applied to it.
	 */
	public static final long GOLDEN_RATIO = -1640531527L;
	
	private static long[] evaluate(String key, long seed) {
		long keyVal[] = new long[key.length()];
		for (int i=0;i<keyVal.length;i++){
			// Each UTF-16 char becomes a value from 0 to 65535, so shifted values within a block
			// can overlap.
			keyVal[i] = key.charAt(i);
		}
		return evaluate(keyVal, keyVal.length, seed);		
	}
	
	 private static long[] evaluate(long key[], int length, long seed) {
		    long[] hashes = new long[3];
			hashes[0] = GOLDEN_RATIO;
			hashes[1] = GOLDEN_RATIO;	   
			hashes[2] = seed;
		   
			int len = length;
			int pos = 0;
		    // Each 12-value block adds four values per lane at shifts 0, 8, 16 and 24, modulo
		    // 2^32. For example, a key of length 14 runs this loop once, leaving pos 12 and len 2.
		    while (len >= 12) {
		    	long[] k = Arrays.copyOfRange(key, pos, pos + 12);	        
		        hashes[0] = add(hashes[0],add(add(k[0],lShift(k[1], 8)),add(lShift(k[2], 16), lShift(k[3],24))));
		        hashes[1] = add(hashes[1],add(add(k[4],lShift(k[5], 8)),add(lShift(k[6], 16), lShift(k[7],24))));
		        hashes[2] = add(hashes[2],add(add(k[8],lShift(k[9], 8)),add(lShift(k[10], 16), lShift(k[11], 24))));
		        mix(hashes);
		        pos = pos + 12;
		        len = len -12;
		    }
		    // Runs only when values remain after the blocks. An empty key, or one whose length is
		    // a multiple of 12, therefore never adds its length into the third lane.
		    if(pos != length) {
		    	long[] k = Arrays.copyOfRange(key, pos, length);
		    	hashes[2] = add(hashes[2], length);
		        // Cases fall through on purpose. With len 2, the first lane gets k[1] shifted by 8
		        // and then k[0].
		        switch (len) {
		        case 11:
		        	hashes[2] = add(hashes[2], lShift(k[10], 24));
		        case 10:
		        	hashes[2] = add(hashes[2], lShift(k[9], 16));
		        case 9:
		        	hashes[2] = add(hashes[2], lShift(k[8], 8));
		        case 8:
		        	hashes[1] = add(hashes[1], lShift(k[7], 24));
		        case 7:
		        	hashes[1] = add(hashes[1], lShift(k[6], 16));
		        case 6:
		        	hashes[1] = add(hashes[1], lShift(k[5], 8));
		        case 5:
		        	hashes[1] = add(hashes[1], k[4]);
		        case 4:
		        	hashes[0] = add(hashes[0], lShift(k[3], 24));
		        case 3:
		        	hashes[0] = add(hashes[0], lShift(k[2], 16));
		        case 2:
		        	hashes[0] = add(hashes[0], lShift(k[1], 8));
		        case 1:
		        	hashes[0] = add(hashes[0], k[0]);
		        case 0:
		        }
		    }
		    // The final mix always runs, so every returned value has passed through subtract or
		    // xor and lies in 0 to 4294967295, even for an empty key.
		    mix(hashes);
		    return hashes;
		}
	  
	  /**
	   * Each step reduces one lane by the other two, then XORs it with a shifted copy of one of
	   * them, using shifts 13, 8, 13, 12, 16, 5, 3, 10 and 15. The order matters because each step
	   * reads values written just before it.
	   */
	  private static void mix(long hashes[]) {
		      hashes[0] = subtract(hashes[0], hashes[1]);
		      hashes[0] = subtract(hashes[0], hashes[2]);
		      hashes[0] = xor(hashes[0], hashes[2] >>> 13);
		      hashes[1] = subtract(hashes[1], hashes[2]);
		      hashes[1] = subtract(hashes[1], hashes[0]);
		      hashes[1] = xor(hashes[1], lShift(hashes[0], 8));
		      hashes[2] = subtract(hashes[2], hashes[0]);
		      hashes[2] = subtract(hashes[2], hashes[1]);
		      hashes[2] = xor(hashes[2], hashes[1] >>> 13);
		      hashes[0] = subtract(hashes[0], hashes[1]);
		      hashes[0] = subtract(hashes[0], hashes[2]);
		      hashes[0] = xor(hashes[0], hashes[2] >>> 12);
		      hashes[1] = subtract(hashes[1], hashes[2]);
		      hashes[1] = subtract(hashes[1], hashes[0]);
		      hashes[1] = xor(hashes[1], lShift(hashes[0], 16));
		      hashes[2] = subtract(hashes[2], hashes[0]);
		      hashes[2] = subtract(hashes[2], hashes[1]);
		      hashes[2] = xor(hashes[2], hashes[1] >>> 5);
		      hashes[0] = subtract(hashes[0], hashes[1]);
		      hashes[0] = subtract(hashes[0], hashes[2]);
		      hashes[0] = xor(hashes[0], hashes[2] >>> 3);
		      hashes[1] = subtract(hashes[1], hashes[2]);
		      hashes[1] = subtract(hashes[1], hashes[0]);
		      hashes[1] = xor(hashes[1], lShift(hashes[0], 10));
		      hashes[2] = subtract(hashes[2], hashes[0]);
		      hashes[2] = subtract(hashes[2], hashes[1]);
		      hashes[2] = xor(hashes[2], hashes[1] >>> 15);
	   }
	  
	  /**
	   * Addition modulo 2^32: add(4294967295, 1) gives 0.
	   */
	  private static long add(long a, long b) {
	      return ((a + b) & MAX);
	   }

	  private static long lShift(long a, long b) {
	      return ((a << (int)b) & MAX);
	   }

	  private static long subtract(long a, long b) {
	      return ((a - b) & MAX);
	   }

	  private static long xor(long a, long b) {
	      return ((a ^ b) & MAX);
	   }
	  
	/**
	 * Gives the length of the buffer that serialize() allocates.
	 */
	@Override
	public int ObjectSizeInBytes() {
		return Size.sizeof(seed);
	}
	
	@Override
	public byte[] serialize() {
		byte[] objBuffer = new byte[ObjectSizeInBytes()];
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		serialize(bytebuffer);
		return objBuffer;
	}
	
	/**
	 * 
	 * @param bytebuffer Buffer in which the Object is to be Serialized
	 */
	@Override
	public void serialize(ByteBuffer bytebuffer) {
		bytebuffer.putLong(seed);
	}

	/**
	 * @param bytebuffer Buffer from which the Object is to be DeSerialized
	 */
	@Override
	public void deSerialize(ByteBuffer bytebuffer) {
		// Reads the seed at the buffer's current position and advances it by eight bytes.
		seed = bytebuffer.getLong();
	}
	
	@Override
	public void deSerialize(byte[] objBuffer) {
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		deSerialize(bytebuffer);		
	}
	
	@Override
	public void deSerialize(byte[] objBuffer, int offset, int length) {
		// The wrapped buffer's position starts at offset, so the seed is read from there.
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer, offset, length);
		deSerialize(bytebuffer);
	}
}
