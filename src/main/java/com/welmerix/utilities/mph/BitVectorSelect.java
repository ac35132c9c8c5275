package com.welmerix.utilities.mph;

import com.welmerix.utilities.phf.bitwisestorage.FixedBitPatternVector;
import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class implements the succinct bit vector for SELECT(x) function.
 * Given a bit vector of size n,  and a select query(x),  which returns the position of the xth 1 value in
 * the vector.
 */
public class BitVectorSelect 
{
    private VariableBitPatternVector bitvector;
    private FixedBitPatternVector    s_select;
    private FixedBitPatternVector    s_count;
    private FixedBitPatternVector[]  r;
    private int[]                    vectorIndex;
    private int                      n;          // size of bitvector
    private int l1;        // the initial subsequence size, on which we need to define offset for R
    private int max_select = 0; 
    
    // we use the following form of logB(X) = Log(X)/Log(B), O(1) complexities, both numerator and denominator
    // for difference b values can be pre-computed
    private static double LOG2_BASE_E = Math.log(2);
    /**
     * C=10 gives 2^10 table patterns; LOGC=ceil(log2 11)=4 bits holds offsets 0..9 and counts
     * 0..10.
     */
    private static int C=10; // bit vector length used for precomputing s_select lookup table. 
    private static int LOGC = (int)Math.ceil(log2(C+1));

    /**
     * Gaps shorter than this are scanned with the C-bit tables at query time instead of being
     * indexed.
     */
    private static int LENGTH_THRESHOLD = 100;

    
    // log2(x) computed via the natural logarithm
    private static double log2(double x)
    {
            return Math.log(x)/LOG2_BASE_E;
    }
    
    
    
    
    
    BitVectorSelect(VariableBitPatternVector bitvector)
    {
        this.bitvector = bitvector;
        makeSuccint();
        buildR();
    }
    
    
    
    
  private void fillFixedSelect()
  {
          // s_select[p*C+j] is the offset, from the left, of the (j+1)th 1 in C-bit pattern p;
          // s_count[p] is the number of 1s in p.
          s_select = new FixedBitPatternVector((int)Math.pow(2, C)*C*LOGC,LOGC);
          s_count = new FixedBitPatternVector((int)Math.pow(2, C)*LOGC,LOGC);
          int mask=1<<(C-1);
          int select=0;
          for(int i=0;i<(int)Math.pow(2, C);i++)
          {
                  select=0;
                  for(int k=0;k<C;k++)
                  {
                          if((mask>>k&i)!=0) 
                          {
                                  s_select.setIndex(i*(C)+(select), k); 
                                  select++;
                          }
                          
                  }
                  s_count.setIndex(i, select);
          }
  }
  
  
  
  /**
   * Below 32 bits one vector, keyed 0, lists the position of every 1, with l1=1; max_select counts
   * them.
   */
  private void makeSuccintStatic()
  {
          int rkey = 0;
          int logn = (int) Math.ceil(log2(n + 1));
          l1 = 1;
          FixedBitPatternVector Rc = new FixedBitPatternVector((n/l1) * logn, logn);
          int select = 0;
          for (int i = 0; i < n; i++){
                  if (bitvector.getBit(i)){
                          Rc.setIndex(select , i);
                          select++;
                          max_select++;
                  }
          }
          builder.add(new Pair(rkey, Rc));
}
  
  
  
    // precomputed vectors keyed by the start position of the range they cover
    private ArrayList<Pair> builder = new ArrayList<Pair>();
    
    /**
     * Ordered by start key so buildR can sort the vectors for binary search.
     */
    private class Pair implements Comparable<Pair>
    {
    	int index;
    	FixedBitPatternVector vector;
    	
    	public Pair(int index, FixedBitPatternVector vector)
    	{
    		this.index = index;
    		this.vector = vector;
    	}

		@Override
		public int compareTo(Pair arg) 
		{
			return index-arg.index;
		}
    }
    	
    /**
     * Recursively precomputes the offsets of every lth 1 in [start,end) and stores them, keyed by start,
     * in builder. Long gaps between two such 1's get their own vector of explicit offsets, or a further
     * level of recursion.
     * 
     * @param start
     * @param end
     * @param l
     * @param level
     */
    private void makeSuccint(int start,int end,int l,int level)
    {
        int select = -1; // the x value for select(x) on comparing and finding 0's for length r1
        int r=0; //lenght r1-1 of consecutive 0's
        int last_i = 0; 
        int select_ = -1;
        int l_ = 0; // block length for r1's > $L^2$
        boolean dirty = false;  //if bits added to R, means not empty
						
        int rkey = start;
        int bits = (int) Math.ceil(log2(end - start + 1)); 
	// Holds the offset from start of every lth 1; bits covers offsets up to end-start.
	FixedBitPatternVector Rc = new FixedBitPatternVector(bits * (2+(end-start)/l), bits );  //root node of tree, level 0
        builder.add(new Pair(rkey,Rc));
	     
	for(int i=start;i < end;i++)
	{
		if(bitvector.getBit(i))
		{
			select++;
			if(level == 0)
			    max_select++;
			last_i = i;
			dirty = true;

			if(select%l == 0)         //every lth 1, Rc or dirty r1 = Rc - Base1
				Rc.setIndex(select/l,i-start);
		}
		// A gap is handled on reaching the next sampled 1, or at the range end for the tail after
		// the last sample.
		if(dirty && (((select%l == 0) && select/l>0) || i==(end-1)))               //if this position is an lth 1 setintk S[last1,thisone]
		{
			dirty=false;
			int idx;
			if(select%l == 0)
			{
				idx = select/l-1;
				if(idx<0) continue;
			}
			else
			{
				idx = select/l;
				Rc.setLast(i+1-start);
				i++;
			}

			if(i == end-1) i=last_i;
			last_i = start + (int)Rc.getIndex(idx);
                        r = i - last_i-1;         //second part of combine1() function
			int logr = (int)Math.ceil(log2(r));
		        // A gap of at least l^2 positions stores the offset of each of its 1s, keyed by
		        // last_i+1; shorter gaps are scanned at level 2 or below LENGTH_THRESHOLD, else
		        // recursed with block l_.
		        if(r >= (int)Math.pow(l, 2))
		        {
			    rkey=last_i+1;
                            FixedBitPatternVector Rcc=new FixedBitPatternVector((l-1) * (logr+1), logr+1);
                            builder.add(new Pair(rkey,Rcc));
			    select_=-1;
			    for(int j=last_i+1;j<i;j++)
			    {
			    	if(bitvector.getBit(j)) 
			        { 
			    		select_++;
			    		Rcc.setIndex(select_,j-last_i-1);
			    	}
			    }
			}
		        else 
		        {
		        	if(level == 2) continue;
		        	if(r < LENGTH_THRESHOLD) continue;
		            // Must match the l_ computed in the query at the same level, or lookups use
		            // keys that were never stored.
		            l_ =(int) Math.ceil(log2(r) * log2(log2(end - start)));
		            makeSuccint(last_i + 1, i, l_, level+1);
			}
		}
	}
    }

    
    
    private void makeSuccint()
    {
            n = bitvector.getSizeInBits();
            if(n<32) {
                makeSuccintStatic();
                return;
            }
            fillFixedSelect();

    	    double loglogn = log2(log2(n));
            // Example n=1024: log2 n=10, loglog n is about 3.32, l1=34.
            l1 = (int) Math.ceil(log2(n)*loglogn);
            makeSuccint(0,n,l1,0);                        //make succint on level 0, root of tree
    }
    

    
    /**
     * Returns the offset from start of the 1 numbered idx (from 0) in [start,end), or -1 if there
     * are fewer; count holds the 1s seen so far minus one.
     */
    private int select(int idx, int start, int end)
    {
	    int select=-1;
	    int count=-1;
            for(int i=start;i<end;i+=C)
            {
            	int patlen = i+C<end?C:end-i;
              	int pattern = (int)bitvector.getBitPattern(i,patlen)<<(C-patlen);
            	if(idx<=count+(int)s_count.getIndex(pattern))
    		{
                    select += s_select.getIndex(pattern*(C)+(idx-count-1))+1;
    			break;
    		}
    		count += (int)s_count.getIndex(pattern);
    		select += C;
    	    }
    	    return select;
    }

    
    
    private int select(int idx, int mod, int l, int start, int end, int level)
    {
    	int select=0;
    	int r=0;
	int rkey = start;
        FixedBitPatternVector Rc = get(rkey);
     
    	select+=Rc.getIndex(idx);
        if(mod!=0)
        {
		int last_i = start + (int)Rc.getIndex(idx);
		int i;
        	// Offsets after entry 0 are never 0, so a zero next entry means idx is the last sample
        	// and the gap ends at getLast.
        	if( Rc.getIndex(idx+1) != 0)                 //r1 = Rc(idx+1) - Rc(idx) - 1
                {
			r = (int)(Rc.getIndex(idx+1) - Rc.getIndex(idx)) - 1;
			i = start + (int)Rc.getIndex(idx+1);
		}
        	else                                               //For last element in Rc
		{
			r = (int)(Rc.getLast() - Rc.getIndex(idx) - 1);
			i = start + (int)Rc.getLast();
		}

		if(r >= (int)Math.pow(l, 2))
        	{
			idx=mod-1;
			rkey=last_i+1;
        		Rc = get(rkey);
        		// +1 because the gap vector stores offsets from last_i+1.
        		select+=(int)Rc.getIndex(idx)+1;
		}
		else 
		{
	        	// These branches mirror the build conditions so the query reads the same structure
	        	// that was stored.
	        	if(level == 2) 
	        		select+=select(mod-1,last_i+1,i)+1;
	        	else if(r < LENGTH_THRESHOLD)
	        		select+=select(mod-1,last_i+1,i)+1;
	        	else {
	        		int l_ =(int) Math.ceil(log2(r) * log2(log2(end-start)));
	        		select += select((mod-1)/l_,((mod-1)%l_),l_,last_i+1,i,level+1)+1;
	        	}
		}
        }
	return select;
    }
    
    
    
    /**
     * Returns the select query of the xth 1, where x is the query parameter
     * 
     * @param idx
     * @return : returns position of xth 1 in bitvector
     */
  public int select(int idx)
  {
          // idx counts from 0; -1 when there are not that many 1s.
          if(idx>=max_select) return -1;
          return select(idx/l1,idx%l1,l1,0,n,0);
  }
  
  
  
  /**
   * Linear scan with the same contract as select: 0-based, -1 when there are fewer 1s.
   */
  public int linearSelect(int i)
  {
	  int pos = -1;
	  for(int j=0;j<n;j++)
	  {
		  if(bitvector.getBit(j))
		  {
			  if(i==0) return j;
			  else i--;
		  }
	  }
	   
	  return pos;
  }
    
  
  /*
   * Sorts the builder list by key and stores it into the parallel arrays vectorIndex and r.
   */
 private void buildR()
 {
	 // Sorting makes vectorIndex ascending, as binarySearch in get requires.
	 Collections.sort(builder);
     vectorIndex = new int[builder.size()];
     
     r = new FixedBitPatternVector[builder.size()];
	 Iterator<Pair> it = builder.iterator();
	 int pos = 0;
	 while(it.hasNext())
	 {
		 Pair temp = it.next();
		 r[pos] = temp.vector;
		 vectorIndex[pos] = temp.index;
		 pos++;
	 }
	 builder = null;
 }
 
 private FixedBitPatternVector get(int index)
 {
	 // A key with no stored vector gives a negative pos, and r[pos] throws
	 // ArrayIndexOutOfBoundsException.
	 int pos = Arrays.binarySearch(vectorIndex, index);
	 return r[pos];
 }  
}
