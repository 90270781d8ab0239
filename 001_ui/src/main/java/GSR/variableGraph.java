package GSR;

import automatica.GSI;

import prefuse.data.Graph;

import ui.view.ViewStructure;

/**
 * Shows the objects of a formal statement and how they depend on each other.
 */
public class variableGraph {

	public variableGraph(String formalText) {
		GSI gsi = new GSI(formalText, "String_Formal_Assertion");
		gsi.completeTypeFieldWithLabelConsistentChecking();
		Graph graph = gsi.generateVarGraph();
		if (graph != null)
			ViewStructure.show(graph, "visualization", "Variable graph", "变量关系图");
	}
}
