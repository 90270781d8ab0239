/*
 * Adds two steps to GSI. One renames a pair of intersection rows that share a geobject to the
 * suffixes _1 and _2, and the other appends every row of another GSI to this one.
 */
package automatica.autodraw;

import automatica.GSI;

public class GSI4Geogebra extends GSI {

	public GSI4Geogebra(String _formal, String _info) {
		super(_formal, _info);
	}

	public GSI4Geogebra(String _formal, String _info, String _type) {
		super(_formal, _info, _type);
	}

	public void solveMultipleReturn() {
		int size = getRowCount();
		for (int i = 0; i < size; i++) {
			String _type = getString(i, "type");
			if (_type.startsWith("intersection")) {
				for (int j = i + 1; j < size; j++) {
					String _gg1 = getString(j, "geobject");
					String _gg2 = getString(i, "geobject");
					if (_gg1 != null && _gg2 != null && _gg1.equals(_gg2)) {
						String _label1 = getString(i, "label");
						// For example, a row labeled P_3 gives the base P, so P_3 is substituted
						// with P_1 and row j's label with P_2.
						String _label2 = _label1.replaceAll("_[0-9]+", "");
						substitute(_label1, _label2 + "_1");
						String _label3 = getString(j, "label");
						substitute(_label3, _label2 + "_2");
						// Clearing row j's geobject means that when the outer loop reaches row j,
						// its null _gg2 matches nothing.
						setString(j, "geobject", null);
					}
				}
			}
		}
	}

	/**
	 * This table is changed in place and returned, and its new row count is printed.
	 */
	@Override
	public GSI4Geogebra union(GSI _gsi) {	
		for (int i = 0; i < _gsi.getRowCount(); i++) {
			addTuple(_gsi.getTuple(i));
		}
		System.out.println(this.getRowCount());
		return this;
	}
}
