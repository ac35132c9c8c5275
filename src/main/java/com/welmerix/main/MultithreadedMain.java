/*
 * Runs URL and user-agent traffic categorization from the command line. Every run loads the IB
 * file and its three key files into one TrafficCategorization and prints the IB and jar version
 * details. With exactly four arguments it stops there. Otherwise it builds a pipeline of threads:
 * one producer reads input lines into a bounded work queue, ten workers share the single
 * TrafficCategorization and pass processed records to a result queue, and one consumer writes them
 * out. A record that readInputRecord never filled serves as the end marker. After every thread has
 * been joined, the streams are closed and the accumulated statistics are printed.
 */
package com.welmerix.main;

import com.welmerix.exceptions.InitFailureException;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.exceptions.RecordNotFoundException;
import com.welmerix.heavyhitter.IHeavyHitter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MultithreadedMain {
	/**
	 * Number of worker threads. One producer and one consumer are added on top, so twelve threads
	 * run. The same value is passed to the consumer.
	 */
	private static final int NUMBER_OF_THREADS = 10;
	/**
	 * Capacity of each of the two queues. When a queue is full, put blocks, so the producer can
	 * get at most 1000 records ahead of the workers.
	 */
	private static final int QUEUE_CAPACITY = 1000;

	/**
	 * Argument layout is either IB, symmetric, key, iv (four arguments), or IB, input, output,
	 * symmetric, key, iv (six arguments). InterruptedException comes only from the thread joins.
	 */
	public static void main( String[] args ) throws InterruptedException {
		int numberOfArguments = args.length;
		// With only the IB and its key files given, just print the IB and jar version
		if (numberOfArguments == 4) {
			// Any failure while opening the files, initializing or reading the version is reported
			// by the outer catch, which prints only its message.
			try {
				BufferedReader ibReader = new BufferedReader(new FileReader ( args[0] ));
				String symmetricFileName = args[1];
				BufferedInputStream symmetricFileBuffer = new BufferedInputStream (new FileInputStream(symmetricFileName)); 
				String keyFileName = args[2];
				BufferedInputStream keyFileBuffer = new BufferedInputStream (new FileInputStream(keyFileName));
				String ivFileName = args[3];
				BufferedInputStream ivFileBuffer = new BufferedInputStream (new FileInputStream(ivFileName));


				TrafficCategorization trafficCategorization = new TrafficCategorization();
				trafficCategorization.init( ibReader , symmetricFileBuffer , keyFileBuffer , ivFileBuffer);

				try {
					String ibVersion = trafficCategorization.getIBandJarVersionDetails();
					System.out.println(ibVersion);
				} catch (InitFailureException e) {
					System.out.println("You need to intialize the IB first");
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());

			}
		}
		else
		{
			try {
				BufferedReader ibReader = new BufferedReader(new FileReader ( args[0] ));
				// In this branch the key files follow the input and output file names, so they are
				// read from positions 3 to 5 rather than 1 to 3.
				String symmetricFileName = args[3];
				BufferedInputStream symmetricFileBuffer = new BufferedInputStream (new FileInputStream(symmetricFileName)); 
				String keyFileName = args[4];
				BufferedInputStream keyFileBuffer = new BufferedInputStream (new FileInputStream(keyFileName));
				String ivFileName = args[5];
				BufferedInputStream ivFileBuffer = new BufferedInputStream (new FileInputStream(ivFileName));


				TrafficCategorization trafficCategorization = new TrafficCategorization();
				trafficCategorization.init( ibReader , symmetricFileBuffer , keyFileBuffer , ivFileBuffer);

				// The version is printed before processing starts. A failure here does not stop
				// the pipeline.
				try {
					String ibVersion = trafficCategorization.getIBandJarVersionDetails();
					System.out.println(ibVersion);
				} catch (InitFailureException e) {
					System.out.println("You need to intialize the IB first");
				}


				BufferedReader inRecordReader = new BufferedReader( new FileReader ( args[1] ));
				FileWriter outRecordWriter = new FileWriter ( args[2] );

				// The producer fills workUnitQueue and the workers drain it. The workers fill
				// resultUnitQueue and the consumer drains it.
				BlockingQueue<Record> workUnitQueue= new ArrayBlockingQueue<Record> ( QUEUE_CAPACITY );
				BlockingQueue<Record> resultUnitQueue= new ArrayBlockingQueue<Record> ( QUEUE_CAPACITY );

				// start Producer, Worker and Consumer Threads
				int numberOfThreads = MultithreadedMain.NUMBER_OF_THREADS + 2;
				// Index 0 is the producer, the last index is the consumer, and those between are
				// the workers.
				Thread [] threads = new Thread[numberOfThreads];
				// Each thread is started as soon as it is created, so the producer can begin
				// filling the queue before the workers exist. A blocking take simply waits for
				// them.
				for ( int i = 0; i < numberOfThreads; i++ ) {	
					if ( i == 0 )
						threads[i] = new Thread ( new ProducerThread ( inRecordReader, workUnitQueue ) );
					else if ( i == numberOfThreads - 1 )
						threads[i] = new Thread ( new ConsumerThread ( outRecordWriter, resultUnitQueue, MultithreadedMain.NUMBER_OF_THREADS ) );
					else
						threads[i] = new Thread ( new WorkerThread ( trafficCategorization, workUnitQueue, resultUnitQueue ) );

					threads[i].start();
				}
				// Joining every thread makes main wait until the consumer has drained all results,
				// which happens only after every worker has seen the end marker.
				for ( int i = 0; i < numberOfThreads; i++ )
					threads[i].join();

				// Closing only after the joins guarantees that no thread is still reading or
				// writing these streams.
				inRecordReader.close();
				outRecordWriter.close();

				// The statistics are read after all workers have finished, so they reflect every
				// processed record.
				printStat(trafficCategorization); 
			} catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());
			} catch (InvalidRecordFormatException e) {
				System.out.println(e.getMessage());
			} catch (RecordNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Prints the uncategorized hit and tonnage totals for URL, UA, TAC and Mime, then each
	 * heavy-hitter map by size and contents. Map.toString renders the entries as {key=value, ...}.
	 */
	private static void printStat (TrafficCategorization trafficCategorization) {
		System.out.println("Total Number of Uncategorized Urls="+trafficCategorization.getTotalUncategorizedHitsInUrl());
		System.out.println("Total Tonnage of Uncategorized Urls="+trafficCategorization.getTotalUncategorizedTonnageInUrl());
		System.out.println("Total Number of Uncategorized UAs="+trafficCategorization.getTotalUncategorizedHitsInUA());
		System.out.println("Total Tonnage of Uncategorized UAs="+trafficCategorization.getTotalUncategorizedTonnageInUA());
		System.out.println("Total Number of Uncategorized Tacs="+trafficCategorization.getTotalUncategorizedHitsInTac());
		System.out.println("Total Tonnage of Uncategorized Tacs="+trafficCategorization.getTotalUncategorizedTonnageInTac());
		System.out.println("Total Number of Uncategorized Mime="+trafficCategorization.getTotalUncategorizedHitsInMime());
		System.out.println("Total Tonnage of Uncategorized Mime="+trafficCategorization.getTotalUncategorizedTonnageInMime());
		// The heavy-hitter maps cover both uncategorized fields and categorized SP, device and
		// mobile-app fields, for hits as well as tonnage.
		IHeavyHitter heavyHitter =  trafficCategorization.getHeavyHitter();
		Map<String,Long> map =  heavyHitter.getTotalUncategorizedHitsInUrl();
		System.out.println("Url Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedHitsInUA();
		System.out.println("UA Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedHitsInTac();
		System.out.println("TAC Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedHitsInMime();
		System.out.println("Mime Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedHitsInSP();
		System.out.println("SP Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedHitsInDevice();
		System.out.println("Device Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedHitsInMobileApp();
		System.out.println("Mobile App Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedTonnageInUrl();
		System.out.println("Url Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedTonnageInUA();
		System.out.println("UA Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedTonnageInTac();
		System.out.println("TAC Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalUncategorizedTonnageInMime();
		System.out.println("Mime Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedTonnageInSP();
		System.out.println("SP Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedTonnageInDevice();
		System.out.println("Device Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
		map =  heavyHitter.getTotalCategorizedTonnageInMobileApp();
		System.out.println("Mobile App Tonnage Map Size:"+map.size()+",Map Entries:"+map.toString());
	}
}
