/*
 * Checks TrafficCategorization against expected labels. It initializes from the IB, symmetric, key
 * and IV files named by args[0] and args[3] to args[5], then reads tab-separated lines of URL,
 * tier 1 and tier 2 category from args[1]. Only the lines where either returned category differs
 * are written to args[2].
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

public class Main 
{
 
    public static void main( String[] args ) 
    {
    	// Declared outside the try so the finally block can close it.
    	FileWriter outRecord = null;
    	try
    	{
    		BufferedReader ibReader = new BufferedReader(new FileReader(args[0]));
        	TrafficCategorization instance = new TrafficCategorization();
    		String symmetricFileName = args[3];
    		BufferedInputStream symmetricFileBuffer = new BufferedInputStream(new FileInputStream(symmetricFileName));	
    		String keyFileName = args[4];
    		BufferedInputStream keyFileBuffer = new BufferedInputStream(new FileInputStream(keyFileName));
    		String ivFileName = args[5];
    		BufferedInputStream ivFileBuffer = new BufferedInputStream(new FileInputStream(ivFileName));
    		instance.init(ibReader,symmetricFileBuffer,keyFileBuffer,ivFileBuffer);
    				
    			    		
    		// Collecting after init means the printed figure excludes collectable init garbage;
    		// dividing by 1,000,000 reports decimal MB.
    		System.gc();
    		long freemem = 0;
            long totalmem = 0;
            long memused = 0;
            totalmem = Runtime.getRuntime().totalMemory(); 
            freemem = Runtime.getRuntime().freeMemory();
            memused = totalmem - freemem;
            System.out.println("Used memory: "+memused/1000000F);
	
        	// One input object and one output object serve every line; the three setters overwrite
        	// the previous line's fields.
        	InputRecord input = new InputRecord();
    		OutputRecord output = new OutputRecord();
    		BufferedReader inputReader = new BufferedReader(new FileReader(args[1]));
    		outRecord = new FileWriter(args[2]);
    		String line = null;
    		String words[];
    		
    		String outputCategory;
    		String outputCategory2;
    		// write only the records whose categories differ from the expected ones
    		while((line = inputReader.readLine() ) != null )
    		{
    			// A line with fewer than three fields throws ArrayIndexOutOfBoundsException, which
    			// none of the catches handle, so it propagates out of main.
    			words = line.split("\t");
    			input.setHostName(words[0]);
    			input.setUrl(words[0]);
    			input.setUA("Mozilla/5.0");
    			instance.process(input,output);
    			outputCategory = output.getUrlCategory();
				outputCategory2 = output.getUrlTier2Category();
    			if(!outputCategory.equals(words[1]) || !outputCategory2.equals(words[2]))
    			{
    				// Expected categories come first, then actual ones: "a.com\tNews\tSports"
    				// categorized as News and Politics is written as
    				// "a.com\tNews\tSports\tNews\tPolitics".
    				outRecord.write(words[0]+"\t"+words[1]+"\t"+words[2]+"\t"+outputCategory+"\t"+outputCategory2+"\n");
    			}
    		}
    		inputReader.close();
    		
		}
    	catch (UnsupportedEncodingException e)
    	{
    		System.out.println(e.getMessage());
		} 
    	catch (InvalidRecordFormatException e) 
		{
			System.out.println(e.getMessage());
		}
    	catch (RecordNotFoundException e) 
		{
			System.out.println(e.getMessage());
		} 
    	catch (IOException e) 
		{
			System.out.println(e.getMessage());
		}
    	finally
    	{
    		// Closed on every path, so the mismatches written before a failure are kept.
    		try
    		{
    			if (outRecord != null)
    				outRecord.close();
    		}
    		catch (IOException e)
    		{
    			System.out.println(e.getMessage());
    		}
    	}
    	
    }
}
