package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import org.apache.commons.lang.StringUtils;

/**
 * <p> <b>Blackberry normalizer</b> :<br/>
 * <p> Application developed using blackberry software development kit, <br/>
 * <p> sometimes use many wrong formats.<br/>
 * <p> For eg. <br/>
 * <p> >> [ anything can be here] BlackBerry [ /9.0.0 Profile/MIDP-2.1 Configuration/CLDC-1.1 ] [ anything here ]
 * <p> The expected format is<br/>
 * <p> >> [ anything can be written here ] BlackBerry[someRandomThing]/ [major-version].[minor-version].[bug-fix-version] Profile/MIDP-[major-version].[minor-version] Configuration/CLDC-[major-version].[minor-version] [ anything written here ]
 * <p> If BlackBerry is found after the start, we strip the prefix of the user-agent before BlackBerry.
 * <p> <b> Note: If the user-agent contains AppleWebKit, we will not normalize </b><br/>
 */
public class BlackBerryNormalizer implements IUserAgentNormalizer{
	
	public String normalize(String userAgent) {
		String normalizedUserAgent = userAgent;
		
		// StringUtils.indexOf gives -1 for a null input or for no match, so neither case reaches
		// substring.
		int index = StringUtils.indexOf(userAgent,"BlackBerry");
		// A string with BlackBerry at index 0 already starts with it and is left as is. Example:
		// "Opera BlackBerry9000/4.6" becomes "BlackBerry9000/4.6".
		if(index > 0 && !StringUtils.contains(userAgent, "AppleWebKit"))
			normalizedUserAgent = userAgent.substring(index);
		return normalizedUserAgent;
	}

}
