/*
 * Checks Utility.checkOntology on the role ontology of a fresh in-memory knowledge base, by role
 * names and by role numbers. It uses pairs that must reach each other and pairs that must not.
 */
package ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The roles' ontology of a fresh knowledge base, as Utility.checkOntology walks it. */
public class OntologyTest {

	@BeforeClass
	public static void database() throws Exception {
		Gui.freshDatabase();
		// a category role, as CategoryDialog stores it
		Gui.queryOne("select count(*) from roleOntology");
		// This row makes Chapter reach Category, which the third assertion of
		// rolesReachTheirAncestors needs. Definition gets no such row, so its assertion stays
		// false.
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(System.getProperty("gtextbook.jdbc.url"), "sa", "YOUR_DB_PASSWORD")) {
			con.createStatement().executeUpdate("insert into roleOntology(subsequence,precursor,relationType) values('Category','Chapter','is')");
		}
	}

	@Test
	public void rolesReachTheirAncestors() {
		assertTrue(Utility.checkOntology("roleOntology", "Theorem", "precursor", "knowledgeObject", "subsequence", "is"));
		assertTrue(Utility.checkOntology("roleOntology", "Theorem", "precursor", "Assertion", "subsequence", "is"));
		assertTrue(Utility.checkOntology("roleOntology", "Chapter", "precursor", "Category", "subsequence", "is"));
		assertFalse(Utility.checkOntology("roleOntology", "Chapter", "precursor", "knowledgeObject", "subsequence", "is"));
		assertFalse(Utility.checkOntology("roleOntology", "Definition", "precursor", "Category", "subsequence", "is"));
	}

	@Test
	public void roleNumbersReachTheirAncestors() {
		// The same walk runs over the numbered columns, and the expected results depend on the
		// numbers the schema script gives the roles.
		assertTrue(Utility.checkOntology("roleOntology", 108, "precursorNum", 102, "subsequenceNum", "is"));
		assertTrue(Utility.checkOntology("roleOntology", 112, "precursorNum", 101, "subsequenceNum", "is"));
		assertFalse(Utility.checkOntology("roleOntology", 105, "precursorNum", 102, "subsequenceNum", "is"));
	}
}
