package com.welmerix.utilities.phf.bitwisestorage;

/**
 * VariableBitPatternVector extends from {@link BitVector} adding ability to read and write values of type long
 * with variable bit pattern size. The bitpattern size is computed based on value.
 * <br>
 *
 */
public class VariableBitPatternVector extends BitVector {
    
	//Constructors similar to the base class
	public VariableBitPatternVector(){}
	public VariableBitPatternVector(String hexString)
    {super(hexString);}
    public VariableBitPatternVector(int sizeInBits)
    {super(sizeInBits);}
	
    /**
     * Reads bitPatternSize bits, most significant first: bits 1, 0, 1 give 5. A width of 0 returns
     * 0, and reading past the end throws from getBit.
     */
    public long getBitPattern(int position, int bitPatternSize) throws BitVectorException
    {
    	long result = 0;
    	int currPos = 0;
    	for(int i=0;i<bitPatternSize;i++) {
    		currPos = position+i;
    		if(super.getBit(currPos)) result+= (long)1<<(bitPatternSize - i - 1) ;
    	}
    	return result;
    }
    
    /**
     * Write the value specified at position. The bitpattern size is decided based on value specified.
     * @param position
     * @param value
     * @throws BitVectorException
     * @throws VariableBitPatternVectorException, if value is negative
     */
    public void setBitPattern(int position, long value) throws BitVectorException, VariableBitPatternVectorException {
    	// The width comes from the value: 6 takes 3 bits and 0 takes none, so 0 writes nothing.
    	int bitPatternSize = computeRequiredBits(value);
    	setBitPattern(position,value,bitPatternSize);
    }
    
    /**
     * Write the value specified at position. The bitpatternSize is specified by caller. BitVectorException thrown if trying to write values
     * into out of bounds locations etc.
     * @param position
     * @param value
     * @param bitPatternSize
     * @throws BitVectorException, 
     * @throws VariableBitPatternVectorException, when specified bitpattern size is insufficient to write given value
     */
    public void setBitPattern(int position, long value,int bitPatternSize) throws BitVectorException, VariableBitPatternVectorException
    {
    	//Possibilities of throwing exception - if value is not positive
    	//Number of bits read/write is insufficient
    	//Insufficient bits left in the output
    	if(value<0) {
    		throw new VariableBitPatternVectorException("Trying to write value "+value+" when only positive values are permitted");
    	}
    	
    	// This check runs before any bit is written. 5 needs 3 bits, so a width of 2 throws and
    	// leaves the vector untouched.
    	int requiredBitPatternSize = computeRequiredBits(value);
    	if(requiredBitPatternSize > bitPatternSize) {
    		throw new VariableBitPatternVectorException("Trying to write value "+value+" in "+bitPatternSize+" bits");
    	}
    	
    	int currPosition = position;
    	// A wider pattern is padded with leading zeros: 5 in 5 bits is 00101. Running past the end
    	// throws from setBit after the earlier bits are written.
    	for(int i=bitPatternSize-1;i>=0;i--) {
    		if((value & (1L<<i)) == 0) 
    			super.setBit(currPosition,false);
    			else 
    				super.setBit(currPosition,true);
    		currPosition++;
    	}
    }
    
    public VariableBitPatternVector slice(int start ,int end) throws VariableBitPatternVectorException, BitVectorException
    {
    	
    	// Both ends are inclusive: start 2 and end 5 yield a 4-bit vector, and start equal to end
    	// yields 1 bit.
    	if(start < 0 || end >= getSizeInBits() || end - start < 0) throw new VariableBitPatternVectorException(" index overflow, please check value of i, j");
    	VariableBitPatternVector slicedVector = new VariableBitPatternVector(end-start+1);
    	int slicedIndex = 0;
    	while(start <= end)
    	{
    		slicedVector.setBit(slicedIndex, getBit(start));
    		start++;
    		slicedIndex++;
    	}
    	return slicedVector;
    }
    
    public static int computeRequiredBits(long value) {
    	// The bit length of value: 0 gives 0, and 5 gives 3.
    	return 64 - Long.numberOfLeadingZeros(value);
    }
}
