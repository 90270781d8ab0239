/*
 * Holds a knowledge node's role, name, author and version, plus its derived ID, file name and
 * display labels. The main constructor builds the ID from user, role and name, adding "Category"
 * when the role ontology says the role is a Category. It then builds the XML file name with the
 * current language and fills a Render with English and Chinese names and roles looked up through
 * Utility. toString shows role and name in the current language, and getObjectID resolves a
 * version-specific object ID, querying the database for Definitions.
 */
package ui.view;

import constants.GTextbookConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ui.Utility;

public class NodeInfo {
	
	private String role;
	private String knowledgeName;
	private String url;
	private String knowledgeID;
	private String author;
	
	private String version;
	
	private Render render;

	public NodeInfo(String userName, String role, String knowledgeName) {	
		author = userName;
		this.role = role;
		// Only the name field gets the "knowledgeName" default; the ID, URL and labels below use
		// the parameter as passed.
		this.knowledgeName = (knowledgeName!=null?knowledgeName:"knowledgeName");
		
		
		// For example, user u, role Group and name Ring give "u.Category.Group.Ring" when Group is
		// a Category role, and "u.Group.Ring" otherwise.
		if (Utility.checkOntology("roleOntology", role, "precursor", "Category",
				"subsequence", "is"))
			knowledgeID = userName+".Category."+role+"."+knowledgeName;
		else
			knowledgeID = userName+"."+role+"."+knowledgeName;
		// For example, user u, role Theorem and name Ring give "u_Theorem_Ring_", then the current
		// language string, then ".xml".
		url = userName+"_"+role+"_"+knowledgeName+"_"+
				GTextbookConstants.language.getString()+".xml";
		
		// The Render is built first because the name lookups below need its roleNum.
		render = new Render(role);
		
		
		
		// Category
		if (Utility.checkOntology("roleOntology", role, "precursor", "Category",
				"subsequence", "is")
		// KnowledgeObject
				|| Utility.checkOntology("roleOntology", role, "precursor",
						"knowledgeObject", "subsequence", "is")) {

			String eName = null;
			eName = Utility.getName(knowledgeID, GTextbookConstants.English, 
					render.getRoleNum());

			// With no English name, the object is labelled missing in both languages; the Chinese
			// name is looked up only when an English one exists.
			if (eName == null) {
				render.setEngName(knowledgeName + " (not exists)");
				render.setChiName(knowledgeName + "（不存在）");
			

			} else {
				render.setEngName(eName);
				String cName = null;
				cName = Utility.getName(knowledgeID, GTextbookConstants.Chinese, 
						render.getRoleNum());

				if (cName == null) {
					render.setChiName(knowledgeName + "（无中文名）");

				} else {
					render.setChiName(cName);
				}
				
			}
			// Render gives 100 to every role outside its list. For those roles a Chinese category
			// role is looked up, falling back to the role text itself.
			if (render.getRoleNum() == 100){
				String cRole =Utility
				.getCategoryRole(knowledgeID, GTextbookConstants.Chinese);
				if (cRole!=null){
					render.setChiRole(cRole);
				}
				else
					render.setChiRole(role);
			}
			
		}

		else {
			// Roles in neither ontology branch get labels marked as new, and the raw name is used
			// in both languages.
			render.setChiRole(role+"（新角色）");
			render.setEngRole(role+" (new role)");
			render.setChiName(knowledgeName);
			render.setEngName(knowledgeName);

		}

	}
	
	public NodeInfo(String userName, String role, String name, int language,
			String version) {
		
		// Runs the main constructor, then stores the version that getObjectID and
		// toStringWithVersion read.
		this(userName, role, name);
		this.version = version;

	}


	public NodeInfo(String role, String name, int language) {
		// The author comes from the current user context.
		this(GTextbookConstants.authorContext.getUserContext(), role, name);
	}

	public String toString() {

		// view knowledge Role:
		String na = null;
		
		// When the current language is neither English nor Chinese, both view getters return null,
		// which gives "null : null".
		na = " : "+render.getViewName();
		
		return render.getViewRole()+na;
	}
	
	public String toStringWithVersion(){
		
		// view knowledge Role:
		String na = null;
		
		na = " : "+render.getViewName();
		
		// For example, "Theorem : Ring" with version "2" becomes "Theorem : Ring.2".
		if (version!=null)
			na+="."+version;
		
		return render.getViewRole()+na;
	}
	
	/**
	 * For a Definition, the result is the objectID from a join of objectType and definitionObject
	 * on this version and concept ID; knowledgeID is kept when no row matches or the query fails.
	 * Other roles get knowledgeID, a dot and the version, so an unset version appears as "null".
	 */
	public String getObjectID(){
		String result = knowledgeID;	
		if (role.equals("Definition")){
		Connection con = 
			Utility.createConnection(
					GTextbookConstants.DatabaseName,
					GTextbookConstants.DatabaseUserName,
					GTextbookConstants.DatabasePassWord);
		PreparedStatement st = null;
		try {
			String getObjectID="select objectType.objectID "+
								"from objectType,definitionObject "+
								"where objectType.version=? "+
								"and definitionObject.conceptID=? "+
								"and objectType.objectID=definitionObject.objectID";
			st  = con.prepareStatement(getObjectID);
			st.setString(1, version);
			st.setString(2, knowledgeID);
			ResultSet rs = st.executeQuery();
			// Each row overwrites the result, so when several rows match, the last one returned
			// wins.
			while(rs.next()){
				result = rs.getString("objectID");
		}
			rs.close();
			
		} catch (Exception err) {
			err.printStackTrace(System.out);
		} finally {
			Utility.closeQuietly(con, st);
		}
		}
		else
			result=knowledgeID+"."+version;
		
		return result;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getName() {
		return knowledgeName;
	}

	public void setName(String name) {
		this.knowledgeName = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKnowledgeID() {
		return knowledgeID;
	}

	public void setKnowledgeID(String knowledgeID) {
		this.knowledgeID = knowledgeID;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String userName) {
		this.author = userName;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}


	public Render getRender() {
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}



	/**
	 * Per-node display labels: a numeric role code and a Chinese role name chosen from a fixed
	 * role list, the role text as given for English, and names that NodeInfo sets later.
	 */
	public class Render {
		public Render(String role) {

			// A null role leaves roleNum at 0 and both role strings null.
			if (role != null) {
				
				this.engRole = role;

				if (role.equals("Definition")) {
					roleNum = 105;
					chiRole ="定义";
				} else if (role.equals("Lemma")) {
					roleNum = 109;
					chiRole ="引理";
				} else if (role.equals("Theorem")) {
					roleNum = 108;
					chiRole ="定理";
				} else if (role.equals("Corollary")) {
					roleNum = 110;
					chiRole ="推论";
				} else if (role.equals("Axiom")) {
					roleNum = 106;
					chiRole ="公理";
				} else if (role.equals("Conjecture")) {
					roleNum = 111;
					chiRole ="猜想";
				} else if (role.equals("Problem")) {
					roleNum = 103;
					chiRole ="问题";
				} else if (role.equals("Example")) {
					roleNum = 113;
					chiRole ="例子";
				} else if (role.equals("Exercise")) {
					roleNum = 112;
					chiRole ="练习";
				} else if (role.equals("Proof")) {
					roleNum = 114;
					chiRole ="证明";
				} else if (role.equals("Solution")) {
					roleNum = 115;
					chiRole ="解答";
				} else if (role.equals("Introduction")) {
					roleNum = 117;
					chiRole ="介绍";
				} else if (role.equals("Remark")) {
					roleNum = 118;
					chiRole ="注";
				} else if (role.equals("Algorithm")) {
					roleNum = 116;
					chiRole ="算法";
				} else if (role.equals("Type")) {
					roleNum = 120;
					chiRole ="类型";
				} else {
					// Unlisted roles get code 100 and leave chiRole null until NodeInfo sets it.
					roleNum = 100;
				}
			}

		}

		
		private String engName;
		private String chiName;

		
		private String engRole;
		private String chiRole;

		private int roleNum;
		
		public String getEngName() {
			return engName;
		}

		public void setEngName(String engName) {
			this.engName = engName;
		}

		public String getChiName() {
			return chiName;
		}

		public void setChiName(String chiName) {
			this.chiName = chiName;
		}

		/**
		 * Returns null when the current language is neither English nor Chinese; getViewName does
		 * the same.
		 */
		public String getViewRole() {

			String result = null;
			if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
				result = engRole;
			else  {
				if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
					result = chiRole;
			}
			return result;
		}

		public String getViewName() {

			String result = null;
			if (GTextbookConstants.language.getNum() == GTextbookConstants.English)
				result = engName;
			else  {
				if (GTextbookConstants.language.getNum() == GTextbookConstants.Chinese)
					result = chiName;
			}
			return result;
		}

		public String getEngRole() {
			return engRole;
		}

		public void setEngRole(String engRole) {
			this.engRole = engRole;
		}

		public String getChiRole() {
			return chiRole;
		}

		public void setChiRole(String chiRole) {
			this.chiRole = chiRole;
		}

		public int getRoleNum() {
			return roleNum;
		}

		public void setRoleNum(int roleNum) {
			this.roleNum = roleNum;
		}
	}
	
	/**
	 * Two nodes are equal when their knowledge IDs match. The method takes a NodeInfo, so it
	 * overloads equals(Object), and code calling equals(Object), such as collections, still
	 * compares by identity.
	 */
	public boolean equals(NodeInfo n){
		if (this.getKnowledgeID().equals(n.getKnowledgeID()))
			return true;
		else
			return false;
	}

}
