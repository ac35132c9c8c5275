package com.welmerix.utilities.normalizer.generic;

import com.welmerix.utilities.normalizer.IUserAgentNormalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Novarra and Google Translator adds many useless information which can be discarded.
 * Example: Nokia5700/DP-UP/R07.8 Nov14.05Build07.8/Series60/2.0/Novarra-Vision/3.8.0.24
 * Example: MSIE-MBP/CE1.0/CF1.1/DP-UP/V1.0/Novarra-Vision/4.7.6.1 Developed in Category A, Interloko Internal Framework 1.4
 * Example: Nokia6208c-3/DP-UP/V1.9.0 Series60/3.1/Novarra-Vision/4.1.0.1 Nokia6288/DP-UP/R22.0.02 Ser...,gzip(gfe) (via translate.google.com)
 * This removes "Novarra-Vision" preceded by whitespace and followed by all kinds of character.
 * This also removes ",gzip(gfe)   (via translate.google.com)".
 * Only the first match is removed.
 *
 */
public class NovarraGoogleTranslatorRemover implements IUserAgentNormalizer {
	
	/**
	 * The first alternative takes everything from the whitespace before Novarra-Vision to the end
	 * of the string.
	 */
	private static final Pattern NOVARRA_GOOGLETRANSLATOR_PATTERN = Pattern.compile("(\\sNovarra-Vision.*)|(,gzip\\(gfe\\)\\s+\\(via translate.google.com\\))");
	
	public String normalize(String userAgent) {
		Matcher matcher = NOVARRA_GOOGLETRANSLATOR_PATTERN.matcher(userAgent);
		// If both alternatives occur, only the one starting first is removed.
		return matcher.replaceFirst("");
	}

}
