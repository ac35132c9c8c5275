package com.welmerix.utilities.normalizer;

/**
 * Implementations return the rewritten string, or the input unchanged when their rule does not
 * apply.
 */
public interface IUserAgentNormalizer {

	/**
	 * <p> Normalizes the given user-agent string<br/>
	 * @param userAgent
	 * @return normalized User-Agent string
	 */
	public String normalize(String userAgent);
}
