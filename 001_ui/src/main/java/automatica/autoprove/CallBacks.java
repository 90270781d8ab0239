/*
 * Receives Maple engine callbacks. Text and status lines are echoed to standard output and also
 * appended as HTML spans to a buffer, which AutoProve later wraps into the proof page. Status
 * reports also drive interruption: once a report shows a time above 100.0, queryInterrupt answers
 * true.
 */
package automatica.autoprove;

import com.maplesoft.externalcall.MapleException;
import com.maplesoft.openmaple.EngineCallBacksDefault;

public class CallBacks extends EngineCallBacksDefault
	{
		/**
		 * Starts false and is set only by statusCallBack, and only to true, so after one slow
		 * status report every later interrupt query on this instance answers true.
		 */
		boolean limitExceeded;
		private StringBuffer output=new StringBuffer(100);
		public CallBacks()
		{
			limitExceeded = false;
		}

		public void textCallBack(Object data, int tag, String output) throws MapleException
		{
			// Tags 2, 3, 4, 5, 6 and 8 get a printed prefix, and any other tag prints the text
			// bare. The text of every tag is added to the buffer as a "text" span.
			switch (tag)
				{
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
				default:
					break;
				}
			System.out.println(output);
			this.output.append("<span class='text'>"+output+"</span><br/>");
		}

		public void errorCallBack(Object data, int offset, String msg) throws MapleException
		{
			// Always throws, so an engine error aborts the evaluate call in progress. MapleLink
			// catches the exception and prints it.
			if (offset >= 0)
				throw new MapleException("Error: " + msg);
			else
				throw new MapleException("syntax error at offset " + offset + ": " + msg);
		}

		public void statusCallBack(Object data, long kbused, long kballoced, double timeused) throws MapleException
		{
			if (timeused > 100.0D)
				limitExceeded = true;
			System.out.println("Status: used = " + kbused + ", alloced = " + kballoced + ", time = " + timeused);
			output.append("<span class='status'><small>Status: used = " + kbused + ", alloced = " + kballoced + ", time = " + timeused+"</small></span><br/>");
		}

		public String readLineCallBack(Object data, boolean debug) throws MapleException
		{
			// A fixed reply stands in for any line of input the engine asks for.
			return "readline";
		}

		public boolean redirectCallBack(Object data, String output, boolean append) throws MapleException
		{
			System.out.println("redirect to " + output + " append = " + append);
			return true;
		}

		public String callBackCallBack(Object data, String output) throws MapleException
		{
			System.out.println("callback: " + output);
			return output + ";";
		}

		public boolean queryInterrupt(Object data) throws MapleException
		{
			return limitExceeded;
		}

		public String streamCallBack(Object data, String name, String args[]) throws MapleException
		{
			System.out.print(name + "( ");
			for (int i = 0; i < args.length; i++)
				System.out.print(args[i] + " ");

			System.out.println(")");
			// Expects at least one argument, since the reply is args[0] followed by a colon.
			return args[0] + ":";
		}
		public StringBuffer getOutput()
		{
			return output;
		}
		public void setOutput(StringBuffer output)
		{
			this.output = output;
		}

	}
