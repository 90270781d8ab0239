/*
 * Holds the operator tables, bracket characters, connector strings and numeric tolerance shared by
 * the parsers. ifQuoteNeed decides whether a string's outer brackets can be dropped.
 */
package BriviZo.Calc;

public class Constants {

	public static final char[] OPERATORS = new char[] { '+', '-', '*', '/', '^' };

	/**
	 * Two-character operators come first because CondNode takes the first entry found in the text.
	 */
	public static final String[] CONDITION_OPT = new String[] { ">=", "<=",
			"!=", "=", ">", "<" };
	public static final String CONDITION_RLT_AND = "&&";
	public static final String CONDITION_RLT_OR = "||";

	public static final String[] EVALUATE_OPT = new String[] { "=" };

	/**
	 * Absolute tolerance used by "=" and "!=" in condition tests.
	 */
	public static final double PRECIATION = 0.0000001;

	public static final char DECISION_QUOT_LEFT = '[';
	public static final char DECISION_QUOT_RIGHT = ']';
	public static final char CONDITION_QUOT_LEFT = '(';
	public static final char CONDITION_QUOT_RIGHT = ')';
	public static final char EVALUATION_QUOT_LEFT = '(';
	public static final char EVALUATION_QUOT_RIGHT = ')';

	public static final char DECISION_DELIMITER_NODE = ',';

	public static final int OPT_LEVEL_NOTSET = 9;
	public static final int OPT_LEVEL_NOOPT = 0;
	public static final int OPT_LEVEL_PLSMNU = 1;
	public static final int OPT_LEVEL_MULDEV = 2;
	public static final int OPT_LEVEL_POWER = 3;

	/**
	 * Scans only the characters between the first and the last, tracking depth. Depth below zero
	 * means the first bracket closed early and the outer pair do not match, so it returns true.
	 * For example, "((a))" returns false and "(a)+(b)" returns true. Callers check the end
	 * characters themselves.
	 */
	public static boolean ifQuoteNeed(String tStr, char l, char r) {
		int lev = 0;
		int i;
		for (i = 1; i < tStr.length() - 1; i++) {
			if (tStr.charAt(i) == l) {
				lev++;
			} else if (tStr.charAt(i) == r) {
				lev--;
			}

			if (lev < 0)
				break;
		}
		if (i == tStr.length() - 1) {
			return false;
		} else {
			return true;
		}
	}
}
