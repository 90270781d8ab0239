/*
 * Turns a multi-line geometry script into drawn elements and polynomial constraints. startParse
 * resets shared state and checks every line. When the parser reports command style 16, it then
 * runs the define commands, then each constraint group, hands each group's fetched result line to
 * Parser, and applies the computed values before the draw commands run. Every command goes through
 * call, which first runs any nested commands found in its options and then dispatches by name to a
 * handler registered in the constructor; most handlers branch on the command's group type into
 * define, constrain or display work. Display work builds Element objects and stores them in
 * m_keyMap and the model, while constrain work writes polynomial strings into FormElement's shared
 * equation and inequality lists. Call order matters because handlers only find keys that earlier
 * commands have already stored.
 */
package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.CommandHandler;
import BriviZo.Command.Option;
import BriviZo.Command.Parser;
import BriviZo.Element.Circle;
import BriviZo.Element.DPoint;
import BriviZo.Element.DPointSet;
import BriviZo.Element.Line;
import BriviZo.Element.LineSet;
import BriviZo.Element.Segment;
import BriviZo.Element.Triangle;
import BriviZo.FormElement.FormPoint;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * One instance holds the handler table and both key maps for a single GeoFrame. startParse clears
 * the maps and empties the frame's model, so each run starts from an empty drawing instead of
 * adding to the previous one.
 */
public class CommandParser {

	/**
	 * Handlers by command name, filled by the constructor through addHandler. call looks a command
	 * up here by getName, and a second handler registered under the same name replaces the first.
	 */
	private HashMap<String, CommandHandler> m_commandMap;
	/**
	 * Drawable results by key. Display handlers read their option keys from this map and store
	 * their own results in it, so a command can only refer to elements already placed here by
	 * earlier commands. It is cleared at the start of every startParse.
	 */
	private HashMap<String, Element> m_keyMap;
	/**
	 * Symbolic elements by key, filled by define handlers with FormPoint and FormSegment objects
	 * and read by the constrain handlers. The display handlers in this class look only at
	 * m_keyMap, never here.
	 */
	private HashMap<String, FormElement> m_formKeyMap;
	/**
	 * Receives commands whose name has no registered handler. The constructor installs one that
	 * accepts everything, so unknown names succeed without effect unless setDefaultBehavior
	 * replaces it with null.
	 */
	private CommandHandler m_defaultHandler;
	/**
	 * Owning frame. It supplies the model that results are added to, the math bounds used for
	 * random placement, and the message area used by display_Equal.
	 */
	private GeoFrame m_theApp;

	/**
	 * Seed offset for random points in display_Point. It is scrambled and reduced modulo 1000 on
	 * every random point, and each use adds 20 first, so the bound later passed to nextInt is at
	 * least 20.
	 */
	private int randCount = 108;

	/**
	 * Counter behind the tmp_cmd_ keys. initializeCmd resets it to zero, so the same keys come
	 * back in every run but never repeat within one run.
	 */
	private int theTmpkey = 0;

	/**
	 * Text of the most recent error. reportError overwrites it, so after a failure getLastError
	 * returns only the last message recorded. It is not cleared between runs.
	 */
	private String m_lastError;
	
	/**
	 * Seconds spent in Parser.BeginQRstParse. Each constraint group overwrites it, so after a run
	 * with several groups it holds only the last group's time.
	 */
	private double m_calct;
	/**
	 * Constraint group count of the last run. startParse stores it only when the run reaches its
	 * end, so a failed run leaves the earlier value in place.
	 */
	private int m_lastNCon = 0;
	public int getNConstrains() {
		return m_lastNCon;
	}

	/**
	 * Runs one command and returns a status. The codes are: 4096 for success; 4097 when no handler
	 * and no default exist; 4098 when a nested command cannot be parsed; 4099 when a nested
	 * command fails; 4104 when the handler returns false. startParse stops on anything but 4096.
	 */
	private int call(Command cmd) {

		// Stays 4096 unless a nested command ran. A nested failure returns at once, so reaching
		// the end means every nested command succeeded.
		int ret = 4096;

		// unknown commands go to the default handler, if there is one
		if (cmd == null || m_commandMap.get(cmd.getName()) == null) {
			// The default path returns 4096 without calling addCommand, so unknown names never
			// reach the model's command list. A null command also lands here and is passed to the
			// default handler as null.
			if (m_defaultHandler != null) {
				m_defaultHandler.execute(cmd);
				return 4096;
			}
			return 4097;
		}

		// Options are scanned left to right. Nested commands therefore run and take temp keys in
		// the order they appear, all before the outer command runs.
		Option[] opts = cmd.getOptions();
		for (int i = 0; i < opts.length; i++) {

			// An option whose text contains '(' is read as a nested command instead of a key.
			// Nesting can go to any depth because the nested command goes back through call.
			if (opts[i].getName().contains("(")) {
				Command tmpCmd = Parser.parseCommand(opts[i].getName());
				if (tmpCmd == null) {
					reportError("Error in parse subcommand");
					return 4098;
				}
				// A nested command without its own key gets one here, so its result is stored in
				// m_keyMap or m_formKeyMap under a name the outer command can use.
				if (tmpCmd.getKey() == null)
					tmpCmd.setKey(getTmpKeyID());

				// Any nested status other than 4096 collapses into 4099, so the nested code is
				// lost. The nested handler's reportError text still describes the failure.
				ret = call(tmpCmd);
				if (ret != 4096) {
					return 4099;
				}
				// Replaces the nested text with the nested key, so the outer handler finds the
				// nested result by looking the option up like any other key. Example: the first
				// unkeyed nested command becomes tmp_cmd_0, and the outer option then reads
				// tmp_cmd_0.
				opts[i].setName(tmpCmd.getKey());
			}

		}

		// Because of this step, handlers reached through call never see a null key. An empty key
		// given by the parser is kept, and it makes most display handlers skip their keyed
		// registration.
		if (cmd.getKey() == null) {
			cmd.setKey(getTmpKeyID());
		}

		// Handlers report failure by calling reportError and returning false. That becomes 4104
		// here, and the command is not added to the model.
		if (!m_commandMap.get(cmd.getName()).execute(cmd))
			return 4104;

		// Only commands whose handler returned true are recorded in the model, in execution order,
		// with nested commands recorded before their outer command.
		m_theApp.getModel().addCommand(cmd);
		return ret;
	}

	/**
	 * Produces tmp_cmd_0, tmp_cmd_1 and so on, in the order call asks for them within one run.
	 */
	private String getTmpKeyID() {
		String keyID = new String("tmp_cmd_" + theTmpkey++);
		return keyID;
	}

	/**
	 * Returns 53249 at the first character above 127 and 0 when every character is ASCII; an empty
	 * string passes.
	 */
	private int checkChar(String cmdLines) {
		int i = 0;
		for (i = 0; i < cmdLines.length(); i++) {
			if (cmdLines.charAt(i) > 127 || cmdLines.charAt(i) < 0)
				return 53249;
		}
		return 0;
	}

	/**
	 * Runs only the ASCII check and returns its code unchanged. 0 means the text may be given to
	 * startParse.
	 */
	public int checkPhase(String cmdLines) {
		int ret;

		ret = checkChar(cmdLines);
		if (ret != 0)
			return ret;

		return ret;
	}

	/**
	 * Registers the handler under handle.getName(); a later handler with the same name replaces
	 * the earlier one.
	 */
	public void addHandler(CommandHandler handle) {
		m_commandMap.put(handle.getName(), handle);
	}

	/**
	 * Passing null makes call return 4097 for unknown command names instead of accepting them.
	 */
	public void setDefaultBehavior(CommandHandler h) {
		m_defaultHandler = h;
	}

	/**
	 * read content from the file in the path
	 * 
	 * @param fPath
	 *            the path containing the file
	 * @return a String contain the context read from the file
	 */
	protected String readStringFromFile(String fPath) {
		// Returns null only when the file cannot be opened. A read error is printed and the text
		// gathered so far is returned. Each line gets a trailing newline, and an empty file gives
		// an empty string.
		File f = new File(fPath);
		String retStr = "";
		BufferedReader pbr;
		FileReader rFile;
		try {
			rFile = new FileReader(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		pbr = new BufferedReader(rFile);
		try {
			while (pbr.ready()) {
				retStr += pbr.readLine() + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retStr;
	}

	protected void DumpExampleFile() {
	}

	/**
	 * Parses and runs a whole script. It returns 0 on success, the CheckCmdLine code when a line
	 * fails the syntax check, 4102 when a command cannot be parsed, 8192 when a group result
	 * cannot be fetched, or the first non-4096 status from call. Work done before a failure stays
	 * in the maps and the model.
	 */
	public int startParse(String cmdLines) {

		// Clears all state first, so keys from a previous script cannot be referred to and the
		// model shows only this script's results.
		initializeCmd();

		// Splits on newline only. A trailing carriage return stays on the token, and trim removes
		// it before the check.
		StringTokenizer stk = new StringTokenizer(cmdLines, "\n");

		int ret = -1;
		int nC = 0;

		while (stk.hasMoreTokens()) {
			String s = stk.nextToken();
			if (s.trim().isEmpty())
				continue;
			// Every nonblank line must pass the syntax check before any command runs, so a bad
			// last line stops the run with nothing drawn. A check result of 1 means the line is
			// accepted.
			if (1 == (ret = Parser.CheckCmdLine(s.trim())))
				continue;
			else {
				reportError("checkCmdLine error, '" + s + "': error = " + ret);
				return ret;
			}
		}

		// The define and constraint sections are processed only for command style 16. Otherwise
		// the run goes straight to the draw commands and nC stays 0.
		if (Parser.getCmdStyle() == 16) {

			int i;

			// Each section walk starts with BeginParse, and each loop below stops when its next*
			// call returns null.
			Parser.BeginParse();

			for (String cmdStr = Parser.nextDefineParse(); true; cmdStr = Parser
					.nextDefineParse()) {

				if (cmdStr == null)
					break;

				Command cmd = Parser.parseCommand(cmdStr);
				if (cmd == null) {
					reportError("command error, near '" + cmdStr + "'");
					return 4102;
				}
				// The first failing define command stops the run with call's status. Commands that
				// ran earlier stay applied.
				if ((ret = call(cmd)) == 4096)
					continue;
				else {
					return ret;
				}
			}
			nC = Parser.getCmdConGroups();
			System.out.println("Constrain has " + nC + " group.");
			// nC is the group count reported by Parser. With zero groups the loop is skipped and
			// the run goes straight to InitValues.
			for (i = 0; i < nC; i++) {

				Parser.BeginParse();
				// Called before each group's constraint commands, which add their forms to
				// FormElement's shared lists through the constrain handlers.
				FormElement.ClearConstrainList();

				for (String cmdStr = Parser.nextConstrainParse(i); true; cmdStr = Parser
						.nextConstrainParse(i)) {

					if (cmdStr == null)
						break;

					Command cmd = Parser.parseCommand(cmdStr);
					if (cmd == null) {
						reportError("command error, near '" + cmdStr + "'");
						return 4102;
					}

					if ((ret = call(cmd)) == 4096)
						continue;
					else {
						return ret;
					}
				}
				// qLine receives group i's result text, trimmed. It is read only after all of that
				// group's constraint commands have run.
				String qLine = null;
				try {
					// Any exception here, a missing result file included, returns 8192 after this
					// group's constraint commands have already run.
					qLine = FormElement.GetQEPCADResult(i).trim();
				} catch (Exception e) {
					e.printStackTrace();
					return 8192;
				}

				// Only BeginQRstParse is timed, not the result fetch above. The value goes to
				// m_calct in seconds; for example, 1530 ms becomes 1.53.
				long start = System.currentTimeMillis();
				Parser.BeginQRstParse(qLine);
				long end = System.currentTimeMillis();
				long time = (end - start);
				m_calct = time / 1000.0;
			}
			// After all groups, InitValues, CalcFormula and ImplementFomula run in that order,
			// before any draw command. ImplementFomula receives the live m_keyMap and the frame.
			FormElement.InitValues();
			Parser.CalcFormula();
			Parser.ImplementFomula(m_keyMap, m_theApp);
		}

		// the draw commands are parsed in every style
		Parser.BeginParse();

		// Draw commands run last and look up keys stored by earlier draw commands in m_keyMap.
		for (String cmdStr = Parser.nextDrawParse(); true; cmdStr = Parser
				.nextDrawParse()) {

			if (cmdStr == null)
				break;

			Command cmd = Parser.parseCommand(cmdStr);
			if (cmd == null) {
				reportError("command error, near '" + cmdStr + "'");
				return 4102;
			}

			if ((ret = call(cmd)) == 4096)
				continue;
			else {
				return ret;
			}
		}

		// Reached only when every section succeeded, so only a complete run publishes its group
		// count.
		m_lastNCon = nC;
		return 0;
	}

	/**
	 * Starts cmd through sh -c, so the string is interpreted by the shell, including pipes,
	 * redirection and quoting. It returns the running Process without waiting, or null when
	 * starting fails; pass that Process to procWait to get its exit code.
	 */
	static public Process procByCmd(String cmd) {

		String shStr = cmd;
		Runtime rt = Runtime.getRuntime();
		Process p = null;

		try {
			p = rt.exec(new String[] { "sh", "-c", shStr });
			System.out.println("exec:" + shStr);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.out.println("SecurityException :: not allowed to execute.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * Blocks until p ends and returns its exit code. It returns -1 for a null process or an
	 * interrupted wait; a nonzero exit code is printed and still returned.
	 */
	static public int procWait(Process p) {

		int ret = -1;
		try {
			if (p == null) {
				System.out.println("p is a null");
			} else if ((ret = p.waitFor()) != (0)) {
				System.out.println("p.waitFor return "+ret);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return ret;
	}

	/**
	 * Does procByCmd followed by procWait in one call. The exit code is printed when nonzero but
	 * not returned, so a caller cannot tell success from failure.
	 */
	static public void execCmd(String cmd) {

		String shStr = cmd;
		Runtime rt = Runtime.getRuntime();
		Process p = null;
		int ret = -1;

		try {
			p = rt.exec(new String[] { "sh", "-c", shStr });
			System.out.println("exec:" + shStr);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.out.println("SecurityException :: not allowed to execute.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (p == null) {
				System.out.println("p is a null");
			} else if ((ret = p.waitFor()) != (0)) {
				System.out.println("p.waitFor return "+ret);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Resets Parser and FormElement static state, clears both key maps, empties the model, hands
	 * the model the two maps, and restarts temp keys at tmp_cmd_0. startParse calls it before
	 * anything else.
	 */
	private void initializeCmd() {
		Parser.Init();
		FormElement.Init();
		m_keyMap.clear();
		m_formKeyMap.clear();
		m_theApp.getModel().clear();
		m_theApp.getModel().setKeyMap(m_keyMap);
		m_theApp.getModel().setFormKeyMap(m_formKeyMap);
		theTmpkey = 0;
	}

	/**
	 * Registers one handler per command name. Each handler forwards to an OnCmd_ method of this
	 * parser, so all of them share the maps and the frame through this object. Handlers are found
	 * by map lookup, so the order of registration has no effect.
	 */
	public CommandParser(GeoFrame theApp) {

		m_theApp = theApp;
		m_commandMap = new HashMap<String, CommandHandler>();
		m_keyMap = new HashMap<String, Element>();
		m_formKeyMap = new HashMap<String, FormElement>();

		// The default handler's name is never looked up. It accepts any command and does nothing.
		m_defaultHandler = new CommandHandler() {
			public String getName() {
				return "";
			}

			public boolean execute(Command cmd) {
				return OnCmd_DefaultProcess(cmd);
			}
		};

		addHandler(new CommandHandler() {

			public String getName() {
				return "point";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Point(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "fixedpoint";
			}

			public boolean execute(Command cmd) {
				return OnCmd_FixedPoint(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "pointon";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointOn(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "pointin";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointIn(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "pointout";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointOut(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "pointonsameside";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointOnSameSide(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "pointondiffside";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointOnDiffSide(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "circumcenter";
			}

			public boolean execute(Command cmd) {
				return OnCmd_CircumCenter(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "centroid";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Centroid(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "intersection";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Intersection(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "midpoint";
			}

			public boolean execute(Command cmd) {
				return OnCmd_MidPoint(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "inbisector";
			}

			public boolean execute(Command cmd) {
				return OnCmd_InBisector(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "onperpbisector";
			}

			public boolean execute(Command cmd) {
				return OnCmd_OnPerpBisector(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "orthocenter";
			}

			public boolean execute(Command cmd) {
				return OnCmd_OrthoCenter(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "reflection";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Reflection(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "perpfoot";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PerpFoot(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "cocircular";
			}

			public boolean execute(Command cmd) {
				return OnCmd_CoCircular(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "collinear";
			}

			public boolean execute(Command cmd) {
				return OnCmd_ColLinear(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "equal";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Equal(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "tangentpoint";
			}

			public boolean execute(Command cmd) {
				return OnCmd_TangentPoint(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "rotate";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Rotate(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "line";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Line(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "segment";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Segment(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "perline";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PerLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "paraline";
			}

			public boolean execute(Command cmd) {
				return OnCmd_ParaLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "bisectorline";
			}

			public boolean execute(Command cmd) {
				return OnCmd_BisectorLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "halfline";
			}

			public boolean execute(Command cmd) {
				return OnCmd_HalfLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "tangentline";
			}

			public boolean execute(Command cmd) {
				return OnCmd_TangentLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "concurrent";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Concurrent(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "equiangle";
			}

			public boolean execute(Command cmd) {
				return OnCmd_EquiAngle(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "equidistance";
			}

			public boolean execute(Command cmd) {
				return OnCmd_EquiDistance(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "parallel";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Parallel(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "perpendicular";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Perpendicular(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "circle";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Circle(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "angle";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Angle(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "triangle";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Triangle(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "radius";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Radius(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "area";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Area(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "steiner";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Steiner(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "ord";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Order(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "online";
			}

			public boolean execute(Command cmd) {
				return OnCmd_OnLine(cmd);
			}
		});

		addHandler(new CommandHandler() {

			public String getName() {
				return "oncircle";
			}

			public boolean execute(Command cmd) {
				return OnCmd_OnCircle(cmd);
			}
		});

	}

	/**
	 * Keeps only the newest message. Calling it never stops a command; the caller must still
	 * return false for call to fail.
	 */
	private void reportError(String errStr) {
		m_lastError = errStr;
	}

	/**
	 * Picks a random point below a non-vertical line ln, inside a view centered on the origin with
	 * width topx and height topy. x is drawn from a range chosen by the sign of the line's slope,
	 * then y is drawn between the line and the bottom edge -topy/2. When the line at that x lies
	 * above the top edge topy/2, the whole height is used instead.
	 */
	private Point2D.Double getUnderLinePoint(Line2D.Double lBound, Element.Line ln, double topx,
			double topy) {
		Random r = new Random();
		double x1 = 0, y1 = 0;
		double tmpy = 0;
		double tmpx = 0;
		if (ln.getCtrlSlope() < 0) {
			x1 = -topx / 2
					+ r.nextDouble() * lBound.getBounds2D().getMaxX();

			tmpy = ln.getYbyX(x1);
			// tmpy - u*(tmpy + topy/2) runs from tmpy at u = 0 down toward -topy/2 as u nears 1.
			// Example: topy 10 and a line value of 2 give y in (-5, 2].
			if (tmpy > topy / 2)
				y1 = (r.nextDouble() - 0.5) * (topy);
			else
				y1 = tmpy - r.nextDouble() * (tmpy + topy / 2);
		} else {
			tmpx = (lBound.getBounds2D().getMinX());
			x1 = tmpx + r.nextDouble() * (topx / 2 - tmpx);
			tmpy = ln.getYbyX(x1);
			if (tmpy > topy / 2)
				y1 = (r.nextDouble() - 0.5) * (topy);
			else
				y1 = tmpy - r.nextDouble() * (tmpy + topy / 2);
		}
		return new Point2D.Double(x1, y1);
	}

	/**
	 * Mirror of getUnderLinePoint: y is drawn between the line and the top edge topy/2. When the
	 * line at that x lies below the bottom edge -topy/2, the whole height is used instead.
	 */
	private Point2D.Double getUperLinePoint(Line2D.Double lBound, Element.Line ln, double topx,
			double topy) {
		Random r = new Random();
		double x1 = 0, y1 = 0;
		double tmpy = 0;
		double tmpx = 0;
		if (ln.getCtrlSlope() > 0) {
			x1 = -topx / 2
					+ r.nextDouble() * lBound.getBounds2D().getMaxX();

			tmpy = ln.getYbyX(x1);
			// tmpy + u*(topy/2 - tmpy) runs from tmpy at u = 0 up toward topy/2 as u nears 1.
			// Example: topy 10 and a line value of -1 give y in [-1, 5).
			if (tmpy < -topy / 2)
				y1 = (r.nextDouble() - 0.5) * (topy);
			else
				y1 = tmpy + r.nextDouble() * (topy / 2 - tmpy);
		} else {
			tmpx = (lBound.getBounds2D().getMinX());
			x1 = tmpx + r.nextDouble() * (topx / 2 - tmpx);
			tmpy = ln.getYbyX(x1);
			if (tmpy < -topy / 2)
				y1 = (r.nextDouble() - 0.5) * (topy);
			else
				y1 = tmpy + r.nextDouble() * (topy / 2 - tmpy);
		}
		return new Point2D.Double(x1, y1);
	}


	/**
	 * Body of the default handler. Returning true lets unknown commands succeed.
	 */
	private boolean OnCmd_DefaultProcess(Command cmd) {
		return true;
	}

	
	/**
	 * Draws a free point. With two options they are parsed as x and y; with none, the point is
	 * placed at random inside the visible area. The point is added to the model even without a
	 * key.
	 */
	private boolean display_Point( Command cmd ) {
		Element.DPoint p = null;

		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有参数，则是给出具体数值
			Option[] opts = cmd.getOptions();
			if ( opts.length != 2 ) {
				reportError( "number of Parameter is wrong:" + opts.length + "\r\n" + cmd.toString() );
				return false;
			}
			// Options are parsed as numbers, not looked up as keys. Text that is not a number
			// makes Double.parseDouble throw NumberFormatException out of the handler.
			Point2D.Double pt = new Point2D.Double( Double.parseDouble( opts[0].getName() ),
													Double.parseDouble( opts[1].getName() ));
			p = new Element.DPoint( pt, Color.blue, cmd.getKey() );
		}
		else {									// 这条命令没带有参数，则是程序完全随机
			
			// The first generator is seeded from the clock plus randCount before randCount
			// changes. The second generator below is seeded after the sleep and the change, so x
			// and y come from different seeds.
			Random r = new Random(System.currentTimeMillis() + randCount);
			
			try {	// 此处强制系统停顿20毫秒，不然系统随机化定义点的位置时会得到同样的随机数
				randCount += 20;
				Random tr = new Random( randCount);
				// Adds a pseudo-random amount below randCount, plus 110 when randCount is even or
				// 55 when it is odd. Example: 108 becomes 128, then 128 + k + 110 for some k in
				// 0..127, and the modulo below reduces that to under 1000.
				randCount += tr.nextInt( randCount) + 55*((randCount%2 == 0)?2:1);
				randCount %= 1000;
				Thread.sleep(20);
			} catch (InterruptedException e) { e.printStackTrace(); }
			Random r2 = new Random(System.currentTimeMillis() + randCount);
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			// (u - 0.5) * size maps u in [0, 1) to [-size/2, size/2), so the point lies in a view
			// centered on the origin. Example: a width of 20 gives x in [-10, 10).
			Point2D.Double pt = new Point2D.Double( (r.nextDouble() - 0.5) * topx,
													(r2.nextDouble() - 0.5) * topy);
			p = new Element.DPoint( pt , Color.blue, cmd.getKey() );
		}
		
		// Free type 10 is used here. The other point handlers use 20 for points placed on a shape
		// and 30 for fixed or derived points.
		try {
			// 设置这个点的自由度为点, 0x0a
			p.setFreeType(10);
			if (cmd.getKey() != null && !cmd.getKey().isEmpty() ) 
				m_keyMap.put( cmd.getKey(), p );
			m_theApp.getModel().add( p );
		} catch (Exception e) { e.printStackTrace();	}

		return true;
	}
	
	
	/**
	 * Declares a symbolic point for the constraint stage. It needs a key and exactly two option
	 * strings, which InitFormPoint turns into the point's coordinates. The point goes into
	 * FormElement's key list and m_formKeyMap, not into the drawing.
	 */
	private boolean define_Point( Command cmd ) {
		
		FormElement.FormPoint p = null;
		
		if (cmd.getKey() == null || cmd.getKey().isEmpty()) {
			reportError("Define:point's key cannot be empty."  );
			return false;
		}
		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有参数，则是给出具体数值
			
			Option[] opts = cmd.getOptions();
			if ( opts.length != 2 ) {
				reportError("Define:point's parameter number wrong:" + opts.length);
				return false;
			}
			p = new FormElement.FormPoint( );
			if ( !p.InitFormPoint(cmd.getKey(), opts[0].getName(), opts[1].getName()))
			{
				reportError("Error occurred when initialize FormPoint");
				return false;
			}
			try
			{
				FormElement.AddKey( p );
				m_formKeyMap.put( cmd.getKey(), p );
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				reportError("Error in " + cmd.toString());
				return false;
			}
		}
		else {									// 这条命令没带有参数，是错误
			reportError("Define:point's parameter cannot be empty.");
			return false;
		}
	}

	/**
	 * 点
	 */
	private boolean OnCmd_Point( Command cmd ) {
		
		// Group type 3 draws and group type 1 defines. Any other group type is accepted with no
		// effect, so the command still reaches the model's command list.
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = display_Point(cmd);
		}
		else if (cmd.getGroupType() == 1) {
			// 是定义表达式
			isSucceed = define_Point(cmd);
		}
		else {
			isSucceed = true;
		}

		return isSucceed;
	}

	/**
	 * 固定点
	 */
	private boolean OnCmd_FixedPoint(Command cmd) {
		
		// Group type 2 goes to constrain_FixedPoint, which produces no constraint; a fixed point
		// is only given its coordinates at draw time.
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = display_FixedPoint(cmd);
		}
		else if (cmd.getGroupType() == 2) {
			// 是约束条件
			isSucceed = constrain_FixedPoint(cmd);
		}
		else {
			isSucceed = true;
		}


		return isSucceed;
	}

	private boolean constrain_FixedPoint( Command cmd ) {
		return true;
	}
		
	
	/**
	 * Like display_Point with coordinates, except that the two options are required and the point
	 * gets free type 30.
	 */
	private boolean display_FixedPoint( Command cmd ) {
		Element.DPoint p = null;
		
		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有参数，则是给出具体数值
			Option[] opts = cmd.getOptions();
			if ( opts.length != 2 ) {
				reportError( "number of Parameter is wrong:" + opts.length);
				return false;
			}
			Point2D.Double pt = new Point2D.Double( Double.parseDouble( opts[0].getName() ),
													Double.parseDouble( opts[1].getName() ));
			p = new Element.DPoint( pt , Color.blue, cmd.getKey() );
			try {
				// 设置DPoint的自由度为固定点, 0x1e
				p.setFreeType(30);
				if (cmd.getKey() != null && !cmd.getKey().isEmpty() ) 
					m_keyMap.put( cmd.getKey(), p );
				// 向当前论域中添加 Point
				m_theApp.getModel().add( p );
			} catch (Exception e) { e.printStackTrace();	}
			return true;
		}
		else {									// 这条命令没带有参数，是错误
			reportError("need two Parameters");
			return false;
		}
	}
	
	/**
	 * Group type 2 goes to constrain_PointOn, which adds no constraint and returns true; only
	 * group type 3 creates a point.
	 */
	private boolean OnCmd_PointOn(Command cmd) {
		
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = display_PointOn(cmd);
		}
		else if (cmd.getGroupType() == 2) {
			// 是约束条件
			isSucceed = constrain_PointOn(cmd);
		}
		else {
			isSucceed = true;
		}
		
		return isSucceed;
	}
	
	private boolean constrain_PointOn(Command cmd) {
		return true;
	}

	
	/**
	 * Places a point at the position chosen by the named element's getOnShapePoint within the
	 * visible bounds. Any element class is accepted, so where the point lands depends entirely on
	 * that element's getOnShapePoint. The point is keyed before it is added to the model.
	 */
	private boolean display_PointOn(Command cmd) {
		Element.DPoint p = null;
		Option[] opts = cmd.getOptions();
		
		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有一个参数，即点所在的图形
			
			if ( opts.length != 1) {
				reportError( cmd.getName() + ": Number of Parameter is wrong:" + opts.length );
				return false;
			}
			
			// 判断参数表中的参数是否都可用，否则可能导致这后的操作异常退出程序
			if ( !m_keyMap.containsKey( opts[0].getName() )) { reportError(cmd.getName() + " command: parameter invalid."); return false; }
				
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			p = new Element.DPoint( m_keyMap.get( opts[0].getName() ).getOnShapePoint( topx, topy, null ), Color.blue, cmd.getKey() );

			// 声明类型为DPoint的Point
			if ( cmd.getKey() != null && !cmd.getKey().isEmpty() ) m_keyMap.put( cmd.getKey(), p );

			try {
				// 设置DPoint的自由度为直线上或曲线上的点
				p.setFreeType(20);
				
				// 在模型中新增一个可获取点
				m_theApp.getModel().add( p );
			} catch (Exception e) { e.printStackTrace();	}
			return true;
		}
		else {									// 这条命令没带有参数，是错误
			reportError("number of Parameter is wrong:" + opts.length );
			return false;
		}
	}
	
	private boolean OnCmd_PointIn(Command cmd) {
		
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = display_PointIn(cmd);
		}
		else if (cmd.getGroupType() == 2) {
			// 是约束条件
			isSucceed = constrain_PointIn(cmd);
		}
		else {
			isSucceed = true;
		}
		
		return isSucceed;
	}
	
	private boolean constrain_PointIn(Command cmd) {
		return true;
	}

	
	/**
	 * Picks a point inside a circle. It takes a point on the circle, forms the segment from the
	 * center to it, and takes a point on that segment. The helper segment is not added to the
	 * model.
	 */
	private boolean display_PointIn(Command cmd) {
		Element.DPoint p = null;
		
		Element.DPoint lpA = null;
		Point2D.Double ptemp = null;
		Element.Circle cn = null;
		
		Option[] opts = cmd.getOptions();
		
		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有一个参数，即点所在的圆
			
			if ( opts.length != 1) {
				reportError( cmd.getName() + ": Number of Parameter is wrong:" + opts.length );
				return false;
			}
			
			// 判断参数表中的参数是否都可用，否则可能导致这后的操作异常退出程序
			if ( !m_keyMap.containsKey( opts[0].getName() )) {  reportError(cmd.getName() + " command: parameter invalid.");  return false; }
			// getClass is compared exactly, so only an element whose class is Circle itself
			// passes, not a subclass.
			if ( !(m_keyMap.get( opts[0].getName()).getClass() == Element.Circle.class) )	{ reportError("PointIn command: third parameter's type wrong."); return false; }
	
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			cn = (Element.Circle)m_keyMap.get( opts[0].getName() );
			lpA = cn.getCenter();
			ptemp = cn.getOnShapePoint( topx, topy, null );
			// 在圆心到圆上一点的线段上取点，即圆内的点
			Element.Segment sn = new Element.Segment( lpA, new Element.DPoint(ptemp, Color.blue, null), Color.blue );
			
			p = new Element.DPoint( sn.getOnShapePoint( topx, topy, null ), Color.blue, null );
			p.setKeyName(cmd.getKey());
			// 声明类型为DPoint的Point
			if ( cmd.getKey() != null && !cmd.getKey().isEmpty() && p != null) m_keyMap.put( cmd.getKey(), p );

			// 设置自由点的自由度
			try {
				if (p != null) {
					m_theApp.getModel().add( p );
					p.setFreeType(20);
				}
			} catch (Exception e) { e.printStackTrace();	}
						
			return true;
		}
		else {									// 这条命令没带有参数，是错误
			reportError("number of Parameter is wrong:" + opts.length );
			return false;
		}
	}
	
	private boolean OnCmd_PointOut(Command cmd) {
		
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = display_PointOut(cmd);
		}
		else if (cmd.getGroupType() == 2) {
			// 是约束条件
			isSucceed = constrain_PointOut(cmd);
		}
		else {
			isSucceed = true;
		}
		
		return isSucceed;
	}
	
	private boolean constrain_PointOut(Command cmd) {
		return true;
	}
	
	
	/**
	 * Picks a point outside a circle. B is a point on the circle, C is the reflection of the
	 * center through B, and the result is a point on the half line from B through C. Example:
	 * center (0, 0) and B (3, 4) give C (6, 8), so the half line leaves the circle along that
	 * radius.
	 */
	private boolean display_PointOut(Command cmd) {
		Element.DPoint p = null;
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Circle cn = null;
		
		Option[] opts = cmd.getOptions();
		
		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有一个参数，即点所在其外的圆
			
			if ( opts.length != 1) {
				reportError( cmd.getName() + ": Number of Parameter is wrong:" + opts.length );
				return false;
			}
			
			// 判断参数表中的参数是否都可用，否则可能导致这后的操作异常退出程序
			if ( !m_keyMap.containsKey( opts[0].getName() )) {  reportError(cmd.getName() + " command: parameter invalid.");  return false; }
			if ( !(m_keyMap.get( opts[0].getName()).getClass() == Element.Circle.class) )	{ reportError("PointIn command: third parameter's type wrong."); return false; }
	
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			cn = (Element.Circle)m_keyMap.get( opts[0].getName() );
			lpA = cn.getCenter();
			lpB = new Element.DPoint( cn.getOnShapePoint(topx, topy, null), Color.blue, null );
			double xa = lpA.center.getX();
			double ya = lpA.center.getY();
			double xb = lpB.center.getX();
			double yb = lpB.center.getY();
			// C点为A点以B点为对称的对称点
			lpC = new Element.DPoint( new Point2D.Double(xb*2 - xa, yb*2 - ya), Color.blue, null );
			Element.Halfline fn = new Element.Halfline(lpB, lpC, Color.blue);
			
			
			p = new Element.DPoint( fn.getOnShapePoint( topx, topy, null ), Color.blue, null );
			p.setKeyName(cmd.getKey());
			// 声明类型为DPoint的Point
			if ( cmd.getKey() != null && !cmd.getKey().isEmpty() && p != null) m_keyMap.put( cmd.getKey(), p );

			// 设置自由点的自由度
			try {
				if (p != null) {
					m_theApp.getModel().add( p );
					p.setFreeType(20);
				}
			} catch (Exception e) { e.printStackTrace();	}
						
			return true;
		}
		else {									// 这条命令没带有参数，是错误
			reportError("number of Parameter is wrong:" + opts.length );
			return false;
		}
	}


	
	/**
	 * Group type 3 draws a point on the same side of a line as a given point. Group type 2 adds a
	 * polynomial inequality over four symbolic points.
	 */
	private boolean OnCmd_PointOnSameSide(Command cmd) {
		
		boolean isSucceed = false;
		if (cmd.getGroupType() == 3) {
			// 是画图
			isSucceed = draw_PointOnSameSide(cmd);
		}
		else if (cmd.getGroupType() == 2) {
			// 是约束条件
			isSucceed = cstrn_PointOnSameSide(cmd);
		}
		else {
			isSucceed = true;
		}
		
		
		return isSucceed;
		
	}
	
	/**
	 * Needs four FormPoint keys A, B, C and D. The fixed polynomial below uses the placeholders
	 * a[1], a[2] and so on for each point's x and y; translateForm rewrites them with the points'
	 * variable names. The result goes to the inequality list, not the equation list.
	 */
	private boolean cstrn_PointOnSameSide(Command cmd) {
		
		if (cmd.isOptionEmpty()) {
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		Option[] opts = cmd.getOptions();
		if (opts.length != 4) {
			reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
			return false;
		}
		if ( !m_formKeyMap.containsKey(opts[0].getName()))
		{ reportError(cmd.getName() + ": first parameter invalid."); return false; }
		if ( !m_formKeyMap.containsKey( opts[1].getName())) 
		{ reportError(cmd.getName() + ": second parameter invalid."); return false; }
		
		if ( !m_formKeyMap.containsKey( opts[2].getName())) 
		{ reportError(cmd.getName() + ": third parameter invalid."); return false; }
		if ( !m_formKeyMap.containsKey( opts[3].getName())) 
		{ reportError(cmd.getName() + ": forth parameter invalid."); return false; }
		
		
		if ( !(m_formKeyMap.get( opts[0].getName()).getClass() == FormElement.FormPoint.class) )	{ reportError(cmd.getName() + ": first parameter's type wrong."); return false; }
		if ( !(m_formKeyMap.get( opts[1].getName()).getClass() == FormElement.FormPoint.class) )	{ reportError(cmd.getName() + ": second parameter's type wrong."); return false; }
		if ( !(m_formKeyMap.get( opts[2].getName()).getClass() == FormElement.FormPoint.class) )	{ reportError(cmd.getName() + ": third parameter's type wrong."); return false; }
		if ( !(m_formKeyMap.get( opts[3].getName()).getClass() == FormElement.FormPoint.class) )	{ reportError(cmd.getName() + ": forth parameter's type wrong."); return false; }
		
		FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
		FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
		FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
		FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
		HashMap<String, String> tp = new HashMap<String, String>();
		tp.put("a[1]", fpA.m_varX.varName);
		tp.put("a[2]", fpA.m_varY.varName);
		tp.put("b[1]", fpB.m_varX.varName);
		tp.put("b[2]", fpB.m_varY.varName);
		tp.put("c[1]", fpC.m_varX.varName);
		tp.put("c[2]", fpC.m_varY.varName);
		tp.put("d[1]", fpD.m_varX.varName);
		tp.put("d[2]", fpD.m_varY.varName);
		
		// cstrn_PointOnDiffSide uses the same polynomial with < 0 instead of > 0, so the two
		// commands differ only in the sign they require.
		String resultForm = FormElement.translateForm("b[1]^2*a[2]^2-a[1]^2*d[2]*b[2]+c[1]*d[1]*a[2]^2+c[1]*d[1]*b[2]^2-c[1]*a[2]^2*b[1]-a[2]*d[2]*b[1]^2-c[2]*a[1]^2*b[2]-a[2]^2*d[1]*b[1]+c[2]*d[2]*b[1]^2+c[2]*d[2]*a[1]^2-c[2]*a[2]*b[1]^2-a[1]*d[1]*b[2]^2-c[1]*a[1]*b[2]^2-2*c[1]*d[1]*a[2]*b[2]+c[1]*a[1]*a[2]*b[2]+a[1]*d[1]*a[2]*b[2]-c[1]*d[2]*b[2]*b[1]+c[1]*d[2]*b[2]*a[1]+c[1]*d[2]*a[2]*b[1]-c[1]*d[2]*a[2]*a[1]+c[1]*a[2]*b[2]*b[1]+a[1]*d[2]*b[2]*b[1]+a[1]*d[2]*a[2]*b[1]-c[2]*d[1]*b[2]*b[1]+c[2]*d[1]*b[2]*a[1]+c[2]*d[1]*a[2]*b[1]-c[2]*d[1]*a[2]*a[1]+c[2]*a[1]*b[2]*b[1]+c[2]*a[1]*a[2]*b[1]+a[2]*d[1]*b[2]*b[1]-2*c[2]*d[2]*b[1]*a[1]+a[1]^2*b[2]^2-2*b[1]*a[2]*b[2]*a[1] > 0", tp);
		
		if (resultForm != null)
		{
			FormElement.s_InEqualList.add(resultForm);
			
		}
		else 
		{ reportError(cmd.getName() + ": result of translate error."); }
		
		
		
		// A translation failure only records a message. The command still returns true, so call
		// counts it as a success and the run continues.
		return true;
	}


	// 点在直线的同侧
	@SuppressWarnings("deprecation")
	private boolean draw_PointOnSameSide(Command cmd) {
		
		// Options are a line key followed by a point key. The new point is random, lies on the
		// same side of the line as the given point, and stays within the visible bounds.
		Element.Line ln = null;
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		
		if ( !cmd.isOptionEmpty() ) {
			Option[] opts = cmd.getOptions();
			if ( opts.length != 2 ) {
				reportError( "number of Parameter is wrong:" + opts.length );
				return false;
			}
			
			if ( !m_keyMap.containsKey( opts[0].getName() )) {
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			if ( !(m_keyMap.get( opts[0].getName()).getClass() == Element.Line.class) )	{
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			
			if ( !m_keyMap.containsKey(  opts[1].getName() )) {
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			if ( !(m_keyMap.get( opts[1].getName()).getClass() == Element.DPoint.class) )	{
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}

			
			// minX, maxX and minY give the ranges used next to a vertical line. Width and height
			// feed the helper methods, which work in [-width/2, width/2) and [-height/2,
			// height/2).
			double minX = m_theApp.getMathGraphBound().getMinX();
			double maxX = m_theApp.getMathGraphBound().getMaxX();
			double minY = m_theApp.getMathGraphBound().getMinY();
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			double x1 = 0;
			double y1 = 0;
			Random r = new Random();
			
			lpA = (Element.DPoint)m_keyMap.get( opts[1].getName() );
			ln = (Element.Line)m_keyMap.get( opts[0].getName() );
			// The part of the line inside the view; it is passed to the helper methods, which take
			// their x range from it.
			Line2D.Double lBound = ln.getLineLimitBound(topx, topy);
			
			Point2D.Double tp = null;

			// A vertical line has no y for a given x, so the side is decided by comparing x with
			// the line's x. Example: line x = 2 and a point with x = -1 give a new x in [minX, 2).
			if (ln.getVflag())	// 垂直于X轴的直线
			{
				if (Double.compare(lpA.center.getX(), ln.getCtrlP1().getX()) < 0)
				{
					x1 = minX + r.nextDouble() * (ln.getCtrlP1().getX() - minX);
					y1 = minY + r.nextDouble() * topy;
				}
				else if (Double.compare(lpA.center.getX(), ln.getCtrlP1().getX()) > 0)
				{
					x1 = ln.getCtrlP1().getX() + r.nextDouble() * (maxX - ln.getCtrlP1().getX());
					y1 = minY + r.nextDouble() * topy;
				}
				else { // 相等过就画到了直线上了
					x1 = ln.getCtrlP1().getX();
					y1 = minY + r.nextDouble() * topy;
				}
				
				tp = new Point2D.Double( x1, y1 );
			}
			else if (lpA.center.getY() > ln.getYbyX(lpA.center.getX())) // 此点在直线上方
			{
				tp = getUperLinePoint(lBound, ln, topx, topy);     // 另一点也在直线上方
			}
			else if(lpA.center.getY() < ln.getYbyX(lpA.center.getX())) 
			{
				tp = getUnderLinePoint( lBound, ln, topx, topy );  // 另一点也在直线下方
			}
			else { // 相等过就画到了直线上了
				tp = ln.getOnShapePoint( topx, topy, null );
			}
			// With no options, lpB stays null: nothing is stored or added, and true is returned.
			lpB = new Element.DPoint( tp, Color.blue, cmd.getKey() );
		}
		
		if ( cmd.getKey() != null && !cmd.getKey().isEmpty() && lpB != null) m_keyMap.put( cmd.getKey(), lpB );
		
		// 是自由点,设置自由度
		try {
			if (lpB != null) {
				m_theApp.getModel().add( lpB );
				lpB.setFreeType(20);
			}
		} catch (Exception e) { e.printStackTrace();	}
		
		
		return true;
	}


	/**
	 * Takes the same inputs as draw_PointOnSameSide with the sides swapped. A point left of a
	 * vertical line gives a new point to its right, and a point above the line gives one below. A
	 * point exactly on the line gives a point on the line.
	 */
	private boolean display_PointOnDiffSide(Command cmd) {
		// get pre-conditions
		Element.Line ln = null;
		Element.DPoint lpA = null;

		Element.DPoint lpB = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class) {
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}

			// make result
			double minX = m_theApp.getMathGraphBound().getMinX();
			double maxX = m_theApp.getMathGraphBound().getMaxX();
			double minY = m_theApp.getMathGraphBound().getMinY();
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			double x1 = 0;
			double y1 = 0;
			Random r = new Random(); // generate point
			ln = (Element.Line) m_keyMap.get(opts[0].getName());
			lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
			Point2D.Double tp = null;
			Line2D.Double lBound = ln.getLineLimitBound(topx, topy);
			if (ln.getVflag()) {
				// Example: line x = 2 and a given point with x = 1, which is to the left, so the
				// new x is drawn from [2, maxX).
				if (Double.compare(lpA.center.getX(), ln.getCtrlP1().getX()) < 0) {
					x1 = ln.getCtrlP1().getX() + r.nextDouble()
							* (maxX - ln.getCtrlP1().getX());
					y1 = minY + r.nextDouble() * topy;
				} else if (Double.compare(lpA.center.getX(),
						ln.getCtrlP1().getX()) > 0) {
					x1 = minX + r.nextDouble() * (ln.getCtrlP1().getX() - minX);
					y1 = minY + r.nextDouble() * topy;
				} else {
					x1 = ln.getCtrlP1().getX();
					y1 = minY + r.nextDouble() * topy;
				}
				tp = new Point2D.Double(x1, y1);
			} else if (Double.compare(lpA.center.getY(),
					ln.getYbyX(lpA.center.getX())) > 0) {
				tp = getUnderLinePoint(lBound, ln, topx, topy);
			} else if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center
					.getX())) < 0) {
				tp = getUperLinePoint(lBound, ln, topx, topy);
			} else {
				tp = ln.getOnShapePoint(topx, topy, null);
			}

			// display result
			lpB = new Element.DPoint(tp, Color.blue, cmd.getKey());
		}
		// put in map
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && lpB != null) {
			m_keyMap.put(cmd.getKey(), lpB);
		}

		try {
			if (lpB != null) {
				m_theApp.getModel().add(lpB);
				lpB.setFreeType(20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	private boolean cstrn_PointOnDiffSide(Command cmd) {
		// get pre-conditions
		FormElement.FormPoint fpA = null;
		FormElement.FormPoint fpB = null;
		FormElement.FormPoint fpC = null;
		FormElement.FormPoint fpD = null;
		// Same checks as cstrn_PointOnSameSide. The inequality below requires the shared
		// polynomial to be negative.
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 4) {
				reportError(cmd.getName()
						+ ": Number of Parameter is wrong, we need 4.");
				return false;
			}

			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[2].getName())) {
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[3].getName())) {
				reportError(cmd.getName() + ": forth parameter invalid.");
				return false;
			}
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": forth parameter's type wrong.");
				return false;
			}

			fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());

			// make result
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a[1]", fpA.m_varX.varName);
			tp.put("a[2]", fpA.m_varY.varName);
			tp.put("b[1]", fpB.m_varX.varName);
			tp.put("b[2]", fpB.m_varY.varName);
			tp.put("c[1]", fpC.m_varX.varName);
			tp.put("c[2]", fpC.m_varY.varName);
			tp.put("d[1]", fpD.m_varX.varName);
			tp.put("d[2]", fpD.m_varY.varName);

			String resultForm = FormElement
					.translateForm(
							"b[1]^2*a[2]^2-a[1]^2*d[2]*b[2]+c[1]*d[1]*a[2]^2+c[1]*d[1]*b[2]^2-c[1]*a[2]^2*b[1]-a[2]*d[2]*b[1]^2-c[2]*a[1]^2*b[2]-a[2]^2*d[1]*b[1]+c[2]*d[2]*b[1]^2+c[2]*d[2]*a[1]^2-c[2]*a[2]*b[1]^2-a[1]*d[1]*b[2]^2-c[1]*a[1]*b[2]^2-2*c[1]*d[1]*a[2]*b[2]+c[1]*a[1]*a[2]*b[2]+a[1]*d[1]*a[2]*b[2]-c[1]*d[2]*b[2]*b[1]+c[1]*d[2]*b[2]*a[1]+c[1]*d[2]*a[2]*b[1]-c[1]*d[2]*a[2]*a[1]+c[1]*a[2]*b[2]*b[1]+a[1]*d[2]*b[2]*b[1]+a[1]*d[2]*a[2]*b[1]-c[2]*d[1]*b[2]*b[1]+c[2]*d[1]*b[2]*a[1]+c[2]*d[1]*a[2]*b[1]-c[2]*d[1]*a[2]*a[1]+c[2]*a[1]*b[2]*b[1]+c[2]*a[1]*a[2]*b[1]+a[2]*d[1]*b[2]*b[1]-2*c[2]*d[2]*b[1]*a[1]+a[1]^2*b[2]^2-2*b[1]*a[2]*b[2]*a[1] < 0",
							tp);
			if (resultForm != null) {
				FormElement.s_InEqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}
		} else {
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}

		return true;
	}

	/**
	 * Any other group type is accepted with no effect.
	 */
	private boolean OnCmd_PointOnDiffSide(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_PointOnDiffSide(cmd);
		} else if (cmd.getGroupType() == 2) {
			return cstrn_PointOnDiffSide(cmd);
		}
		return true;
	}

	// =============circumCenter=============
	private boolean OnCmd_CircumCenter(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_CircumCenter(cmd);
		} else if (cmd.getGroupType() == 2) {
			return constrain_CircumCenter(cmd);
		}
		return true;
	}

	/**
	 * Needs four FormPoint keys A, B, C and D, and adds two equations that make D the circumcenter
	 * of A, B and C.
	 */
	private boolean constrain_CircumCenter(Command cmd) {
		// get pre-conditions
		FormElement.FormPoint fpA = null;
		FormElement.FormPoint fpB = null;
		FormElement.FormPoint fpC = null;
		FormElement.FormPoint fpD = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 4) {
				reportError(cmd.getName()
						+ ": Number of Parameter is wrong, we need 4.");
				return false;
			}

			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[2].getName())) {
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[3].getName())) {
				reportError(cmd.getName() + ": forth parameter invalid.");
				return false;
			}
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + ": forth parameter's type wrong.");
				return false;
			}

			fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());

			// make result
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			tp.put("d1", fpD.m_varX.varName);
			tp.put("d2", fpD.m_varY.varName);

			// This is |DB|^2 - |DC|^2 expanded: (d1-b1)^2 - (d1-c1)^2 gives -2*b1*d1 + b1^2 +
			// 2*d1*c1 - c1^2, and the y terms follow the same pattern. Zero means D is as far from
			// B as from C.
			String resultForm = FormElement
					.translateForm(
							"2*d1*c1-2*b1*d1-c1^2+b1^2+2*d2*c2-2*b2*d2-c2^2+b2^2",
							tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}
			// This is |DB|^2 - |DA|^2 expanded. Together with the first equation it makes D
			// equidistant from all three points.
			resultForm = FormElement
					.translateForm(
							"2*d1*a1-a1^2+2*d2*a2-a2^2-2*b1*d1+b1^2-2*b2*d2+b2^2",
							tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": "
						+ "result of translate error.");
			}

		} else {
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		return true;
	}

	// =============circumCenter for display===============
	private boolean display_CircumCenter(Command cmd) {
		// get pre-conditions
		Element.DPoint p = null;
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			// One option names an existing Triangle. Three options name points, from which a
			// dashed helper triangle is built and drawn along with the result.
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}

			// with one parameter: an existing triangle
			if (opts.length == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class) {
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}

				Element.Triangle tr = (Element.Triangle) m_keyMap.get(opts[0]
						.getName());

				// make result
				p = tr.getCircumCenter();
				p.setKeyName(cmd.getKey());

			} else {
				// with three parameters create triangle
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class) {
					reportError("Circumcenter command: third parameter's type wrong.");
					return false;
				}

				lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				lpC = (Element.DPoint) m_keyMap.get(opts[2].getName());

				// create triangle
				trd = new Element.Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);

				// make result
				p = trd.getCircumCenter();
				p.setKeyName(cmd.getKey());

			}

			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					// The helper triangle is keyed as key plus _circumTrgle only when the command
					// has a nonempty key, but it is added to the model either way.
					m_keyMap.put(cmd.getKey() + "_circumTrgle", trd);
					trd.setKeyName(cmd.getKey() + "_circumTrgle");
				}
			}
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("circumcenter: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}

		return true;
	}

	// ===============centroid===============
	private boolean OnCmd_Centroid(Command cmd) {
		// display
		if (cmd.getGroupType() == 3) {
			return display_Centroid(cmd);
		} else if (cmd.getGroupType() == 2) {
			return constrain_Centroid(cmd);
		}
		return true;
	}

	/**
	 * There is no constraint form for centroid; the command is accepted and adds nothing.
	 */
	private boolean constrain_Centroid(Command cmd) {
		return true;
	}

	/**
	 * Same structure as display_CircumCenter, using getCentroid and a helper triangle keyed as key
	 * plus _centroidTrgle.
	 */
	private boolean display_Centroid(Command cmd) {
		// get pre-conditions
		Element.DPoint p = null;
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}

			// with one parameter: an existing triangle
			if (opts.length == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class) {
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}

				Element.Triangle tr = (Element.Triangle) m_keyMap.get(opts[0]
						.getName());

				// make result
				p = tr.getCentroid();
				p.setKeyName(cmd.getKey());

			} else {
				// with three parameters create triangle
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class) {
					reportError("Centroid command: third parameter's type wrong.");
					return false;
				}

				lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				lpC = (Element.DPoint) m_keyMap.get(opts[2].getName());

				// create triangle
				trd = new Element.Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);

				// make result
				p = trd.getCentroid();
				p.setKeyName(cmd.getKey());

			}

			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					m_keyMap.put(cmd.getKey() + "_centroidTrgle", trd);
					trd.setKeyName(cmd.getKey() + "_centroidTrgle");
				}
			}
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:" + opts.length);
			return false;
		}

		return true;
	}


	private boolean OnCmd_Intersection(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_Intersection(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_Intersection(cmd);
		return true;
	}

	private boolean constrain_Intersection(Command cmd) {
		return true;
	}

	/**
	 * Collects the intersection of two keyed shapes into a DPointSet, which display_Segment can
	 * later use through getDPoint. The supported pairs are line-line, line-circle in either order,
	 * circle-circle and segment-segment; any other pair fails.
	 */
	private boolean display_Intersection(Command cmd) {
		DPointSet p = new DPointSet();
		Segment st1 = null, st2 = null;
		Option[] opts = cmd.getOptions();
		if (cmd.isOptionEmpty() == false) {
			if (opts.length != 2) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong:" + opts.length);
				return false;
			}

			if (m_keyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if (m_keyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}

			if (m_keyMap.get(opts[0].getName()).getClass() == Line.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Line.class) {
				Line l1 = (Line) m_keyMap.get(opts[0].getName());
				Line l2 = (Line) m_keyMap.get(opts[1].getName());
				// Equal slopes mean the lines are either parallel or the same line. Coinciding
				// lines share every point, so a single point on l1 from getOnShapePoint is used as
				// the result.
				if (Double.compare(l1.getCtrlSlope(), l2.getCtrlSlope()) == 0) {
					if (l1.ifCoincide(l2) == false) {
						this.reportError(cmd.toString() + ". Two lines have no intersection.");
						return false;
					}
					double topx = m_theApp.getMathGraphBound().width;
					double topy = m_theApp.getMathGraphBound().height;
					p.addPoint(new DPoint(l1.getOnShapePoint(topx, topy, null), Color.blue, null));
				} else
					p.addPoint(l1.getIntersection(l2));
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Line.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Circle.class) {
				Line l1 = (Line) m_keyMap.get(opts[0].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[1].getName());
				// The circle cases may give zero, one or two points. A null list adds nothing, so
				// the set can be empty and the command still succeeds.
				DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Circle.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Line.class) {
				Line l1 = (Line) m_keyMap.get(opts[1].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[0].getName());
				DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Circle.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Circle.class) {
				Circle c1 = (Circle) m_keyMap.get(opts[0].getName());
				Circle c2 = (Circle) m_keyMap.get(opts[1].getName());
				DPoint[] plist = c1.getIntersection(c2);
				for (int i = 0; plist != null && i < plist.length; i++) {
					p.addPoint(plist[i]);
				}
			} else if (m_keyMap.get(opts[0].getName()).getClass() == Segment.class
					&& m_keyMap.get(opts[1].getName()).getClass() == Segment.class) {
				Segment s1 = (Segment) m_keyMap.get(opts[0].getName());
				Segment s2 = (Segment) m_keyMap.get(opts[1].getName());
				// Two straight segments, or segments with equal slopes, are handled like parallel
				// lines: coinciding segments give one point on s1, and any other such pair fails.
				if ((s1.getStraight() && s2.getStraight())
						|| Double.compare(s1.getCtrlSlope(), s2.getCtrlSlope()) == 0) {
					if (s1.ifCoincide(s2) == false) {
						this.reportError(cmd.toString() + ". Two segments have no intersection.");
						return false;
					}
					p.addPoint(new DPoint(s1.getOnShapePoint(0.0, 0.0, null), Color.blue, null));
				} else
					p.addPoint(s1.getIntersection(s2));
				// Two dashed segments are drawn from the intersection point to each segment's
				// start. They are keyed as key plus _interSegment1 and _interSegment2.
				DPoint lpp = p.getDPoint();
				st1 = new Segment(lpp, new DPoint(s1.getCtrlStart(), Color.blue, null), Color.blue, true);
				st2 = new Segment(lpp, new DPoint(s2.getCtrlStart(), Color.blue, null), Color.blue, true);
			} else {
				this.reportError(cmd.getName() + ": parameter's type wrong.");
				return false;
			}
			p.setKeyName(cmd.getKey());
			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				m_keyMap.put(cmd.getKey(), p);
			}
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (st1 != null && st2 != null) {
					m_theApp.getModel().add(st1);
					m_theApp.getModel().add(st2);
					m_keyMap.put(cmd.getKey() + "_interSegment1", st1);
					m_keyMap.put(cmd.getKey() + "_interSegment2", st2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError(cmd.getName() + ": number of Parameter must be 2.");
			return false;
		}
		return true;
	}

	private boolean OnCmd_MidPoint(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_MidPoint(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_MidPoint(cmd);
		return true;
	}

	/**
	 * Needs three FormPoint keys A, B and C, and makes C the midpoint of AB with two linear
	 * equations, one per coordinate.
	 */
	private boolean constrain_MidPoint(Command cmd) {
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}

			if (m_formKeyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}

			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}

			// c1 = (a1 + b1) / 2; c2 = (a2 + b2) / 2;
			FormPoint fpA = (FormPoint) m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint) m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint) m_formKeyMap.get(opts[2].getName());
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);

			// 2*c1 - a1 - b1 = 0 states c1 = (a1 + b1) / 2 without a division. Example: a1 = 2 and
			// b1 = 6 require c1 = 4.
			String resultForm = FormElement.translateForm("2*c1-a1-b1", tp);
			if (resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				this.reportError(cmd.getName() + ": result of translate error.");

			resultForm = FormElement.translateForm("2*c2-a2-b2", tp);
			if (resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				this.reportError(cmd.getName() + ": result of translate error.");
			return true;
		}
		this.reportError(cmd.getName() + ": Parameters wrong.");
		return false;
	}

	/**
	 * One option names a Segment. Two options name points, which are joined by a dashed helper
	 * segment keyed as key plus _midptSegment.
	 */
	private boolean display_MidPoint(Command cmd) {
		DPoint p = null, lpA = null, lpB = null;
		Segment srd = null;
		Option[] opts = cmd.getOptions();
		if (cmd.isOptionEmpty() == false) {
			if (opts.length != 1 && opts.length != 2) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong:" + opts.length);
				return false;
			}

			if (opts.length == 1) {
				if (m_keyMap.containsKey(opts[0].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Segment.class) {
					this.reportError("MidPoint command: first parameter's type wrong.");
					return false;
				}
				Segment sr = (Segment) m_keyMap.get(opts[0].getName());
				p = sr.getMidPoint();
				p.setKeyName(cmd.getKey());
			} else {
				if (m_keyMap.containsKey(opts[0].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.containsKey(opts[1].getName()) == false) {
					this.reportError(cmd.getName() + " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					this.reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					this.reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				srd = new Segment(lpA, lpB, Color.blue);
				srd.setDashEdge(true);

				p = srd.getMidPoint();
				p.setKeyName(cmd.getKey());
			}

			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				m_keyMap.put(cmd.getKey(), p);
				if (srd != null) {
					m_keyMap.put(cmd.getKey() + "_midptSegment", srd);
					srd.setKeyName(cmd.getKey() + "_midptSegment");
				}
			}
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (srd != null)
					m_theApp.getModel().add(srd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError("MidPoint: number of Parameter is wrong:" + opts.length);
			return false;
		}
		return true;
	}

	private boolean OnCmd_InBisector(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_InBisector(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_InBisector(cmd);
		return true;
	}

	private boolean constrain_InBisector(Command cmd) {
		return true;
	}

	/**
	 * Draws the line through B that bisects angle ABC, from options A, B and C. The direction
	 * angles of BA and BC are found in [0, 2*PI), their mean gives the bisector direction, and its
	 * tangent gives the slope.
	 */
	private boolean display_InBisector(Command cmd) {
		DPoint lpA = null, lpB = null, lpC = null;
		Line ln = null;
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError("Triangle: Number of Parameter is wrong:" + opts.length);
				return false;
			}
			if (m_keyMap.containsKey(opts[0].getName()) == false
					|| m_keyMap.containsKey(opts[1].getName()) == false
					|| m_keyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class
					|| m_keyMap.get(opts[1].getName()).getClass() != DPoint.class
					|| m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
				this.reportError("Circle command: parameter's type wrong.");
				return false;
			}
			lpA = (DPoint) m_keyMap.get(opts[0].getName());
			lpB = (DPoint) m_keyMap.get(opts[1].getName());
			lpC = (DPoint) m_keyMap.get(opts[2].getName());

			double xa = lpA.center.getX(), xb = lpB.center.getX(), xc = lpC.center.getX();
			double ya = lpA.center.getY(), yb = lpB.center.getY(), yc = lpC.center.getY();

			// x and y hold the components of the vectors BA and BC.
			double[] x = new double[2], y = new double[2];
			x[0] = xa - xb;
			x[1] = xc - xb;
			y[0] = ya - yb;
			y[1] = yc - yb;
			// direction angle of each side seen from B, in [0, 2*PI)
			double[] k = new double[2];
			double kb = 0;
			// atan alone gives (-PI/2, PI/2), so the quadrant tests add PI or 2*PI to cover the
			// full turn. A zero vector, which occurs when A or C equals B, gets angle 0.
			for (int i = 0; i < k.length; i++) {
				if (Double.compare(x[i], 0.0) == 0 && Double.compare(y[i], 0.0) == 0)
					k[i] = 0.0;
				else if (Double.compare(x[i], 0.0) == 0 && y[i] < 0.0)
					k[i] = Math.PI * 2 * 3 / 4.0;
				else if (Double.compare(x[i], 0.0) == 0 && y[i] > 0.0)
					k[i] = Math.PI / 2.0;
				else if (x[i] > 0.0 && y[i] >= 0.0)
					k[i] = Math.atan(y[i] / x[i]);
				else if (x[i] < 0.0)
					k[i] = Math.atan(y[i] / x[i]) + Math.PI;
				else if (x[i] > 0.0 && y[i] < 0.0)
					k[i] = Math.atan(y[i] / x[i]) + Math.PI * 2;
			}

			// Example: B (0, 0), A (1, 0) and C (0, 1) give angles 0 and PI/2, so kb = PI/4, and
			// the line through B has slope tan(PI/4) = 1.
			if (k[0] >= k[1])
				kb = k[1] + (k[0] - k[1]) / 2.0;
			else
				kb = k[0] + (k[1] - k[0]) / 2.0;

			// An angle of exactly PI/2 or 3*PI/2 has no finite tangent, so a vertical line through
			// B is built instead.
			if (Double.compare(kb, Math.PI / 2.0) == 0
					|| Double.compare(kb, Math.PI * 2 * 3 / 4.0) == 0)
				ln = new Line(lpB, true, Color.blue);
			else
				ln = new Line(lpB, Math.tan(kb), Color.blue);

			if (cmd.getKey() != null && cmd.getKey().isEmpty() == false) {
				if (ln != null)
					m_keyMap.put(cmd.getKey(), ln);
			}

			try {
				if (ln != null)
					m_theApp.getModel().add(ln);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.reportError("Triangle command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	private boolean OnCmd_OnPerpBisector(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_OnPerpBisector(cmd);
		else if (cmd.getGroupType() == 2)
			return constrain_OnPerpBisector(cmd);
		// Unlike most dispatchers, any other group type returns false here, which call reports as
		// 4104.
		return false;
	}

	/**
	 * Needs three FormPoint keys A, B and C, and adds one equation that places C on the
	 * perpendicular bisector of AB.
	 */
	private boolean constrain_OnPerpBisector(Command cmd) {
		if (cmd.isOptionEmpty() == false) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				this.reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}

			if (m_formKeyMap.containsKey(opts[0].getName()) == false) {
				this.reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[1].getName()) == false) {
				this.reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (m_formKeyMap.containsKey(opts[2].getName()) == false) {
				this.reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}

			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				this.reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}

			// |CA|^2 - |CB|^2 = 0: C is equidistant from A and B
			FormPoint fpA = (FormPoint) m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint) m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint) m_formKeyMap.get(opts[2].getName());
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);

			// Expanded from (c1-a1)^2 + (c2-a2)^2 - (c1-b1)^2 - (c2-b2)^2. The c1^2 and c2^2 terms
			// cancel, leaving an equation that is linear in C.
			String resultForm = FormElement.translateForm("-b1^2+2*b1*c1+a1^2-2*a1*c1-b2^2+a2^2+2*c2*b2-2*c2*a2",
					tp);

			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else
				this.reportError(cmd.getName() + ": result of translate error.");
		} else {
			this.reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		return true;
	}


	/*
	 *  Perpendicular Bisector command: 
	 * Condition: 1. two point A, B. 
	 * Result: 1. a point on the bisector of two point, and the bisector line
	 */
	private boolean display_OnPerpBisector(Command cmd) {
		// Takes two points A and B as options. It builds the perpendicular bisector through the
		// midpoint M, takes a random point C on it as the result, and rebuilds the line through C
		// with the same slope.
		DPoint lpM = null,  lpA = null, lpB = null, lpC = null;
		Point2D.Double ptemp = null;
		Segment srd = null;
		Line ln = null, ltemp = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			// 2 parameter.
			if (opts.length != 2) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
				reportError("Centroid command: first parameter's type wrong.");
				return false;
			}
			if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
				reportError("Centroid command: second parameter's type wrong.");
				return false;
			}
			// create segment first
			lpA = (DPoint) m_keyMap.get(opts[0].getName());
			lpB = (DPoint) m_keyMap.get(opts[1].getName());
			srd = new Segment(lpA, lpB, Color.blue);
			// get the mid point.
			lpM = srd.getMidPoint();
			// line through the mid point, perpendicular to AB.
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			// When AB is horizontal the bisector is vertical, and the slope formula below would
			// divide by zero.
			if (Double.compare(lpA.center.getY(), lpB.center.getY()) == 0) {
				ltemp = new Line(lpM, true, Color.blue);
				ptemp = ltemp.getOnShapePoint(topx, topy, null);
				lpC = new DPoint(ptemp, Color.blue, null);
				ln = new Line(lpC, true, Color.blue);
			} else {
				// Negative reciprocal of AB's slope, written as -(dx/dy). Example: A (0, 0) and B
				// (2, 2) give r = -1 through M (1, 1).
				double r = - ((lpA.center.getX() - lpB.center.getX()) /  (lpA.center.getY() - lpB.center.getY()));
				ltemp = new Line(lpM, r, Color.blue);
				ptemp = ltemp.getOnShapePoint(topx, topy, null);
				lpC = new DPoint(ptemp, Color.blue, null);
				
				ln = new Line(lpC, r, Color.blue);
			}
			// add key to the point
			lpC.setKeyName(cmd.getKey());
			// The bisector line is keyed as key plus _onperpBisectorLine and the point under the
			// key itself. With an empty key, both are drawn but neither is keyed.
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				if (ln != null && lpC != null) {
					// add the line to keymap also
					m_keyMap.put(cmd.getKey() + "_onperpBisectorLine", ln);
					ln.setKeyName(cmd.getKey() + "_onperpBisectorLine");
					m_keyMap.put(cmd.getKey(), lpC);
				}
			}	
			// add the point into model
			try {
				if (ln != null && lpC != null) {
					m_theApp.getModel().add(ln);
					m_theApp.getModel().add(lpC);
					lpC.setFreeType(20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("OnPerpBisector: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		
		return true;
	}

	/********************************************************************
	 * Command OrthoCenter:
	 *******************************************************************/
	private boolean OnCmd_OrthoCenter(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_OrthoCenter(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_OrthoCenter(cmd);
		}

		return true;

	}

	// constrain orthoCenter
	private boolean constrain_OrthoCenter(Command cmd) {
		// there is no such kind of command at here
		return true;
	}

	// draw orthoCenter
	private boolean display_OrthoCenter(Command cmd) {
		// Same structure as display_CircumCenter, using getOrthocenter and a helper triangle keyed
		// as key plus _orthoTriangle.
		DPoint p = null, lpA = null, lpB = null, lpC = null;
		Triangle trd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			if (opts.length  == 1) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Triangle.class) {
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}	
				// get Triangle.
				Triangle tr = (Triangle)m_keyMap.get(opts[0].getName());
				p = tr.getOrthocenter();
				p.setKeyName(cmd.getKey());
			} else {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
					reportError("Orthocenter command: third parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				lpC = (DPoint) m_keyMap.get(opts[2].getName());
				// create triangle
				trd = new Triangle(lpA, lpB, lpC, Color.blue);
				trd.setDashEdge(true);
				// get orthocenter of the triangle.
				p  = trd.getOrthocenter();
				p.setKeyName(cmd.getKey());
			}

			// save the key map
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
				if (trd != null) {
					m_keyMap.put(cmd.getKey() + "_orthoTriangle", trd);
					trd.setKeyName(cmd.getKey() + "_orthoTriangle");
				}
			}
			// add the point into model
			try {
				p.setFreeType(30);
				m_theApp.getModel().add(p);
				if (trd != null) {
					m_theApp.getModel().add(trd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		return true;
	}
	
	/********************************************************************
	 * Command Reflection:
	 *******************************************************************/
	private boolean OnCmd_Reflection(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_Reflection(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_Reflection(cmd);
		}

		return true;

	}
	
	/* construct the constraint for reflection point, and add to the equal list.
	 * four points A, B, C, D: a1, a2 are the x and y of A, b1, b2 of B,
	 * c1, c2 of C and d1, d2 of D.
	 */
	private boolean constrain_Reflection(Command cmd) {
		// Needs four FormPoint keys A, B, C and D, and adds two equations, one per coordinate of
		// D. Each begins with d1 (or d2) times (b1-a1)^2 + (b2-a2)^2, which is D's coordinate
		// scaled by |AB|^2, so the form has no division by |AB|^2.
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 4) {
				reportError(cmd.getName()
						+ ": Number of Parameter is wrong, we need 4.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[2].getName())) {
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if (!m_formKeyMap.containsKey(opts[3].getName())) {
				reportError(cmd.getName() + ": forth parameter invalid.");
				return false;
			}
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": first parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": second parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": third parameter's type wrong.");
				return false;
			}
			if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class) {
				reportError(cmd.getName()
						+ ": forth parameter's type wrong.");
				return false;
			}
			
			// get the object;
			FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
			FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
			FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
			FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
			// construct the raw form.
			HashMap<String, String> tp = new HashMap<String, String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName); 
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			tp.put("d1", fpD.m_varX.varName);
			tp.put("d2", fpD.m_varY.varName);
		
			String resultForm =  FormElement.translateForm("d1*b1^2+d1*b2^2-2*d1*a1*b1-2*d1*a2*b2+d1*a1^2+d1*a2^2-b1^2*c1-2*b2*b1*c2+2*a1*b1*c1+2*a1*b2*c2+2*a2*b1*c2-a1^2*c1-2*a2*a1*c2+2*a2*b1*b2-2*b1*a2^2-2*a1*b2^2+2*a2*a1*b2+b2^2*c1-2*c1*a2*b2+c1*a2^2", tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName()
						+ ": result of translate error.");
			}
				
			
			// Second equation: the same construction for d2.
			resultForm =  FormElement.translateForm("d2*b1^2+d2*b2^2-2*d2*a1*b1-2*d2*a2*b2+d2*a1^2+d2*a2^2-2*b2*b1*c1-c2*b2^2+2*a2*b1*c1+2*a2*c2*b2+2*b2*a1*c1-2*a2*a1*c1-a2^2*c2+2*a1*b2*b1-2*b2*a1^2-2*a2*b1^2+2*a2*a1*b1+c2*b1^2-2*c2*a1*b1+c2*a1^2", tp);
			if (resultForm != null) {
				FormElement.s_EqualList.add(resultForm);
			} else {
				reportError(cmd.getName() + ": result of translate error.");
			}
			return true;
		} 
		reportError(cmd.getName() + ": Parameters wrong.");
		return false;
	}

	// draw Reflection
	private boolean display_Reflection(Command cmd) {
		// Reflects a point across a line. With two options, the first is a Line or Segment and the
		// second is the point. With three options, points A and B define the line and C is the
		// point to reflect.
		DPoint p = null, lpA = null, lpB = null, lpC = null;
		Segment srd = null;
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 2 && opts.length != 3) {
				reportError(cmd.getName() + ": Number of Parameter is wrong:"
						+ opts.length);
				return false;
			}
			if (opts.length  == 2) {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != Line.class && m_keyMap.get(opts[0].getName()).getClass() != Segment.class) {
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
				// y = rx + b;
				boolean br = false;
				double r, xa, xb, x;
				double ya, yb, y;
				xa = xb  = x  = ya = yb = y = r = (double)0;
				// From a Line, its first control point and its slope are used. A vertical line
				// sets br instead of giving a slope.
				if (m_keyMap.get(opts[0].getName()).getClass() == Line.class) {
					Line lr = (Line)m_keyMap.get(opts[0].getName());
					xa = lr.getCtrlP1().getX();
					ya = lr.getCtrlP1().getY();
					if (!lr.getVflag()) {
						r = lr.getCtrlSlope(); 
					} else {
						br = true;
					}
				} else if (m_keyMap.get(opts[0].getName()).getClass() == Segment.class) {
					// get the slope r of the segment
					Segment sr = (Segment)m_keyMap.get(opts[0].getName());
					xa = sr.getCtrlStart().getX();
					ya = sr.getCtrlStart().getY();
					// For a Segment, the slope comes from its two ends, and equal x at both ends
					// counts as vertical.
					if (Double.compare(sr.getCtrlEnd().getX(), sr.getCtrlStart().getX()) != 0) {
						r = (sr.getCtrlEnd().getY() - sr.getCtrlStart().getY()) / (sr.getCtrlEnd().getX() - sr.getCtrlStart().getX());
					} else {
						br = true;
					}
				}
				// calculate new point.
				lpC = (DPoint) m_keyMap.get(opts[1].getName());
				xb = lpC.center.getX();
				yb = lpC.center.getY();
				// x = (2ry-2xr-rr*xb+2rr*xa+xb)/(1+r*r);
				if (!br) {
					// Reflection of (xb, yb) across the line y = r*(x - xa) + ya. Example: r = 1
					// through (0, 0) and the point (2, 0) give x = (0 - 0 - 2 + 0 + 2) / 2 = 0 and
					// y = (0 - 0 + 0 + 4 - 0) / 2 = 2, so the result is (0, 2).
					x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb) / (r * r + 1);
					// y = (rr*yb-yb+2ya+2xbr-2xar)/(1+rr);
					y = (r * r * yb - yb + 2 * ya + 2 *xb * r - 2 * xa * r) / (r * r + 1);
				} else {
					// A vertical mirror x = xa only flips x. Example: xa = 3 and the point (5, 2)
					// give (1, 2).
					x = 2 * xa - xb;
					y = (double)yb;
				}
				p = new DPoint(new Point2D.Double(x, y), Color.blue, null);
				// key name
				p.setKeyName(cmd.getKey());
			} else {
				if (!m_keyMap.containsKey(opts[0].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[1].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (!m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName()
							+ " command: parameter invalid.");
					return false;
				}
				if (m_keyMap.get(opts[0].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
				if (m_keyMap.get(opts[2].getName()).getClass() != DPoint.class) {
					reportError("Reflection command: third parameter's type wrong.");
					return false;
				}
				lpA = (DPoint) m_keyMap.get(opts[0].getName());
				lpB = (DPoint) m_keyMap.get(opts[1].getName());
				lpC = (DPoint) m_keyMap.get(opts[2].getName());
			
				// y = rx + b;
				boolean br = false;
				double r, xa, xb, x;
				double ya, yb, y;
				xa = xb  = x  = ya = yb = y = r = (double)0;
				// slope r of the line through A and B;
				xa = lpA.center.getX();
				ya = lpA.center.getY();
				// Slope of AB. Equal x values make AB vertical, and the br branch below is taken
				// instead.
				if (Double.compare(lpA.center.getX(), lpB.center.getX()) != 0) {
					r = (lpB.center.getY() - lpA.center.getY()) / (lpB.center.getX() - lpA.center.getX());
				} else {
					br = true; 
				}
			
				// calculate new point.
				xb = lpC.center.getX();
				yb = lpC.center.getY();
				// x = (2ry-2xr-rr*xb+2rr*xa+xb)/(1+r*r);
				if (!br) {
					x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb) / (r * r + 1);
					// y = (rr*yb-yb+2ya+2xbr-2xar)/(1+rr);
					y = (r * r * yb - yb + 2 * ya + 2 *xb * r - 2 * xa * r) / (r * r + 1);
				} else {
					x = 2 * xa - xb;
					y = (double)yb;
				}
				p = new DPoint(new Point2D.Double(x, y), Color.blue, null);
			
				// dashed segment through A and B.
			
				srd = new Segment(lpA, lpB, Color.blue);
				srd.setDashEdge(true);
			
			
				// key name
				p.setKeyName(cmd.getKey());
			}

			// save the key map
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), p);
			}
			// add the point into model
			try {
				if (p != null) {
					p.setFreeType(30);
					m_theApp.getModel().add(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError("Centroid: number of Parameter is wrong:"
					+ opts.length);
			return false;
		}
		return true;
	}

	/********************************************************************
	 * Command PerpFoot: constrain the perpendicular foot
	 *******************************************************************/
	private boolean OnCmd_PerpFoot(Command cmd) {
		// right group type

		if (cmd.getGroupType() == 3) {
			// digital
			return display_perpFoot(cmd);

		} else if (cmd.getGroupType() == 2) {
			// for linear constraint
			return constrain_perpFoot(cmd);
		}

		return true;

	}

	/**
	 * Needs five FormPoint keys A, B, C, D and E, and adds three equations: AB is perpendicular to
	 * CD, E lies on line AB, and E lies on line CD. Together they make E the point where the two
	 * lines cross.
	 */
	private boolean constrain_perpFoot(Command cmd)
	{
		if(!cmd.isOptionEmpty())
		{
			//should has five params
			Option[] opts = cmd.getOptions();
			if(opts.length != 5){
				reportError(cmd.getName() + ": Number of Parameter is wrong, we need 5.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[0].getName())){
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[1].getName())){
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[2].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[3].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[4].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[0].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[1].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}			
			if(!(m_formKeyMap.get(opts[2].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[3].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[4].getName()).getClass() ==  FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
		
			//(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)=0  AB PerpFoot^ CD@E
			//-b2*e1+b2*a1+a2*e1+b1*e2-b1*a2-a1*e2=0
			//-d2*e1+d2*c1+c2*e1+d1*e2-d1*c2-c1*e2=0
			FormElement.FormPoint fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			FormElement.FormPoint fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			FormElement.FormPoint fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			FormElement.FormPoint fpD = (FormElement.FormPoint) m_formKeyMap.get(opts[3].getName());
			FormElement.FormPoint fpE = (FormElement.FormPoint) m_formKeyMap.get(opts[4].getName());
			
			HashMap<String,String> tp = new HashMap<String,String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			tp.put("d1", fpD.m_varX.varName);
			tp.put("d2", fpD.m_varY.varName);
			tp.put("e1", fpE.m_varX.varName);
			tp.put("e2", fpE.m_varY.varName);
		
			// resultForm1 is the dot product of AB and CD. resultForm2 and resultForm3 are the
			// collinearity form of constrain_ColLinear with E as the third point, for AB and then
			// for CD.
			String resultForm1 = FormElement.translateForm("(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)",tp);
			String resultForm2 = FormElement.translateForm("-b2*e1+b2*a1+a2*e1+b1*e2-b1*a2-a1*e2",tp);
			String resultForm3 = FormElement.translateForm("-d2*e1+d2*c1+c2*e1+d1*e2-d1*c2-c1*e2",tp);
			if(resultForm1 != null)
				FormElement.s_EqualList.add(resultForm1);
			else
				reportError(cmd.getName() + ": result of translate error.");
			if(resultForm2 != null)
				FormElement.s_EqualList.add(resultForm2);
			else
				reportError(cmd.getName() + ": result of translate error.");
			if(resultForm3 != null)
				FormElement.s_EqualList.add(resultForm3);
			else
				reportError(cmd.getName() + ": result of translate error.");
			return true;
		}
		else
		{
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}
		
	}
	/**
	 * Takes two Lines as options. Their intersection becomes the result only when they are
	 * perpendicular. Otherwise no point is made, a message is recorded, and true is still
	 * returned.
	 */
	private boolean display_perpFoot(Command cmd)
	{
		Line ln = null;
		Line lp = null;
		DPoint lpA = null;
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("PerpFoot command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() == Line.class) )
			{
				reportError("PerpFoot command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("PerpFoot command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == Line.class) )
			{
				reportError("PerpFoot command: second parameter's type wrong.");
				return false;
			}
			
			// Two cases count as perpendicular: one line vertical with the other's slope exactly
			// zero, or slopes whose product is within 1e-6 of -1. Example: slopes 2 and -0.5
			// multiply to -1.
			ln =(Line)m_keyMap.get(opts[0].getName());
			lp =(Line)m_keyMap.get(opts[1].getName());
			
			//get the intersection point between the two lines if they are perpendicular
			if((ln.getVflag()&&Double.compare(Math.abs(lp.getCtrlSlope()),0.0)==0)||
					(lp.getVflag()&&(Double.compare(Math.abs(ln.getCtrlSlope()),0.0)==0)) )
			{
				lpA = ln.getIntersection(lp);
				lpA.setKeyName(cmd.getKey());			
			}
			else if( Math.abs(ln.getCtrlSlope()*lp.getCtrlSlope()+1) < 0.000001 )
			{					
				lpA = ln.getIntersection(lp);
				lpA.setKeyName(cmd.getKey());	
			}
			else {
				reportError(" slope1="+ln.getCtrlSlope()+",slope2="+lp.getCtrlSlope()+"result="+(ln.getCtrlSlope()*lp.getCtrlSlope()));
				reportError("compare result:"+Double.compare(ln.getCtrlSlope()*lp.getCtrlSlope(), -1.0));
			}
		}
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty())
		{
			if(lpA!=null)
			{
				m_keyMap.put(cmd.getKey(), lpA);
			}
			else
			{
				reportError("The two lines are not perpendicular.");
			}
		}
		try {

			if(lpA!=null)
			{
				lpA.setFreeType(30);
				m_theApp.getModel().add(lpA);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	
	}
	/**
	 * Accepted for every group type with no effect.
	 */
	private boolean OnCmd_CoCircular(Command cmd)
	{
		return true;
	}
	// group type 3 displays, group type 2 adds constraints
	private boolean OnCmd_ColLinear(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_ColLinear(cmd);
		if(cmd.getGroupType()==2)
			return constrain_ColLinear(cmd);
		return true;
	}	
	/**
	 * Needs three FormPoint keys A, B and C, and adds one equation that holds when the three
	 * points lie on one line.
	 */
	private boolean constrain_ColLinear(Command cmd)
	{
		//(b1-a1)*(c2-a2)-(c1-a1)*(b2-a2)=0
		//-b2*c1+b2*a1+a2*c1+b1*c2-b1*a2-a1*c2=0
		if(!cmd.isOptionEmpty())
		{
			//should has three params
			Option[] opts = cmd.getOptions();
			if(opts.length != 3){
				reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[0].getName())){
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[1].getName())){
				reportError(cmd.getName() + ": second parameter invalid.");
				return false;
			}
			if(!m_formKeyMap.containsKey(opts[2].getName())){
				reportError(cmd.getName() + ": third parameter invalid.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[0].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			if(!(m_formKeyMap.get(opts[1].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": second parameter's type wrong.");
				return false;
			}			
			if(!(m_formKeyMap.get(opts[2].getName()).getClass() == FormElement.FormPoint.class)){
				reportError(cmd.getName() + ": third parameter's type wrong.");
				return false;
			}
		
			FormElement.FormPoint fpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			FormElement.FormPoint fpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());
			FormElement.FormPoint fpC = (FormElement.FormPoint) m_formKeyMap.get(opts[2].getName());
			
			HashMap<String,String> tp = new HashMap<String,String>();
			tp.put("a1", fpA.m_varX.varName);
			tp.put("a2", fpA.m_varY.varName);
			tp.put("b1", fpB.m_varX.varName);
			tp.put("b2", fpB.m_varY.varName);
			tp.put("c1", fpC.m_varX.varName);
			tp.put("c2", fpC.m_varY.varName);
			
			// The form is zero for points on one line. Example: A (0, 0), B (1, 1) and C (2, 2)
			// give -2 + 0 + 0 + 2 - 0 - 0 = 0.
			String resultForm = FormElement.translateForm("-b2*c1+b2*a1+a2*c1+b1*c2-b1*a2-a1*c2",tp);
			if(resultForm != null)
				FormElement.s_EqualList.add(resultForm);
			else
				reportError(cmd.getName() + ": result of translate error.");
		
			return true;
		}
		else
		{
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}

	}
	/**
	 * Nothing is drawn for collinear.
	 */
	private boolean display_ColLinear(Command cmd)
	{return true;}
	private boolean OnCmd_Equal(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Equal(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Equal(cmd);
		return true;
	}
	private boolean constrain_Equal(Command cmd)
	{return true;}
	/**
	 * Compares two points' coordinates exactly and writes the verdict to the frame's message area;
	 * nothing is drawn or keyed. Points that differ only by rounding count as not equal.
	 */
	private boolean display_Equal(Command cmd)
	{
		DPoint lpA = null;
		DPoint lpB = null;
		String str = "";
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() == DPoint.class) )
			{
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == DPoint.class) )
			{
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}
			
			lpA =(DPoint)m_keyMap.get(opts[0].getName());
			lpB =(DPoint)m_keyMap.get(opts[1].getName());
			if(Double.compare(lpA.center.getX(), lpB.center.getX())==0 &&
				Double.compare(lpA.center.getY(),lpB.center.getY())==0 )
				str="The two points are equal.";
			else
				str="The two points are NOT equal.";					

		}
		try {
			// With no options, str stays empty and an empty message is appended.
			m_theApp.appendMessage(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}
	private boolean OnCmd_TangentPoint(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_TangentPoint(cmd);
		if(cmd.getGroupType()==2)
			return constrain_TangentPoint(cmd);
		return true;
	}	
	private boolean constrain_TangentPoint(Command cmd)
	{return true;}
	/**
	 * The options are a Line or Circle followed by a Circle. The tangency point is their single
	 * common point; two points, none, or a null list fail the command.
	 */
	private boolean display_TangentPoint(Command cmd)
	{
		Line ln = null;
		Circle c1 = null;
		Circle c2 = null;
		DPoint lpA = null;
		if(!cmd.isOptionEmpty())
		{
			//should has two params
			Option[] opts = cmd.getOptions();
			if(opts.length!=2)
			{
				reportError("number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("TangentPoint command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass()==Line.class ||
					m_keyMap.get(opts[0].getName()).getClass()==Circle.class) )
			{
				reportError("TangentPoint command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("TangentPoint command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() == Circle.class))
			{
				reportError("TangentPoint command: second parameter's type wrong.");
				return false;
			}

			if(m_keyMap.get(opts[0].getName()).getClass()==Line.class )
			{
				ln =(Line)m_keyMap.get(opts[0].getName());
				c2 =(Circle)m_keyMap.get(opts[1].getName());
				DPoint[] tp = ln.getIntersection(c2);
				if(tp!=null && tp.length==1)
				{
					lpA = tp[0];
					lpA.setKeyName(cmd.getKey());
				}
				else
				{
					reportError("The line and the circle are not tangent.");
					return false;
				}
					
			}
		
			// The same single-point test is applied to two circles, with the same message text.
			if(m_keyMap.get(opts[0].getName()).getClass() == Circle.class)
			{
				c1 =(Circle)m_keyMap.get(opts[0].getName());
				c2= (Circle)m_keyMap.get(opts[1].getName());
				DPoint[] tp = c1.getIntersection(c2);
				if(tp!=null && tp.length==1)
				{
					lpA = tp[0];
					lpA.setKeyName(cmd.getKey());
				}
				else
				{
					reportError("The line and the circle are not tangent.");
					return false;
				}				
			}

		}
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty() && lpA!=null)
		{
			m_keyMap.put(cmd.getKey(), lpA);
		}
		try {
				if(lpA!=null)
				{
					lpA.setFreeType(30);
					m_theApp.getModel().add(lpA);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
		
	}
	private boolean OnCmd_Rotate(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Rotate(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Rotate(cmd);
		return true;
	}
	private boolean constrain_Rotate(Command cmd)
	{	
		return true;
	}
	/**
	 * Rotates B about A by the angle given in degrees as the third option. It finds the distance r
	 * and the direction ra of AB, adds the angle, and places C at distance r from A in the new
	 * direction.
	 */
	private boolean display_Rotate(Command cmd)
	{
		DPoint lpA = null;
		DPoint lpB = null;
		DPoint lpC = null;
		if(!cmd.isOptionEmpty())
		{
			//should has there params
			Option[] opts = cmd.getOptions();
			// Only the first two options are checked as keys; the third is parsed as a number.
			if(opts.length!=3)
			{
				reportError(cmd.getName() + ": number of Parameter is wrong:"+opts.length);
				return false;
			}
			//find the two objects
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[0].getName()).getClass() ==  DPoint.class) )
			{
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			if(!(m_keyMap.get(opts[1].getName()).getClass() ==  DPoint.class) )
			{
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			
			lpA = (DPoint)m_keyMap.get(opts[0].getName());
			lpB = (DPoint)m_keyMap.get(opts[1].getName());
			double xa = lpA.center.getX();
			double ya = lpA.center.getY();
			double xb = lpB.center.getX();
			double yb = lpB.center.getY();
			double xB = xb-xa;
			double yB = yb-ya;
			double xc = 0.0 , yc = 0.0;
			double ra = 0.0, rc = 0.0;
			// third parameter is the rotation angle in degrees
			double n = (Math.PI*Double.parseDouble(opts[2].getName())) / 180.0; 
			
			// ra below falls in (-PI, PI]. For the left half-plane, the atan result is shifted by
			// +PI when y >= 0 and by -PI when y < 0.
			double r = Math.sqrt(xB*xB+yB*yB);
			
			// angle of AB against the x axis
			if(Double.compare(xB,0.0)==0 && Double.compare(yB, 0.0)==0)
			{ ra = 0.0;}
			else if( Double.compare(xB, 0.0)==0 && yB<0)
			{ ra = -Math.PI/2.0;}
			else if( Double.compare(xB, 0.0)==0 && yB>0)
			{ ra = Math.PI/2.0;}
			else if( xB > 0.0 )
			{ ra = Math.atan(yB/xB);}
			else if( xB<0.0 && yB>=0.0 )
			{ ra = Math.atan(yB/xB)+Math.PI;}
			else if( xB<0.0 && yB<0.0 )
			{ ra = Math.atan(yB/xB)-Math.PI; }
			
			// Example: A (0, 0), B (1, 0) and an angle of 90 give ra = 0 and rc = PI/2, so C is
			// (0, 1) within floating point error.
			rc = ra + n;	
			xc = r * Math.cos(rc)+xa;
			yc = r * Math.sin(rc)+ya;

			lpC = new DPoint(new Point2D.Double(xc,yc),Color.blue, null);			
			lpC.setKeyName(cmd.getKey());
		}
		if(cmd.getKey()!=null && !cmd.getKey().isEmpty() && lpC!=null)
		{
			m_keyMap.put(cmd.getKey(),lpC);
			lpC.setFreeType(30);
		}
		try {
				if(lpC!=null)
				{
					lpC.setFreeType(30);
					m_theApp.getModel().add(lpC);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	private boolean OnCmd_Line(Command cmd)
	{
		if(cmd.getGroupType()==3)
			return display_Line(cmd);
		if(cmd.getGroupType()==2)
			return constrain_Line(cmd);
		return true;
	}	
	private boolean constrain_Line(Command cmd)
	{return true;}


	/**
	 * Builds a line through point A. The second option is taken as a point key when it exists in
	 * m_keyMap and is otherwise parsed as a slope, so a key that looks like a number wins over the
	 * number.
	 */
	private boolean display_Line(Command cmd) {
		Element.Line ln = null;  // 新的line
		Element.DPoint lpA = null; //新的点
		Element.DPoint lpB = null; //新的另一个点
		double lr = 0;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ": number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查参数合法性，设置ln
			// 检查第1个参数
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检验第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
			// 检查第2个参数
			if (!m_keyMap.containsKey(opts[1].getName())) {  // 那么第2个参数就是数字
				// Example: option text 0.5 that is not a key gives the line through A with slope
				// 0.5. Text that is neither a key nor a number fails the command.
				try {
					lr = Double.parseDouble(opts[1].getName());
					ln = new Element.Line(lpA, lr, Color.blue);
				} catch (Exception e) {
					e.printStackTrace();
					reportError(cmd.getName() + " command: new line(A,r) error.");
					return false;
				}
			} else {
				// 检验第2个参数类型
				if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
					reportError(cmd.getName() + " command: second parameter's type wrong.");
					return false;
				}
				lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
				ln = new Element.Line(lpA, lpB, Color.blue);
			}
			if (cmd.getKey() !=null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), ln); // 将ln加入map中，以备以后用它再做其它东西。
				ln.setKeyName(cmd.getKey());
			}

			try {
				ln.setFreeType(30); 
				m_theApp.getModel().add(ln);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	/**
	 * Group type 1 defines a symbolic segment and group type 3 draws one. Group type 2 and any
	 * others are accepted with no effect.
	 */
	private boolean OnCmd_Segment(Command cmd) {
		if (cmd.getGroupType() == 1)
			return define_Segment(cmd);
		else if (cmd.getGroupType() == 3)
			return display_Segment(cmd);
		else
			return true;
	}


	/**
	 * The options name the two ends. Each end may be a DPoint or a DPointSet, whose point comes
	 * from getDPoint, so an intersection result can serve as an end.
	 */
	private boolean display_Segment(Command cmd) {
		Element.Segment sn = null;  // 新的线段
		Element.DPoint lpA = null; //新的点
		Element.DPoint lpB = null; //新的点

		Element tp = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查参数合法性，设置ln
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			tp = m_keyMap.get(opts[0].getName());
			// 检验第1个参数类型
			if (tp.getClass() != Element.DPoint.class && tp.getClass() != Element.DPointSet.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = tp.getDPoint();
			
			tp = m_keyMap.get(opts[1].getName());
			if (tp.getClass() == Element.DPoint.class || tp.getClass() == Element.DPointSet.class) {
				lpB = tp.getDPoint();
			} else {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}

			sn = new Element.Segment(lpA, lpB, Color.blue);
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_keyMap.put(cmd.getKey(), sn); // 将ln加入map中，以备以后用它再做其它东西。
				sn.setKeyName(cmd.getKey());
			}
			try {
				sn.setFreeType(30); // 设置其自由度。
				m_theApp.getModel().add(sn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	// 定义线段，只加入m_formKeyMap，不显示
	private boolean define_Segment(Command cmd) {
		// Symbolic segment between two FormPoint keys. It enters m_formKeyMap and FormElement's
		// key list only when the command has a nonempty key, and it is never drawn.
		FormElement.FormSegment sn = null;  // 新的线段
		FormElement.FormPoint lpA = null; //起点
		FormElement.FormPoint lpB = null; //终点

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数
			if (!m_formKeyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检验第1个参数类型
			if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = (FormElement.FormPoint) m_formKeyMap.get(opts[0].getName());
			// 检查第2个参数
			if (!m_formKeyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			// 检验第2个参数类型
			if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			lpB = (FormElement.FormPoint) m_formKeyMap.get(opts[1].getName());

			sn = new FormElement.FormSegment(lpA, lpB);
			if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
				m_formKeyMap.put(cmd.getKey(), sn);
				sn.setKeyName(cmd.getKey());
				FormElement.AddKey(sn);
			}
			try {
				sn.setFreeType(30); // 设置其自由度。
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reportError(cmd.getName() + " command error: Parameters wrong.");
			return false;
		}
		return true;
	}

	private boolean OnCmd_PerLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_PerLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_PerLine(cmd);
		} else
			return true;

	}

	// 限制
	private boolean constrain_PerLine(Command cmd) {
		return true;
	}

	/**
	 * Draws the perpendicular from point A to a Line or Segment. For a Line the result is a full
	 * line through A and the foot. For a Segment it is the segment from A to the foot, plus a
	 * dashed extension when the foot lies beyond the segment. An optional third option names the
	 * foot.
	 */
	private boolean display_PerLine(Command cmd) {
		Element.Line pl = null; // 用于保存新的垂线
		Element.Segment ps = null; // 用于保存新的垂线段
		Element.Segment px = null; // 用于保存另部分被虚线显示的线
		Element.DPoint lpA = null; // 用于保存新的点
		Element.DPoint lpp = null; // 用于保存直线上的垂足点
		double xa, ya, xb, yb, xc, yc, x, y, r;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2 && opts.length !=3) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数是否合法, 是直线或线段
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			// 检查第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class && 
					m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class) {
				reportError("PerLine command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: parameter invalid.");
				return false;
			}
			// 检查第2个参数是否合法
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}
			r = 0.0;
			xa = 0.0;
			ya = 0.0;
			xb = 0.0;
			yb = 0.0;
			xc = 0.0;
			yc = 0.0;
			x = 0.0;
			y = 0.0;
			// A comes from the second option; the first option is the target line or segment.
			lpA = (Element.DPoint)m_keyMap.get(opts[1].getName());
			xa=lpA.center.getX();
			ya=lpA.center.getY();
			
			// 第1个参数是直线
			if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class) {
				// The foot of the perpendicular from (xa, ya) to the line through (xb, yb) with
				// slope r. A zero slope gives the foot (xa, yb), and a vertical line gives (xb,
				// ya).
				Element.Line lr = (Element.Line) m_keyMap.get(opts[0].getName());
				r = lr.getCtrlSlope(); // 其斜率?
				xb = lr.getCtrlP1().getX();
				yb = lr.getCtrlP1().getY();
				// 有斜率，分两种情况： 一为K=0,
				if (0.0 == Double.compare(0, r)) {
					x = xa;
					y = yb;
				} else {
					if (lr.getVflag() == false) {
						// Example: r = 1 through (0, 0) and A (2, 0) give x = (0 + 2 + 0 + 0) / 2
						// = 1 and y = (0 + 2 + 0 - 0) / 2 = 1, so the foot is (1, 1).
						x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
						y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
						
					} else {
						// 二为K为无穷大 也就是垂直
						x = xb;
						y = ya;
					}
				}
				lpp = new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
				// 求出垂线
				pl = new Element.Line(lpA, lpp, Color.blue);
				
			} else  if (m_keyMap.get(opts[0].getName()).getClass() == Element.Segment.class) {
				// A vertical segment, with equal x at both ends, gives the foot (xb, ya).
				// Otherwise the slope comes from the segment's ends and the same formula is used.
				Element.Segment sr = (Element.Segment) m_keyMap.get(opts[0].getName());
				xb = sr.getCtrlStart().getX();
				yb = sr.getCtrlStart().getY();
				xc = sr.getCtrlEnd().getX();
				yc = sr.getCtrlEnd().getY();
				if (Double.compare(xb, xc) == 0) { // 竖直的线，求斜率都有问题
					x = xb;
					y = ya;
				} else {
					r = (yc - yb) / (xc - xb);
					x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
					y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
				}
				lpp = new Element.DPoint(new Point2D.Double(x, y), Color.blue, null);
				
				//生成线段，再判断点是否在线段范围内，不在就截成虚线
				ps = new Element.Segment(lpA, lpp, Color.blue);
				// A foot outside the ends' bounding box lies past one end, so a dashed segment
				// joins the foot to the nearer end. Example: segment (0, 0)-(2, 0) and A (5, 3)
				// give the foot (5, 0), which is 3 from (2, 0) and 5 from (0, 0), so the dash runs
				// to (2, 0).
				if (lpp.center.getX() < Math.min(xb,xc) || lpp.center.getX() > Math.max(xb,xc)
						|| lpp.center.getY() < Math.min(yb,yc) || lpp.center.getY() > Math.max(yb,yc)) {
					if (lpp.getDistance(sr.getCtrlStart()) < lpp.getDistance(sr.getCtrlEnd()))  {
						px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xb,yb), Color.blue, null), Color.blue, true);
					} else {
						px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xc,yc), Color.blue, null), Color.blue, true);
					}
					
				}
			}

			// 对第3个参数的处理，如果有则表示垂足点的名称，否则就是空。
			if (opts.length == 3) {
				// The foot's name must be new; reusing an existing key fails before anything is
				// stored.
				if (m_keyMap.containsKey(opts[2].getName())) {
					reportError(cmd.getName() + " command: The third keyname already in use.");
					return false;
				}
				lpp.setKeyName(opts[2].getName());
			}
		}
		// A named foot is attached to the new line or segment. The foot is keyed by its name, or
		// by key plus _perlineFoot when unnamed, and the dash is keyed by key plus
		// _perlineDashSegment.
		if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
			if ( pl != null) {
				m_keyMap.put(cmd.getKey(), pl); // 将ln加入map中，以备以后用它再做其它东西。
				if (lpp.getKeyName() != null) 
					pl.addAttacheElement(lpp);
			} else if (ps != null) {
				m_keyMap.put(cmd.getKey(), ps); 
				if (lpp.getKeyName() != null) 
					ps.addAttacheElement(lpp);
			}
			
			//如果垂点有名字，就用它的名字做key，加入到keyMap里去供后面的命令做事，没有名字，就用命令的key加上"_perlineFoot"来做key。
			//比如命令的key是：perline_1，那么垂点就是perline_1_perlineFoot
			if (lpp!=null) {
				m_keyMap.put((lpp.getKeyName() == null)?(cmd.getKey()+"_perlineFoot"):lpp.getKeyName(), lpp); 
			}
			if (px!=null) {
				m_keyMap.put((cmd.getKey()+"_perlineDashSegment"), px); 				
			}
		}

		try {
			if (pl != null) {
				pl.setFreeType(30); 
				m_theApp.getModel().add(pl);				
			}
			if (ps != null) {
				ps.setFreeType(30); 
				m_theApp.getModel().add(ps);				
			}
			if (px != null) {
				m_theApp.getModel().add(px);				
			}
			// The foot is drawn whenever it exists, but only a named foot gets free type 30.
			if (lpp != null) {
				if (lpp.getKeyName() != null)
					lpp.setFreeType(30);
				m_theApp.getModel().add(lpp);
			} else {
				reportError("lpp is a null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean OnCmd_ParaLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_ParaLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_ParaLine(cmd);
		} else
			return true;

	}

	private boolean constrain_ParaLine(Command cmd) {
		return true;
	}

	// 只做显示
	private boolean display_ParaLine(Command cmd) {
		Element.Line ln = null;  // 原来的line
		Element.Line lp = null;  // 新生成的平行线
		Element.DPoint lpA = null; //用来保存点
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName() + ":number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 检查第1个参数是否合法
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 检查第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			if (!m_keyMap.containsKey(opts[1].getName())) {
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			// 检查第2个参数是否合法
			if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
			ln = (Element.Line)m_keyMap.get(opts[0].getName());
			lpA = (Element.DPoint)m_keyMap.get(opts[1].getName()); // 代表点
			// The parallel through A copies the line's vertical flag or, for a non-vertical line,
			// its slope.
			if (ln.getVflag()) {
				lp = new Element.Line(lpA,true, Color.blue);
			} else {
				lp = new Element.Line(lpA,ln.getCtrlSlope(), Color.blue);
			}
			
		}
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && lp != null)
			m_keyMap.put(cmd.getKey(), lp); // 将ln加入map中，以备以后用它再做其它东西。
		try {
			if (lp != null)  { // 为空就不显示
				lp.setFreeType(30); // 设置其自由度。
				m_theApp.getModel().add(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean OnCmd_BisectorLine(Command cmd) {
		if (cmd.getGroupType() == 3)
			return display_BisectorLine(cmd);
		else if (cmd.getGroupType() == 2) {
			return constrain_BisectorLine(cmd);
		} else
			return true;

	}

	private boolean constrain_BisectorLine(Command cmd) {
		return true;
	}

	/**
	 * Draws the perpendicular bisector of a Segment: a line through its midpoint with the negative
	 * reciprocal slope. Example: the segment (0, 0)-(2, 4) has slope 2, so the line passes through
	 * (1, 2) with slope -0.5.
	 */
	private boolean display_BisectorLine(Command cmd) {
		Element.Line ln = null;  // 新生成的垂直平分线
		Element.Segment lp = null;  // 第1个参数代表的线段
		Element.DPoint lpM = null; //线段的中点
		Point2D.Double start = null;
		Point2D.Double end = null;
		Point2D.Double middle = null;
		double ka=0.0;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 1) {
				reportError(cmd.getName() + ": number of Parameter is wrong:" + opts.length);
				return false;
			}
			// 验证第1个参数是否合法
			if (!m_keyMap.containsKey(opts[0].getName())) {
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			// 验证第1个参数类型
			if (m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class) {
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lp = (Element.Segment)m_keyMap.get(opts[0].getName());  // 取出segment
			start = lp.getCtrlStart(); //求出起点
			end = lp.getCtrlEnd(); 	//求出终点
			middle = new Point2D.Double((start.x+end.x)/2, (start.y+end.y)/2);
			lpM = new Element.DPoint(middle, Color.blue, null);
			
			// A vertical segment gets a horizontal bisector and a horizontal segment a vertical
			// one, which avoids dividing by zero in either direction.
			if (Double.compare(start.x,end.x) == 0) {
				ka = 0.0;
				ln = new Element.Line(lpM,ka, Color.blue);
			} else if (Double.compare(start.y,end.y) == 0) {
				ln = new Element.Line(lpM,true, Color.blue);
			} else {
				ka = -1/((start.y-end.y)/(start.x-end.x));
				ln = new Element.Line(lpM,ka, Color.blue);				
			}
		}
		if (cmd.getKey() != null && !cmd.getKey().isEmpty() && ln != null) {
			m_keyMap.put(cmd.getKey(), ln); // 将垂直平分线加入map中，以备以后用它再做其它东西。
			ln.setKeyName(cmd.getKey());
		}

		try {
			if (ln != null) {
				ln.setFreeType(30); 
				m_theApp.getModel().add(ln);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return true;
	}

	private boolean OnCmd_HalfLine(Command cmd) {
		  if(cmd.getGroupType()==3)
		    return display_HalfLine(cmd);
		  else if(cmd.getGroupType()==2){
		    return constrain_HalfLine(cmd);
		  }
		  else return true;
	}

	private boolean constrain_HalfLine(Command cmd) {
		 return true;
	}
	/**
	 * Draws the half line from A through B. Free type 30 is set only when the command is keyed,
	 * but the half line is drawn either way.
	 */
	private boolean display_HalfLine(Command cmd) {
		  Element.Halfline sn = null;
		  Element.DPoint lpA = null;
		  Element.DPoint lpB = null;
		  if (!cmd.isOptionEmpty()) {
			    Option[] opts = cmd.getOptions();
			    if (opts.length != 2) {
			      reportError("number of Parameter is wrong:" + opts.length);
			      return false;
			    }
			    //check first parameter
			    if (!m_keyMap.containsKey(opts[0].getName())) {
			      reportError("HalfLine command: first parameter invalid.");
			      return false;
			    }
			    if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
			      reportError("HalfLine command: first parameter's type wrong.");
			      return false;
			    }
			    lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
			    //check second parameter
			    if (!m_keyMap.containsKey(opts[1].getName())) {
			      reportError("HalfLine command: second parameter invalid.");
			      return false;
			    }
			    if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
			      reportError("HalfLine command: second parameter's type wrong.");
			      return false;
			    }
			    lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());

			    sn = new Element.Halfline(lpA, lpB, Color.blue);
			    if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
			      m_keyMap.put(cmd.getKey(), sn);
			      sn.setKeyName(cmd.getKey());
			      sn.setFreeType(30);
			    }
			    try {
			      m_theApp.getModel().add(sn);
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
		  } else {
		    reportError("HalfLine command error: Parameters wrong.");
		    return false;
		  }
		  return true;
	}
	
	private boolean OnCmd_TangentLine(Command cmd) {
		  if(cmd.getGroupType()==3)
		    return display_TangentLine(cmd);
		  else if(cmd.getGroupType()==2){
		    return constrain_TangentLine(cmd);
		  }
		  else return true;
	}

	private boolean constrain_TangentLine(Command cmd) {
		 return true;
		}

	
	/**
	 * Builds the tangent lines from a point to a circle. Options are the circle key, then the
	 * point key, both looked up in m_keyMap. A point inside the circle, or no options at all,
	 * leaves ln null. Then nothing is added to the model, the key is not mapped, and true is
	 * returned.
	 */
	private boolean display_TangentLine(Command cmd){
		// ln holds one tangent when the point is on the circle and two when it is outside.
		Line[] ln = null;
		LineSet lset = null;
		Circle cn = null;
		DPoint lpA = null, lcA = null ;
		double xc, yc, xa, ya, r;
		
		if(!cmd.isOptionEmpty()){
			
			Option[] opts = cmd.getOptions();
			if (opts.length != 2)
			{
				reportError(cmd.getName() + " number of Parameter is wrong:" + opts.length);
				return false;
			}
			else
			{
				if (m_keyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + " command: first parameter invalid.");
					return false;
				}
				
				if (m_keyMap.get(opts[0].getName()).getClass() != Circle.class)
				{
					reportError(cmd.getName() + " command: first parameter's type wrong.");
					return false;
				}
				//the second parameter is the point the tangent lines pass through
				if (m_keyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + " command: second parameter invalid.");
					return false;
				}
				
				if (m_keyMap.get(opts[1].getName()).getClass() != DPoint.class)
				{
					reportError(cmd.getName() + " command: second parameter's type wrong.");
					return false;
				}
				
				cn = (Circle)m_keyMap.get(opts[0].getName());
				lpA = (DPoint)m_keyMap.get(opts[1].getName());
				
				lcA = cn.getCenter();
				xc = (double)lcA.center.getX();
				yc = (double)lcA.center.getY();
				xa = (double)lpA.center.getX();
				ya = (double)lpA.center.getY();
				r = (double)cn.getRadius();

				double[] slope = new double[2];
				// "On the circle" means the distance equals the radius exactly under
				// Double.compare. A point off by rounding is treated as inside or outside.
				if( Double.compare(lpA.getDistance(lcA), cn.getRadius()) == 0)
				{
					//point lies on the circle: one tangent, perpendicular to the radius
					if (Double.compare(yc, ya) == 0)
					{
						ln = new Line[1];
						ln[0] = new Line(lpA, true, Color.blue);
					}
					else 
					{				
						// The tangent at a point on the circle is perpendicular to the radius, so
						// its slope is the negative reciprocal of the radius slope. Example:
						// center (0, 0), point (3, 4) and radius 5 give -1 / (4/3) = -0.75. Equal
						// x makes the radius slope infinite and this slope zero.
						slope[0] = -(  1.0 / ((yc - ya)/(xc - xa)));
						ln = new Line[1];
						ln[0] = new Line(lpA, slope[0], Color.blue);
					}					
				}
				else if (Double.compare(lpA.getDistance(lcA), r) > 0)
				{
					//point lies outside the circle: the two roots give the slopes of both tangents
					ln = new Line[2];
					
					// The two roots of the quadratic for lines through A at distance r from the
					// center. The square-root term equals r^2 times (squared distance from A to
					// the center minus r^2), so it is real for a point outside the circle.
					// Example: center (0, 0), r = 1 and A (2, 0) give slopes of about -0.577 and
					// 0.577.
					slope[0] = ((ya*(xc) - xa*ya - yc*(xc) + xa*yc + Math.sqrt(-Math.pow(r, 4) - 2*(xc)*(xa)*r*r - 2*r*r*yc*ya + (xc)*(xc)*r*r  + (xa)*(xa)*r*r + r*r*yc*yc + r*r*ya*ya)))/(-(xc)*(xc) + 2*(xc)*(xa) - (xa)*(xa) + r*r);
					ln[0] = new Line(lpA, slope[0], Color.blue);
					slope[1] = ((ya*(xc) - xa*ya - yc*(xc) + xa*yc - Math.sqrt(-Math.pow(r, 4) - 2*(xc)*(xa)*r*r - 2*r*r*yc*ya + (xc)*(xc)*r*r  + (xa)*(xa)*r*r + r*r*yc*yc + r*r*ya*ya)))/(-(xc)*(xc) + 2*(xc)*(xa) - (xa)*(xa) + r*r);
					
					ln[1] = new Line(lpA, slope[1], Color.blue);
				}
			}		

		}
		
		try {
			if (ln != null)
			{
				// Both tangents go into one LineSet keyed by the command key. An exception while
				// adding it fails the command before the key is stored.
				lset = new LineSet(ln, Color.blue, cmd.getKey());				
				m_theApp.getModel().add(lset);
				lset.setFreeType(30);
			}		

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		//insert into key-element map, when there is a line set to map
		if (lset != null && cmd.getKey() != null && cmd.getKey().isEmpty() == false)
		{
			m_keyMap.put(cmd.getKey(), lset);
		}

		
		return true;	
	}
	
	/**
	 * Only group type 2 is handled. Any other group type returns false, which call reports as
	 * 4104.
	 */
	private boolean OnCmd_Concurrent(Command cmd){
		if (cmd.getGroupType() == 2)
		{
			//this concurrent command is constrain
			return constrain_Concurrent(cmd);				
		}               		
		else
			return false;	
	}
	
	/**
	 * Needs six FormPoint keys A to F, and adds one equation built from a fixed polynomial in
	 * their twelve coordinates.
	 */
	private boolean constrain_Concurrent(Command cmd)
	{
		if(cmd.isOptionEmpty()){
			reportError(cmd.getName() + ": Parameters wrong.");
			return false;
		}else{	
			Option[] opts = cmd.getOptions();
			
			if (opts.length!= 6)
				{					
					reportError(cmd.getName() + ": Number of Parameter is wrong, we need 6.");
					return false;
				}
				
				if(m_formKeyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + ": first parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + ": second parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[2].getName()) == false)
				{
					reportError(cmd.getName() + ": third parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[3].getName()) == false)
				{
					reportError(cmd.getName() + ": forth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[4].getName()) == false)
				{
					reportError(cmd.getName() + ": fifth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[5].getName()) == false)
				{
					reportError(cmd.getName() + ": sixth parameter invalid.");
					return false;
				}
				
				if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": first parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": second parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": third parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": forth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[4].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": fifth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[5].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": sixth parameter's type wrong.");
					return false;					
				}
				FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
				FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
				FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
				FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
				FormPoint fpE = (FormPoint)m_formKeyMap.get(opts[4].getName());
				FormPoint fpF = (FormPoint)m_formKeyMap.get(opts[5].getName());

				//map the placeholder coordinates of the formula to the points' variables
				HashMap<String, String> tp = new HashMap<String, String>();
				tp.put("a1", fpA.m_varX.varName);
				tp.put("a2", fpA.m_varY.varName);
				tp.put("b1", fpB.m_varX.varName);
				tp.put("b2", fpB.m_varY.varName);
				tp.put("c1", fpC.m_varX.varName);
				tp.put("c2", fpC.m_varY.varName);
				tp.put("d1", fpD.m_varX.varName);
				tp.put("d2", fpD.m_varY.varName);
				tp.put("e1", fpE.m_varX.varName);
				tp.put("e2", fpE.m_varY.varName);
				tp.put("f1", fpF.m_varX.varName);
				tp.put("f2", fpF.m_varY.varName);

				final String SIMPLIFIED_FORM = "b1*f1*e2*c2-b1*f2*e1*c2+b1*f2*e1*d2-b1*f1*e2*d2-b1*e2*c2*d1+b1*f2*c2*d1-b1*f2*d2*c1+b1*e2*d2*c1+e1*d1*c2*b2-e1*f2*d1*b2+e2*f1*d1*b2-d1*e2*a1*b2+d1*f2*a1*b2+f1*d2*c1*b2-e1*d2*c1*b2+e1*f2*c1*b2-e2*f1*c1*b2+c1*e2*a1*b2-c1*f2*a1*b2-c2*a1*e1*b2+c2*a1*f1*b2+d2*a1*e1*b2-d2*a1*f1*b2+f1*d1*c2*a2-e1*d1*c2*a2-f1*d1*c2*b2+e1*f2*d1*a2-e2*f1*d1*a2+b1*e2*d1*a2-b1*f2*d1*a2-f1*d2*c1*a2+e1*d2*c1*a2-e1*f2*c1*a2+e2*f1*c1*a2-b1*e2*c1*a2+b1*f2*c1*a2+b1*c2*e1*a2-b1*c2*f1*a2-b1*d2*e1*a2+b1*d2*f1*a2+d1*c2*e2*a1-d2*c1*e2*a1+d2*a1*e2*f1-d2*a1*e1*f2+d2*c1*f2*a1+c2*a1*e1*f2-c2*a1*e2*f1-d1*c2*f2*a1";
				String resultForm = FormElement.translateForm(SIMPLIFIED_FORM,
					tp);
				if (resultForm != null)
				{
					FormElement.s_EqualList.add(resultForm);
				}
				else
				{
					reportError(cmd.getName() + ": result of translate error.");
				}		
			}
			
			return true;			
	}
	
	/**
	 * Nothing is drawn for equiangle.
	 */
	private boolean display_EquiAngle(Command cmd){
		
		return true;	
	}
	/**
	 * Same six-key checks as constrain_Concurrent; only the fixed polynomial differs.
	 */
	private boolean constrain_EquiAngle(Command cmd)
	{
		if(!cmd.isOptionEmpty()){			
			Option[] opts = cmd.getOptions();
			
			if (opts.length!= 6)
				{					
					reportError(cmd.getName() + ": Number of Parameter is wrong, we need 6.");
					return false;
				}
				
				if(m_formKeyMap.containsKey(opts[0].getName()) == false)
				{
					reportError(cmd.getName() + ": first parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[1].getName()) == false)
				{
					reportError(cmd.getName() + ": second parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[2].getName()) == false)
				{
					reportError(cmd.getName() + ": third parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[3].getName()) == false)
				{
					reportError(cmd.getName() + ": forth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[4].getName()) == false)
				{
					reportError(cmd.getName() + ": fifth parameter invalid.");
					return false;
				}
				if(m_formKeyMap.containsKey(opts[5].getName()) == false)
				{
					reportError(cmd.getName() + ": sixth parameter invalid.");
					return false;
				}
				
				if (m_formKeyMap.get(opts[0].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": first parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[1].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": second parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[2].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": third parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[3].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": forth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[4].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": fifth parameter's type wrong.");
					return false;					
				}
				if (m_formKeyMap.get(opts[5].getName()).getClass() != FormPoint.class)
				{
					reportError(cmd.getName() + ": sixth parameter's type wrong.");
					return false;					
				}
				FormPoint fpA = (FormPoint)m_formKeyMap.get(opts[0].getName());
				FormPoint fpB = (FormPoint)m_formKeyMap.get(opts[1].getName());
				FormPoint fpC = (FormPoint)m_formKeyMap.get(opts[2].getName());
				FormPoint fpD = (FormPoint)m_formKeyMap.get(opts[3].getName());
				FormPoint fpE = (FormPoint)m_formKeyMap.get(opts[4].getName());
				FormPoint fpF = (FormPoint)m_formKeyMap.get(opts[5].getName());

				//map the placeholder coordinates of the formula to the points' variables
				HashMap<String, String> tp = new HashMap<String, String>();
				tp.put("a1", fpA.m_varX.varName);
				tp.put("a2", fpA.m_varY.varName);
				tp.put("b1", fpB.m_varX.varName);
				tp.put("b2", fpB.m_varY.varName);
				tp.put("c1", fpC.m_varX.varName);
				tp.put("c2", fpC.m_varY.varName);
				tp.put("d1", fpD.m_varX.varName);
				tp.put("d2", fpD.m_varY.varName);
				tp.put("e1", fpE.m_varX.varName);
				tp.put("e2", fpE.m_varY.varName);
				tp.put("f1", fpF.m_varX.varName);
				tp.put("f2", fpF.m_varY.varName);

				final String SIMPLIFIED_FORM = "-a2*c1*e2^2+d2*f1*b2^2-a2*c1*f2*d2+a2*c1*d2*e2+a2*c1*f2*e2-a2*c1*d1*f1+a2*c1*d1*e1+a2*c1*e1*f1+b1*a2*f2*d2-b1*a2*d2*e2-b1*a2*f2*e2+b1*a2*d1*f1-b1*a2*d1*e1-b1*a2*e1*f1+b2*c1*f2*d2-b2*c1*d2*e2-b2*c1*f2*e2+b2*c1*d1*f1-b2*c1*d1*e1-b2*c1*e1*f1+a1*c2*f2*d2-a1*c2*d2*e2-a1*c2*f2*e2+a1*c2*d1*f1-a1*c2*d1*e1-a1*c2*e1*f1-b1*c2*f2*d2+b1*c2*d2*e2+b1*c2*f2*e2-b1*c2*d1*f1+b1*c2*d1*e1+b1*c2*e1*f1-b2*a1*f2*d2+b2*a1*d2*e2+b2*a1*f2*e2-b2*a1*d1*f1+b2*a1*d1*e1+b2*a1*e1*f1+d2*f1*c2*a2-d2*f1*a2*b2-d2*f1*c2*b2+d2*f1*a1*c1-d2*f1*a1*b1-d2*f1*b1*c1-e1*d2*c2*a2+e1*d2*a2*b2+e1*d2*c2*b2-e1*d2*a1*c1+e1*d2*a1*b1+e1*d2*b1*c1-e2*f1*c2*a2+e2*f1*a2*b2+e2*f1*c2*b2-e2*f1*a1*c1+e2*f1*a1*b1+e2*f1*b1*c1-d1*f2*c2*a2+d1*f2*a2*b2+d1*f2*c2*b2-d1*f2*a1*c1+d1*f2*a1*b1+d1*f2*b1*c1+e1*f2*c2*a2-e1*f2*a2*b2-e1*f2*c2*b2+e1*f2*a1*c1-e1*f2*a1*b1-e1*f2*b1*c1+e2*d1*c2*a2-e2*d1*a2*b2-e2*d1*c2*b2+e2*d1*a1*c1-e2*d1*a1*b1-e2*d1*b1*c1-e2*f1*b2^2-b1*c2*e1^2-e2*f1*b1^2+e2*d1*b1^2+e1*f2*b2^2+b2*c1*e1^2+b1*a2*e1^2-d1*f2*b2^2+d2*f1*b1^2+e2*d1*b2^2+a1*c2*e2^2+e1*f2*b1^2+a1*c2*e1^2+b2*c1*e2^2+b1*a2*e2^2-a2*c1*e1^2-e1*d2*b2^2-b2*a1*e1^2-e1*d2*b1^2-b2*a1*e2^2-d1*f2*b1^2-b1*c2*e2^2";
				String resultForm = FormElement.translateForm(SIMPLIFIED_FORM,
					tp);
					
					if (resultForm != null)
					{
						FormElement.s_EqualList.add(resultForm);
					}
					else
					{
						reportError(cmd.getName() + ": result of translate error.");
					}		
			}else{
				reportError(cmd.getName() + ": Parameters wrong.");
				return false;
			}
		
		return true;			
	}
	
	private boolean OnCmd_EquiAngle(Command cmd){
		if (cmd.getGroupType() == 3)
		{
			//this equal command is display
			return display_EquiAngle(cmd);			
		}
		else if (cmd.getGroupType() == 2)
		{
			//this equal command is constrain
			return constrain_EquiAngle(cmd);				
		}
		else
			return true;	
	}
	
	/**
	 * Nothing is drawn for equidistance.
	 */
	private boolean display_EquiDistance(Command cmd){
		return true;
	}


  /**
   * Needs four FormPoint keys A, B, C and D, and adds one equation making |AB| equal to |CD|.
   * Example: A (0, 0), B (3, 4), C (1, 1) and D (6, 1) give 25 - 25 = 0.
   */
  private boolean constrain_EquiDistance(Command cmd) {
    if (cmd.isOptionEmpty()) {
      reportError(cmd.getName() + ": Parameters wrong.");
      return false;
    }
    Option[] opts = cmd.getOptions(); // get the parameters of the command
    if (opts.length != 4) {
      reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
      reportError(cmd.getName() + ": first parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
      reportError(cmd.getName() + ": second parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
      reportError(cmd.getName() + ": third parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
      reportError(cmd.getName() + ": forth parameter invalid.");
      return false;
    }
    if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": first parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": second parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": third parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": forth parameter's type wrong.");
      return false;
    }
    FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
    FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
    FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
    FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
    HashMap<String, String> tp = new HashMap<String, String>();
    tp.put("a1", fpA.m_varX.varName);
    tp.put("a2", fpA.m_varY.varName);
    tp.put("b1", fpB.m_varX.varName);
    tp.put("b2", fpB.m_varY.varName);
    tp.put("c1", fpC.m_varX.varName);
    tp.put("c2", fpC.m_varY.varName);
    tp.put("d1", fpD.m_varX.varName);
    tp.put("d2", fpD.m_varY.varName);
    // |AB|^2 - |CD|^2 = 0
    String resultForm = FormElement.translateForm("(a1-b1)^2+(a2-b2)^2-(c1-d1)^2-(c2-d2)^2", tp); 
    if (resultForm != null) {
      FormElement.s_EqualList.add(resultForm);
    } else {
      reportError(cmd.getName() + ": result of translate error.");
    }
    
    return true;
  }
  
  private boolean OnCmd_EquiDistance(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_EquiDistance(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_EquiDistance(cmd);
    }
    return true;
  }
  
  /**
   * Handles group type 2 inline: with four FormPoint keys A, B, C and D, it adds one equation that
   * holds when AB is parallel to CD. Every other group type is accepted with no effect.
   */
  private boolean OnCmd_Parallel(Command cmd) {
    if (cmd.getGroupType() == 2) {
      if (cmd.isOptionEmpty()) {
        reportError(cmd.getName() + ": Parameters wrong.");
        return false;
      }
      Option[] opts = cmd.getOptions(); // get the parameters of the command
      if (opts.length != 4) {
        reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
        reportError(cmd.getName() + ": first parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
        reportError(cmd.getName() + ": second parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
        reportError(cmd.getName() + ": third parameter invalid.");
        return false;
      }
      if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
        reportError(cmd.getName() + ": forth parameter invalid.");
        return false;
      }           
      if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
        reportError(cmd.getName() + ": first parameter's type wrong.");
        return false;
      }
      if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
        reportError(cmd.getName() + ": second parameter's type wrong.");
        return false;
      }
      if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
        reportError(cmd.getName() + ": third parameter's type wrong.");
        return false;
      }
      if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
        reportError(cmd.getName() + ": forth parameter's type wrong.");
        return false;
      }
      FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
      FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
      FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
      FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
      // Example for the form below: A (0, 0), B (1, 2), C (3, 3) and D (5, 7) give -10 + 6 + 0 - 0
      // + 7 - 3 - 0 + 0 = 0.
      HashMap<String, String> tp = new HashMap<String, String>();
      tp.put("a1", fpA.m_varX.varName);
      tp.put("a2", fpA.m_varY.varName);
      tp.put("b1", fpB.m_varX.varName);
      tp.put("b2", fpB.m_varY.varName);
      tp.put("c1", fpC.m_varX.varName);
      tp.put("c2", fpC.m_varY.varName);
      tp.put("d1", fpD.m_varX.varName);
      tp.put("d2", fpD.m_varY.varName);      
      // cross product of AB and CD is zero
      String resultForm = FormElement.translateForm("-b2*d1+b2*c1+a2*d1-a2*c1+b1*d2-b1*c2-a1*d2+a1*c2", tp); 
      if (resultForm != null) {
        FormElement.s_EqualList.add(resultForm);
      } else {
        reportError(cmd.getName() + ": result of translate error.");        
      }
      return true;
    }
    return true;
  }
  
  /**
   * Any other group type returns false, which call reports as 4104.
   */
  private boolean OnCmd_Perpendicular(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Perpendicular(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Perpendicular(cmd);
    }
    return false;
  }
  
  /**
   * Needs four FormPoint keys A, B, C and D; the equation holds when AB is perpendicular to CD.
   * Example: A (0, 0), B (1, 0), C (0, 0) and D (0, 5) give 1*0 + 0*5 = 0.
   */
  private boolean constrain_Perpendicular(Command cmd) {
    if (cmd.isOptionEmpty()) {
      reportError(cmd.getName() + ": Parameters wrong.");
      return false;
    }
    Option[] opts = cmd.getOptions(); // get the parameters of the command
    if (opts.length != 4) {
      reportError(cmd.getName() + ": Number of Parameter is wrong, we need 4.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[0].getName())) { // the first parameter is invalid
      reportError(cmd.getName() + ": first parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[1].getName())) { // the 2nd parameter is invalid
      reportError(cmd.getName() + ": second parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[2].getName())) { // the 3rd parameter is invalid
      reportError(cmd.getName() + ": third parameter invalid.");
      return false;
    }
    if (! m_formKeyMap.containsKey(opts[3].getName())) { // the 4th parameter is invalid
      reportError(cmd.getName() + ": forth parameter invalid.");
      return false;
    }           
    if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": first parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": second parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": third parameter's type wrong.");
      return false;
    }
    if (m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
      reportError(cmd.getName() + ": forth parameter's type wrong.");
      return false;
    }
    FormElement.FormPoint fpA = (FormElement.FormPoint)m_formKeyMap.get(opts[0].getName());
    FormElement.FormPoint fpB = (FormElement.FormPoint)m_formKeyMap.get(opts[1].getName());
    FormElement.FormPoint fpC = (FormElement.FormPoint)m_formKeyMap.get(opts[2].getName());
    FormElement.FormPoint fpD = (FormElement.FormPoint)m_formKeyMap.get(opts[3].getName());
    HashMap<String, String> tp = new HashMap<String, String>();
    tp.put("a1", fpA.m_varX.varName);
    tp.put("a2", fpA.m_varY.varName);
    tp.put("b1", fpB.m_varX.varName);
    tp.put("b2", fpB.m_varY.varName);
    tp.put("c1", fpC.m_varX.varName);
    tp.put("c2", fpC.m_varY.varName);
    tp.put("d1", fpD.m_varX.varName);
    tp.put("d2", fpD.m_varY.varName);      
    // dot product of AB and CD is zero
    String resultForm = FormElement.translateForm("(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)", tp); 
    if (resultForm != null) {
      FormElement.s_EqualList.add(resultForm);
    } else {
      reportError(cmd.getName() + ": result of translate error.");
    }
    return true;
  }
  
  /**
   * Nothing is drawn for perpendicular.
   */
  private boolean display_Perpendicular(Command cmd) {
    return true;
  }

  private boolean OnCmd_Circle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Circle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Circle(cmd);
    }
    return true;
  }
  
  private boolean constrain_Circle(Command cmd) {
    return true;
  }

  /**
   * With two options, the first is the center and the second is either a point or a radius number,
   * with the key lookup tried first as in display_Line. With three options, three points go to the
   * three-point Circle constructor.
   */
  private boolean display_Circle(Command cmd) {
    Element.Circle  cn = null;
    Element.DPoint  lpA = null, lpB = null, lpC = null;
    double  lr = 0;
    if (cmd.isOptionEmpty()) {
      reportError("Circle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length < 2 || opts.length > 3) {
        reportError("Circle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if (opts.length == 2) {
        if (! m_keyMap.containsKey(opts[0].getName())) {
          reportError("Circle command: first parameter invalid.");
          return false;
        }
        if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
          reportError("Circle command: first parameter's type wrong.");
          return false;
        }
        lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
        if (! m_keyMap.containsKey(opts[1].getName())) {
          // second parameter is not a known point: read it as the radius
          try {
            lr  = Double.parseDouble(opts[1].getName());
            cn = new Element.Circle(lpA, lr, Color.blue);
          } catch (Exception e) {
            e.printStackTrace();
            reportError("Line command: new line(A,r) error.");
            return false;
          }
        } else {
          if (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) {
            reportError("Circle command: second parameter's type wrong.");
            return false;
          }
          lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
          cn = new Element.Circle(lpA, lpB, Color.blue);
        }          
      } else {
        if (! m_keyMap.containsKey(opts[0].getName()) || ! m_keyMap.containsKey(opts[1].getName())
            || ! m_keyMap.containsKey(opts[2].getName())) {
          reportError("Circle command: parameter invalid.");
          return false;
        }
        if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
            (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
            (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
          reportError("Circle command: parameter's type wrong.");
          return false;
        }
        lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
        lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
        lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
        cn = new Element.Circle(lpA, lpB, lpC, Color.blue);
      }
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty()) {
        m_keyMap.put(cmd.getKey(), cn);
        cn.setKeyName(cmd.getKey());
        System.out.println(cmd.getKey());
      }
      try {
        cn.setFreeType(30);
        m_theApp.getModel().add(cn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  /**
   * Group types 1 and 2 are accepted with no effect; only group type 3 draws.
   */
  private boolean OnCmd_Angle(Command cmd) {    
    if (cmd.getGroupType() == 3) {
      return display_Angle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Angle(cmd);
    }
    if (cmd.getGroupType() == 1) {
      return define_Angle(cmd);
    }
    return true;
  }
  
  private boolean define_Angle(Command cmd) {
    return true;
  }
  
  private boolean constrain_Angle(Command cmd) {
    return true;
  }

  /**
   * Draws the angle from three keyed points, passing them to Angle in the order A, B, C.
   */
  private boolean display_Angle(Command cmd) {
    Element.DPoint     lpA = null, lpB = null, lpC = null;
    Element.Angle     ang = null;
    if (cmd.isOptionEmpty()) {
      reportError("Angle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length != 3) {
        reportError("Triangle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if (! m_keyMap.containsKey(opts[0].getName()) || ! m_keyMap.containsKey(opts[1].getName())
          || ! m_keyMap.containsKey(opts[2].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
        reportError("Circle command: parameter's type wrong.");
        return false;
      }
      lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
      lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
      lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
      ang = new Element.Angle(lpA, lpB, lpC, Color.blue);
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty() && ang != null) {
        m_keyMap.put(cmd.getKey(), ang);
        ang.setKeyName(cmd.getKey());
      }
      try {
        if (ang != null) {
          m_theApp.getModel().add(ang);   
          ang.setFreeType(30);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } // end if else
    return true;
  }
  
  private boolean OnCmd_Triangle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_Triangle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_Triangle(cmd);
    }
    return true;
  }

  private boolean constrain_Triangle(Command cmd) {
    return true;
  }

  /**
   * Draws a triangle through three keyed points and keys it. circumcenter, centroid and
   * orthocenter accept such a triangle as their single option.
   */
  private boolean display_Triangle(Command cmd) {
    Element.Triangle  tn = null;
    Element.DPoint    lpA = null, lpB = null, lpC = null;
    if (cmd.isOptionEmpty()) {
      reportError("Triangle command error: Parameters wrong.");
      return false;
    } else {
      Option[] opts = cmd.getOptions();
      if (opts.length != 3) {
        reportError("Triangle: Number of Parameter is wrong:" + opts.length);
        return false;
      }
      if (! m_keyMap.containsKey(opts[0].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if (! m_keyMap.containsKey(opts[1].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if (! m_keyMap.containsKey(opts[2].getName())) {
        reportError(cmd.getName() + " command: parameter invalid.");
        return false;
      }
      if ((m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class) ||
          (m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)) {
        reportError("Circle command: parameter's type wrong.");
        return false;
      }
      lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
      lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
      lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
      tn = new Element.Triangle(lpA, lpB, lpC, Color.blue);
      if (cmd.getKey() != null && ! cmd.getKey().isEmpty()) {
        m_keyMap.put(cmd.getKey(), tn);
      }
      try {
        tn.setFreeType(30);
        m_theApp.getModel().add(tn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  /**
   * Accepted for every group type with no effect.
   */
  private boolean OnCmd_Area(Command cmd) {
    return true;
  }

  private boolean OnCmd_Radius(Command cmd) {
    return true;
  }

  /**
   * Group type 3 goes to display_OnCircle, which returns false, so an oncircle command in that
   * group fails with 4104.
   */
  private boolean OnCmd_OnCircle(Command cmd) {
    if (cmd.getGroupType() == 3) {
      return display_OnCircle(cmd);
    }
    if (cmd.getGroupType() == 2) {
      return constrain_OnCircle(cmd);
    }
    return true;
  }

    
    //constrain command
    private boolean constrain_OnCircle(Command cmd) {
        // With three FormPoint keys A, B and C, the equation |AB|^2 - |AC|^2 = 0 puts C on the
        // circle centered at A through B. With four keys, one equation comes from a fixed
        // polynomial in all four points.
        if (cmd.isOptionEmpty()) {
            reportError(cmd.getName() + ": Parameters wrong.");
            return false;
        }

        Option[] opts = cmd.getOptions();
        if (opts.length != 3 && opts.length != 4) {
            reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3 or 4.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[0].getName())) {
            reportError(cmd.getName() + ": first parameter invalid.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[1].getName())) {
            reportError(cmd.getName() + ": second parameter invalid.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[2].getName())) {
            reportError(cmd.getName() + ": third parameter invalid.");
            return false;
        }
        if (opts.length == 4 && !m_formKeyMap.containsKey(opts[3].getName())) {
            reportError(cmd.getName() + ": forth parameter invalid.");
            return false;
        }

        if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": first parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": second parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": third parameter's type wrong.");
            return false;
        }
        if (opts.length == 4 && m_formKeyMap.get(opts[3].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": forth parameter's type wrong.");
            return false;
        }

        FormElement.FormPoint fpA = ((FormElement.FormPoint) m_formKeyMap.get(opts[0].getName()));
        FormElement.FormPoint fpB = ((FormElement.FormPoint) m_formKeyMap.get(opts[1].getName()));
        FormElement.FormPoint fpC = ((FormElement.FormPoint) m_formKeyMap.get(opts[2].getName()));
        FormElement.FormPoint fpD = null;
        if (opts.length == 4) {
            fpD = ((FormElement.FormPoint) m_formKeyMap.get(opts[3].getName()));
        }

        HashMap<String, String> tp = new HashMap<String, String>();
        tp.put("a1", fpA.m_varX.varName);
        tp.put("a2", fpA.m_varY.varName);
        tp.put("b1", fpB.m_varX.varName);
        tp.put("b2", fpB.m_varY.varName);
        tp.put("c1", fpC.m_varX.varName);
        tp.put("c2", fpC.m_varY.varName);
        String resultForm = null;
        if (opts.length == 4) {
            tp.put("d1", fpD.m_varX.varName);
            tp.put("d2", fpD.m_varY.varName);
            resultForm = FormElement.translateForm("a1*c2^2*b2-d2^2*c2*b1-b2*c1*a2^2+b2*d1*a2^2+d2^2*c2*a1-c1*d1^2*a2-b2*c1*a1^2+d1*c2*b1^2+c1^2*d1*a2-d2*c2^2*a1-c2^2*b1*a2-b2*c1^2*d1-b2*c2^2*d1+d2*c1^2*b1+d2*c2^2*b1+b2*c1*d1^2+b2*c1*d2^2-d2*c1*b1^2-d2*c1*b2^2+b2^2*d1*c2-d1^2*c2*b1+d2*c1*a2^2+b1*c2*a2^2-b1*d2*a2^2-d1*c2*a2^2+c1*b1^2*a2-d1*b1^2*a2-c1^2*b1*a2+d1^2*b1*a2+b1*d2^2*a2-d2^2*c1*a2+c2^2*d1*a2-b2^2*d1*a2+b2*d1*a1^2+d2*c1*a1^2+b1*c2*a1^2-b1*d2*a1^2-d1*c2*a1^2-b2*d1^2*a1-b2*d2^2*a1-d2*c1^2*a1-b1^2*c2*a1+b1^2*d2*a1+d1^2*c2*a1+b2^2*d2*a1+b2*a1*c1^2+a2*c1*b2^2-b2^2*a1*c2", tp);
        } else {
            // Example: A (0, 0), B (5, 0) and C (3, 4) give 25 - 25 = 0.
            resultForm = FormElement.translateForm("(a1-b1)^2+(a2-b2)^2-(a1-c1)^2-(a2-c2)^2", tp);
        }
        if (resultForm != null) {
            FormElement.s_EqualList.add(resultForm);
        } else {
            reportError(cmd.getName() + ": result of translate error.");
        }
        return true;
    }

    private boolean display_OnCircle(Command cmd) {
    	return false;
    }
    private boolean OnCmd_OnLine(Command cmd) {
        // group type 3: display, group type 2: constrain
        if (cmd.getGroupType() == 3) {
            return display_OnLine(cmd);
        } else if (cmd.getGroupType() == 2) {
            return constrain_OnLine(cmd);
        }
        return true;
    }

    /**
     * Needs three FormPoint keys A, B and C. The equation is the collinearity polynomial of
     * constrain_ColLinear with its terms reordered, so online and collinear add the same
     * constraint.
     */
    private boolean constrain_OnLine(Command cmd) {
        if (cmd.isOptionEmpty()) {
            reportError(cmd.getName() + ": Parameters wrong.");
            return false;
        }

        Option[] opts = cmd.getOptions();
        if (opts.length != 3) {
            reportError(cmd.getName() + ": Number of Parameter is wrong, we need 3.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[0].getName())) {
            reportError(cmd.getName() + ": first parameter invalid.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[1].getName())) {
            reportError(cmd.getName() + ": second parameter invalid.");
            return false;
        }
        if (!m_formKeyMap.containsKey(opts[2].getName())) {
            reportError(cmd.getName() + ": third parameter invalid.");
            return false;
        }

        if (m_formKeyMap.get(opts[0].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": first parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[1].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": second parameter's type wrong.");
            return false;
        }
        if (m_formKeyMap.get(opts[2].getName()).getClass() != FormElement.FormPoint.class) {
            reportError(cmd.getName() + ": third parameter's type wrong.");
            return false;
        }

        FormElement.FormPoint fpA = ((FormElement.FormPoint) m_formKeyMap.get(opts[0].getName()));
        FormElement.FormPoint fpB = ((FormElement.FormPoint) m_formKeyMap.get(opts[1].getName()));
        FormElement.FormPoint fpC = ((FormElement.FormPoint) m_formKeyMap.get(opts[2].getName()));

        HashMap<String, String> tp = new HashMap<String, String>();
        tp.put("a1", fpA.m_varX.varName);
        tp.put("a2", fpA.m_varY.varName);
        tp.put("b1", fpB.m_varX.varName);
        tp.put("b2", fpB.m_varY.varName);
        tp.put("c1", fpC.m_varX.varName);
        tp.put("c2", fpC.m_varY.varName);
        String resultForm = FormElement.translateForm("a2*c1-b1*a2-b2*c1-a1*c2+b1*c2+b2*a1", tp);
        if (resultForm != null) {
            FormElement.s_EqualList.add(resultForm);
        } else {
            reportError(cmd.getName() + ": result of translate error.");
        }
        return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Display Command
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean display_OnLine(Command cmd) {
    	return true;
	}
    
	/**
	 * Passes every option name, in order, to FormElement.addOrder. It fails when the key list is
	 * still null or when there are no options, and it runs for any group type.
	 */
	private boolean OnCmd_Order(Command cmd) {
        if (FormElement.s_KeyList == null) {
            return false;
        }
        if (cmd.isOptionEmpty()) {
            return false;
        }
        Option[] opts = cmd.getOptions();
        for (int i = 0; i < opts.length; i++) {
            FormElement.addOrder(opts[i].getName());
        }
        return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Special Command
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean OnCmd_Steiner(Command cmd) {
        // Runs for every group type. With one point option C, it fixes A at (0, 0) and B at (1, 0)
        // and builds an equilateral apex on each side of triangle ABC. It draws the triangle's
        // sides, solid joins from each vertex to the apex opposite it, and dashed segments from
        // each apex to the ends of its side.
        Element.DPoint lpA_d = null;
        Element.DPoint lpB_d = null;
        Element.DPoint lpC_d = null;

        Element.DPoint lpA = null;
        Element.DPoint lpB = null;
        Element.DPoint lpC = null;

        Element.Segment[] ln = null;
        Element.SegmentSet lset = null;

        //New Command Translate
        if (!cmd.isOptionEmpty()) {
            Option[] opts = cmd.getOptions();
            if (opts.length != 1) {
                reportError(cmd.getName() + ": number of Parameter is wrong, 1 parameter needed.");
                return false;
            }
            if (!m_keyMap.containsKey(opts[0].getName())) {
                reportError(cmd.getName() + ": first parameter invalid.");
                return false;
            }

            if (m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class) {
                reportError(cmd.getName() + ": first parameter's type wrong.");
                return false;
            }

            lpA = new Element.DPoint(new Point2D.Double(0, 0), Color.blue, "A  ");
            lpB = new Element.DPoint(new Point2D.Double(1, 0), Color.blue, "B  ");
            lpC = (Element.DPoint) m_keyMap.get(opts[0].getName());

            double u1 = lpC.center.getX();
            double u2 = lpC.center.getY();
            
            double x1, x2, x3, x4, x5, x6;
            // When C is below the x axis, C' is placed above AB, and otherwise below, so C' lies
            // across AB from C whenever C is off the axis. B' is C turned 60 degrees about A and
            // A' is C turned 60 degrees about B, in opposite directions chosen by the same sign.
            // Example: C (0.5, -1) gives C' (0.5, 0.866).
            if (lpC.center.getY() < 0) {
            	x1 = 0.5;
                x2 = Math.sqrt(3) / 2;
                x3 = u1 / 2 + u2 * x2;
                x4 = u2 / 2 - u1 * x2;

                x5 = u1 / 2 - u2 * x2 + 0.5;
                x6 = u2 / 2 - x2 + u1 * x2;
            }else{
            	x1 = 0.5;
                x2 = -Math.sqrt(3) / 2;
                x3 = u1 / 2 + u2 * x2;
                x4 = u2 / 2 - u1 * x2;

                x5 = u1 / 2 - u2 * x2 + 0.5;
                x6 = u2 / 2 - x2 + u1 * x2;            	
            }

            lpA_d = new Element.DPoint(new Point2D.Double(x5, x6), Color.blue, "A`  ");
            lpB_d = new Element.DPoint(new Point2D.Double(x3, x4), Color.blue, "B`  ");
            lpC_d = new Element.DPoint(new Point2D.Double(x1, x2), Color.blue, "C`  ");

            ln = new Element.Segment[12];
            // auto segment
            ln[0] = new Element.Segment(lpA_d, lpB, Color.blue, true);
            ln[1] = new Element.Segment(lpA_d, lpC, Color.blue, true);
            ln[2] = new Element.Segment(lpB_d, lpA, Color.blue, true);
            ln[3] = new Element.Segment(lpB_d, lpC, Color.blue, true);
            ln[4] = new Element.Segment(lpC_d, lpA, Color.blue, true);
            ln[5] = new Element.Segment(lpC_d, lpB, Color.blue, true);
            
            ln[6] = new Element.Segment(lpA, lpA_d, Color.blue);
            ln[7] = new Element.Segment(lpB, lpB_d, Color.blue);
            ln[8] = new Element.Segment(lpC, lpC_d, Color.blue);
            
            ln[9] = new Element.Segment(lpA, lpB, Color.blue);
            ln[10] = new Element.Segment(lpB, lpC, Color.blue);
            ln[11] = new Element.Segment(lpC, lpA, Color.blue);
            

            
            // All twelve segments go into one SegmentSet keyed as key plus
            // SegmentSet_mark_tail_steiner.
            lset = new Element.SegmentSet(ln, Color.blue, cmd.getKey() + "SegmentSet" + "_mark_tail_steiner");
            lset.setFreeType(30);
        }

        try {
            if (lset != null) {
                m_theApp.getModel().add(lset);
            }
            
            m_theApp.getModel().add(lpA);
            m_theApp.getModel().add(lpB);
            m_theApp.getModel().add(lpC);
            m_theApp.getModel().add(lpA_d);
            m_theApp.getModel().add(lpB_d);
            m_theApp.getModel().add(lpC_d);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // register the new elements in the keyMap
        if (cmd.getKey() != null && !cmd.getKey().isEmpty()) {
            // Points are keyed by the labels given to their constructors, not by the command key.
            // C keeps the key it already had, and only A, B and the three apexes get free type 30.
            m_keyMap.put(lpA.getKeyName(), lpA);
            m_keyMap.put(lpB.getKeyName(), lpB);
            m_keyMap.put(lpC.getKeyName(), lpC);
            m_keyMap.put(lpA_d.getKeyName(), lpA_d);
            m_keyMap.put(lpB_d.getKeyName(), lpB_d);
            m_keyMap.put(lpC_d.getKeyName(), lpC_d);
            
            //mark steiner point
            lpA.setFreeType(30);
            lpB.setFreeType(30);
            lpA_d.setFreeType(30);
            lpB_d.setFreeType(30);
            lpC_d.setFreeType(30);
            
            //mark tail segmentset
            m_keyMap.put(cmd.getKey() + "SegmentSet" + "_mark_tail_steiner", lset);
            
        }
        return true;
	}
    
    
	public String getLastError() {
        return m_lastError;
    }
    /**
     * Reports m_calct, the last group's result-parsing time, for example "Calculating time = 1.53
     * seconds."
     */
    public String getCalcTime(){
    	String result = "Calculating time = " + m_calct + " seconds.";
		return result;
	}
}
