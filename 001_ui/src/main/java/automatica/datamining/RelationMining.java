/*
 * Turns a formal definition or assertion string into knowledge-base relations for the node
 * `current`: each RelationTriple links two NodeInfo objects under a relation name, and the Strings
 * are new objects that found no definition. The type-based constructor picks `contextMining` or
 * `inheritanceMining` from the relation name. `contextMining` splits the text into clauses and
 * passes each to the recursive `contextMiningOfClause`, which walks formula terms and resolves
 * them through `Utility`. The two result vectors are held in fields, can be merged across
 * instances with `union`, and are made duplicate-free by `deleteDuplicate`.
 */
package automatica.datamining;

import automatica.GSI;
import automatica.Type;
import automatica.Utility;

import java.util.Vector;

import ui.view.NodeInfo;

public class RelationMining 
{
	/**
	 * Names of objects that had no knowledge-base definition, holding the `Type` values built in
	 * `contextMiningOfClause`.
	 */
	private Vector<String> newObjects=new Vector<String>(1,1);
	
	/**
	 * Relations found to objects that already exist, deduplicated by their `toString` text.
	 */
	private Vector<RelationTriple> existObjects=new Vector<RelationTriple>(1,1);
	
	
	public void setExistObjects(Vector<RelationTriple> existObjects) {
		this.existObjects = existObjects;
	}
	
	
	public Vector<String> getNewObjects() {
		return newObjects;
	}


	public void setNewObjects(Vector<String> newObjects) {
		this.newObjects = newObjects;
	}

	
	public Vector<RelationTriple> getExistObjects() {
		return existObjects;
	}
	
	
	/**
	 * Keeps the given vectors as they are, without deduplicating them, so later `union` calls add
	 * to the caller's vectors.
	 */
	public RelationMining(Vector<RelationTriple> existObjects,Vector<String> newObjects) 
	{
		this.existObjects=existObjects;
	
		this.newObjects=newObjects;
	}
	
	/**
	 * Leaves both fields as the empty vectors they start with, which makes this a neutral starting
	 * point for `union`.
	 */
	public RelationMining()
	{
		
	}
	
	/**
	 * Chooses the mining routine by exact, case-sensitive relation name. "inherit" fills only
	 * `existObjects`, so `newObjects` stays empty. The other listed names, and any unknown name,
	 * leave both fields empty.
	 */
	public RelationMining(String data,String dataType,String relationType,NodeInfo current,int language)
	{
		if(relationType.equals("contextOf"))
		{
			// Each line runs the full mining again: element 0 of one run gives the relations and
			// element 1 of a second run gives the new objects.
			this.existObjects=contextMining(data,dataType,current,language)[0];
			this.newObjects=contextMining(data,dataType,current,language)[1];
		}
		if(relationType.equals("inherit"))
		{
			this.existObjects=this.inheritanceMining(data,dataType,current,language);
		}
		if(relationType.equals("Derive"))
		{
			
		}
		if(relationType.equals("Imply"))
		{
			
		}
		if(relationType.equals("Introduce"))
		{
			
		}
		if(relationType.equals("Remark"))
		{
			
		}
		if(relationType.equals("Complicate"))
		{
			
		}
		// Runs last so that all branches hand back lists without repeated entries.
		this.deleteDuplicate();
	}
	
	/**
	 * For example      Binding :=  G ( ( (a. b)  ;  X )  )
					 ( ( (a. b)  ;  X )  ) is Constraint
					 (a. b) is Instance
	 */
	public Vector[] contextMining(String data,String dataType,NodeInfo current,int language)
	{
		Vector<RelationTriple> relations=new Vector<RelationTriple>(1,1);
		Vector<String> newObjects=new Vector<String>(1,1);
		// The data type is matched by substrings, so any type name containing "String", "Formal"
		// and "Definition" takes this branch.
		if(dataType.indexOf("String")!=-1 && dataType.indexOf("Formal")!=-1 && dataType.indexOf("Definition")!=-1)
		{
			// `data` must contain "≝"; without it `indexOf` returns -1 and `substring(0, -1)`
			// throws. "≝" is one char, so `index+1` starts the body right after it.
			int index=data.indexOf("≝");
			String instance=data.substring(0, index);
			String defBody=data.substring(index+1, data.length());
			// Both sides share one symbol table, so names declared on either side resolve in every
			// clause below.
			GSI gsi=new GSI(instance,dataType).union(new GSI(defBody,dataType));
			gsi.print();
			if(Utility.isMathematicalFormula(instance)&&Utility.isPolishFormula(instance))
			{
				Vector<String> termSet=Utility.generateTermSet(instance);
				// Starts at 1 because element 0 of a term set is the head, which the logical
				// parser uses as the tag. Only the argument terms are mined.
				for(int i=1;i<termSet.size();i++)
				{
					Vector[] sub=this.contextMiningOfClause(termSet.get(i),dataType,gsi,current,language);
					for(int j=0;j<sub[0].size();j++)
					{
						relations.add((RelationTriple)sub[0].get(j));
					}
					for(int k=0;k<sub[1].size();k++)
					{
						newObjects.add((String)sub[1].get(k));
					}
				}
			}
			
			
			// The body is a list of bindings. Each binding is split into a father instance and,
			// when present, a constraint, and every constraint part is mined as a clause.
			if(defBody!=null&&defBody.trim().length()!=0)
			{
				Vector<String> binding=Utility.splitAllList(defBody);
				for(int i=0;i<binding.size();i++)
				{
					Vector<String> oc=Utility.splitBinding(binding.get(i));
					String fatherInstance=oc.get(0);
					
					
					Vector<String> fi=Utility.splitConstraint(fatherInstance);
					for(int t=0;t<fi.size();t++)
					{
						Vector[] fiSub=this.contextMiningOfClause(fi.get(t),dataType,gsi,current,language);
						for(int j=0;j<fiSub[0].size();j++)
						{
							relations.add((RelationTriple)fiSub[0].get(j));
						}
						for(int k=0;k<fiSub[1].size();k++)
						{
							newObjects.add((String)fiSub[1].get(k));
						}
					}
					
					
					
					if(oc.size()>1)
					{
						String constraint=oc.get(1);
						
						
						Vector<String> constraints=Utility.splitConstraint(constraint);
						for(int t=0;t<constraints.size();t++)
						{
							Vector[] cssub=this.contextMiningOfClause(constraints.get(t),dataType,gsi,current,language);
							for(int j=0;j<cssub[0].size();j++)
							{
								relations.add((RelationTriple)cssub[0].get(j));
							}
							for(int k=0;k<cssub[1].size();k++)
							{
								newObjects.add((String)cssub[1].get(k));
							}
						}
						
					}
					
				}
				
			}
		}
		else if(dataType.indexOf("String")!=-1 && dataType.indexOf("Formal")!=-1 && dataType.indexOf("Assertion")!=-1)
		{
			String hypothesis=null;
			String conclusion=null;
			// "<=>" is tested before "=>" because "=>" occurs inside "<=>". For "A<=>B", index is
			// 1, so the hypothesis is "A" and the conclusion starts at 1+3, giving "B".
			int index=data.indexOf("<=>");
			if(index!=-1)
			{
				hypothesis=data.substring(0, index);
				conclusion=data.substring(index+3, data.length());
			}
			else
			{
				index=data.indexOf("=>");
				if(index!=-1)
				{
					hypothesis=data.substring(0, index);
					conclusion=data.substring(index+2, data.length());
				}
				else
				{
					// Text with neither arrow yields two empty vectors, in the same [relations,
					// newObjects] shape as every other return.
					Vector[] empty={relations,newObjects};
					return empty;
				}
			}
			
			
			
			// Symbols come from the hypothesis alone, so the conclusion's clauses resolve only
			// against names declared there.
			GSI gsi=new GSI(hypothesis,dataType);
			gsi.print();
			// The braces turn each side into list syntax, so `splitAllList` can separate its
			// comma-level clauses.
			Vector<String> hypoClauses=Utility.splitAllList("{"+hypothesis+"}");
			Vector<String> ConclusionClauses=Utility.splitAllList("{"+conclusion+"}");
			
			for(int i=0;i<hypoClauses.size();i++)
			{
				System.out.println("**************"+hypoClauses.get(i)+"*******************");
				Vector[] sub=this.contextMiningOfClause(hypoClauses.get(i),dataType,gsi,current,language);
				for(int j=0;j<sub[0].size();j++)
				{
					relations.add((RelationTriple)sub[0].get(j));
				}
				for(int k=0;k<sub[1].size();k++)
				{
					newObjects.add((String)sub[1].get(k));
				}
			}
			for(int i=0;i<ConclusionClauses.size();i++)
			{
				Vector[] sub=this.contextMiningOfClause(ConclusionClauses.get(i),dataType,gsi,current,language);
				for(int j=0;j<sub[0].size();j++)
				{
					relations.add((RelationTriple)sub[0].get(j));
				}
				for(int k=0;k<sub[1].size();k++)
				{
					newObjects.add((String)sub[1].get(k));
				}
			}
		}
		
		Vector[] result={relations,newObjects};
		return result;
	}
	
	/**
	 * Returns [relations, newObjects] for one clause and recurses into sub-terms, so nested
	 * formulas contribute at every depth. Types without both "String" and "Formal", and clauses
	 * that are neither Polish formulas nor references, give two empty vectors.
	 */
	public Vector[] contextMiningOfClause(String clause,String dataType,GSI gsi,NodeInfo current,int language)
	{
		Vector<RelationTriple> relations=new Vector<RelationTriple>(1,1);
		Vector<String> newObjects=new Vector<String>(1,1);
		if(dataType.indexOf("String")!=-1 && dataType.indexOf("Formal")!=-1)
		{
			if(Utility.isMathematicalFormula(clause))
			{
				if(Utility.isPolishFormula(clause))
				{
					/*
					 * pre may have multiple objects
					 */
					Vector<NodeInfo> pres=Utility.fetchDefinitionFromKB(clause, gsi,language);
					// Every non-null definition found becomes a "contextOf" edge from that
					// definition to `current`. Only a clause with no definition at all is recorded
					// as a new object.
					if(pres.size()>0)
					{
						for(int i=0;i<pres.size();i++)
						{
							if(pres.get(i)!=null)
							{
								relations.add(new RelationTriple(pres.get(i),current,"contextOf"));
							}
						}
					}
					else
					{
						Type t=new Type(clause,gsi);
						newObjects.add(t.getValue());
					}
					
					
					Vector<String> termSet=Utility.generateTermSet(clause);
					// Recursion skips element 0, the head, and mines each argument term. Its
					// results are appended after this clause's own results.
					for(int i=1;i<termSet.size();i++)
					{
						Vector[] children=this.contextMiningOfClause(termSet.get(i),dataType,gsi,current,language);
						for(int j=0;j<children[0].size();j++)
						{
							relations.add((RelationTriple)children[0].get(j));
						}
						for(int k=0;k<children[1].size();k++)
						{
							newObjects.add((String)children[1].get(k));
						}
					}
					
				}
			}
			else if(Utility.isReference(clause))
			{
				// Only the second part of the reference is mined, and its vectors replace this
				// call's empty ones.
				String[] reference=Utility.generateReferenceSet(clause);
				Vector[] c=this.contextMiningOfClause(reference[1],dataType,gsi,current,language);
				relations=c[0];
				newObjects=c[1];
			}
		}
		Vector[] result={relations,newObjects};
		return result;
	}
	
	public Vector<RelationTriple> inheritanceMining(String data,String dataType,NodeInfo current,int language)
	{
		/*
		 * because of the semantics of 'def',a defBody will depend on all the objects which it uses.
		 * So, the objects on the right of '≝' will be fetched from KB.
		 */		
		Vector<RelationTriple> result=new Vector<RelationTriple>(1,1); 
		// The direction is the reverse of "contextOf": `current` is the precursor and each father
		// node of the body is the subsequence. Null father nodes are skipped, and data types that
		// are not definitions give an empty vector.
		if(dataType.indexOf("String")!=-1 && dataType.indexOf("Formal")!=-1 && dataType.indexOf("Definition")!=-1)
		{
			int index=data.indexOf("≝");
			String instance=data.substring(0, index);
			String defBody=data.substring(index+1, data.length());
			GSI gsi=new GSI(instance,dataType).union(new GSI(defBody,dataType));
			gsi.print();
			
			
			Vector<NodeInfo> fatherNodes=Utility.getFatherNodesOfDefbody(defBody,gsi,dataType);
			for(int i=0;i<fatherNodes.size();i++)
			{
				if(fatherNodes.get(i)!=null)
				{
					result.add(new RelationTriple(current,fatherNodes.get(i),"inherit"));
				}
			}
			return result;
		}
		
		return result;
	}
	
	/**
	 * Appends `rm`'s entries into this instance's own vectors and returns `this`, so calls can be
	 * chained. Null vectors in `rm` are skipped, and repeated entries stay until `deleteDuplicate`
	 * is called.
	 */
	public RelationMining union(RelationMining rm)
	{
		if(rm.getExistObjects()!=null)
		{
			for(int i=0;i<rm.getExistObjects().size();i++)
			{
				this.existObjects.add(rm.getExistObjects().get(i));
			}
		}
		if(rm.getNewObjects()!=null)
		{
			for(int i=0;i<rm.getNewObjects().size();i++)
			{
				this.newObjects.add(rm.getNewObjects().get(i));
			}
		}
		
		return this;
	}
	
	/**
	 * Keeps the first occurrence of each entry, in its original order, and replaces both fields
	 * with new vectors. Relations are equal when their `toString` text matches, so two triples
	 * with the same authors, versions and relation name collapse into one. Each entry is checked
	 * against all kept entries, so the cost is quadratic.
	 */
	public void deleteDuplicate()
	{
		Vector<RelationTriple> s=new Vector<RelationTriple>(1,1);
		Vector<String> s2=new Vector<String>(1,1);
		for(int i=0;i<this.getExistObjects().size();i++)
		{
			boolean pick=true;
			RelationTriple current=this.getExistObjects().get(i);
			if(s.size()!=0)
			{
				for(int j=0;j<s.size();j++)
				{
					if(current.toString().equals(s.get(j).toString()))
						pick=false;
				}
				if(pick)
				{
					s.add(current);
				}
			}
			else
			{
				s.add(current);
			}
		}
		
		for(int i=0;i<this.getNewObjects().size();i++)
		{
			boolean pick=true;
			String current=this.getNewObjects().get(i);
			if(s2.size()!=0)
			{
				for(int j=0;j<s2.size();j++)
				{
					if(current.toString().equals(s2.get(j).toString()))
						pick=false;
				}
				if(pick)
				{
					s2.add(current);
				}
			}
			else
			{
				s2.add(current);
			}
		}
		this.setExistObjects(s);
		this.setNewObjects(s2);
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing RelationMining instance to be
	 * created.
	 */
	public class RelationTriple
	{
		private NodeInfo precursor;
		private NodeInfo subsequence;
		private String relationType;
		
		public RelationTriple(NodeInfo pre,NodeInfo sub,String relation)
		{
			this.precursor=pre;
			this.subsequence=sub;
			this.relationType=relation;
		}
		
		/**
		 * `deleteDuplicate` uses this text as the identity of a relation. Both nodes must be
		 * non-null, or this call fails.
		 */
		public String toString()
		{
			return "["+this.precursor.getAuthor()+"] "+this.precursor.toStringWithVersion()+"  ⇨"+this.relationType+"⇨  "
			+"["+this.subsequence.getAuthor()+"] "+this.subsequence.toStringWithVersion();
		}
		
		public NodeInfo getPrecursor() {
			return precursor;
		}
		public void setPrecursor(NodeInfo precursor) {
			this.precursor = precursor;
		}
		public NodeInfo getSubsequence() {
			return subsequence;
		}
		public void setSubsequence(NodeInfo subsequence) {
			this.subsequence = subsequence;
		}
		public String getRelationType() {
			return relationType;
		}
		public void setRelationType(String relationType) {
			this.relationType = relationType;
		}
		
		
	}
	
}
