/*
 * Static helpers for the textbook editor. They parse bracketed term lists and semicolon lists,
 * read and write the knowledge database over JDBC, hash passwords, move text between files and
 * streams, and fill Swing tab panes from stored rows. The database helpers get a connection from
 * createConnection, build SQL by concatenation with values passed through squote2dquote, keep the
 * last matching row, and close the connection. inTransaction puts one connection in a ThreadLocal
 * so those calls on the same thread commit or roll back together. The parsers build on each other:
 * matchPairs finds bracket spans, generateTermSet splits "head(a,b)" at top-level commas, and
 * extractPoint and getKnowledgeNameFromInput use them.
 */
package ui;

import automatica.autoprove.CallBacks;

import com.maplesoft.externalcall.MapleException;
import com.maplesoft.openmaple.Engine;

import constants.GTextbookConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import ui.frame.GTFrame;
import ui.frame.GTextbook;
import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.QueryPanel;
import ui.frame.dialog.panel.FigurePage;
import ui.frame.dialog.panel.FigurePanel;
import ui.frame.dialog.panel.RelationPage;
import ui.frame.dialog.panel.RelationPanel;
import ui.frame.dialog.panel.TextTabbedPage;
import ui.view.IndexTreeNode;
import ui.view.IndexTreeView;
import ui.view.LangWarningPane;
import ui.view.NodeInfo;
import ui.view.ShowFrame;

/**
 * Every member is static except writeFromBuffer and copyStream, which need an instance even though
 * they use no instance state.
 */
public class Utility {
	/**
	 * Puts a backslash before each round, square or curly bracket so the text can be used in a
	 * regular expression that matches it literally. Other metacharacters such as '.', '*' or '+'
	 * pass through unchanged. For example "f(x)[1]" becomes "f\(x\)\[1\]". Null text gives "".
	 */
	public static String toPattern(String text) {
		StringBuffer result = new StringBuffer();
		if (text != null) {
			char[] chars = new char[text.length()];
			text.getChars(0, text.length(), chars, 0);
			for (int i = 0; i < chars.length; i++) {
				// The non-short-circuit | evaluates all six comparisons, but the outcome is the
				// same as with ||.
				if ((chars[i] == '(') | (chars[i] == ')') | (chars[i] == '[')
						| (chars[i] == ']') | (chars[i] == '{')
						| (chars[i] == '}'))
					result.append('\\');
				result.append(chars[i]);
			}
		}
		return result.toString();
	}

	/**
	 * Prepares text for a single-quoted SQL literal by doubling quotes; null gives "". Only the
	 * last quote of a run emits output, and it emits two. So "a'b" and "a''b" both give "a''b",
	 * and "a'''b" also gives "a''b". Applying it to an already doubled value therefore does not
	 * double it again.
	 */
	public static String squote2dquote(String text) {
		StringBuffer result = new StringBuffer();
		if (text != null) {
			char[] chars = new char[text.length()];
			text.getChars(0, text.length(), chars, 0);
			boolean left = false;
			boolean right = false;
			for (int i = 0; i < chars.length; i++) {
				// A quote that is followed by another quote writes nothing itself; the last quote
				// of the run writes the pair.
				if (chars[i] == '\'') {
					if (i + 1 == chars.length || chars[i + 1] != '\'') {
						result.append('\'');
						result.append('\'');
					}
				} else
					result.append(chars[i]);
			}
		}
		return result.toString();
	}

	/**
	 * return Items by Semicolon
	 */
	public static Vector<String> getItemsBySemicolon(String text) {
		Vector<String> result = new Vector<String>(1, 1);

		String reg = ";|\uff1b";
		Pattern pattern = Pattern.compile(reg);
		Matcher m = pattern.matcher(text);

		int start = 0;
		int end = text.length();
		while (m.find()) {
			result.add(text.substring(start, m.start()));
			start = m.end();
		}
		// start equals end only when the text is empty or ends with a separator, so no empty last
		// item is added.
		if (start != end)
			result.add(text.substring(start, end));

		return result;
	}

	/**
	 * return Items by Semicolon and other certain character which is in the
	 * parameters arguments
	 */
	public static Vector<String> getItemsBySeparator(String text,String separator) {
		Vector<String> result = new Vector<String>(1, 1);

		String reg = ";|\uff1b|\\"+separator;
		Pattern pattern = Pattern.compile(reg);
		Matcher m = pattern.matcher(text);

		int start = 0;
		int end = text.length();
		while (m.find()) {
			result.add(text.substring(start, m.start()));
			start = m.end();
		}
		if (start != end)
			result.add(text.substring(start, end));

		return result;
	}

	/**
	 * Removes every whitespace character (regex \s). It records each whitespace position, then
	 * copies the runs between them. Example "a b  c": positions 1, 3 and 4 give "a", then "b";
	 * position 4 comes right after 3 and is skipped; the tail "c" is copied, so the result is
	 * "abc". Text without whitespace is returned as the same object.
	 */
	public static String deleteSpace(String test) {

		StringBuffer result = new StringBuffer();

		String reg = "\\s";
		Pattern pattern = Pattern.compile(reg);
		Matcher m = pattern.matcher(test);

		Vector<Integer> spaceIndex = new Vector<Integer>(10, 10);
		int start = 0;
		int end = 0;

		while (m.find()) {
			spaceIndex.add(m.start());
		}

		// The early return avoids building a copy when there is nothing to remove.
		if (spaceIndex.isEmpty()) {
			return test;
		} else {
			for (int i = 0; i < spaceIndex.size(); i++) {
				end = spaceIndex.get(i);
				// Adjacent whitespace leaves an empty run; start steps past it instead of
				// appending "".
				if (start == end) {
					start = end + 1;
					if (start > test.length() - 1) {
						break;
					}
					if (i != spaceIndex.size() - 1) {
						end = spaceIndex.get(i + 1);
					} else {
						end = test.length();
					}
					continue;
				}
				// Appends the run between the previous whitespace and this one, then moves start
				// past the whitespace character.
				result.append(test.substring(start, end));
				start = end + 1;
				if (start > test.length()) {
					break;
				}
			}
			// Copies whatever follows the last whitespace; if whitespace ends the text, start is
			// past the end and nothing is added.
			if (start <= test.length() - 1) {
				end = test.length();
				result.append(test.substring(start, end));
			}

		}
		return result.toString();
	}

	/**
	 * generate Term Set
	 */
	public static Vector<String> generateTermSet(String test) {
		int[][] t = matchPairs(test);
		Vector<String> term = new Vector<String>(5, 5);
		// The head is everything before the first opening bracket; scanning resumes one character
		// after it.
		term.add(test.substring(0, t[0][0]));
		int begin = t[0][0] + 1;
		int over = 0;
		while (begin < test.length()) {// outerwhile
			int point = begin;

			while (point < test.length()) {// innerwhile

				// At an opening bracket that starts a recorded pair, point jumps to just past the
				// matching close. In "p(A,f(B,C))" the scan from index 4 reaches '(' at 5, jumps
				// to 10, and stops there on ')'.
				if (test.charAt(point) == '(' || test.charAt(point) == '\uFF08') {
					for (int y = 0; y < t.length; y++) {
						if (t[y][0] == point) {
							point = t[y][1] + 1;
							break;
						}
					}
				}
				// An item ends at a comma, a full-width semicolon, or a closing bracket (ASCII or
				// full-width). The outer ')' therefore ends the last argument.
				if (test.charAt(point) == ',' || test.charAt(point) == '\uFF1B'
						|| test.charAt(point) == ')' || test.charAt(point) == '\uFF09') {
					over = point;
					break;
				}
				point++;
			}// InnerWhile
			// An empty span, as for the ')' right after '(' in "p()", adds no item.
			if (begin != over) {
				term.add(test.substring(begin, over));
				System.out.println("Start: " + begin + "||Over: " + over);
			}
			begin = over + 1;
		}
		return term;
	}

	/**
	 * return begin and end pair's point
	 */
	public static int[][] matchPairs(String test) {
		Vector<Integer> textBone = new Vector<Integer>(10, 10);

		String regEx = "\\(|\\)|\\（|\\）";
		Pattern pattern = Pattern.compile(regEx);
		Matcher m = pattern.matcher(test);
		while (m.find()) {
			textBone.add(m.start());
		}

		// One row per two brackets found, so balanced input fills every row.
		int[][] pairs = new int[textBone.size() / 2][2];
		int count = 0;
		int start = 0;
		int end = 0;
		int n = 0;

		int j = 0;
		while (j < textBone.size()) {

			start = textBone.get(j);// findBegin
			// Matched closers are overwritten with 0 so the outer loop skips them and does not
			// treat them as openers. As a result, a bracket at index 0 is never taken as an
			// opener.
			if (textBone.get(j) != 0) {// point at where is not the begin of
										// everything
				int t = j;
				do {
					if (test.charAt(textBone.get(t)) == '('
							|| test.charAt(textBone.get(t)) == '（') {
						count++;
						t++;
					}
					if (test.charAt(textBone.get(t)) == ')'
							|| test.charAt(textBone.get(t)) == '）') {
						count--;
						t++;
					}

				} while (count != 0);
				// t has moved one step past the closer that brought the count back to zero, so the
				// match is at t - 1.
				end = textBone.get(t - 1);
				textBone.set(t - 1, 0);
				t++;
				pairs[n][0] = start;
				pairs[n][1] = end;
				n++;
			}
			j++;
		}
		return pairs;
	}

	/**
	 * Like generateTermSet, but the text is trimmed first and the bracket pair is given, with
	 * round brackets also counted. getKnowledgeID uses it with '[' and ']': "v[Theorem,Lemma]"
	 * gives [v, Theorem, Lemma]. Items end at ',', the closing bracket, '；' or ')'. The text needs
	 * at least one bracket.
	 */
	public static Vector<String> generateTermSetWithSpace(String test,
			char left, char right) {
		test = test.trim();
		int[][] t = matchPairs(test, left, right);
		Vector<String> term = new Vector<String>(5, 5);
		term.add(test.substring(0, t[0][0]));
		int begin = t[0][0] + 1;
		int over = 0;
		while (begin < test.length()) {// outerwhile
			int point = begin;

			while (point < test.length()) {// innerwhile

				if (test.charAt(point) == left || test.charAt(point) == '(') {
					for (int y = 0; y < t.length; y++) {
						if (t[y][0] == point) {
							point = t[y][1] + 1;
							break;
						}
					}
				}
				// A jump past a nested pair lands on the character after its closer, and that
				// character is tested here as a possible item end.
				if (test.charAt(point) == ',' || test.charAt(point)== right || test.charAt(point) == '\uFF1B' || test.charAt(point)==')') {
					over = point;
					break;
				}
				point++;
			}// InnerWhile
			// The second test adds nothing beyond begin != over: an empty span adds no item.
			if (begin != over || begin > over) {
				term.add(test.substring(begin, over));
			}
			begin = over + 1;
		}
		return term;
	}

	/**
	 * return begin and end pair's point
	 */

	public static int[][] matchPairs(String test, char left, char right) {
		Vector<Integer> textBone = new Vector<Integer>(10, 10);

		String regEx = "\\" + left + "|" + "\\" + right + "|\\(|\\)";
		Pattern pattern = Pattern.compile(regEx);
		Matcher m = pattern.matcher(test);

		while (m.find()) {
			textBone.add(m.start());
		}

		int[][] pairs = new int[textBone.size() / 2][2];
		int count = 0;
		int start = 0;
		int end = 0;
		int n = 0;

		int j = 0;
		while (j < textBone.size()) {

			start = textBone.get(j);// findBegin
			if (textBone.get(j) != 0) {// point at where is not the begin of
										// everything
				int t = j;
				do {
					if (test.charAt(textBone.get(t)) == left
							|| test.charAt(textBone.get(t)) == '(') {
						count++;
						t++;
					}
					if (test.charAt(textBone.get(t)) == right
							|| test.charAt(textBone.get(t)) == ')') {
						count--;
						t++;
					}

				} while (count != 0);
				end = textBone.get(t - 1);
				textBone.set(t - 1, 0);
				t++;
				pairs[n][0] = start;
				pairs[n][1] = end;
				n++;
			}
			j++;
		}
		return pairs;
	}

	/**
	 * return if will have predicate
	 */
	public static boolean havePredicate(String test) {
		String reg = "\\(|\\（";
		Pattern pattern = Pattern.compile(reg);
		Matcher m = pattern.matcher(test);

		if (m.find())
			return true;
		else
			return false;
	}

	/**
	 * Builds an OpenMath application as a list of text pieces: an OMA opening line with an OMS
	 * symbol whose cd is reference and whose name is name, then each argument piece unchanged and
	 * in order, then the closing tag. name and reference are inserted as given, with no XML
	 * escaping.
	 */
	public static Vector<String> generateOM(String name, String reference,
			String... args) {

		Vector<String> patOM = new Vector<String>(5, 5);
		patOM.add("<OMA><OMS cd=\"" + reference + "\" name=\"" + name + "\"/>\n");
		for (int i = 0; i < args.length; i++) {
			patOM.add(args[i]);
		}
		patOM.add("</OMA>\n");

		return patOM;

	}

	/**
	 * Collects the leaf arguments of a nested predicate in left-to-right order. "on(A,line(B,C))"
	 * splits into [on, A, line(B,C)]; A is kept, and line(B,C) is searched recursively to give B
	 * and C, so the result is [A, B, C]. A predicate whose head is "integer" contributes nothing,
	 * at the top level or nested.
	 */
	public static Vector<String> extractPoint(String text) {
		Vector<String> term = new Vector<String>(5, 5);
		Vector<String> buf = new Vector<String>(5, 5);
		term = generateTermSet(text);
		if (term.get(0).equals("integer"))
			return buf;
		else {
			for (int i = 1; i < term.size(); i++) {
				// Arguments that still contain a bracket are predicates themselves and are
				// flattened recursively; plain ones are kept.
				if (havePredicate(term.get(i))) {
					buf.addAll(extractPoint(term.get(i)));
				} else
					buf.add(term.get(i));
			}
			return buf;
		}
	}

	/**
	 * Removes duplicates in place, keeping the first occurrence, and returns the same vector.
	 * Example [A, B, A, C, B]: removing the second A leads to a recursive call that removes the
	 * second B, leaving [A, B, C]. An empty or one-element list comes back unchanged.
	 */
	public static Vector<String> reduce(Vector<String> pointList) {
		Vector<String> point = new Vector<String>(5, 5);
		if (pointList.size() == 1) {
			return pointList;
		} else {
			for (int i = 0; i < pointList.size() - 1; i++) {
				for (int j = i + 1; j < pointList.size(); j++) {
					if (pointList.get(i).equals(pointList.get(j))) {
						pointList.remove(j);
						// After remove(j) the next element shifts into slot j and the loop's j++
						// would skip it; the recursive call rescans the list so a duplicate
						// sitting right after the removed one is still found.
						reduce(pointList);
					}
				}
			}
			return pointList;
		}
	}

	/**
	 * Repeats GTextbookConstants.Indent blank times; zero or a negative count gives "".
	 */
	public static String putIndent(int blank) {
		StringBuffer buf = new StringBuffer(10);
		for (int i = 0; i < blank; i++) {
			buf.append(GTextbookConstants.Indent);
		}
		return buf.toString();
	}

	public static Connection createConnection(String dataBaseName,
			String user, String password) {
		// While inTransaction holds a connection on this thread, callers get a proxy of it instead
		// of a new connection. Because the proxy drops close, the helpers that close their
		// connection after each query do not end the transaction.
		Connection shared = transaction.get();
		if (shared != null)
			// the connection of the open transaction; inTransaction closes it at the end
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
					(proxy, method, args) -> {
						// Only close is dropped; commit, rollback and every other call reach the
						// shared connection.
						if (method.getName().equals("close"))
							return null;
						try {
							return method.invoke(shared, args);
						} catch (InvocationTargetException e) {
							// Reflection wraps the connection's own exception; unwrapping it lets
							// callers still catch the SQLException thrown by the real connection.
							throw e.getCause();
						}
					});
		Connection con = null;
		// The setting gtextbook.jdbc.url points the program at another database.
		String url = System.getProperty("gtextbook.jdbc.url", "jdbc:sqlserver://" + GTextbookConstants.Host
				+ ";DatabaseName=" + dataBaseName);
		try {
			// Loads the JDBC driver class so DriverManager can find it for the URL.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			con = DriverManager.getConnection(url, user, password);
		}
		catch (Exception err) {
			// Any failure, including a missing driver class, shows a bilingual dialog in the
			// current UI language and returns null. inTransaction checks for that null.
			LangWarningPane.showMessageDialog(null,
					"Cannot connect to the DATABASE!", "连接数据库错误!",
					"Connection Error", "连接错误", JOptionPane.ERROR_MESSAGE,
					GTextbookConstants.language.getNum());
			err.printStackTrace(System.out);
		}
		return con;
	}

	/** The connection of the transaction that inTransaction holds open on this thread. */
	private static final ThreadLocal<Connection> transaction = new ThreadLocal<Connection>();

	/**
	 * Runs the steps as one transaction: meanwhile createConnection gives this thread the
	 * transaction's connection. It commits when the steps return true and rolls back otherwise, so
	 * a store that fails halfway leaves no rows. Steps inside another transaction join it.
	 */
	public static boolean inTransaction(BooleanSupplier steps) {
		// A nested call joins the outer transaction: it returns the steps' result without
		// committing, and the outermost call decides commit or rollback.
		if (transaction.get() != null)
			return steps.getAsBoolean();
		Connection con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		// Without a connection the steps are not run at all, and false is returned.
		if (con == null)
			return false;
		boolean done = false;
		try {
			// Autocommit must be off before the connection is shared; otherwise each statement run
			// by the steps would commit on its own and a rollback could not undo it.
			con.setAutoCommit(false);
			transaction.set(con);
			// Only true commits. Returning false, or a SQLException from setAutoCommit, rolls
			// back. A RuntimeException from the steps rolls back in the finally block and then
			// propagates.
			done = steps.getAsBoolean();
		} catch (SQLException e) {
			e.printStackTrace(System.out);
		} finally {
			// The ThreadLocal is cleared before commit, so later createConnection calls on this
			// thread open fresh connections even if commit or rollback fails.
			transaction.remove();
			try {
				if (done)
					con.commit();
				else
					con.rollback();
			} catch (SQLException e) {
				e.printStackTrace(System.out);
				// A failed commit counts as failure, so the caller does not treat data that was
				// not committed as stored.
				done = false;
			}
			// The real connection is closed here, not a proxy, which ends the transaction's
			// connection.
			closeQuietly(con);
		}
		return done;
	}

	/** Whether a store failed on a unique key, that is on a name that is taken. */
	public static boolean isDuplicate(Exception err) {
		// Checks the SQLState class "23", the standard class for integrity-constraint violations.
		// Any such violation counts, not only a unique key. A null state becomes the string "null"
		// and gives false, as does any exception that is not a SQLException.
		return err instanceof SQLException && String.valueOf(((SQLException) err).getSQLState()).startsWith("23");
	}

	/** Tells that storing the named knowledge failed for a reason other than a taken name. */
	public static void showStoreError(java.awt.Component parent, String name, Exception err) {
		// The message carries the exception's toString in both languages; LangWarningPane picks
		// the language from the current UI setting.
		LangWarningPane.showMessageDialog(parent, "Failed to store \"" + name + "\": " + err,
				"保存\"" + name + "\"失败：" + err, "Error", "错误", JOptionPane.ERROR_MESSAGE,
				GTextbookConstants.language.getNum());
	}

	/** A password as it is stored: a random salt and the PBKDF2 hash of the password with it. */
	public static String hashPassword(String password) {
		// Stored form is base64(salt) + ":" + base64(hash) with a fresh 16-byte salt. Two calls
		// for the same password therefore give different strings; compare with passwordMatches,
		// not equals. Base64 output never contains ':', so the first colon separates the two
		// parts.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return Base64.getEncoder().encodeToString(salt) + ":"
				+ Base64.getEncoder().encodeToString(pbkdf2(password, salt));
	}

	/** Whether the password gives the stored hash with the stored salt. */
	public static boolean passwordMatches(String password, String stored) {
		// A null or colon-less stored value does not match. Otherwise the password is hashed again
		// with the stored salt and compared byte by byte with the stored hash.
		int colon = stored == null ? -1 : stored.indexOf(':');
		if (colon < 0)
			return false;
		byte[] salt = Base64.getDecoder().decode(stored.substring(0, colon));
		return MessageDigest.isEqual(pbkdf2(password, salt),
				Base64.getDecoder().decode(stored.substring(colon + 1)));
	}

	/**
	 * PBKDF2 with HMAC-SHA256, 65536 iterations and a 256-bit (32-byte) key. These parameters are
	 * not stored with the hash, so changing them stops every existing stored password from
	 * matching.
	 */
	private static byte[] pbkdf2(String password, byte[] salt) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
		} catch (java.security.GeneralSecurityException e) {
			// A JVM without this algorithm gets an unchecked IllegalStateException instead of a
			// checked exception that every caller would have to declare.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Closes the statements, then the connection. A failure to close one is printed, and the rest
	 * are still closed.
	 */
	public static void closeQuietly(Connection con, Statement... statements) {
		// Null entries and a null connection are skipped, so this can run in a finally block even
		// when not everything was opened.
		for (Statement st : statements) {
			try {
				if (st != null)
					st.close();
			} catch (SQLException e) {
				e.printStackTrace(System.out);
			}
		}
		try {
			if (con != null)
				con.close();
		} catch (SQLException e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Runs the query with the key as its one parameter. Closing the result closes its statement.
	 */
	public static ResultSet queryByKey(Connection con, String sql, String key) throws SQLException {
		// The sql needs exactly one '?' placeholder. The key is bound as a parameter, so it needs
		// no squote2dquote. The caller owns the returned ResultSet; closing it also closes the
		// statement, but the connection stays open.
		PreparedStatement ps = con.prepareStatement(sql);
		ps.setString(1, key);
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	/**
	 * Linear search by equals; A must not be null, because A.equals is called.
	 */
	public static boolean existIn(String A, Vector<String> B) {
		boolean result = false;
		for (int i = 0; i < B.size(); i++) {
			if (A.equals(B.elementAt(i))) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Applies an XSLT stylesheet with Saxon's s9api. The stylesheet is compiled again on each
	 * call, the source file becomes the initial context node, and the output is written, without
	 * indenting, to resultPath. type is the serialization method, such as "xml", "html" or "text".
	 * Compile or transform errors propagate as SaxonApiException.
	 */
	public static void transformation(String sourcePath, String xslPath,
			String resultPath, String type) throws SaxonApiException {
		Processor proc = new Processor(false);
		XsltCompiler comp = proc.newXsltCompiler();
		XsltExecutable exp = comp.compile(new StreamSource(new File(xslPath)));
		XdmNode source = proc.newDocumentBuilder().build(
				new StreamSource(new File(sourcePath)));
		Serializer out = new Serializer();
		out.setOutputProperty(Serializer.Property.METHOD, type);
		out.setOutputProperty(Serializer.Property.INDENT, "no");
		out.setOutputFile(new File(resultPath));
		XsltTransformer trans = exp.load();
		trans.setInitialContextNode(source);
		trans.setDestination(out);
		trans.transform();
	}

	/**
	 * Writes content as UTF-8 and replaces any existing file; null content only prints a note.
	 * Open or write errors print the exception and show an error dialog over window instead of
	 * propagating.
	 */
	public static void saveFile(JFrame window, String content, File outFile) {
		FileOutputStream outputFile = null;
		try {
			if (content != null) {
				outputFile = new FileOutputStream(outFile, false);
				System.out.println("File stream created successfully.");

				Writer w = new OutputStreamWriter(outputFile, "UTF-8");
				w.write(content);
				w.close();
				System.out.println("File contents written to file.");
			} else {
				System.out.println("The content is null");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(window, "Error writing a file.",
					"File Output Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			System.err.println(e);
			JOptionPane.showMessageDialog(window, "Error writing a file.",
					"File Output Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Reads a whole file as text with the platform default charset. Each line ends with "\n" in
	 * the result, including the last one, so "a\r\nb" becomes "a\nb\n". A missing file throws
	 * FileNotFoundException.
	 */
	public static String readFile(String path) throws IOException {
		InputStream is = null;
		is = new FileInputStream(path);

		StringBuffer buffer = new StringBuffer();
		readToBuffer(buffer, is);
		is.close();
		return buffer.toString();
	}

	public static void readToBuffer(StringBuffer buffer, InputStream is)
			throws IOException {
		// Line terminators are dropped by readLine and replaced with "\n"; the stream is left open
		// for the caller to close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = reader.readLine();
		while (line != null) {
			buffer.append(line);
			buffer.append("\n");
			line = reader.readLine();
			
		}
	}

	public void writeFromBuffer(StringBuffer buffer, OutputStream os) {
		// Prints the buffer with the platform default charset; the stream is neither flushed nor
		// closed here.
		PrintStream ps = new PrintStream(os);
		ps.print(buffer.toString());
	}

	/**
	 * Copies text line by line; println writes the platform line separator, so "\n" and "\r\n"
	 * endings both come out in the local form. The writer is flushed, but neither stream is
	 * closed.
	 */
	public void copyStream(InputStream is, OutputStream os) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(os));

		String line = reader.readLine();
		while (line != null) {
			writer.println(line);
			line = reader.readLine();
		}
		writer.flush();
	}

	public static void openGeogebra(int language) {
		// The frame covers the left two thirds of the screen width and the lower two thirds of its
		// height: on a 1920x1080 screen the bounds are (0, 360, 1280, 720). It shows the output
		// file under GEOGEBRA_DIRECTORY.
		ShowFrame frame = new ShowFrame("GeoGebra", "GeoGebra", language);
		frame.setVisible(true);
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setBounds(0, size.height / 3, 2 * size.width / 3, 2 * size.height / 3);
		String source = GTextbookConstants.GEOGEBRA_DIRECTORY
				+ "/dynamicSource.xml";
		String xsl = GTextbookConstants.XSL_EGT_DIRECTORY + "style.xsl";
		String output = GTextbookConstants.GEOGEBRA_DIRECTORY
				+ "/dynamicOutput.xml";
		frame.show("file:///" + output);
	}
	
	
	public static void openFormulaEditor(int language) {
		// Opens the formula editor page from RESOURCE_DIRECTORY in the top-left quarter of the
		// screen, for example 960x540 on a 1920x1080 screen.
		ShowFrame frame = new ShowFrame("file:///"+GTextbookConstants.RESOURCE_DIRECTORY + "/formulaeditor.html", "MathDox Formula Editor", "MathDox公式编辑器", language);
		frame.setVisible(true);
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setBounds(0, 0, size.width / 2, size.height / 2);
	}

	/**
	 * delete all the information about the knowledge
	 */

	public static boolean removeFromKB(String knowledgeID, String role) {
		boolean result = true;
		Connection con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		// Quoted once here because the ID is embedded in every statement below.
		knowledgeID = squote2dquote(knowledgeID);
		if (role.equals("Definition")) {
			try {
				Statement st = con.createStatement();

				st.executeUpdate("delete from knowledgeName "
						+ "where role='Definition' and knowledgeName="
						+ "(select knowledgeName from concept where conceptID='"
						+ knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdname\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.executeUpdate("delete from KOstructure "
						+ "where precursor in "
						+ "(select objectID from definitionObject "
						+ "where conceptID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdprecursor\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.executeUpdate("delete from KOstructure "
						+ "where subsequence in "
						+ "(select objectID from definitionObject "
						+ "where conceptID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdsubsequence\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.executeUpdate("delete from objectType "
						+ "where objectID in "
						+ "(select objectID from definitionObject "
						+ "where conceptID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdobjectType\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");

				st.executeUpdate("delete from concept " + "where conceptID='"
						+ knowledgeID + "'");
				System.out.println("\u00c9\u00be\u00b3\u00fdknowledge\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.close();
				con.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
				result = false;
			}
		} else if (role.equals("Axiom") || role.equals("Lemma")
				|| role.equals("Theorem") || role.equals("Corollary")
				|| role.equals("Conjecture") || role.equals("Problem")
				|| role.equals("Proof") || role.equals("Exercise")
				|| role.equals("Example") || role.equals("Algorithm")
				|| role.equals("Introduction") || role.equals("Remark")
				|| role.equals("Solution")) {
			try {
				// The branches differ only in the role literal; each deletes the knowledgeName row
				// with the given role whose name is the knowledge's name.
				Statement st = con.createStatement();
				if (role.equals("Axiom"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Axiom' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");

				else if (role.equals("Lemma"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Lemma' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Theorem"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Theorem' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Corollary"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Corollary' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Conjecture"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Conjecture' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Problem"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Problem' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Exercise"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Exercise' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Example"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Example' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Proof"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Proof' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Algorithm"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Algorithm' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Introduction"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Introduction' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Remark"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Remark' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				else if (role.equals("Solution"))
					st.executeUpdate("delete from knowledgeName "
							+ "where role='Solution' and knowledgeName="
							+ "(select knowledgeName from knowledge where knowledgeID='"
							+ knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdname\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");

				// Links are removed with the object as precursor and as subsequence, so neither
				// end of a KOstructure row is left pointing at a deleted object.
				st.executeUpdate("delete from KOstructure "
						+ "where precursor in "
						+ "(select objectID from knowledgeObject "
						+ "where knowledgeID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdprecursor\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");

				st.executeUpdate("delete from KOstructure "
						+ "where subsequence in "
						+ "(select objectID from knowledgeObject "
						+ "where knowledgeID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdsubsequence\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.executeUpdate("delete from objectType "
						+ "where objectID in "
						+ "(select objectID from knowledgeObject "
						+ "where knowledgeID='" + knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdobjectType\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.executeUpdate("delete from knowledge "
						+ "where knowledgeID='" + knowledgeID + "'");

				System.out.println("\u00c9\u00be\u00b3\u00fdknowledge\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.close();
				con.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
				result = false;
			}
		} else {
			try {
				Statement st = con.createStatement();
				System.out.println(knowledgeID);
				st.executeUpdate("delete from objectType where objectID in "
								+ "(select objectID from categoryObject where categoryID='"
								+ knowledgeID + "')");
				System.out.println("\u00c9\u00be\u00b3\u00fdcategoryObject\u00ca\u00fd\u00be\u00dd\u00b1\u00ed\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				st.close();
				con.close();
			} catch (Exception err) {
				err.printStackTrace(System.out);
				result = false;
			}
		}
		// Beeps once the branch has finished, whether it succeeded or not.
		Toolkit.getDefaultToolkit().beep();
		return result;
	}


	/**
	 * Returns the objectID for a knowledge ID, or null; with several rows the last one read wins.
	 * Type 105 searches definitionObject with the given version. Types 117 and 118 search
	 * knowledgeObject with the current UI language string instead of version. Any other type
	 * searches knowledgeObject when roleOntology links it to 101 through "is", and categoryObject
	 * otherwise.
	 */
	public static String getObjectID(String knowledgeID, String version,
			int type) {
		knowledgeID = squote2dquote(knowledgeID);
		version = squote2dquote(version);
		String result = null;
		String getObjectID = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (type == 105) {
			getObjectID = "select objectID from objectType "
					+ "where version='" + version + "' and objectID in "
					+ "(select objectID from definitionObject "
					+ "where conceptID='" + knowledgeID + "')";
		} else if (type == 117 || type == 118) {
			getObjectID = "select objectID from objectType "
					+ "where version='" + GTextbookConstants.language.getString()
					+ "' and objectID in " + "(select objectID from "
					+ "knowledgeObject where knowledgeID='" + knowledgeID
					+ "')";
		} else {
			// checkOntology opens its own connections and recurses along roleOntology to decide
			// whether 101 is reachable from type.
			if (checkOntology("roleOntology",type,"precursorNum",101,
					"subsequenceNum","is")) {
				getObjectID = "select objectID from objectType "
					+ "where version='" + version + "' and objectID in "
					+ "(select objectID from knowledgeObject "
					+ "where knowledgeID='" + knowledgeID +"')";
			} else {
				getObjectID = "select objectID from categoryObject "
					+ "where language='" + version + "' and categoryID='"
					+ knowledgeID + "'";
			}
		}
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getObjectID);
			System.out.println("getObjectID\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("objectID");
				System.out.println(result);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns every name of the item with its languages as "name(language);", for example
	 * "n1(english);n2(中文);". For knowledge the knowledgeName is looked up first (concept for type
	 * 105, knowledge otherwise). Then each distinct name stored under it is listed once for every
	 * language that name appears with in knowledgeName. Categories read name and language from
	 * categoryObject directly. The result is "" when nothing is found.
	 */
	public static String getAllName(String knowledgeID, int type) {
		knowledgeID = squote2dquote(knowledgeID);
		StringBuffer result = new StringBuffer();
		String getKnowledgeName = null;
		String knowledgeName = null;
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (checkOntology("roleOntology",type,"precursorNum",101,"subsequenceNum","is")) {
			if (type == 105) {
				getKnowledgeName = "select knowledgeName from concept "
						+ "where conceptID='" + knowledgeID + "'";
			} else {
				getKnowledgeName = "select knowledgeName from knowledge where knowledgeID='"+ knowledgeID + "'";
			}
			try {
				Statement st = con.createStatement();
				resultSet = st.executeQuery(getKnowledgeName);
				System.out.println("getKnowledgeName\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				while (resultSet.next()) {
					knowledgeName = resultSet.getString("knowledgeName");
				}
				String getName = "select distinct name from knowledgeName where knowledgeName='"
						+ squote2dquote(knowledgeName) + "'";
				// Running a new query on st closes the first result set, which has already been
				// read to its end.
				resultSet = st.executeQuery(getName);
				System.out.println("getName\u00b3\u00c9\u00b9\u00a6!");
				System.out.println("----------------!");
				String n = null;
				Statement st2 = null;
				ResultSet languagers = null;
				while (resultSet.next()) {
					n = resultSet.getString("name");
					if(n!=null&&!n.equals("")){
						// A second statement is needed because st's result set is still being
						// iterated; running a query on st would close it.
						st2 = con.createStatement();
						languagers = st2.executeQuery(
								"select distinct language from knowledgeName "
										+ "where name='"+ 
										squote2dquote(n) +"'");
						while (languagers.next()) {
							result.append(n+"(" + languagers.getString("language") + ");");
						}
						st2.close();
						languagers.close();
					}
				}
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			String getName = "select name,language from categoryObject where categoryID='"
					+ knowledgeID + "'";
			try {
				Statement st = con.createStatement();
				resultSet = st.executeQuery(getName);
				while (resultSet.next()) {
					result.append(resultSet.getString("name") + "("
							+ resultSet.getString("language") + ");");
				}
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * return all Category Role
	 */
	public static String getAllCategoryRole(String categoryID) {
		categoryID = squote2dquote(categoryID);
		StringBuffer result = new StringBuffer();
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getRole = "select role,language from categoryObject where categoryID='"
				+ categoryID + "'";
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getRole);
			while (resultSet.next()) {
				result.append(resultSet.getString("role") + "("
						+ resultSet.getString("language") + ");");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * return Category Role
	 */
	public static String getCategoryRole(String categoryID, int language) {
		// Returns the role for one language, or null. The language number maps to the stored
		// column value "english" or "中文"; any other number leaves lang null, and the query then
		// compares with the text 'null'.
		categoryID = squote2dquote(categoryID);
		String result = null;
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getRole = "select role from categoryObject where categoryID='"
				+ categoryID + "' and language='" + lang + "'";
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getRole);
			while (resultSet.next()) {
				result = resultSet.getString("role");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Concatenates the notes of all matching rows with no separator; "" when there are none.
	 */
	public static String getCategoryNote(String categoryID, int language) {
		categoryID = squote2dquote(categoryID);
		StringBuffer result = new StringBuffer();
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getRole = "select note from categoryObject where categoryID='"
				+ categoryID + "' and language='" + lang + "'";
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getRole);
			while (resultSet.next()) {
				result.append(resultSet.getString("note"));
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * return all Category title
	 */
	public static String getAllCategoryTitle(String categoryID) {
		categoryID = squote2dquote(categoryID);
		StringBuffer result = new StringBuffer();
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getRole = "select title,language from categoryObject where categoryID='"
				+ categoryID + "'";
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getRole);
			while (resultSet.next()) {
				result.append(resultSet.getString("title") + "("
						+ resultSet.getString("language") + ");");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * return Category title
	 */
	public static String getCategoryTitle(String categoryID, int language) {
		categoryID = squote2dquote(categoryID);
		StringBuffer result = new StringBuffer();
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getRole = "select title from categoryObject where categoryID='"
				+ categoryID + "' and language='" + lang + "'";
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getRole);
			while (resultSet.next()) {
				result.append(resultSet.getString("title") + "("
						+ lang + ");");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Returns the item's name in one language, or null, the last row winning. Knowledge takes two
	 * steps: the knowledgeName from concept (type 105) or knowledge, then the matching name row
	 * for that language. Categories read categoryObject. The branch depends on whether
	 * roleOntology links type to 101.
	 */
	public static String getName(String knowledgeID, int language, int type) {
		knowledgeID = squote2dquote(knowledgeID);
		String result = null;
		String getKnowledgeName = null;
		String knowledgeName = null;
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (checkOntology("roleOntology",type,"precursorNum",101,"subsequenceNum","is")) {
			if (type == 105) {
				getKnowledgeName = "select knowledgeName from concept "
						+ "where conceptID='" + knowledgeID + "'";
			} else{
				getKnowledgeName = "select knowledgeName from knowledge where knowledgeID='"
						+ knowledgeID + "'";
			}
			try {
				Statement st = con.createStatement();
				resultSet = st.executeQuery(getKnowledgeName);
				while (resultSet.next()) {
					knowledgeName = resultSet.getString("knowledgeName");
				}
				String getName = "select name from knowledgeName where knowledgeName='"
						+ squote2dquote(knowledgeName)
						+ "' and language='"
						+ lang
						+ "'";
				resultSet = st.executeQuery(getName);
				while (resultSet.next()) {
					result = resultSet.getString("name");
				}
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			String getName = "select name from categoryObject where categoryID='"
					+ knowledgeID + "' and language='" + lang + "'";
			try {
				Statement st = con.createStatement();
				resultSet = st.executeQuery(getName);
				while (resultSet.next()) {
					result = resultSet.getString("name");
				}
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * "*" in user, role or name drops that filter; with all three "*" there is no where clause.
	 * Each remaining condition comes from QueryPanel.queryForLogic on the quote-doubled input.
	 * Conditions are joined with "and ", which is left out before the first condition present.
	 */
	public static Vector<String> getCategoryID(String user, String role, String name) {
		user = squote2dquote(user);
		role = squote2dquote(role);
		name = squote2dquote(name);
		Vector<String> result = new Vector<String>(1, 1);
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getID = "select distinct categoryID from categoryObject "
				+ ((role.equals("*") && name.equals("*") && user.equals("*")) ? ""
						: "where ")
				+ (name.equals("*") ? "" : QueryPanel.queryForLogic(name, "name"))
				+ (role.equals("*") ? "" : ((name.equals("*") ? "" : "and ") + QueryPanel.queryForLogic(role, "role")))
				+ (user.equals("*") ? "" : ((role.equals("*") && name
						.equals("*")) ? "" : "and ") + QueryPanel.queryForLogic(user, "userName"));
		System.out.println(getID);
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getID);
			while (resultSet.next()) {
				result.add(resultSet.getString("categoryID"));
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Picks the English name from input such as "n1(中文);n2(english)". Each item is split into name
	 * and language, and the name of the first item whose language, without whitespace, is
	 * "english" is returned: here "n2". Without an English item, the name of the first item is
	 * returned. Every item must contain a bracketed language, because generateTermSet and get(1)
	 * need one.
	 */
	public static String getKnowledgeNameFromInput(String name) {
		String result = null;
		Vector<String> nameList = Utility.getItemsBySemicolon(name);
		for (int i = 0; i < nameList.size(); i++) {
			Vector<String> termSet = Utility
					.generateTermSet(nameList.get(i));
			if (Utility.deleteSpace(termSet.get(1)).equals("english")) {
				result = termSet.get(0);
				break;
			}
		}
		if (result == null) {
			result = Utility.generateTermSet(nameList.get(0)).get(0);
		}
		return result;
	}

	/**
	 * Finds knowledge IDs by name and role. A plain role such as "Theorem" becomes [v, Theorem]; a
	 * bracketed role such as "v[Theorem,Lemma]" is split by generateTermSetWithSpace. Element 0 is
	 * skipped either way. For every distinct matching knowledgeName, one NodeInfo per listed role
	 * is built and its ID collected, giving names times roles results. userName goes only into the
	 * NodeInfo and does not filter the query.
	 */
	public static Vector<String> getKnowledgeID(String userName, String role, String name) {
		name = squote2dquote(name);
		Vector<String> result = new Vector<String>(1, 1);
		ResultSet resultSet = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getKnowledgeName = null;
		Vector<String> roleList = new Vector<String>(1, 1);
		if (role.indexOf("(") == -1 && role.indexOf("[") == -1) {
			roleList.add("v");
			roleList.add(role);
		} else
			roleList = Utility.generateTermSetWithSpace(role, '[', ']');
		getKnowledgeName = "select distinct knowledgeName from knowledgeName "
				+ ((name.equals("*") && role.equals("*")) ? "" : "where ")
				+ (name.equals("*") ? "" : QueryPanel.queryForLogic(name, "name"))
				+ (role.equals("*") ? "" : (((name.equals("*") ? "" : " and ")) + QueryPanel.queryForLogic(squote2dquote(role), "role")));
		System.out.println(getKnowledgeName);
		try {
			Statement st = con.createStatement();
			resultSet = st.executeQuery(getKnowledgeName);
			System.out.println("getKnowledgeName\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				for (int j = 1; j < roleList.size(); j++) {
					result.add(new NodeInfo(userName,
							getEnglishRole(roleList.get(j)), resultSet
									.getString("knowledgeName"))
							.getKnowledgeID());
				}
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Rebuilds a formal representation string. For type 105 it is instance + "≝" +
	 * formalDefinition, the form getFormalString4Script splits. For other types it is hypothesis +
	 * "=>" + objective, unless the objective already contains "<=>": hypothesis "A;B" with
	 * objective "C" gives "A;B=>C", and with "<=>C" gives "A;B<=>C".
	 */
	public static String getFormalRep(String objectID, int type) {
		System.out.println("break point: " + objectID);
		objectID = squote2dquote(objectID);
		String result = null;
		String getbody = null;
		String getobjective = null;
		String getrelation = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (type == 105) {
			getbody = "select formalDefinition from"
					+ " concept_formalDefinition where objectID" + "='"
					+ objectID + "'";
			getobjective = "select instance from"
					+ " concept_formalDefinition where objectID" + "='"
					+ objectID + "'";
			String relation = "≝";
			try {
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(getobjective);
				while (rs.next()) {
					result = rs.getString("instance");
				}
				ResultSet resultSet = st.executeQuery(getbody);
				while (resultSet.next()) {
					result += relation
							+ resultSet.getString("formalDefinition");
				}
				rs.close();
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Two empty parts leave only the separator, which is reported as no representation
			// (null).
			if (result != null && result.trim().equals(relation))
				result = null;
		} else {
			getbody = "select hypothesis from"
					+ " knowledge_formalRepresentation where objectID" + "='"
					+ objectID + "'";
			getobjective = "select objective from"
					+ " knowledge_formalRepresentation where objectID" + "='"
					+ objectID + "'";
			getrelation = "select relation from"
					+ " knowledge_formalRepresentation where objectID" + "='"
					+ objectID + "'";
			try {
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(getbody);
				while (rs.next()) {
					result = rs.getString("hypothesis");
				}
				ResultSet resultSet = st.executeQuery(getobjective);
				while (resultSet.next()) {
					String objective = resultSet.getString("objective");
					result += (objective.indexOf("<=>") != -1 ? objective
							: ("=>" + objective));
				}
				rs.close();
				resultSet.close();
				st.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Likewise a bare "=>" or "<=>" means both parts were empty, and null is returned.
			if (result != null && (result.trim().equals("=>") || result.trim().equals("<=>")))
				result = null;
		}
		return result;
	}

	/**
	 * Returns the algebraic script for the object and version, or null; the last row read wins.
	 */
	public static String getAlgScript(String objectID, String version) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getAlgScript = null;
		Connection con = null;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getAlgScript = "select algebraicScript from"
				+ " concept_algebraicScript where objectID" + "='" + objectID
				+ "' and version" + "='" + version + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getAlgScript);
			while (resultSet.next()) {
				result = resultSet.getString("algebraicScript");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the diagram script for the object and version, or null; the last row read wins.
	 */
	public static String getDiagramScript(String objectID, String version) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getScript = null;
		Connection con = null;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getScript = "select diagramScript from"
				+ " concept_diagramScript where objectID" + "='" + objectID
				+ "' and version" + "='" + version + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getScript);
			while (resultSet.next()) {
				result = resultSet.getString("diagramScript");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The version argument is matched against the language column of concept_translationScript.
	 */
	public static String getTranslationScript(String objectID, String version) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getScript = null;
		Connection con = null;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getScript = "select translationScript from"
				+ " concept_translationScript where objectID" + "='" + objectID
				+ "' and language" + "='" + version + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getScript);
			while (resultSet.next()) {
				result = resultSet.getString("translationScript");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The table depends on type: concept_ndgCondition for 105, knowledge_ndgCondition otherwise.
	 * The result is never Java null: a missing, empty or whitespace-only condition becomes the
	 * text "null". getFormalString4Script embeds it directly, for example
	 * "Definition(P,body,null)".
	 */
	public static String getNdgCondition(String objectID, String version,
			int type) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getNdgCondition = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (type == 105) {
			getNdgCondition = "select ndgCondition from concept_ndgCondition where version='"
					+ version + "' and objectID='" + objectID + "'";
		} else
			getNdgCondition = "select ndgCondition from knowledge_ndgCondition where version='"
					+ version + "' and objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getNdgCondition);
			while (resultSet.next()) {
				result = resultSet.getString("ndgCondition");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (result != null && !result.equals("")) {
			if (Utility.deleteSpace(result).equals(""))
				result = "null";
		} else
			result = "null";

		return result;
	}

	/**
	 * Only types other than 105 get a query, against knowledge_algebraicRepresentation by object
	 * and version; the last row read wins.
	 */
	public static String getAlgRep(String objectID, String version, int type) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getAlgRep = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		if (type != 105)
			getAlgRep = "select algebraicRepresentation from knowledge_algebraicRepresentation"
					+ " where objectID" + "='" + objectID + "' and version"
					+ "='" + version + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getAlgRep);
			System.out.println("getAlgRep\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("algebraicRepresentation");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A query is built only for types 106, 103, 113 and 112, and for types that roleOntology links
	 * to 102 through "is".
	 */
	public static String getDiagramInstruction(String objectID,
			String version, int type) {
		objectID = squote2dquote(objectID);
		version = squote2dquote(version);
		String result = null;
		String getInstruction = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);

		if (type == 106
				|| checkOntology("roleOntology",type,"precursorNum",102,"subsequenceNum","is")
				|| type == 103
				|| type == 113
				|| type == 112) {
			getInstruction = "select diagramInstruction from knowledge_diagramInstruction"
					+ " where objectID" + "='" + objectID + "' and version"
					+ "='" + version + "'";
		}
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getInstruction);
			System.out.println("getInstruction\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("diagramInstruction");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the natural-language text in the given UI language ("english" or "中文"), or null.
	 */
	public static String getNaturalRep(String objectID, int language) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getAlgRep = null;
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getNaturalRep = "select naturalRepresentation from naturalRepresentation"
				+ " where objectID" + "='" + objectID + "' and language"
				+ "='" + lang + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getNaturalRep);
			System.out.println("getNaturalRep\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("naturalRepresentation");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Vector<String> getAllStaticFigurePath(String objectID) {
		objectID = squote2dquote(objectID);
		Vector<String> result = new Vector<String>(1, 1);
		String getStaticFigPath = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getStaticFigPath = "select name,localPath from staticFigure"
				+ " where objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getStaticFigPath);
			System.out.println("getStaticFigPath\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result.add(resultSet.getString("name") + ";"
						+ "file:///" + resultSet.getString("localPath"));
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Vector<String> getAllStaticFigure(String objectID) {
		objectID = squote2dquote(objectID);
		Vector<String> result = new Vector<String>(1, 1);
		String getStaticFig = "select name,format,staticFigure from staticFigure"
				+ " where objectID='" + objectID + "'";
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getStaticFig);
			System.out.println("getStaticFigure and generate files!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				String name = resultSet.getString("name");
				String figName = objectID + "." + name + "."
						+ resultSet.getString("format");
				String otPath = GTextbookConstants.TEXTBOOK_DIRECTORY
						+ "/source/figure/" + figName;
				File fot = new File(otPath);
				if (!fot.exists())
					fot.createNewFile();
				FileOutputStream fos = new FileOutputStream(fot);
				InputStream is = resultSet.getBinaryStream("staticFigure");
				int size = 0;
				byte[] Buffer = new byte[GTextbookConstants.figureByteSize];
				// Copies the BLOB in chunks of figureByteSize bytes; read returns -1 at the end of
				// the stream.
				while ((size = is.read(Buffer)) != -1) {
					fos.write(Buffer, 0, size);
				}
				fos.close();
				is.close();
				result.add(name + ";" + "file:///" + otPath);
			}
			resultSet.close();
			st.close();
			con.close();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes each dynamic figure that has a non-blank localPath to
	 * TEXTBOOK_DIRECTORY/source/ggb/<objectID>.<name>.ggb and returns the file URL of the last one
	 * written, or null when none qualified.
	 */
	public static String getGGBFigure(String objectID) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getGGBFig = "select name,localPath,dynamicFigure from dynamicFigure"
				+ " where objectID='" + objectID + "'";
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getGGBFig);
			System.out.println("getGGBFigure and generate files!");
			System.out.println("----------------!");
			String localPath = null;
			while (resultSet.next()) {
				localPath = resultSet.getString("localPath");
				if (localPath != null && localPath.trim().length() != 0) {
					String figName = objectID + "."
							+ resultSet.getString("name") + ".ggb";
					String otPath = GTextbookConstants.TEXTBOOK_DIRECTORY
							+ "/source/ggb/" + figName;
					File fot = new File(otPath);
					if (!fot.exists())
						fot.createNewFile();
					FileOutputStream fos = new FileOutputStream(fot);
					InputStream is = resultSet.getBinaryStream("dynamicFigure");
					int size = 0;
					byte[] Buffer = new byte[GTextbookConstants.ggbfigureByteSize];
					while ((size = is.read(Buffer)) != -1) {
						fos.write(Buffer, 0, size);
					}
					fos.close();
					is.close();
					result = "file:///" + otPath;
				}
			}
			resultSet.close();
			st.close();
			con.close();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the named image to <directory>/<objectID>.<name>.<format>. The format is queried
	 * first because it is part of the file name. The queries use the quote-doubled values, while
	 * the file name uses the raw objectID and name.
	 */
	public static String getStaticFigure(String objectID, String name,
			String directory) {
		String result = null;
		String getFormat = null;
		File file = null;
		FileOutputStream fos = null;
		InputStream is = null;
		byte[] Buffer = new byte[4096];
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getStaticFig = "select staticFigure from staticFigure"
				+ " where objectID='" + squote2dquote(objectID) + "' and name='"
				+ squote2dquote(name) + "'";
		getFormat = "select format from staticFigure"
				+ " where objectID='" + squote2dquote(objectID) + "' and name='"
				+ squote2dquote(name) + "'";
		String format = null;
		try {
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery(getFormat);
			while (rs.next()) {
				format = rs.getString("format");
			}
			ResultSet resultSet = st.executeQuery(getStaticFig);
			System.out.println("getStaticFig\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				file = new File(directory + "/" + objectID + "." + name + "."
						+ format);
				if (!file.exists())
					file.createNewFile();
				fos = new FileOutputStream(file);
				is = resultSet.getBinaryStream("staticFigure");
				int size = 0;
				while ((size = is.read(Buffer)) != -1) {
					fos.write(Buffer, 0, size);
				}
				fos.close();
				is.close();
			}
			resultSet.close();
			st.close();
			con.close();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getDynamicFigurePath(String objectID) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getAlgRep = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getDynamicFig = "select localPath from dynamicFigure"
				+ " where objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getDynamicFig);
			System.out.println("getDynamicFig\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = "file:///" + resultSet.getString("localPath");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getVisualizationPath(String objectID) {
		objectID = squote2dquote(objectID);
		String result = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String getVisualizationPath = "select localPath from visualization"
				+ " where objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getVisualizationPath);
			while (resultSet.next()) {
				result = resultSet.getString("localPath");
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the proof text in the given UI language, or null; the last row read wins.
	 */
	public static String getProof(String objectID, int language) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getProof = null;
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}

		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getProof = "select proof from proof"
				+ " where objectID='" + objectID + "' and language='" + lang + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getProof);
			System.out.println("getProof\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("proof");
				System.out.println(result);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the exercise text in the given UI language, or null; the last row read wins.
	 */
	public static String getExercise(String objectID, int language) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getProof = null;
		String lang = null;
		if (language == GTextbookConstants.English) {
			lang = "english";
		} else if (language == GTextbookConstants.Chinese) {
			lang = "中文";
		}

		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getProof = "select exercise from exercise"
				+ " where objectID='" + objectID + "' and language='" + lang + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getProof);
			System.out.println("getExercise\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("exercise");
				System.out.println(result);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Introductions are stored without a language, so only the object ID filters; the last row
	 * read wins.
	 */
	public static String getIntroduction(String objectID) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getIntroduction = null;

		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getIntroduction = "select introduction from introduction"
				+ " where objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getIntroduction);
			System.out.println("getIntroduction\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("introduction");
				System.out.println(result);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Remarks are also stored without a language; returns the last row's remark, or null.
	 */
	public static String getRemark(String objectID) {
		objectID = squote2dquote(objectID);
		String result = null;
		String getRemark = null;

		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		getRemark = "select remark from remark"
				+ " where objectID='" + objectID + "'";
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery(getRemark);
			System.out.println("getRemark\u00b3\u00c9\u00b9\u00a6!");
			System.out.println("----------------!");
			while (resultSet.next()) {
				result = resultSet.getString("remark");
				System.out.println(result);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除节点中url本地文件
	 * 
	 * @param node
	 */
	public static void deleteFile(GTextbook theApp, IndexTreeNode node) {
		// The node's url is taken relative to the presentation directory of the index tree in the
		// currently selected tab, so the tab holding the node must be the selected one. A missing
		// file is skipped, and the result of delete is not checked.
		String url = ((NodeInfo) node.getUserObject()).getUrl();
		File file = new File(((IndexTreeView) theApp.getView()
				.getIndexTabbedPane().getSelectedComponent()).getIndexTree()
				.getTextbookPresentationDirectory() + "/" + url);
		if (file.exists())
			file.delete();
	}

	/**
	 * insert1 to insert9 build an INSERT without a column list, so values must follow the table's
	 * column order. Each value is quote-doubled and single-quoted, and a null value becomes ''.
	 * tableName is inserted as given.
	 */
	public static String insert1(String tableName, String arg) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg) + "')";
	}

	public static String insert2(String tableName, String objectID, String word) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(objectID) + "'," + "'" + squote2dquote(word)
				+ "')";
	}

	public static String insert3(String tableName, String arg1, String arg2,
			String arg3) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "')";
	}

	public static String insert4(String tableName, String arg1, String arg2,
			String arg3, String arg4) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "'," + "'"
				+ squote2dquote(arg4) + "')";
	}

	public static String insert5(String tableName, String arg1, String arg2,
			String arg3, String arg4, String arg5) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "'," + "'"
				+ squote2dquote(arg4) + "'," + "'"
				+ squote2dquote(arg5) + "')";
	}

	public static String insert6(String tableName, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "'," + "'"
				+ squote2dquote(arg4) + "'," + "'"
				+ squote2dquote(arg5) + "'," + "'"
				+ squote2dquote(arg6) + "')";
	}

	public static String insert7(String tableName, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, String arg7) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "'," + "'"
				+ squote2dquote(arg4) + "'," + "'"
				+ squote2dquote(arg5) + "'," + "'"
				+ squote2dquote(arg6) + "'," + "'"
				+ squote2dquote(arg7) + "')";
	}

	/**
	 * Nine quoted values in table column order; there is no eight-value variant.
	 */
	public static String insert9(String tableName, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9) {
		return "INSERT INTO " + tableName + " VALUES (" + "'"
				+ squote2dquote(arg1) + "'," + "'"
				+ squote2dquote(arg2) + "'," + "'"
				+ squote2dquote(arg3) + "'," + "'"
				+ squote2dquote(arg4) + "'," + "'"
				+ squote2dquote(arg5) + "'," + "'"
				+ squote2dquote(arg6) + "'," + "'"
				+ squote2dquote(arg7) + "'," + "'"
				+ squote2dquote(arg8) + "'," + "'"
				+ squote2dquote(arg9) + "')";
	}

	/*
	 * insert the static figures of the page into the staticFigure table
	 */

	public static boolean insertStaticFigure(FigurePage figurePage,
			String objectID) {
		// For each figure panel whose name is not blank and whose file exists, inserts one
		// staticFigure row with the file's bytes bound as the only parameter. The format is the
		// text after the last '.': "C:/img/a.png" gives "png", and a path with no dot gives the
		// whole path. Other panels are skipped without notice. An exception stops the loop and
		// returns false; rows already inserted stay unless the call runs inside inTransaction.
		boolean result = true;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			int staticFigureNum = figurePage.getImageDropPanel()
					.getFigureList().size();
			for (int j = 0; j < staticFigureNum; j++) {
				FigurePanel figurePanel = (FigurePanel) figurePage
						.getImageDropPanel().getFigureList().get(j);
				String path = figurePanel.getLocalPath();
				String format = path.substring(path.lastIndexOf('.') + 1,
						path.length());
				System.out.println(format);
				// A name that trims to nothing is not stored; the length test is what rejects it.
				if (figurePanel.getFigName().getText().trim() != ""
						&& figurePanel.getFigName().getText().trim().length() != 0) {
					String figureName = squote2dquote(figurePanel.getFigName()
							.getText());
					String staticFigurePath = squote2dquote(figurePanel
							.getLocalPath());
					File figureFile = new File(path);
					if (figureFile.exists()) {
						FileInputStream fis = new FileInputStream(figureFile);
						PreparedStatement ps = con
								.prepareStatement("INSERT INTO staticFigure(objectID,name,staticFigure,format,localPath) VALUES ("
										+ "'"
										+ squote2dquote(objectID)
										+ "',"
										+ "'"
										+ figureName
										+ "',"
										+ "?,"
										+ "'"
										+ squote2dquote(format)
										+ "'," + "'" + staticFigurePath + "')");
						ps.setBinaryStream(1, fis, (int) figureFile.length());
						ps.executeUpdate();
						fis.close();
						ps.close();

						System.out
								.println("Success,You Have Insert an Image Successfully");
					}
				}
			}
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		System.out.println(result);
		return result;
	}

	/**
	 * Stores a .ggb file as a dynamicFigure row with its bytes as the parameter. A blank path or a
	 * missing file inserts nothing but still returns true; false means an exception.
	 */
	public static boolean insertGGBFigure(String name, String localPath,
			String objectID) {
		boolean result = true;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			String figureName = squote2dquote(name);
			String path = squote2dquote(localPath);
			if (localPath != null && localPath.trim().length() != 0) {
				File file = new File(localPath);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					PreparedStatement ps = con
							.prepareStatement("INSERT INTO dynamicFigure(objectID,name,dynamicFigure,localPath) VALUES ("
									+ "'"
									+ squote2dquote(objectID)
									+ "',"
									+ "'"
									+ figureName
									+ "',"
									+ "?," + "'" + path + "')");
					ps.setBinaryStream(1, fis, (int) file.length());
					ps.executeUpdate();
					fis.close();
					ps.close();

					System.out
							.println("Success,You Have Insert a ggb file Successfully");
				}
			}
			con.close();
		} catch (Exception err) {
			result = false;
			err.printStackTrace(System.out);
		}
		System.out.println(result);
		return result;
	}

	/*
	 * insert the relations of every relation page into the KOstructure table
	 */

	public static boolean insertRelation(RelationPanel relationPanel,
			String objectID, Vector<String> newRelation) {
		// Stores every tab of the relation pane. Each precursor item P becomes the row (P,
		// objectID, type) and each subsequence item S becomes (objectID, S, type). For pre "A;B",
		// sub "C" and type "is" the rows are (A,obj,is), (B,obj,is) and (obj,C,is). Types not yet
		// in the shared Relation_Type list are added to it and to newRelation, the list
		// updateRelationMenu takes.
		boolean result = true;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			int relationNum = relationPanel.getRelationTabbedPane()
					.getTabCount();
			for (int j = 0; j < relationNum; j++) {
				RelationPage page = (RelationPage) relationPanel
						.getRelationTabbedPane().getComponentAt(j);
				String relationType = page.getRelationList().getComboBox()
						.getSelectedItem().toString();
				Vector<String> preList = Utility.getItemsBySemicolon(page
						.getPrePanel().getTextArea().getText());
				Vector<String> subList = Utility.getItemsBySemicolon(page
						.getSubPanel().getTextArea().getText());
				for (int i = 0; i < preList.size(); i++) {
					st.executeUpdate(Utility.insert3("KOstructure",
							preList.get(i), objectID, relationType));
				}
				for (int i = 0; i < subList.size(); i++) {
					st.executeUpdate(Utility.insert3("KOstructure", objectID,
							subList.get(i), relationType));
				}
				if (!Utility.existIn(relationType,
						GTextbookConstants.Relation_Type)) {
					GTextbookConstants.Relation_Type.add(relationType);
					newRelation.add(relationType);
				}
			}
			st.close();
			con.close();

		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Rebuilds the relation tabs from KOstructure: one RelationPage per distinct relation type in
	 * which the object is either end. Precursors and subsequences are written back as
	 * ';'-terminated lists, which getItemsBySemicolon splits back without an empty item.
	 */
	public static boolean fetchRelation(JTabbedPane relationTabbedPane,
			String objectID) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select distinct relationType from KOstructure where precursor='"
							+ objectID
							+ "' or subsequence='"
							+ objectID
							+ "'");
			// The types are copied out first because st is reused for the per-type queries, which
			// closes resultSet.
			Vector<String> relationTypes = new Vector<String>(1, 1);
			while (resultSet.next()) {
				relationTypes.add(resultSet.getString("relationType"));
			}
			// The first tab is removed only when stored relations exist, so an object without
			// relations keeps the pane's initial tab.
			if (relationTypes.size() > 0) {
				relationTabbedPane.remove(0);
			}
			for (int i = 0; i < relationTypes.size(); i++) {
				String relationType = relationTypes.get(i);
				StringBuffer preString = new StringBuffer();
				StringBuffer subString = new StringBuffer();
				ResultSet preSet = st
						.executeQuery("select precursor from KOstructure where subsequence='"
								+ objectID
								+ "' and relationType='"
								+ Utility.squote2dquote(relationType)
								+ "'");
				while (preSet.next()) {
					preString.append(preSet.getString("precursor") + ";");
				}
				ResultSet subSet = st
						.executeQuery("select subsequence from KOstructure where precursor='"
								+ objectID
								+ "' and relationType='"
								+ Utility.squote2dquote(relationType)
								+ "'");
				while (subSet.next()) {
					subString.append(subSet.getString("subsequence") + ";");
				}
				System.out.println(preString + "  " + subString);
				RelationPage relationPage = new RelationPage(relationType,
						GTextbookConstants.language.getNum());
				relationPage.getPrePanel().getTextArea()
						.setText(preString.toString());
				relationPage.getSubPanel().getTextArea()
						.setText(subString.toString());
				relationPage.getRelationList().getComboBox()
						.setSelectedItem(relationType);
				relationTabbedPane.addTab(relationType, relationPage);
				preSet.close();
				subSet.close();
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Tab 0 is removed before loading, so the pane must hold at least one tab. Each stored
	 * language gets a TextTabbedPage titled with that language and holding its text. With no rows
	 * the pane is left without tabs.
	 */
	public static boolean fetchNaturalRep(JTabbedPane page, String objectID) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select language from naturalRepresentation where objectID='"
							+ objectID + "'");
			page.remove(0);
			while (resultSet.next()) {
				TextTabbedPage textPage;
				String version = resultSet.getString("language");
				// A separate statement is used because resultSet is still being iterated on st.
				Statement stbuff = con.createStatement();
				ResultSet buff = stbuff
						.executeQuery("select naturalRepresentation from naturalRepresentation where objectID='"
								+ objectID
								+ "' and language='"
								+ Utility.squote2dquote(version) + "'");
				while (buff.next()) {
					textPage = new TextTabbedPage(version,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Advanced_Text_Area_Dimension);
					textPage.getTextArea().setText(
							buff.getString("naturalRepresentation"));
					page.addTab(version, textPage);
				}
				stbuff.close();
				buff.close();
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	
	/**
	 * Same loading as fetchNaturalRep, from the proof table with the proof-sized text area. When
	 * nothing was stored, an empty "english" tab is added so the pane is never left empty.
	 */
	public static boolean fetchProof(JTabbedPane page, String objectID) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		TextTabbedPage textPage;

		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select language from proof where objectID='"
							+ objectID + "'");
			page.remove(0);
			while (resultSet.next()) {
				String version = resultSet.getString("language");
				Statement stbuff = con.createStatement();
				ResultSet buff = stbuff
						.executeQuery("select proof from proof where objectID='"
								+ objectID + "' and language='" + Utility.squote2dquote(version) + "'");
				while (buff.next()) {
					textPage = new TextTabbedPage(version,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Proof_Area_Dimension);
					textPage.getTextArea().setText(buff.getString("proof"));
					page.addTab(version, textPage);
				}
				stbuff.close();
				buff.close();
			}
			if (page.getTabCount() == 0) {
				textPage = new TextTabbedPage("english",
						GTextbookConstants.language.getNum(),
						GTextbookConstants.Advanced_Text_Area_Dimension);
				textPage.getTextArea().setText("");
				page.addTab("english", textPage);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Same loading as fetchProof, from the exercise table, with the same empty "english" fallback
	 * tab.
	 */
	public static boolean fetchExercise(JTabbedPane page, String objectID) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		TextTabbedPage textPage;

		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select language from exercise where objectID='"
							+ objectID + "'");
			page.remove(0);
			while (resultSet.next()) {
				String version = resultSet.getString("language");
				Statement stbuff = con.createStatement();
				ResultSet buff = stbuff
						.executeQuery("select exercise from exercise where objectID='"
								+ objectID + "' and language='" + Utility.squote2dquote(version) + "'");
				while (buff.next()) {
					textPage = new TextTabbedPage(version,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Proof_Area_Dimension);
					textPage.getTextArea().setText(buff.getString("exercise"));
					page.addTab(version, textPage);
				}
				stbuff.close();
				buff.close();
			}
			if (page.getTabCount() == 0) {
				textPage = new TextTabbedPage("english",
						GTextbookConstants.language.getNum(),
						GTextbookConstants.Advanced_Text_Area_Dimension);
				textPage.getTextArea().setText("");
				page.addTab("english", textPage);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Loads each language's category note into its own tab, with an empty "english" fallback tab
	 * when there are none.
	 */
	public static boolean fetchCategoryNote(JTabbedPane page, String categoryID) {
		boolean result = true;
		TextTabbedPage textPage;

		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select language from categoryObject where categoryID='"
							+ Utility.squote2dquote(categoryID) + "'");
			page.remove(0);
			while (resultSet.next()) {
				String version = resultSet.getString("language");
				Statement stbuff = con.createStatement();
				ResultSet buff = stbuff
						.executeQuery("select note from categoryObject where categoryID='"
								+ Utility.squote2dquote(categoryID)
								+ "' and language='"
								+ Utility.squote2dquote(version) + "'");
				while (buff.next()) {
					textPage = new TextTabbedPage(version,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Advanced_Text_Area_Dimension);
					textPage.getTextArea().setText(buff.getString("note"));
					page.addTab(version, textPage);
				}
				stbuff.close();
				buff.close();
			}
			if (page.getTabCount() == 0) {
				textPage = new TextTabbedPage("english",
						GTextbookConstants.language.getNum(),
						GTextbookConstants.Advanced_Text_Area_Dimension);
				textPage.getTextArea().setText("");
				page.addTab("english", textPage);
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	
	/**
	 * Joins the non-empty keywords with ';' after each: rows "a", "" and "b" give "a;b;", which
	 * getItemsBySemicolon splits back into [a, b].
	 */
	public static boolean fetchKeyWords(JTextArea page, String objectID) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st
					.executeQuery("select keyWord from keyWords where objectID='"
							+ objectID + "'");
			StringBuffer bufKeyWords = new StringBuffer();
			while (resultSet.next()) {
				if (!resultSet.getString("keyWord").equals(""))
					bufKeyWords.append(resultSet.getString("keyWord") + ";");
			}
			page.setText(bufKeyWords.toString());
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Generic tab loader: version names the column whose values title the tabs, and content names
	 * the text column. Both, and the table name, are inserted into the SQL as given.
	 * diagramInstruction and diagramScript pages get the Diagram_Instruction variant of
	 * TextTabbedPage. Tab 0 is removed first, and there is no fallback tab.
	 */
	public static boolean fetchTabbedPage(JTabbedPane tabbedPane,
			String objectID, String table, String version, String content) {
		objectID = Utility.squote2dquote(objectID);
		boolean result = true;
		TextTabbedPage textPage;

		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			ResultSet resultSet = st.executeQuery("select " + version + " from "
					+ table + " where objectID='" + objectID + "'");
			tabbedPane.remove(0);
			while (resultSet.next()) {
				String tab = resultSet.getString(version);
				Statement stbuff = con.createStatement();
				ResultSet buff = stbuff.executeQuery("select " + content
						+ " from " + table + " where objectID='" + objectID
						+ "' and " + version + "='" + Utility.squote2dquote(tab) + "'");
				while (buff.next()) {
					if (!content.equals("diagramInstruction") && !content.equals("diagramScript")) {
					textPage = new TextTabbedPage(tab,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Advanced_Text_Area_Dimension);
					}
					else textPage = new TextTabbedPage(DialogConstants.Diagram_Instruction,tab,
							GTextbookConstants.language.getNum(),
							GTextbookConstants.Advanced_Text_Area_Dimension);
					textPage.getTextArea().setText(buff.getString(content));
					tabbedPane.addTab(tab, textPage);
				}
				stbuff.close();
				buff.close();
			}
			resultSet.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
			result = false;
		}
		return result;
	}

	/**
	 * Renames a node: its old presentation file is deleted, which depends on the selected tab, and
	 * it gets a NodeInfo with its old role and the new name in the current UI language. The
	 * current model is then flagged in the view's changed list. The result is true in every case.
	 */
	public static boolean modifyView(GTextbook theApp, IndexTreeNode node, String knowledgeName) {
		boolean result = true;
		Utility.deleteFile(theApp, node);
		NodeInfo newInfo = new NodeInfo(((NodeInfo) node.getUserObject()).getRole(), 
				knowledgeName, GTextbookConstants.language.getNum()); 
		node.setUserObject(newInfo); 
		node.setName(newInfo.toString());
		theApp.getView().getChangedList().set(
				theApp.getModel().getCurrentModelIndex(), true);
		return result;
	}
	
	/* check whether B is a designated ancestor of A in a knowledge relation */
	public static boolean checkOntology(String table, String A, String AField, String B, String BField, String relation) {
		boolean result = false;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			String sql = "select " + BField + " from " + table + " where " + AField + "="
			 + "'" + squote2dquote(A) + "'" + " and relationType='" + squote2dquote(relation) + "'";
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				// The loop does not stop at the first hit, so every branch below A is visited
				// before returning.
				String sub = rs.getString(BField);
				if (sub.equals(B))
					result = true;
				else if (checkOntology(table, sub, AField, B, BField, relation)) result = true;
			}
			rs.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}
		return result;
	}
	
	/* check whether B is a designated ancestor of A in a knowledge relation */
	public static boolean checkOntology(String table, int A, String AField, int B, String BField, String relation) {
		boolean result = false;
		Connection con;
		con = Utility.createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			String sql = "select " + BField + " from " + table + " where " + AField + "="
			 + "'" + A + "'" + " and relationType='" + squote2dquote(relation) + "'";
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				int sub = rs.getInt(BField);
				if (sub == B)
					result = true;
				else if (checkOntology(table, sub, AField, B, BField, relation)) result = true;
			}
			rs.close();
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}
		return result;
	}
	
	/**
	 * Lists root and all its descendants in pre-order: a root with children a (which has child a1)
	 * and b gives [root, a, a1, b]. A leaf gives [root].
	 */
	public static ArrayList<IndexTreeNode> bookEnumeration(IndexTreeNode root) {
		ArrayList<IndexTreeNode> result = new ArrayList<IndexTreeNode>();
		if (!root.isLeaf()) {
			result.add(root);
			for (int i = 0; i < root.getChildCount(); i++)
				result.addAll(result.size(), bookEnumeration((IndexTreeNode)root.getChildAt(i)));
			return result;
		} else {
			result.add(root);
			return result;
		}
	}

	/**
	 * For each relation type in the consistency-checking context, gathers objects linked to any
	 * object of the node, using allNode to map the node ID to objectIDs. Precursors go to element
	 * 0 and subsequences to element 1. Both lists accumulate across types; DISTINCT removes
	 * duplicates only within one query.
	 */
	public static Vector[] generateRelatedNodes(String knowledgeID) {
		Vector<String> preList = new Vector<String>(1, 1);
		Vector<String> subList = new Vector<String>(1, 1);
		
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			String relationType, getPrecursor, getSub;
			String precursorCol, subsequenceCol, buf;
			ResultSet prers, subrs;
			int count = GTextbookConstants.authorContext
					.getConsistencyCheckingContext().size();
			for (int i = 0; i < count; i++) {
				relationType = (String) GTextbookConstants.authorContext
						.getConsistencyCheckingContext().get(i);
				getPrecursor = "select distinct KOstructure.precursor from KOstructure, allNode "
					+ "where allNode.nodeID='"
						+ Utility.squote2dquote(knowledgeID)
						+ "' "
						+ "and allNode.objectID=KOstructure.subsequence "
						+ "and KOstructure.relationType='"
						+ Utility.squote2dquote(relationType)
						+ "'";
				getSub = "select distinct KOstructure.subsequence from KOstructure, allNode "
					+ "where allNode.nodeID='"
						+ Utility.squote2dquote(knowledgeID)
						+ "' "
						+ "and allNode.objectID=KOstructure.precursor "
						+ "and KOstructure.relationType='"
						+ Utility.squote2dquote(relationType)
						+ "'";
				precursorCol = "precursor";
				subsequenceCol = "subsequence";
				// For these types the two queries and columns are swapped, so the objects on the
				// precursor side of such a link are collected into subList, and the other side
				// into preList.
				if (relationType.equals("inherit") || relationType.equals("Inherit") || relationType.equals("deriveFrom")
						|| relationType.equals("decide") || relationType.equals("remarkOn") 
						|| relationType.equals("complicate") || relationType.equals("exerciseOf")) {
					buf = getPrecursor;
					getPrecursor = getSub;
					getSub = buf;
					buf = precursorCol;
					precursorCol = subsequenceCol;
					subsequenceCol = buf;
				}
				prers = st.executeQuery(getPrecursor);
				while (prers.next())
					preList.add(prers.getString(precursorCol));
				// prers has already been read to its end; the next query on st closes it.
				subrs = st.executeQuery(getSub);
				while (subrs.next())
					subList.add(subrs.getString(subsequenceCol));
				prers.close();
				subrs.close();
				System.out.println("**********" + relationType + "*****************");
				System.out.println("-----pre------");
				for (int j = 0; j < preList.size(); j++) {
					System.out.println(preList.get(j));
				}
				System.out.println("-----sub------");
				for (int j = 0; j < subList.size(); j++) {
					System.out.println(subList.get(j));
				}
				System.out.println("*******************");
			}
			st.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		Vector[] result = {preList, subList};
		return result;
	}
	
	/**
	 * For each new relation type, inserts a relationType row and adds an unchecked item to both
	 * the relation-mining and consistency-checking menus. The first failure stops the loop,
	 * leaving earlier types stored and in the menus.
	 */
	public static void updateRelationMenu(GTextbook theApp, Vector<String> newRelation) {
		GTFrame.LangMenu relationMiningMenu = theApp.getWindow().getRelationMiningMenu();
		GTFrame.LangMenu consistancyCheckingMenu = theApp.getWindow().getConsistancyCheckingMenu();
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		try {
			Statement st = con.createStatement();
			int size = newRelation.size();
			for (int t = 0; t < size; t++) {
				st.executeUpdate(Utility.insert1("relationType",
						newRelation.get(t)));
				relationMiningMenu.add(new JCheckBoxMenuItem(newRelation.get(t), false));
				consistancyCheckingMenu.add(new JCheckBoxMenuItem(newRelation
						.get(t), false));
			}
			st.close();
			con.close();
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}

	}
	
	public static void executeBatFile(String path, String filename) {
		// Windows command: start runs filename from directory path in a minimized window, and path
		// is quoted so it may contain spaces.
		String command = "cmd /C start /D " + "\""+ path +"\"" + " /min " + filename;
		try {
			Process child = Runtime.getRuntime().exec(command);
			InputStream in = child.getInputStream();
			int c;
			// print(int) writes each output byte as a decimal number, not as a character.
			while ((c = in.read()) != -1) {
				System.out.print(c);
			}
			in.close();
			try {
				child.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Starts an OpenMaple engine with the callbacks and loads the geother package. If Maple cannot
	 * start, a bilingual dialog is shown and null is returned, so callers must handle a null
	 * engine.
	 */
	public static Engine buildEngine4Maple(CallBacks callback) {
		String[] engineArgs = new String[1];
		engineArgs[0] = "java";
		Engine engine;
		try {
			engine = new Engine(engineArgs, callback, null, null);
			engine.evaluate("with(geother);");
		} catch (MapleException e1) {
			engine = null;
			LangWarningPane.showMessageDialog(null, "Cannot connect to Maple！Cannot use GEOTHER！", "无法连接到Maple！无法使用GEOTHER！",
					"Auto Proving Disabled", "自动证明不可用", JOptionPane.ERROR_MESSAGE,
					GTextbookConstants.language.getNum());
			System.out.println(e1);
			System.out.println("An exception occured\n");
		}
		return engine;
	}
	
	/**
	 * Splits a definition at the first '≝', the separator getFormalRep writes for type 105. data
	 * "P≝line(A,B)" with ndg "null" gives "Script(Definition(P,line(A,B),null))". data must
	 * contain '≝', because substring(0, -1) would throw otherwise.
	 */
	public static String getFormalString4Script(String data, String ndg) {
		StringBuffer result = new StringBuffer(10);
		result.append("Script(");
		String instance, body;
		int index = data.indexOf("≝");
		instance = data.substring(0, index);
		body = data.substring(index+1, data.length());		
		result.append("Definition("+instance+","+body
				+","+ndg+")");
		result.append(")");
		return result.toString();
	}

	/**
	 * Wraps theorem terms in "Problems(...)". With "<=>", two theorems are made: "A;B<=>C" named T
	 * gives T_forward from "A;B=>C" and T_backward from "A;C=>B". The backward case swaps the
	 * conclusion with the last hypothesis. With only "=>" there is a single theorem.
	 */
	public static String getFormalString4Multiple(String data, String name,
			String role) {
		StringBuffer result = new StringBuffer(10);
		result.append("Problems(");
		String hypothesisString, conclusionString, newConclusion;
		// "<=>" is searched first because it contains "=>"; searching "=>" first would cut "A<=>B"
		// into "A<" and "B".
		int index = data.indexOf("<=>");
		if (index == -1) {
			index = data.indexOf("=>");
			if (index != -1) {
				hypothesisString = data.substring(0, index);
				conclusionString = data.substring(index + 2, data.length());
			} else
				return result.toString();
		} else {
			hypothesisString = data.substring(0, index);
			conclusionString = data.substring(index + 3, data.length());
			result.append(getFormalString4Single(hypothesisString + "=>"
					+ conclusionString, name + "_forward", role));
			Vector<String> H = getItemsBySemicolon(hypothesisString);
			newConclusion = (String) H.get(H.size() - 1);
			StringBuffer buf = new StringBuffer(20);
			for (int i = 0; i < H.size() - 1; i++)
				buf.append((String) H.get(i) + ";");
			buf.append(conclusionString + "=>" + newConclusion);
			result.append(","
					+ getFormalString4Single(buf.toString(), name
							+ "_backward", role) + ")");
			return result.toString();
		}
		result.append(getFormalString4Single(data, name, role) + ")");
		return result.toString();
	}

	/**
	 * Turns "A;B=>C" into "Theorem(name,role,assume(A,B),show(C))". When a side contains the word
	 * "configuration", that side is not split; every occurrence of the word is replaced with
	 * assume or show. Text without "=>" gives "". Each side must have at least one semicolon item.
	 */
	public static String getFormalString4Single(String data, String name,
			String role) {
		StringBuffer result = new StringBuffer(10);
		int index = data.indexOf("=>");
		if (index != -1) {
			String hypothesisString = data.substring(0, index);
			String conclusionString = data.substring(index + 2, data.length());
			StringBuffer buf = new StringBuffer(100);

			if (hypothesisString.indexOf("configuration") == -1) {
				Vector<String> H = Utility.getItemsBySemicolon(hypothesisString);
				buf.append("assume(");
				for (int i = 0; i < H.size() - 1; i++)
					buf.append(H.get(i) + ",");
				buf.append(H.get(H.size() - 1) + ")");
			} else {
				buf.append(hypothesisString.replace("configuration", "assume"));
			}
			StringBuffer buf1 = new StringBuffer(100);
			if (conclusionString.indexOf("configuration") == -1) {
				Vector<String> C = Utility.getItemsBySemicolon(conclusionString);
				buf1.append("show(");
				for (int i = 0; i < C.size() - 1; i++)
					buf1.append(C.get(i) + ",");
				buf1.append(C.get(C.size() - 1) + ")");
			} else {
				buf1.append(conclusionString.replace("configuration", "show"));
			}
			result.append("Theorem(" + name + "," + role + "," + buf.toString()
					+ "," + buf1.toString() + ")");
		}
		return result.toString();
	}
	
	/**
	 * Maps Chinese role words to the English role names, and several roles accept two words, for
	 * example "例" and "例子" both give "Example". Any other text, English roles included, is
	 * returned unchanged.
	 */
	public static String getEnglishRole(String role){
		String result = role;
		if(role.equals("定义")) {
			result = "Definition";
		}
		else if(role.equals("引理")) {
			result = "Lemma";
		}
		else if(role.equals("定理")) {
			result = "Theorem";
		}
		else if(role.equals("推论")) {
			result = "Corollary";
		}
		else if(role.equals("公理")) {
			result = "Axiom";
		}
		else if(role.equals("猜想")) {
			result = "Conjecture";
		}
		else if(role.equals("问题")) {
			result = "Problem";
		}
		else if(role.equals("例子") || role.equals("例")) {
			result = "Example";
		}
		else if(role.equals("练习")) {
			result = "Exercise";
		}
		else if(role.equals("证明")) {
			result = "Proof";
		}
		else if(role.equals("解答") || role.equals("解")) {
			result = "Solution";
		}
		else if(role.equals("介绍") || role.equals("引言")) {
			result = "Introduction";
		}
		else if(role.equals("注释") || role.equals("注")) {
			result = "Remark";
		}
		else if(role.equals("算法")) {
			result = "Algorithm";
		}
		else if(role.equals("类型")) {
			result = "Type";
		}
		return result;
	}
	
	 public static String generateQueryAuthorCondition(String table, String field) { 
		 // v holds exactly one entry, the user context, so the loop below never runs. The result
		 // is "(field='user')", or "(table.field='user')" when table is set; a null user context
		 // gives field=''.
		 Vector<String> v = new Vector<String>(1, 1);
		 v.add(GTextbookConstants.authorContext.getUserContext());
		 int authorContextCount = v.size();
		 StringBuffer authorCondition;
		 
		if (authorContextCount > 0) {
			authorCondition = new StringBuffer(20);
			authorCondition.append("(");
			for (int i = 0; i < authorContextCount - 1; i++) {
				authorCondition
				.append((table == null ? field + "='" : table + "."
						+ field + "='")
						+ squote2dquote((String) v.get(i)) + "' or ");
			}
			authorCondition
			.append((table == null ? field + "='" : table + "."
					+ field + "='")
					+ squote2dquote((String) v.get(authorContextCount - 1)) + "')");
			return authorCondition.toString();
		}
		return ""; 
	  }
	
	/**
	 * ORs one equality per relation type in the consistency-checking context. Types [is, inherit]
	 * with table K and field relationType give "(K.relationType='is' or
	 * K.relationType='inherit')". An empty context gives "", so callers must leave out any
	 * surrounding "and".
	 */
	public static String generateQueryRelationTypeCondition(String table, String field) {
		 int consistencyContextCount = GTextbookConstants.authorContext.getConsistencyCheckingContext().size();
		 StringBuffer condition;
		 
		if (consistencyContextCount > 0) {
			condition = new StringBuffer(20);
			condition.append("(");
			for (int i = 0; i < consistencyContextCount - 1; i++) { 
				condition.append((table == null ? field + "='" : table
						+ "." + field + "='")
						+ squote2dquote((String) GTextbookConstants.authorContext.getConsistencyCheckingContext()
								.get(i)) + "' or ");
			}
			condition
			.append((table == null ? field + "='" : table
					+ "." + field + "='")
					+ squote2dquote((String) GTextbookConstants.authorContext.getConsistencyCheckingContext()
							.get(consistencyContextCount - 1)) + "')");
			return condition.toString();
		}
		return "";
	 }

	/**
	 * Keeps the elements of A, in order and with duplicates, whose NodeInfo equals no node's user
	 * object in B's subtree, B included.
	 */
	public static ArrayList<NodeInfo> getDifferenceOfNodeSet(Vector<NodeInfo> A, IndexTreeNode B) {
		ArrayList<NodeInfo> result = new ArrayList<NodeInfo>();
		ArrayList<IndexTreeNode> b = Utility.bookEnumeration(B);
		boolean flag = false;
		int i, j;
		for (i = 0; i < A.size(); i++) {
			flag = false;
			for (j = 0; j < b.size(); j++) {
				if (A.get(i).equals((NodeInfo) b.get(j).getUserObject())) {
					flag = true;
					break;
				}
			}
			if (!flag)
				result.add(A.get(i));
		}
		return result;
	}

	/**
	 * Same difference as getDifferenceOfNodeSet, comparing A's strings with each tree node's
	 * knowledge ID.
	 */
	public static ArrayList<String> getDifferenceOfStringSet(Vector<String> A,
			IndexTreeNode B) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<IndexTreeNode> b = Utility.bookEnumeration(B);
		boolean flag = false;
		int i, j;
		for (i = 0; i < A.size(); i++) {
			flag = false;
			for (j = 0; j < b.size(); j++) {
				if (A.get(i).equals(((NodeInfo) b.get(j).getUserObject()).getKnowledgeID())) {
					flag = true;
					break;
				}
			}
			if (!flag)
				result.add(A.get(i));
		}
		return result;
	}
	
	/**
	 * True when some node in B's subtree, B included, carries a NodeInfo equal to A.
	 */
	public static boolean isRedundant(NodeInfo A, IndexTreeNode B) {
		boolean result = false;
		ArrayList<IndexTreeNode> b = Utility.bookEnumeration(B);
		for (int i = 0; i < b.size(); i++) {
			if (((NodeInfo) b.get(i).getUserObject()).equals(A)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Builds an index tree node for an ID. IDs containing "Category" take their English role and
	 * name from categoryObject (through getCategoryRole and getName with type 100) and their
	 * author from allNode. Other IDs read role, name and author from allNode. A node is returned
	 * only when all three were found; otherwise null.
	 */
	public static IndexTreeNode getIndexTreeNode(String knowledgeID) {
		IndexTreeNode result = null;
		Connection con;
		con = createConnection(GTextbookConstants.DatabaseName,
				GTextbookConstants.DatabaseUserName,
				GTextbookConstants.DatabasePassWord);
		String role=null;
		String name=null;
		String username=null;
		try {
			Statement st = con.createStatement();
			if(knowledgeID.indexOf("Category")!=-1){
				role = getCategoryRole(knowledgeID, GTextbookConstants.English);
				name = getName(knowledgeID, GTextbookConstants.English, 100);
				ResultSet resultSet = st
						.executeQuery("select author from allNode where nodeID='"
								+ Utility.squote2dquote(knowledgeID)
								+ "'");
				while (resultSet.next()) {
					username = resultSet.getString("author");
				}
				resultSet.close();
				st.close();
				con.close();
			}
			else{
				ResultSet resultSet = st
						.executeQuery("select role,name,author from allNode where nodeID='"
								+ Utility.squote2dquote(knowledgeID)
								+ "'");
				while (resultSet.next()) {
					role = resultSet.getString("role");
					name = resultSet.getString("name");
					username = resultSet.getString("author");
				}
				resultSet.close();
				st.close();
				con.close();
			}
			
			if (role != null && name != null && username != null) {
				NodeInfo nodeInfo = new NodeInfo(username, role, name);
				result = new IndexTreeNode(nodeInfo,
						GTextbookConstants.language.getNum());
			}
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}
		return result;

	}
	
	public static void copy(String text){
		// The StringSelection is also registered as the clipboard owner.
		StringSelection st = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(st,st);
	}
}
