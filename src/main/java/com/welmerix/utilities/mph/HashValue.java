package com.welmerix.utilities.mph;

import java.util.Comparator;

public class HashValue implements Comparable<HashValue> {
	public final long b;
	public final long c;
	
	public HashValue(long b, long c)
	{
		this.b = b;
		this.c = c;
	}
	
	@Override
	public int compareTo(HashValue hv) 
	{
		// Orders by b, then by c, so 0 means both b and c match.
		int cmp = Long.compare(b, hv.b);
		return cmp != 0 ? cmp : Long.compare(c, hv.c);
	}
	
	public static class Comparer implements Comparator<HashValue> 
	{

		@Override
		public int compare(HashValue hv1, HashValue hv2) {
			// Orders by c alone.
			return Long.compare(hv1.c, hv2.c);
		}
	}

}
