package meltevel.syntax;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import meltevel.Utilities;

/**
 * One syntax definition from the catalog: its name, the files it applies to and the token marker
 * built from its grammar.
 */
public class Syntax {
	private String msName;
	private Pattern[] maFilePatterns;
	private Pattern moFirstLinePattern;
	private TokenMarker moTokenMarker;

	/**
	 * asFiles holds blank-separated globs; asFirstLine is a regular expression or null.
	 */
	Syntax(String asName, String asFiles, String asFirstLine, TokenMarker aoTokenMarker) {
		msName = asName;
		StringTokenizer oGlobs = new StringTokenizer(asFiles == null ? "" : asFiles);
		maFilePatterns = new Pattern[oGlobs.countTokens()];
		for(int iIndex = 0; iIndex < maFilePatterns.length; iIndex++)
			maFilePatterns[iIndex] = Pattern.compile(Utilities.globToRE(oGlobs.nextToken()));
		if(asFirstLine != null)
			moFirstLinePattern = Pattern.compile(asFirstLine);
		moTokenMarker = aoTokenMarker;
	}

	public String getName() {
		return msName;
	}

	public TokenMarker getTokenMarker() {
		return moTokenMarker;
	}

	/**
	 * True if the file name matches one of the globs, or the first line (when given) contains a
	 * match of the first-line expression.
	 */
	public boolean accept(String asFileName, String asFirstLine) {
		if(asFileName != null)
			for(int iIndex = 0; iIndex < maFilePatterns.length; iIndex++)
				if(maFilePatterns[iIndex].matcher(asFileName).matches())
					return true;
		return asFirstLine != null && moFirstLinePattern != null && moFirstLinePattern.matcher(asFirstLine).find();
	}
}
