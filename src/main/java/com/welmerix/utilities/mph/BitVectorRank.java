package com.welmerix.utilities.mph;

import com.welmerix.utilities.phf.bitwisestorage.FixedBitPatternVector;
import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternVector;

/**
 * Answers rank(i), the number of 1 bits in positions 0..i inclusive, from precomputed tables
 * instead of a scan.
 */
public class BitVectorRank {

	private VariableBitPatternVector bitvector;
	private FixedBitPatternVector Rs;
	private FixedBitPatternVector Rl;
	private FixedBitPatternVector Rp;     	  //Lookup table for precomputed values
	private int n;
	private int l;
	private int s;
	private static double LOG2_BASE_E = Math.log(2);  //constant for log2, initial computed to save time. 
    
	/**
	 * Constructor to make the succintly stored rank bitvector
	 * 
	 * @param bitvector
	 */
	BitVectorRank(VariableBitPatternVector bitvector)
	{
		this.bitvector = bitvector;
		makeSuccint();
	}
	
	
	/**
	 * Actual make succinct the bit vector
	 * For every position, precomputes the rank value directly.
	 */
	private void makeSuccintStatic()
	{
		// logn bits hold any rank from 0 to n; e.g. n=10 gives ceil(log2 11)=4.
		int logn = (int) Math.ceil(log2(n+1));
		l = 1;												//subsequence size for Rl
		s = 1;                                      //subsequence size for Rs
		int rank=0;											//recompute rank and assign value at index due to 0 length restrictions
		Rl = new FixedBitPatternVector(n*logn,logn);							//Rl holds the rank at every position
		Rs = new FixedBitPatternVector(0,0);
		Rp = new FixedBitPatternVector(0,0);
		for(int i=0;i<n;i++)
		{
			if(bitvector.getBit(i)) rank++;			
			Rl.setIndex(i, rank);
		}
	}
	

	/**
	 * Precompute the rank values for every different subsequence pattern, for length s.
	 * 
	 * @param s
	 */
	private void fillFixedRank(int s)
	{
		int mask=1;
		int rank=0;
		// Rp[i*s+k] is the number of 1s among the first k+1 bits of pattern i, read from the most
		// significant bit; e.g. s=3, pattern 5 (101) stores 1,1,2.
		for(int i=0;i<(int)Math.pow(2, s);i++)
		{
			rank=0;
			for(int k=0;k<s;k++)
			{
				if((mask<<(s-k-1)&i)!=0) rank++;
				Rp.setIndex(i*s+k, rank);
			}
		}
	}


	/**
	 * Actual make succinct the bit vector
	 * Precomputes for every consecutive subsequence starting at position 0, 
	 * the rank values for every position in that subsequence, and every consecutive 
	 * subsequence,length log2(n+1), rank value.
	 */
	private void makeSuccint()
	{
		n = bitvector.getSizeInBits();
		// Vectors of up to 10 bits store the full rank at every position instead of three levels.
		if(n<=10) {
		    makeSuccintStatic();
		    return;
		}
		
		int logn = (int) Math.ceil(log2(n+1));
		// Example n=1000: logn=10, l=100, logl=7, s=5, logs=3.
		l = logn*logn;												//size of subsequence for Rl
		int logl = (int) Math.ceil(log2(l + 1));
		s = (int) Math.ceil(logn/2.0);                           //size of subsequence for Rs
		int logs = (int) Math.ceil(log2(s + 1));
		// Keeps the Rp entry width at no less than 2 bits.
		if(logs <= 1) logs = 2;
		Rl = new FixedBitPatternVector((n/l+(n%l>0?1:0))*logn,logn);							//Rl holds the rank at the start of every block of l bits
		Rs = new FixedBitPatternVector((n/s+(n%s>0?1:0))*logl,logl);						//Rs holds the rank within the l-block at the start of every block of s bits
		Rp = new FixedBitPatternVector((int)Math.pow(2, s)*s*logs,logs);                      //Rp holds precomputed ranks for every s-bit pattern
		fillFixedRank(s);
		
		int rank_l=0;
		int rank_s=0;
		int idx_l=0;
		int idx_s=0;
		for(int i=0;i<n;i++)
		{
			// rank_s restarts at every l-block, so Rs values stay below l+1 and fit in logl bits.
			if(i%l==0)
			{
				rank_s=0;
				Rl.setIndex(idx_l++,rank_l);
			}
			if(i%s==0)
			{
				Rs.setIndex(idx_s++,rank_s);
			}
			
			if(bitvector.getBit(i))
			{
				rank_l++;
				rank_s++;
			}
			
		}
	}
	
	
	
/**
 * Time needed to execute rank(i) - O(1), three table lookups
 * Calculate rank value for index i.
 * @param i
 * @return : rank value at index i
 */
	public int rank(int i)
	{
		int rank = 0;
		int patlen = i/s*s+s>n?n-i/s*s:s;				//length of the s-block containing i, shorter if it is the last incomplete block
		// A short final block is shifted to the top so Rp indexing by leading bits still counts
		// only the real bits.
		int pattern = (int)bitvector.getBitPattern(i/s*s,patlen)<<(s-patlen);
		
		// l need not be a multiple of s, so an s-block can start in the previous l-block; its Rs
		// value was recorded relative to that block, so that block's Rl is used.
		rank+=Rl.getIndex(i/s*s < i/l*l ? i/l-1 : i/l);
	
	    rank+=Rs.getIndex(i/s);
	    rank+=Rp.getIndex(pattern*s+i%s);
	    return rank;
	}

	
	
	/**
	 * 
	 * @param i
	 * @return: rank value at index i.
	 */
	public int linearRank(int i)
	{
		int rank=0;
		for(int j=0;j<n;j++)
		{
			if(bitvector.getBit(j)) rank++;
			if(j==i) break;
		}
		return rank;
	}
	
	/**
	 * log2(x) computed via the natural logarithm.
	 * @param x
	 * @return : log2(x)
	 */
	private static double log2(double x)
    {
		return Math.log(x)/LOG2_BASE_E;
	}
	
}
