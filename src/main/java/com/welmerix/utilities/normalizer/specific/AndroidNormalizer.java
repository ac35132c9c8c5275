package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * </p> Android OS is widely used, and its version has become an issue to reckon with. </p> For
 * example: </p> Mozilla/5.0 (Linux; Android 2.3.3; en-in; L36h/S002) AppleWebKit/533.1 (KHTML, like
 * Gecko) Version/4.0 Mobile Safari/533.1 </p> Mozilla/5.0 (Linux; U; Android 2.1-update1; en-in;
 * Zest Build/ECLAIR) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17 </p>
 * Mozilla/5.0 (Linux; U; Android 2.2.1; en-in; HTC_P510e/1.25.161.1) AppleWebKit/533.1 (KHTML, like
 * Gecko) Version/4.0 Mobile Safari/533.1 </p> After normalization: </p> The Android version is cut
 * to its major and minor number, dropping everything up to the next semicolon: </p> Android 2.3; </p>
 * Android 2.1; </p> Android 2.2;
 * 
 */
public class AndroidNormalizer implements IUserAgentNormalizer {

	// Including (-update1) version into consideration
	private static final Pattern ANDROID_OS_PATTERN = Pattern
			.compile("(Android[\\s/]\\d.\\d)(.*?;)");

	@Override
	public String normalize(String userAgent) {
		Matcher matcher = ANDROID_OS_PATTERN.matcher(userAgent);
		// find() must succeed before group(1) can be read. The dot between the digits matches any
		// character, and the lazy group ends at the first semicolon. Example: "Android 2.3.3;
		// en-in" gives "Android 2.3; en-in".
		if (matcher.find()) {
			return matcher.replaceAll(matcher.group(1) + ";");
		}
		return userAgent;
	}
}
