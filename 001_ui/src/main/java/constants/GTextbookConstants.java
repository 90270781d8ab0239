/*
 * Holds process-wide static state for the textbook UI: fonts, colors, component sizes, file
 * locations, database login values, reserved words, and integer codes for node kinds and actions.
 * Most values are set when the class loads. Three init methods then fill the remaining
 * collections, two of them by reading database tables through one connection and a single reused
 * Statement. The fields are shared by every caller and most are not final, so a setter or a direct
 * assignment changes what all later readers see. None of the init methods clears its collections
 * first, so calling one twice appends duplicate entries to the lists.
 */
package constants;

import automatica.TypeIndex;
import automatica.autoprove.CallBacks;

import com.maplesoft.openmaple.Engine;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ui.AuthorContext;
import ui.Utility;

public class GTextbookConstants {
	
	////用户名
	public static String User_Name = null;
	/**
	 * Builds the label-to-font and label-to-color maps, loads relationType, primiteType,
	 * styleFormat and symbolFormat rows from the database, then appends fixed logical and problem
	 * relation names. The maps store the Font and Color objects the fields hold at call time. A
	 * setter called afterwards replaces the field but leaves the old object in the map, so call
	 * this after font or color changes, or refresh the maps as well.
	 */
	public static void initialDiaglogConstants()
	{
		// The English font map ends up with eight entries and the Chinese map with six, because
		// the knowledge and cursor fonts go into the English map only; each color map gets the
		// same eight Color objects under different labels.
		English_Font_List.put("English textbook",Textbook_Engligh_Font);
		Chinese_Font_List.put("中文教科书字体",Textbook_Chinese_Font);
		English_Font_List.put("English query result",Query_Engligh_Font);
		Chinese_Font_List.put("中文查询结果字体",Query_Chinese_Font);
		English_Font_List.put("English label",Label_English_Font);
		Chinese_Font_List.put("中文标签字体",Label_Chinese_Font);
		English_Font_List.put("English input",Input_English_Font);
		Chinese_Font_List.put("中文输入字体",Input_Chinese_Font);
		English_Font_List.put("English button",Button_English_Font);
		Chinese_Font_List.put("中文按钮字体",Button_Chinese_Font);	
		English_Font_List.put("status",Status_English_Font);
		Chinese_Font_List.put("中文状态栏字体",Status_Chinese_Font);
		English_Font_List.put("knowledge",Knowledge_Font);
		English_Font_List.put("cursor",Knowledge_Cursor_Font);
		English_Color_List.put("nodes that should be after the selected", Violate_Sub_Color);
		English_Color_List.put("nodes that should be before the selected", Violate_Pre_Color);
		English_Color_List.put("found nodes", Knowledge_Find_Color);
		English_Color_List.put("nodes that are not in the database",Knowledge_Not_In_KB);
		English_Color_List.put("selected nodes",Knowledge_Select_Color);
		English_Color_List.put("selected texts", Text_Select_Color);
		English_Color_List.put("not selected texts", Text_NonSelect_Color);
		English_Color_List.put("background", Knowledge_Background_Color);
		Chinese_Color_List.put("应该放在所选节点之后的节点颜色", Violate_Sub_Color);
		Chinese_Color_List.put("应该放在所选节点之前的节点颜色", Violate_Pre_Color);
		Chinese_Color_List.put("找到的节点颜色", Knowledge_Find_Color);
		Chinese_Color_List.put("不在数据库中的节点",Knowledge_Not_In_KB);
		Chinese_Color_List.put("选中的节点背景色", Knowledge_Select_Color);
		Chinese_Color_List.put("选中的文本颜色", Text_Select_Color);
		Chinese_Color_List.put("未选中的文本颜色", Text_NonSelect_Color);
		Chinese_Color_List.put("背景色",Knowledge_Background_Color);
		// All four queries below run through the one Statement created from this connection.
		Connection con = Utility.createConnection(DatabaseName, DatabaseUserName, DatabasePassWord);
		String rs = "select name from relationType";
		String rs1 = "select name from primiteType";
		String rs2 = "select englishName, chineseName, format from styleFormat";
		String rs3 = "select englishName, chineseName, format from symbolFormat";
		Statement st = null;
		try 
		{
			// Queries run in sequence. If one throws SQLException the remaining ones are skipped,
			// so later vectors such as Symbol_Format stay empty while earlier ones keep the rows
			// already read.
			st = con.createStatement();
			ResultSet relationrs = st.executeQuery(rs);
			System.out.println("操作relationType数据表成功!");
			System.out.println("----------------!");
			while(relationrs.next())
			{
				Relation_Type.add(relationrs.getString("name"));
			}
			relationrs.close();
			// The previous ResultSet is closed before the Statement is reused, since a Statement
			// has at most one open ResultSet at a time.
			ResultSet typers = st.executeQuery(rs1);
			System.out.println("操作primiteType数据表成功!");
			System.out.println("----------------!");
			while(typers.next())
			{
				Primite_Type.add(typers.getString("name"));
			}		
			typers.close();
			ResultSet stylers = st.executeQuery(rs2);
			System.out.println("操作styleFormat数据表成功!");
			System.out.println("----------------!");
			while(stylers.next())
			{
				// Each row becomes a three-element array in fixed order: index 0 English name, 1
				// Chinese name, 2 format string, so readers of Style_Format index by these
				// positions.
				String[] buf = new String[]{stylers.getString("englishName"), stylers.getString("chineseName"), stylers.getString("format")};
				Style_Format.add(buf);
			}		
			stylers.close();
			ResultSet symbolrs = st.executeQuery(rs3);
			System.out.println("操作symbolFormat数据表成功!");
			System.out.println("----------------!");
			while(symbolrs.next())
			{
				// Symbol rows use the same three-slot layout as style rows.
				String[] buf = new String[]{symbolrs.getString("englishName"), symbolrs.getString("chineseName"), symbolrs.getString("format")};
				Symbol_Format.add(buf);
			}		
			symbolrs.close();
			st.close();
			con.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs whether or not a query failed, so on the error path the connection and
			// statement are still passed to closeQuietly.
			Utility.closeQuietly(con, st);
		}
		
		// These fixed names are appended after the database block whatever its outcome, so
		// Formal_Logic_Relation and Formal_Problem_Relation are filled even when a query fails.
		Formal_Logic_Relation.add("⇒");
		Formal_Logic_Relation.add("⇐");
		Formal_Logic_Relation.add("⇔");
		Formal_Problem_Relation.add("prove");
		Formal_Problem_Relation.add("compute");
		Formal_Problem_Relation.add("locus");
		Formal_Problem_Relation.add("construct");
	}
	
	
	/**
	 * Setters from here on only replace the static field; maps filled by initialDiaglogConstants
	 * keep the object that was current when it ran.
	 */
	public static Color getKnowledge_Not_In_KB() {
		return Knowledge_Not_In_KB;
	}


	public static void setKnowledge_Not_In_KB(Color knowledge_Not_In_KB) {
		Knowledge_Not_In_KB = knowledge_Not_In_KB;
	}


	public static Color getKnowledge_Select_Color() {
		return Knowledge_Select_Color;
	}
	
	
	public static void setKnowledge_Select_Color(Color knowledge_Select_Color) {
		Knowledge_Select_Color = knowledge_Select_Color;
	}
	
	
	public static Color getText_Select_Color() {
		return Text_Select_Color;
	}
	
	
	public static void setText_Select_Color(Color text_Select_Color) {
		Text_Select_Color = text_Select_Color;
	}
	
	
	public static Color getText_NonSelect_Color() {
		return Text_NonSelect_Color;
	}
	
	
	public static void setText_NonSelect_Color(Color text_NonSelect_Color) {
		Text_NonSelect_Color = text_NonSelect_Color;
	}
	
	
	public static Color getKnowledge_Background_Color() {
		return Knowledge_Background_Color;
	}
	
	
	public static void setKnowledge_Background_Color(
			Color knowledge_Background_Color) {
		Knowledge_Background_Color = knowledge_Background_Color;
	}
	
	
	public static Color getKnowledge_Find_Color() {
		return Knowledge_Find_Color;
	}
	
	
	public static void setKnowledge_Find_Color(Color knowledge_Find_Color) {
		Knowledge_Find_Color = knowledge_Find_Color;
	}
	
	
	public static Color getViolate_Pre_Color() {
		return Violate_Pre_Color;
	}
	
	
	public static void setViolate_Pre_Color(Color violate_Pre_Color) {
		Violate_Pre_Color = violate_Pre_Color;
	}
	
	
	public static Color getViolate_Sub_Color() {
		return Violate_Sub_Color;
	}
	
	
	public static void setViolate_Sub_Color(Color violate_Sub_Color) {
		Violate_Sub_Color = violate_Sub_Color;
	}
	
	
	public static Font getQuery_Engligh_Font() {
		return Query_Engligh_Font;
	}
	
	
	public static void setQuery_Engligh_Font(Font query_Engligh_Font) {
		Query_Engligh_Font = query_Engligh_Font;
	}
	
	
	public static Font getQuery_Chinese_Font() {
		return Query_Chinese_Font;
	}
	
	
	public static void setQuery_Chinese_Font(Font query_Chinese_Font) {
		Query_Chinese_Font = query_Chinese_Font;
	}
	
	/**
	 * Switches presentationStyle from its load-time value 0 (MathDox) to EGT (1), then loads
	 * author names and emails. Both user vectors are appended in the same loop pass, so
	 * User_List.get(i) equals User_Info_List.get(i)[0] for every i as long as both are only
	 * changed here.
	 */
	public static void initialUserConstants()
	{
		// Set before any database access, so the style is EGT even if the query below fails.
		presentationStyle = GTextbookConstants.EGT;
		Connection con = Utility.createConnection(DatabaseName, DatabaseUserName, DatabasePassWord);
		String rs4 = "select userName,email from authorInfo";
		Statement st = null;
		try 
		{
			st = con.createStatement();
			ResultSet userSet = st.executeQuery(rs4);
			System.out.println("操作userInfo数据表成功!");
			System.out.println("----------------!");
			while(userSet.next())
			{
				// Two-slot rows: index 0 user name, index 1 email.
				String[] buf = new String[]{userSet.getString("userName"), userSet.getString("email")};
				User_Info_List.add(buf);
				User_List.add(userSet.getString("userName"));
			}		
			userSet.close();
			st.close();
			con.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			Utility.closeQuietly(con, st);
		}
	}
	
	
	/**
	 * Fills the reserved-word category lists, then concatenates five of them into reserveWords.
	 * The concatenation must come last because addAll copies only the elements present at that
	 * moment. With the entries here reserveWords gets 21 items: 3 logical, 7 algebraic, 2 set, 8
	 * statement and 1 constant. introductionTitleWords, conceptWithOneAttribute and operation4Set
	 * stay separate and are not merged in.
	 */
	public static void initialReserveWords()
	{
		logicalWords.add("and");
		logicalWords.add("or");
		logicalWords.add("not");
		algebraicWords.add("plus");
		algebraicWords.add("minus");
		algebraicWords.add("times");
		algebraicWords.add("divide");
		algebraicWords.add("sin");
		algebraicWords.add("cos");
		algebraicWords.add("tg");
		setWords.add("choosediff");
		setWords.add("setdiff");
		statementWords.add("assume");
		statementWords.add("show");
		statementWords.add("hypothesis");
		statementWords.add("objective");
		statementWords.add("configuration");
		statementWords.add("declare");
		// Both spellings are listed because contains and indexOf on a list compare with
		// String.equals, which is case sensitive.
		statementWords.add("Declare");
		statementWords.add("give");
		constantWords.add("pi");
		conceptWithOneAttribute.add("midpoint");	
		// The same two words are also in setWords, so they reach reserveWords through setWords and
		// are held separately here as well.
		operation4Set.add("choosediff");
		operation4Set.add("setdiff");
		introductionTitleWords.add("preface");
		introductionTitleWords.add("Preface");
		reserveWords.addAll(logicalWords);
		reserveWords.addAll(algebraicWords);
		reserveWords.addAll(setWords);
		reserveWords.addAll(statementWords);
		reserveWords.addAll(constantWords);
	}
	/**
	 * Created when the class loads and shared by every user of this class.
	 */
	public static AuthorContext authorContext = new AuthorContext();
	/**
	 * Returns a fresh 26-element array of the letters A to Z on each call, so a caller may change
	 * or reorder its entries without affecting other callers.
	 */
	public static String[] getNewLabelPallet()
	{
		String[] buf = new String[]{"A", "B", "C", "D", "E",
		                            "F", "G", "H", "I", "J",
		                            "K", "L", "M", "N", "O",
		                            "P", "Q", "R", "S", "T",
		                            "U", "V", "W", "X", "Y", "Z"};
		return buf;
	}
	public static String functionLabel = "function";
	public static String predicateLabel = "predicate";
	public static String variableLabel = "var";
	public static String[] pointLabels = new String[]{"point", "center", "pointon", "intersection", "foot"};
	/**
	 * These stay null until something assigns them; nothing in this class initializes them.
	 */
	public static Engine engine;
	public static CallBacks callback;
	public static TypeIndex index4prove = null;
	public static TypeIndex index4draw = null;
	/**
	 * The constructor argument is only an initial capacity. The maps grow past it, so the eight
	 * entries put into the English font map and each color map fit without trouble.
	 */
	public static HashMap<String,Font> Chinese_Font_List = new HashMap<String,Font>(10);
	public static HashMap<String,Font> English_Font_List = new HashMap<String,Font>(10);
	public static HashMap<String,Color> English_Color_List = new HashMap<String,Color>(5);
	public static HashMap<String,Color> Chinese_Color_List = new HashMap<String,Color>(5);
	public static ArrayList<String> logicalWords = new ArrayList<String>();
	public static ArrayList<String> algebraicWords = new ArrayList<String>();

	public static ArrayList<String> setWords = new ArrayList<String>();

	public static ArrayList<String> statementWords = new ArrayList<String>();

	public static ArrayList<String> constantWords = new ArrayList<String>();

	public static ArrayList<String> reserveWords = new ArrayList<String>();

	public static ArrayList<String> introductionTitleWords = new ArrayList<String>();
	public static ArrayList<String> remarkTitleWords = new ArrayList<String>();
	public static ArrayList<String> conceptWithOneAttribute = new ArrayList<String>();
	public static ArrayList<String> operation4Set = new ArrayList<String>();
	/**
	 * The three Definition sub-codes 0, 1 and 2 do not overlap with the Definition and Assertion
	 * codes 3 and 4.
	 */
	public static int String_Formal_Definition = 3;
	public static int String_Formal_Assertion = 4;
	public static int String_Formal_Definition_TargetConcept = 0;
	public static int String_Formal_Definition_ReturnObject = 1;
	public static int String_Formal_Definition_ReturnConstraint = 2;
	public static int Polish_Type = 0;
	public static int Natural_Type = 1;
	/**
	 * Copies the value of Polish_Type (0) at class load; assigning Polish_Type later does not
	 * change Written_Type.
	 */
	public static int Written_Type = Polish_Type;
	/**
	 * Vector(1, 1) starts with capacity 1 and grows by one slot at a time, so each add past
	 * capacity reallocates. Unlike the ArrayLists above, these vectors are synchronized.
	 */
	public static Vector<String> Relation_Type = new Vector<String>(1, 1);
	public static Vector<String> Formal_Logic_Relation = new Vector<String>(1, 1);
	public static Vector<String> Formal_Problem_Relation = new Vector<String>(1, 1);
	public static Vector<String> Primite_Type = new Vector<String>(1, 1);
	public static Vector<String> User_List = new Vector<String>(1, 1);
	public static Vector<String[]> User_Info_List = new Vector<String[]>(1, 1);
	public static Vector<String[]> Style_Format = new Vector<String[]>(1, 1);
	public static Vector<String[]> Symbol_Format = new Vector<String[]>(1, 1);

	/**
	 * Pieces for writing XML text by hand: QUOTE_ENTITY is the escaped form of QUOTE inside
	 * attribute values, EMPTY_TAG_END closes a self-closing element, and END_TAG_START opens a
	 * closing tag.
	 */
	public static final String QUOTE_ENTITY = "&quot;";
	public static final char QUOTE = '"';
	public static final char NEWLINE = '\n';
	public static final char TAG_START = '<';
	public static final char TAG_END = '>';
	public static final String EMPTY_TAG_END = "/>";
	public static final String END_TAG_START = "</";
	/**
	 * Four spaces per nesting level.
	 */
	public static String Indent = "    ";
	public static final int MathDox = 0;
	public static final int EGT = 1;
	/**
	 * Holds the int default 0, which equals MathDox, until initialUserConstants sets it to EGT.
	 */
	public static int presentationStyle;
	public static int Chinese = 1;
	public static int English = 0;
	/**
	 * Static fields initialize in textual order, and English and Chinese are assigned just above.
	 * The constructor therefore compares against 0 and 1, and the starting language is English.
	 */
	public static Language language = new Language(English);
	
	/**
	 * Pairs a display string with a numeric language code. The constructor recognizes only the
	 * values currently held by English and Chinese. Any other number leaves string null and num 0.
	 * The two setters are independent, so setting one does not update the other.
	 */
	public static class Language
	{
		String string;
		int num;
		public Language(int language)
		{
			if(language == GTextbookConstants.English)
			{
				string = "english";
				num = language;
			}
			if(language == GTextbookConstants.Chinese)
			{
				string = "中文";
				num = language;
			}
		}
		public String getString() {
			return string;
		}
		public void setString(String string) {
			this.string = string;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
	}
	
	public static class MetaInfo
	{
		
		public static void update()
		{
			
		}
	}
	
	/**
	 * Only the references are final. Dimension exposes public width and height, so changing one of
	 * these objects through any component changes it for every user of the constant.
	 */
	public static final Dimension Basic_Text_Field_Dimension = new Dimension(200, 30);
	public static final Dimension Advanced_Text_Area_Dimension = new Dimension(600, 100);
	public static final Dimension Proof_Area_Dimension = new Dimension(600,300);
	public static final Dimension Intro_Area_Dimension = new Dimension(600,600);
	public static final Dimension Category_Text_Area_Dimension = new Dimension(400, 80);
	public static final Dimension Relation_Text_Area_Dimension = new Dimension(400, 50);
	public static final Dimension ComboBox_Dimension = new Dimension(265, 30);
	public static final int Text_Field_Columns = 20;
	public static final Dimension File_Choose_ComboBox_Dimension = new Dimension(400, 25);
	public static final Dimension Button_Dimension = new Dimension(100, 25);
	public static final Dimension Label_Chinese_Dimension = new Dimension(80, 30);
	public static final Dimension Label_English_Dimension = new Dimension(110, 35);
	public static final Dimension Query_Text_Area_Dimension = new Dimension(700, 80);
	public static final Dimension Figure_Dimension = new Dimension(100, 100);
	public static final Dimension Figure_Name_Dimension = new Dimension(50, 20);
	public static final Dimension Figure_Area_Dimension = new Dimension(600, 150);
	public static final Dimension Segment_Browser_Dimension = new Dimension(500, 150);
	/**
	 * Most fonts use the Java logical font name Dialog, which the runtime maps to a platform font.
	 * Knowledge_Label_Font names a physical font instead, and the runtime falls back to a default
	 * font if that name is not installed.
	 */
	public static Font Label_English_Font = new Font("Dialog", Font.BOLD, 14);
	public static Font Label_Chinese_Font = new Font("Dialog", Font.BOLD, 14);
	public static Font Input_English_Font = new Font("Dialog", Font.PLAIN, 15);
	public static Font Input_Chinese_Font = new Font("Dialog", Font.PLAIN, 13);
	public static Font Button_Chinese_Font = new Font("Dialog", Font.PLAIN, 15);
	public static Font Button_English_Font = new Font("Dialog", Font.PLAIN, 15);
	public static Font Textbook_Engligh_Font = new Font("Dialog", Font.BOLD, 16);
	public static Font Textbook_Chinese_Font = new Font("Dialog", Font.BOLD, 15);
	public static Font Query_Engligh_Font = new Font("Dialog", Font.BOLD, 13);
	public static Font Query_Chinese_Font = new Font("Dialog", Font.BOLD, 12);
	public static Font Relation_Check_Font = new Font("Dialog", Font.PLAIN, 14);
	public static Font Knowledge_Font = new Font("Dialog", Font.PLAIN, 15);
	public static Font Knowledge_Label_Font = new Font("Times New Roman", Font.BOLD, 21);
	public static Font Knowledge_Cursor_Font = new Font("Dialog", Font.PLAIN, 15);
	public static Font Status_English_Font = new Font("Dialog", Font.BOLD, 15);
	public static Font Status_Chinese_Font = new Font("Dialog", Font.BOLD, 15);
	public static final Cursor Knowledge_Pick_Cursor = new Cursor(Cursor.HAND_CURSOR);
	public static final Cursor Default_Cursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public static Color Violate_Pre_Color = Color.red;
	public static Color Violate_Sub_Color = Color.ORANGE;
	public static Color Knowledge_Find_Color = Color.pink;
	public static Color Knowledge_Not_In_KB = Color.GREEN;
	public static Color Knowledge_Select_Color = new Color(110, 139, 222);
	public static Color Text_Select_Color = Color.white;
	public static Color Text_NonSelect_Color = Color.black;
	public static Color Knowledge_Background_Color = Color.white;
	public static Color Knowledge_Background_Derive_Color = new Color(153,255,153);
	public static Color Knowledge_Moved_Color = new Color(153,204,255);
	public static Color Knowledge_Disobey_Derive_Rule_Color = new Color(249,133,133);
	/**
	 * brighter() is evaluated once at class load, giving a fixed lighter red.
	 */
	public static Color Knowledge_Disobey_Generate_Rule_Color = Color.red.brighter();
	public static Color Knowledge_Background_Generate_Color = Color.green;
	public static final String DEFAULT_FILENAME = "GTextbook.xml";
	/**
	 * The setup directory comes from the system property gtextbook.setup, with a fixed fallback.
	 * It is read once when the class loads, so the property must be set before this class is first
	 * used.
	 */
	public static File SETUP_DIRECTORY = new File(System.getProperty("gtextbook.setup", "/D:/GTextbook"));
	/**
	 * Both fields refer to the same File object, but reassigning either field later does not move
	 * the other.
	 */
	public static File TEXTBOOK_DIRECTORY = SETUP_DIRECTORY;
	/**
	 * Every path below is computed from SETUP_DIRECTORY at class load, so assigning a new
	 * SETUP_DIRECTORY afterwards leaves them at the old location. For example, with setup /opt/gt
	 * the EGT stylesheet directory becomes /opt/gt/res/presentation/xsl/EGT.
	 */
	public static File RESOURCE_DIRECTORY = new File(SETUP_DIRECTORY.toString() + "/res");
	/**
	 * Concatenating a File with a String uses the File's path text. File also drops a trailing
	 * separator, so XSL_DIRECTORY and GEOGEBRA_DIRECTORY print without a final slash.
	 */
	public static final File XSL_DIRECTORY = new File(RESOURCE_DIRECTORY + "/presentation/xsl/");
	public static final File XSL_EGT_DIRECTORY = new File(RESOURCE_DIRECTORY + "/presentation/xsl/EGT");
	public static final File XSL_MathDox_DIRECTORY = new File(RESOURCE_DIRECTORY + "/presentation/xsl/MathDox");
	public static File FILE_CHOOSE_DIRECTORY = new File(SETUP_DIRECTORY.toString());
	public static final File GEOGEBRA_DIRECTORY = new File(RESOURCE_DIRECTORY + "/geogebra/");
	public static File FIGURE_DIRECTORY = new File(SETUP_DIRECTORY.toString() + "/Diagrams/figure");
	public static File GGB_DIRECTORY = new File(SETUP_DIRECTORY.toString() + "/Diagrams/ggb");
	public static String SCRIPT_PROVE_PATH = SETUP_DIRECTORY.toString() + "/script4prove.xml";
	public static String SCRIPT_DRAW_PATH = SETUP_DIRECTORY.toString() + "/script4draw.xml";
	public static int figureByteSize = 500000;
	public static int ggbfigureByteSize = 500000;
	public static String Host ="203.0.113.10:1433"; 
	public static String DatabaseName = "GBase";  
	/**
	 * The login values can be overridden with the system properties gtextbook.db.user and
	 * gtextbook.db.password. Like the paths, they are read once at class load, and both database
	 * init methods pass them with DatabaseName to Utility.createConnection.
	 */
	public static String DatabaseUserName = System.getProperty("gtextbook.db.user", "sa");  
	public static String DatabasePassWord = System.getProperty("gtextbook.db.password", "YOUR_DB_PASSWORD");
	
	/**
	 * Point sizes run from 10 to 40 inclusive in steps of 1, giving 31 selectable values.
	 */
	public static final int pointSizeMin = 10;
	public static final int pointSizeMax = 40;
	public static final int pointSizeStep = 1;
	/**
	 * Node kind codes run consecutively from 100 (Category) to 120 (Type), 21 values. Action codes
	 * count down from 98 (Query) to 91 (GeoDraw), 8 values, and Database and Textbook use 200 and
	 * 201. The ranges do not overlap, so one int identifies any of them.
	 */
	public static final int Category = 100;
	public static final int knowledgeObject = 101;
	public static final int Assertion = 102;
	public static final int Problem = 103;
	public static final int Note = 104;
	public static final int Definition = 105;
	public static final int Axiom = 106;
	public static final int Proposition = 107;
	public static final int Theorem = 108;
	public static final int Lemma = 109;
	public static final int Corollary = 110;
	public static final int Conjecture = 111;
	public static final int Exercise = 112;
	public static final int Example = 113;
	public static final int Proof = 114;
	public static final int Solution = 115;
	public static final int Algorithm = 116;
	public static final int Introduction = 117;
	public static final int Remark = 118;
	public static final int Hint = 119;
	public static final int Type = 120;
	public static final int Query = 98;
	public static final int RemoveNode = 97;
	public static final int RemoveKB = 96;
	public static final int View = 95;
	public static final int Modify = 94;	
	public static final int GEOTHERProve = 93;
	public static final int GeoGebraDraw = 92;
	public static final int GeoDraw = 91;
	public static final int Database = 200;
	public static final int Textbook = 201;
	public static Font getLabel_English_Font() {
		return Label_English_Font;
	}
	public static void setLabel_English_Font(Font label_English_Font) {
		Label_English_Font = label_English_Font;
	}
	public static Font getLabel_Chinese_Font() {
		return Label_Chinese_Font;
	}
	public static void setLabel_Chinese_Font(Font label_Chinese_Font) {
		Label_Chinese_Font = label_Chinese_Font;
	}
	public static Font getInput_English_Font() {
		return Input_English_Font;
	}
	public static void setInput_English_Font(Font input_English_Font) {
		Input_English_Font = input_English_Font;
	}
	public static Font getInput_Chinese_Font() {
		return Input_Chinese_Font;
	}
	public static void setInput_Chinese_Font(Font input_Chinese_Font) {
		Input_Chinese_Font = input_Chinese_Font;
	}
	public static Font getButton_Chinese_Font() {
		return Button_Chinese_Font;
	}
	public static void setButton_Chinese_Font(Font button_Chinese_Font) {
		Button_Chinese_Font = button_Chinese_Font;
	}
	public static Font getButton_English_Font() {
		return Button_English_Font;
	}
	public static void setButton_English_Font(Font button_English_Font) {
		Button_English_Font = button_English_Font;
	}
	public static Font getTextbook_Engligh_Font() {
		return Textbook_Engligh_Font;
	}
	public static void setTextbook_Engligh_Font(Font textbook_Engligh_Font) {
		Textbook_Engligh_Font = textbook_Engligh_Font;
	}
	public static Font getTextbook_Chinese_Font() {
		return Textbook_Chinese_Font;
	}
	public static void setTextbook_Chinese_Font(Font textbook_Chinese_Font) {
		Textbook_Chinese_Font = textbook_Chinese_Font;
	}
	public static Font getRelation_Check_Font() {
		return Relation_Check_Font;
	}
	public static void setRelation_Check_Font(Font relation_Check_Font) {
		Relation_Check_Font = relation_Check_Font;
	}
	public static Font getKnowledge_Font() {
		return Knowledge_Font;
	}
	public static void setKnowledge_Font(Font knowledge_Font) {
		Knowledge_Font = knowledge_Font;
	}
	public static Font getKnowledge_Label_Font() {
		return Knowledge_Label_Font;
	}
	public static void setKnowledge_Label_Font(Font knowledge_Label_Font) {
		Knowledge_Label_Font = knowledge_Label_Font;
	}
	public static Font getKnowledge_Cursor_Font() {
		return Knowledge_Cursor_Font;
	}
	public static void setKnowledge_Cursor_Font(Font knowledge_Cursor_Font) {
		Knowledge_Cursor_Font = knowledge_Cursor_Font;
	}
	/**
	 * String_Formal_Assertion is the only String_Formal_* code with an accessor pair. Setting it
	 * changes the value every later reader compares against.
	 */
	public static int getString_Formal_Assertion() {
		return String_Formal_Assertion;
	}
	public static void setString_Formal_Assertion(int string_Formal_Assertion) {
		String_Formal_Assertion = string_Formal_Assertion;
	}
	/**
	 * Among the status fonts only the English one has accessors; Status_Chinese_Font changes only
	 * by direct assignment.
	 */
	public static Font getStatus_English_Font() {
		return Status_English_Font;
	}
	public static void setStatus_English_Font(Font status_English_Font) {
		Status_English_Font = status_English_Font;
	}
	
}
