/*
 * Holds the drawn geometry elements and the ordered list of construction commands, and keeps
 * dependent elements up to date when one of them changes. The constructor fills a name-to-handler
 * map; call() looks up a command's name there and runs the matching OnCmd_ method, or the default
 * handler when the name is unknown. modifyElement finds the command that produced a changed
 * element and recomputes it. It then walks forward through the rest of the command list and
 * replays every command that refers to a key changed so far, so changes spread in list order.
 * Handlers read their inputs and fetch their output elements from the shared key map, so setKeyMap
 * (and setFormKeyMap for group type 1 commands) must be called before any command runs. Failures
 * are stored through reportError and read back with getLastError.
 */
package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.CommandHandler;
import BriviZo.Command.Option;
import BriviZo.Command.Parser;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;

/**
 * Extends java.util.Observable, so observers get the bounds of the added, removed or modified
 * element as the notification argument. Iteration returns the elements in the order they were
 * added.
 */
public class SketchModel extends Observable implements Iterable<Element> {
//	default command handler will be called when no matching command. it is optional for setting.
	private CommandHandler m_defaultHandler;

	/**
	 * Maps an exact command name to its handler. HashMap lookups are case-sensitive, so a command
	 * named "Point" does not reach the "point" handler.
	 */
	private HashMap<String, CommandHandler> m_cmdUpdateMap;
	
	/**
	 * Elements in insertion order. LinkedList.remove deletes only the first element equal to the
	 * argument.
	 */
	protected LinkedList<Element> elements = new LinkedList<Element>();
	/**
	 * Commands in the order they were added. modifyElement replays only commands that come after
	 * the changed one, so a command must appear later than every command whose output it reads.
	 */
	private ArrayList<Command> cmdList = new ArrayList<Command>();
	/**
	 * Shared lookup from key name to element. Handlers use it both to resolve their option names
	 * and to fetch the pre-created element they write into. It is null until setKeyMap is called.
	 */
	private HashMap<String, Element> m_keyMap;
	/**
	 * Application frame, used for the math graph bounds passed to getOnShapePoint, for appending
	 * messages and for repainting the main panel.
	 */
	private GeoFrame m_theApp;
	/**
	 * Form elements by command key. modifyElement reads it only for group type 1 commands.
	 */
	private HashMap<String, FormElement> m_formKeyMap;
	/**
	 * Only the latest message is kept, because each reportError overwrites the previous one.
	 */
	private String m_lastError;
	
	/**
	 * Nothing clears the value, so after a later successful command it can still hold an older
	 * failure message.
	 */
	public String getLastError() {
		return m_lastError;
	}
	
	/**
	 * Each anonymous handler returns a fixed name from getName and forwards execute to one private
	 * OnCmd_ method. Supporting a new command therefore takes one more addHandler block plus its
	 * method. Handlers are registered by name, so two blocks with the same name would leave only
	 * the last one in the map.
	 */
	public SketchModel(GeoFrame theApp) {
		m_theApp = theApp;
		m_cmdUpdateMap = new HashMap<String, CommandHandler> ();
		
		// The fallback runs when call() finds no handler for a command's name. It forwards to
		// OnCmd_DefaultProcess, which accepts the command without changing anything.
		// setDefaultBehavior can replace it.
		m_defaultHandler = new CommandHandler() {
			public String getName() {
				return "";
			}
			public boolean execute(Command cmd) {
				return OnCmd_DefaultProcess(cmd);
			}
		};
		
		// The name returned here is the key under which addHandler stores the handler, and it must
		// equal Command.getName() exactly for call() to choose this handler.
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

		// The command name "pointondiffside" is routed to OnCmd_PointOnDifferentSide, so the name
		// and the method name differ.
		addHandler(new CommandHandler() {
			public String getName() {
				return "pointondiffside";
			}

			public boolean execute(Command cmd) {
				return OnCmd_PointOnDifferentSide(cmd);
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
		// The name "collinear" maps to OnCmd_ColLinear.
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

		// The handler for "steiner" is the last one registered. Its method reads several fixed
		// keys from the key map instead of relying only on the command options.
		addHandler(new CommandHandler() {
			public String getName() {
				return "steiner";
			}

			public boolean execute(Command cmd) {
				return OnCmd_Steiner(cmd);
			}
		});

	}
	
	/**
	 * Observers are notified only when the element was actually in the list. Removing an absent
	 * element changes nothing, sends no notification and returns false.
	 */
	public boolean remove(Element element) {
		boolean removed = elements.remove(element);
		if (removed) {
			setChanged();
			notifyObservers(element.getBounds());
		}
		return removed;
	}
	
	/**
	 * Duplicates are not checked, so adding the same element twice makes it appear twice in
	 * iteration. setChanged comes first because Observable ignores notifyObservers while its
	 * changed flag is clear.
	 */
	public void add(Element element) {
		elements.add(element);
		setChanged();
		notifyObservers(element.getBounds());
	}

	/**
	 * Returns the live list's iterator. Because the LinkedList iterator is fail-fast, calling add
	 * or remove during iteration throws ConcurrentModificationException.
	 */
	public Iterator<Element> iterator() {
		return elements.iterator();
	}
	
	/**
	 * Both lists are emptied, but observers are not notified, and the key map and form map keep
	 * their entries.
	 */
	public void clear() {
		elements.clear();
		cmdList.clear();
	}

	/**
	 * The command is appended without any check, and its position decides when modifyElement will
	 * replay it.
	 */
	public void addCommand(Command cmd) {
		cmdList.add(cmd);
	}
	
/*recalculate index cmdlist according to dependency about given tempElement.
*/	
	public void modifyElement(Element tempElement) {
//		find the command about tempElement
		int i = 0;
		// When the loop ends, i is either the index of the first command whose key equals the
		// element's key name, or cmdList.size() when no command matches.
		for (i=0; i<cmdList.size(); i++) {
			// The key match compares the strings by value. When several commands share that key,
			// the first one in the list is used.
			if (cmdList.get(i).getKey() == null ? tempElement.getKeyName() == null
					: cmdList.get(i).getKey().equals(tempElement.getKeyName()))
				break;
		}
		
		// An element that no command produced ends the method here, with no notification and no
		// repaint.
		if(cmdList.size() <= i)
			return; 
		
		Command cmd = cmdList.get(i);
		
		// Keys of elements recomputed so far. A later command is replayed when relateTo reports a
		// link to any entry. Because replayed keys are appended while the loop runs, a chain A→B→C
		// is followed in one forward pass, provided the commands appear in that order.
		ArrayList<String> changeKeyList = new ArrayList<String>();
		String tmpKey = null;
		
		// group type 1: a defined point; free types 10 and 20 let it move, recalculating the formulas
        if (cmd.getGroupType() == 1)
        {
        	// For group type 1, the form map must hold an entry under the command key. The
        	// recalculation runs only for a FormPoint with free type 10 or 20. In any other case
        	// changeKeyList stays empty, so the loop below replays nothing, although observers are
        	// still notified.
        	FormElement fp = m_formKeyMap.get(cmd.getKey());
			if(fp.getClass() == FormElement.FormPoint.class
					&& (fp.getFreeType() == 10 || fp.getFreeType() == 20 )) {
				// The steps run in a fixed order: push the form point's data, recalculate all
				// formulas, refresh the variable list, reset the FormElement state, then have
				// FormElement add its changed keys to changeKeyList, which seeds the replay.
				fp.updateData();
				Parser.CalcFormula();
				m_theApp.updateVarlist();
				FormElement.resetElement();
				FormElement.addToChangeList(changeKeyList);
			}
        }
        else {
//			call the handler according to i-the command.
			call(cmd);
			// Seeding with the command key lets later commands that name this element as an option
			// be picked up by relateTo.
			changeKeyList.add(cmd.getKey());
        }
		// java.util.Observable delivers this only when the changed flag is set, so it is set
		// first.
		setChanged();
		// The notification carries the bounds of the element that was passed in, not of the
		// elements that the replay below recomputes.
		notifyObservers(tempElement.getBounds());
//		re-calculate command list according to index(i+1).
	
		for(i++; i<cmdList.size(); i++) {
			// Set when the command at position i relates to at least one changed key. The inner
			// loop stops at the first match.
			boolean relateto = false;
			for(int j=0; j<changeKeyList.size(); j++) {
				if (cmdList.get(i).relateTo(changeKeyList.get(j))) {
					relateto = true;
					break;
				}				
			}
						
			// When a command is replayed, its key joins the change list. The keys its element
			// lists as attached elements join too, so commands that depend on those attached
			// elements are replayed as well.
			if(relateto) {
				call(cmdList.get(i));
				if((tmpKey = cmdList.get(i).getKey())!=null ) 
					changeKeyList.add(tmpKey);
				
				// When the replayed command's key is null, tmpKey keeps the last non-null key
				// assigned earlier in this loop (or null at first), and that key is the one looked
				// up here.
				Element te = m_keyMap.get(tmpKey);
				if(te != null && te.hasAttacheElement()) {
					String[] elmKeys = te.getAttacheElements();
					for (int k = 0; k < elmKeys.length; k++) {
						changeKeyList.add(elmKeys[k]);
					}
				}
			}
		}
	
		// The main panel is repainted once, after every replay has finished, not once per command.
		m_theApp.updateMainPanel();
	}
	/**
	 * Dispatch by name. When no handler is registered for the name and a default handler exists,
	 * the default runs; when a handler is registered, it runs. The boolean each handler returns is
	 * ignored, so during a replay a failed command only leaves its message in m_lastError, and
	 * later commands still run.
	 */
	private void call(Command cmd) {
		if((cmd==null ||
				m_cmdUpdateMap.get(cmd.getName()) == null) 
				&& m_defaultHandler != null)
			m_defaultHandler.execute(cmd);
		
		if(m_cmdUpdateMap.get(cmd.getName()) != null)
			m_cmdUpdateMap.get(cmd.getName()).execute(cmd);

	}
	
	/**
	 * The map is stored by reference. Changes made by the caller and by handlers (OnCmd_PerLine
	 * inserts entries) are seen by both sides.
	 */
	public void setKeyMap(HashMap<String, Element> keyMap) {
		m_keyMap = keyMap;
	}
	
	/**
	 * Returns the same map object that this model uses, not a copy.
	 */
	public HashMap<String, Element> getKeyMap() {
		return m_keyMap;
	}
	/**
	 * HashMap.put replaces any handler already registered under the same name.
	 */
	public void addHandler(CommandHandler handle) {
		m_cmdUpdateMap.put(handle.getName(), handle);
	}
	
	/**
	 * Passing null removes the fallback. After that, call() skips commands whose name has no
	 * registered handler.
	 */
	public void setDefaultBehavior(CommandHandler h) {
		m_defaultHandler = h;
	}
	/**
	 * Only stores the message. Callers still return false themselves to signal the failure.
	 */
	private void reportError(String errStr) {
		m_lastError = errStr;
	}
	
	/**
	 * Accepts any command and returns success without touching the model.
	 */
	private boolean OnCmd_DefaultProcess(Command cmd) {
		
		return true;
	}
	
	/**
	 * Resets the point to where it already should be: its reference point if one is set, otherwise
	 * its current center. It passes that position to modify with a null first argument.
	 */
	private boolean draw_Point(Command cmd) {
        // recalculate point value according its form type
       
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
        Point2D.Double xp = p.getRefferencePoint();
        if (xp == null)
            xp = p.center;

        p.modify(null, xp);
		
		return true;
	}
	
	/**
	 * Copies the point element's reference location into the form point that has the same key. It
	 * does nothing when the form map has no entry for that key.
	 */
	private boolean define_Point(Command cmd) {
        // set the form point to the reference location of the point element

        FormElement.FormPoint pf = (FormElement.FormPoint) m_formKeyMap.get(cmd.getKey());
        Element.DPoint pe = (Element.DPoint) m_keyMap.get(cmd.getKey());
        if(pf != null)
			pf.setPoint(pe.getRefferencePoint());

		return true;
	}
	
	/**
	 * Replay of a free point. A stored reference location takes precedence; without one, the point
	 * is re-applied at its current center, so repeating the replay leaves it in the same place.
	 */
	private boolean OnCmd_Point(Command cmd) {
		
			// recalculate point value according its form type
           
			Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
            Point2D.Double xp = p.getRefferencePoint();
			if (xp == null)
                xp = p.center;

            p.modify(null, xp);
		
		return true;
	}
	
	/**
	 * Keeps a point on exactly one other element. The point's reference location, or a copy of its
	 * center, goes to that element's getOnShapePoint together with the math graph width and
	 * height. The returned position becomes the point's new location.
	 */
	private boolean OnCmd_PointOn(Command cmd) {
    	
			Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
            Option[] opts = cmd.getOptions();
            double topx, topy;
            Point2D.Double xp = null;
			
            if ((xp = p.getRefferencePoint()) == null)
                xp = new Point2D.Double(p.center.getX(), p.center.getY());

            // An empty option list falls through to the else branch and is reported the same way
            // as a wrong parameter count.
            if (!cmd.isOptionEmpty()) {
                if (opts.length != 1) {
                    reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
                    return false;
                }
				// The option name must be a key in the key map. A missing key is reported before
				// any element is read.
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
                // The graph width and height are passed to getOnShapePoint as bounds alongside the
                // target position.
                topx = m_theApp.getMathGraphBound().width;
                topy = m_theApp.getMathGraphBound().height;
					
                // from xp, find nearest point of l, and set p's location
                p.setDPoint(m_keyMap.get(opts[0].getName()).getOnShapePoint(topx, topy, xp));

            }
            else {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
            }
		
		
		return true;
	}
	
	/**
	 * Keeps a point inside a circle. The nearest circle point to the reference location is found
	 * first. A temporary segment is then built from the circle's center to that point, and the
	 * reference location is projected onto the segment, so the result lies on the radius that
	 * points toward the drag position.
	 */
	private boolean OnCmd_PointIn(Command cmd) {
		
			Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
			
			Element.DPoint lpA = null;
			Point2D.Double ptemp = null;
			Element.Circle cn = null;
			Element.Segment sn = null;
            Option[] opts = cmd.getOptions();
            double topx;
            double topy;
            Point2D.Double xp = null;
			
			if ((xp = p.getRefferencePoint()) == null)
                xp = new Point2D.Double(p.center.getX(), p.center.getY());

            // As in the other handlers, the type checks below use getClass() equality, so only an
            // element whose class is exactly Element.Circle passes, and any subclass is rejected.
            if (!cmd.isOptionEmpty()) {
                if (opts.length != 1) {
                    reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
                    return false;
                }
				else if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Circle.class)
				{
					reportError("PointIn command: parameter's type wrong.");
					return false;
				}
					
				
				
                topx = m_theApp.getMathGraphBound().width;
                topy = m_theApp.getMathGraphBound().height;

                // from xp, find nearest point of circle, and set p's location, then display them (just locate the point)
				cn = (Element.Circle) m_keyMap.get(opts[0].getName());
				
				// The circle's center is one end of the temporary segment.
				lpA = cn.getCenter();

                ptemp = cn.getOnShapePoint(topx, topy, xp);
                // The segment and its end point are throwaway objects. They are not put into the
                // key map or the element list, so they are never drawn.
                sn = new Element.Segment(lpA, new Element.DPoint(ptemp, Color.blue, null), Color.blue);
                // The projection onto the segment limits the point to the part of the radius
                // between the center and the circle.
                p.setDPoint(sn.getOnShapePoint(topx, topy, xp));
            }
			else {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
		
		
		return true;
	}
	
	/**
	 * Keeps a point outside a circle, on the half line that starts at the circle point nearest the
	 * drag position and runs away from the center.
	 */
	private boolean OnCmd_PointOut(Command cmd) {
		
			Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
			
			Element.DPoint lpA = null;
			Element.DPoint lpB = null;
			Element.DPoint lpC = null; 
			Element.Circle cn = null;
			Element.Halfline fn = null;
            Option[] opts = cmd.getOptions();
            double topx;
            double topy;
            Point2D.Double xp = null;
			double xa;
			double ya;
			double xb;
			double yb;
			
			if ((xp = p.getRefferencePoint()) == null)
                xp = new Point2D.Double(p.center.getX(), p.center.getY());

            if (!cmd.isOptionEmpty()) {
                if (opts.length != 1) {
                    reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
                    return false;
                }
				else if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Circle.class)
				{
					reportError("PointIn command: third parameter's type wrong.");
					return false;
				}
                
			

                topx = m_theApp.getMathGraphBound().width;
                topy = m_theApp.getMathGraphBound().height;

                // from xp, find nearest point of circle, then locate p on the half line leaving the circle there
				cn = (Element.Circle) m_keyMap.get(opts[0].getName());
				
				lpA = cn.getCenter();
				// B is the circle point nearest the reference location.
				lpB = new Element.DPoint(cn.getOnShapePoint(topx, topy, xp), Color.blue, null);
				
				xa = lpA.center.getX();
				ya = lpA.center.getY();
				xb = lpB.center.getX();
				yb = lpB.center.getY();
				
				// C is the reflection of the center A through B, computed as 2B − A, so the half
				// line from B through C points outward. Example: center (0,0) and B (2,0) give C
				// (4,0), a half line starting at (2,0) going toward +x.
				lpC = new Element.DPoint(new Point2D.Double(2*xb-xa, 2*yb-ya), Color.blue, null);
				fn = new Element.Halfline(lpB, lpC, Color.blue);
				
				// Projecting onto the half line keeps the point at or beyond the circle along that
				// outward ray.
				p.setDPoint(fn.getOnShapePoint(topx, topy, xp));
			}
			else {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
		
		
        return true;
	}
	
	/**
	 * Group type 3 places the point, and group type 2 goes to the constraint routine. Every other
	 * group type returns true without changing the point.
	 */
	private boolean OnCmd_PointOnSameSide(Command cmd) {
    	
			// group type 3: display, 2: constraint
			if (cmd.getGroupType() == 3)
			{
                return display_PointOnSameSide(cmd);

            }
            else if (cmd.getGroupType() == 2)
            {
                return cstrn_PointOnSameSide(cmd);
            }
		
		return true;
	}
	
	private boolean cstrn_PointOnSameSide(Command cmd) {

		return true;
	}
	
	/**
	 * Keeps point B, the command's own point, on the same side of a line as reference point A.
	 * Option 0 must be a Line and option 1 a DPoint. A drag position already on A's side is
	 * accepted as it is. Otherwise B is set just beside the line on A's side. When A lies exactly
	 * on the line, B is snapped onto the line.
	 */
	private boolean display_PointOnSameSide(Command cmd) {
		
			Element.Line ln = null;
			Element.DPoint lpA = null;
			Element.DPoint lpB = (Element.DPoint) m_keyMap.get(cmd.getKey());
			 double topx, topy;
            double x1 = 0;
            double y1 = 0;
            Option[] opts;
            Point2D.Double xp = null;
            Point2D.Double tmpP = null;

            // The reference point is used up: it is cleared after being read, so a later replay
            // without a new drag starts from B's current center.
            if ((xp = lpB.getRefferencePoint()) == null)
                xp = new Point2D.Double(lpB.center.getX(), lpB.center.getY());
			else lpB.clearRefferencePoint();

            // With no options the method returns false without setting an error message.
            if (!cmd.isOptionEmpty()) {
                opts = cmd.getOptions();
                if (opts.length != 2) {
					reportError("number of Parameter is wrong:" + opts.length);
					return false;
                }
				else {
					if(!m_keyMap.containsKey(opts[0].getName()))
					{
						reportError("ParaLine command: first parameter invalid.");
						return false;
					}
					else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class)
					{
						reportError("ParaLine command: first parameter's type wrong.");
						return false;
					}
					else if(!m_keyMap.containsKey(opts[1].getName()))
					{
						reportError("ParaLine command: second parameter invalid.");
						return false;
					}
					else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
					{
						reportError("PerLine command: second parameter's type wrong.");
						return false;
					}
					
				}
				
				// The math graph width and height are read only after all four type checks pass.
				topx = m_theApp.getMathGraphBound().width;
				topy = m_theApp.getMathGraphBound().height;
				lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
				ln = (Element.Line) m_keyMap.get(opts[0].getName());
				
				// judge if exchange location of the point
				if (ln.getVflag()) {
					// A vertical line (getVflag) is tested by x coordinate against its control
					// point. Example: line x = 3, A at x = 1, drag to x = 5. The drag is on the
					// wrong side, so B goes to x = 2.8 and keeps the drag's y.
					if (lpA.center.getX() < ln.getCtrlP1().getX()) {
						if (xp.getX() < ln.getCtrlP1().getX()) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							// The 0.2 offset keeps B just off the line on A's side rather than
							// exactly on it.
							x1 = ln.getCtrlP1().getX() - 0.2;
                            y1 = xp.getY();
						}
					}
					else if (lpA.center.getX() > ln.getCtrlP1().getX()) {
						if (xp.getX() > ln.getCtrlP1().getX()) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							x1 = ln.getCtrlP1().getX() + 0.2;
                            y1 = xp.getY();
						}
					}
					else {
						if (ln.ifOnShapePoint(xp)) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY();
						}
					}
				}
				else {
					// A non-vertical line is tested by comparing a point's y with the line's y at
					// the same x (getYbyX). Example: on line y = x, A = (0,1) is above it, since 1
					// > 0. A drag to (2,1) is below, since 1 < 2, so B is set at the line point
					// that getOnShapePoint returns, raised by 0.1.
					if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center.getX())) > 0) {
						if (xp.getY() > ln.getYbyX(xp.getX())) {
							lpB.setDPoint(xp);
							return true;
						}
						else  {
							// Adding 0.1 to y moves the snapped point to the side above the line,
							// where A lies in this branch.
							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY() + 0.1;
						}
					}
					else if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center.getX())) < 0) {
						if (xp.getY() < ln.getYbyX(xp.getX())) {
							lpB.setDPoint(xp);
							return true;
						}
						else  {
							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY() - 0.1;
						}
					}
					else {
						if (ln.ifOnShapePoint(xp)) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY();
						}
					}
				}
                // Only the corrective branches reach this line. Every accepted drag has already
                // returned after setDPoint(xp).
                lpB.setDPoint(new Point2D.Double(x1, y1));
			}
			else
				return false;
				
		
		
		return true;
	}
	
	/**
	 * Mirror image of display_PointOnSameSide. B is kept on the side of the line opposite
	 * reference point A. The same two option types are required, and B is pushed 0.2 (vertical
	 * line) or 0.1 (other lines) past the line onto the far side when the drag lands on A's side.
	 */
	private boolean Display_PointOnDifferentSide(Command cmd) {
		
			Element.Line ln = null;
			Element.DPoint lpA = null;
			Element.DPoint lpB = (Element.DPoint) m_keyMap.get(cmd.getKey());
			double topx, topy;
            double x1 = 0;
            double y1 = 0;

            Point2D.Double xp = null;
            Point2D.Double tmpP = null;

			 // As in the same-side routine, the reference point is cleared once it has been read.
			 if ((xp = lpB.getRefferencePoint()) == null)
                 xp = new Point2D.Double(lpB.center.getX(), lpB.center.getY());
            else
                 lpB.clearRefferencePoint();
           
            if (!cmd.isOptionEmpty()) {
                Option[] opts = cmd.getOptions();
                if (opts.length != 2) {
					reportError("number of Parameter is wrong:" + opts.length);
					return false;
                }
				else {
					if(!m_keyMap.containsKey(opts[0].getName()))
					{
						reportError("ParaLine command: first parameter invalid.");
						return false;
					}
					else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class)
					{
						reportError("ParaLine command: first parameter's type wrong.");
						return false;
					}
					else if(!m_keyMap.containsKey(opts[1].getName()))
					{
						reportError("ParaLine command: second parameter invalid.");
						return false;
					}
					else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
					{
						reportError("PerLine command: second parameter's type wrong.");
						return false;
					}
					
				}
				
				topx = m_theApp.getMathGraphBound().width;
                topy = m_theApp.getMathGraphBound().height;
                lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
				ln = (Element.Line) m_keyMap.get(opts[0].getName());
				// judge if exchange location of the point
				if (ln.getVflag()) {
					// Vertical line, A on the left: only a drag to the right of the line is
					// accepted, and any other drag puts B at the line x + 0.2.
					if (lpA.center.getX() < ln.getCtrlP1().getX()) {
						if (xp.getX() > ln.getCtrlP1().getX()) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							x1 = ln.getCtrlP1().getX()+0.2;
                            y1 = xp.getY();
						}
					}
					else if (lpA.center.getX() > ln.getCtrlP1().getX()) {
						if (xp.getX() < ln.getCtrlP1().getX()) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
							x1 = ln.getCtrlP1().getX()-0.2;
                            y1 = xp.getY();
						}
					}
					else {
						if (ln.ifOnShapePoint(xp)) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
 							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY();
						}
					}
				}
				else {
					// A above the line: only a drag below it is accepted. Otherwise B goes to the
					// line point 0.1 lower.
					if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center.getX())) > 0) {
						if (xp.getY() < ln.getYbyX(xp.getX())) {
							lpB.setDPoint(xp);
							return true;
						}
						else  {
 							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY() - 0.1;
						}
					}
					else if (Double.compare(lpA.center.getY(), ln.getYbyX(lpA.center.getX())) < 0) {
						if (xp.getY() > ln.getYbyX(xp.getX())) {
							lpB.setDPoint(xp);
							return true;
						}
						else  {
 							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY() + 0.1;
						}
					}
					else {
						if (ln.ifOnShapePoint(xp)) {
							lpB.setDPoint(xp);
							return true;
						}
						else {
 							tmpP = ln.getOnShapePoint(topx, topy, xp);
                            x1 = tmpP.getX();
                            y1 = tmpP.getY();
						}
					}
				}
                // Reached only when the drag was on the wrong side or off the line in the on-line
                // case.
                lpB.setDPoint(new Point2D.Double(x1, y1));

			}
			else
				return false;
			
		
		
		return true;
	}
	
	/**
	 * Only group type 3 places the point. Every other group type returns true without doing
	 * anything.
	 */
	private boolean OnCmd_PointOnDifferentSide(Command cmd) {
		
			// group type 3: display
			if (cmd.getGroupType() == 3)
            {
                return Display_PointOnDifferentSide(cmd);

            }

		return true;
	}
	
	/**
	 * Group type 3 places the point, group type 2 goes to the constraint routine, and any other
	 * group type returns true.
	 */
	private boolean OnCmd_CircumCenter(Command cmd) {
		
		// group type 3: display, 2: constraint
		if (cmd.getGroupType() == 3)
        {
            return display_CircumCenter(cmd);

        }
        else if (cmd.getGroupType() == 2)
        {
            return constrain_CircumCenter(cmd);
           
        }
		
		return true;
	}
	
	private boolean constrain_CircumCenter(Command cmd) {
		
		return true;
	}

	/**
	 * Places the point at a circumcenter. It accepts either one Triangle option or three DPoint
	 * options. In the three-point form it needs a helper triangle stored under the command key
	 * plus "_circumTrgle", which this method reuses but never creates.
	 */
	private boolean display_CircumCenter(Command cmd) {
		
			
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.DPoint xp;
		Element.Triangle tr;
		Element.Triangle trd;
		Option[] opts = cmd.getOptions();
		
		// Option counts other than 1 and 3 are rejected before any name is looked up.
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
            if (opts.length == 1)
            {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class)
				{
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}
                tr = (Element.Triangle)m_keyMap.get(opts[0].getName());
                xp = tr.getCircumCenter();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
            else {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[2].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Circumcenter command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Circumcenter command: second parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Circumcenter command: third parameter's type wrong.");
					return false;
				}
                lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
                lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());

                // The helper triangle is reshaped to the current three points on every replay, so
                // the result follows the moved points.
                trd = (Element.Triangle)m_keyMap.get(cmd.getKey()+"_circumTrgle");
                trd.setTriangle(lpA, lpB, lpC);
                xp = trd.getCircumCenter();
                // The center coordinates are copied into a new Point2D, so the point does not
                // share the position object returned by getCircumCenter.
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
		}
		else {
			reportError("circumcenter: number of Parameter is wrong:" + opts.length);
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * Same two forms as the circumcenter handler, but it places the point at the centroid. The
	 * three-point form reuses the triangle stored under the command key plus "_centroidTrgle".
	 */
	private boolean OnCmd_Centroid(Command cmd) {
		
			
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.DPoint xp;
		Element.Triangle tr;
		Element.Triangle trd;
		Option[] opts = cmd.getOptions();
		
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
            if (opts.length == 1)
            {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class)
				{
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}

                tr = (Element.Triangle)m_keyMap.get(opts[0].getName());
                xp = tr.getCentroid();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
            else {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[2].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Centroid command: third parameter's type wrong.");
					return false;
				}
                lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
                lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());

                // That helper triangle must already be in the key map. Only its vertices are reset
                // here.
                trd = (Element.Triangle)m_keyMap.get(cmd.getKey()+"_centroidTrgle");
                trd.setTriangle(lpA, lpB, lpC);
                xp = trd.getCentroid();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
		}
		else {
			reportError("Centroid: number of Parameter is wrong:" + opts.length);
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * Fills the command's DPointSet with the intersection points of two elements. Supported pairs
	 * are line/line, line/circle in either order, circle/circle and segment/segment. The set is
	 * cleared first, so it stays empty when validation or the intersection fails.
	 */
	private boolean OnCmd_Intersection(Command cmd) {
		

		Element.DPointSet p = (Element.DPointSet) m_keyMap .get(cmd.getKey());
		
		p.clear();
		
		Option[] opts = cmd.getOptions();
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 2) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName()+" command: parameter invalid.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName()+" command: parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class &&
					m_keyMap.get(opts[1].getName()).getClass() == Element.Line.class) {

			Element.Line l1 = (Element.Line) m_keyMap.get(opts[0].getName());
				Element.Line l2 = (Element.Line) m_keyMap.get(opts[1].getName());
				// Lines are treated as parallel only when their slopes are exactly equal under
				// Double.compare. Distinct parallel lines are an error, and coincident lines
				// contribute one point from getOnShapePoint with no reference position.
				if (Double.compare(l1.getCtrlSlope(), l2.getCtrlSlope())==0) {
					// parallel confirm if is the coincidental
					if (!l1.ifCoincide(l2)) {
						reportError(cmd.getName()+": two line have no intersection.");
						return false;
					}
					double topx = m_theApp.getMathGraphBound().width;
	                double topy = m_theApp.getMathGraphBound().height;
					p.addPoint(new Element.DPoint(l1.getOnShapePoint(topx, topy, null), Color.blue, null));
				}
				else     
	                p.addPoint(l1.getIntersection(l2));
			}
            else if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class &&
					m_keyMap.get(opts[1].getName()).getClass() == Element.Circle.class)
            {
                // A line and a circle can give several points. Each one is added, and a null
                // result adds none.
                Element.Line l1 = (Element.Line) m_keyMap.get(opts[0].getName());
                Element.Circle c2 = (Element.Circle) m_keyMap.get(opts[1].getName());
				Element.DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist !=null && i < plist.length; i++)
					p.addPoint(plist[i]);
            }
            else if (m_keyMap.get(opts[0].getName()).getClass() == Element.Circle.class &&
					m_keyMap.get(opts[1].getName()).getClass() == Element.Line.class)
            {
                // The reversed pair is reordered so that the Line's getIntersection is the one
                // called in both orders.
                Element.Line l1 = (Element.Line)m_keyMap.get(opts[1].getName());
                Element.Circle c2 = (Element.Circle) m_keyMap.get(opts[0].getName());
				Element.DPoint[] plist = l1.getIntersection(c2);
				for (int i = 0; plist !=null && i < plist.length; i++)
					p.addPoint(plist[i]);
            }
            else if (m_keyMap.get(opts[0].getName()).getClass() == Element.Circle.class &&
					m_keyMap.get(opts[1].getName()).getClass() == Element.Circle.class)
            {
				// Circle/circle results are added the same way, and a null array adds nothing.
				Element.Circle c1 = (Element.Circle) m_keyMap.get(opts[0].getName());
				Element.Circle c2 = (Element.Circle) m_keyMap.get(opts[1].getName());
				Element.DPoint[] plist = c1.getIntersection(c2);
				for (int i = 0; plist !=null && i < plist.length; i++)
					p.addPoint(plist[i]);
            }
			else
			{
				 if(m_keyMap.get(opts[0].getName()).getClass() == Element.Segment.class &&
					m_keyMap.get(opts[1].getName()).getClass() == Element.Segment.class) {
						Element.Segment s1 = (Element.Segment) m_keyMap.get(opts[0].getName());
						Element.Segment s2 = (Element.Segment) m_keyMap.get(opts[1].getName());
		                
						// Because && binds tighter than ||, segments are treated as overlapping
						// when both report getStraight, or when their slopes are exactly equal.
						if(s1.getStraight() && s2.getStraight() || Double.compare(s1.getCtrlSlope(), s2.getCtrlSlope())==0) {
							if (!s1.ifCoincide(s2)) {
								reportError(cmd.toString()+". Two segments have no intersection.");
								return false;
							}
							p.addPoint(new Element.DPoint(s1.getOnShapePoint(0, 0, null) , Color.blue, null));
						}
						else {
							p.addPoint(s1.getIntersection(s2));
						}
						
						// Set two corresponding segments
						Element.DPoint lpp = p.getDPoint();
						// The two helper segments, stored under the command key plus
						// "_interSegment1" and "_interSegment2", are stretched from the set's
						// point to each input segment's start. Both must already be in the key
						// map.
						Element.Segment st1 = (Element.Segment)m_keyMap.get(cmd.getKey()+"_interSegment1");
						st1.setSegment(lpp, new Element.DPoint(s1.getCtrlStart() ,Color.blue, null));
						Element.Segment st2 = (Element.Segment)m_keyMap.get(cmd.getKey()+"_interSegment2");
						st2.setSegment(lpp, new Element.DPoint(s2.getCtrlStart(), Color.blue, null));
					 
					}
				 else {
					 reportError(cmd.getName()+": parameter's type wrong.");
					 return false;
				 }
			}

			// change property key name to the command key.
        	p.setKeyName(cmd.getKey());				
		}
		else {
			reportError(cmd.getName()+": number of Parameter must be 2.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Group type 3 places the point, group type 2 goes to the constraint routine, and any other
	 * group type returns true.
	 */
	private boolean OnCmd_MidPoint(Command cmd) {
		
		// group type 3: display, 2: constraint
		if (cmd.getGroupType() == 3)
		{
            return display_MidPoint(cmd);

        }
        else if (cmd.getGroupType() == 2)
        {
            return constrain_MidPoint(cmd);
           
        }
		
		
		return true;
	}
	
	private boolean constrain_MidPoint(Command cmd) {

		
		return true;
	}
	
	/**
	 * Places the point at a midpoint. It accepts one Segment option or two DPoint options. The
	 * two-point form reuses the segment stored under the command key plus "_midptSegment",
	 * resetting its ends each time.
	 */
	private boolean display_MidPoint(Command cmd) {

			
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint xp;
		Element.Segment sr = null;
		Element.Segment srd = null;
		Option[] opts = cmd.getOptions();
		
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 2) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
            // The single-option form reads the midpoint straight from the named segment and does
            // not use the helper segment.
            if (opts.length == 1)
            {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class)
				{
					reportError("MidPoint command: first parameter's type wrong.");
					return false;
				}

                sr = (Element.Segment)m_keyMap.get(opts[0].getName());
                xp = sr.getMidPoint();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
            else {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Centroid command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Centroid command: second parameter's type wrong.");
					return false;
				}
                lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());

                srd = (Element.Segment)m_keyMap.get(cmd.getKey()+"_midptSegment");
                srd.setSegment(lpA, lpB);
                xp = srd.getMidPoint();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
		}
		else {
			reportError("MidPoint: number of Parameter is wrong:" + opts.length);
			return false;
		}
		
		
		return true;
	}
	
	private boolean OnCmd_InBisector(Command cmd) {
		
		
		return true;
	}
	
	/**
	 * Keeps point C on the perpendicular bisector of points A and B. The bisector passes through
	 * their midpoint M. Example: A(0,0) and B(2,2) give M(1,1) and slope r = −(0−2)/(0−2) = −1.
	 * The drag position is projected onto that line, and the helper line is then re-anchored at C.
	 */
	private boolean OnCmd_OnPerpBisector(Command cmd) {
		
		
		Element.DPoint lpA = null;
        Element.DPoint lpB = null;
		Point2D.Double ptemp = null;
        Element.DPoint lpC = (Element.DPoint) m_keyMap.get(cmd.getKey());
		// The bisector is drawn with a helper line stored under the command key plus
		// "_onperpBisectorLine", which must already exist.
		Element.Line ln = (Element.Line) m_keyMap.get(cmd.getKey() + "_onperpBisectorLine");
        double topx, topy;
        double r;
        Point2D.Double xp = null;
		
		// Unlike the same-side routines, this handler reads the reference point without clearing
		// it.
		if ((xp = lpC.getRefferencePoint()) == null)
                xp = new Point2D.Double(lpC.center.getX(), lpC.center.getY());

        Option[] opts = cmd.getOptions();
        if (!cmd.isOptionEmpty()) {
            if (opts.length != 2) {
                reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
                return false;
            }
            else
			{
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError(cmd.getName()+" command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError(cmd.getName()+" command: second parameter's type wrong.");
					return false;
				}
					
                topx = m_theApp.getMathGraphBound().width;
                topy = m_theApp.getMathGraphBound().height;

                lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
                ptemp = new Point2D.Double((lpA.center.getX() + lpB.center.getX()) / 2, (lpA.center.getY() + lpB.center.getY()) / 2);
                // When A and B have exactly the same y, AB is horizontal, so the bisector is
                // vertical and is set with the vertical flag instead of a slope.
                if (Double.compare(lpA.center.getY(), lpB.center.getY())==0) {
                    ln.setLine(ptemp, true);
                    ptemp = ln.getOnShapePoint(topx, topy, xp);
                    lpC.setDPoint(ptemp);
                    // Re-anchoring the line at C keeps the drawn line passing through the placed
                    // point.
                    ln.setLine(lpC, true);
                }
                else {
                    // The bisector slope is the negative reciprocal of AB's slope. The denominator
                    // is nonzero here because the equal-y case was handled above.
                    r = -(lpA.center.getX() - lpB.center.getX())/(lpA.center.getY() - lpB.center.getY());
                    ln.setLine(ptemp, r);
                    ptemp = ln.getOnShapePoint(topx, topy, xp);
                    lpC.setDPoint(ptemp);
                    ln.setLine(lpC, r);
                }
            }
		}
		else {
			reportError("OnPerpBisector: number of Parameter is wrong:" + opts.length);
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * Same two forms as the circumcenter handler, but it places the point at the orthocenter. The
	 * three-point form reuses the triangle stored under the command key plus "_orthoTriangle".
	 */
	private boolean OnCmd_OrthoCenter(Command cmd) {
		
			
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.DPoint xp;
		Element.Triangle tr;
		Element.Triangle trd;
		Option[] opts = cmd.getOptions();
		
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 1 && opts.length != 3) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
            if (opts.length == 1)
            {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Triangle.class)
				{
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}

                tr = (Element.Triangle)m_keyMap.get(opts[0].getName());
                xp = tr.getOrthocenter();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
            else {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[2].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Orthocenter command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Orthocenter command: second parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Orthocenter command: third parameter's type wrong.");
					return false;
				}
                lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
                lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());

                // The helper triangle must already be in the key map. Only its vertices are reset
                // here.
                trd = (Element.Triangle)m_keyMap.get(cmd.getKey()+"_orthoTriangle");
                trd.setTriangle(lpA, lpB, lpC);
                xp = trd.getOrthocenter();
                p.setDPoint(new Point2D.Double(xp.center.getX(), xp.center.getY()));
            }
		}
		else {
			reportError("Centroid: number of Parameter is wrong:" + opts.length);
			return false;
		}
				
		
		return true;
	}
	
	/**
	 * Reflects a point across a mirror line. With two options, the mirror is a Line or a Segment
	 * and the second option is the point. With three DPoints, the mirror runs through the first
	 * two and the third point is reflected.
	 */
	private boolean OnCmd_Reflection(Command cmd) {

			
		Element.DPoint p = (Element.DPoint) m_keyMap.get(cmd.getKey());
		
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		Element.Line lr;
		Element.Segment sr;
		Element.Segment srd;
		Option[] opts = cmd.getOptions();
		
		if (!cmd.isOptionEmpty()) {
			if (opts.length != 2 && opts.length != 3) {
				reportError(cmd.getName()+": Number of Parameter is wrong:" + opts.length);
				return false;
			}
			
            // r is the mirror slope through (xa, ya), and br marks a vertical mirror.
            if (opts.length == 2)
            {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class &&
						m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class)
				{
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
                boolean br = false;
                double xa = 0;
                double ya = 0;
                double xb = 0;
                double yb = 0;
                double x = 0;
                double y = 0;
                double r = 0;
				if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class) {

                    lr = (Element.Line)m_keyMap.get(opts[0].getName());
                    xa = lr.getCtrlP1().getX();
                    ya = lr.getCtrlP1().getY();
                    if (!lr.getVflag())
                        r = lr.getCtrlSlope();
                    else br = true;
                }
                else
                {
                    sr = (Element.Segment)m_keyMap.get(opts[0].getName());
                    xa = sr.getCtrlStart().getX();
                    ya = sr.getCtrlStart().getY();
                    // A segment counts as vertical only when its end x equals its start x exactly.
                    if (Double.compare(sr.getCtrlEnd().getX(), sr.getCtrlStart().getX())!=0)
                        r = (sr.getCtrlEnd().getY() - sr.getCtrlStart().getY()) / (sr.getCtrlEnd().getX() - sr.getCtrlStart().getX());
                    else
                        br = true;
                }

                lpC = (Element.DPoint)m_keyMap.get(opts[1].getName());
                xb = lpC.center.getX();
                yb = lpC.center.getY();

                if (!br)
                {
                    // This is reflection across the line through (xa, ya) with slope r. Example: r
                    // = 1 through (0,0) with point (2,0) gives x = (0 − 0 − 2 + 0 + 2)/2 = 0 and y
                    // = (0 − 0 + 0 + 4 − 0)/2 = 2, so the image is (0,2).
                    x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb )/ (r * r + 1);
                    y = (r * r * yb - yb + 2 * ya + 2 * r * xb - 2 * r * xa) / (r * r + 1);
                }
                else
                {
                    // A vertical mirror at x = xa only flips x. Example: xa = 1 and point (3,5)
                    // give (−1,5).
                    x = 2 * xa - xb;
                    y = yb;
                }

                p.setDPoint(new Point2D.Double(x,y));                
            }
            else {
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[1].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(!m_keyMap.containsKey(opts[2].getName()))
				{
					reportError(cmd.getName()+" command: parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Reflection command: first parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Reflection command: second parameter's type wrong.");
					return false;
				}
				else if(m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Reflection command: third parameter's type wrong.");
					return false;
				}
                lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
                lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());

                boolean br = false;
                double xa = 0;
                double ya = 0;
                double xb = 0;
                double yb = 0;
                double x = 0;
                double y = 0;
                double r = 0;
                xa = lpA.center.getX();
                ya = lpA.center.getY();
                // The vertical test uses exact != on the two x coordinates.
                if (lpA.center.getX() != lpB.center.getX())
                    r = (lpB.center.getY() - lpA.center.getY())/(lpB.center.getX() - lpA.center.getX());
                else
                    br = true;

                xb = lpC.center.getX();
                yb = lpC.center.getY();
                if (!br)
                {
                    x = (2 * r * yb - 2 * r * ya - r * r * xb + 2 * r * r * xa + xb )/ (r * r + 1);
                    y = (r * r * yb - yb + 2 * ya + 2 * r * xb - 2 * r * xa) / (r * r + 1);
                }
                else
                {
                   x = 2 * xa - xb;
                   y = yb;
                }
                // The helper segment stored under the command key plus "_reflectSegment" is
                // optional. When it exists it is redrawn between the two mirror points.
                srd = (Element.Segment)m_keyMap.get(cmd.getKey()+"_reflectSegment");
                if (srd != null)
                    srd.setSegment(lpA, lpB);
                p.setDPoint(new Point2D.Double(x,y));
            }
		}
		else {
			reportError("Centroid: number of Parameter is wrong:" + opts.length);
			return false;
		}		
		
		return true;
	}
	
	/**
	 * Sets the command's point to the crossing of two lines, but only when the lines are
	 * perpendicular. Otherwise it sets the point to null. A missing point for the command key
	 * returns false without a message, and an empty option list returns true without changes.
	 */
	private boolean OnCmd_PerpFoot(Command cmd) {
		
		
		Element.Line ln = null;
        Element.Line lp = null;
		Element.DPoint lpA = (Element.DPoint)m_keyMap.get(cmd.getKey());
		
		if (lpA == null)
			return false;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getKey() + " command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class)
			{
				reportError(cmd.getKey() + " command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getKey() + " command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.Line.class)
			{
				reportError(cmd.getKey() + " command: second parameter's type wrong.");
				return false;
			}
			ln = (Element.Line)m_keyMap.get(opts[0].getName());
			lp = (Element.Line)m_keyMap.get(opts[1].getName());
			// The first test covers a vertical line paired with a line whose slope is exactly 0.
			if ((ln.getVflag() && Double.compare(Math.abs(lp.getCtrlSlope()), 0.0)==0) ||
				(lp.getVflag() && Double.compare(Math.abs(ln.getCtrlSlope()), 0.0)==0)) {
				lpA.setDPoint(ln.getIntersection(lp).center);
			}
            else if (Math.abs(ln.getCtrlSlope()*lp.getCtrlSlope()+1) < 0.000001) {
				// For other lines, perpendicularity means the slope product is −1 within 1e−6.
				// Example: slopes 2 and −0.5 give |−1 + 1| = 0. The slopes are also written to the
				// last-error message on this path, even though the method returns true.
				reportError("got a perpendiculor point, slope1="+ln.getCtrlSlope()+",slope2="+lp.getCtrlSlope());
				lpA.setDPoint(ln.getIntersection(lp).center);
			}
			else {
				// Lines that are not perpendicular get a null position.
				lpA.setDPoint(null);
			}
		}
		
		
		
		return true;
	}
	
	private boolean OnCmd_CoCircular(Command cmd) {

		
		return true;
	}
	
	private boolean OnCmd_ColLinear(Command cmd) {

		
		return true;
	}
	
	/**
	 * Checks whether two points coincide and appends the answer to the application's messages. It
	 * changes no element.
	 */
	private boolean OnCmd_Equal(Command cmd) {

			
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		String str = ""; 
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName()+":number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName()+" command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName()+" command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName()+" command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName()+" command: second parameter's type wrong.");
				return false;
			}
            lpA = (Element.DPoint) m_keyMap.get(opts[0].getName());
            lpB = (Element.DPoint) m_keyMap.get(opts[1].getName());
            // Each coordinate may differ by less than 1e−6. Example: (1,2) and (1.0000005,2) count
            // as equal.
            if ((Math.abs(lpA.center.getX() - lpB.center.getX())<0.000001 ) && (Math.abs(lpA.center.getY() - lpB.center.getY())<0.000001))
                str = "The two points are equal.";
			else
				str = "The two points are NOT equal.";
			
			
		}
		// An exception from appendMessage is printed and swallowed, so the command still returns
		// true.
		try {
			m_theApp.appendMessage(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return true;
	}
	
	/**
	 * Places the point where a line or a circle (option 0) touches a circle (option 1). Tangency
	 * is accepted only when getIntersection returns exactly one point. In every other case the
	 * existing point is set to null and false is returned.
	 */
	private boolean OnCmd_TangentPoint(Command cmd) {
			
		Element.Line ln = null;
        Element.Circle c1 = null;
        Element.Circle c2 = null;
		
		Element.DPoint lpA = (Element.DPoint)m_keyMap.get(cmd.getKey());
		Element.DPoint[] tp;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("TangentPoint command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class && 
					m_keyMap.get(opts[0].getName()).getClass() != Element.Circle.class)
			{
				reportError("TangentPoint command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("TangentPoint command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.Circle.class)
			{
				reportError("TangentPoint command: second parameter's type wrong.");
				return false;
			}
			if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class) {
				ln = (Element.Line)m_keyMap.get(opts[0].getName());
				c2 = (Element.Circle)m_keyMap.get(opts[1].getName());
				tp = ln.getIntersection(c2);
				// A null array or a count other than one means the two shapes are not tangent.
				if (tp == null || tp.length != 1) {
					if (lpA != null)
						lpA.setDPoint(null);
					
					reportError("The line and the circle are not tangent."+(tp == null ? "" : tp[0].center + "," +tp[1].center));
					return false;
				}
				else {
					// Without an existing point under the command key, the intersection DPoint
					// itself is used and renamed to the command key.
					if (lpA == null) {
						lpA = tp[0];
						// change dpoint name to command key.
                        lpA.setKeyName(cmd.getKey());   
					}
					else {
						lpA.setDPoint(tp[0].center) ;
					}
				}
			}
            // This is a separate check, not an else. The first option's class cannot be both Line
            // and Circle, so at most one of the two blocks runs.
            if (m_keyMap.get(opts[0].getName()).getClass() == Element.Circle.class)
            {
                c1 = (Element.Circle)m_keyMap.get(opts[0].getName());
                c2 = (Element.Circle)m_keyMap.get(opts[1].getName());
				tp = c1.getIntersection(c2);
				if (tp == null || tp.length != 1) {
					if (lpA != null)
						lpA.setDPoint(null);
					
					reportError("The two circles are not tangent.");
					return false;
				}
				else {
					if (lpA == null) {
						lpA = tp[0];
						// change dpoint name to command key.
                        lpA.setKeyName(cmd.getKey());   
					}
					else {
						lpA.setDPoint(tp[0].center) ;
					}
				}
            }
		}
			
		return true;
	}
	
	/**
	 * Places point C at point B rotated about point A by the angle, in degrees, given as the third
	 * option. The distance from A is kept. The third option is parsed as a number and is not
	 * looked up in the key map.
	 */
	private boolean OnCmd_Rotate(Command cmd) {

		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = (Element.DPoint)m_keyMap.get(cmd.getKey());
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("Rotate command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
			{
				reportError("Rotate command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("Rotate command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
			{
				reportError("Rotate command: second parameter's type wrong.");
				return false;
			}
			lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
            lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
            double xa = lpA.center.getX();
            double ya = lpA.center.getY();
            double xb = lpB.center.getX();
            double yb = lpB.center.getY();
            double xB = xb - xa;
            double yB = yb - ya;
            double xc = 0;
            double yc = 0;
            double tb = 0;
            double tc = 0;
            double n = 0;
            try {
                // Degrees are turned into radians before being added to B's polar angle.
                n = Math.PI * Double.parseDouble(opts[2].getName()) / 180;
            }
            catch (NumberFormatException e) {
                reportError("Rotate command: third parameter invalid.");
                return false;
            }
            // The angle is read from the third option as degrees, and a value that is not a
            // number is reported as an error. The rotation is about A with radius |AB|. When A and B coincide, r is
            // 0 and C lands on A.
            double r = Math.sqrt(xB * xB + yB * yB);
            // Term t for B
            if ((Double.compare(xB, 0.0)==0) && (Double.compare(yB, 0.0)==0))
                tb = 0;
            else if ((Double.compare(xB,0.0)==0) && (yB < 0))
                tb = -0.5 * Math.PI;
            else if ((Double.compare(xB,0.0)==0) && (yB > 0))
                tb = 0.5 * Math.PI;
            else if (xB > 0)
                tb = Math.atan(yB / xB);
            else if (xB < 0 && yB >= 0)
                tb = Math.atan(yB / xB) + Math.PI;
            else if (xB < 0 && yB < 0)
                tb = Math.atan(yB / xB) - Math.PI;

            // The quadrant cases above give the same angle as atan2(yB, xB). Example: A(1,1),
            // B(3,1) and 90 give xB = 2, yB = 0, r = 2, tb = 0 and tc = π/2, so C = (1 +
            // 2·cos(π/2), 1 + 2·sin(π/2)) = (1,3).
            tc = tb + n;
            xc = r * Math.cos(tc) + xa;
            yc = r * Math.sin(tc) + ya;
            lpC.setDPoint(new Point2D.Double(xc, yc));
		}
		
		return true;
	}

	/**
	 * Redraws the command's line through point A, either toward a second point or with a given
	 * slope. The second option counts as a slope only when its name is not a key in the key map,
	 * so a key whose name looks like a number is treated as a point.
	 */
	private boolean OnCmd_Line(Command cmd) {
		
			
		Element.Line ln = (Element.Line)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		double lr = 0;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName()+":number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName()+" command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName()+" command: first parameter's type wrong.");
				return false;
			}
			lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
            if (!m_keyMap.containsKey(opts[1].getName())) // the second is a slope value
            {
				try
				{
					// Example: options "A" and "2" give the line through A with slope 2. A name
					// that does not parse as a number is reported as a setLine error.
					lr = Double.parseDouble(opts[1].getName());
					ln.setLine(lpA,lr);
				}
				catch (Exception e) {
					e.printStackTrace();
					reportError(cmd.getName()+" command: setLine(A,r) error.");
					return false;
				}
            }
            else {
				if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
				{
					reportError(cmd.getName()+" command: second parameter's type wrong.");
					return false;
				}
                lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
                ln.setLine(lpA,lpB);
            }
			
			
		}
		else {
			reportError(cmd.getName()+" command error: Parameters wrong.");
			return false;
		}
		return true;
	}
	
	/**
	 * Redraws the command's segment between two endpoints. Each option may name a DPoint or a
	 * DPointSet, and getDPoint turns either one into the DPoint used as the endpoint.
	 */
	private boolean OnCmd_Segment(Command cmd) {
		
		Element.Segment sn = (Element.Segment)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element tp = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError(cmd.getName()+":number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName() + " command: first parameter invalid.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName() + " command: second parameter invalid.");
				return false;
			}
			// Both names are confirmed present before either type is checked.
			tp = m_keyMap.get(opts[0].getName());
			if(tp.getClass() != Element.DPoint.class && tp.getClass() != Element.DPointSet.class)
			{
				reportError(cmd.getName() + " command: first parameter's type wrong.");
				return false;
			}
			lpA = tp.getDPoint();
			tp = m_keyMap.get(opts[1].getName());
			if(tp.getClass() != Element.DPoint.class && tp.getClass() != Element.DPointSet.class)
			{
				reportError(cmd.getName() + " command: second parameter's type wrong.");
				return false;
			}
            lpB = tp.getDPoint();
            sn.setSegment(lpA,lpB);
        }
		else { 
			reportError(cmd.getName()+" command error: Parameters wrong.");
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * Draws the perpendicular from point A (option 1) to a Line or Segment (option 0) and sets its
	 * foot. The foot point comes from option 2 or from the command key plus "_perlineFoot". When
	 * neither exists, the method returns false without a message.
	 */
	private boolean OnCmd_PerLine(Command cmd) {
		
		
		Element.Line pl = null;
        Element.Segment ps = null, px = null;
		Element.DPoint lpA = null;
		Element.DPoint lpp = null;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2 && opts.length != 3) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName()+" command: parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class &&
					m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class )
			{
				reportError(cmd.getName()+" command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName()+" command: parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class )
			{
				reportError(cmd.getName()+" command: second parameter's type wrong.");
				return false;
			}
            double r = 0;
            double xa = 0;
            double ya = 0;
            double xb = 0;
            double yb = 0;
            double xc = 0;
            double yc = 0;
            double x = 0;
            double y = 0;
			lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
            xa = lpA.center.getX();
            ya = lpA.center.getY();
            lpp = (Element.DPoint) m_keyMap.get(opts.length == 3 ? opts[2].getName() : cmd.getKey() + "_perlineFoot");
            if (lpp == null)
                return false;
			// For a Line input, the command's own element must be a Line. For a Segment input it
			// must be a Segment, so the element stored under the command key has to match the
			// input type.
			if (m_keyMap.get(opts[0].getName()).getClass() == Element.Line.class) {
				pl = (Element.Line) m_keyMap.get(cmd.getKey());
				Element.Line lr = (Element.Line) m_keyMap.get(opts[0].getName());
				r = lr.getCtrlSlope();
				xb = lr.getCtrlP1().getX();
				yb = lr.getCtrlP1().getY();
				// A slope of exactly 0 is tested first and puts the foot directly below or above
				// A, at (xa, yb). A vertical line puts it at (xb, ya).
				if (Double.compare(0.0, r)==0) {
					x = xa;
					y = yb;
				}
				else if (lr.getVflag()) {
					x = xb;
					y = ya;
				}
				else {
					// Foot of the perpendicular onto the line through (xb, yb) with slope r.
					// Example: r = 1 through (0,0) with A(2,0) gives x = (0 + 2 + 0 + 0)/2 = 1 and
					// y = (0 + 2 + 0 − 0)/2 = 1, so the foot is (1,1).
					x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
					y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
				}
				lpp.setDPoint(new Point2D.Double(x,y));
				pl.setLine(lpA, lpp);
			}
            else if (m_keyMap.get(opts[0].getName()).getClass() == Element.Segment.class)
            {
				Element.Segment sr = (Element.Segment) m_keyMap.get(opts[0].getName());
				xb = sr.getCtrlStart().getX();
				yb = sr.getCtrlStart().getY();
				xc = sr.getCtrlEnd().getX();
				yc = sr.getCtrlEnd().getY();
                ps = (Element.Segment) m_keyMap.get(cmd.getKey());
                if (ps == null) return false;
				// The segment's slope comes from its two ends. Exactly equal x values mean a
				// vertical segment, and then the foot is (xb, ya).
				if(Double.compare(xb, xc)!=0) {
					r = (yc - yb) / (xc - xb);
					x = (-r * yb + xa + r * r * xb + ya * r) / (1 + r * r);
					y = (yb + r * xa + ya * r * r - r * xb) / (1 + r * r);
				}
				else {
					x = xb;
					y = ya;
				}
				lpp.setDPoint(new Point2D.Double(x,y));
				ps.setSegment(lpA, lpp);
				// add dash line to the nearer end if the point of perpendicular is outside of the segment.
				px = (Element.Segment)m_keyMap.get(cmd.getKey() + "_perlineDashSegment");
				// The foot counts as outside the segment when it leaves the segment's bounding
				// box. Example: segment (0,0)–(2,0) with foot (3,0) is outside because 3 > 2.
				if (lpp.center.getX() < Math.min(xb, xc) || lpp.center.getX() > Math.max(xb, xc)
						|| lpp.center.getY() < Math.min(yb, yc) || lpp.center.getY() > Math.max(yb, yc)) {
					// The extra segment runs from the foot to the nearer end. In the example the
					// distance to the start is 3 and to the end is 1, so it goes to (2,0).
					if (lpp.getDistance(sr.getCtrlStart()) < lpp.getDistance(sr.getCtrlEnd())) {
						// On first need the extra segment is created and stored in both the key
						// map and the element list, which notifies observers. Later it is only
						// reshaped. When the foot moves back inside the segment, an existing extra
						// segment is left as it was.
						if (px == null) {
							px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xb,yb), Color.blue, null),
									Color.blue, true);
							m_keyMap.put(cmd.getKey() + "_perlineDashSegment", px);
							add(px);
						}
						else {
							px.setSegment(lpp, new Element.DPoint(new Point2D.Double(xb,yb), Color.blue, null));
						}
					}
					else if (px == null) {
						px = new Element.Segment(lpp, new Element.DPoint(new Point2D.Double(xc,yc), Color.blue, null),
								Color.blue, true);
						m_keyMap.put(cmd.getKey() + "_perlineDashSegment", px);
						add(px);
					}
					else {
						px.setSegment(lpp, new Element.DPoint(new Point2D.Double(xc,yc), Color.blue, null));
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Redraws the command's line through point A parallel to the given line. A vertical source
	 * line passes on the vertical flag, and any other source line passes on its slope.
	 */
	private boolean OnCmd_ParaLine(Command cmd) {
		
			
		Element.Line ln = null;
		Element.Line lp = (Element.Line)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("ParaLine command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Line.class)
			{
				reportError("ParaLine command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("ParaLine command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
			{
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}
			ln = (Element.Line) m_keyMap.get(opts[0].getName());
			lpA = (Element.DPoint) m_keyMap.get(opts[1].getName());
			if (ln.getVflag())
				lp.setLine(lpA, true);
			else
				lp.setLine(lpA, ln.getCtrlSlope());
		}
		
		return true;
	}
	
	/**
	 * Redraws the command's line as the perpendicular bisector of a segment, through the segment's
	 * midpoint.
	 */
	private boolean OnCmd_BisectorLine(Command cmd) {
		
		
		Element.Line ln = (Element.Line)m_keyMap.get(cmd.getKey());
		Element.Segment lp = null;
		Point2D.Double lpM = null;
		Point2D.Double start = null, end = null;
		double slope = 0;
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 1) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("BisectorLine command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Segment.class)
			{
				reportError("BisectorLine command: first parameter's type wrong.");
				return false;
			}
			lp = (Element.Segment) m_keyMap.get(opts[0].getName());
            start = lp.getCtrlStart();
            end = lp.getCtrlEnd();
            lpM = new Point2D.Double((start.x + end.x)/2, (start.y + end.y)/2);
            // A vertical segment gets a bisector with slope 0, and a horizontal segment gets a
            // vertical bisector. The equality tests are exact.
            if (Double.compare(start.x, end.x)==0) {
				slope = 0;
				ln.setLine(lpM, slope);
			}
			else if (Double.compare(start.y,end.y)==0) {
				ln.setLine(lpM, true);
			}
			else {
				// For other segments the slope is the negative reciprocal. Example: (0,0)–(2,4)
				// has midpoint (1,2) and slope 2, which gives a bisector slope of −0.5.
				slope = -1/((start.y -end.y)/(start.x - end.x));
				ln.setLine(lpM, slope);
			}
				
		}
		
		return true;
	}
	
	private boolean OnCmd_HalfLine(Command cmd) {
		
			
		Element.Halfline sn = (Element.Halfline)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName()+" command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName()+" command: first parameter's type wrong.");
				return false;
			}
            lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
            if (!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError(cmd.getName()+" command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName()+" command: second parameter's type wrong.");
				return false;
			}
			lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
            sn.setHalfline(lpA,lpB);
			
			
		}
		else {
			reportError(cmd.getName()+" command error: Parameters wrong.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fills the command's LineSet with the tangent lines from point A to a circle. A point exactly
	 * on the circle gets one line, a point outside gets two, and a point inside, or an empty
	 * option list, sets the set to null. The method returns true in all three cases.
	 */
	private boolean OnCmd_TangentLine(Command cmd) {

		
		Element.Line[] ln = null;
		Element.LineSet lset = (Element.LineSet)m_keyMap.get(cmd.getKey());
		Element.Circle cn = null;
		Element.DPoint lpA = null;
		Element.DPoint lcA = null;

		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 2) {
				reportError("number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError("TangentLine command: first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.Circle.class)
			{
				reportError("TangentLine command: first parameter's type wrong.");
				return false;
			}
			else if(!m_keyMap.containsKey(opts[1].getName()))
			{
				reportError("TangentLine command: second parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
			{
				reportError("TangentLine command: second parameter's type wrong.");
				return false;
			}
			cn = (Element.Circle) m_keyMap.get(opts[0].getName());
			
			lpA = (Element.DPoint)m_keyMap.get(opts[1].getName());
			lcA = cn.getCenter();
			double xc = lcA.center.getX();
			double yc = lcA.center.getY();
			double xa = lpA.center.getX();
			double ya = lpA.center.getY();
			double r = cn.getRadius();
			double[] slope = new double[2];
			
			// check if is on Circle
			if (Double.compare(lpA.getDistance(lcA), cn.getRadius()) == 0)
			{
				// A point on the circle with the same y as the center sits on a horizontal radius,
				// so the tangent there is vertical.
				if (Double.compare(yc, ya)==0)
				{
					ln = new Element.Line[1];
					ln[0] = new Element.Line(lpA, true, Color.blue);
				}
				else
				{
					// In other cases the tangent at A is perpendicular to the radius, so its slope
					// is the negative reciprocal of the radius slope.
					slope[0] = -1 / ((yc - ya) / (xc - xa));
					ln = new Element.Line[1];
					ln[0] = new Element.Line(lpA, slope[0], Color.blue);
				}
			}
            else if (Double.compare(lpA.getDistance(lcA), r) > 0)
            {

				ln = new Element.Line[2];
                // The two tangent slopes are the roots of a quadratic, one for each sign of the
                // square root. Example: center (0,0), r = 1 and A(2,0) give numerator 0 ± √3 and
                // denominator −4 + 1 = −3, so the slopes are ∓1/√3.
                slope[0] = (ya * xc - xa * ya - yc * xc + xa * yc + Math.sqrt(-Math.pow(r, 4)
                        - 2 * xc * xa * r * r - 2 * r * r * yc * ya + xc * xc * r * r + xa * xa * r * r + r * r * yc * yc
                        + r * r * ya * ya)) / (-xc * xc + 2 * xc * xa - xa * xa + r * r);
                ln[0] = new Element.Line(lpA, slope[0], Color.blue);

                slope[1] = (ya * xc - xa * ya - yc * xc + xa * yc - Math.sqrt(-Math.pow(r, 4)
                        - 2 * xc * xa * r * r - 2 * r * r * yc * ya + xc * xc * r * r + xa * xa * r * r + r * r * yc * yc
                        + r * r * ya * ya)) / (-xc * xc + 2 * xc * xa - xa * xa + r * r);
                ln[1] = new Element.Line(lpA, slope[1], Color.blue);
            }
			
		}
		
		// An inside point leaves ln null, so the set is cleared and no earlier tangents remain.
		if (ln != null)
			lset.setLineSet(ln);
		else
			lset.setLineSet(null);
		
		return true;
	}
	
	private boolean OnCmd_Concurrent(Command cmd) {
		
		
		return true;
	}
	
	private boolean OnCmd_EquiAngle(Command cmd) {
		
		
		return true;
	}
	
	private boolean OnCmd_EquiDistance(Command cmd) {
		
		
		return true;
	}
	
	private boolean OnCmd_Parallel(Command cmd) {
		
		return true;
	}
	
	private boolean OnCmd_Perpendicular(Command cmd) {
		
		
		return true;
	}
	
	/**
	 * Redraws the command's circle from a center and a radius number, from a center and a point,
	 * or through three points. In the two-option form, the second name counts as a radius only
	 * when it is not a key in the key map.
	 */
	private boolean OnCmd_Circle(Command cmd) {
		
		
		Element.Circle cn = (Element.Circle)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		double lr = 0;

		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length < 2 || opts.length > 3) {
				reportError("Circle: Number of Parameter is wrong:" + opts.length);
				return false;
			}
			if (opts.length == 2)
			{
				if(!m_keyMap.containsKey(opts[0].getName()))
				{
					reportError("Circle command: first parameter invalid.");
					return false;
				}
				else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Circle command: first parameter's type wrong.");
					return false;
				}
				lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
				// A name that is not a key is parsed as a double. A parse failure is printed and
				// reported, and the circle is left unchanged.
				if (!m_keyMap.containsKey(opts[1].getName())) // the second is a radius value
				{
					try
					{
						lr = Double.parseDouble(opts[1].getName());
						cn.setCircle(lpA,lr);
					}
					catch (Exception e) {
						e.printStackTrace();
						reportError("Line command: new line(A,r) error.");
						return false;
					}
				}
				else {
					if(m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class)
					{
						reportError("Circle command: second parameter's type wrong.");
						return false;
					}
					lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
					cn.setCircle(lpA,lpB);	
				}				
                
            }
            else
            {
				// The three-point form checks that each key exists, then checks its type.
				if(!m_keyMap.containsKey(opts[0].getName()) || !m_keyMap.containsKey(opts[1].getName())
						|| !m_keyMap.containsKey(opts[2].getName()))
				{
					reportError("Circle command: parameter invalid.");
					return false;
				}
				// The three-point form checks that all three keys exist, then checks that each is
				// exactly a DPoint.
				if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class
						|| m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class
						|| m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
				{
					reportError("Circle command: parameter's type wrong.");
					return false;
				}
				
				lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
	            lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
	            lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
				cn.setCircle(lpA,lpB,lpC);
			}
		}
		else {	
			reportError("Circle command error: Parameters wrong.");
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the command's angle from three points, passed to setAngle in the order the options give
	 * them.
	 */
	private boolean OnCmd_Angle(Command cmd) {
		
		
		Element.Angle ang = (Element.Angle)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				reportError("Triangle: Number of Parameter is wrong:" + opts.length);
				return false;
			}
			// Each option must name an existing point.
			if(!m_keyMap.containsKey(opts[0].getName()) || !m_keyMap.containsKey(opts[1].getName())
					|| !m_keyMap.containsKey(opts[2].getName()))
			{
				reportError("Angle command: parameter invalid.");
				return false;
			}
			if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class
					|| m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class
					|| m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
			{
				reportError("Circle command: parameter's type wrong.");
				return false;
			}
			
			lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
            lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
            lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
			ang.setAngle(lpA, lpB, lpC);
		}
		else {
			reportError("Angle command error: Parameters wrong.");
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the command's triangle from three points, passed to setTriangle in option order.
	 */
	private boolean OnCmd_Triangle(Command cmd) {
		
	
		Element.Triangle tn = (Element.Triangle)m_keyMap.get(cmd.getKey());
		Element.DPoint lpA = null;
		Element.DPoint lpB = null;
		Element.DPoint lpC = null;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 3) {
				reportError("Triangle: Number of Parameter is wrong:" + opts.length);
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()) || !m_keyMap.containsKey(opts[1].getName())
					|| !m_keyMap.containsKey(opts[2].getName()))
			{
				reportError("Triangle command: parameter invalid.");
				return false;
			}
			if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class
					|| m_keyMap.get(opts[1].getName()).getClass() != Element.DPoint.class
					|| m_keyMap.get(opts[2].getName()).getClass() != Element.DPoint.class)
			{
				reportError("Circle command: parameter's type wrong.");
				return false;
			}
			
			lpA = (Element.DPoint)m_keyMap.get(opts[0].getName());
            lpB = (Element.DPoint)m_keyMap.get(opts[1].getName());
            lpC = (Element.DPoint)m_keyMap.get(opts[2].getName());
            tn.setTriangle(lpA, lpB, lpC);
        }
		else {
			reportError("Triangle command error: Parameters wrong.");
			return false;
		}
		
		return true;
	}
	
	private boolean OnCmd_Radius(Command cmd) {
		
		
		return true;
	}
	
	private boolean OnCmd_Area(Command cmd) {
		
		
		return true;
	}
	
	/**
	 * Builds a fixed figure from point C (the one option) and several fixed keys. It moves three
	 * primed points and fills a segment set stored under the command key plus fixed suffixes with
	 * twelve segments. If any looked-up element is missing, it returns false without a message.
	 */
	private boolean OnCmd_Steiner(Command cmd) {
		
			
		Element.Segment[] ln = null;
		Element.SegmentSet lset = (Element.SegmentSet)m_keyMap.get(cmd.getKey() + "SegmentSet" + "_mark_tail_steiner");
		Element.DPoint lpA = (Element.DPoint)m_keyMap.get("A  ");
		Element.DPoint lpB = (Element.DPoint)m_keyMap.get("B  ");
		Element.DPoint lpC = null;
		Element.DPoint lpA_d = (Element.DPoint)m_keyMap.get("A`  ");
		Element.DPoint lpB_d = (Element.DPoint)m_keyMap.get("B`  ");
		Element.DPoint lpC_d = (Element.DPoint)m_keyMap.get("C`  ");
		
		if (lpA_d == null || lpB_d == null || lpC_d == null || lpA == null || lpB == null || lset == null)
			return false;
		
		if (!cmd.isOptionEmpty()) {
			Option[] opts = cmd.getOptions();
			if (opts.length != 1) {
				reportError(cmd.getName() + ": number of Parameter is wrong, 1 parameter needed.");
				return false;
			}
			if(!m_keyMap.containsKey(opts[0].getName()))
			{
				reportError(cmd.getName() + ": first parameter invalid.");
				return false;
			}
			else if(m_keyMap.get(opts[0].getName()).getClass() != Element.DPoint.class)
			{
				reportError(cmd.getName() + ": first parameter's type wrong.");
				return false;
			}
			lpC = (Element.DPoint)m_keyMap.get(opts[0].getName());
			// With u = C's position, (x1, x2) is (cos 60°, ±sin 60°), and the sign is chosen by
			// whether C's y is negative.
			double x1, x2, x3, x4, x5, x6;
			double u1 = lpC.center.getX();
			double u2 = lpC.center.getY();
            // With x2 = +sin 60°, (x3, x4) is C rotated by −60° about the origin, and (x5, x6) is
            // C rotated by +60° about (1,0). A negative x2 reverses both directions. Example: C =
            // (0.5,−1) gives (x3, x4) ≈ (−0.616, −0.933).
            if (lpC.center.getY() < 0) {
				x1 = 0.5;
				x2 = Math.sqrt(3)/2;
				x3 = u1/2 + u2*x2;
				x4 = u2/2 - u1*x2;
				x5 = u1/2 - u2*x2 + 0.5;
				x6 = u2/2 - x2 + u1*x2;
			}
			else {
				x1 = 0.5;
				x2 = -Math.sqrt(3)/2;
				x3 = u1/2 + u2*x2;
				x4 = u2/2 - u1*x2;
				x5 = u1/2 - u2*x2 + 0.5;
				x6 = u2/2 - x2 + u1*x2;
			}
			
			// The three primed points are moved here, before the segments that refer to them are
			// built.
			lpA_d.setDPoint(new Point2D.Double(x5, x6));
			lpB_d.setDPoint(new Point2D.Double(x3, x4));
			lpC_d.setDPoint(new Point2D.Double(x1, x2));
			// Indices 0–5 join each primed point to the two unprimed points opposite it, and are
			// built with the extra true argument. Indices 6–8 join each point to its primed
			// counterpart, and 9–11 form triangle ABC.
			ln = new Element.Segment[12];
			// Triangle A`BC
			ln[0] = new Element.Segment(lpA_d, lpB, Color.blue,  true);
			ln[1] = new Element.Segment(lpA_d, lpC, Color.blue,  true);
			// Triangle AB`C
			ln[2] = new Element.Segment(lpB_d, lpA, Color.blue,  true);
			ln[3] = new Element.Segment(lpB_d, lpC, Color.blue,  true);
			
			// Triangle ABC`
			ln[4] = new Element.Segment(lpC_d, lpA, Color.blue,  true);
			ln[5] = new Element.Segment(lpC_d, lpB, Color.blue,  true);
			
			ln[6] = new Element.Segment(lpA, lpA_d, Color.blue);
			ln[7] = new Element.Segment(lpB, lpB_d, Color.blue);
			ln[8] = new Element.Segment(lpC, lpC_d, Color.blue);
			
			// Triangle ABC
			ln[9] = new Element.Segment(lpA, lpB, Color.blue);
			ln[10] = new Element.Segment(lpB, lpC, Color.blue);
			ln[11] = new Element.Segment(lpC, lpA, Color.blue);

			// The new array replaces whatever segments the set held before.
			lset.setLineSet(ln);
			
		}
		
		
		return true;
	}

	/**
	 * Returns the live list, so changes made by the caller also change the replay order used by
	 * modifyElement.
	 */
	public ArrayList<Command> getCommandList() {
		return cmdList;
	}

	/**
	 * Moves a named point to (x, y) and propagates the move. Only an element whose class is
	 * exactly Element.DPoint is moved. Any other key is ignored without an error.
	 */
	public void setDPointPosition(String keyName, double x, double y) {
		Element p = m_keyMap.get(keyName);
		if(p==null || p.getClass() != Element.DPoint.class)
		{
			return;
		}
		
		((Element.DPoint)p).setDPoint(new Point2D.Double(x, y));
		((Element.DPoint)p).setRefferenceMathPoint(new Point2D.Double(x, y));
		// Both the position and the reference math point are set before the replay, so the
		// dependent commands see the new location.
		modifyElement(p);

        // modifyElement repaints only when it finds a command for the point. This call repaints in
        // every case, including points with no command.
        m_theApp.updateMainPanel();
	}
	
	
	/**
	 * Needed before modifyElement meets a group type 1 command, because that path reads this map
	 * without checking it for null.
	 */
	public void setFormKeyMap(HashMap<String, FormElement> map) {
		m_formKeyMap = map;
	}
	
	
}
