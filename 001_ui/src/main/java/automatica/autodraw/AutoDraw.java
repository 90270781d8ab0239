/*
 * Builds an HTML page that embeds a GeoGebra applet and script arrays made from
 * semicolon-separated construction text, then writes the page to a file and opens it in a
 * ShowFrame. The constructors choose a path from _decType. With 92, the five-argument constructor
 * converts the map, gsil and layout files through Map2Geogebra and passes the result to
 * drawFigure, while the three-argument constructor converts the given text and passes it to
 * showFigure. With 91, the three-argument constructor opens a GeoFrame instead, and any other
 * value does nothing. Each page method deletes its target file before writing it again.
 */
package automatica.autodraw;

import BriviZo.GeoFrame;

import constants.GTextbookConstants;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

import ui.Utility;
import ui.view.ShowFrame;

public class AutoDraw {
	
	/**
	 * _feelFile is the path the page is written to, and _name becomes the page heading and the
	 * window title.
	 */
	public AutoDraw(String _mapFile, String _gsilFile, String _layoutFile,String _name, String _feelFile, int _decType) {
		if (_decType == 92) {
			Map2Geogebra geoSpace = new Map2Geogebra(_mapFile,_gsilFile,_layoutFile);
			drawFigure(_feelFile, _name, geoSpace.getInstruction4Geogebra(), geoSpace.getObjectiveObjects(),geoSpace.getObjectiveStatement());
		}
	}
	
	/**
	 * _name is used as the output file path when _decType is 92, and as the GeoFrame argument when
	 * it is 91; an IOException from GeoFrame is printed and swallowed.
	 */
	public AutoDraw(String _geoSpace, String _name, int _decType) {
		if (_decType == 92) {
			Map2Geogebra geoSpace = new Map2Geogebra(_geoSpace);
			showFigure(_name,geoSpace.getInstruction4Geogebra());
		} else if (_decType == 91) {
			try {
				new GeoFrame(_name);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}

	public void drawFigure(String _feelFileName, String _dest, String _instruction, String _objective,
			String _objectiveStatement) {
		// The old file is removed first, and Utility.saveFile later writes to this same File
		// object.
		File outputFile = new File(_feelFileName);
		if (outputFile.exists()) {
			outputFile.delete();
		}
		// The capacity of 10 is only a starting size; the buffer grows as the page is appended.
		StringBuffer output = new StringBuffer(10);
		output
				.append("<html><head><style type='text/css'> "
						+ "body{color:black; font-family:verdana;font-size:110%;} input{color:black; font-family:verdana;font-size:80%;} "
						+ "textarea{color:rgb(160,160,160);font-family:verdana;font-size:110%;}"
						+ "</style>");
		// The three scripts are loaded in the head, before the inline script at the end of the
		// body calls AutoShow and QA, so those functions must exist by then.
		output.append("<script type=\"text/javascript\" src=\""
				+ GTextbookConstants.RESOURCE_DIRECTORY
				+ "/presentation/javascript/AutoShow.js\" xml:space=\"preserve\"></script>");
		//Question & Answer
		output.append("<script type=\"text/javascript\" src=\""
				+ GTextbookConstants.RESOURCE_DIRECTORY
			+ "/presentation/javascript/QA.js\"></script>");
		output.append("<script type=\"text/javascript\" src=\""
				+ GTextbookConstants.RESOURCE_DIRECTORY
				+ "/presentation/javascript/Feel.js\"></script></head>");
		output.append("<body><h2>"+_dest + "</h2>");
		output.append("<table border=\"0\">");
		output
				.append("<tbody>\n<tr>\n<td>"
						+ "<div><b>Construction steps</b></div></td>\n<td><div><b>Instruction list</b></div></td>"
						+ "</tr>\n<tr>\n<td width=\"450\" height=\"480\">\n");
		// The element id "instruction" is passed to AutoShow as its eighth argument.
		output
				.append("<textarea name=\"textarea\" cols=\"48\" rows=\"2\" readonly=\"readonly\" id=\"instruction\"></textarea>");
		output.append("<div>");
		// The applet is named ggbApplet so that document.ggbApplet in the inline script resolves
		// to it, and it starts from blank.ggb.
		output
				.append("<applet archive='file:///"
						+ GTextbookConstants.RESOURCE_DIRECTORY
						+ "/geogebra/geogebra.jar' code='geogebra.GeoGebraApplet' codebase='./' height='410' width='450' name='ggbApplet'>"
						+ "<param name='filename' value='file:///"
						+ GTextbookConstants.RESOURCE_DIRECTORY
						+ "/geogebra/blank.ggb'/>"
						+ "<param name='framePossible' value='false'/><param name='showResetIcon' value='true'/>"
						+ "<param name='enableRightClick' value='true'/>"
						+ "<param name='showMenuBar' value='false'/>"
						+ "<param name='showToolBar' value='false'/>"
						+ "<param name='showToolBarHelp' value='false'/>"
						+ "<param name='showAlgebraInput' value='false'/>"
						+ "</applet></div>");
		// The Continue button calls the same autoDraw() as Auto-draw, and every handler must be
		// defined in one of the scripts loaded above.
		output
				.append("<input onclick=\"autoDraw();\" type=\"button\" value=\"Auto-draw\"/>"
						+ "<input onclick=\"pause();\" type=\"button\" value=\"Pause\"/>"
						+ "<input onclick=\"autoDraw();\" type=\"button\" value=\"Continue\"/>"
						+ "<input onclick=\"restart();\" type=\"button\" value=\"Restart\"/>"
						+ "<input onclick=\"objective();\" type=\"button\" value=\"Objective\"/>");
		output.append("</td>");
		output
				.append("<td height=\"480\"><textarea id=\"instructionList\" rows=\"22\" readonly=\"readonly\" cols=\"30\"></textarea></td></tr></tbody></table>");
		// Question & Answer
		output.append("<form onsubmit=\"return evalInput();\">" +"Question:&#160;<input style=\"WIDTH: 350px; HEIGHT: 25px\" size=\"50\" id=\"inputField\"/>" +
				"<input type=\"submit\" value=\"submit\"/></form>");
		output.append("<textarea id=\"QA\" style=\"WIDTH: 600px; HEIGHT: 100px\" rows=\"3\" cols=\"60\"></textarea>");
		output.append("<script type='text/javascript'>");
		// For example, if the items are A=(1,2) and B=(3,4), this writes new
		// Array("A=(1,2)","B=(3,4)"); with no items it writes new Array(""), a one-element array.
		output.append("\nvar hypothesisConstruction = new Array(");
		Vector<String> items = Utility.getItemsBySemicolon(_instruction);
		// The loop stops one item short so the last item can be written without a trailing comma.
		for (int i = 0; i < items.size() - 1; i++) {
			output.append("\"" + Utility.deleteSpace(items.get(i)) + "\",");
		}
		output.append("\""
				+ (items.size() > 0 ? Utility.deleteSpace(items.get(items
						.size() - 1)) : "") + "\");");

		// objectiveConstruction and hiddenObj are always null here, and AutoShow receives them as
		// such.
		output.append("\nvar objectiveConstruction = null;");
		output.append("\nvar objectiveObjName = new Array(");
		items = Utility.getItemsBySemicolon(_objective);
		for (int i = 0; i < items.size() - 1; i++) {
			output.append("\"" + Utility.deleteSpace(items.get(i)) + "\",");
		}
		output.append("\""
				+ (items.size() > 0 ? Utility.deleteSpace(items.get(items.size() - 1)) : "")
				+ "\");");

		output.append("\nvar hiddenObj = null;");

		// _objectiveStatement is placed inside the JavaScript string literal exactly as given.
		output.append("\nvar objectiveStatement = \"" + _objectiveStatement
				+ "\";");
		// The argument order must match AutoShow's parameters in AutoShow.js, and 1000 is passed
		// as its last argument.
		output
				.append("\nAutoShow(document.ggbApplet,hypothesisConstruction,document.getElementById(\"instructionList\"),objectiveConstruction,objectiveObjName,hiddenObj,objectiveStatement,document.getElementById(\"instruction\"),1000);");
		//QA
		output.append("QA(document.ggbApplet,document.getElementById(\"inputField\"),document.getElementById(\"QA\"));");				
		output.append("</script>");
		output
				.append("<p><span style=\"FONT-SIZE: small\">Created with <a href=\"http://www.geogebra.org\" target=\"_blank\">GeoGebra</a></span></p>");
		output.append("</body></html>");
		Utility.saveFile(null, output.toString(), outputFile);
		// The frame loads the saved file by its path string and takes _dest as part of its title.
		ShowFrame frame = new ShowFrame();
		frame.show(null, null, outputFile.toString());
		frame.setVisible(true);
		frame.setTitle("auto-draw with GeoGebra: " + _dest);
	}
	
	
	/**
	 * Builds a simpler page that shows _instruction as raw text. Its Draw button runs
	 * construction(), which sends every semicolon-separated item to the applet in order and then
	 * styles every object the applet holds.
	 */
	public void showFigure(String _feelFileName, String _instruction) {
		File outputFile = new File(_feelFileName);
		if (outputFile.exists()) {
			outputFile.delete();
		}
		StringBuffer output = new StringBuffer(10);
		output.append("<html><head><head><body><h3>Instructions</h3><div>"
				+ _instruction + "</div>");
		output
				.append("<form><input type='button' onclick='construction();' value='Draw'/></form><p>");
		output
				.append("<applet archive='file:///"
						+ GTextbookConstants.RESOURCE_DIRECTORY
						+ "/geogebra/geogebra.jar' code='geogebra.GeoGebraApplet' codebase='./' height='500' width='800' name='ggbApplet'>"
						+ "<param name='filename' value='file:///"
						+ GTextbookConstants.RESOURCE_DIRECTORY
						+ "/geogebra/blank.ggb'/>"
						+ "<param name='framePossible' value='false'/><param name='showResetIcon' value='true'/>"
						+ "<param name='enableRightClick' value='true'/>"
						+ "<param name='showMenuBar' value='false'/>"
						+ "<param name='showToolBar' value='false'/>"
						+ "<param name='showToolBarHelp' value='false'/>"
						+ "<param name='showAlgebraInput' value='false'/>"
						+ "</applet></p>");
		output.append("<script type='text/javascript'>var applet;");
		output
				.append("function construction(){applet = document.ggbApplet;applet.setErrorDialogsActive(false);");
		Vector<String> items = Utility.getItemsBySemicolon(_instruction);
		// Unlike drawFigure, this loop covers every item, the last one included, because each item
		// becomes its own evalCommand statement.
		for (int i = 0; i < items.size(); i++) {
			output.append("\napplet.evalCommand(\""
					+ Utility.deleteSpace(items.get(i)) + "\");");
		}
		// getObjectNumber() is read again on each pass, and the loop visits indices 0 up to that
		// count minus one.
		output
				.append("var a = 0;\n while(a != applet.getObjectNumber()){ \n setHypothesisObjectFeel(applet.getObjectName(a));a++;}");
		output.append("}");
		output
				.append("function setHypothesisObjectFeel(objectName){applet.setLabelVisible(objectName, true);applet.setLabelStyle(objectName, 3);applet.setLineStyle(objectName,0);applet.setPointStyle(objectName,2);}");
		output.append("</script></body></html>");
		Utility.saveFile(null, output.toString(), outputFile);
		ShowFrame frame = new ShowFrame();
		frame.show(null, null, outputFile.toString());
		frame.setVisible(true);
		frame.setTitle("Draw with Geogebra");
		// Closing this window ends the whole JVM; the frame built in drawFigure does not set this.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
