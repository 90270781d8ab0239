/*
 * Holds one named variable with a double value and a type code chosen by the first letter of its
 * name. It also tracks whether a value has been set and whether the last setValue changed it.
 */
package BriviZo;

class VarSetNode {

	/**
	 * A name that parses as a number is its own value, with type 0, and counts as set. Otherwise
	 * the type is 1 for names starting with u or U, 20 for x or X, and stays -1 for anything else.
	 */
	public VarSetNode(String vName) {
		varName = vName;
		try {
			double d = Double.parseDouble(vName);
			dValue = d;
			type = 0;
			m_hasSetValue = true;
		} catch (NumberFormatException e) {

			if (vName == null || vName.isEmpty())
				type = -1;
			else if (vName.charAt(0) == 'u' || vName.charAt(0) == 'U')
				type = 1;
			else if (vName.charAt(0) == 'x' || vName.charAt(0) == 'X')
				type = 20;
		}
	}

	public boolean notSet() {
		return m_hasSetValue == false;
	}

	/**
	 * An unparsable value prints the stack trace, uses 0.0 and leaves the node not set.
	 */
	public VarSetNode(String vName, String vVal) {
		varName = vName;

		try {
			double d = Double.parseDouble(vVal);
			dValue = d;
			m_hasSetValue = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			dValue = 0.0;
		}

		if (vName == null || vName.isEmpty())
			type = -1;
		else if (vName.charAt(0) == 'u' || vName.charAt(0) == 'U')
			type = 1;
		else if (vName.charAt(0) == 'x' || vName.charAt(0) == 'X')
			type = 20;
	}

	public boolean getChange() {
		return m_changed;
	}

	public void setChange(boolean f) {
		m_changed = f;
	}

	public double getValue() {
		return dValue;
	}

	public void PrintDetail() {
		System.out.print("key:" + varName);
		System.out.print("\ttype: " + type);
		System.out.println("\tvalue: " + dValue);
	}

	public void setValue(double d) {
		// Double.compare treats NaN as equal to itself and 0.0 and -0.0 as different, so setting
		// NaN twice reports no change.
		if (Double.compare(dValue, d) == 0)
			m_changed = false;
		else
			m_changed = true;
		dValue = d;
		m_hasSetValue = true;
	}

	@Override
	public String toString() {
		return varName + "=" + dValue;
	}

	public int type = -1;
	public String varName;
	public double dValue;
	private boolean m_changed = false;
	private boolean m_hasSetValue = false;
}
