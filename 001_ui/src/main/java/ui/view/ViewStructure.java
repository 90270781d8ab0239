package ui.view;

import constants.GTextbookConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.JFrame;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

import ui.Utility;

/**
 * The knowledge structure as a graph: the knowledge objects and categories of the knowledge base
 * (allNode) and the relations between them (KOstructure).
 */
public class ViewStructure {

	/**
	 * Shows the structure in a window, each node labelled with the field labelField.
	 */
	public static JFrame demo(String labelField) {
		return show(structure(labelField), labelField, "Knowledge structure", "知识结构");
	}

	/**
	 * One node per nodeID of allNode, with the fields nodeID, role and labelField (role : name);
	 * one edge per KOstructure row, from the precursor's node to the subsequence's.
	 */
	private static Graph structure(String labelField) {
		Table nodes = new Table();
		nodes.addColumn("nodeID", String.class);
		nodes.addColumn("role", String.class);
		nodes.addColumn(labelField, String.class);
		Table edges = new Table();
		edges.addColumn("pre", int.class);
		edges.addColumn("sub", int.class);
		edges.addColumn("relationType", String.class);
		// objectIDs and nodeIDs both lead to their node's row
		HashMap<String, Integer> rows = new HashMap<String, Integer>();
		Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery("select nodeID, objectID, role, name from allNode");
			while (rs.next()) {
				Integer row = rows.get(rs.getString("nodeID"));
				if (row == null) {
					row = nodes.addRow();
					nodes.setString(row, "nodeID", rs.getString("nodeID"));
					nodes.setString(row, "role", rs.getString("role"));
					nodes.setString(row, labelField, rs.getString("role") + " : " + rs.getString("name"));
					rows.put(rs.getString("nodeID"), row);
				}
				if (rs.getString("objectID") != null)
					rows.put(rs.getString("objectID"), row);
			}
			rs.close();
			rs = st.executeQuery("select precursor, subsequence, relationType from KOstructure");
			while (rs.next()) {
				Integer pre = rows.get(rs.getString("precursor")), sub = rows.get(rs.getString("subsequence"));
				if (pre != null && sub != null) {
					int edge = edges.addRow();
					edges.setInt(edge, "pre", pre);
					edges.setInt(edge, "sub", sub);
					edges.setString(edge, "relationType", rs.getString("relationType"));
				}
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utility.closeQuietly(con);
		}
		return new Graph(nodes, edges, true, "pre", "sub");
	}

	/**
	 * Shows the graph in a window of its own, laid out by forces.
	 */
	public static JFrame show(Graph graph, String labelField, String englishTitle, String chineseTitle) {
		ForceDirectedLayout layout = new ForceDirectedLayout("graph");
		JFrame frame = new JFrame(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese ? chineseTitle : englishTitle);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(display(graph, labelField, layout, Activity.INFINITY));
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/**
	 * A display of the graph, in the visual group "graph": labelled nodes, directed edges, the
	 * layout run for the duration given, and dragging, panning and zooming.
	 */
	public static Display display(Graph graph, String labelField, Layout layout, long duration) {
		Visualization vis = new Visualization();
		vis.add("graph", graph);
		LabelRenderer nodeRenderer = new LabelRenderer(labelField);
		nodeRenderer.setRoundedCorner(8, 8);
		vis.setRendererFactory(new DefaultRendererFactory(nodeRenderer,
				new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD)));
		ActionList color = new ActionList();
		color.add(new ColorAction("graph.nodes", VisualItem.FILLCOLOR, ColorLib.rgb(200, 220, 255)));
		color.add(new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		color.add(new ColorAction("graph.edges", VisualItem.STROKECOLOR, ColorLib.gray(120)));
		color.add(new ColorAction("graph.edges", VisualItem.FILLCOLOR, ColorLib.gray(120)));
		ActionList lay = new ActionList(duration);
		lay.add(layout);
		lay.add(new RepaintAction());
		vis.putAction("color", color);
		vis.putAction("layout", lay);
		Display display = new Display(vis);
		display.setSize(700, 600);
		display.pan(350, 300);
		display.addControlListener(new DragControl());
		display.addControlListener(new PanControl());
		display.addControlListener(new ZoomControl());
		vis.run("color");
		vis.run("layout");
		return display;
	}
}
