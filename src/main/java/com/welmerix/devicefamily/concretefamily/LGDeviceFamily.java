/*
 * Claims agents that begin with lowercase "lg" or contain "LG-" or "LGE". match rewrites the agent
 * with LGNormalizer and runs the matcher on the rewritten form. On a blank or generic result,
 * recovery works on the original agent and cuts out the model that follows "LG-", using it as a
 * signature.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.utilities.matchers.StringUtils;
import com.welmerix.utilities.normalizer.IUserAgentNormalizer;
import com.welmerix.utilities.normalizer.specific.LGNormalizer;

public class LGDeviceFamily extends AbstractDeviceFamily {
	
	@Override
	protected String applyRisOrLdMatch(String userAgent) {
		// The tolerance is the first "/" found from the position of "LG"; when the agent lacks
		// "LG", indexOf gives -1 and that value is passed on as the start.
		int tolerance = StringUtils.indexOfOrLength(userAgent, "/", userAgent.indexOf("LG"));
		return matcher.match(userAgent, signatureSet,
				tolerance);
	}
	
	protected IUserAgentNormalizer normalizer = new LGNormalizer();
	
	@Override
	public boolean canHandle(String userAgent) {
		return userAgent.startsWith("lg") || 
				org.apache.commons.lang.StringUtils.contains(userAgent, "LG-")
				|| org.apache.commons.lang.StringUtils.contains(userAgent, "LGE");
	}
	
	@Override
	public DeviceDetails match(String normalizedUserAgent) {
		String specificUserAgent = normalizer.normalize(normalizedUserAgent);
		String deviceIdentifier = applyRisOrLdMatch(specificUserAgent);
		if (isBlankOrGeneric(deviceIdentifier)) {
			// Recovery gets the agent as it came in, not the LGNormalizer output.
			deviceIdentifier = applyRecoveryMatch(normalizedUserAgent);
		}
		if (signatures.containsKey(deviceIdentifier)) {
			return signatures.get(deviceIdentifier);
		}
		return null;
	}
	
	@Override
	protected String applyRecoveryMatch(String normalizedUserAgent) {
		String signature = null;
		if (normalizedUserAgent.contains("LG-")) {
			// Text before "LG-" is dropped, then the rest is cut at a DELIMITERS character, with 3
			// passed to truncateTillFirstOccurance; the result is used as-is as the signature key.
			signature = StringUtils.removeSubstringBefore(normalizedUserAgent, "LG-");
			return StringUtils.truncateTillFirstOccurance(signature, 3, DELIMITERS);
		}
		return GENERIC;
	}
}
