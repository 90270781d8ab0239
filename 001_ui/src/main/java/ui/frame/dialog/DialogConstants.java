/*
 * Holds shared int codes: 1 to 6 for list actions from add to clear, and 87 to 112 for kinds of
 * input field or panel. The two ranges do not overlap, and each value is distinct. CategoryDialog
 * passes Category_Role, Category_Name, Category_Title and keyWords to its panels. The fields are
 * static but not final, so code can reassign them.
 */
package ui.frame.dialog;

public class DialogConstants {
	public static int add=1;
	public static int delete=2;
	public static int rename=3;
	public static int insert=4;
	public static int setDefault=5;
	public static int clear=6;
	public static int vocabulary=101;
	public static int attribute=102;
	public static int Proposition_Name=103;
	public static int Category_Role=104;
	public static int Category_Name=105;
	public static int Category_Title=106;
	public static int keyWords=107;
	public static int Relation_Area=108;
	public static int Formal_Area=109;
	public static int visualization=110;
	public static int Password=111;
	public static int Diagram_Instruction=112;
	
	public static int Concept_Name=100;
	public static int Lemma_Name=99;
	public static int Theorem_Name=98;
	public static int Corollary_Name=97;
	public static int Conjecture_Name=96;
	public static int Axiom_Name=95;
	public static int Proof_Name=94;
	public static int Introduction_Name=93;
	public static int Remark_Name=92;
	
	public static int Problem_Name=91;
	public static int Exercise_Name=90;
	public static int Example_Name=89;
	public static int Solution_Name=88;
	public static int Instance=87;
	
}
