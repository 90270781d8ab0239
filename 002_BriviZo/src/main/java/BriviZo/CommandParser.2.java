package BriviZo;

import BriviZo.Command.Command;
import BriviZo.Command.Option;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Random;

public class CommandParser {
	private HashMap<String, Element> m_keyMap;
	private HashMap<String, FormElement> m_formKeyMap;
	private GeoFrame m_theApp;

	/**
	 * This is the seed offset for random free points. Each call to display_Point changes it, and
	 * after the first call it stays within 0..999.
	 */
	private int randCount = 108;
	private boolean OnCmd_DefaultProcess(Command cmd) {
		return true;
	}

	
	private boolean display_Point( Command cmd ) {
		Element.DPoint p = null;

		if ( !cmd.isOptionEmpty() ) {			// 这条命令带有参数，则是给出具体数值
			Option[] opts = cmd.getOptions();
			if ( opts.length != 2 ) {
				reportError( "number of Parameter is wrong:" + opts.length + "\r\n" + cmd.toString() );
				return false;
			}
			// Double.parseDouble throws NumberFormatException on non-numeric text, and nothing
			// here catches it.
			Point2D.Double pt = new Point2D.Double( Double.parseDouble( opts[0].getName() ),
													Double.parseDouble( opts[1].getName() ));
			p = new Element.DPoint( pt, Color.blue, cmd.getKey() );
		}
		else {									// 这条命令没带有参数，则是程序完全随机
			
			Random r = new Random(System.currentTimeMillis() + randCount);
			
			try {	// 此处强制系统停顿20毫秒，不然系统随机化定义点的位置时会得到同样的随机数
				randCount += 20;
				Random tr = new Random( randCount);
				// The step is 20 plus a random amount below the current value, plus 110 when the
				// value is even or 55 when odd. Starting from 108: it becomes 128, then 128 +
				// nextInt(128) + 110, and the modulo keeps the result in 0..999.
				randCount += tr.nextInt( randCount) + 55*((randCount%2 == 0)?2:1);
				randCount %= 1000;
				Thread.sleep(20);
			} catch (InterruptedException e) { e.printStackTrace(); }
			// The second generator is seeded after the sleep and the offset change, so x and y
			// come from different seeds even when both seeds are read within the same millisecond.
			Random r2 = new Random(System.currentTimeMillis() + randCount);
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			// (nextDouble() - 0.5) spans [-0.5, 0.5), so the point falls in a box centred on the
			// origin. With a width of 20, x lies in [-10, 10).
			Point2D.Double pt = new Point2D.Double( (r.nextDouble() - 0.5) * topx,
													(r2.nextDouble() - 0.5) * topy);
			p = new Element.DPoint( pt , Color.blue, cmd.getKey() );
		}
		
		try {
			// 设置这个点的自由度为点, 0x0a
			p.setFreeType(10);
			// The key is registered before the model add. If add throws, the key stays mapped and
			// the method still returns true.
			if (cmd.getKey() != null && !cmd.getKey().isEmpty() ) 
				m_keyMap.put( cmd.getKey(), p );
			m_theApp.getModel().add( p );
		} catch (Exception e) { e.printStackTrace();	}

		return true;
	}
	
	
	private boolean define_Point( Command cmd ) {
		
		FormElement.FormPoint p = null;
		
		// A form point is looked up only by its key, so an empty key is rejected before any work
		// is done.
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
				// If AddKey throws, the point is never put in m_formKeyMap.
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
		
		boolean isSucceed = false;
		// Group types 3 and 1 are dispatched. Any other group type is accepted and does nothing.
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
		
		boolean isSucceed = false;
		// Group types 3 and 2 are dispatched. Any other group type is accepted and does nothing.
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
			// The referenced element can be of any type. Only its presence in m_keyMap is checked
			// before getOnShapePoint is called.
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
			// This is an exact class match: only Element.Circle passes, and subclasses do not.
			if ( !(m_keyMap.get( opts[0].getName()).getClass() == Element.Circle.class) )	{ reportError("PointIn command: third parameter's type wrong."); return false; }
	
			double topx = m_theApp.getMathGraphBound().width;
			double topy = m_theApp.getMathGraphBound().height;
			cn = (Element.Circle)m_keyMap.get( opts[0].getName() );
			lpA = cn.getCenter();
			ptemp = cn.getOnShapePoint( topx, topy, null );
			// 在圆心到圆上一点的线段上取点，即圆内的点
			Element.Segment sn = new Element.Segment( lpA, new Element.DPoint(ptemp, Color.blue, null), Color.blue );
			
			p = new Element.DPoint( sn.getOnShapePoint( topx, topy, null ), Color.blue, null );
			// The point is created with a null key, and the command's key is set afterwards.
			p.setKeyName(cmd.getKey());
			// 声明类型为DPoint的Point
			if ( cmd.getKey() != null && !cmd.getKey().isEmpty() && p != null) m_keyMap.put( cmd.getKey(), p );

			// 设置自由点的自由度
			try {
				// Here the point is added to the model before its free type is set, which is the
				// reverse of the order used in display_Point.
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
			// The half-line starts on the circle at B and runs away from the centre. Any point
			// taken from it is therefore on or outside the circle.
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
		
		
		// These checks compare exact classes, so a subclass of FormPoint is rejected.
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
		
		// The placeholders a[1]..d[2] are the x and y coordinates of the four points.
		// translateForm replaces them with the variable names in tp, and the whole polynomial is
		// required to be > 0.
		String resultForm = FormElement.translateForm("b[1]^2*a[2]^2-a[1]^2*d[2]*b[2]+c[1]*d[1]*a[2]^2+c[1]*d[1]*b[2]^2-c[1]*a[2]^2*b[1]-a[2]*d[2]*b[1]^2-c[2]*a[1]^2*b[2]-a[2]^2*d[1]*b[1]+c[2]*d[2]*b[1]^2+c[2]*d[2]*a[1]^2-c[2]*a[2]*b[1]^2-a[1]*d[1]*b[2]^2-c[1]*a[1]*b[2]^2-2*c[1]*d[1]*a[2]*b[2]+c[1]*a[1]*a[2]*b[2]+a[1]*d[1]*a[2]*b[2]-c[1]*d[2]*b[2]*b[1]+c[1]*d[2]*b[2]*a[1]+c[1]*d[2]*a[2]*b[1]-c[1]*d[2]*a[2]*a[1]+c[1]*a[2]*b[2]*b[1]+a[1]*d[2]*b[2]*b[1]+a[1]*d[2]*a[2]*b[1]-c[2]*d[1]*b[2]*b[1]+c[2]*d[1]*b[2]*a[1]+c[2]*d[1]*a[2]*b[1]-c[2]*d[1]*a[2]*a[1]+c[2]*a[1]*b[2]*b[1]+c[2]*a[1]*a[2]*b[1]+a[2]*d[1]*b[2]*b[1]-2*c[2]*d[2]*b[1]*a[1]+a[1]^2*b[2]^2-2*b[1]*a[2]*b[2]*a[1] > 0", tp);
		
		// A null result is reported, but the method still returns true and adds nothing to the
		// inequality list.
		if (resultForm != null)
		{
			FormElement.s_InEqualList.add(resultForm);
			
		}
		else 
		{ reportError(cmd.getName() + ": result of translate error."); }
		
		
		
		return true;
	}


	// 点在直线的同侧
	@SuppressWarnings("deprecation")
	private boolean draw_PointOnSameSide(Command cmd) {
		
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
			// The reference point must be exactly a DPoint, and the line must be exactly a Line.
			if ( !(m_keyMap.get( opts[1].getName()).getClass() == Element.DPoint.class) )	{
				reportError("PerLine command: second parameter's type wrong.");
				return false;
			}

			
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
			Line2D.Double lBound = ln.getLineLimitBound(topx, topy);
			
			Point2D.Double tp = null;

			if (ln.getVflag())	// 垂直于X轴的直线
			{
				// For a vertical line, the side is decided by comparing x with the line's x. The
				// new x is drawn from [minX, lineX) or [lineX, maxX), and y from the full height.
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
			lpB = new Element.DPoint( tp, Color.blue, cmd.getKey() );
		}
		
		// With no options, lpB stays null, so nothing is registered or added, yet the method
		// returns true.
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

}
