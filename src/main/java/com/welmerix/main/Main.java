/*
 * Runs categorization from the command line. It builds a TrafficCategorization from a
 * categorization data file plus three further files, and prints its version details. In the longer
 * form it then reads tab-separated input lines, turning each into an InputRecord with
 * getInputRecord, categorizing it with process, and writing it with getOutputLine. At the end it
 * prints timing, uncategorized totals and heavy-hitter maps. The init call must come before
 * version lookup and process, since both depend on the loaded data.
 */
package com.welmerix.main;

import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.OutputRecord;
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

public class Main {

	/*
	 * Split marker characters when reading a typical input line
	 */
	private static final String SPLIT_MARKER = "\t";

	/*
	 * Static variable to figure out what constitutes a new line character
	 */
	private static final String NEW_LINE = "\n";

	/**
	 * Main method. Test stub. 
	 * 
	 * @param args
	 *            Input file(s)
	 */
	public static void main(String[] args) {
		int numberOfArguments = args.length;
		InputRecord input;
		OutputRecord output;
		// Exactly four arguments only load the data and print versions: args[0] is the data file,
		// and args[1] to args[3] are the symmetric, key and IV files. Any other count takes the
		// full processing path, which reads args[0] to args[5].
		if (numberOfArguments == 4) {
			try {
				BufferedReader ibReader = new BufferedReader(new FileReader(
						args[0]));

				String symmetricFileName = args[1];
				BufferedInputStream symmetricFileBuffer = new BufferedInputStream(
						new FileInputStream(symmetricFileName));

				String keyFileName = args[2];
				BufferedInputStream keyFileBuffer = new BufferedInputStream(
						new FileInputStream(keyFileName));

				String ivFileName = args[3];
				BufferedInputStream ivFileBuffer = new BufferedInputStream(
						new FileInputStream(ivFileName));

				TrafficCategorization trafficCategorization = new TrafficCategorization();

				// The buffered streams are handed to init, and this method never closes them.
				trafficCategorization.init(ibReader, symmetricFileBuffer,
						keyFileBuffer, ivFileBuffer);

				// The nested try lets a version lookup failure print a hint without skipping the
				// rest of the branch.
				try {
					String ibVersion = trafficCategorization
							.getIBandJarVersionDetails();
					System.out.println(ibVersion);
				} catch (InitFailureException e) {
					System.out.println("You need to intialize the IB first");
				}
			} catch (Exception e) {

				System.out.println(e.getMessage());
			}

		} else {
			// Here args[1] is the input record file and args[2] the output file, while the three
			// crypto-related files move to args[3] to args[5]. With fewer than six arguments, the
			// array access throws ArrayIndexOutOfBoundsException. None of the catch clauses of
			// this try handle it.
			try {
				BufferedReader ibReader = new BufferedReader(new FileReader(
						args[0]));

				String symmetricFileName = args[3];
				BufferedInputStream symmetricFileBuffer = new BufferedInputStream(
						new FileInputStream(symmetricFileName));

				String keyFileName = args[4];
				BufferedInputStream keyFileBuffer = new BufferedInputStream(
						new FileInputStream(keyFileName));

				String ivFileName = args[5];
				BufferedInputStream ivFileBuffer = new BufferedInputStream(
						new FileInputStream(ivFileName));

				TrafficCategorization trafficCategorization = new TrafficCategorization();

				trafficCategorization.init(ibReader, symmetricFileBuffer,
						keyFileBuffer, ivFileBuffer);

				try {
					String ibVersion = trafficCategorization
							.getIBandJarVersionDetails();
					System.out.println(ibVersion);
				} catch (InitFailureException e) {
					System.out.println("You need to intialize the IB first");
				}

				BufferedReader inRecordReader = new BufferedReader(
						new FileReader(args[1]));
				FileWriter outRecord = new FileWriter(args[2]);
				String line = null;
				double time = 0;
				long recordCount = 0;
				// Each line is parsed, processed and written on its own, so one bad line does not
				// stop the run.
				while ((line = inRecordReader.readLine()) != null) {
					try {
						input = getInputRecord(line);
						output = new OutputRecord();
						// Only the process call is timed, in nanoseconds; parsing and writing are
						// left out of the total.
						long startTime = System.nanoTime();
						trafficCategorization.process(input, output);
						long endTime = System.nanoTime();
						time += endTime - startTime;
						recordCount++;
						// The accumulated nanoseconds are reported every million records and then
						// reset. For that reason the message states a fixed "1M" rather than the
						// running count.
						if (recordCount % 1000000 == 0) {
							// Dividing by 1,000,000,000 converts nanoseconds to seconds. For
							// example, 2,500,000,000 ns becomes 2.5.
							time /= 1000000000;
							System.out.println("Processing "
									+ 1
									+ "M"
									+ " records took:"
									+ time
									+ " seconds.");

							time = 0;
						}
						String outputLine = getOutputLine(output, input);
						outRecord.write(outputLine);
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						System.out.println(line);
					}
				}
				
				// From one million on, the count is printed in whole millions, e.g. 2,345,678
				// becomes 2M.
				String countUnit = "";
				if (recordCount >= 1000000) {
					recordCount = recordCount / 1000000;
					countUnit = "M";
				}

				// The time reset at each million mark means this figure covers only records
				// processed since the last reset.
				time /= 1000000000;
				System.out.println("Processing " + recordCount + countUnit
						+ " records took:" + time + " seconds.");
				inRecordReader.close();
				outRecord.close();

				// Totals are read after the loop, once every record has passed through process.
				System.out.println("Total Number of Uncategorized Urls="+trafficCategorization.getTotalUncategorizedHitsInUrl());
				System.out.println("Total Tonnage of Uncategorized Urls="+trafficCategorization.getTotalUncategorizedTonnageInUrl());
				System.out.println("Total Number of Uncategorized UAs="+trafficCategorization.getTotalUncategorizedHitsInUA());
				System.out.println("Total Tonnage of Uncategorized UAs="+trafficCategorization.getTotalUncategorizedTonnageInUA());
				System.out.println("Total Number of Uncategorized Tacs="+trafficCategorization.getTotalUncategorizedHitsInTac());
				System.out.println("Total Tonnage of Uncategorized Tacs="+trafficCategorization.getTotalUncategorizedTonnageInTac());	
				System.out.println("Total Number of Uncategorized Mime="+trafficCategorization.getTotalUncategorizedHitsInMime());
				System.out.println("Total Tonnage of Uncategorized Mime="+trafficCategorization.getTotalUncategorizedTonnageInMime());
				
				IHeavyHitter heavyHitter = trafficCategorization
						.getHeavyHitter();
				
				// Each map is printed with its size and its toString form, so large maps give very
				// long lines.
				Map<String, Long> map = heavyHitter.getTotalUncategorizedHitsInUrl();
				System.out.println("Url Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedHitsInUA();
				System.out.println("UA Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedHitsInTac();
				System.out.println("TAC Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedHitsInMime();
				System.out.println("Mime Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalCategorizedHitsInSP();
				System.out
						.println("SP Map Size:" + map.size() + ",Map Entries:" + map.toString());

				map = heavyHitter.getTotalCategorizedHitsInDevice();
				System.out.println("Device Map Size:" + map.size()
						+ ",Map Entries:" + map.toString());

				map = heavyHitter.getTotalCategorizedHitsInMobileApp();
				System.out.println("Mobile App Map Size:" + map.size()
						+ ",Map Entries:" + map.toString());
				
				map = heavyHitter.getTotalUncategorizedTonnageInUrl();
				System.out.println("Url Tonnage Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedTonnageInUA();
				System.out.println("UA Tonnage Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedTonnageInTac();
				System.out.println("TAC Tonnage Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalUncategorizedTonnageInMime();
				System.out.println("Mime Tonnage Map Size:" + map.size()+",Map Entries:"+map.toString());
				
				map = heavyHitter.getTotalCategorizedTonnageInSP();
				System.out
						.println("SP Tonnage Map Size:" + map.size() + ",Map Entries:" + map.toString());
				
				map = heavyHitter.getTotalCategorizedTonnageInDevice();
				System.out.println("Device Tonnage Map Size:" + map.size()
						+ ",Map Entries:" + map.toString());
				
				map = heavyHitter.getTotalCategorizedTonnageInMobileApp();
				System.out.println("Mobile App Tonnage Map Size:" + map.size()
						+ ",Map Entries:" + map.toString());
				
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
	 * Function to populate an InputRecord
	 * 
	 * @param line
	 *            A string line which needs to be parsed and an InputRecord
	 *            object returned.
	 * @return an InputRecord Object corresponding to the string line
	 */
	public static InputRecord getInputRecord(String line) {
		InputRecord record = new InputRecord();
		// String.split drops trailing empty strings. A line whose last fields are empty therefore
		// yields fewer than eight tokens and fails below.
		String[] tokens = line.split(SPLIT_MARKER);

		try {
			record.setHostName(tokens[0]);
			record.setRefererHostName(tokens[1]);
			record.setUrl(tokens[2]);
			record.setRefererUrl(tokens[3]);
			record.setContentType(tokens[4]);
			record.setUA(tokens[5]);
			record.setIMEINumber(tokens[6]);
			// Long.parseLong throws NumberFormatException for a non-numeric tonnage. That
			// exception is not caught here and passes to the caller.
			record.setTonnage(Long.parseLong(tokens[7]));
		} catch (ArrayIndexOutOfBoundsException e) {
			// The line is printed before rethrowing, so main, which also prints it in its own
			// catch, shows a short line twice.
			System.out.println(line);
			throw e;
		}
		return record;
	}

	/**
	 * Function to get an output line given an OutputRecord.
	 * 
	 * @param record
	 *            The output record for which the output has to be created.
	 * @param input
	 *            The input record the output record was created from.
	 * @return The corresponding line composed of segregating the various
	 *         information in an OutputRecord.
	 */
	public static String getOutputLine(OutputRecord record, InputRecord input) {
		// Every field, the last one included, is followed by a tab, and the line ends with a
		// newline. String concatenation writes any null value as the text "null".
		String line = new String();

		// This adds a new categorization
		line += (record.getMobileApplicationType() + SPLIT_MARKER);
		line += (record.getUrlCategory() + SPLIT_MARKER);
		line += (record.getUrlTier2Category() + SPLIT_MARKER);
		line += (record.getUrlBusinessEntity() + SPLIT_MARKER);
		line += (record.getUrlReduced() + SPLIT_MARKER);
		line += (record.getMobileBrowserName() + SPLIT_MARKER);
		line += (record.getUrlLanguage() + SPLIT_MARKER);

		// This adds a whole bunch of other things
		line += record.getMobileAppName() + SPLIT_MARKER;
		line += record.getMobileAppCategory() + SPLIT_MARKER;
		line += record.getMobiledeviceManufacturer() + SPLIT_MARKER;
		line += record.getMobileDeviceModel() + SPLIT_MARKER;
		line += record.getMobileOS() + SPLIT_MARKER;
		line += record.getMobileOSVersion() + SPLIT_MARKER;
		line += record.getMobileDeviceGroup() + SPLIT_MARKER;
		line += input.getUA() + SPLIT_MARKER;
		line += input.getHostName() + SPLIT_MARKER;
		line += input.getUrl() + SPLIT_MARKER;
		line += input.getRefererHostName() + SPLIT_MARKER;
		line += input.getRefererUrl() + SPLIT_MARKER;
		line += record.getContentType() + SPLIT_MARKER;
		line += record.getContentTypeLevel2() + SPLIT_MARKER;
		// Twenty-three fields are always present, ending with TAC and tonnage; the optional fields
		// below follow them.
		line += record.getTac() + SPLIT_MARKER + input.getTonnage()
				+ SPLIT_MARKER;

		// A logged user agent adds one more column, so lines from the same run can differ in
		// width.
		if (record.isUALogged()) {
			line += record.getLogUA() + SPLIT_MARKER;
		}

		// A logged URL adds two columns, the logged URL and the input host name. Both optional
		// blocks together give up to twenty-six fields.
		if (record.isURLLogged()) {
			line += record.getLogURL() + SPLIT_MARKER;
			line += input.getHostName() + SPLIT_MARKER;
		}

		line += NEW_LINE;

		return line;
	}

}
