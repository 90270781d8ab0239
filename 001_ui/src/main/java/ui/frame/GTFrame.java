/*
 * Builds the main window of a bilingual (English or Chinese) geometry textbook editor: a menu bar,
 * a toolbar and the handlers behind them, with every label picked from the current language number
 * in GTextbookConstants. The constructor checks the working directory and installs the menu bar.
 * It then calls makeMenu, which loads the icons, builds each menu and finally the toolbar from the
 * same Action objects, so a menu item and its toolbar button share enabled state. Inner Action
 * classes choose their behaviour by comparing their own NAME with the NAME of actions stored in
 * fields, while plain menu items and radio buttons report to the frame's own actionPerformed.
 * modelFileList is kept index-for-index with the models in theApp.getModel(), and the import and
 * open threads show the shared glass pane between start and stop. Switching language clears the
 * menu bar, the toolbar and the user button list and runs makeMenu again, which recreates the
 * actions and several dialogs.
 */
package ui.frame;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import ui.Utility;
import ui.frame.dialog.AxiomDialog;
import ui.frame.dialog.CategoryDialog;
import ui.frame.dialog.ConceptDialog;
import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.ExerciseDialog;
import ui.frame.dialog.FontDialog;
import ui.frame.dialog.IntroductionDialog;
import ui.frame.dialog.NewCategoryDialog;
import ui.frame.dialog.ProblemDialog;
import ui.frame.dialog.ProofDialog;
import ui.frame.dialog.PropositionDialog;
import ui.frame.dialog.RemarkDialog;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.TextFieldPanel;
import ui.view.IndexTreeView;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;

/**
 * The frame listens directly to the font and colour items, the language and presentation radio
 * buttons, the user radio buttons and both sets of relation check boxes; the other controls are
 * driven by inner Actions.
 */
public class GTFrame extends JFrame implements ActionListener{
	
	/**
	 * theApp is assigned first because makeQueryMenu hands getTheApp() to the new QueryFrame and
	 * the actions read it later; a failed directory creation only shows an error, and construction
	 * continues.
	 */
	public GTFrame(GTextbook theApp){
		
		//initialize theApp
		this.theApp = theApp;
		
		// mkdirs is tried only when the working directory is missing; the JFileChooser built later
		// in makeFileMenu starts in this same directory.
		if(!GTextbookConstants.SETUP_DIRECTORY.exists()){
			// Create directory for working files
			if(!GTextbookConstants.SETUP_DIRECTORY.mkdirs()){
				LangWarningPane.showMessageDialog(GTFrame.this,"Error creating default directory", "无法创建默认文件夹", "Directory Creation Error", "文件夹错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
			}
		}
		
	   	// menuBar comes from its field initializer, so it is installed empty here and filled by
	   	// makeMenu; a language change clears and refills this same bar object.
	   	setJMenuBar(menuBar);
	   	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	   	
	   	// makeTitle must run before any file action, since import, export and open build the
	   	// window title as mainTitle followed by ": " and a path.
	   	makeTitle();
	    makeMenu();
	    
	    getContentPane().setLayout(new BorderLayout());
	    // The centre holds an empty panel; what matters from buildInfinitePanel is the glass pane
	    // it installs as a side effect.
	    getContentPane().add("Center", buildInfinitePanel());
	    // makeMenu has already filled toolBar, so it is attached complete.
	    getContentPane().add(toolBar, BorderLayout.NORTH);
	}
	
	/**
	 * Creates the InfiniteProgressPanel and installs it as the frame's glass pane, which the
	 * import thread and OpenCategory start and stop around their work; the returned panel itself
	 * is empty.
	 */
	public Container buildInfinitePanel(){
		JPanel pane = new JPanel(new BorderLayout());
		glassPane = new InfiniteProgressPanel();
		setGlassPane(glassPane);
		return pane;
	}
	
	/**
	 * Order matters: icons are loaded first because the menus attach them to actions, and
	 * makeToolBar runs last because it wraps actions created by the file, add and tool menus. Each
	 * call creates new actions, a new file chooser, a QueryFrame and a FontDialog. Callers must
	 * therefore clear menuBar, toolBar and userRadioGroup first, as the language switch does, or
	 * the menus would be appended twice.
	 */
	public void makeMenu(){
		makeIcon();
		makeFileMenu();
		makeQueryMenu();
		makeAddMenu();
		makeToolMenu();
		makeIntelligenceMenu();
		makeContextMenu();
		makePreferenceMenu();
		makeToolBar();
	}
	
	/**
	 * Icons are read from file paths under RESOURCE_DIRECTORY, not from class resources as
	 * createImageIcon does, so they depend on that directory being present at run time.
	 */
	void makeIcon(){
		newIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/new.gif");
		saveIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/save.gif");
		openIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/open.gif");
		closeIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/close.gif");
		printIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/print.gif");
		importIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/import.gif");
		exportIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/export.gif");
		booksearchIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/booksearch.gif");
		kbsearchIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/kbsearch.gif");
		catIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/cat.gif");
		defIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/def.gif");
		algIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/alg.gif");
		axiIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/axi.gif");
		conjIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/conj.gif");
		corIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/cor.gif");
		egIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/eg.gif");
		exIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/ex.gif");
		intrIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/intr.gif");
		lemIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/lem.gif");
		prfIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/prf.gif");
		prmIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/prm.gif");
		remIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/rem.gif");
		solIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/sol.gif");
		thmIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/thm.gif");
		astIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/ast.gif");
		geogebraIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/geogebra.png");
		formulaEditorIcon = new ImageIcon(GTextbookConstants.RESOURCE_DIRECTORY + "/presentation/images/formulaEditor.png");
		
	}
	
	/**
	 * mainTitle is set only for the English or Chinese language numbers; for any other value it
	 * keeps its previous value, which is null on the first call.
	 */
	void makeTitle(){
		if(GTextbookConstants.language.getNum() == GTextbookConstants.English) mainTitle = "GeoText";
		else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese) mainTitle = "电子几何教科书";
		
		setTitle(mainTitle);
	}
	
	void makeFileMenu(){
		    		    
    	// LangMenu picks its English or Chinese text once, at construction, so labels follow a
    	// language change only after the menus are rebuilt.
    	LangMenu fileMenu = new LangMenu("File", "文件", GTextbookConstants.language.getNum());
    	fileMenu.setMnemonic('F');
    	
    	// The action's name in the current language is what FileAction.actionPerformed compares to
    	// tell the actions apart, so the labels within this menu must stay distinct in both
    	// languages.
    	newAction = new FileAction("New", "新建", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK), "Create a textbook", "新建", GTextbookConstants.language.getNum());
    	newAction.putValue(Action.SMALL_ICON, newIcon);
    	openAction = new FileAction("Open", "打开", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), "Open an existing textbook in the knowledge base", "打开知识库中的教科书", GTextbookConstants.language.getNum());
    	openAction.putValue(Action.SMALL_ICON, openIcon);
    	// Close and Save as are built with the shorter constructor, so they get no tooltip and no
    	// accelerator.
    	closeAction = new FileAction("Close", "关闭", GTextbookConstants.language.getNum());
    	closeAction.putValue(Action.SMALL_ICON, closeIcon);
    	saveAction = new FileAction("Save", "保存", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), "Save the textbook into the knowledge base", "保存教科书到知识库", GTextbookConstants.language.getNum());
    	saveAction.putValue(Action.SMALL_ICON, saveIcon);
    	saveAsAction = new FileAction("Save as ...", "另存为", GTextbookConstants.language.getNum());
    	importIndexAction = new FileAction("Import index file in XML","XML格式的目录",  KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "Import index file of the textbook", "导入XML格式的目录", GTextbookConstants.language.getNum());
    	exportIndexAction = new FileAction("Export index file in XML","导出XML格式的目录", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "Export index file of the textbook", "导出XML格式的目录", GTextbookConstants.language.getNum());
    	printAction = new FileAction("Print","打印",  KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), "Print textbook","打印", GTextbookConstants.language.getNum());
    	printAction.putValue(Action.SMALL_ICON, printIcon);
		
    	fileMenu.add(new JMenuItem(newAction));
    	fileMenu.add(new JMenuItem(openAction));
    	fileMenu.add(new JMenuItem(closeAction));
    	fileMenu.addSeparator();
    	fileMenu.add(new JMenuItem(saveAction));
    	fileMenu.addSeparator();
    	

    	LangMenu importMenu = new LangMenu("Import", "导入", GTextbookConstants.language.getNum());
    	importMenu.setIcon(importIcon);
    	importMenu.add(new JMenuItem(importIndexAction));
    	
    	LangMenu exportMenu = new LangMenu("Export", "导出", GTextbookConstants.language.getNum());
    	exportMenu.setIcon(exportIcon);
    	exportMenu.add(new JMenuItem(exportIndexAction));
    	// The export submenu starts disabled, which also blocks its index item; printAction is
    	// disabled below, after its menu item exists, and the item follows the action's state.
    	exportMenu.setEnabled(false);
    	
    	
    	fileMenu.add(importMenu);
    	fileMenu.add(exportMenu);
    	fileMenu.addSeparator();
    	
    	fileMenu.add(new JMenuItem(printAction));
    	printAction.setEnabled(false);
    	
    	// One chooser serves every file dialog; showDialog rewrites its title, button text and
    	// filter on each use, and its current directory carries over between dialogs.
    	files = new JFileChooser(GTextbookConstants.SETUP_DIRECTORY);
    	
    	menuBar.add(fileMenu);
    
	}
	
	void makeQueryMenu(){
		LangMenu queryMenu = new LangMenu("Query", "查询", GTextbookConstants.language.getNum());
		queryMenu.setMnemonic('Q');
		
		// QueryAction.actionPerformed tells the query actions apart by comparing names, so the two
		// labels here must differ.
		queryTextbookAction = new QueryAction("Query the Textbook", "查询教科书", KeyStroke.getKeyStroke(KeyEvent.VK_Q,InputEvent.CTRL_DOWN_MASK), "Query the textbook", "查询教科书", GTextbookConstants.language.getNum());
		queryMenu.add(new JMenuItem(queryTextbookAction));
		queryTextbookAction.putValue(Action.SMALL_ICON, booksearchIcon);
		
		// The QueryFrame is built now but stays hidden until the browse action shows it; a
		// language switch replaces it with a new one.
		queryFrame = new QueryFrame(getTheApp());
		queryKBAction = new QueryAction("Browse the Knowledge Base", "浏览知识库", KeyStroke.getKeyStroke(KeyEvent.VK_B,InputEvent.CTRL_DOWN_MASK), "Browse the Knowledge Base", "浏览知识库", GTextbookConstants.language.getNum());
        queryKBAction.putValue(Action.SMALL_ICON, kbsearchIcon);
        queryMenu.add(new JMenuItem(queryKBAction));

        menuBar.add(queryMenu);
	}
	
	void makeAddMenu(){
    	// Each AddAction label doubles as the key AddAction.actionPerformed uses to choose which
    	// dialog to open.
    	LangMenu addMenu = new LangMenu("Construct", "构造", GTextbookConstants.language.getNum());
    	addMenu.setMnemonic('A');
    	
    	addCategoryAction = new AddAction("Category", "类别", KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_DOWN_MASK), "construct a category", "创建一个类别", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addCategoryAction));
    	addCategoryAction.putValue(Action.SMALL_ICON, catIcon);
    	addConceptAction = new AddAction("Definition", "定义", KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.CTRL_DOWN_MASK), "construct a geometry definition", "创建一个几何概念定义", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addConceptAction));
    	addConceptAction.putValue(Action.SMALL_ICON, defIcon);
    	
    	// Axiom, assertion, lemma, theorem, corollary and conjecture go in this submenu; the
    	// problem submenu below groups problem, exercise and example.
    	LangMenu propositionMenu = new LangMenu("Proposition", "命题", GTextbookConstants.language.getNum());
    	addMenu.add(propositionMenu);
    	
    	addAxiomAction = new AddAction("Axiom", "公理", KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_DOWN_MASK), "construct a geometry axiom", "创建一个几何公理", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addAxiomAction));
    	addAxiomAction.putValue(Action.SMALL_ICON, axiIcon);
    	
    	addAssertionAction = new AddAction("Assertion", "断言", KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_DOWN_MASK), "construct a geometry assertion", "创建一个几何断言", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addAssertionAction));
    	addAssertionAction.putValue(Action.SMALL_ICON, astIcon);

    	addLemmaAction = new AddAction("Lemma", "引理", KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_DOWN_MASK), "construct a geometry lemma", "创建一个几何引理", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addLemmaAction));
    	addLemmaAction.putValue(Action.SMALL_ICON, lemIcon);

    	
    	
    	addTheoremAction = new AddAction("Theorem", "定理", KeyStroke.getKeyStroke(KeyEvent.VK_T,InputEvent.CTRL_DOWN_MASK), "construct a geometry theorem", "创建一个几何定理", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addTheoremAction));
    	addTheoremAction.putValue(Action.SMALL_ICON, thmIcon);
    	
    	addCorollaryAction = new AddAction("Corollary", "推论", KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_DOWN_MASK), "construct a geometry corollary", "创建一个几何推论", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addCorollaryAction));
    	addCorollaryAction.putValue(Action.SMALL_ICON, corIcon);
    	
    	addConjectureAction = new AddAction("Conjecture", "猜想", KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_DOWN_MASK), "construct a geometry conjecture", "创建一个几何猜想", GTextbookConstants.language.getNum());
    	propositionMenu.add(new JMenuItem(addConjectureAction));
    	addConjectureAction.putValue(Action.SMALL_ICON, conjIcon);
    	
    	addProofAction = new AddAction("Proof", "证明", KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK), "construct a geometry proof", "创建一个证明", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addProofAction));
    	addProofAction.putValue(Action.SMALL_ICON, prfIcon);
    	
    	LangMenu problemMenu = new LangMenu("Problem", "问题", GTextbookConstants.language.getNum());
    	addMenu.add(problemMenu);
    	
    	addProblemAction = new AddAction("Problem", "问题", KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK), "construct a geometry Problem", "创建一个问题", GTextbookConstants.language.getNum());
    	problemMenu.add(new JMenuItem(addProblemAction));
    	addProblemAction.putValue(Action.SMALL_ICON, prmIcon);
    	
    	addExerciseAction = new AddAction("Exercise", "练习", KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK), "construct a geometry exercise", "创建一个练习", GTextbookConstants.language.getNum());
    	problemMenu.add(new JMenuItem(addExerciseAction));
    	addExerciseAction.putValue(Action.SMALL_ICON, exIcon);
    	
    	addExampleAction = new AddAction("Example", "例子", KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK), "construct a geometry example", "创建一个例子", GTextbookConstants.language.getNum());
    	problemMenu.add(new JMenuItem(addExampleAction));
    	addExampleAction.putValue(Action.SMALL_ICON, egIcon);
    	
    	addSolutionAction = new AddAction("Solution", "解答", KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK), "construct a solution", "创建一个解答", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addSolutionAction));
    	addSolutionAction.putValue(Action.SMALL_ICON, solIcon);
    	
    	addAlgorithmAction = new AddAction("Algorithm", "算法", KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK), "construct a geometry algorithm", "创建一个几何算法", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addAlgorithmAction));
    	addAlgorithmAction.putValue(Action.SMALL_ICON, algIcon);
    	
    	addIntroductionAction = new AddAction("Introduction", "介绍", KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK), "construct an introduction", "创建一个介绍", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addIntroductionAction));
    	addIntroductionAction.putValue(Action.SMALL_ICON, intrIcon);
    	
    	addRemarkAction = new AddAction("Remark", "注释", KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK), "construct a remark", "创建一个注释", GTextbookConstants.language.getNum());
    	addMenu.add(new JMenuItem(addRemarkAction));
    	addRemarkAction.putValue(Action.SMALL_ICON, remIcon);
    	
    	menuBar.add(addMenu);
	}
	
	void makeToolMenu(){
		LangMenu toolMenu = new LangMenu("Tools", "工具", GTextbookConstants.language.getNum());
		toolMenu.setMnemonic('T');
		
		// Both tool actions are NewBrowserAction instances; their handler tells them apart by name
		// and passes the language number on to Utility.
		formulaEditorAction = new NewBrowserAction("Formula Editor", "公式编辑器", KeyStroke.getKeyStroke(KeyEvent.VK_F,InputEvent.CTRL_DOWN_MASK), "Open the formula editor", "打开一个公式编辑器", GTextbookConstants.language.getNum());
		formulaEditorAction.putValue(Action.SMALL_ICON, formulaEditorIcon);
		
		geogebraAction = new NewBrowserAction("GeoGebra", "GeoGebra", KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.CTRL_DOWN_MASK), "Construct a dyanmic diagram", "构造一个动态的几何图形", GTextbookConstants.language.getNum());
		geogebraAction.putValue(Action.SMALL_ICON, geogebraIcon);
		
		styleFormatMenu = new LangMenu("Style", "样式", GTextbookConstants.language.getNum());
		// Each Style_Format entry is a string array: index 0 is the English label, index 1 the
		// Chinese label and index 2 the text the FormatAction copies when chosen.
		int styleFormatCount = (int) GTextbookConstants.Style_Format.size();
		for(int i = 0; i < styleFormatCount; i++){
			// formatAction is overwritten on every pass, so the field ends up holding only the
			// last action built; each menu item keeps its own action.
			formatAction = new FormatAction(GTextbookConstants.Style_Format.get(i)[0], GTextbookConstants.Style_Format.get(i)[1], GTextbookConstants.Style_Format.get(i)[2],
					"Copy a style format of " + GTextbookConstants.Style_Format.get(i)[0], "复制" + GTextbookConstants.Style_Format.get(i)[1] + "样式格式", GTextbookConstants.language.getNum());
			styleFormatMenu.add(new JMenuItem(formatAction));
		}
		
		symbolFormatMenu = new LangMenu("Symbol", "符号", GTextbookConstants.language.getNum());
		int symbolFormatCount = (int) GTextbookConstants.Symbol_Format.size();
		for(int i = 0; i < symbolFormatCount; i++){
			formatAction = new FormatAction(GTextbookConstants.Symbol_Format.get(i)[0], GTextbookConstants.Symbol_Format.get(i)[1], GTextbookConstants.Symbol_Format.get(i)[2],
					"Copy a symbol format for " + GTextbookConstants.Symbol_Format.get(i)[0], "复制" + GTextbookConstants.Symbol_Format.get(i)[1] + "符号格式", GTextbookConstants.language.getNum());
			symbolFormatMenu.add(new JMenuItem(formatAction));
		}
		
		toolMenu.add(new JMenuItem(formulaEditorAction));
		toolMenu.add(new JMenuItem(geogebraAction));
		toolMenu.add(styleFormatMenu);
		toolMenu.add(symbolFormatMenu);
		menuBar.add(toolMenu);
	}
	
	void makeIntelligenceMenu(){
		LangMenu intelligenceMenu = new LangMenu("Intelligence", "智能", GTextbookConstants.language.getNum());
		intelligenceMenu.setMnemonic('I');
		
		// Both submenus get one unchecked check box per Relation_Type entry, labelled with that
		// entry unchanged in either language and with the frame as listener; actionPerformed tells
		// the submenus apart by scanning each one's items.
		relationMiningMenu = new LangMenu("Relation Discovering", "关系发现", GTextbookConstants.language.getNum());
		
		int relationCount = GTextbookConstants.Relation_Type.size();
		
		for(int i = 0; i < relationCount; i++){
			JCheckBoxMenuItem buf = new JCheckBoxMenuItem(GTextbookConstants.Relation_Type.get(i), false);
			buf.addActionListener(this);
			relationMiningMenu.add(buf);
		}
		
		consistancyCheckingMenu = new LangMenu("Consistency Checking", "实时结构检测", GTextbookConstants.language.getNum());
		
		for(int i = 0; i < relationCount; i++){
			JCheckBoxMenuItem buf = new JCheckBoxMenuItem(GTextbookConstants.Relation_Type.get(i), false);
			buf.addActionListener(this);
			consistancyCheckingMenu.add(buf);
		}
		
		intelligenceMenu.add(relationMiningMenu);
		intelligenceMenu.add(consistancyCheckingMenu);
		menuBar.add(intelligenceMenu);
	}
	
	void makeContextMenu(){
		LangMenu contextMenu = new LangMenu("Context", "上下文", GTextbookConstants.language.getNum());
		contextMenu.setMnemonic('C');
		
		userContextMenu = new LangMenu("Users", "用户", GTextbookConstants.language.getNum());
		
		// The loop runs User_List.size() times but reads User_Info_List, so User_Info_List must
		// hold at least as many entries. Element 0 of an entry is the login name shown and
		// compared with User_Name; element 1 is the tooltip.
		int userCount = (int) GTextbookConstants.User_List.size();
		
		// The local ButtonGroup keeps the user buttons mutually exclusive, while userRadioGroup
		// remembers them so actionPerformed can match the event source.
		ButtonGroup BG = new ButtonGroup();
		
		for(int i = 0; i<userCount; i++){
			String[] loginUser = GTextbookConstants.User_Info_List.get(i);
			// Only the button whose name equals User_Name starts selected; the two branches differ
			// in nothing else.
			if(loginUser[0].equals(GTextbookConstants.User_Name)){
				JRadioButton buf = new JRadioButton(loginUser[0],true);
				buf.addActionListener(this);
				buf.setToolTipText(loginUser[1]);
				userContextMenu.add(buf);
				userRadioGroup.add(buf);
				BG.add(buf);
			} else{
				JRadioButton buf = new JRadioButton(loginUser[0], false);
				buf.addActionListener(this);
				buf.setToolTipText(loginUser[1]);
				userContextMenu.add(buf);
				userRadioGroup.add(buf);
				BG.add(buf);
			}
		}
		
		contextMenu.add(userContextMenu);
		menuBar.add(contextMenu);
	}
	
	void makePreferenceMenu(){
		
		LangMenu preferenceMenu = new LangMenu("Preference", "属性", GTextbookConstants.language.getNum());
		preferenceMenu.setMnemonic('P');
		
		LangMenu languageMenu = new LangMenu("Lanuage", "语言", GTextbookConstants.language.getNum());
		languageMenu.setMnemonic('L');
		
		// The language buttons start unselected each time this menu is built. actionPerformed
		// relies on this, because it tests their selected state rather than the event source.
		ButtonGroup langRadioGroup = new ButtonGroup();
		
		languageMenu.add(englishButton = new JRadioButton("English"));
		langRadioGroup.add(englishButton);
		languageMenu.add(chineseButton = new JRadioButton("中文"));
		langRadioGroup.add(chineseButton);
		
		
		chineseButton.addActionListener(this);
		englishButton.addActionListener(this);
			
		LangMenu presentationMenu = new LangMenu("Presentation", "显示", GTextbookConstants.language.getNum());
		presentationMenu.setMnemonic('P');
		
		ButtonGroup presentationRadioGroup = new ButtonGroup();
		
		// The presentation menu has a single EGT button; selecting it is handled by state in
		// actionPerformed, like the language buttons.
		presentationMenu.add(EGTstyleButton = new JRadioButton("EGT"));
		presentationRadioGroup.add(EGTstyleButton);
		
		EGTstyleButton.addActionListener(this);
		
		
		// fontItem and customColorItem are plain menu items that report to the frame, which checks
		// them first, by event source.
		fontItem = new LangMenuItem("Change font ...", "改变字体", GTextbookConstants.language.getNum());
		fontItem.addActionListener(this);
		
		customColorItem = new LangMenuItem("Change color ...", "改变颜色", GTextbookConstants.language.getNum());
		customColorItem.addActionListener(this);
		
		preferenceMenu.add(languageMenu);
		
		preferenceMenu.add(presentationMenu);
		
		preferenceMenu.add(fontItem);
	
	   	preferenceMenu.add(customColorItem);
	   	
	   	// The FontDialog is created once per menu build, with this frame as owner, and is shown
	   	// only after a font name is chosen in actionPerformed.
	   	fontDialog = new FontDialog(this);

	   	
	   	
		menuBar.add(preferenceMenu);
	}
	
	/**
	 * The toolbar holds, in order: new and save, a separator, the sixteen construct buttons,
	 * another separator, then the formula editor and GeoGebra buttons.
	 */
	void makeToolBar(){
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		
		// Buttons reuse the menu actions, so they share icon, tooltip and enabled state;
		// setText(null) leaves only the icon on the toolbar.
		JButton newFile = new JButton(newAction);
		newFile.setText(null);
		JButton saveFile = new JButton(saveAction);
		saveFile.setText(null);
		JButton formulaEditor = new JButton(formulaEditorAction);
		formulaEditor.setText(null);
		JButton geogebraOpen = new JButton(geogebraAction);
		geogebraOpen.setText(null);
		
		
        JButton addCategory = new JButton(addCategoryAction);
    	addCategory.setText(null);
        JButton addConcept = new JButton(addConceptAction);
        addConcept.setText(null);
        JButton addTheorem = new JButton(addTheoremAction);
        addTheorem.setText(null);
        JButton addAssertion = new JButton(addAssertionAction);
        addAssertion.setText(null);
        JButton addAxiom = new JButton(addAxiomAction);
        addAxiom.setText(null);
        JButton addLemma = new JButton(addLemmaAction);
        addLemma.setText(null);
        JButton addCorollary = new JButton(addCorollaryAction);
        addCorollary.setText(null);
        JButton addConjecture = new JButton(addConjectureAction);
        addConjecture.setText(null);
        JButton addProof = new JButton(addProofAction);
        addProof.setText(null);
        JButton addIntroduction = new JButton(addIntroductionAction);
        addIntroduction.setText(null);
        JButton addRemark = new JButton(addRemarkAction);
        addRemark.setText(null);
		JButton addProblem = new JButton(addProblemAction);
		addProblem.setText(null);
        JButton addExercise = new JButton(addExerciseAction);
        addExercise.setText(null);
        JButton addExample = new JButton(addExampleAction);
        addExample.setText(null);
        JButton addSolution = new JButton(addSolutionAction);
        addSolution.setText(null);
        JButton addAlgorithm = new JButton(addAlgorithmAction);
        addAlgorithm.setText(null);
        
        // Disabling these actions also greys out the matching items in the Construct menu, which
        // hold the same Action objects.
        addSolutionAction.setEnabled(false);
        addAlgorithmAction.setEnabled(false);

        
    	// The action commands do not steer the actions, whose actionPerformed compares the NAME
    	// value instead of the event's command.
    	addCategory.setActionCommand("Construct a category");
    	addConcept.setActionCommand("Construct a definition");
    	addAssertion.setActionCommand("Construct an assertion");
    	addTheorem.setActionCommand("Construct a theorem");
    	addAxiom.setActionCommand("Construct an axiom");
    	addLemma.setActionCommand("Construct a lemma");
    	addCorollary.setActionCommand("Construct a corollary");
    	addConjecture.setActionCommand("Construct a conjecture");
    	addProof.setActionCommand("Construct a proof");
    	addProblem.setActionCommand("Construct a problem");
    	addExercise.setActionCommand("Construct an exercise");
    	addExample.setActionCommand("Construct an example");
    	addSolution.setActionCommand("Construct a solution");
    	addAlgorithm.setActionCommand("Construct an algorithm");
    	addIntroduction.setActionCommand("Construct an introduction");
    	addRemark.setActionCommand("Construct a remark");
    	formulaEditor.setActionCommand("Open the formula editor");
    	geogebraOpen.setActionCommand("Open a diagram constructor");
    	newFile.setActionCommand("new");
    	saveFile.setActionCommand("save");
		
        // Explicit tooltips replace those the actions installed from SHORT_DESCRIPTION; the
        // Chinese branch covers the same buttons, so in either language every toolbar button ends
        // up with a tooltip.
        if(GTextbookConstants.language.getNum() == GTextbookConstants.English){
        	newFile.setToolTipText("New index tree");
        	saveFile.setToolTipText("Save the currrent index tree");
        	addCategory.setToolTipText("Construct a category");
        	addAssertion.setToolTipText("Construct an assertion");
        	addConcept.setToolTipText("Construct a definition");
        	addTheorem.setToolTipText("Construct a theorem");
        	addAxiom.setToolTipText("Construct an axiom");
        	addLemma.setToolTipText("Construct a lemma");
        	addCorollary.setToolTipText("Construct a corollary");
        	addConjecture.setToolTipText("Construct a conjecture");
        	addProof.setToolTipText("Construct a proof");
        	addProblem.setToolTipText("Construct a problem");
        	addExercise.setToolTipText("Construct an exercise");
        	addExample.setToolTipText("Construct an example");
        	addSolution.setToolTipText("Construct a solution");
        	addAlgorithm.setToolTipText("Construct an algorithm");
        	addIntroduction.setToolTipText("Construct an introduction");
        	addRemark.setToolTipText("Construct a remark");
        	formulaEditor.setToolTipText("Open the formula editor");
        	geogebraOpen.setToolTipText("Open a diagram constructor");
        }
        if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese){
        	addCategory.setToolTipText("构造一个类别");
        	addConcept.setToolTipText("构造一个定义"); 
        	addAssertion.setToolTipText("构造一个断言");
        	addTheorem.setToolTipText("构造一个定理");
        	addAxiom.setToolTipText("构造一个公理");
        	addLemma.setToolTipText("构造一个引理");
        	addCorollary.setToolTipText("构造一个推论");
        	addConjecture.setToolTipText("构造一个猜想");
        	addProof.setToolTipText("构造一个证明");
        	addProblem.setToolTipText("构造一个问题");
        	addExercise.setToolTipText("构造一个练习");
        	addExample.setToolTipText("构造一个例子");
        	addSolution.setToolTipText("构造一个解答");
        	addAlgorithm.setToolTipText("构造一个算法");
        	addIntroduction.setToolTipText("构造一个介绍");
        	addRemark.setToolTipText("构造一个注释");
        	newFile.setToolTipText("新建目录树");
        	saveFile.setToolTipText("保存当前目录树");
        	formulaEditor.setToolTipText("打开公式编辑器");
        	geogebraOpen.setToolTipText("打开作图工具");
        }
        
        
    	toolBar.add(newFile);       
    	toolBar.add(saveFile);
        toolBar.addSeparator();
        toolBar.add(addCategory);
        toolBar.add(addConcept);
        toolBar.add(addAxiom);
        toolBar.add(addAssertion);
        toolBar.add(addLemma);
        toolBar.add(addTheorem);
        toolBar.add(addCorollary);
        toolBar.add(addConjecture);
        toolBar.add(addProof);
        toolBar.add(addProblem);
        toolBar.add(addExercise);
        toolBar.add(addExample); 
        toolBar.add(addSolution); 
        toolBar.add(addAlgorithm);
        toolBar.add(addIntroduction);
        toolBar.add(addRemark);
        toolBar.addSeparator();
        toolBar.add(formulaEditor); 
    	toolBar.add(geogebraOpen); 

	}
	
	/**
	 * Sets up the shared chooser for XML files, pre-selects file and shows it with the frame as
	 * parent; the chosen file is returned only on approval, and null on cancel or close. Titles
	 * are changed only for the English or Chinese number; otherwise the chooser keeps its previous
	 * texts.
	 */
	private File showDialog(String dialogEngTitle, String dialogChiTitle, String approveButtonEngText, String approveButtonChiText,
			String approveButtonEngTooltip, String approveButtonChiTooltip, File file, int language){
				
		if(language == GTextbookConstants.English){
			files.setDialogTitle(dialogEngTitle);
			files.setApproveButtonText(approveButtonEngText);
			files.setApproveButtonToolTipText(approveButtonEngTooltip);
		}
		if(language == GTextbookConstants.Chinese){
			files.setDialogTitle(dialogChiTitle);
			files.setApproveButtonText(approveButtonChiText);
			files.setApproveButtonToolTipText(approveButtonChiTooltip);
		}
    		
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// A new ExtensionFilter is added and made current on each call, so the ".xml" filter is
		// the one in force when the dialog opens.
		ExtensionFilter sketchFilter = new ExtensionFilter(".xml", "GTextbook (*.xml)");
		files.addChoosableFileFilter(sketchFilter);
		files.setFileFilter(sketchFilter);
			
    	files.rescanCurrentDirectory();
    	files.setSelectedFile(file);
   		files.rescanCurrentDirectory();
 		files.setSelectedFile(file);
			
		// Passing null as the approve text keeps the text set above, because
		// JFileChooser.showDialog overrides it only when given a non-null value.
		int result = files.showDialog(this, null);
		return (result == JFileChooser.APPROVE_OPTION) ? files.getSelectedFile() : null;
	}
	
	/**
	 * Finds the path of the current model. A stored file is used directly; a null entry, as left
	 * by opening from the knowledge base, makes the user pick one, starting from the remembered
	 * filename. Nothing happens when no model is current, that is when the index is -1.
	 */
	public void exportIndexOperation() {     		
     	// currentIndex is a field because exportIndex reads it afterwards instead of taking it as
     	// a parameter.
     	currentIndex = theApp.getModel().getCurrentModelIndex();
     	System.out.println(currentIndex);
     	if(currentIndex > -1){
     		File file = modelFileList.get(currentIndex);
     		if(file == null){
     			file = showDialog("Export the index", "导出目录", "Export", "导出", "Export the index of the current textbook", "导出教科书的目录",
     			new File(files.getCurrentDirectory(), filename), GTextbookConstants.language.getNum());
     			// Cancelling the chooser ends the export without changing anything.
     			if(file == null) return;
     			// Answering No to the overwrite question reopens the chooser by calling this
     			// method again; the outer call returns once that inner call finishes, so each No
     			// adds one level of recursion.
     			if(file.exists()
     					&& JOptionPane.NO_OPTION ==
     						LangWarningPane.showConfirmDialog(this,
     								file.getName() + " exists. Overwrite?", file.getName() + "已经存在，确定要覆盖?", "Confirm Save As", "确认另存为",
     								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, GTextbookConstants.language.getNum())) {
     				exportIndexOperation();
     				return;
     			}
     		}
     		// Reached either with the stored file or with a newly confirmed one; exportIndex does
     		// the recording.
     		exportIndex(file);
     		
     	}
     }
	 
     /**
      * Records outFile as the current model's file, remembers its name as the default for later
      * dialogs and shows its path in the title. The comparison is by reference, so passing the
      * very File already stored changes nothing. For example, with mainTitle "GeoText" and outFile
      * books/a.xml, the slot is replaced, filename becomes "a.xml" and the title becomes "GeoText:
      * books/a.xml". currentIndex must already name a valid slot in modelFileList.
      */
     public void exportIndex(File outFile) {
     	
    	if(outFile != modelFileList.get(currentIndex)){
 	   		modelFileList.set(currentIndex,outFile);
 	   		filename = outFile.getName();
 	   		setTitle(mainTitle + ": " +outFile.getPath());
 	   		}
 	   }

     /**
      * file and indexDoc are fields because the import thread's Runnable reads them after
      * actionPerformed has returned.
      */
     class FileAction extends AbstractAction{
    	 private File file;
    	 private Document indexDoc;
    	 
		/**
		 * The constructors chain down to the one that takes only names. The longer ones add an
		 * accelerator or a tooltip, each only when it is non-null, and a tooltip only for the
		 * matching language.
		 */
		FileAction(String engName, String chiName, KeyStroke keystroke, String engTooltip, String chiTooltip, int lang){
			this(engName, chiName, engTooltip, chiTooltip, lang);
			if(keystroke != null){
				putValue(ACCELERATOR_KEY, keystroke);
			}
		}
		FileAction(String engName, String chiName, String engTooltip, String chiTooltip, int lang){
			this(engName, chiName, lang);
			if(lang == GTextbookConstants.English && engTooltip != null){
				putValue(SHORT_DESCRIPTION, engTooltip);
			}
			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
				putValue(SHORT_DESCRIPTION, chiTooltip);
			}
		}
	    FileAction(String engName, String chiName, int lang) {
	        // Any language number other than English selects the Chinese name, so an unknown
	        // number still yields a label, unlike LangMenu. With lang set to Chinese, "New" and
	        // "新建" give the label "新建".
	        super(lang == GTextbookConstants.English? engName : chiName);
	    }
	    FileAction(String engName, String chiName, KeyStroke keystroke, int lang){
	    	this(engName, chiName, lang);
	    	if(keystroke != null){
	    		putValue(ACCELERATOR_KEY, keystroke);
	    	}
	    }
	    /**
	     * In either language the label compared here equals exactly one file action's label, so at
	     * most one branch runs per event.
	     */
	    public void actionPerformed(ActionEvent e) {
	    	String name = (String)getValue(NAME);
	    	
	    	// Read afresh on each event, so that exportIndex, called from save-as, writes into the
	    	// slot of the model currently shown.
	    	currentIndex = theApp.getModel().getCurrentModelIndex();
	    	if (name.equals(saveAsAction.getValue(NAME))) {
	            if(currentIndex > -1){
	            	modelFile = modelFileList.get(currentIndex);
	            	// Save-as proposes the model's stored file, or the remembered filename in the
	            	// chooser's current directory when the model has none.
	            	File file = showDialog("Save Textbook As", "另存为", "Save", "保存", "Save the textbook", "另存教科书",
	            			(modelFile == null) ? new File(files.getCurrentDirectory(), filename) : modelFile, GTextbookConstants.language.getNum());
	            //filename may change outside when open an existing index file
	            	if(file != null){
	            		// The overwrite question is skipped when the chosen file is the model's
	            		// own file; answering No abandons the save-as without reopening the
	            		// dialog, unlike exportIndexOperation.
	            		if(file.exists() && !file.equals(modelFile)
	            				&& JOptionPane.NO_OPTION ==
	            				LangWarningPane.showConfirmDialog(GTFrame.this,
	            						file.getName() + " exists. Overwrite?", file.getName() + "已经存在，确定要覆盖?", "Confirm Save As", "确认另存为",
	            						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, GTextbookConstants.language.getNum())) {
	            			return;
	            		}
	            		exportIndex(file);
	            	}
	            }
	     	 }    	
	     	 else if(name.equals(newAction.getValue(NAME))){
	     		 NewCategoryDialog categoryDialog = new NewCategoryDialog(theApp, GTextbookConstants.language.getNum());
	     		 Rectangle bounds = getBounds();
	     		 // The new-category dialog is placed at the screen origin, not relative to this
	     		 // frame.
	     		 categoryDialog.setLocation(0,0);
	     		 categoryDialog.setVisible(true);
	     	 }
	     	 else if(name.equals(saveAction.getValue(NAME))){
	     		 // Saving is left entirely to the view, with currentIndex as read above; it is -1
	     		 // when no model is current.
	     		 theApp.getView().saveOperation(currentIndex);
	     	 }
	     	 else if(name.equals(openAction.getValue(NAME))){
	     	 	 // OpenCategory shows itself from its constructor, so no reference is kept; the
	     	 	 // glass pane is passed in for its background lookup.
	     	 	 new OpenCategory(theApp,glassPane,GTextbookConstants.language.getNum());
	     	 }
	     	 
	     	 else if(name.equals(closeAction.getValue(NAME))){
	        	 // The view's save check and close flag are handled while model i still exists;
	        	 // only after them is the model removed.
	        	 int i=theApp.getModel().getCurrentModelIndex();
	        	 if(i!=-1){
	        		System.out.println("close" + i);
	        		theApp.getView().checkForSave(i);
	        		theApp.getView().setFlag(theApp.getView().getClose());
	        		theApp.getModel().removeModel(i);
	 	   		}
	     	 }
	     	 else if(name.equals(importIndexAction.getValue(NAME))){
	     		 // The chooser opens in the "Book Content" folder under the working directory and
	     		 // proposes the last remembered filename.
	     		 file = showDialog("Import Textbook", "导入教科书", "Import", "导入", "Import the textbook","导入教科书",
	     				 new File(GTextbookConstants.SETUP_DIRECTORY.toString() + "/Book Content/", filename), GTextbookConstants.language.getNum());
	     		 // A chosen name for a file that does not exist is ignored without a message.
	     		 if(file != null && file.exists()){
	 				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
	 				builderFactory.setIgnoringElementContentWhitespace(true);
	 				// Do not resolve external entities in imported files
	 				try {
	 					// Turning off external general and parameter entities keeps the parser
	 					// from pulling in other files or URLs named in the imported document. If
	 					// the parser rejects a feature, the trace is printed and parsing goes on
	 					// with its defaults.
	 					builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	 					builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	 				} catch (ParserConfigurationException e0) {
	 					e0.printStackTrace();
	 				}
	 				DocumentBuilder builder = null;
	 				try {
	 					builder = builderFactory.newDocumentBuilder();
	 				} catch (ParserConfigurationException e1) {
	 					e1.printStackTrace();
	 					// If no parser can be built, the whole program ends, not just the import.
	 					System.exit(1);
	 				}

	 				// Reset so that a failed parse cannot leave the previous import's document in
	 				// place; after either error message the import stops at the null check below.
	 				indexDoc = null;
	 				try {
	 					// The whole file is parsed on the calling thread; only adding the model is
	 					// moved to the worker thread.
	 					indexDoc = builder.parse(file);
	 				} catch (SAXException e2) {
	 					e2.printStackTrace();
	 					LangWarningPane.showMessageDialog(GTFrame.this,"Error reading a textbook file.", "不能打开此文件", "File Input Error error", "输入文件错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
	 				} catch (IOException e3) {
	 					e3.printStackTrace();
	 					LangWarningPane.showMessageDialog(GTFrame.this,"Error reading a textbook file.", "不能打开此文件", "File Input Error error", "输入文件错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
	 				}
	 				if(indexDoc == null) return;
	 				// The glass pane starts before the thread and is stopped in finally, so it is
	 				// hidden again even if adding the model throws.
	 				glassPane.start();
	 				Thread performer = new Thread(new Runnable(){
	 					public void run() {
	 						try {
	 							// The file is appended before addModel so that modelFileList stays
	 							// index-for-index with the models; the new model's index is then
	 							// read as the current one and marked changed in the view.
	 							modelFileList.add(file);
	 							theApp.getModel().addModel(indexDoc);
	 							filename = file.getName();
	 							setTitle(mainTitle +": " + file.getPath());
	 							System.out.println(theApp.getModel().getCurrentModelIndex());
	 							theApp.getView().getChangedList().set(theApp.getModel().getCurrentModelIndex(), true);
	 						} finally {
	 							glassPane.stop();
	 						}
	 					}
	 				}, "Performer");
	 				performer.start();
	     		 }
	     	 }
	     	 
	     	 else if(name.equals(exportIndexAction.getValue(NAME))){
	     		 exportIndexOperation();
	     	 }
	     }
	}
     
     /**
      * Builds its label, tooltip and accelerator through the same constructor chain as FileAction.
      */
     class QueryAction extends AbstractAction{
    	 
    	 QueryAction(String engName, String chiName, KeyStroke keystroke, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, engTooltip, chiTooltip, lang);
 			if(keystroke != null){
 				putValue(ACCELERATOR_KEY, keystroke);
 			}
 		}
 		QueryAction(String engName, String chiName, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, lang);
 			if(lang == GTextbookConstants.English && engTooltip != null){
 				putValue(SHORT_DESCRIPTION, engTooltip);
 			}
 			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
 				putValue(SHORT_DESCRIPTION, chiTooltip);
 			}
 		}
 	    QueryAction(String engName, String chiName, int lang) {
 	        super(lang == GTextbookConstants.English? engName : chiName);
 	    } 
 	    QueryAction(String engName, String chiName, KeyStroke keystroke, int lang){
 	    	this(engName, chiName, lang);
 	    	if(keystroke != null){
 	    		putValue(ACCELERATOR_KEY, keystroke);
 	    	}
 	    }
 	    /**
 	     * The two ifs are independent; each compares this action's label with one stored query
 	     * action.
 	     */
 	    public void actionPerformed(ActionEvent e) {
 	    	String name = (String)getValue(NAME);
 	    	
 	    	if(name.equals(queryKBAction.getValue(NAME))){
 	    		queryFrame.setVisible(true);
 	    	}

 	    	if(name.equals(queryTextbookAction.getValue(NAME))){
 	    		// Querying the textbook reveals the view's query pane, moves the split divider to
 	    		// 150 pixels and makes the divider 10 pixels wide.
 	    		theApp.getView().getQueryScrollPane().setVisible(true);
 	    		theApp.getView().getSplitQueryPane().setDividerLocation(150);
 	    		theApp.getView().getSplitQueryPane().setDividerSize(10);

 	    	}


 	    }
    }
     
    public QueryFrame getQueryFrame() {
		return queryFrame;
	}
     
    public void setQueryFrame(QueryFrame queryFrame) {
		this.queryFrame = queryFrame;
	}

    /**
     * Each handled label opens a new dialog of the matching kind and stores it in a field,
     * replacing the previous one, so only the last opened dialog of each kind stays referenced.
     */
    class AddAction extends AbstractAction
    {
    	
    	AddAction(String engName, String chiName, KeyStroke keystroke, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, engTooltip, chiTooltip, lang);
 			if(keystroke != null){
 				putValue(ACCELERATOR_KEY, keystroke);
 			}
 		}
 		AddAction(String engName, String chiName, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, lang);
 			if(lang == GTextbookConstants.English && engTooltip != null){
 				putValue(SHORT_DESCRIPTION, engTooltip);
 			}
 			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
 				putValue(SHORT_DESCRIPTION, chiTooltip);
 			}
 		}
 	    AddAction(String engName, String chiName, int lang) {
 	        super(lang == GTextbookConstants.English? engName : chiName);
 	    }
 	    AddAction(String engName, String chiName, KeyStroke keystroke, int lang){
 	    	this(engName, chiName, lang);
 	    	if(keystroke != null){
 	    		putValue(ACCELERATOR_KEY, keystroke);
 	    	}
 	    }
 	    /**
 	     * The label is compared with each construct action's label in turn; the labels are
 	     * distinct in both languages, so one event opens at most one dialog.
 	     */
 	    public void actionPerformed(ActionEvent e) {
 	    	String name = (String)getValue(NAME);
 	    	Toolkit theKit = getToolkit();
 	    	Dimension wndSize = theKit.getScreenSize();
 			
 			// The category dialog is shown without a position; every other dialog here is placed
 			// at screen point (185, 100), not relative to the frame.
 			if(name.equals(addCategoryAction.getValue(NAME))) {
 				categoryDialog = new CategoryDialog(theApp, GTextbookConstants.language.getNum());
 				categoryDialog.setVisible(true);
 			}
 			else if(name.equals(addConceptAction.getValue(NAME))){
 				// The concept dialog, like the others below, gets the application window as its
 				// owner.
 				conceptDialog =  new ConceptDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				conceptDialog.setLocation(185, 100);
 				conceptDialog.setVisible(true);
 			}
 			else if(name.equals(addTheoremAction.getValue(NAME))){
 				// Theorem, lemma, corollary and conjecture share PropositionDialog and differ only
 				// in the integer passed: 108, 109, 110 and 111.
 				theoremDialog =  new PropositionDialog(theApp, theApp.getWindow(), 108, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				theoremDialog.setLocation(185, 100);
 				theoremDialog.setVisible(true);
 			}
 			else if(name.equals(addAxiomAction.getValue(NAME))){
 				axiomDialog =  new AxiomDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				axiomDialog.setLocation(185, 100);
 				axiomDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addLemmaAction.getValue(NAME))){
 				lemmaDialog =  new PropositionDialog(theApp, theApp.getWindow(), 109, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				lemmaDialog.setLocation(185, 100);
 				lemmaDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addCorollaryAction.getValue(NAME))){
 				corollaryDialog = new PropositionDialog(theApp, theApp.getWindow(), 110, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				corollaryDialog.setLocation(185, 100);
 				corollaryDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addConjectureAction.getValue(NAME))){
 				conjectureDialog = new PropositionDialog(theApp, theApp.getWindow(), 111, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				conjectureDialog.setLocation(185, 100);
 				conjectureDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addProblemAction.getValue(NAME))){
 				// Problem and example share ProblemDialog, told apart by the integers 103 and 113;
 				// both are stored in problemDialog.
 				problemDialog = new ProblemDialog(theApp, theApp.getWindow(), 103, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				problemDialog.setLocation(185, 100);
 				problemDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addExampleAction.getValue(NAME))){
 				problemDialog = new ProblemDialog(theApp, theApp.getWindow(), 113, GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				problemDialog.setLocation(185, 100);
 				problemDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addExerciseAction.getValue(NAME))){
 				exerciseDialog = new ExerciseDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				exerciseDialog.setLocation(185, 100);
 				exerciseDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addProofAction.getValue(NAME))){
 				proofDialog = new ProofDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				proofDialog.setLocation(185, 100);
 				proofDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addIntroductionAction.getValue(NAME))){
 				introductionDialog = new IntroductionDialog(theApp, theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				introductionDialog.setLocation(185, 100);
 				introductionDialog.setVisible(true);
 			}
 			
 			else if(name.equals(addRemarkAction.getValue(NAME))){
 				remarkDialog = new RemarkDialog(theApp , theApp.getWindow(), GTextbookConstants.language.getNum());
 				Rectangle bounds = getBounds();
 				remarkDialog.setLocation(185, 100);
 				remarkDialog.setVisible(true);
 			}
 			
 			
 	    }
    }
    
    /**
     * Labels, tooltips and accelerators are built exactly as in FileAction; actionPerformed has an
     * empty body.
     */
    class ManageAction extends AbstractAction
    {
    	ManageAction(String engName, String chiName, KeyStroke keystroke, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, engTooltip, chiTooltip, lang);
 			if(keystroke != null){
 				putValue(ACCELERATOR_KEY, keystroke);
 			}
 		}
 		ManageAction(String engName, String chiName, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, lang);
 			if(lang == GTextbookConstants.English && engTooltip != null){
 				putValue(SHORT_DESCRIPTION, engTooltip);
 			}
 			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
 				putValue(SHORT_DESCRIPTION, chiTooltip);
 			}
 		}
 	    ManageAction(String engName, String chiName, int lang) {
 	        super(lang == GTextbookConstants.English? engName : chiName);
 	    }
 	    ManageAction(String engName, String chiName, KeyStroke keystroke, int lang){
 	    	this(engName, chiName, lang);
 	    	if(keystroke != null){
 	    		putValue(ACCELERATOR_KEY, keystroke);
 	    	}
 	    }
 	    public void actionPerformed(ActionEvent e) {
 	    }
    }
    
    /**
     * Builds its label, tooltip and accelerator through the same constructor chain as FileAction,
     * then opens an external tool chosen by that label.
     */
    class NewBrowserAction extends AbstractAction
    {
    	
    	NewBrowserAction(String engName, String chiName, KeyStroke keystroke, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, engTooltip, chiTooltip, lang);
 			if(keystroke != null){
 				putValue(ACCELERATOR_KEY, keystroke);
 			}
 		}
 		NewBrowserAction(String engName, String chiName, String engTooltip, String chiTooltip, int lang){
 			this(engName, chiName, lang);
 			if(lang == GTextbookConstants.English && engTooltip != null){
 				putValue(SHORT_DESCRIPTION, engTooltip);
 			}
 			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
 				putValue(SHORT_DESCRIPTION, chiTooltip);
 			}
 		}
 	    NewBrowserAction(String engName, String chiName, int lang) {
 	        super(lang == GTextbookConstants.English? engName : chiName);
 	    }
 	    NewBrowserAction(String engName, String chiName, KeyStroke keystroke, int lang){
 	    	this(engName, chiName, lang);
 	    	if(keystroke != null){
 	    		putValue(ACCELERATOR_KEY, keystroke);
 	    	}
 	    }
 	    /**
 	     * Both ifs run in turn, but the two tool labels differ, so one event opens at most one
 	     * tool.
 	     */
 	    public void actionPerformed(ActionEvent e) {
 	    	String name = (String)getValue(NAME);
 	    	
    		if(name.equals(formulaEditorAction.getValue(NAME))){
    			Utility.openFormulaEditor(GTextbookConstants.language.getNum());
    		}
    		if(name.equals(geogebraAction.getValue(NAME))){
    			Utility.openGeogebra(GTextbookConstants.language.getNum());
    		}
    		

 	    }
    }
    
    class FormatAction extends AbstractAction {
    	/**
    	 * The text this action copies, taken from index 2 of a Style_Format or Symbol_Format
    	 * entry.
    	 */
    	private String format;
    	
		/**
		 * The caller builds the tooltips from the entry labels, for example "Copy a style format
		 * of " followed by the English name.
		 */
		FormatAction(String engName, String chiName, String format, String engTooltip, String chiTooltip, int lang){
			this(engName, chiName, format, lang);
			if(lang == GTextbookConstants.English && engTooltip != null){
				putValue(SHORT_DESCRIPTION, engTooltip);
			}
			if(lang == GTextbookConstants.Chinese && chiTooltip != null){
				putValue(SHORT_DESCRIPTION, chiTooltip);
			}
		}
	    /**
	     * Unlike the other actions, no accelerator is set, so format items are reached only
	     * through the menu.
	     */
	    FormatAction(String engName, String chiName, String format, int lang) {
	        super(lang == GTextbookConstants.English? engName : chiName);
	        this.format = format;
	    }

	    /**
	     * The event is ignored; the same stored text is copied every time.
	     */
	    public void actionPerformed(ActionEvent e) {	    	
	    	Utility.copy(format);
	    }
	}
    
    /**
     * The if-chain handles at most one of font, colour, language or presentation. The user and
     * relation loops below run after it for every event, whichever branch was taken.
     */
    @Override
 	public void actionPerformed(ActionEvent e) {
    	//For the fontItem, the component is not selected;
    	if(e.getSource() == fontItem){
    		
    		// choices is sized from the font list of the current language and filled in that map's
    		// key order, with the first key as the preselected entry.
    		String choices[] = null;
    		Iterator iter = null;
    		if(GTextbookConstants.language.getNum() == GTextbookConstants.English){
    			choices = new String[GTextbookConstants.English_Font_List.size()];
    			iter = GTextbookConstants.English_Font_List.keySet().iterator();
    		} else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese){
    			choices = new String[GTextbookConstants.Chinese_Font_List.size()];
    			iter = GTextbookConstants.Chinese_Font_List.keySet().iterator();
    		}
    		int c = 0;
    		while(iter.hasNext())
    		{
    			choices[c] = (String) iter.next();
    			c++;
    		}
    		// Cancelling the input dialog yields null and stops before the font dialog is shown; a
    		// chosen name stays in changeFontChoice, readable through getChangeFontChoice.
    		changeFontChoice = (String) JOptionPane.showInputDialog(null,
					"Choose now...",
					"Change Font of ",
					JOptionPane.QUESTION_MESSAGE,
					null,
					choices,
					choices[0]);
			if(changeFontChoice == null) return;

    		Rectangle bounds = getBounds();
   		 	// The font dialog is placed a third of the way into the frame: a frame at (100, 50)
   		 	// sized 900 by 600 puts it at (400, 250).
   		 	fontDialog.setLocation(bounds.x + bounds.width / 3, bounds.y + bounds.height / 3);
   		 	fontDialog.setVisible(true);
    	} else if(e.getSource() == customColorItem){
    		// Lists the keys of the current language's colour list the same way the font branch
    		// lists font names.
    		String choices[] = null;
    		Iterator iter = null;
    		if(GTextbookConstants.language.getNum() == GTextbookConstants.English){
    			choices = new String[GTextbookConstants.English_Color_List.size()];
    			iter = GTextbookConstants.English_Color_List.keySet().iterator();
    		} else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese){
    			choices = new String[GTextbookConstants.Chinese_Color_List.size()];
    			iter = GTextbookConstants.Chinese_Color_List.keySet().iterator();
    		}
    		int c = 0;
    		while(iter.hasNext())
    		{
    			choices[c] = (String) iter.next();
    			c++;
    		}
    		changeColorChoice = (String) JOptionPane.showInputDialog(null,
					"Choose now...",
					"Change Color of ",
					JOptionPane.QUESTION_MESSAGE,
					null,
					choices,
					choices[0]);
			if(changeColorChoice == null) return;
    		// The colour chooser opens on the current background colour; cancelling it returns
    		// null, and nothing changes.
    		Color color = JColorChooser.showDialog(
                    this,
                    "Select Custom Color",
                    GTextbookConstants.Knowledge_Background_Color);
    		if(color == null) return;
    		// The chosen key is matched against fixed English and Chinese texts, so the colour
    		// lists' keys must spell them exactly; a key that matches none sets no colour, but the
    		// trees are still refreshed below.
    		if(changeColorChoice.equals("nodes that should be after the selected")
    				|| changeColorChoice.equals("应该放在所选节点之后的节点颜色")){
    			GTextbookConstants.setViolate_Sub_Color(color);
    		} else if(changeColorChoice.equals("nodes that should be before the selected")
    				|| changeColorChoice.equals("应该放在所选节点之前的节点颜色")){
    			GTextbookConstants.setViolate_Pre_Color(color);
    		} else if(changeColorChoice.equals("found nodes")
    				|| changeColorChoice.equals("找到的节点颜色")){
    			GTextbookConstants.setKnowledge_Find_Color(color);
    		} else if(changeColorChoice.equals("nodes that are not in the database")
    				|| changeColorChoice.equals("不在数据库中的节点")){
    			GTextbookConstants.setKnowledge_Not_In_KB(color);
    		} else if(changeColorChoice.equals("selected nodes")
    				|| changeColorChoice.equals("选中的节点背景色")){
    			GTextbookConstants.setKnowledge_Select_Color(color);
    		} else if(changeColorChoice.equals("selected texts")
    				|| changeColorChoice.equals("选中的文本颜色")){
    			GTextbookConstants.setText_Select_Color(color);
    		} else if(changeColorChoice.equals("not selected texts")
    				|| changeColorChoice.equals("未选中的文本颜色")){
    			GTextbookConstants.setText_NonSelect_Color(color);
    		} else if(changeColorChoice.equals("background")
    				|| changeColorChoice.equals("背景色")){
    			GTextbookConstants.setKnowledge_Background_Color(color);
    		}
			// Every tab is cast to IndexTreeView, so each tab of the index pane must hold one;
			// each tree rebuilds its popup menu and repaints to pick up the new colour.
			for(int i = 0; i < theApp.getView().getIndexTabbedPane().getTabCount(); i++){
				((IndexTreeView)theApp.getView().getIndexTabbedPane().getComponentAt(i)).getIndexTree().setPopupMenu();
				((IndexTreeView)theApp.getView().getIndexTabbedPane().getComponentAt(i)).getIndexTree().repaint();
				
			}
			
    	} else if(englishButton.isSelected() || chineseButton.isSelected()){
    		System.out.println(GTFrame.this.getTitle());
    		if(englishButton.isSelected()){
    			GTextbookConstants.language.setNum(GTextbookConstants.English);
    			GTextbookConstants.language.setString("english");
				GTFrame.this.setMainTitle("GeoText");
				// Only the program name inside the title is swapped, keeping any path after it:
				// "电子几何教科书: books/a.xml" becomes "GeoText: books/a.xml".
				GTFrame.this.setTitle(GTFrame.this.getTitle().replace("电子几何教科书", "GeoText"));
    		} 
    		else if(chineseButton.isSelected()){
    			GTextbookConstants.language.setNum(GTextbookConstants.Chinese);
    			GTextbookConstants.language.setString("中文");
				GTFrame.this.setMainTitle("电子几何教科书");
				GTFrame.this.setTitle(GTFrame.this.getTitle().replace("GeoText", "电子几何教科书"));
    		}
    		// Each tab's tree rebuilds its popup menu in the new language before the tab is
    		// renamed.
    		for(int i = 0; i < theApp.getView().getIndexTabbedPane().getTabCount(); i++){
    			IndexTreeView view = (IndexTreeView)theApp.getView().getIndexTabbedPane().getComponentAt(i);
    			view.getIndexTree().setPopupMenu();
    			view.getIndexTree().repaint();
    			
    			// Each tab is renamed from the view name of its tree root's render, so tab titles
    			// follow the new language.
    			String name = ((NodeInfo)view.getIndexTree().getTreeRoot().getUserObject()).getRender().getViewName();
	    		theApp.getView().getIndexTabbedPane().setTitleAt(i, name);
    		}
    		
			// The bar, the toolbar and the user button list are emptied before makeMenu; otherwise
			// the rebuilt menus would be appended to the old ones, and stale user buttons would
			// stay in the list.
			GTFrame.this.menuBar.removeAll();
			GTFrame.this.toolBar.removeAll();
			GTFrame.this.getUserRadioGroup().removeAllElements();
			GTFrame.this.makeMenu();
			GTFrame.this.repaint();
    		
    		
    	} else if(EGTstyleButton.isSelected()){
    		// The EGT button stays selected, so this value is set again by any later event that
    		// gets this far while no language button is selected.
    		GTextbookConstants.presentationStyle = 1;
    	} 
    	
    	// A user button updates the author's user context and passes its tooltip, the second
    	// element of that user's info entry, to Utility.copy.
    	for(int i = 0; i < getUserRadioGroup().size(); i++){
    		if(e.getSource() == getUserRadioGroup().get(i)){
    			GTextbookConstants.authorContext.updateUserContext();
    			Utility.copy(((JRadioButton)getUserRadioGroup().get(i)).getToolTipText());
    		}
    	}
    	
    	// Any check box in the relation-discovering submenu refreshes the relation-mining context,
    	// and the resulting list is printed entry by entry.
    	for(int i = 0; i < relationMiningMenu.getItemCount(); i++){
    		if(e.getSource() == relationMiningMenu.getItem(i)){
    			GTextbookConstants.authorContext.updateRelationMiningContext();
    			for(int k = 0; k < GTextbookConstants.authorContext.getRelationMiningContext().size(); k++){
    				System.out.println((String)GTextbookConstants.authorContext.getRelationMiningContext().get(k));
    			}
    		}
    	}
    	
    	// The consistency submenu is handled the same way; both loops scan the current menus,
    	// which the language branch may just have replaced.
    	for(int i = 0; i < consistancyCheckingMenu.getItemCount(); i++){
    		if(e.getSource() == consistancyCheckingMenu.getItem(i)){
    			GTextbookConstants.authorContext.updateConsistencyCheckingContext();
    			for(int k = 0; k < GTextbookConstants.authorContext.getConsistencyCheckingContext().size(); k++){
    				System.out.println((String)GTextbookConstants.authorContext.getConsistencyCheckingContext().get(k));
    			}
    		}
    	}
 	}
    
	public String getChangeFontChoice() {
		return changeFontChoice;
	}
	
	public void setChangeFontChoice(String changeFontChoice) {
		this.changeFontChoice = changeFontChoice;
	}
	
	/** Loads an ImageIcon from a class resource; throws IllegalStateException if it cannot be read. */
    protected static ImageIcon createImageIcon(String path) {
    	
        // The path is resolved against GTFrame's package unless it starts with "/";
        // MalformedURLException is an IOException, so it must be caught first to keep its own
        // message.
        try {
        	Image image;
			image = ImageIO.read(new BufferedInputStream(GTFrame.class.getResourceAsStream(path)));
			return new ImageIcon(image);
		} catch (MalformedURLException mue){
			throw new IllegalStateException("Invalid picture URL.");
		} catch (IOException ioe) {
			throw new IllegalStateException("Invalid picture or picture URL.");
		}
    }
    
    /**
     * Created once; the language switch empties and refills this same bar instead of installing a
     * new one.
     */
    private JMenuBar menuBar = new JMenuBar();
    
    /**
     * makeMenu rebuilds each action field; the handlers compare event labels against these fields,
     * so they refer to the most recent set.
     */
    private FileAction newAction;
    private FileAction openAction;
    private FileAction closeAction;
    private FileAction saveAction;
    private FileAction saveAsAction;
    private FileAction printAction;
    private FileAction importIndexAction;
    private FileAction importMathdoxAction;
    private FileAction exportIndexAction;
    private FileAction exportMathdoxAction;
    
    private ManageAction redundantAction;
    private ManageAction completeAction;
    private ManageAction correctAction;
    
    /**
     * Construct actions; the same object backs a menu item and, for most of them, a toolbar
     * button.
     */
    private AddAction addCategoryAction;
    private AddAction addConceptAction;
    private AddAction addAxiomAction;
    private AddAction addAssertionAction;
    private AddAction addLemmaAction;
    private AddAction addTheoremAction;
    private AddAction addCorollaryAction;
    private AddAction addConjectureAction;
    private AddAction addProofAction;
    private AddAction addProblemAction;
    private AddAction addExerciseAction;
    private AddAction addExampleAction;
    private AddAction addSolutionAction;
    private AddAction addAlgorithmAction;
    private AddAction addIntroductionAction;
    private AddAction addRemarkAction;
    
    private QueryAction queryTextbookAction;
    private QueryAction queryKBAction;
    
    /**
     * Holds only the last FormatAction created; each format menu item keeps its own.
     */
    private FormatAction formatAction;
    
    private NewBrowserAction formulaEditorAction;
    private NewBrowserAction geogebraAction;
    
    
    private LangMenuItem fontItem;
    private LangMenuItem customColorItem;
    private LangMenuItem contextItem;
    private LangMenu relationMiningMenu;
    private LangMenu userContextMenu;
    private LangMenu consistancyCheckingMenu;
    private LangMenu styleFormatMenu;
    private LangMenu symbolFormatMenu;
    /**
     * Last font name chosen in the font input dialog; null after a cancel.
     */
    private String changeFontChoice;
    /**
     * Last colour target chosen; it is read only inside the colour branch of actionPerformed.
     */
    private String changeColorChoice;
    
    public LangMenu getRelationMiningMenu() {
		return relationMiningMenu;
	}

	public void setRelationMiningMenu(LangMenu relationMiningMenu) {
		this.relationMiningMenu = relationMiningMenu;
	}

	public LangMenu getUserContextMenu() {
		return userContextMenu;
	}

	public void setUserContextMenu(LangMenu userContextMenu) {
		this.userContextMenu = userContextMenu;
	}

	public LangMenu getConsistancyCheckingMenu() {
		return consistancyCheckingMenu;
	}

	public void setConsistancyCheckingMenu(LangMenu consistancyCheckingMenu) {
		this.consistancyCheckingMenu = consistancyCheckingMenu;
	}

	public Vector<JRadioButton> getUserRadioGroup() {
		return userRadioGroup;
	}

	public void setUserRadioGroup(Vector<JRadioButton> userRadioGroup) {
		this.userRadioGroup = userRadioGroup;
	}

	/**
	 * Every user radio button from the last menu build, searched by actionPerformed to match the
	 * event source; starts with capacity 1 and grows by 1.
	 */
	private Vector<JRadioButton> userRadioGroup = new Vector<JRadioButton>(1,1);
    
    private JRadioButton englishButton;
    private JRadioButton chineseButton;
    private JRadioButton EGTstyleButton;
    private JRadioButton MathDoxstyleButton;
    
    private FontDialog fontDialog;
    private QueryFrame queryFrame;
    
    private CategoryDialog categoryDialog;
    private ConceptDialog conceptDialog;
    private PropositionDialog assertionDialog;
    private PropositionDialog theoremDialog;
    private PropositionDialog lemmaDialog;
    private PropositionDialog corollaryDialog;
    private PropositionDialog conjectureDialog;
    private AxiomDialog axiomDialog;
    private ProofDialog proofDialog;
    private IntroductionDialog introductionDialog;
    private RemarkDialog remarkDialog;
    private ProblemDialog problemDialog;
    private ExerciseDialog exerciseDialog;
    
  	/**
  	 * Shared chooser, recreated by each makeMenu call.
  	 */
  	private JFileChooser files;
  	/**
  	 * The current model's file as read during save-as; null when that model was opened from the
  	 * knowledge base.
  	 */
  	private File modelFile;
  	/**
  	 * Default file name proposed by the dialogs, replaced by the name of the last file imported or
  	 * exported.
  	 */
  	private String filename = "GTextbook.xml";
    
    private JToolBar toolBar = new JToolBar("Tool Bar", JToolBar.HORIZONTAL);
    
    private GTextbook theApp;
    private String mainTitle;
 
    /**
     * Slot i holds the file of model i, or null for a model opened from the knowledge base; import
     * and open append entries.
     */
    private Vector<File> modelFileList = new Vector<File>(2, 1);
    /**
     * Index of the model acted on; -1 until a file action reads it from the model.
     */
    private int currentIndex = -1;
    
    /**
     * Shared progress overlay; each OpenCategory receives this instance at construction.
     */
    private InfiniteProgressPanel glassPane;
    
    private Icon newIcon;
    private Icon saveIcon;
    private Icon openIcon;
    private Icon closeIcon;
    private Icon printIcon;
    private Icon importIcon;
    private Icon exportIcon;
    private Icon booksearchIcon;
    private Icon kbsearchIcon;
    private Icon catIcon;
    private Icon defIcon;
    private Icon algIcon;
    private Icon axiIcon;
    private Icon conjIcon;
    private Icon corIcon;
    private Icon egIcon;
    private Icon exIcon;
    private Icon intrIcon;
    private Icon lemIcon;
    private Icon prfIcon;
    private Icon prmIcon;
    private Icon remIcon;
    private Icon solIcon;
    private Icon thmIcon;
    private Icon geogebraIcon;
    private Icon formulaEditorIcon;
    private Icon astIcon;
    
    private Vector<JCheckBoxMenuItem> userContextCheckBoxes = new Vector<JCheckBoxMenuItem>();
    private Vector<JCheckBoxMenuItem> relationMiningCheckBoxes = new Vector<JCheckBoxMenuItem>();
    private Vector<JCheckBoxMenuItem> intelligenceCheckBoxes = new Vector<JCheckBoxMenuItem>();

    
    public GTextbook getTheApp() {
		return theApp;
	}
    
    public void setTheApp(GTextbook theApp) {
		this.theApp = theApp;
	}

    /**
     * Text is set only for the English or Chinese number; any other value leaves the menu without
     * text.
     */
    public class LangMenu extends JMenu{
    	LangMenu(String englishName, String chineseName, int language){
    		if(language == GTextbookConstants.English) setText(englishName);
    		if(language == GTextbookConstants.Chinese) setText(chineseName);
    	}
    }
    
    /**
     * Follows the same text rule as LangMenu.
     */
    public class LangRadioButton extends JRadioButton{
    	LangRadioButton(String englishName, String chineseName, int language){
    		if(language == GTextbookConstants.English) setText(englishName);
    		if(language == GTextbookConstants.Chinese) setText(chineseName);
    	}
    }
    
    /**
     * Follows the same text rule as LangMenu; used for the font and colour items.
     */
    public class LangMenuItem extends JMenuItem{
    	LangMenuItem(String englishName, String chineseName, int language){
    		if(language == GTextbookConstants.English) setText(englishName);
    		if(language == GTextbookConstants.Chinese) setText(chineseName);
    	}
    }

    /**
     * Non-modal dialog, owned by the application window, that asks for a role and a name; it shows
     * itself on construction and, on OK, looks the category up on a background thread.
     */
    class OpenCategory extends JDialog implements ActionListener {
    	private GTextbook theApp;
    	private TextFieldPanel rolePanel;
    	private TextFieldPanel namePanel;
    	protected LangButton ok, cancel;
    	private int language;
    	private String role;
    	private InfiniteProgressPanel glassPane;
		
    	/**
    	 * The dialog is sized 400 by 250 and made visible at the end of construction, so creating
    	 * it is enough to show it.
    	 */
    	OpenCategory(GTextbook theApp, InfiniteProgressPanel glassPane, int language){
    		super(theApp.getWindow(), false);
    		this.theApp=theApp;
			this.glassPane = glassPane;
    		setSize(400, 250);
    		if(language == GTextbookConstants.English) setTitle("Open a category");
    		if(language == GTextbookConstants.Chinese) setTitle("打开一个目录");
    		rolePanel = new TextFieldPanel(DialogConstants.Category_Role,"Role", "角色", language);
			namePanel = new TextFieldPanel(DialogConstants.Category_Name,"Name", "名字", language);
			ok = new LangButton("OK","提交",language); ok.setPreferredSize(GTextbookConstants.Button_Dimension);
			cancel = new LangButton("Cancel","取消",language); cancel.setPreferredSize(GTextbookConstants.Button_Dimension);    
           	ok.addActionListener(this);
           	cancel.addActionListener(this);
           	JPanel buttonPanel = new JPanel();
           	buttonPanel.add(ok); buttonPanel.add(cancel);
           	Box box = Box.createVerticalBox();
           	box.add(rolePanel);
           	box.add(namePanel);
           	box.add(buttonPanel);
           	getContentPane().setLayout(new BorderLayout());
           	getContentPane().add(box, BorderLayout.CENTER);
           	setVisible(true);
    	}
    	
    	public void actionPerformed(ActionEvent e){
            // Cancel only disposes the dialog; no lookup starts.
            if(e.getSource()==cancel) dispose();
            if(e.getSource()==ok){
            	// The dialog closes before the lookup, and the glass pane covers the main window
            	// while the thread runs.
            	this.dispose();
            	glassPane.start();
            	final Thread performer = new Thread(new Runnable() {
                    public void run() {
                        try {
                        	String roleField = rolePanel.getTextField().getText();
                        	String nameField = namePanel.getTextField().getText();
                        	// Both inputs go through Utility.getKnowledgeNameFromInput before the
                        	// lookup, and the category ID query is filtered by the current user
                        	// context.
                        	role = Utility.getKnowledgeNameFromInput(roleField);
                        	name = Utility.getKnowledgeNameFromInput(nameField);
                        	String categoryID = null;
                        	StringBuffer users = new StringBuffer();
							users.append(GTextbookConstants.authorContext.getUserContext());
							System.out.println(users.toString());
							Vector<String> categoryIDs = Utility.getCategoryID(users.toString(), role, name);
							// Only the first matching ID is opened and further matches are
							// ignored; when nothing matches, an error is shown instead.
							if(categoryIDs.size() != 0){
								categoryID = categoryIDs.get(0);
								// A null file is appended before addModel to keep the list aligned
								// with the models; the null later makes save-as and export ask for
								// a path.
								modelFileList.add(null);
								theApp.getModel().addModel(
										categoryID);
								// The title shows "GBase\" followed by the ID; with mainTitle
								// "GeoText" and ID c12 it becomes "GeoText: GBase\c12".
								String title = new StringBuilder("GBase\\").append(
										categoryID).toString();
								theApp.getWindow().setTitle(
										mainTitle + ": " + title);
								System.out.println("open over");
							} else{
								LangWarningPane.showMessageDialog(theApp.getWindow(),"There is no such a category.", "无此目录", "Input Error", "输入错误", JOptionPane.ERROR_MESSAGE,GTextbookConstants.language.getNum());
							}
                        } finally {
                            // Stopped in finally, so an exception during the lookup still removes
                            // the overlay.
                            glassPane.stop();
                        }
                    }
                }, "Performer");
                performer.start();
            }
           
    	}
    	/**
    	 * This field backs the getName and setName overrides below, so getName on this dialog
    	 * returns the parsed category name, not Swing's component name.
    	 */
    	private String name;
    	
    	public String getRole() {
			return role;
		}
    	
    	public void setRole(String role) {
			this.role = role;
		}
    	
    	@Override
    	public String getName() {
			return name;
		}
    	
    	@Override
    	public void setName(String name) {
			this.name = name;
		}
    	
    }

	/**
	 * Returns the live vector, so changes made by callers affect the frame's file-to-model
	 * mapping.
	 */
	public Vector<File> getModelFileList() {
		return modelFileList;
	}

	public void setModelFileList(Vector<File> modelFileList) {
		this.modelFileList = modelFileList;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	/**
	 * Only stores the text; the caller updates the window title separately, as the language switch
	 * does.
	 */
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
    
}
