/*
 * A Record carries one input line through the pipeline. readInputRecord fills its InputRecord from
 * a tab-separated line, a worker fills its OutputRecord through TrafficCategorization.process, and
 * getOutputLine renders both as one tab-separated line. A Record created but never filled keeps
 * isPoison true and serves as the end-of-stream marker.
 */
package com.welmerix.main;

import com.welmerix.categorization.InputRecord;
import com.welmerix.categorization.OutputRecord;

class Record {

	private static final String NEW_LINE="\n";
	private static final String SPLIT_MARKER="\t";

	private InputRecord inRecord;
	private OutputRecord outRecord;
	/**
	 * Defaults to true, so only records filled by readInputRecord count as work.
	 */
	private boolean isPoison=true;

	public Record(){
		inRecord = new InputRecord();
		outRecord = new OutputRecord();		
	}

	boolean  isPoison(){
		return isPoison;
	}

	/**
	 * isPoison is cleared before parsing, so a line that fails to parse still yields a non-poison
	 * Record. Fields must appear in the order host, referer host, URL, referer URL, content type,
	 * UA, IMEI, tonnage. String.split drops trailing empty fields: a line ending in "imei"
	 * followed by a tab with no tonnage yields seven entries, so reading row[7] throws. A
	 * non-numeric tonnage throws NumberFormatException from Long.parseLong instead.
	 */
	public void readInputRecord(String line){
		isPoison = false; 			//an object with valid input record is automatically not poison object

		// To split the input fields into corresponding buckets
		String [] row = line.split(SPLIT_MARKER);
		// Set up - inRecord
		try{
			this.inRecord.setHostName(row[0]);
			this.inRecord.setRefererHostName(row[1]);
			this.inRecord.setUrl(row[2]);
			this.inRecord.setRefererUrl(row[3]);
			this.inRecord.setContentType(row[4]);
			this.inRecord.setUA(row[5]);
			this.inRecord.setIMEINumber(row[6]);
			this.inRecord.setTonnage(Long.parseLong(row[7]));
		}
		catch(ArrayIndexOutOfBoundsException e){
			// The offending line is echoed before the exception is rethrown to the caller.
			System.out.println(line);
			throw e;
		}		
	}

	/**
	 * Writes 23 fixed columns, each followed by a tab. The logged UA column and the logged URL and
	 * host columns follow only when their flags are set. The line then ends with a newline.
	 * Content type comes from the output record; the other request fields come from the input
	 * record. A null field is appended as the text "null".
	 */
	public String getOutputLine(){

		String line = new String();

		//For setting out record data - mobile annotations
		line += outRecord.getMobileApplicationType()+SPLIT_MARKER;
		line += outRecord.getUrlCategory()+SPLIT_MARKER;
		line += outRecord.getUrlTier2Category()+SPLIT_MARKER;
		line += outRecord.getUrlBusinessEntity()+SPLIT_MARKER;
		line += outRecord.getUrlReduced()+SPLIT_MARKER;
		line += outRecord.getMobileBrowserName()+SPLIT_MARKER;
		line += outRecord.getUrlLanguage()+SPLIT_MARKER;

		//For setting out record data - mobile annotations
		line += outRecord.getMobileAppName()+SPLIT_MARKER;
		line += outRecord.getMobileAppCategory()+SPLIT_MARKER;
		line += outRecord.getMobiledeviceManufacturer()+SPLIT_MARKER;
		line += outRecord.getMobileDeviceModel()+SPLIT_MARKER;
		line += outRecord.getMobileOS()+SPLIT_MARKER;
		line += outRecord.getMobileOSVersion()+SPLIT_MARKER;
		line += outRecord.getMobileDeviceGroup()+SPLIT_MARKER;

		//For setting input record data
		line += inRecord.getUA()+SPLIT_MARKER;
		line += inRecord.getHostName()+SPLIT_MARKER;
		line += inRecord.getUrl()+SPLIT_MARKER;                                
		line += inRecord.getRefererHostName()+SPLIT_MARKER; 
		line += inRecord.getRefererUrl()+SPLIT_MARKER;              
		line += outRecord.getContentType()+SPLIT_MARKER;            
		line += outRecord.getContentTypeLevel2()+SPLIT_MARKER;
		line += outRecord.getTac()+SPLIT_MARKER;
		line += inRecord.getTonnage()+SPLIT_MARKER;

		if (outRecord.isUALogged()){                                                  
			line += outRecord.getLogUA()+SPLIT_MARKER;
		}
		if (outRecord.isURLLogged()){
			line += outRecord.getLogURL()+SPLIT_MARKER;  
			line += inRecord.getHostName()+SPLIT_MARKER;
		}
		line += NEW_LINE;

		return line;
	}

	public InputRecord getInRecord() {
		return inRecord;
	}

	public OutputRecord getOutRecord() {
		return outRecord;
	}
}
