package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

/**
 * <p>	We process first occurrence of word LG. All substrings before this occurrence are removed.
 * <p> Obs. 1: mozilla: (compatible; MSIE 6.0; ) Opera 7.01 [ko] PPC (Windows CE; LG-LX600; 240x320)  <b>Empty</b>
 * <p> Obs. 2: LGE-6260/1.0 UP.Browser/5.0.3.3 MMP/2.0 <b>No MOBILE FIELD</b>
 * <p> Obs. 2: LGE-G551/RLAU1.0 UP.Browser/6.2.3.9.c.3.281 (GUI) MMP/2.0 <b>No MOBILE FIELD</b>
 * <p> Obs. 2: LG-VB3250/V1.0 Mozilla/4.0 (compatible; MSIE 4.0; ANTSW31HTC8K25; SymbianOS/9.1 Series60/3.0) <b>NORMALIZED</b>
 * 
 */
public class LGNormalizer implements IUserAgentNormalizer {
	
	public String normalize(String userAgent) {
		// The search is case-sensitive and finds the first match anywhere, even inside another
		// token.
		int index = userAgent.indexOf("LG");
		
		// Index 0 (already leading) and -1 (absent) both return the input. Example: "mozilla:
		// LG-LX600" becomes "LG-LX600".
		if(index > 0)
			return userAgent.substring(index);
		
		return userAgent;
	}

}
