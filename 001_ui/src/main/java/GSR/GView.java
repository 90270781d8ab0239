/*
 * Builds the main window of a geometry simplification tool and runs a file pipeline behind its
 * buttons. A chosen script file, a chosen target file or text typed in the sandbox goes to Parser,
 * which yields fixed XML files under the data directory. The script file also fills a TypeIndex
 * that Transform uses to simplify the problem into result.xml. Each XML file becomes a viewable
 * page through show, which chains two Saxon XSLT passes and loads the output into an embedded
 * WebBrowser. From result.xml the prove action feeds predicates to a Maple engine whose CallBacks
 * collect text into a proof page, and the draw action writes a GeoGebra applet page; every
 * simplify, prove or draw action does nothing while no script is chosen.
 */
package GSR;

import automatica.TypeIndex;
import automatica.autodraw.Map2Geogebra;
import automatica.autoprove.Map2GEOTHER;
import automatica.autoprove.MapleLink;
import automatica.explain.Transform;
import automatica.parser.Parser;

import com.maplesoft.externalcall.MapleException;
import com.maplesoft.openmaple.Engine;
import com.maplesoft.openmaple.EngineCallBacksDefault;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.jdesktop.jdic.browser.WebBrowser;

import ui.Utility;
import ui.frame.ExtensionFilter;
import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.panel.TextAreaPanel;

/**
 * This is the main window.
 * 
 */

public class GView extends JComponent
			implements ActionListener{		
	
	/**
	 * Lays the widgets into the application window's content pane, positions the four hidden
	 * output frames and starts the Maple engine. Field initializers run before this body, so
	 * tempDirectory and the browsers already exist here. If the temp directory is missing and
	 * cannot be created, an error dialog is shown and the constructor returns before any widget is
	 * built or any listener is added.
	 */
	public GView(GeometrySimplificationDemo theApp) throws IOException{		
		this.theApp = theApp;
		if(!tempDirectory.exists() && !tempDirectory.mkdirs()){
			JOptionPane.showMessageDialog(this,
					"Error creating default directory",
					"Directory Creation Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		files = new JFileChooser(defaultDirectory);
		JPanel scriptBox = new JPanel();
		JPanel targetBox = new JPanel();
		JPanel explainBox = new JPanel();
		JLabel scriptLabel = new JLabel("Script file ");
		JLabel targetLabel = new JLabel("Target file ");
		scriptClearButton = new JButton("Clear");
		targetClearButton = new JButton("Clear");
		resultClearButton = new JButton("Clear Result");
		explainButton = new JButton("Simplification");
		scriptChooseButton = new JButton("Choose...");
		targetChooseButton = new JButton("Choose...");
		outputStructure = new JButton("Output concept structure");
		proveButton = new JButton("Prove in GEOTHER");
		drawButton = new JButton("Draw with Geogebra");
		varibleButton = new JButton("Variable graph");
		structureButton = new JButton("Show structure");
		
	    Toolkit theKit = theApp.getWindow().getToolkit();       // Get the window toolkit
	    Dimension wndSize = theKit.getScreenSize(); 
	    scriptBox.add(scriptLabel);
		scriptBox.add(scriptPathSelector);
		// Each path combo box is a quarter of the screen width wide and 25 pixels high; on a
		// 1920-pixel-wide screen that is 480 by 25.
		scriptPathSelector.setPreferredSize(new Dimension(wndSize.width/4, 25));
		scriptPathSelector.setEditable(true);
		scriptBox.add(scriptChooseButton);
		scriptBox.add(scriptClearButton);
		targetBox.add(targetLabel);
		targetBox.add(targetPathSelector);
		targetPathSelector.setPreferredSize(new Dimension(wndSize.width/4, 25));
		targetPathSelector.setEditable(true);
		targetBox.add(targetChooseButton);
		targetBox.add(targetClearButton);
		explainBox.add(explainButton);
		explainBox.add(resultClearButton);
		explainBox.add(proveButton);
		explainBox.add(drawButton);
		explainBox.add(varibleButton);
		explainBox.add(structureButton);
		// Sets the shared author context to the same user name that the author field passes to
		// every Parser.parse call.
		GTextbookConstants.authorContext.setUserContext("Administrator");	
		sandbox = new TextAreaPanel(DialogConstants.Formal_Area, "<html><body><p>Sand<br>Box</p><body></html>", "沙盒", 
				GTextbookConstants.English, GTextbookConstants.Advanced_Text_Area_Dimension);
		Box inputPanel = Box.createVerticalBox();
		inputPanel.add(scriptBox);
		inputPanel.add(targetBox);
		inputPanel.add(sandbox);
		inputPanel.add(explainBox);

		System.out.println((theApp.getWindow().getSize().height/3)+": "+(theApp.getWindow().getSize().width/2));
		// The split pane holds only the script browser on the left, with no right component and a
		// zero-width divider, so the script view fills the center region.
		JSplitPane content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,scriptBrowser,null);	
		content.setDividerSize(0);
		
		theApp.getWindow().getContentPane().setLayout(new BorderLayout());
		theApp.getWindow().getContentPane().add(inputPanel, BorderLayout.NORTH);
		theApp.getWindow().getContentPane().add(content, BorderLayout.CENTER);
		theApp.getWindow().getContentPane().add(statusBar, BorderLayout.SOUTH);
		
		// Every listener is this object; actionPerformed tells the buttons apart by comparing the
		// event source.
		scriptClearButton.addActionListener(this);
		targetClearButton.addActionListener(this);
		resultClearButton.addActionListener(this);
		scriptChooseButton.addActionListener(this);
		targetChooseButton.addActionListener(this);
		explainButton.addActionListener(this);
		outputStructure.addActionListener(this);
		proveButton.addActionListener(this);
		drawButton.addActionListener(this);
		varibleButton.addActionListener(this);
		structureButton.addActionListener(this);
		
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();		
		// The result frame takes the right half of the screen, placed half of the height less 100
		// pixels down: on 1920 by 1080 its bounds are x 960, y 490, width 960, height 490. The
		// target frame has the same size at the top left.
		resultFrame.setBounds(size.width/2,(size.height-100)/2,size.width/2,(size.height-100)/2);
		resultFrame.setVisible(false);
		resultFrame.getContentPane().add(resultBrowser);	
		
		targetFrame.setBounds(0, 0, size.width/2,(size.height-100)/2);
		targetFrame.setVisible(false);
		targetFrame.getContentPane().add(targetBrowser);
		
		// Proof and draw frames use the full screen height; the draw frame is 50 pixels wider than
		// half the screen.
		proofFrame.setBounds(0, 0, size.width/2,size.height);
		proofFrame.setVisible(false);
		proofFrame.getContentPane().add(proofBrowser);
		
		drawFrame.setBounds(0,0,size.width/2+50,size.height);
		drawFrame.setVisible(false);
		drawFrame.getContentPane().add(drawBrowser);
		
		// If startup throws MapleException, the error is only printed and `engine` stays null;
		// proving later reports that the engine is unavailable.
		String args[] = new String[1];
		args[0] = "java";
		try {
			/*
			 * Start the Maple engine with the callbacks below and load the
			 * geother package.
			 */
			engine = new Engine(args, callback, null, null);
			engine.evaluate("with(geother);");			
		} catch (MapleException ex) {
			System.out.println(ex);
			System.out.println("An exception occured\n");
		}

	}
		
	/**
	 * The file name without its extension: C:\a\tri.txt becomes C:/a/tri.txt and then tri.
	 * Without a dot after its last slash, the whole file name is kept.
	 */
	private static String targetName(String target) {
		String s = target.replaceAll("\\\\", "/");
		int slash = s.lastIndexOf("/"), dot = s.lastIndexOf(".");
		return s.substring(slash + 1, dot > slash ? dot : s.length());
	}

	/**
	 * Runs one XSLT pass with Saxon: compiles the stylesheet at xslPath, parses the XML file at
	 * the path named scriptPathSelector (any input file, not only a script), and writes the result
	 * as indented XML to resultPath, replacing that file. The stylesheet is compiled anew on each
	 * call, and any parse, compile or transform error reaches the caller as SaxonApiException.
	 */
	public void transformation(String scriptPathSelector, String xslPath, String resultPath) throws SaxonApiException {
		// Processor(false) asks for an unlicensed processor, so only open-source edition features
		// are available.
		Processor proc = new Processor(false);
		XsltCompiler comp = proc.newXsltCompiler();
		XsltExecutable exp = comp.compile(new StreamSource(new File(xslPath)));
		XdmNode source = proc.newDocumentBuilder().build(new StreamSource(new File(scriptPathSelector)));
		Serializer out = new Serializer();
		out.setOutputProperty(Serializer.Property.METHOD, "xml");
		out.setOutputProperty(Serializer.Property.INDENT, "yes");
		out.setOutputFile(new File(resultPath));
		XsltTransformer trans = exp.load();
		trans.setInitialContextNode(source);
		trans.setDestination(out);
		trans.transform();

	}
	
	/**
	 * Backing lists of the two path combo boxes; every chosen file is appended, so choosing the
	 * same file twice lists it twice.
	 */
	Vector scriptItems = new Vector();
	Vector targetItems = new Vector();
	JComboBox scriptPathSelector = new JComboBox(scriptItems);
	JComboBox targetPathSelector = new JComboBox(targetItems);
	/**
	 * Free text area whose trimmed contents take the place of a target file when no target is
	 * chosen.
	 */
	TextAreaPanel sandbox;
	String outputfile;
	
	JButton scriptClearButton;	
	JButton targetClearButton;
	JButton scriptChooseButton;
	JButton targetChooseButton;
	JButton explainButton;
	JButton resultClearButton;
	JButton outputStructure;
	JButton proveButton;
	JButton drawButton;
	JButton varibleButton;
	JButton structureButton;
	
	WebBrowser scriptBrowser = new WebBrowser();
	WebBrowser targetBrowser = new WebBrowser();
	WebBrowser resultBrowser = new WebBrowser();
	WebBrowser proofBrowser = new WebBrowser();
	WebBrowser drawBrowser = new WebBrowser();
	
	JFrame resultFrame = new JFrame("Result");
	JFrame targetFrame = new JFrame("Target");
	JFrame proofFrame = new JFrame("Proof");
	JFrame drawFrame = new JFrame("Draw with Geogebra");
	
	JSplitPane vPane;
	JSplitPane hPane;
	
	private JFileChooser files;
	/**
	 * Root data directory, read from the system property gtextbook.gdl with a fixed fallback. Its
	 * initializer must stay above tempDirectory, SCRIPT_PATH and PROBLEM_PATH, which are built
	 * from it.
	 */
	private File defaultDirectory = new File(System.getProperty("gtextbook.gdl", "D:/GTextbook/GDL"));
	private File tempDirectory = new File(defaultDirectory.toString()+"/temp");
	/**
	 * Path of the last chosen script; null until one is chosen and not reset by the script Clear
	 * button, which only clears the browser.
	 */
	private String script = null; 
	/**
	 * Path of the last chosen target; null until chosen and set back to null by the target Clear
	 * button, after which actions fall back to the sandbox text.
	 */
	private String target = null;
	
	private StatusBar statusBar = new StatusBar();
	/**
	 * Fixed output file of the script parse; each script choice overwrites it, and the index and
	 * script view are rebuilt from it.
	 */
	public String SCRIPT_PATH = defaultDirectory.toString()+"/GSR script/script.xml";
	/**
	 * Fixed problem file shared by the target choice and the sandbox parse; Transform reads
	 * whichever of them wrote it last.
	 */
	public String PROBLEM_PATH = defaultDirectory.toString()+"/GSR example/problem.xml";
	private GeometrySimplificationDemo theApp;
	
	/**
	 * Null when startup failed; the prove action checks it before any use.
	 */
	private Engine engine;
	/**
	 * Shared with the engine for its whole life: its buffer gathers engine messages across proofs,
	 * and its limit flag is cleared before each proof.
	 */
	private CallBacks callback = new CallBacks();
	/**
	 * Starts empty, is replaced by a fresh TypeIndex on each script choice, and is read by
	 * Transform and by the structure action, which builds nothing while it has no rows.
	 */
	private TypeIndex index = new TypeIndex();
	private int count = 1;
	private String author = "Administrator";
	
	/**
	 * Sets up the shared chooser for selecting one file with a .txt filter as the active filter,
	 * then shows it modally. Passing null as button text to JFileChooser.showDialog keeps the
	 * approve text set just above. Returns the selected file only on approval; cancel, close or
	 * error give null, which callers treat as no choice.
	 */
	private File showDialog(String dialogTitle,
			String approveButtonText,
			String approveButtonTooltip,
			File file) {
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter sketchFilter = new ExtensionFilter(".txt", "(*.txt)");
		files.resetChoosableFileFilters();
		files.addChoosableFileFilter(sketchFilter);
		files.setFileFilter(sketchFilter);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);

		int result = files.showDialog(this, null);
		return (result == JFileChooser.APPROVE_OPTION ? files.getSelectedFile() : null);
	}
	
	/**
	 * Turns source into a page for browser in up to two XSLT passes: source goes through macro.xsl
	 * into temp/temp.xml, then temp.xml through the stylesheet named by xslFile into output, and
	 * the browser loads output as a file URL. A null source skips the first pass and a null
	 * xslFile skips the second; with both null, as for the proof and figure pages, output is
	 * loaded as written. With a null source but a stylesheet, the temp.xml left by an earlier call
	 * is used.
	 */
	public void show(String source, String output, WebBrowser browser, String xslFile) {	
		String temp = tempDirectory +"/temp.xml";
		try {
			if (source != null)
			transformation(source,defaultDirectory+"/GSR xsl/macro.xsl",temp);
		} catch (SaxonApiException e) {
			e.printStackTrace();
			// On a failed pass the browser gets the no-argument setURL and the method returns
			// without loading output.
			browser.setURL();
			return;
		}
		try {         
			if (xslFile != null)
			transformation(temp,defaultDirectory+"/GSR xsl/"+xslFile+".xsl",output);
		} catch (SaxonApiException e1) {
			e1.printStackTrace();
			browser.setURL();
			return;
		}
		try {
			browser.setURL(new URL("file:///"+output));		
		} catch (MalformedURLException ex) {
			System.out.println(ex.getMessage());
		}		
	}
	    
	/**
	 * Dispatches on the button that fired. Simplify, prove and draw share one prefix: they need a
	 * script and either a target or non-empty sandbox text, prefer the target when both exist,
	 * parse the sandbox text into PROBLEM_PATH only when no target is set, run Transform into
	 * result.xml and show it in the result frame with the step count in the status bar. Only the
	 * structure action runs work on another thread.
	 */
	public void actionPerformed(ActionEvent e) {       
		if(e.getSource() == scriptChooseButton){
			File file = showDialog("Choose a script file", "Choose","Choose...", null);			
			if(file!=null){
				// The path is added to the combo box and selected, and script is read back from
				// that selection.
				scriptPathSelector.addItem(file.toString());
				scriptPathSelector.setSelectedItem(file.toString());	
				script = (String)scriptPathSelector.getSelectedItem();	
				// The temp directory is checked again because show writes its intermediate files
				// there.
				if(!tempDirectory.exists() && !tempDirectory.mkdirs()){
					JOptionPane.showMessageDialog(this,"Error creating default directory","Directory Creation Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String output = tempDirectory.toString()+"/scriptOut.xml";	
				// The index and the script view both read SCRIPT_PATH, so they come after the
				// parse that is given that file; the status bar then shows the index row count.
				Parser p = new Parser(new File(script),new File(SCRIPT_PATH));
				p.parse(105, author, null);
				index = new TypeIndex();		
				index.initialize(SCRIPT_PATH);
				getStatusBar().setDefNumPane(index.getRowCount());
				show(SCRIPT_PATH,output,scriptBrowser,"script");	
			}			
		}
		else if(e.getSource() == targetChooseButton){
			File file = showDialog("Choose a target file", "Choose","Choose...", null);		
			if(file!=null){
				targetPathSelector.addItem(file.toString());
				targetPathSelector.setSelectedItem(file.toString());				
				target = (String)targetPathSelector.getSelectedItem();	
				if(!tempDirectory.exists() && !tempDirectory.mkdirs()){
					JOptionPane.showMessageDialog(this,"Error creating default directory","Directory Creation Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String output = tempDirectory.toString()+"/targetOut.xml";
				// The target is parsed into PROBLEM_PATH when chosen, so later actions reuse that
				// file instead of parsing the target again.
				Parser p = new Parser(new File(target),new File(PROBLEM_PATH));		
				p.parse(102, author, null);
				show(PROBLEM_PATH,output,targetBrowser,"proposition");	
				targetFrame.setVisible(true);
			}		
		}
		else if(e.getSource()==scriptClearButton){
			scriptBrowser.setURL();
		}
		else if(e.getSource()==targetClearButton){
			targetBrowser.setURL();
			target = null;
		}
		else if(e.getSource()==explainButton){
			System.out.println(script+target);
			String text = sandbox.getTextArea().getText().trim();
			String name = null;
			if((script!=null)&&((target!=null) || (text!=null && !text.isEmpty()))){
			if((target!=null)&&(script!=null)){
				name = targetName(target);}
			else{
				if(text!=null&&!text.isEmpty()){
				Parser p = new Parser(text,new File(PROBLEM_PATH));		
				p.parse(102, author, null);}
			}
			// Transform reads the problem file with the current index and writes result.xml;
			// getStepNum is read after it for the status bar.
			Transform.transform(index, PROBLEM_PATH, defaultDirectory+"/GSR result/result.xml");
			String output = tempDirectory.toString()+"/resultOut.xml";
			show(defaultDirectory+"/GSR result/result.xml",output, resultBrowser, "proposition");
			resultFrame.setVisible(true);
			getStatusBar().setStepNumPane(Transform.getStepNum());
			}
		}
		else if(e.getSource()==resultClearButton){
			resultBrowser.setURL();
		}
		else if(e.getSource()==proveButton){
			System.out.println(script+target);
			String name = null;
			Map2GEOTHER normalForm = null;
			String text = sandbox.getTextArea().getText().trim();
			if((script!=null)&&((target!=null)||(text!=null && !text.isEmpty()))){
				if((target!=null) && (script!=null)){
					name = targetName(target);
				}else{
					if(text!=null&&!text.isEmpty()){
					Parser p = new Parser(text,new File(PROBLEM_PATH));		
					p.parse(102, author, null);
					}
				}
			Transform.transform(index, PROBLEM_PATH, defaultDirectory+"/GSR result/result.xml");
			String output = tempDirectory.toString()+"/resultOut.xml";
			show(defaultDirectory+"/GSR result/result.xml",output, resultBrowser, "proposition");
			resultFrame.setVisible(true);
			getStatusBar().setStepNumPane(Transform.getStepNum());	
			// The normal form converts result.xml through xml2string4prove.xsl into
			// result4prove.txt; its predicate list drives the engine calls below.
			normalForm = new Map2GEOTHER(defaultDirectory+"/GSR result/result.xml",defaultDirectory+"/GSR xsl/xml2string4prove.xsl",defaultDirectory+"/GSR result/result4prove.txt");
			//prove the problem
			callback.limitExceeded = false;
			// Clearing the flag first means queryInterrupt stops only a proof that passes the time
			// limit in statusCallBack. Without an engine the dialog is shown and the loop below
			// does not run, but the proof page is still written.
			if (engine == null)
				JOptionPane.showMessageDialog(this, "The Maple engine is not available", "Proof Error", JOptionPane.ERROR_MESSAGE);
			// Each predicate goes to a new MapleLink under the label PROBLEM_ plus the target
			// name; for target C:/a/tri.txt the label is PROBLEM_tri.
			for (int i = 0; engine != null && i< normalForm.getPredicate4GEOTHER().size(); i++){
				MapleLink temp = new MapleLink(engine,"PROBLEM_"+name,(String)normalForm.getPredicate4GEOTHER().get(i));	
			}
			count++;
			//show the proof
			
			File proofFile= new File(defaultDirectory+"/GSR result/proof.html");
			// Any older proof page is removed and a new one written from the callback buffer,
			// which this branch does not clear, so the page holds all engine text gathered so far;
			// its script scrolls to the bottom to bring the newest text into view.
			if(proofFile.exists()) proofFile.delete();
			Utility.saveFile(null, "<html><head><style type='text/css'> span.text {color:black; font-family:verdana;font-size:90%;} span.status{color:rgb(160,160,160);}</style></head><body><div>"
					+callback.getOutput()+"</div><script type='text/javascript'>document.scroll(0,document.body.scrollHeight);</script></body></html>",proofFile );
			// Both transform steps are skipped, so the HTML file is loaded as written.
			show(null, proofFile.toString(), proofBrowser,null);
			proofFrame.setVisible(true);
			statusBar.setStepNumPane(Transform.getStepNum());
			}
		}else if(e.getSource()==drawButton){
			String name = null;
			Map2Geogebra normalForm = null;
			String text = sandbox.getTextArea().getText().trim();
			System.out.println("mark:"+text);
			if((script!=null)&&((target!=null)||(text!=null && !text.isEmpty()))){
			if((target!=null) && (script!=null)){
				name = targetName(target);
			}else{
				if(text!=null&&!text.isEmpty()){
				Parser p = new Parser(text,new File(PROBLEM_PATH));		
				p.parse(102, author, null);
				// Sandbox problems are titled Test in the figure page and the frame title.
				name="Test";
				}
			}
			//transform
			Transform.transform(index, PROBLEM_PATH, defaultDirectory+"/GSR result/result.xml");
			
			//output
			String output = tempDirectory.toString()+"/resultOut.xml";
			show(defaultDirectory+"/GSR result/result.xml",output, resultBrowser, "proposition");
			resultFrame.setVisible(true);
			getStatusBar().setStepNumPane(Transform.getStepNum());	
			
			//normal form 
			normalForm = new Map2Geogebra(defaultDirectory+"/GSR result/result.xml",defaultDirectory+"/GSR xsl/xml2string4draw.xsl",defaultDirectory+"/GSR result/result4draw.txt");
			
			//displayed by HTML
			File figureFile= new File(defaultDirectory+"/GSR result/figure.html");
			String instructions = normalForm.getInstruction4Geogebra();
			String highlightObjs = normalForm.getObjectiveObjects();
			String objectiveStatement = normalForm.getObjectiveStatement();
			System.out.println(instructions);
			System.out.println(highlightObjs);
			StringBuffer buffer = new StringBuffer(10);
			// The page loads AutoShow.js, QA.js and Feel.js by relative path, so they must sit
			// beside figure.html in the GSR result directory; the buttons call autoDraw, pause,
			// restart and objective, which the page itself does not define.
			buffer.append("<html><head><style type='text/css'> body{color:black; font-family:verdana;font-size:120%;} input{color:black; font-family:verdana;font-size:80%;} textarea{color:rgb(160,160,160);font-family:verdana;font-size:110%;}</style><script type=\"text/javascript\" src=\"AutoShow.js\" xml:space=\"preserve\"></script><script type=\"text/javascript\" src=\"QA.js\"></script><script type=\"text/javascript\" src=\"Feel.js\"></script></head><body><h2>"+
					name+"</h2>"+"<table border=\"0\">"+
					"<tbody>\n<tr>\n<td>"+
					"<div><b>Construction steps</b></div></td>\n<td><div><b>Instruction list</b></div></td>"+
					"</tr>\n<tr>\n<td width=\"510\" height=\"500\">\n"+
					"<textarea name=\"textarea\" cols=\"60\" rows=\"2\" readonly=\"readonly\" id=\"instruction\"></textarea>");
			buffer.append("<div>");
			// The applet loads geogebra.jar and blank.ggb from the resource directory and is named
			// ggbApplet, the name the closing AutoShow call reaches through document.ggbApplet.
			buffer.append("<applet archive='file:///"+GTextbookConstants.RESOURCE_DIRECTORY+"/geogebra/geogebra.jar' code='geogebra.GeoGebraApplet' codebase='./' height='500' width='555' name='ggbApplet'><param name='filename' value='file:///"+GTextbookConstants.RESOURCE_DIRECTORY+"/geogebra/blank.ggb'/><param name='framePossible' value='false'/><param name='showResetIcon' value='true'/><param name='enableRightClick' value='true'/><param name='showMenuBar' value='false'/><param name='showToolBar' value='false'/><param name='showToolBarHelp' value='false'/><param name='showAlgebraInput' value='false'/></applet></div>");
			buffer.append("<input onclick=\"autoDraw();\" type=\"button\" value=\"Auto-draw\"/><input onclick=\"pause();\" type=\"button\" value=\"Pause\"/><input onclick=\"autoDraw();\" type=\"button\" value=\"Continue\"/><input onclick=\"restart();\" type=\"button\" value=\"Restart\"/><input onclick=\"objective();\" type=\"button\" value=\"Objective\"/>");
			buffer.append("</td><td height=\"500\"><textarea id=\"instructionList\" rows=\"26\" readonly=\"readonly\" cols=\"35\"></textarea></td></tr></tbody></table>");
			buffer.append("<script type='text/javascript'>");
			buffer.append("\nvar hypothesisConstruction = new Array(");
			// The instruction string is split into items, each passed through Utility.deleteSpace
			// and quoted into a JavaScript array, with a trailing comma after all but the last.
			// Items A and B give new Array("A","B"); no items give new Array(""), an array holding
			// one empty string.
			Vector<String> termSet = Utility.getItemsBySemicolon(instructions);
			for(int i=0; i<termSet.size()-1; ++i)
				buffer.append("\""+Utility.deleteSpace(termSet.get(i))+"\",");
			buffer.append("\""+(termSet.size()>0?Utility.deleteSpace(termSet.get(termSet.size()-1)):"")+"\");");
			buffer.append("\nvar objectiveConstruction = null;");
			buffer.append("\nvar objectiveObjName = new Array(");
			// The highlight objects fill objectiveObjName the same way.
			Vector<String> objs = Utility.getItemsBySemicolon(highlightObjs);
			for(int j=0; j<objs.size()-1; ++j)
				buffer.append("\""+Utility.deleteSpace(objs.get(j))+"\",");
			buffer.append("\""+(objs.size()>0?Utility.deleteSpace(objs.get(objs.size()-1)):"")+"\");");
			buffer.append("\nvar hiddenObj = null;");
			// The objective statement is placed between double quotes as it stands.
			buffer.append("\nvar objectiveStatement = \""+objectiveStatement+"\";");
			buffer.append("\nAutoShow(document.ggbApplet,hypothesisConstruction,document.getElementById(\"instructionList\"),objectiveConstruction,objectiveObjName,hiddenObj,objectiveStatement,document.getElementById(\"instruction\"),1000);");
			buffer.append("</script></body></html>");
			
			// Utility.saveFile writes the page, and the draw frame then loads it with both
			// transform steps skipped.
			Utility.saveFile(null, buffer.toString(), figureFile);
			show(null,figureFile.toString(),drawBrowser,null);
			drawFrame.setVisible(true);
			drawFrame.setTitle("auto-draw with GeoGebra: "+name);
			statusBar.setStepNumPane(Transform.getStepNum());
			}
		}else if(e.getSource()==varibleButton){
			String text = sandbox.getTextArea().getText().trim();
			// Builds a variableGraph from the trimmed sandbox text; no script or target is needed.
			variableGraph v = new variableGraph(text);
		}else if(e.getSource()==structureButton){
			// The glass pane starts before the worker thread and is stopped in its finally block,
			// so it also stops when building the graph throws.
			theApp.getGlassPane().start();
			Thread performer = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// With an empty index nothing is built and the glass pane is simply
						// stopped.
						if((index.getRowCount()!=0))
						{
							DependenceGraph g = new DependenceGraph(index);
							index.print();
						}
					}
					finally
					{	
						theApp.getGlassPane().stop();
					}
				}					
			}, "Performer");
			performer.start();
		}
	}	
			
	/**
	 * Frame whose init starts a thread that calls toFront in a loop with no pause or exit
	 * condition, keeping the frame raised as long as the program runs.
	 */
	public class ResultFrame extends JFrame implements Runnable {
		private Thread m_thread = null;

		public ResultFrame(String title){
			super(title);
		}

		void init() {
			m_thread = new Thread(this);
			m_thread.start();
		}

		@Override
		public void run() {
			while (true) {
				toFront();
			}
		}
	}
	
	/**
	 * Closing a window disposes of it; losing focus pulls the window back to the front.
	 */
	class WindowHandler extends WindowAdapter{
		public void windowClosing(WindowEvent e){
			e.getWindow().dispose();
		}	
	    
		public void windowLostFocus(WindowEvent e){   
	    	e.getWindow().toFront(); 
	    }
	}
	
	/**
	 * @return the scriptBrowser
	 */
	public WebBrowser getScriptBrowser() {
		return scriptBrowser;
	}

	/**
	 * @param scriptBrowser the scriptBrowser to set
	 */
	public void setScriptBrowser(WebBrowser scriptBrowser) {
		this.scriptBrowser = scriptBrowser;
	}

	/**
	 * @return the v
	 */
	public JSplitPane getVPane() {
		return vPane;
	}

	/**
	 * @param v the v to set
	 */
	public void setVPane(JSplitPane v) {
		this.vPane = v;
	}
	
	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * Receives the Maple engine's callbacks. Text and status messages are printed and also
	 * appended as HTML spans to one buffer that the prove action writes into proof.html, and the
	 * limitExceeded flag set from status reports is what queryInterrupt returns to the engine.
	 */
	public class CallBacks extends EngineCallBacksDefault{
	    boolean limitExceeded;
	    private StringBuffer output = new StringBuffer(100);
    
	    public CallBacks() {
	        limitExceeded = false;
	    }
	    
	    /**
	     * Tags with a case below get a printed label before the text, and other tags print the
	     * text bare. Every text is stored as a span of class text, which the proof page styles
	     * black.
	     */
	    public void textCallBack(Object data, int tag, String output) throws MapleException 
	    {
	        switch (tag) {
	            case 2:
	                System.out.print("Diag: ");
	                break;
	            case 3:
	                System.out.print("Misc: ");
	                break;
	            case 4:
	                System.out.print("Help: ");
	                break;
	            case 5:
	                System.out.print("Quit: ");
	                break;
	            case 6:
	                System.out.print("Warning: ");
	                break;
	            case 8:
	                System.out.print("Debug: ");
	                break;
	        }
	        System.out.println(output);
	        //Store the output information.
	        this.output.append("<span class='text'>"+output+"</span><br/>");	        
	    }

	    /**
	     * Every error becomes a thrown MapleException; the sign of offset only chooses the
	     * message, and negative offsets are reported as a syntax error that quotes the offset.
	     */
	    public void errorCallBack(Object data, int offset, String msg) throws MapleException 
	    {
	        if (offset >= 0) {
	            throw new MapleException("Error: " + msg);
	        }
	        else if (offset < 0) {
	            throw new MapleException("syntax error at offset " + offset + ": " + msg);
	        }
	    }
	    
	    public void statusCallBack(Object data, long kbused, long kballoced, double timeused) throws MapleException 
	    {
	        // More than 100 time units sets the flag that queryInterrupt returns, so the engine is
	        // asked to stop. The prove action clears the flag before each proof.
	        if (timeused > 100) {
	            limitExceeded = true;
	        }
	        System.out.println("Status: used = " + kbused + ", alloced = " + kballoced + ", time = " + timeused);
	        //Store the status information.
	        output.append("<span class='status'><small>Status: used = " + kbused + ", alloced = " + kballoced +
	        		", time = " + timeused + "</small></span><br/>");
	    }

	    /**
	     * Every read request gets the fixed answer readline.
	     */
	    public String readLineCallBack(Object data, boolean debug) throws MapleException 
	    {
	        return ("readline");
	    }
	
	    public boolean redirectCallBack(Object data, String output, boolean append) throws MapleException 
	    {
	        System.out.println("redirect to " + output + " append = " + append);
	        return true;
	    }
	
	    /**
	     * Echoes the text with a semicolon appended: x becomes x;.
	     */
	    public String callBackCallBack(Object data, String output) throws MapleException
	    {
	        System.out.println("callback: " + output);
	        return (output + ";");
	    }
	
	    public boolean queryInterrupt(Object data) throws MapleException 
	    {
	        return (limitExceeded);
	    }

	    /**
	     * Prints name and args, then returns the first argument plus a colon: args a, b give a:.
	     * An empty args array throws ArrayIndexOutOfBoundsException.
	     */
	    public String streamCallBack(Object data, String name, String[] args) throws MapleException 
	    {
	        System.out.print(name + "( ");
	        for (int i = 0; i < args.length; i++) {
	            System.out.print(args[i] + " ");
	        }
	        System.out.println(")");
	        return (args[0] + ":");
	    }
	    
	    /**
	     * Returns the live buffer rather than a copy, so text appended later appears in it.
	     */
	    public StringBuffer getOutput(){
	    	return output;
	    }
	    
	    /**
	     * Replacing the buffer drops earlier engine text from later proof pages.
	     */
	    public void setOutput(StringBuffer output){
	    	this.output = output;
	    }

	}
}
