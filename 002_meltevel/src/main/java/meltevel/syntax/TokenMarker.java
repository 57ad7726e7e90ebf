package meltevel.syntax;

import java.util.Vector;

import javax.swing.text.Segment;

/**
 * Splits one line at a time into tokens with the rules of its main rule set. A span that is still
 * open at the end of a line is carried to the next line as the line state: 0 is none, n is the
 * n-th span of the rule set.
 */
public class TokenMarker {
	private RuleSet moMainRuleSet;

	public TokenMarker(RuleSet aoMainRuleSet) {
		moMainRuleSet = aoMainRuleSet;
	}

	public RuleSet getMainRuleSet() {
		return moMainRuleSet;
	}

	/**
	 * Adds the tokens of aoLine, which starts in state abState, to avTokens (which may be null when
	 * only the state is wanted) and returns the state at the end of the line. The token lengths add
	 * up to the line's length.
	 */
	public byte markTokens(Segment aoLine, byte abState, Vector avTokens) {
		char[] aText = aoLine.array;
		int iStart = aoLine.offset;
		int iEnd = iStart + aoLine.count;
		int iPosition = iStart;
		int iPlainStart = iStart;
		boolean bLineStart = true;

		// Finish a span left open by the previous line
		if(abState > 0 && abState <= moMainRuleSet.getSpanCount()) {
			RuleSet.Span oSpan = moMainRuleSet.getSpan(abState - 1);
			int iSpanEnd = findSpanEnd(oSpan, aText, iPosition, iEnd);
			if(iSpanEnd < 0) {
				addToken(avTokens, oSpan.mbId, iEnd - iStart);
				return abState;
			}
			addToken(avTokens, oSpan.mbId, iSpanEnd - iStart);
			iPosition = iPlainStart = iSpanEnd;
			bLineStart = false;
		}

		scan:
		while(iPosition < iEnd) {
			// Spans, in grammar order
			for(int iIndex = 0; iIndex < moMainRuleSet.getSpanCount(); iIndex++) {
				RuleSet.Span oSpan = moMainRuleSet.getSpan(iIndex);
				if((bLineStart || !oSpan.mbLineStart) && matches(aText, iPosition, iEnd, oSpan.msBegin)) {
					addToken(avTokens, Token.NULL, iPosition - iPlainStart);
					int iSpanEnd = oSpan.msEnd == null ? -1
						: findSpanEnd(oSpan, aText, iPosition + oSpan.msBegin.length(), iEnd);
					if(iSpanEnd < 0) {
						addToken(avTokens, oSpan.mbId, iEnd - iPosition);
						return oSpan.mbMultiLine ? (byte) (iIndex + 1) : Token.NULL;
					}
					addToken(avTokens, oSpan.mbId, iSpanEnd - iPosition);
					iPosition = iPlainStart = iSpanEnd;
					bLineStart = false;
					continue scan;
				}
			}

			// Operators, longest first
			for(int iIndex = 0; iIndex < moMainRuleSet.getOperatorCount(); iIndex++) {
				RuleSet.Span oOperator = moMainRuleSet.getOperator(iIndex);
				if(matches(aText, iPosition, iEnd, oOperator.msBegin)) {
					addToken(avTokens, Token.NULL, iPosition - iPlainStart);
					addToken(avTokens, oOperator.mbId, oOperator.msBegin.length());
					iPosition = iPlainStart = iPosition + oOperator.msBegin.length();
					bLineStart = false;
					continue scan;
				}
			}

			// Words: numbers and keywords. A keyword id of 0 leaves the word plain.
			char cChar = aText[iPosition];
			if(isWordChar(cChar)) {
				int iWordEnd = iPosition;
				while(iWordEnd < iEnd && isWordChar(aText[iWordEnd]))
					iWordEnd++;
				byte bId = Character.isDigit(cChar) ? Token.DIGIT
					: moMainRuleSet.getKeywords().lookup(aoLine, iPosition, iWordEnd - iPosition);
				if(bId != Token.NULL) {
					addToken(avTokens, Token.NULL, iPosition - iPlainStart);
					addToken(avTokens, bId, iWordEnd - iPosition);
					iPlainStart = iWordEnd;
				}
				iPosition = iWordEnd;
				bLineStart = false;
				continue;
			}
			if(!Character.isWhitespace(cChar))
				bLineStart = false;
			iPosition++;
		}
		addToken(avTokens, Token.NULL, iEnd - iPlainStart);
		return Token.NULL;
	}

	/**
	 * Returns the index just past the span's end sequence, or -1 if the line ends first.
	 */
	private static int findSpanEnd(RuleSet.Span aoSpan, char[] aText, int aiFrom, int aiEnd) {
		for(int iIndex = aiFrom; iIndex < aiEnd; iIndex++) {
			if(aoSpan.mcEscape != 0 && aText[iIndex] == aoSpan.mcEscape)
				iIndex++;
			else if(matches(aText, iIndex, aiEnd, aoSpan.msEnd))
				return iIndex + aoSpan.msEnd.length();
		}
		return -1;
	}

	private static boolean matches(char[] aText, int aiPosition, int aiEnd, String asSequence) {
		if(asSequence == null || asSequence.length() == 0 || aiPosition + asSequence.length() > aiEnd)
			return false;
		for(int iIndex = 0; iIndex < asSequence.length(); iIndex++)
			if(aText[aiPosition + iIndex] != asSequence.charAt(iIndex))
				return false;
		return true;
	}

	private static boolean isWordChar(char acChar) {
		return Character.isLetterOrDigit(acChar) || acChar == '_';
	}

	private static void addToken(Vector avTokens, byte abId, int aiLength) {
		if(avTokens != null && aiLength > 0)
			avTokens.add(new Token(abId, aiLength));
	}
}
