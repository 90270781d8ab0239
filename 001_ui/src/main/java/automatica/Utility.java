package automatica;

import constants.GTextbookConstants;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.SaxonApiException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import prefuse.data.Table;

import presentation.Page;

import ui.view.IndexTreeNode;
import ui.view.NodeInfo;

public class Utility {
	
	
	/**
	 * interface to fetch a definition of a concept 'instance' from knowledge base 
	 * automatica
	 * @param instance type
	 * @param gsi
	 * @param language
	 * @return Vector of definition information
	 */
	public static Vector<NodeInfo> fetchDefinitionFromKB(String instance,GSI gsi,int language){
		Vector<NodeInfo> result=new Vector<NodeInfo>(1,1);	
		
		result=fetchDefinitionFromKB(new Type(instance,gsi),language);			
		
		return result;		
	}
	
	/**
	 * interface to fetch a definition of a concept 'type' from knowledge base automatica
	 * @param type of a concept
	 * @param language
	 * @return Vector of definition information
	 */
	public static Vector<NodeInfo> fetchDefinitionFromKB(Type type, int language){
		// An abstract type returns a single Administrator entry. A type that is neither abstract
		// nor Polish returns an empty vector.
		Vector<NodeInfo> result=new Vector<NodeInfo>(1,1);
		if(type.isAbstractType()){
			result.add(new NodeInfo("Administrator","Type",type.getValue()));			
		}
		else
		if (type.isPolishType()){
			// The exact match is tried first, and generalization happens only when it finds
			// nothing.
			Vector<NodeInfo> defs=matchDefinitionFromKB(type,language);
			
			if(defs.size()>0){
				result=defs;
			}
			else{
				// cut the head	
				Vector<String> termSet=generateTermSet(type.getValue());
				if(termSet.size()>1)
				{
					Vector[] data =new Vector[termSet.size()-1];
					for(int i=1;i<termSet.size();i++){
						// An argument's candidates are its distinct father types from the
						// knowledge base. Unlike the index search, the argument itself is not
						// included.
						data[i-1]=deleteRedundant(new Type(termSet.get(i)).getFatherTypesFromKB());
					}
					
					Vector<String> attriList=Type.generateCombinationList(data);
					for(int j=0;j<attriList.size();j++){
						StringBuffer buffer=new StringBuffer();
						buffer.append(termSet.get(0)).append("(")
						.append(attriList.get(j))
						.append(")");
						
						// Each matching combination replaces result, so the last match in
						// combination order wins rather than the first.
						Vector<NodeInfo> definitions=matchDefinitionFromKB(new Type(buffer.toString()),language);
						if(definitions.size()>0)
					       result=definitions;
					}			
				}
				else{
					Vector<NodeInfo> definitions=matchDefinitionFromKB(type,language);
					if(definitions.size()>0)
				       result=definitions;
				}
			}			
		}
		return result;
	}
	
	/**
	 * interface to fetch a definition object from knowledge base automatica
	 * @param type
	 * @param language
	 * @return Vector of definition information
	 */
	public static Vector<NodeInfo> matchDefinitionFromKB(Type type, int language){
		
		Vector<NodeInfo> result=new Vector<NodeInfo>(1,1);
		String vocabulary=null;
		String attributeList=null;
		
		// Only Polish formulas are looked up. Anything else returns an empty vector without
		// touching the database.
		if(isPolishFormula(type.getValue())){
		vocabulary=splitVocabularyAttribute(type.getValue())[0];
	    attributeList=splitVocabularyAttribute(type.getValue())[1];
		}
		
		if(vocabulary!=null && attributeList!=null){
			Connection con=ui.Utility.createConnection(GTextbookConstants.DatabaseName,
					GTextbookConstants.DatabaseUserName,
					GTextbookConstants.DatabasePassWord);
			try{
				String sql_query_pattern="select pattern from attributeList where attributeList=?";
				PreparedStatement st=con.prepareStatement(sql_query_pattern);
				System.out.println("\u00b4\u00b4\u00bd\u00a8Statement\u00b3\u00c9\u00b9\u00a6!");
				st.setString(1, attributeList);
				String pattern=null;
				ResultSet resultSet=st.executeQuery();
				// When several rows match, the last non-null pattern is kept.
				while (resultSet.next()){
					if(resultSet.getString("pattern")!=null){
						pattern=resultSet.getString("pattern");
					}
				}
				System.out.println("Pattern: >>>>>>>>>>>>>>>"+pattern);
				resultSet.close();
				//generate a Vector containing concept node
				String sql_query_concept="select allNode.nodeID, allNode.author, allNode.name"+		
                " from concept_vocabulary, allNode where"+			
                " allNode.nodeID=concept_vocabulary.conceptID and"+		
                " concept_vocabulary.vocabulary=?"+	
                " and "+ui.Utility.generateQueryAuthorCondition(null, "author");
                // The concept query is restricted by vocabulary and by the author condition from
                // ui.Utility.generateQueryAuthorCondition.
                st.close();
                st=con.prepareStatement(sql_query_concept);
                st.setString(1, vocabulary);
                ResultSet rs=st.executeQuery();
  			    while (rs.next()){
  				 String nodeID=rs.getString(1);
  				 String author=rs.getString(2);
  				 String knowledgeName=rs.getString(3);
  				 // Without a pattern no definition is added, although the concept rows are still
  				 // read.
  				 if(nodeID!=null && pattern!=null){
  					 PreparedStatement subst=con.prepareStatement("select objectType.version from objectType, definitionObject where definitionObject.conceptID = ? and pattern = ? and definitionObject.objectID=objectType.objectID");
  					 subst.setString(1, nodeID);
  					 subst.setString(2, pattern);
  					 ResultSet versions=subst.executeQuery();
  					 while(versions.next()){
  						 String version=versions.getString("version");
  						 if(version!=null){
  							 // Adds one entry per non-null version of each matching concept's
  							 // definition object.
  							 result.add(new NodeInfo(author,"Definition",knowledgeName,language,version));
  							 System.out.println("Version: >>>>>>>>>>>>>>>"+version);
  						 }
  					 }
  					 versions.close();
  					 subst.close();
  				 }
  				
  			  }
  			rs.close();
			st.close();
			}
			catch(Exception err){
				  // Any SQL failure is printed, and whatever was collected before it is returned.
				  err.printStackTrace(System.out); 
			}
			finally{
				ui.Utility.closeQuietly(con);
			}			
		}		
		return result;
	}
	
	
	/**
	 * get the Id of a concept from knowledge base automatica
	 * @param formula 
	 * @param user
	 * @param language
	 * @return id of the concept node, or null if none is found
	 */
	public static String getConceptID(String formula, String user, int language){
		String result=null;
		String vocabulary=null;		
		if(isPolishFormula(formula)){
		vocabulary=splitVocabularyAttribute(formula)[0];
		}
		
		if(vocabulary!=null){
			Connection con=ui.Utility.createConnection(GTextbookConstants.DatabaseName,
					GTextbookConstants.DatabaseUserName,
					GTextbookConstants.DatabasePassWord);
			try{
				Statement st=con.createStatement();
				System.out.println("\u00b4\u00b4\u00bd\u00a8Statement\u00b3\u00c9\u00b9\u00a6!");  
				//generate a Vector containing concept node
				String sql_query_concept="select allNode.nodeID, allNode.author, allNode.name"+		
                " from concept_vocabulary, allNode where"+			
                " allNode.nodeID=concept_vocabulary.conceptID and"+		
                " concept_vocabulary.vocabulary=?"+	
                " and author=?";
                st.close();
                PreparedStatement ps=con.prepareStatement(sql_query_concept);
                ps.setString(1, vocabulary);
                // String.valueOf turns a null user into the literal "null", which is then matched
                // as an author name.
                ps.setString(2, String.valueOf(user));
                st=ps;
                ResultSet rs=ps.executeQuery();
  			    // With several matching rows, the last row's nodeID is returned. The result is
  			    // null when no row matches or the formula is not Polish.
  			    while (rs.next()){
  				 result=rs.getString(1);  				 
  				
  			  }
  			rs.close();
			st.close();
			}
			catch(Exception err){
				  err.printStackTrace(System.out); 
			}
			finally{
				ui.Utility.closeQuietly(con);
			}
			
		}
		
		return result;
	}

	/**
	 * get head nodes of Definition Body Instance of a Definition Object
	 * @param defBody Body Instance of a Definition Object 
	 * @param gsi
	 * @param dataType of defBody
	 * @return vector of nodes
	 */
	public static Vector<NodeInfo> getFatherNodesOfDefbody(String defBody, GSI gsi, String dataType){
		Vector<NodeInfo> result=new Vector<NodeInfo>(1,1);
		
		// dataType must contain "Definition", "Formal" and "String" as substrings, in any order.
		// Otherwise, or for a null or empty body, the result is empty.
		if(dataType.indexOf("Definition")!=-1 && dataType.indexOf("Formal")!=-1 && dataType.indexOf("String")!=-1 && defBody!=null && !defBody.equals(""))
		{
			 // The body is split into list items, and a non-list is a single item. Element 0 of
			 // splitBinding is the bracketed instance, or the item itself when it is not a
			 // binding.
			 Vector<String> binding=splitAllList(defBody);
			 for(int i=0;i<binding.size();i++){
				 Vector<String> oc=splitBinding(binding.get(i));
				 String fatherInstance=oc.get(0);
				 Vector<NodeInfo> fatherNode=fetchDefinitionFromKB(fatherInstance,gsi,GTextbookConstants.language.getNum());
				 for(int j=0;j<fatherNode.size();j++){
					 result.add(fatherNode.get(j));
				 }
			 }			
		}
		
		return result;
	}
	
	
	/**
	 * Parses the body the same way as getFatherNodesOfDefbody, but returns each instance as a Type
	 * instead of looking up its definitions.
	 */
	public static Vector<Type> getReturnTypesOfDefbody(String defBody, GSI gsi, String dataType){
		Vector<Type> result=new Vector<Type>(1,1);
		if(dataType.indexOf("Definition")!=-1 && dataType.indexOf("Formal")!=-1 && dataType.indexOf("String")!=-1 && defBody!=null && !defBody.equals(""))
		{
			Vector<String> binding=splitAllList(defBody);
			for(int i=0;i<binding.size();i++){
				 Vector<String> oc=splitBinding(binding.get(i));
				 String fatherInstance=oc.get(0);
				 System.out.println("Farther instance: "+fatherInstance);
				 result.add(new Type(fatherInstance,gsi));				 
			 }			
		}
		return result;
	}
	
	  
	/**
	 * automatic matching of a concept in information fetched from a typeIndex  
	 * @param type
	 * @param index
	 * @return Vector of matched concepts, corresponding type in index is the same
	 * of the input variable Type 'type'  
	 */
	public static Vector<Integer> matchDefinitionFromIndex(Type type, TypeIndex index){
		Vector<Integer> result=new Vector<Integer>(1,1);
		// Matching is exact string equality on childType, so spacing in the type value must match
		// the stored form.
		for(int j=0;j<index.getRowCount();j++){
			if(index.getString(j,"childType").equals(type.getValue()))
				result.add(new Integer(j));
		}		
		return result;
	}
	
	/**
	 * get the definition XML Node according to the type
	 * @param type
	 * @param index
	 * @return
	 */
	public static Vector<Node> fetchDefinitionNodeFromIndex(Type type, TypeIndex index){
		// Looks up definitions for a type in the index and generalizes its arguments when there is
		// no exact match. Generalized matches are cached as new index rows.
		// fetchDefinitionIDFromIndex repeats this search step for step, so the two are kept in
		// step.
		Vector<Node> result=new Vector<Node>(1,1);
		Vector<Integer> defs=new Vector<Integer>(1,1);
		defs=matchDefinitionFromIndex(type,index);
		
		// Generalization runs only when the exact lookup found nothing. An exact hit returns just
		// the nodes of those rows.
		if(type.isPolishType()&&defs.size()<=0){
			Vector<String> termSet=generateTermSet(type.getValue());		
			if(termSet.size()>1)
			{			
				Vector[] data =new Vector[termSet.size()-1];	
    		    StringBuffer newType=new StringBuffer();
                /// atomic type matching
                if(type.getValue().indexOf("{")==-1){
				    for(int i=1;i<termSet.size();i++){
					    // Each argument's candidates are its distinct father types from the index
					    // plus the argument itself, so the combinations include partly generalized
					    // forms.
					    data[i-1]=deleteRedundant(new Type(termSet.get(i)).getFatherTypesFromIndex(index));
					    data[i-1].add(termSet.get(i));
				    }								
					Vector<String> attriList=Type.generateCombinationList(data);
					for(int j=0;j<attriList.size();j++){
						StringBuffer buffer=new StringBuffer();
						buffer.append(termSet.get(0)).append("(")
						.append(attriList.get(j))
						.append(")");
						
						//recursively call fetch definition if the formula is a formula set
						if(buffer.indexOf("{")!=-1){
							result.addAll(fetchDefinitionNodeFromIndex(new Type(buffer.toString()),index));							
						}
						
						//matching original <type, definition>
						defs=matchDefinitionFromIndex(new Type(buffer.toString()),index);
						if((defs.size()>0) || (result.size()>0))	
					       break;						
					}
				}
				else
				/// formula set matching
				if(!isPolishFormula(type.getValue())){				
				    // Each list argument is replaced by its first item, e.g. arguments {a;b} and
				    // {c;d} become "f(a,c)", and the result is searched recursively. defs stays
				    // empty here, so nothing is cached.
				    Vector<String> items[]=new Vector[termSet.size()-1];
				    for(int j=1;j<termSet.size();j++){
				        items[j-1]=splitAllList(termSet.get(j));
				    }	
				    newType.append(termSet.get(0)+"(");
				    for(int k=0;k<termSet.size()-1;k++){
				    	newType.append(items[k].get(0)+",");
				    }
				    newType.replace(newType.lastIndexOf(","), newType.length(), ")");
				    result=fetchDefinitionNodeFromIndex(new Type(newType.toString()),index);				
                }
				else
                /// formula list matching
					if((termSet.size()==2)&&(isList(termSet.get(1)))){
					System.out.println(type.getValue());
				    result=fetchDefinitionNodeFromIndex(new Type(type.getValue().replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(";",",")),index);
					}
			}
			
			// Each generalized match is appended as a row that maps this type to the matched row's
			// childType, copying id, username and version. The next exact lookup of this type then
			// hits directly. Types containing "(Circle)", "(Line)" or "Segment" are never cached.
			for(int t=0;t<defs.size();t++){
			String v=type.getValue();
			if(v.indexOf("(Circle)")!=-1 ||
					v.indexOf("(Line)")!=-1 ||					
					v.indexOf("Segment")!=-1){	
			}
			else
			{
				index.addRow();
				int size=index.getRowCount();
				
				index.setString(size-1,"childType",type.getValue());
				index.setString(size-1,"fatherType",index.getString(defs.get(t).intValue(),"childType"));	
			    
				index.setInt(size-1,"id",index.getInt(defs.get(t).intValue(),"id"));	
			    index.setString(size-1,"username",index.getString(defs.get(t).intValue(),"username"));
				index.setString(size-1,"version",index.getString(defs.get(t).intValue(),"version"));
				System.out.println(index.getString(size-1,"childType")+"------->>>>"+index.getString(size-1,"fatherType"));
			    index.print();
			}
			}
		}
		
		// Nodes found by recursion are already in result. This loop adds the script elements for
		// defs by their 1-based id.
		for(int t=0;t<defs.size();t++){
			Document script=index.getScriptDoc();
			Element root=script.getDocumentElement();
			result.add(getChildById(root,index.getInt(defs.get(t).intValue(),"id"),Node.ELEMENT_NODE));
		}
		
		return result;
	}
	
	
	
	/**
	 * return an Vector of definition from a type TypeIndex, for example typeIndex[defID]
	 * @param type
	 * @param index
	 * @return a Vector of definition's Index information typeIndex[defID]
	 */
	public static Vector<Integer> fetchDefinitionIDFromIndex(Type type, TypeIndex index){
		// Same search as fetchDefinitionNodeFromIndex, but it returns index row numbers instead of
		// script nodes. Cache rows are appended the same way.
		Vector<Integer> result=new Vector<Integer>(1,1);
		Vector<Integer> defs=new Vector<Integer>(1,1);
		defs=matchDefinitionFromIndex(type,index);
		
		if(type.isPolishType()&&defs.size()<=0){
			Vector<String> termSet=generateTermSet(type.getValue());		
			if(termSet.size()>1)
			{			
				Vector[] data =new Vector[termSet.size()-1];	
    		    StringBuffer newType=new StringBuffer();
                /// atomic type matching
                if(type.getValue().indexOf("{")==-1){
				    for(int i=1;i<termSet.size();i++){
					    data[i-1]=deleteRedundant(new Type(termSet.get(i)).getFatherTypesFromIndex(index));
					    data[i-1].add(termSet.get(i));
				    }								
					Vector<String> attriList=Type.generateCombinationList(data);
					for(int j=0;j<attriList.size();j++){
						StringBuffer buffer=new StringBuffer();
						buffer.append(termSet.get(0)).append("(")
						.append(attriList.get(j))
						.append(")");
						
						//recursively call fetch definition if the formula is a formula set
						if(buffer.indexOf("{")!=-1){
							result.addAll(fetchDefinitionIDFromIndex(new Type(buffer.toString()),index));							
						}
						
						//matching original <type, definition>
						defs=matchDefinitionFromIndex(new Type(buffer.toString()),index);
						if((defs.size()>0) || (result.size()>0))	
					       break;						
					}
				}
				else
				/// formula set matching
				if(!isPolishFormula(type.getValue())){				
				    Vector<String> items[]=new Vector[termSet.size()-1];
				    for(int j=1;j<termSet.size();j++){
				        items[j-1]=splitAllList(termSet.get(j));
				    }	
				    newType.append(termSet.get(0)+"(");
				    for(int k=0;k<termSet.size()-1;k++){
				    	newType.append(items[k].get(0)+",");
				    }
				    newType.replace(newType.lastIndexOf(","), newType.length(), ")");
				    result=fetchDefinitionIDFromIndex(new Type(newType.toString()),index);				
                }
				else
                /// formula list matching
					if((termSet.size()==2)&&(isList(termSet.get(1)))){
					System.out.println(type.getValue());
				    result=fetchDefinitionIDFromIndex(new Type(type.getValue().replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(";",",")),index);
					}
			}
			
			for(int t=0;t<defs.size();t++){
			String v=type.getValue();
			if(v.indexOf("(Circle)")!=-1 ||
					v.indexOf("(Line)")!=-1 ||					
					v.indexOf("Segment")!=-1){	
			}
			else
			{
				index.addRow();
				int size=index.getRowCount();
				
				index.setString(size-1,"childType",type.getValue());
				index.setString(size-1,"fatherType",index.getString(defs.get(t).intValue(),"childType"));	
			    
				index.setInt(size-1,"id",index.getInt(defs.get(t).intValue(),"id"));	
			    index.setString(size-1,"username",index.getString(defs.get(t).intValue(),"username"));
				index.setString(size-1,"version",index.getString(defs.get(t).intValue(),"version"));
				System.out.println(index.getString(size-1,"childType")+"------->>>>"+index.getString(size-1,"fatherType"));
			    index.print();
			}
			}
		}
		
		// These are the rows matched before caching. The appended cache rows are not returned.
		for(int t=0;t<defs.size();t++){
			result.add(defs.get(t));
		}
		
		return result;
	}
	
	public static boolean isConventionalGeometricFormula(String pattern){
		return false;
	}
	
	public static boolean isConventionalAlgebraicFormula(String pattern){
		return false;
	}
	
	public static boolean isPolishGeometricFormula(String pattern){
		// Geometric means Polish but not starting with an algebraic reserved word.
		if(isPolishFormula(pattern) && !isPolishAlgebraicFormula(pattern)){
			return true;
		}
		return false;
	}
	
	public static boolean isPolishAlgebraicFormula(String pattern){		
		pattern=deleteSpace(pattern);
		if(matchReservedWords(pattern,GTextbookConstants.algebraicWords)){
			return true;
		}
		else{
			return false;
		}
	}
	
	public static boolean isAlgebraicFormula(String pattern){
		if(!isConventionalAlgebraicFormula(pattern) && !isPolishAlgebraicFormula(pattern)){
			return false;
		}
		return true;
	}
	
	public static boolean isGeometricFormula(String pattern){
		if(!isConventionalGeometricFormula(pattern) && !isPolishGeometricFormula(pattern)){
			return false;
		}
		return true;
	}
	
	/**
	 * A Polish formula contains '(' and is not a clause, logical formula,
	 * list, statement or conventional formula
	 * @param pattern
	 * @return
	 */
	public static boolean isPolishFormula(String pattern) {
		// Requires a '(' and rules out clauses, logical formulas, lists, statements and
		// conventional formulas.
		if(pattern.indexOf("(")!=-1 && 	
		   !isClause(pattern) && 
		   !isLogicalFormula(pattern) && 
		   !isList(pattern) && 
		   !isStatement(pattern) &&
		   !isConventionalFormula(pattern)){
		       return true;
	          
		}
		return false;
	}
	
	public static boolean isConventionalFormula(String pattern) {
		if(!isConventionalAlgebraicFormula(pattern) && !isConventionalGeometricFormula(pattern)){
			return false;
		}
		return true;
	}
	
	
	/**
	 * if the pattern is conventional or Polish
	 * @param pattern
	 * @return
	 */
	public static boolean isMathematicalFormula(String pattern){
		if(!isConventionalFormula(pattern) && !isPolishFormula(pattern)){
			return false;
		}
		return true;
	}
	
	
	/**
	 * @param str
	 * @return true if a string contains only digits and whitespace
	 */
	public static boolean isNumeric(String str) {
		 // An empty or all-whitespace string counts as numeric. Signs and decimal points do not.
		 str=deleteSpace(str);         // remove all whitespace 
		 
		 int i = str.length();

		 do {
			 if (--i < 0) {  
				 return true;
			 }
		 } while (Character.isDigit(str.charAt(i)));

		return false;
	 }
	
	
	/**
	 * check if the str is a constant used in Geometry and Algebra
	 * @param str
	 * @return true if the string is a degree constant containing "pi" or "Pi"
	 */
	public static boolean isConstant(String str){
		//process degrees
		if(isDegreeConstant(str)){
			return true;
		}
		return false;
	}
	
	
	public static boolean isDegreeConstant(String str){
		str=deleteSpace(str);
		// This is a substring test, so any string containing "pi" or "Pi" anywhere counts.
		if (str.indexOf("pi")==-1&&str.indexOf("Pi")==-1) {
			return false;
		}
		 return true;
	}	
	
	
	/**
	 * An abstract instance is the instance index of a MathXML object
	 * An abstract instance should not be:
	 * Not a predicate instance
	 * Not a clause
	 * Not a logical formula
	 * Not a statement
	 * Not a conventional mathematical formula
	 * Not a list
	 * @param pattern
	 * @return true if pattern is an abstract instance of a MathXML object
	 */
	public static boolean isAbstractInstance(String pattern) {
		if (pattern.indexOf("::")!=-1 &&
			!isPolishFormula(pattern) && 
			!isClause(pattern) &&
			!isLogicalFormula(pattern) &&
			!isStatement(pattern) &&
			!isConventionalFormula(pattern) &&
			!isList(pattern)){
			return true;
		}		
		return false;
	}
	
	public static boolean isQuantityOfAbstractInstance(String test){
		if(isAbstractInstance(test)){
	      String a[]=Utility.generateAbstractTypeSet(test);
	      // The type is the text after the last "::", and it must equal one of these names
	      // exactly.
	      String type =a[1];
	      if(type.equals("Length")|type.equals("Area")|type.equals("Degree")|type.equals("AlgebraicQuantity")|type.equals("GeometricQuantity")|type.equals("Number")){
			      return true;  
	      }
	      else return false;		  
		}
		else
			return false;
	}
	
	/**
	 * A reference has the format of DS := AI, and is:
	 * Not a binding
	 * Not a logical formula
	 * Not a statement
	 *  
	 * @param pattern
	 * @return true if pattern is ":=" reference (or change) statement
	 */
	
	public static boolean isReference(String pattern) {		
		if (pattern.indexOf(":=")!=-1 &&
				!isBinding(pattern) && 
				!isLogicalFormula(pattern) &&
				!isStatement(pattern)){
			return true;
		}		
		else{
			return false;
		}
		
	}
	
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a configuration statement
	 */
	public static boolean isConfiguration(String pattern) {
		pattern=deleteSpace(pattern);
		if (pattern.indexOf("configuration(")==0) {
			return true;
		}		
		else{
			return false;
		}
		
	}

	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a assumption or hypothesis statement
	 */
	
	public static boolean isAssumption(String pattern) {
		pattern=deleteSpace(pattern);
		if (pattern.indexOf("assume(")==0||pattern.indexOf("hypothesis(")==0){
			return true;
		}		
		else
			return false;
		
		
	}
	
	/**
	 * 
	 * @param pattern
	 * @return true if the pattern is an objective statement
	 */
	
	public static boolean isObjective(String pattern) {
		pattern=deleteSpace(pattern);
		if (pattern.indexOf("show(")==0||pattern.indexOf("objective(")==0)
		{
			return true;}		
		else{
			return false;
		}
		
	}
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a declaration
	 */
	
	public static boolean isDeclaration(String pattern) {
		pattern=deleteSpace(pattern);
		if (pattern.indexOf("declare(")==0||pattern.indexOf("Declare(")==0){
			return true;
		}		
		else{
			return false;
		}		
	}

	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a give clause e.g. give(a): derive the predicate instance a
	 */
	public static boolean isGiveClause(String pattern){
		pattern=deleteSpace(pattern);
		// Both conditions must hold: the pattern is Polish, and it starts with "give(" or "Give(".
		if((isPolishFormula(pattern)&&pattern.indexOf("give(")==0)||(isPolishFormula(pattern)&&pattern.indexOf("Give(")==0)){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a logical formula: not(), and(), or()...
	 */
	
	public static boolean isPolishLogicalFormula(String pattern){
		pattern=deleteSpace(pattern);
		if(matchReservedWords(pattern,GTextbookConstants.logicalWords)){
			return true;
		}
		return false;
		
	}

	/**
	 * Conventional logical formulae are not recognized yet.
	 * @param pattern
	 * @return always false
	 */

	public static boolean isConventionalLogicalFormula(String pattern){
		
		return false;
	}

	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a logical formula: not(), and(), or()...
	 */

	public static boolean isLogicalFormula(String pattern){
		if(!isPolishLogicalFormula(pattern) && !isConventionalLogicalFormula(pattern)){
			return false;
		}
		return true;
	}
	
	public static boolean isSetOperation(String pattern){
		if(isInStringArray(pattern, GTextbookConstants.operation4Set)){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a statement of set,
	 * e.g. {a,b,c},{}, {{1,2,3},{a,b,c}}
	 */
	
	public static boolean isList(String test) {		
		String form=deleteSpace(test);
		// Whitespace is ignored. The input must not be empty after removing it, because charAt(0)
		// is read.
		if (form.charAt(0)=='{'&&form.charAt(form.length()-1)=='}'){
			// A reference whose left side is itself a list, such as "{a;b}:={c}", is treated as a
			// reference, not a list.
			if(isReference(form)){
				if(isList(generateReferenceSet(form)[0]))
					return false;
				else
			        return true;
			}
			else
			   return true;
		}		
		else{
			return false;
		}		
	}
	
	
	/**
	 * binding has the form "[instance_body]where ..."
	 * example:[expression(expression1)]where(expression1:Polish)=tan(a)/2=x
	 * 
	 * @param pattern
	 * @return true if pattern starts with '['
	 */
	public static boolean isBinding(String test) {		
		// Has the same non-empty requirement as isList.
		if (deleteSpace(test).charAt(0)=='['){
			return true;
		}		
		else
			return false;
		
	}
	
	/**
	 * 
	 * Clause := instance := expression | instance := list
	 * @param pattern
	 * @return true if pattern is a clause
	 */
	
	public static boolean isClause(String pattern){		
		if(!isReference(pattern) && !isBinding(pattern)){
			return false;
		}
		return true;
	}
	
	/**
	 * Concept := isPolishGeometricFormula(Geo)
	 * @param pattern
	 * @return true if pattern is a Concept
	 */
	
	public static boolean isConcept(String pattern){
		if(isPolishGeometricFormula(pattern))
			return true;
		else return false;
	}
	
	
	/**
	 * 
	 * 
	 * @param pattern
	 * @return true if pattern is a binding, a list or an abstract instance
	 */
	
	public static boolean isReturnBody(String pattern){
		if(isBinding(pattern)||isList(pattern)||isAbstractInstance(pattern))
			{return true;}
		else
            {return false;}
		
	}
	
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is a configuration, assumption, objective or declaration
	 */
	
	public static boolean isStatement(String pattern) {
		if (	isConfiguration(pattern)||
				isAssumption(pattern)||
				isObjective(pattern)||
				isDeclaration(pattern))
			{return true;}
		else{
			return false;
		}		
	}
	
	/**
	 * 
	 * @param pattern
	 * @return true if pattern is  "<=>"
	 */
	
	public static boolean isEquivalence(String pattern) {
		if (pattern.indexOf("<=>") != -1) {
			return true;
		} else
			return false;		
	}
	
	/**
	 * @return true if instance is none of the other recognized kinds of instance
	 */
	
	public static boolean isPointer(String instance){
		// A pointer is whatever matches none of the other recognized kinds, numbers and constants
		// included.
		if (!isAbstractInstance(instance) &&
			!isPolishFormula(instance) && 
			!isClause(instance) &&
			!isLogicalFormula(instance) &&
			!isList(instance) &&
			!isStatement(instance) &&
			!isConventionalFormula(instance)&&
			!isNumeric(instance)&&
			!isConstant(instance))
		{
			return true;
		}	
		return false;
	}

	
	/**check if a string is a type containing instance, e.g. Plus($a, 3)
	 * 
	 * @param test
	 * @return
	 */
	
	public static boolean havePredicate(String test){
		// Either an ASCII or a full-width opening bracket counts.
		String reg="\\(|\\（";
		Pattern pattern = Pattern.compile(reg);		
		Matcher m=pattern.matcher(test);
		if(m.find())
		    return true;
		else
			return false;		
	}
	
	
	/**
	 * Delete all whitespace characters,
	 * for example: "Isosceles (\n)  (tri\nangle Obj(t1))::GeometricShape"
	 * is transformed to "Isosceles()(triangleObj(t1))::GeometricShape"
	 * @param test
	 * @return String
	 */
	public static String deleteSpace(String test){
		StringBuffer result=new StringBuffer();
		String reg="\\s";
		Pattern pattern = Pattern.compile(reg);		
		Matcher m=pattern.matcher(test);
		
		// Collects every whitespace position, then copies the runs between them. With no
		// whitespace the same string is returned.
		Vector<Integer> spaceIndex=new Vector<Integer>(10,10);
		int start=0; 
		int end=0;
		
		while(m.find()){
			spaceIndex.add(m.start());
		}
		if(spaceIndex.isEmpty()){
			return test;
		}
		
		
		for(int i=0;i<spaceIndex.size();i++){
			end=spaceIndex.get(i).intValue();
			// exclude continuous spaces and tabs
			if(start==end){
			   start=end+1;
			   if(start>test.length()-1) {// exclude if the last index is a space or tab   
				  break;			
			   }
			   if(i!=spaceIndex.size()-1){
			     end=spaceIndex.get(i+1).intValue();
			     continue;
			   }
			   else
			   	 end=test.length();
		    }
			result.append(test.substring(start, end));
			start=end+1;
			if(start>test.length()){// exclude if the last index is a space or tab
			 	break;
			}
		
		}
	    // add the last piece which is not a space
		if(start<=test.length()-1){
		   end=test.length();
		   result.append(test.substring(start,end));
		}	
		return result.toString();
	}
	
	
	
	/**
	 * Split a list to different independent instances
	 * @param test
	 * @return an array of split instances
	 */
	
	
	public static Vector<String> splitAllList(String test)
	{
		Vector<String> result=new Vector<String>(1,1);
		// Braces and both semicolon forms delimit items. Commas do not, so "{a,b}" stays one item.
		String reg="\\{|\\}|\\;|\\；";
		Pattern pattern = Pattern.compile(reg);
		Matcher m=pattern.matcher(test);
		
	    Vector<Integer> positions=new Vector<Integer>(1,1);
	    
	    while(m.find()){
	    	    positions.add(m.start());
	    }	    
	    
	    String buffer=null;
	    if(isList(test)){
	       // The text between adjacent delimiters becomes an item and empty gaps are dropped,
	       // which flattens nesting: "{{1;2};{a;b}}" yields 1, 2, a, b. A non-list comes back as
	       // its only item.
	       for(int i=1;i<positions.size();i++){	    	    	
	        	if(positions.get(i-1)+1!=positions.get(i)){
	               buffer=test.substring(positions.get(i-1)+1,positions.get(i));
	               result.add(deleteSpace(buffer));
	            }	        
	        }
	    }
	    else{
	    	result.add(test);
	    }	    
		return result;
	}
	
	
	
	/**
	 * Splits exactly as splitAllList does.
	 */
	public static Vector<String> splitList(String test)
	{
		Vector<String> result=new Vector<String>(1,1);
		String reg="\\{|\\}|\\;|\\；";
		Pattern pattern = Pattern.compile(reg);
		Matcher m=pattern.matcher(test);
		
	    Vector<Integer> positions=new Vector<Integer>(1,1);
	    
	    while(m.find()){
	    	    positions.add(m.start());
	    }	    
	    
	    String buffer=null;
	    if(isList(test)){
	       for(int i=1;i<positions.size();i++){	    	    	
	        	if(positions.get(i-1)+1!=positions.get(i)){
	               buffer=test.substring(positions.get(i-1)+1,positions.get(i));
	               result.add(deleteSpace(buffer));
	            }	        
	        }
	    }
	    else{
	    	result.add(test);
	    }	    
		return result;
	}
	
	/**
	 * Split a binding such as "[ (n)::EvenNumber ]where ((n)::EvenNumber)"
	 * @param pattern
	 * @return the parts between '[', ']' and "where"
	 */
	
	
	public static Vector<String> splitBinding(String test)
	{
		Vector<String> result=new Vector<String>(1,1);
		// The pieces are the texts between consecutive delimiters, so "[x]where(c)" gives "x" and
		// an empty string. Text after the last delimiter is not returned. Element 0 is the
		// bracketed body that callers use.
		String reg="\\[|\\]|where|Where";
		Pattern pattern = Pattern.compile(reg);
		Matcher m=pattern.matcher(test);
		
	    Vector<Integer> starts=new Vector<Integer>(1,1);
	    Vector<Integer> ends=new Vector<Integer>(1,1);
	    
	    while(m.find()){
	        starts.add(m.start());
	        ends.add(m.end());	    	
	    }
	    
	    String buffer=null;
	    if(isBinding(test)){
	       for(int i=1;i<starts.size();i++){  
	    	   buffer=test.substring(ends.get(i-1),starts.get(i));
	           if(buffer!=null){
	              result.add(deleteSpace(buffer));
	           }	    	     	   
	       }	    
	    }
	    else{
	    	result.add(test);
	    }
	   
		return result;
	}
	
	
	/**
	 * Split a logical formula recursively into its terms
	 * example format:
	 *  not(p1) and not(p2) ...
	 * @param test
	 * @return the terms of the logical formula, or the input itself if it is not one
	 */
	
	public static Vector<String> splitConstraint(String test)
	{	
	    Vector<String> result=new Vector<String>(1,1);
	    if(isLogicalFormula(test)){
		    Vector<String> tree=generateTermSet(test);
		    String v=tree.get(0);
		    // The head term is passed through as well, so the operator word itself is returned
		    // ahead of its arguments' terms. Nesting is flattened recursively.
		    for (int i=0;i<tree.size();i++){
		    	result.addAll(splitConstraint(deleteSpace(tree.get(i))));
		    }
	    }
	    else{
	        result.add(test);
	    }
	    return result;
	}
	
	/**
	 * Split statements separated by ';'
	 * @param test
	 * @return the statements with whitespace removed
	 */
	
	public static Vector<String> splitStatement(String test)
	{
		Vector<String> result=new Vector<String>(1,1);
		String reg=";";
		Pattern pattern = Pattern.compile(reg);
		Matcher m=pattern.matcher(test);
		
	    Vector<Integer> starts=new Vector<Integer>(1,1);
	    Vector<Integer> ends=new Vector<Integer>(1,1);
	    // Seeding ends with 0 and starts with the length makes the first and last segments reach
	    // the string's edges. A trailing ';' yields a final empty statement.
	    ends.add(0);	    
	    while(m.find()){
	        starts.add(m.start());
	        ends.add(m.end());	    	
	    }
	    
	    starts.add(test.length());	   
	    String buffer=null;
	    for(int i=0;i<starts.size();i++){  
	         buffer=test.substring(ends.get(i),starts.get(i));	    	         
	         if(buffer!=null){
		         result.add(deleteSpace(buffer));
	         }	    	     	   
        }
	   
		return result;
	}
	
	/**
	 * Split vocabulary and attribute list in a Polish formula, for example, Plus(y,x) will be split to
	 * Plus and (y,x)
	 * @param test
	 * @return an array of 2 element, the first element is vocabulary and the second element is an attribution List
	 */
	
	public static String[] splitVocabularyAttribute(String test){
		// "Plus(y,x)" gives "Plus" and "(y,x)". The attribute part keeps its brackets and is the
		// key looked up in the attributeList table. Input without '(' makes substring throw, so
		// callers check isPolishFormula first.
		String result[]=new String[2];
	    int index=test.indexOf('(');	    
	    result[0]=test.substring(0,index);
		result[1]=test.substring(index,test.length());
		return result;
	}
	
	
	
	/**
	 * Split a reference statement "A := B" into its left and right side
	 * @param test
	 * @return an array of String[2] with {A, B}
	 */
	
	public static String[] generateReferenceSet(String test){
		String[] result=new String[2];
		String reg=":=";
		Pattern pattern = Pattern.compile(reg);
	    Matcher m=pattern.matcher(test);
	    int start=0;
	    int end=0;
	    String buffer=null;
	    
	    // start never moves, so each match overwrites the pair and the split happens at the last
	    // ":=": "a:=b:=c" gives {"a:=b","c"}. With no match both elements stay null.
	    while(m.find()){
	    	buffer=test.substring(start,m.start());
		    if(buffer!=null){
	           result[0]=deleteSpace(buffer);
	        }
	    	buffer=test.substring(m.end(),test.length());
	        if(buffer!=null){
	           result[1]=deleteSpace(buffer);
	        }    	
	    }	
		return result;
	}
	
	
	
	/**
	 * Split an abstract instance into object statement and type statement
	 * example:
	 *  (1). :: concept::meaning
	 *  (2). InstanceName::MathXMLObject
	 * @param test
	 * @return an array of String[2] with: 
	 *         {InstanceName, MathXMLObject}
	 *         {concept, meaning}
	 */
	
	public static String[] generateAbstractTypeSet(String test){
		String[] result=new String[2];
		String reg="::";
		Pattern pattern = Pattern.compile(reg);
	    Matcher m=pattern.matcher(test);
	    int start=0;
	    int end=0;
	    String buffer=null;
	    
	    // As in generateReferenceSet, the last "::" wins: "a::b::c" gives {"a::b","c"}. Without
	    // "::" both elements are null.
	    while(m.find()){
	    	buffer=test.substring(start,m.start());
		    if(buffer!=null){
	           result[0]=deleteSpace(buffer);
	        }
	    	buffer=test.substring(m.end(),test.length());
	        if(buffer!=null){
	           result[1]=deleteSpace(buffer);
	        }    	
	    }	
		return result;
	}

    
	/**
	 * generate a term set of a Polish formula: the head before the first '('
	 * followed by the top-level arguments
	 * 
	 * @param test The test 
	 * @return a string vector 
	 */
	public static Vector<String> generateTermSet(String test){
		
		// Whitespace is removed first because the bracket positions from matchPairs must refer to
		// the compacted string.
		test = deleteSpace(test);//delete the format letter \t,\n
		
		int[][] t = matchPairs(test); 
		
		Vector<String> term = new Vector<String>(5,5);//initialize the vector
		// The head is everything before the first opening bracket. A formula without '(' has no
		// pair row and fails here.
		term.add(test.substring(0,t[0][0]));	//set the head as the first term
		
		int begin = t[0][0]+1;
		int over = 0;
		
		while(begin<test.length()){
			// Scans to the next top-level ',' or ')'. A nested '(' jumps to its closing bracket,
			// so commas inside it stay in the term: "Plus(y,Times(a,b))" yields "Plus", "y",
			// "Times(a,b)".
			for(int i=begin;i<test.length();i++){
				if(test.charAt(i)=='('){
					for(int j=0;j<t.length;j++){
						 if(t[j][0]==i){
							 i=t[j][1]+1;
							 break;
						 }
					}
				}
				if(test.charAt(i)==','||test.charAt(i)==')'){
					over=i;
					break;
				}
				
				
 			}
			
			if(over<begin) break;
			// An empty argument, as in "f()", adds no term.
			if(begin!=over||begin>over){
				term.add(test.substring(begin, over));		
			}
			begin=over+1;
		
		}
		
		return term;	
	}
	

	/**
 	 * put the position of "(" and ")" in to an int[][] array
 	 * e.g. a(b) will be return in[1 3]
 	 * @param test
 	 * @return int[][] of all pair of brackets
 	 */
	public static int[][] matchPairs(String test){
		// Pairs each opening bracket, ASCII or full-width, with its closing one. Rows come out
		// ordered by opening position, e.g. "f(g(x),y)" gives {1,8} then {3,5}. Brackets must
		// balance, or the scan runs past the end of the position list.
		Vector<Integer> textBone=new Vector<Integer>(10,10);
		String regEx = "\\(|\\)|\\（|\\）"; 
		Pattern pattern = Pattern.compile(regEx);
		Matcher m=pattern.matcher(test);
		while (m.find()) {
			textBone.add(m.start()); 
		}
		
		int[][] pairs = new int[textBone.size()/2][2];
		int count=0;
		int start=0;
		int end=0;
		int n=0;
		int t=0;
	
		for(int j=0; j<textBone.size();j++)
		{ 
			start=textBone.get(j).intValue();
			// A zero entry is a closing bracket already consumed by an earlier opener. Every
			// opener comes before its closer, so each ')' is zeroed before the outer loop reaches
			// it.
			if(textBone.get(j)!=0){
				t=j;
				do
				{
					// Both checks run in one pass, so an opener directly followed by its closer,
					// as in "()", balances within a single iteration.
					if(test.charAt(textBone.get(t))=='('||test.charAt(textBone.get(t))=='（')
					{
						count++;
						t++;
					}
				
					if(test.charAt(textBone.get(t))==')'||test.charAt(textBone.get(t))=='）')
					{
						count--;
						t++;
					}
				}	
				while(!(count==0));
						
				end=textBone.get(t-1);
				// The matched closer is marked as used so it is never taken as the start of a
				// pair.
				textBone.set((t-1), 0);
				t++;
				pairs[n][0] = start;
				pairs[n][1] = end;
				n++;
			}			
		}
		return pairs;	
	}	
	
	/**
 	 * get row number in table by the specific condition
 	 * @param table
 	 * @param str
 	 * @param field
 	 * @return int
 	 */
	public static int getRowNum(Table table,String str, String field){
		// Returns the first matching row, or -1 when none matches.
		int result=-1;
		String com="";
		for(int i=0;i<table.getRowCount();i++){
			com=table.getString(i,field);
			if(com.equals(str)){
				result=i;
				break;
			}
		}
		return result;
	}
	

	
	/**
 	 * get row number in table by the specific condition
 	 * @param table
 	 * @param str
 	 * @param field
 	 * @return int
 	 */
	public static int getRowNum(Table table,int str, String field){
		int result=-1;
		int com=0;
		for(int i=0;i<table.getRowCount();i++){
			com=table.getInt(i,field);
			if(com==str){
				result=i;
				break;
			}
		}
		return result;
	}	
	
	
	/**
	 * read a xml file of result in scipt engine and return an string for presentation 
	 * @param resultPath
	 * @param xslPath
	 * @param outputPath
	 * @return String
	 */
	public static String readXML(String resultPath, String xslPath, String outputPath){
		try {
			// A failed transformation is only printed. outputPath is read either way, and all
			// whitespace is removed from the text.
			ui.Utility.transformation(resultPath,xslPath,outputPath,"text");			
		} catch (SaxonApiException e) {				
			e.printStackTrace();
		}  
		
		String s = null;
		
		try {
				s=ui.Utility.readFile(outputPath);
		} catch (IOException e1) {
				e1.printStackTrace();
				return null;
		} 
		
		return deleteSpace(s);	
	}
	
	/**
	 *	Put 'indent' by number 'blank' of indent characters 
	 * @param blank
	 * @return
	 */
	public static String putIndent(int blank){
		
		StringBuffer buf = new StringBuffer(10);
		
		// A blank of zero or less gives an empty string.
		for(int i=0; i<blank;i++){
			buf.append(GTextbookConstants.Indent);
		}
		
		return buf.toString();
	}
	
	
	/**
	 * get a descendant node by its node name
	 * @param current
	 * @param nodeName
	 * @param mode "*" or a number; "1" searches the direct children only
	 * @return
	 */
	public static Node getChildByName(Node current, String nodeName, String mode){
		Node result=null;
		boolean flag=false;
		// With mode "*", count stays 100 and never reaches 0, so the whole subtree is searched.
		int count=100;
		
		if(current!=null){
			NodeList list=current.getChildNodes();
			if(list.getLength()>0){
				for(int i=0;i<list.getLength();i++){
					if(list.item(i).getNodeName().equals(nodeName)){
						result=list.item(i);						
						flag=true;
						break;
					}	
				}
				
				// A numeric mode is passed to the recursive call reduced by one, so it limits the
				// depth searched. A mode that is neither "*" nor a number throws
				// NumberFormatException.
				if(!mode.equals("*")){
					count=Integer.parseInt(mode)-1;
					mode=String.valueOf(count);
				}
				
				if(!flag && count!=0){
					// Direct children are all checked before descending into any of them.
					for(int j=0;j<list.getLength();j++){							
						result=getChildByName(list.item(j),nodeName,mode);							
						if(result!=null)break;						
					}
				}	
			}					
		}				
		return result;
	}
	
	
	/**
	 * get the node by the specific id and specific type
	 * @param current
	 * @param id, the type sequence of current node
	 * @param type, the node type of current node
	 * @return the  iTh child node of current by default 
	 */
	public static Node getChildById(Node current, int id,short type){
		// id is 1-based among the children of the given node type. An id of 0 or past the last
		// such child gives null. Index rows store this position for definition elements under the
		// script root.
		Node result=null;
		
		if(current!=null){
			NodeList list=current.getChildNodes();
			int count=0;//number of children of the given type seen so far
			if(list.getLength()>0){
				for(int i=0;i<list.getLength();i++){
					if(list.item(i).getNodeType() == type){					
						count++;
						if(count==id){
							result=list.item(i);
							break;
						}
					}
				}
			}
		}
		return result;	
	}
	
	/**
	 * get the attribute value from a node by the attribute name
	 * @param current
	 * @param AttrName
	 * @return the value of the attribute
	 */
	public static String getAttr(Node current, String AttrName){
		
		String result=null;
		short type=current.getNodeType();
		NamedNodeMap attrs = null;
		// Non-element nodes and missing attributes give null.
		if(type==Node.ELEMENT_NODE){
			if(((Element)current).hasAttribute(AttrName)){
			
				attrs = current.getAttributes();
				Attr attr=(Attr)attrs.getNamedItem(AttrName);
				result=attr.getValue();			
			}		
		}
		return result;	
	}
	
	
	/**
	 * count the element children by the node name
	 * @param node
	 * @param name node name, or "*" for any
	 * @return the number of child
	 */
	public static int countElementChild(Node node, String name){
		int result=0;
		
		if(node!=null&&node.getNodeType()==Node.ELEMENT_NODE){
			NodeList children=node.getChildNodes();
			for (int j=0;j<children.getLength();j++){
				short innerType=children.item(j).getNodeType();								
				// "*" counts every element child. Text and other node types are never counted.
				if(innerType==Node.ELEMENT_NODE&&(children.item(j).getNodeName().equals(name)||name.equals("*"))) result++;
			}
		}	
		return result;
	}
	
	
	/**
	 * find if a string starts with an element of a string array
	 * @param str
	 * @param list
	 * @return true if str starts with an element of list
	 */
	public static boolean isInStringArray(String str, ArrayList<String> list){
		boolean result=false;
		for(int i=0;i<list.size();i++){
			// This is a prefix match: true when str begins with any element, not only on equality.
			if(str.indexOf(list.get(i))==0){
				result=true;
				break;				
			}				
		}
		return result;
	}
	
	
	/**
	 * delete the same type element and return the unique type list 
	 */
	public static Vector<Type> deleteRedundant(Vector<Type> list){
		// Keeps the first occurrence of each value, in input order, comparing getValue(). An empty
		// list gives an empty result.
		Vector<Type> result=new Vector<Type>(1,1);
		boolean flag=false;
		if(list.size()>0){
			result.add(list.get(0));
			// Starting at 0 is harmless because list[0] is already in result and is skipped as a
			// duplicate.
			for(int i=0;i<list.size();i++){				
				flag=false;
				for(int j=0;j<result.size();j++){
					if(list.get(i).getValue().equals(result.get(j).getValue())){
						flag=true;
						break;
					}
				}
				if(!flag) result.add(list.get(i));
			}
		}
		
		
		return result;
	}
	
	
	/**
	 * generate a set of different random Integers
	 *@param count number of values
	 *@param size upper bound of the values
	 *@return a set of count different integers between 1 and size
	 */
	public static Vector<Integer> generateRandomDiffSet(int count, int size){
		
		Vector<Integer> result=new Vector<Integer>(1,1);

		Random rs=new Random();	
		while(true){
			// nextInt()%size lies strictly between -size and size, so buf is 0..size-1 and the
			// values are 1..size. size must be positive and count between 1 and size, or the loop
			// never reaches count and never returns.
			int buf=Math.abs(rs.nextInt()%size);
			if(result.size()==0)	{
				result.add(buf+1);
				continue;
			}
			if(result.size()==count){ 
				return result;
			}
			boolean flag=true;
			for(int i=0;i<result.size();i++){
				if(buf+1==((Integer)result.get(i)).intValue()){
					flag=false;
					break;
				}
			}
			
			if(flag) result.add(buf+1);
		}
	}
	
	
	/**
	 * Writes the source page for a node under bookDirectory/source and, when presentationStyle is
	 * 1, its EGT output. Returns false for a null directory, node or url.
	 */
	public static boolean generatePage4IndexTreeNode(String bookDirectory, IndexTreeNode node){
		
		boolean result=false;		
		String url=null;
		
		//determine bookDirectory
		if(bookDirectory==null) return false;
		
		//Initialize nodeList
		Vector<IndexTreeNode> nodeList=new Vector<IndexTreeNode>();
		
		if(node!=null){
			NodeInfo nodeInfo=(NodeInfo)node.getUserObject();
		    url=nodeInfo.getUrl();	
			nodeList.add(node);
		}
		
		//determine the url
		if(url==null) return false;
		
		//determine source	
		String source=bookDirectory+"/source/"+url;
		File sourceFile=new File(source);
		
		//if source has been existed, go directly.
		if(sourceFile.exists()){
			// An existing source file counts as done, and the transformations are skipped
			// entirely.
			return true;
		}
		else{
			 ui.Utility.saveFile(null, new Page(nodeList,"default",bookDirectory).getString(),sourceFile);					 
		}
		
		// temp.xml is shared by every node of the book and is overwritten on each call.
		String temp=bookDirectory+"/output/temp.xml";
		//generate macro form result		
		try {
			ui.Utility.transformation(source,GTextbookConstants.XSL_DIRECTORY+"/macro.xsl",temp,"xml");
		} catch (SaxonApiException e) {
			e.printStackTrace();
			return result;
		}
	
		
		
		if(GTextbookConstants.presentationStyle==1){
		//generate EGT format
			String output=bookDirectory+"/output/EGT/"+url;
			try {
				ui.Utility.transformation(temp,GTextbookConstants.XSL_EGT_DIRECTORY+"/main.xsl",output,"xml");
				// Returns true only after the EGT transformation succeeds. With any other
				// presentation style the result stays false, even though the source and temp files
				// were written.
				result=true;
			} catch (SaxonApiException e) {
				e.printStackTrace();
			}
		}
			
	
		return result;
	}
	
	public static boolean matchReservedWords(String pattern, ArrayList<String> array){
		boolean result=false;
		for(int i=0;i<array.size();i++){
			// A reserved word counts only at the very start and directly followed by '(', so a
			// longer word that shares the prefix does not match.
			if(pattern.indexOf(array.get(i)+"(")==0){
				result=true;
				break;
			}
		}
		return result;
	}
	
	
	
}
