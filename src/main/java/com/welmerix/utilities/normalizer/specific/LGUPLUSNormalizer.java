package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p> Example user-agents:</p> 
 * <p> mozilla: LG-LX600/1.0 MIDP-2.0/CLDC-1.1 UP.Browser/6.2.3.9.c.3.111 (GUI) MMP/2.0 lgtelecom;;SPH-M6100;lgtelecom</p>
 * <p> mozilla: LG-LX150Mozilla/4.0 (compatible; MSIE 6.0; ; ; ) Opera 8.00SymbianOS/908 Series60/2.6 lgtelecom;;LG-LX150;lgtelecom</p>
 * <p> mozilla: LG-SH210 Dolfin/2.0 lgtelecom;;SH210;lgtelecom</p>
 * <p> mozilla: LG-LX215MOZILLA/4.0 (compatible; MSIE 6.0; Windows NT 5.0) Opera 8.00 lgtelecom;;LX215;lgtelecom</p>
 * <p> mozilla: LG-LX600/1.0 MH2800/V1.0 NetFront/3.3 Profile/MIDP-2.0 Configuration/CLDC-1.1 lgtelecom;mozilla/4.0 (compatible; msie 4.0; symbian os/1; series60/0.9) appleweb kit/413 (khtml, like gecko) safari/413;LG-SH210;lgtelecom  </p>
 * <p> For a matching user-agent, the token between the last two semicolons is returned.</p>
 * <p> Not supporting , and / as separators</p>
 */
public class LGUPLUSNormalizer implements IUserAgentNormalizer {
	
	/**
	 * Matching ignores case, so "mozilla" and "MOZILLA" match too, and matches() needs the whole
	 * string. The greedy .* backtracks, so group 1 is the token between the last two semicolons:
	 * "...lgtelecom;;LG-SH210;lgtelecom" gives "LG-SH210".
	 */
	private static final Pattern LGUPLUS_PATTERN = Pattern.compile("Mozilla.*lgtelecom;.*;(.*);.*", Pattern.CASE_INSENSITIVE);

	@Override
	public String normalize(String userAgent) {
		Matcher matcher = LGUPLUS_PATTERN.matcher(userAgent);
		// Any string not matched in full is returned unchanged.
		return matcher.matches() ? matcher.group(1) : userAgent;
	}
}
