package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.CommandHandler;
import BriviZo.Command.Option;
import BriviZo.Command.Parser;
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

public class CommandParser {

	private HashMap<String, CommandHandler> m_commandMap;
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap;
	private CommandHandler m_defaultHandler;
	private GeoFrame m_theApp;

	private int randCount = 108;

	private int theTmpkey = 0;

	private String m_lastError;
	
	private double m_calct;
	private int m_lastNCon = 0;
	/**
	 * Constraint group count from the last fully successful parse; 0 before any parse succeeds.
	 */
	public int getNConstrains() {
		return m_lastNCon;
	}

	/**
	 * Runs one command and returns 4096 on success; any other value stops the caller's loop and is
	 * passed up. Options holding nested commands are run first, then the command itself.
	 */
	private int call(Command cmd) {

		int ret = 4096;

		// unknown commands go to the default handler, if there is one
		if (cmd == null || m_commandMap.get(cmd.getName()) == null) {
			if (m_defaultHandler != null) {
				m_defaultHandler.execute(cmd);
				return 4096;
			}
			return 4097;
		}

		Option[] opts = cmd.getOptions();
		for (int i = 0; i < opts.length; i++) {

			// An option whose name contains "(" is run as an inline subcommand. It is then renamed
			// to that subcommand's key, so the outer handler sees a reference and not the text.
			// For example, "midpoint(A,B)" becomes "tmp_cmd_0" when the counter is 0.
			if (opts[i].getName().contains("(")) {
				Command tmpCmd = Parser.parseCommand(opts[i].getName());
				if (tmpCmd == null) {
					reportError("Error in parse subcommand");
					return 4098;
				}
				if (tmpCmd.getKey() == null)
					tmpCmd.setKey(getTmpKeyID());

				ret = call(tmpCmd);
				// Any failure inside a nested command is turned into 4099, so the inner code does
				// not reach the caller.
				if (ret != 4096) {
					return 4099;
				}
				opts[i].setName(tmpCmd.getKey());
			}

		}

		// The key is given after the subcommands, so nested commands get lower numbers. With one
		// unnamed nested option and a counter of 0, the inner command is tmp_cmd_0 and the outer
		// one is tmp_cmd_1.
		if (cmd.getKey() == null) {
			cmd.setKey(getTmpKeyID());
		}

		// A command whose handler fails returns here and is never added to the model.
		if (!m_commandMap.get(cmd.getName()).execute(cmd))
			return 4104;

		m_theApp.getModel().addCommand(cmd);
		// ret is always 4096 here: it is either the initial value or the result of a subcommand
		// that had to be 4096.
		return ret;
	}

	/**
	 * The counter is reset by initializeCmd, so these keys are unique only within one parse.
	 */
	private String getTmpKeyID() {
		String keyID = new String("tmp_cmd_" + theTmpkey++);
		return keyID;
	}

	/**
	 * Returns 53249 at the first character above 127, and 0 otherwise, including for an empty
	 * string.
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
	 * Only the character check runs, so the result is 0 or 53249.
	 */
	public int checkPhase(String cmdLines) {
		int ret;

		ret = checkChar(cmdLines);
		if (ret != 0)
			return ret;

		return ret;
	}

	public void addHandler(CommandHandler handle) {
		m_commandMap.put(handle.getName(), handle);
	}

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
		// Returns null if the file cannot be opened. On a read error it returns the text read so
		// far. Every line, the last included, ends with "\n".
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
	 * Clears all state, then checks every non-blank line before any command runs, so a bad line
	 * leaves an empty model. Style 16 runs define commands, then each constraint group, then the
	 * formula steps. Draw commands run in every style. Returns 0 on success or the first error
	 * code.
	 */
	public int startParse(String cmdLines) {

		initializeCmd();

		StringTokenizer stk = new StringTokenizer(cmdLines, "\n");

		int ret = -1;
		int nC = 0;

		while (stk.hasMoreTokens()) {
			String s = stk.nextToken();
			if (s.trim().isEmpty())
				continue;
			// CheckCmdLine must return 1 for a line to pass. Any other value is returned
			// unchanged.
			if (1 == (ret = Parser.CheckCmdLine(s.trim())))
				continue;
			else {
				reportError("checkCmdLine error, '" + s + "': error = " + ret);
				return ret;
			}
		}

		if (Parser.getCmdStyle() == 16) {

			int i;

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
				// Parsing stops at the first command that does not return 4096. Commands already
				// run stay in the model.
				if ((ret = call(cmd)) == 4096)
					continue;
				else {
					return ret;
				}
			}
			nC = Parser.getCmdConGroups();
			System.out.println("Constrain has " + nC + " group.");
			for (i = 0; i < nC; i++) {

				// The parser and constraint list are reset for each group, so a group's
				// constraints are built only from its own commands.
				Parser.BeginParse();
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
				String qLine = null;
				try {
					// Any exception here returns 8192 after this group's constraint commands have
					// already run.
					qLine = FormElement.GetQEPCADResult(i);
				} catch (Exception e) {
					e.printStackTrace();
					return 8192;
				}

				// m_calct keeps only the last group's time, in seconds; 1500 ms gives 1.5.
				long start = System.currentTimeMillis();
				Parser.BeginQRstParse(qLine.trim());
				long end = System.currentTimeMillis();
				long time = (end - start);
				m_calct = time / 1000.0;
			}
			// Runs once, after every group has been solved.
			FormElement.InitValues();
			Parser.CalcFormula();
			Parser.ImplementFomula(m_keyMap, m_theApp);
		}

		// the draw commands are parsed in every style
		Parser.BeginParse();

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

		// Set only when every stage finishes, so an early return keeps the previous count.
		m_lastNCon = nC;
		return 0;
	}

	/**
	 * Runs the string through "sh -c", so shell syntax applies. Does not wait for the process.
	 * Returns null if it could not be started.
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
	 * Returns the exit code, or -1 when p is null or the wait is interrupted.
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
	 * Same as procByCmd followed by procWait, with the exit code discarded.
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
	 * Must run before any command, since handlers fill m_keyMap. The model is given these same map
	 * objects, so clearing them here also clears what the model sees.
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
	 * Handlers are keyed by getName, and a later handler with the same name replaces an earlier
	 * one. The default handler is kept outside the map.
	 */
	public CommandParser(GeoFrame theApp) {

		m_theApp = theApp;
		m_commandMap = new HashMap<String, CommandHandler>();
		m_keyMap = new HashMap<String, Element>();
		m_formKeyMap = new HashMap<String, FormElement>();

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

	private void reportError(String errStr) {
		m_lastError = errStr;
	}

	/**
	 * Random point whose x range depends on the line's slope sign. If the line at x lies above
	 * topy/2, y is uniform in [-topy/2, topy/2). Otherwise y falls between -topy/2 and the line.
	 * With topy = 400 and a line value of 50, y lies in (-200, 50].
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
	 * Mirror of getUnderLinePoint. If the line at x lies below -topy/2, y is uniform. Otherwise y
	 * runs from the line up to topy/2. With topy = 400 and a line value of 50, y lies in [50,
	 * 200).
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

}
