package meltevel.syntax;

import java.util.Vector;

/**
 * The rules of one grammar: spans (comments, literals) in the order they are tried, operator
 * sequences and the keyword map.
 */
public class RuleSet {
	private Vector mvSpans = new Vector();
	private Vector mvOperators = new Vector();
	private KeywordMap moKeywords;

	public RuleSet(boolean abIgnoreCase) {
		moKeywords = new KeywordMap(abIgnoreCase);
	}

	public KeywordMap getKeywords() {
		return moKeywords;
	}

	void addSpan(Span aoSpan) {
		mvSpans.add(aoSpan);
	}

	int getSpanCount() {
		return mvSpans.size();
	}

	Span getSpan(int aiIndex) {
		return (Span) mvSpans.get(aiIndex);
	}

	/**
	 * Keeps the sequences longest first, so the first that matches is the longest match.
	 */
	void addOperator(String asSequence, byte abId) {
		int iIndex = 0;
		while(iIndex < mvOperators.size() && getOperator(iIndex).msBegin.length() >= asSequence.length())
			iIndex++;
		mvOperators.add(iIndex, new Span(abId, asSequence, null, (char) 0, false, false));
	}

	int getOperatorCount() {
		return mvOperators.size();
	}

	/**
	 * An operator is kept as a span whose begin is the sequence itself.
	 */
	Span getOperator(int aiIndex) {
		return (Span) mvOperators.get(aiIndex);
	}

	/**
	 * A run from begin to end (or to the end of the line when there is no end).
	 */
	static class Span {
		byte mbId;
		String msBegin;
		String msEnd;
		char mcEscape;
		boolean mbMultiLine;
		boolean mbLineStart;

		Span(byte abId, String asBegin, String asEnd, char acEscape, boolean abMultiLine, boolean abLineStart) {
			mbId = abId;
			msBegin = asBegin;
			msEnd = asEnd;
			mcEscape = acEscape;
			mbMultiLine = abMultiLine && asEnd != null;
			mbLineStart = abLineStart;
		}
	}
}
