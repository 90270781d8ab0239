/*
 * Assigns a theorem statement to a Maple variable named by the caller, then runs Wprover on its
 * Coordinate form in the given engine. Any MapleException is printed and the constructor returns
 * early.
 */
package automatica.autoprove;

import com.maplesoft.externalcall.MapleException;
import com.maplesoft.openmaple.Algebraic;
import com.maplesoft.openmaple.Engine;

public class MapleLink
{
	private Algebraic callback;

	public Algebraic getCallback()
	{
		return callback;
	}

	public void setCallback(Algebraic callback)
	{
		this.callback = callback;
	}

	public MapleLink(Engine engine,String name, String statement)
	{
		try
		{
			// Maple names cannot contain the possessive suffix
			name=name.replaceAll("'s", "");
			engine.evaluate(name + ":=" + statement + ";");
			// Uses the variable assigned just above, so it runs only when that assignment
			// succeeded.
			engine.evaluate("Wprover(Coordinate(" + name + "));");
		}
		catch (MapleException e)
		{
			System.out.println(e);
			System.out.println("An exception occured\n");
			return;
		}
		System.out.println("Done\n");
	}

}
