package GSR;

import automatica.TypeIndex;

import prefuse.data.Graph;

import ui.view.ViewStructure;

/**
 * Shows the dependence of the script's definitions: each defined type points to the type it
 * returns.
 */
public class DependenceGraph {

	public DependenceGraph(TypeIndex index) {
		Graph graph = index.generateVarGraph(index.generateNodes());
		if (graph != null)
			ViewStructure.show(graph, "type", "Definition dependence", "定义依赖关系");
	}
}
