/*
 * Holds the fields of one input request; each field is set and read through its own setter and
 * getter, with no checks or conversion.
 */
package com.welmerix.categorization;

public class InputRecord {
	private String hostName;
	private String url;
	private String refererHostName;
	private String refererUrl;
	/**
	 * Holds the user-agent string that getUA reads back.
	 */
	private String UA;
	private String imei;
	private String os_signature;
	/**
	 * Stays 0 until setTonnage is called, while the string fields stay null until they are set.
	 */
	private long tonnage;
	/**
	 * Written by setContentType and read by getContentType.
	 */
	private String mimeType;
	
	public  void setUA(String UA)
	{
		this.UA = UA;
	}
	
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}
	public void setRefererHostName(String refererHostName)
	{
		this.refererHostName = refererHostName;
	}
	public void setRefererUrl(String refererUrl)
	{
		this.refererUrl = refererUrl;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	/**
	 * Stored as imei and returned unchanged by getIMEINumber.
	 */
	public void setIMEINumber(String imei)
	{
		this.imei = imei;
	}
	
	
	public void setOSSignature(String osSignature) {
		this.os_signature = osSignature;
		
	}
	
	public void setTonnage(long tonnage) {
		this.tonnage = tonnage;
		
	}
	
	public void setContentType(String mime) {
		this.mimeType = mime;
		
	}
	
	public String getUA()
	{
		return UA;
	}
	public String getHostName()
	{
		return hostName;
	}
	public String getRefererHostName()
	{
		return refererHostName;
	}
	public String getRefererUrl()
	{
		return refererUrl;
	}
	public String getUrl()
	{
		return url;
	}

	public String getIMEINumber()
	{
		return imei;
	}
	
	public String getOSSignature()
	{
		return os_signature;
	}
	
	public long getTonnage()
	{
		return tonnage;
	}
	
	public String getContentType()
	{
		return mimeType;
	}
	
}
