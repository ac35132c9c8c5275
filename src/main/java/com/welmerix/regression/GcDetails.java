/*
 * Benchmarks TrafficCategorization. main passes seven arguments to doTest, which initializes the
 * categorizer from the IB, symmetric, key and IV files. doTest then parses each input line with
 * getInputRecord, times the process call, and writes the line plus its nanosecond time to the
 * output file. Heap use is sampled with printMemStats, doForceGc requests collections and reports
 * what they freed, and printGCStats ends the run with cumulative collector totals.
 * force_gc_counter numbers the lines these helpers print.
 */
package com.welmerix.regression;

import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.OutputRecord;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;
import com.welmerix.main.TrafficCategorization;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

public class GcDetails {

	private static final String PROGRAM_NAME = "Report";
	/**
	 * Number of successful records between progress messages and forced collections; with
	 * 2,500,000 good records, doForceGc runs at 1,000,000 and 2,000,000.
	 */
	private static final int MAX_COUNTER = 1000000;
	private static final String SPLIT_MARKER = "\t";

	/**
	 * Printed as a prefix by the memory and GC helpers; only doForceGc advances it, so it equals
	 * the number of forced collections made so far.
	 */
	private int force_gc_counter;

	public GcDetails() {
		super();
		force_gc_counter = 0;
	}

	public void doTest(String ibFile, String inputFile, String outputFile,
			String symmetricFileName, String keyFileName, String ivFileName,
			int inputType) {

		FileWriter outRecord = null;
		TrafficCategorization instance = null;
		double mem1 = 0, mem2 = 0;
		double total_time = 0;
		// These start at opposite extremes, so the first timed record replaces both.
		double minTime = Double.MAX_VALUE, maxTime = Double.MIN_VALUE;
		double recordTime = 0;

		try {

			instance = new TrafficCategorization();
			BufferedReader ibReader = new BufferedReader(
					new FileReader(ibFile));

			BufferedInputStream symmetricFileBuffer = new BufferedInputStream(
					new FileInputStream(symmetricFileName));

			BufferedInputStream keyFileBuffer = new BufferedInputStream(
					new FileInputStream(keyFileName));

			BufferedInputStream ivFileBuffer = new BufferedInputStream(
					new FileInputStream(ivFileName));
			BufferedReader inputReader = new BufferedReader(new FileReader(
					inputFile));
			outRecord = new FileWriter(outputFile);

			InputRecord input = new InputRecord();
			OutputRecord output = new OutputRecord();

			mem1 = printMemStats(false);

			System.out.println("Starting TrafficCategorization init");

			System.out.println("instance.init(ibReader,symmetricFileBuffer,keyFileBuffer,ivFileBuffer);");
			
			// (t2 - t1) / 1e9 gives seconds, so 2,500,000,000 ns prints as 2.5 secs.
			double t1 = System.nanoTime();
					
			instance.init(ibReader, symmetricFileBuffer, keyFileBuffer,
					ivFileBuffer);
					
			double t2 = System.nanoTime();
			ibReader.close();
			symmetricFileBuffer.close();
			keyFileBuffer.close();
			ivFileBuffer.close();
			
			mem2 = printMemStats(false);
			
			System.out.println("Done with TrafficCategorization init.");

			System.out.println("Init is done in "+(t2-t1)/1000000000.0+" secs");

			// Collecting right after init measures the temporary garbage init left behind, not the
			// memory it keeps.
			double init_garbage = doForceGc();
			System.out.println("Init garbage is "+init_garbage+" MBs");

			String line = null;

			long count = 0;
			long index = 0;
			long maxTimeIndex = 0;
			long minTimeIndex = 0;
			
			
			
			System.out.println("Starting processing of records ");

			mem1 = printMemStats(false);

			// index also counts skipped lines, so the recorded indices are 1-based input line
			// numbers.
			while ((line = inputReader.readLine()) != null) {

				index++;

				try {

					input = getInputRecord(line, inputType);

					// Only process is timed; parsing and writing fall outside the two timestamps.
					t1 = System.nanoTime();
					instance.process(input, output); // process api
					t2 = System.nanoTime();
					
					recordTime = t2 - t1;
					total_time += recordTime;
					// recordTime is a double, so a line "h\tr" timed at 1234 ns is written as
					// "h\tr\t1234.0".
					outRecord.write(line + SPLIT_MARKER + recordTime + "\n");
					outRecord.flush();

					if (maxTime < recordTime) {
						maxTime = recordTime;
						maxTimeIndex = index;
					}
					if (minTime > recordTime) {
						minTime = recordTime;
						minTimeIndex = index;

					}

					count++;

					// This uses count, so skipped lines do not advance the cadence.
					if (count % MAX_COUNTER == 0) {

						System.out.println("Processed " + count + " records");

						doForceGc();
					}

				} catch (Exception e) {
					// records that fail to parse or process are skipped
				}

			}
			inputReader.close();

			System.out.println("Done processing of records ");

			mem2 = printMemStats(false);
			
			System.out.println("Total Residual Memory after processing  "
					+ count + " records is " + mem2 + " MBs");
			// The MB rise is multiplied by 1,048,576 and divided by count, so 2 MB over 1,000,000
			// records gives about 2.1 bytes. With count 0, these averages print as NaN or
			// Infinity.
			System.out.println("On average leak per record processing = "
					+ ((((mem2 - mem1) * 1024.0f * 1024.0f) / (count * 1.0f)))
					+ " bytes");
	
			System.out.println("record processing time avg time = "+((total_time*1.0 / (count*1.0f)))+" ns, "+
					"max time="+maxTime+" ns, for recordIndex="+maxTimeIndex+" , "+"min time="+minTime+
					"ns, for recordIndex="+minTimeIndex);

			System.out
					.println("On average time per record processing = "
							+ ((total_time*1.0 / (count*1.0f)))
							+ " ns");
			
			// Nanoseconds divided by 6e10, so 120,000,000,000 ns prints as 2.0 mins.
			System.out
					.println("Total time took on processing "
							+ count
							+ " records is "
							+ (total_time / 60000000000.0)
							+ " mins");

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
		} catch (InvalidRecordFormatException e) {
			System.out.println(e.getMessage());
		} catch (RecordNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {

			printMemStats(false);

			try {
				if (outRecord != null) {
					outRecord.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached both on success and after a caught exception, so the final collection and GC
			// totals print either way.
			doForceGc();
			printGCStats();
		}

	}

	public void makeSleep(long timeinms) {

		System.out.println("Going to sleep for" + timeinms
				+ " ms, current Nano Time is " + System.nanoTime());

		try {
			Thread.sleep(timeinms);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		System.out.println("Wake up from sleep after " + timeinms
				+ " ms, current Nano Time is " + System.nanoTime());

	}

	/**
	 * Returns used heap (total minus free) in MB of 1,048,576 bytes, so 256 MB total with 64 MB
	 * free gives 192.0. Every caller here passes false, so nothing prints.
	 */
	public double printMemStats(boolean print) {

		double m1 = ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
				.freeMemory())) / ((float) 1024 * 1024);

		if (print) {
			System.out.println(force_gc_counter + "# Total Used memory: " + m1
					+ " MBs");
		}

		return m1;

	}

	/**
	 * Returns used heap before System.gc() minus used heap after it, in MB. System.gc() is only a
	 * request, so the result can be zero or negative.
	 */
	public double doForceGc() {

		double m1 = ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
				.freeMemory())) / ((float) 1024 * 1024);
		System.gc();
		double m2 = ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
				.freeMemory())) / ((float) 1024 * 1024);

		System.out.println(force_gc_counter + "# Before Forced GC Used memory: " + m1
				+ " MBs");
		
		System.out.println(force_gc_counter + "# After Forced GC Used memory: " + m2
				+ " MBs");
		
		System.out.println(force_gc_counter + "# Total garbage collected is : " + (m1 - m2)
				+ " MBs");

		force_gc_counter++;
		return (m1 - m2);

	}

	/**
	 * Sums counts and times over all collector beans, skipping the -1 a bean reports for an
	 * undefined value; the totals are cumulative since JVM start.
	 */
	public void printGCStats() {

		long totalGarbageCollections = 0;
		long garbageCollectionTime = 0;

		for (GarbageCollectorMXBean gc : ManagementFactory
				.getGarbageCollectorMXBeans()) {

			long count = gc.getCollectionCount();

			if (count >= 0) {
				totalGarbageCollections += count;
			}

			long time = gc.getCollectionTime();

			if (time >= 0) {
				garbageCollectionTime += time;
			}

		}

		System.out.println(force_gc_counter + "# Total Garbage Collections: "
				+ totalGarbageCollections);
		System.out.println(force_gc_counter + "# Total Garbage Collection Time (ms): "
				+ garbageCollectionTime);

	}

	/**
	 * Type 0 needs eight tab fields, the last parsed as a long; type 1 uses the first field as
	 * both host and URL with a fixed UA; any other type returns an empty record. split drops
	 * trailing empty fields, so a type 0 line ending in blanks throws
	 * ArrayIndexOutOfBoundsException, which doTest's loop turns into a skipped line.
	 */
	public InputRecord getInputRecord(String line, int type) {

		InputRecord record = new InputRecord();

		String[] tokens = line.split(SPLIT_MARKER);

		try {
			if (type == 0) {
				record.setHostName(tokens[0]);
				record.setRefererHostName(tokens[1]);
				record.setUrl(tokens[2]);
				record.setRefererUrl(tokens[3]);
				record.setContentType(tokens[4]);
				record.setUA(tokens[5]);
				record.setIMEINumber(tokens[6]);
				record.setTonnage(Long.parseLong(tokens[7]));
			} else if (type == 1) {

				// URL
				record.setHostName(tokens[0]);
				record.setUA("Mozilla/5.0");
				record.setUrl(tokens[0]);

			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}

		return record;

	}

	public void printUsage() {

		String usage = "Usage:\njava "
				+ PROGRAM_NAME
				+ " ibFile  inputFile outputFile symmetricFileName keyFileName ivFileName inputType\n"
				+ "ibFile = location of IB file\n"
				+ "inputFile = location of INPUT file which contain per line a record to process\n"
				+ "outputFile = location of OUTPUT file\n"
				+ "symmetricFileName = location of Symmetric File used to decrpyt\n"
				+ "keyFileName = location of Key File\n"
				+ "ivFileName = location of IV file\n"
				+ "inputType = type of input integer 0 = for REAL , 1 = for test\n";

		System.out.println(usage);

	}
	
	public static void main(String[] args) {

		GcDetails report = new GcDetails();

		// A non-numeric seventh argument makes Integer.parseInt throw out of main before doTest
		// runs.
		if (args.length != 7) {

			report.printUsage();

		} else {

			report.doTest(args[0], args[1],
					args[2], args[3], args[4],
					args[5], Integer.parseInt(args[6]));
			
			System.out.println();
			
		}

	}

}
