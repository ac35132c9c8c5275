/*
 * Common contract of the heavy-hitter counters; Benchmark feeds weighted objects and reads
 * getHeavyHitters.
 */
package com.welmerix.dmr.sampler;

import java.util.Map;

public interface HHIdentifier <T>
{
	public double getSupport ();
	public void add ( T o );
	public void addWeightedObject ( T o, long weight );
	public Map<T, Long> getHeavyHitters ();
}
