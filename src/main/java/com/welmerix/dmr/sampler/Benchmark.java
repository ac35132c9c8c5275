/*
 * Runs a heavy-hitter counter, chosen by name, over a tab-separated file and reports its output
 * and memory use. main parses the arguments into the static path and line cap. perform then starts
 * a daemon that appends memory samples to a shared list, feeds valid rows to the counter, prints
 * each heavy hitter as name,weight, and averages the samples on standard error.
 */
package com.welmerix.dmr.sampler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class Benchmark 
{
	
	private Class<? extends HHIdentifier<String>> classToBenchmark;
	private List<Long> memoryUsage;
	/**
	 * Default input path and a cap that counts only accepted rows; main may replace both before
	 * perform runs.
	 */
	private static String benchmarkData = "/data/sample.user/FourHourData/data/deviceUaUnknown.txt";
	private static long maxLines = Long.MAX_VALUE; /* consider all lines */
	private static long probingInterval = 5000L; /* Five seconds */
	
	
	public Benchmark ( Class<? extends HHIdentifier<String>> c )
	{
		classToBenchmark = c;
		memoryUsage = new ArrayList<Long>();
	}
	
	/**
	 * Columns are zero-based indexes into a tab-split row; the counter class needs a public
	 * no-argument constructor for newInstance.
	 */
	public void perform ( int objectCoulmn , int weightColumn ) throws IOException, InstantiationException, IllegalAccessException
	{
		startMemoryAnalyzer();
		HHIdentifier<String> hhid  = classToBenchmark.newInstance();
		BufferedReader br = new BufferedReader(new FileReader(benchmarkData));
		String line;
		long lineNum = 0;
		int weight = 0;
		
		// max ends up one past the larger index, the shortest row that holds both fields; with
		// columns 5 and 12 a row needs 13 fields.
		int max = objectCoulmn > weightColumn ? objectCoulmn : weightColumn;
		max++;
		
		while ( (line = br.readLine()) != null )
		{
			String[] all = line.split("\t");
			
			if((all.length < max) || (all[objectCoulmn].equalsIgnoreCase("")) )
				continue;
			
			// Rows whose weight is not an int are skipped and not counted against maxLines.
			try {
				weight = Integer.parseInt(all[weightColumn]);
			} catch ( NumberFormatException nfe ) {
				continue;
			}
				
			hhid.addWeightedObject(all[objectCoulmn], weight);
			
			// The cap is checked after the row is added, so at most maxLines rows reach the
			// counter.
			if ( ++lineNum >= maxLines )
				break;
			
			if (lineNum % 1000000L == 0 && lineNum != 0)
				System.err.println("Processed " + lineNum + " lines.");
		}
		
		br.close();
		
		Map<String, Long> hh = hhid.getHeavyHitters();
		Iterator<String> hhit = hh.keySet().iterator();
		while ( hhit.hasNext() )
		{
			String name = hhit.next();
			long totalWeight = hh.get(name);
			System.out.println(name+","+totalWeight);
		}
		
		ListIterator<Long> it = memoryUsage.listIterator();
		long totalMemory = 0, totalProbes = 0;
		
		while ( it.hasNext() )
		{
			totalMemory += it.next();
			++totalProbes;
		}
		
		// Integer division in MiB: 3 probes summing 300 MiB print 100, and fractions are dropped.
		System.err.println("Average memory used: "+(totalMemory / (totalProbes*1024*1024))+ " MB.");
		System.err.println("Total probes performed: " + totalProbes);
	}
	
	
	/**
	 * Samples memory now, so the average always has a probe, and then every probingInterval ms
	 * until the process ends. The thread is a daemon, so it never keeps the JVM alive after
	 * perform returns.
	 */
	public void startMemoryAnalyzer ()
	{
		memoryUsage.add(MemoryAnalyzer.getMemoryAnalyzer().requestGCAndGetUsage());
		Runnable rn = new Runnable()
		{
			@Override
			public void run() 
			{
				MemoryAnalyzer analyzer = MemoryAnalyzer.getMemoryAnalyzer();
				
				for (;;)
				{
					try {
						// An interrupt only logs a message; the loop goes on probing.
						Thread.sleep(probingInterval);
					} catch (InterruptedException e) {
						System.err.println("Memory analyzer thread encountered exception");
					}
					memoryUsage.add(analyzer.requestGCAndGetUsage());
				}
				
			}
		};
		
		Thread t = new Thread(rn);
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * Matches case-insensitively; any other name prints the choices and exits with status 0.
	 */
	public static Class<?> generateClass ( String name )
	{
		if ( name.equalsIgnoreCase("lossycounter"))
			return NaiveLossyCounter.class;
		else if ( name.equalsIgnoreCase("bfcounter") )
			return BruteForceHHCounter.class;
		else {
			System.err.println("Invalid algorithm id. Select one of:\n" +
					"1) lossycounter (For Lossy Counting)\n" +
					"2) bfcounter (For brute force counting)");
			System.err.println("\nUse -h for help.");
			System.exit(0);
		}
		
		throw new UnsupportedOperationException(); /* Will never be executed */
	}
	
	
	public static void main(String args[]) throws Exception
	{
		// -h is only treated as help when at least three arguments are given; fewer arguments
		// always print usage.
		if ( args.length < 3 )
		{
			System.err.println("Usage: java Benchmark [algorithm id] [object column] [weight column] [benchmark data] [max lines to process]\n" +
					"The first three arguments are compulsory.");
			System.exit(0);
		} else if ( args[0].equalsIgnoreCase("-h") ) {
			System.err.println("Usage: java Benchmark [algorithm id] [object column] [weight column] [benchmark data] [max lines to process]\n" +
					"The first three arguments are compulsory.");
			System.exit(0);
		}
		
		Class<? extends HHIdentifier<String>> klas = (Class<? extends HHIdentifier<String>>) generateClass(args[0]);
		
		if ( args.length >= 4 )
			benchmarkData = args[3];
		
		if ( args.length >= 5 )
			maxLines = Long.parseLong(args[4]);
		
		try {
			// Only the two column parses are guarded here; perform handles bad weights itself.
			new Benchmark(klas).perform(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		} catch ( NumberFormatException nfe) {
			System.err.println("Object column and/or weight column provided was not a number.");
			System.err.println("Usage: java Benchmark [algorithm id] [object column] [weight column] [benchmark data] [max lines to process]\n" +
					"The first three arguments are compulsory.");
			System.exit(0);
		}
	}
}
