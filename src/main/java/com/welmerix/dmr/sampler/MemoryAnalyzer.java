/*
 * Shared singleton reporting heap in use as total minus free runtime memory, optionally right
 * after requesting garbage collection.
 */
package com.welmerix.dmr.sampler;

public class MemoryAnalyzer {

	private static volatile MemoryAnalyzer instance = null;
	private static Object lock = new Object();
	private Runtime runtime;

	private MemoryAnalyzer(){
		runtime = Runtime.getRuntime();
	}

	public long getMemoryUsage(){
		return this.runtime.totalMemory() - this.runtime.freeMemory();
	}

	public synchronized long requestGCAndGetUsage(){
		System.gc();
		return this.getMemoryUsage();
	}

	public static MemoryAnalyzer getMemoryAnalyzer() {
		// Checked again under the lock so two racing threads cannot both create an instance.
		if(instance == null) {
			synchronized(lock) {
				if(instance == null)
					instance = new MemoryAnalyzer();
				return instance;
			}
		}
		return instance;
	}

}
