/*
 * Parses a textual boolean condition into a tree and evaluates it. The constructor strips an outer
 * pair of double quotes and redundant parentheses, then splits the text at top-level "&&" and "||"
 * into child Conditions. Each child records the connector that follows it. Text with no connector
 * becomes a leaf CondNode that compares two FormNode expressions. getOK evaluates "&&" runs before
 * "||", so "&&" binds tighter.
 */
package BriviZo.Calc;

import java.util.ArrayList;

class Condition {

	/**
	 * Holds one comparison "left op right"; text containing no operator leaves all its fields
	 * null.
	 */
	class CondNode {

		FormNode m_confmL, m_confmR;
		String m_condOpt;
		String m_relateToNext;// "&&" 与, "||"或

		public void setRelate(String r) {
			m_relateToNext = r;
		}

		public void outPrint() {
			if (m_confmL != null) {
				m_confmL.outPrint();
			}

			System.out.print(m_condOpt);

			if (m_confmR != null) {
				m_confmR.outPrint();
			}
		}

		public CondNode(String conStr) {
			int i = 0;
			m_confmL = m_confmR = null;
			m_condOpt = null;
			m_relateToNext = null;
			int pos = 0;

			// Takes the first entry of CONDITION_OPT found anywhere in the text. Because ">=",
			// "<=" and "!=" are tried before "=", ">" and "<", "x>=1" splits at ">=" and not at
			// "=".
			for (i = 0; i < Constants.CONDITION_OPT.length; i++) {
				if ((pos = conStr.indexOf(Constants.CONDITION_OPT[i])) != -1) {
					break;
				}
			}
			if (i >= Constants.CONDITION_OPT.length) {
				return;
			}
			m_condOpt = Constants.CONDITION_OPT[i];
			String ss = conStr.substring(0, pos).trim();
			m_confmL = new FormNode(ss);
			pos += m_condOpt.length();
			m_confmR = new FormNode(conStr.substring(pos).trim());
		}

		public boolean getOK() {
			boolean ret = false;
			double valLeft = m_confmL.evaluate();
			double valRight = m_confmR.evaluate();

			// Equality and inequality use the PRECIATION tolerance, so 1.00000001 = 1 holds; the
			// ordered comparisons are exact.
			if (m_condOpt.equals(">=")) {
				if (valLeft >= valRight) {
					ret = true;
				}
			} else if (m_condOpt.equals("<=")) {
				if (valLeft <= valRight) {
					ret = true;
				}
			} else if (m_condOpt.equals("!=")) {
				if (Math.abs(valLeft - valRight) > Constants.PRECIATION) {
					ret = true;
				}
			} else if (m_condOpt.equals("=")) {
				if (Math.abs(valLeft - valRight) < Constants.PRECIATION) {
					ret = true;
				}
			} else if (m_condOpt.equals(">")) {
				if (valLeft > valRight) {
					ret = true;
				}
			} else if (m_condOpt.equals("<")) {
				if (valLeft < valRight) {
					ret = true;
				}
			}

			return ret;
		}
	}

	/**
	 * Folds consecutive children joined by "&&" into one AND result and ORs those groups. For
	 * example, with a||b&&c: a's connector is "||", so results[0] = a. b's connector is "&&", so
	 * the while loop folds b and then c into results[1]. The answer is results[0] || results[1].
	 */
	public boolean getOK() {
		int i = 0;
		boolean ret = false;
		boolean lastCon = true;
		int pos = 0;

		if (m_node != null)
			return m_node.getOK();
		if (m_subCondition == null) {
			return false;
		}

		boolean[] results = new boolean[m_subCondition.size()];

		for (i = 0; i < m_subCondition.size(); i++) {
			while (i < m_subCondition.size() - 1
					&& ((Condition) m_subCondition.get(i)).m_relateNext
					.equals(Constants.CONDITION_RLT_AND)) {
				// Once a group is false, its remaining "&&" members are skipped without being
				// evaluated.
				if (lastCon == false)
					i++;
				else {
					lastCon = lastCon
							&& ((Condition) m_subCondition.get(i)).getOK();
					i++;
				}
			}
			lastCon = lastCon
					&& ((Condition) m_subCondition.get(i)).getOK();
			results[pos++] = lastCon;
			lastCon = true;
		}

		// pos counts the groups, and the scan stops at the first true one.
		for (i = 0; i < pos; i++) {
			ret = ret || results[i];
			if (ret)
				break;
		}
		return ret;
	}

	/**
	 * A leaf prints itself and then its connector; a compound condition wraps its children in
	 * parentheses.
	 */
	public void outPrint() {
		if (m_node != null) {
			m_node.outPrint();
			System.out.print(m_relateNext);
			return;
		}
		if (m_node == null)
			System.out.print('(');
		for (int i = 0; i < m_subCondition.size(); i++) {
			((Condition) m_subCondition.get(i)).outPrint();
		}
		if (m_node == null)
			System.out.print(')');
		System.out.print(m_relateNext);
	}

	public Condition(String conStr) {
		if (conStr == null) {
			System.out.println("New Condition() error, conStr==null.");
			return;
		}

		conStr = conStr.trim();

		int level = 0;
		boolean hasquot = false;

		int i = 0;
		int index = 0;

		// Quotes are removed before parentheses, so a quoted "(a)" loses both. A blank string
		// reaches charAt(0) and throws.
		if (conStr != null && conStr.charAt(0) == '"'
				&& conStr.charAt(conStr.length() - 1) == '"') {
			conStr = conStr.substring(1, conStr.length() - 1).trim();
		}

		if (conStr.charAt(0) == Constants.CONDITION_QUOT_LEFT
				&& conStr.charAt(conStr.length() - 1) == Constants.CONDITION_QUOT_RIGHT) {
			// Brackets are dropped only when the first one closes at the very end, so "(a)&&(b)"
			// keeps them.
			if (!Constants.ifQuoteNeed(conStr, Constants.CONDITION_QUOT_LEFT,
					Constants.CONDITION_QUOT_RIGHT)) {
				conStr = conStr.substring(1, conStr.length() - 1);
			}
		}

		if (conStr.indexOf(Constants.CONDITION_RLT_AND) == -1
				&& conStr.indexOf(Constants.CONDITION_RLT_OR) == -1) {
			m_node = new CondNode(conStr.trim());

		} else {
			m_subCondition = new ArrayList<Condition>();

			level = 0;
			// Stops one character short so substring(i, i + 2) stays in range. level tracks
			// parenthesis depth, so connectors inside brackets are left to the child's own parse.
			for (i = 0; i < conStr.length() - 1; i++) {
				if (conStr.charAt(i) == Constants.CONDITION_QUOT_LEFT) {
					level++;
					hasquot = true;
				} else if (conStr.charAt(i) == Constants.CONDITION_QUOT_RIGHT) {
					level--;
				} else if (level == 0
						&& (conStr.substring(i, i + 2)
								.equals(Constants.CONDITION_RLT_OR) || conStr
								.substring(i, i + 2)
								.equals(Constants.CONDITION_RLT_AND))) {

					String tmpStr = conStr.substring(index, i).trim();

					// hasquot records that a "(" appeared since the last split, the only case
					// where this piece's outer brackets may need stripping.
					if (hasquot) {
						if (tmpStr.charAt(0) == Constants.CONDITION_QUOT_LEFT
								&& tmpStr.charAt(tmpStr.length() - 1) == Constants.CONDITION_QUOT_RIGHT) {
							if (!Constants.ifQuoteNeed(tmpStr,
									Constants.CONDITION_QUOT_LEFT,
									Constants.CONDITION_QUOT_RIGHT)) {
								tmpStr = tmpStr.substring(1,
										tmpStr.length() - 1).trim();
							}
						}
					}

					Condition tmpNode = new Condition(tmpStr);

					// The connector is stored on the piece to its left; the last piece keeps the
					// default "".
					tmpNode.setRelateStr(conStr.substring(i, i + 2));
					m_subCondition.add(tmpNode);
					index = i + 2;
					hasquot = false;
				}
			}

			String tmpStr = conStr.substring(index).trim();
			// Text that ends in a connector adds no trailing child.
			if (tmpStr.isEmpty()) {
				return;
			}

			if (hasquot) {
				if (tmpStr.charAt(0) == Constants.CONDITION_QUOT_LEFT
						&& tmpStr.charAt(tmpStr.length() - 1) == Constants.CONDITION_QUOT_RIGHT) {
					if (!Constants.ifQuoteNeed(tmpStr,
							Constants.CONDITION_QUOT_LEFT,
							Constants.CONDITION_QUOT_RIGHT)) {
						tmpStr = tmpStr.substring(1, tmpStr.length() - 1)
								.trim();
					}
				}
			}
			if (tmpStr != null) {
				Condition tmpNode = new Condition(tmpStr);
				m_subCondition.add(tmpNode);
			}
		}
	}

	private void setRelateStr(String s) {
		m_relateNext = s;
	}

	/**
	 * For non-null input, exactly one of m_subCondition and m_node is set.
	 */
	protected ArrayList<Condition> m_subCondition = null;
	protected String m_relateNext = "";
	protected CondNode m_node = null;
}
