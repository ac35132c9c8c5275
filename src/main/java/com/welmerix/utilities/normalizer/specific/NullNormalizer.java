/*
 * Identity normalizer that returns the user-agent unchanged; INSTANCE is one shared instance,
 * which works because the class holds no state.
 */
package com.welmerix.utilities.normalizer.specific;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

public class NullNormalizer implements IUserAgentNormalizer {
	
	public static final IUserAgentNormalizer INSTANCE = new NullNormalizer();

	@Override
	public String normalize(String userAgent) {
		return userAgent;
	}
}
