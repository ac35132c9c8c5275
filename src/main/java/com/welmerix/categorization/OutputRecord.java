/*
 * Holds one categorization result as a set of independent string attributes, each written through
 * a setter and read back through a getter, with no validation or checks between fields. The app,
 * browser, device, operating system, URL category, content type and matched TAC values are all
 * covered this way. The UA and URL to log are each paired with a boolean flag, so a consumer can
 * tell whether a value was recorded. Their setters raise the flag and their reset methods clear
 * it. toString flattens most fields into one tab-separated line of label=value pairs for display.
 */
package com.welmerix.categorization;

public class OutputRecord {

	private String mobileApplicationType;
	private String mobileBrowserName;
	private String urlCategory;
	private String urlTier2Category;
	private String urlBusinessEntity;
	private String urlReduced;
	private String mobileAppName;
	private String mobileAppCategory;
	private String mobiledeviceManufacturer;
	private String mobileDeviceModel;
	private String mobileDeviceGroup;
	private String mobileOperatingSystem;
	private String mobileOperatingSystemVersion;
	private String logUA;
	private String logURL;
	/**
	 * True only between a setLogURL call and the next resetLogURL; the constructor gives it its
	 * false start value.
	 */
	private boolean toLogURL;
	/**
	 * Tracks setLogUA the same way, but its false start value comes from this initializer rather
	 * than the constructor.
	 */
	private boolean toLogUA=false;
	private String urlLanguage;
	private String deviceSource;
	private String contentType;
	private String contentTypeLevel2;
	private String matchingTac;
	
	/**
	 * Only toLogURL is set here, since every other field keeps the Java default of null or false.
	 */
	public OutputRecord()
	{
		//initialize stuff that has to be initialized
		toLogURL=false;
	}
	
	public void setMobileAppCategory(String mobileAppCategory) {
		this.mobileAppCategory = mobileAppCategory;
	}

	public void setMobileAppName(String mobileAppName) {
		this.mobileAppName = mobileAppName;
	}

	public void setMobileApplicationType(String mobileApplicationType) {
		this.mobileApplicationType = mobileApplicationType;
	}

	public void setMobileDeviceModel(String mobileDeviceModel) {
		this.mobileDeviceModel = mobileDeviceModel;
	}

	public void setMobileDeviceGroup(String mobileDeviceGroup) {
		this.mobileDeviceGroup = mobileDeviceGroup;
	}
	
	/**
	 * Stores into deviceSource, which getMobileDeviceSource reads back.
	 */
	public void setMobileDeviceSource(String mobileDeviceSource) {
		this.deviceSource = mobileDeviceSource;
	}

	public void setMobiledeviceManufacturer(String mobiledeviceManufacturer) {
		this.mobiledeviceManufacturer = mobiledeviceManufacturer;
	}

	public void setMobileBrowser(String mobileBrowser) {
		this.mobileBrowserName = mobileBrowser;
	}

	public void setMobileOperatingSystem(String mobileOS) {
		this.mobileOperatingSystem = mobileOS;
	}

	public void setMobileOSVersion(String mobileOSVersion) {
		this.mobileOperatingSystemVersion = mobileOSVersion;
	}

	public void setUrlBusinessEntity (String urlBusinessEntity){
		this.urlBusinessEntity = urlBusinessEntity;
	}

	public void setUrlCategory(String urlCategory) {
		this.urlCategory = urlCategory;
	}

	/**
	 * The parameter is named urlCategory but it fills only the tier-2 field; urlCategory itself is
	 * left untouched.
	 */
	public void setUrlTier2Category(String urlCategory) {
		this.urlTier2Category = urlCategory;
	}

	public void setUrlReduced(String urlReduced) {
		this.urlReduced = urlReduced;
	}

	/**
	 * Raises the flag even when logUA is null or empty, so isUALogged reports that a value was
	 * set, not that it has content.
	 */
	public void setLogUA(String logUA) {
		this.logUA = logUA;
		toLogUA=true;
	}

	/**
	 * Follows the same pattern as setLogUA: the flag turns true whatever value is passed.
	 */
	public void setLogURL(String logURL) {
		this.logURL = logURL;
		toLogURL=true;
	}
		
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setContentTypeLevel2(String contentTypeLevel2) {
		this.contentTypeLevel2 = contentTypeLevel2;
	}
	
	/**
	 * Stored as matchingTac and read back by getTac.
	 */
	public void setTac(String tac) {
		this.matchingTac = tac;
	}

	/**
	 * Clears the flag and leaves an empty string rather than null. Afterwards getLogURL returns ""
	 * and toString prints "Log URL=" with nothing after it instead of "null".
	 */
	public void resetLogURL(){
		this.toLogURL=false;
		this.logURL = "";
	}
	
	/**
	 * Mirrors resetLogURL for the UA pair.
	 */
	public void resetLogUA(){
		this.toLogUA=false;
		this.logUA = "";
	}
	
	public void setUrlLanguage(String language){
		this.urlLanguage=language;
	}
	
	public String getMobileAppCategory() {
		return mobileAppCategory;
	}

	public String getMobileAppName() {
		return mobileAppName;
	}

	public String getMobileApplicationType() {
		return mobileApplicationType;
	}

	public String getMobileDeviceModel() {
		return mobileDeviceModel;
	}
	
	public String getMobileDeviceSource() {
		return deviceSource;
	}

	public String getMobileDeviceGroup() {
		return mobileDeviceGroup;
	}

	public String getMobiledeviceManufacturer() {
		return mobiledeviceManufacturer;
	}

	public String getMobileBrowserName() {
		return mobileBrowserName;
	}

	public String getMobileOS() {
		return mobileOperatingSystem;
	}

	public String getMobileOSVersion() {
		return mobileOperatingSystemVersion;
	}

	public String getUrlBusinessEntity() {
		return urlBusinessEntity;
	}

	public String getUrlCategory() {
		return urlCategory;
	}

	public String getUrlTier2Category() {
		return urlTier2Category;
	}

	public String getUrlReduced() {
		return urlReduced;
	}

	public String getLogUA() {
		return logUA;
	}

	public String getLogURL() {
		return logURL;
	}
	
	public String getUrlLanguage() {
		return urlLanguage;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public String getContentTypeLevel2() {
		return contentTypeLevel2;
	}
	
	public String getTac() {
		return matchingTac;
	}
	
	/**
	 * Reports the flag, not the content of logURL.
	 */
	public boolean isURLLogged() {
		return toLogURL;
	}
	
	public boolean isUALogged() {
		return toLogUA;
	}
	
	/**
	 * Each field is written as its label, "=", then its value or the word null, then a tab. For
	 * example, a record with only the app type "browser" set starts "App type=browser\tMobile
	 * browser=null\t". The tier-2 URL category and the second-level content type are not included.
	 */
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		sb = sb.append("App type=");
		if(null==mobileApplicationType)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileApplicationType).append("\t");
		sb = sb.append("Mobile browser=");
		if(null==mobileBrowserName)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileBrowserName).append("\t");
		sb = sb.append("URL cat=");
		if(null==urlCategory)
			sb = sb.append("null\t");
		else
			sb = sb.append(urlCategory).append("\t");
		sb = sb.append("URL business entity=");
		if(null==urlBusinessEntity)
			sb = sb.append("null\t");
		else
			sb = sb.append(urlBusinessEntity).append("\t");
		sb = sb.append("URL reduced=");
		if(null==urlReduced)
			sb = sb.append("null\t");
		else
			sb = sb.append(urlReduced).append("\t");
		sb = sb.append("Mobile App name=");
		if(null==mobileAppName)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileAppName).append("\t");
		sb = sb.append("Mobile App cat=");
		if(null==mobileAppCategory)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileAppCategory).append("\t");
		sb = sb.append("Mobile device manufacturer=");
		if(null==mobiledeviceManufacturer)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobiledeviceManufacturer).append("\t");
		sb = sb.append("Mobile device model=");
		if(null==mobileDeviceModel)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileDeviceModel).append("\t");
		sb = sb.append("Mobile device group=");
		if(null==mobileDeviceGroup)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileDeviceGroup).append("\t");
		sb = sb.append("Mobile OS=");
		if(null==mobileOperatingSystem)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileOperatingSystem).append("\t");
		sb = sb.append("Mobile OS version=");
		if(null==mobileOperatingSystemVersion)
			sb = sb.append("null\t");
		else
			sb = sb.append(mobileOperatingSystemVersion).append("\t");
		sb = sb.append("Log UA=");
		if(null==logUA)
			sb = sb.append("null\t");
		else
			sb = sb.append(logUA).append("\t");
		sb = sb.append("Log URL=");
		if(null==logURL)
			sb = sb.append("null\t");
		else
			sb = sb.append(logURL).append("\t");
		// The two flags are printed directly as true or false, so they need no null check.
		sb = sb.append("toLogURL=").append(this.toLogURL).append("\t");
		sb = sb.append("toLogUA=").append(this.toLogUA).append("\t");
		sb = sb.append("URL language=");
		if(null==urlLanguage)
			sb = sb.append("null\t");
		else
			sb = sb.append(urlLanguage).append("\t");
		sb = sb.append("Device source=");
		if(null==deviceSource)
			sb = sb.append("null\t");
		else
			sb = sb.append(deviceSource).append("\t");
		sb = sb.append("Content type=");
		if(null==contentType)
			sb = sb.append("null\t");
		else
			sb = sb.append(contentType).append("\t");
		// Appended last; a non-null TAC is written with no tab after it.
		sb = sb.append("Matching TAC=");
		if(null==matchingTac)
			sb = sb.append("null\t");
		else
			sb = sb.append(matchingTac);
		return sb.toString();
	}

}
