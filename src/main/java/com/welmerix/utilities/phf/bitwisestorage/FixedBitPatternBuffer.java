package com.welmerix.utilities.phf.bitwisestorage;

/**
 * 
 * This class is similar to FixedBitPattern Vector but has inbuilt counters to track previous reads and writes instead pf 
 * expecting the users to track reads and writes.
 * <br>
 */
public class FixedBitPatternBuffer extends FixedBitPatternVector{
	
	/**
	 * Keeps track of current read position. Is incremented automatically after each call
	 * to getBitPattern or is set to a specific value
	 */
	private int readHead;
	/**
	 * Keeps track of current write position. Is incremented automatically after each call
	 * to setBitPattern or is set to a specific value
	 */
	private int writeHead;

	/**
	 * Both heads are bit positions, not slot indexes. They move independently, and both start at
	 * 0.
	 */
	public FixedBitPatternBuffer(String hexString, int bitPatternSize) {
		super(hexString, bitPatternSize);
		resetReadHead();
		resetWriteHead();
	}

	public FixedBitPatternBuffer(int sizeInBits, int bitPatternSize) {
		super(sizeInBits, bitPatternSize);
		resetReadHead();
		resetWriteHead();
	}
	
	/**
	 * Set the read position to position
	 * @param position
	 */
	public void resetReadHead(int position) {
		// The position is not validated, so an out-of-range head fails on the next read.
		readHead = position;
	}
	
	/**
	 * Set the read position to zero
	 */
	public void resetReadHead() {
		readHead = 0;
	}

	/**
	 * Set the write position to position
	 * @param position
	 */
	public void resetWriteHead(int position) {
		writeHead = position;
	}
	
	/**
	 * Set the write position to zero
	 */
	public void resetWriteHead() {
		writeHead = 0;
	}
	
	/**
	 * Returns bit pattern at current read position and advances read position to next bit pattern
	 * @return
	 * @throws BitVectorException
	 */
	public long getBitPattern() throws BitVectorException {
    	// The head advances only after a successful read, so a failed read leaves it in place.
    	// With a 5-bit pattern, the head goes 0, 5, 10.
    	long result = super.getBitPattern(readHead);
    	readHead += super.getBitPatternSize();
    	return result;
    }
    
	/**
	 * Sets the value at current write position and advances write position to next bit pattern position
	 * @param value
	 * @throws BitVectorException
	 * @throws VariableBitPatternVectorException
	 */
    public void setBitPattern(long value) throws BitVectorException, VariableBitPatternVectorException {
    	// A write that throws also leaves writeHead unchanged, though bits before the failure may
    	// already be set.
    	super.setBitPattern(writeHead, value);
    	writeHead += super.getBitPatternSize();
    }
    
    /**
     * retuns the current read position
     * @return
     */
    public int getReadHead() {
    	return readHead;
    }
    
    /**
     * retuns the current write position
     * @return
     */
    public int getWriteHead() {
    	return writeHead;
    }

}
