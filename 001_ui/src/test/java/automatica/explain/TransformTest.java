/*
 * Checks Transform's rewriting of defined concepts into their definitions. A script defining
 * midpoint and isosceles is parsed once into a temporary XML file, and the TypeIndex is built from
 * it for all tests. Each test parses a problem the same way, runs Transform with that index and
 * reads the result with whitespace removed. It checks that text together with the step count
 * Transform reports afterwards.
 */
package automatica.explain;

import static org.junit.Assert.*;

import automatica.TypeIndex;
import automatica.parser.Parser;

import constants.GTextbookConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Transform's rewriting rules on a parsed script and problem. */
public class TransformTest {

	static TypeIndex index = new TypeIndex();

	@BeforeClass
	public static void script() throws Exception {
		// The reserve words are set up before any parsing.
		GTextbookConstants.initialReserveWords();
		File script = File.createTempFile("script", ".xml");
		new Parser("Script(Definition(midpoint(A::Point,B::Point),[M::Point where and(incident(M,line(A,B)),"
				+ "equal(distance(A,M),distance(M,B)))],null),Definition(isosceles(A::Point,B::Point,C::Point),"
				+ "equal(distance(A,B),distance(A,C)),null))", script).parse(105, "Administrator", null);
		index.initialize(script.getPath());
	}

	static String transform(String problem) throws Exception {
		File source = File.createTempFile("problem", ".xml"), result = File.createTempFile("result", ".xml");
		new Parser(problem, source).parse(102, "Administrator", null);
		Transform.transform(index, source.getPath(), result.getPath());
		// All whitespace is dropped, so the patterns below need not allow for line breaks or
		// indentation in the written XML.
		return new String(Files.readAllBytes(result.toPath()), "UTF-8").replaceAll("\\s", "");
	}

	@Test
	public void aNestedConceptGetsANewLabelDeclaredAmongTheAssumptions() throws Exception {
		// Two steps: the isosceles objective is expanded, and midpoint(B,C) nested in it is
		// replaced by a new point label.
		String result = transform("Theorem(t,Theorem,assume(A::Point,B::Point,C::Point),show(isosceles(midpoint(B,C),B,C)))");
		assertEquals(2, Transform.getStepNum());
		assertFalse(result.contains("<vocabulary>midpoint</vocabulary>"));
		assertFalse(result.contains("<vocabulary>isosceles</vocabulary>"));
		// M1 is declared before its constraints, in the assumption, and the objective uses it
		assertTrue(result, result.matches(".*<assumption>.*<pointertype=\"Point\">M1</pointer><conceptObjecttype=\"incident\\(Point,line\\(Point,Point\\)\\)\">.*</assumption>.*"));
		assertTrue(result, result.matches(".*<objective><conceptObjecttype=\"equal\\(distance\\(Point,Point\\),distance\\(Point,Point\\)\\)\"><vocabulary>equal</vocabulary><argument><conceptObjecttype=\"distance\\(Point,Point\\)\"><vocabulary>distance</vocabulary><argument><pointertype=\"Point\">M1</pointer><pointertype=\"Point\">B</pointer>.*"));
	}

	@Test
	public void aProblemWithoutDefinedConceptsIsLeftAsItIs() throws Exception {
		String result = transform("Theorem(t,Theorem,assume(A::Point,B::Point),show(parallel(line(A,B),line(B,A))))");
		// Nothing in the problem is defined in the script, so no step is taken and parallel stays
		// as written.
		assertEquals(0, Transform.getStepNum());
		assertTrue(result.contains("<vocabulary>parallel</vocabulary>"));
	}
}
