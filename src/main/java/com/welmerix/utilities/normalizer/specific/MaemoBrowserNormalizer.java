package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

/**
 * <p> Maemo which is a OS for Nokia browser, pre-pends OS info in useragent</p>
 * <p> Example:</p>
 * <p> Mozilla/5.0 (X11; U; Linux armv7l; en-GB; rv:1.9.2a1pre) Gecko/20090426 Firefox/3.5a1pre Tear/1.0-maemo-unofficial</p>
 * <p> Here all the tokens before Maemo are removed</p>
 */
public class MaemoBrowserNormalizer implements IUserAgentNormalizer {
	
	/**
	 * The search is case-sensitive. A needle at index 0, or no needle, leaves the string
	 * unchanged; otherwise everything before the needle is cut.
	 */
	public static String removeSubstringBefore(String userAgent,String needle) {
		int index = userAgent.indexOf(needle);
		if(index > 0)
			return userAgent.substring(index);
		return userAgent;
	}

	@Override
	public String normalize(String userAgent) {
		return removeSubstringBefore(userAgent, "Maemo");
	}
}
