package com.welmerix.utilities.phf.bitwisestorage;

/**
 * Variable bit pattern vector with inbuilt read and write positions.
 * <br>
 *
 */
public class VariableBitPatternBuffer extends VariableBitPatternVector{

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
	 * Heads are bit positions that advance by each call's width. Nothing stored records the
	 * widths, so a reader must use the widths the writer used.
	 */
	public VariableBitPatternBuffer(String hexString) {
		super(hexString);
		resetReadHead();
		resetWriteHead();
	}
	
	public VariableBitPatternBuffer(int sizeInBits) {
		super(sizeInBits);
		resetReadHead();
		resetWriteHead();
	}
	
	
	/**
	 * Set the read position to position
	 * @param position
	 */
	public void resetReadHead(int position) {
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
	 * @param bitPatternSize
	 * @return
	 * @throws BitVectorException
	 */
	public long getBitPattern(int bitPatternSize) throws BitVectorException {
		long result = super.getBitPattern(readHead,bitPatternSize);
    	// The head advances only after the read succeeds.
    	readHead += bitPatternSize;
    	return result;
    }
	
	/**
	 * Sets the value at current write position and advances write position to next bit pattern position
	 * @param value
	 * @param bitPatternSize
	 * @throws BitVectorException
	 * @throws VariableBitPatternVectorException
	 */
	public void setBitPattern(long value,int bitPatternSize) throws BitVectorException, VariableBitPatternVectorException {
    	super.setBitPattern(writeHead, value, bitPatternSize);
    	// A write that throws leaves writeHead unchanged.
    	writeHead += bitPatternSize;
    }
	
    /**
     * Sets the long value specified at current write position
     * @param value
     * @throws BitVectorException
     * @throws VariableBitPatternVectorException
     */
    public void setBitPattern(long value) throws BitVectorException, VariableBitPatternVectorException {
    	super.setBitPattern(writeHead, value);
    	// Advances by the value's own width: 5 moves 3 bits, while 0 moves none and writes
    	// nothing.
    	writeHead += VariableBitPatternVector.computeRequiredBits(value);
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
