/*
 * Shows one unchecked checkbox per relation triple, labelled with the triple's toString and
 * stacked in a single column, and maps ticked boxes back to their triples. getSelectedRelations
 * compares each ticked box's label with every stored triple's text, so triples with identical text
 * are all returned together.
 */
package ui.view;

import automatica.datamining.RelationMining;

import constants.GTextbookConstants;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBox extends JPanel {

	public CheckBox() {
		// Zero rows and one column put every added box on its own row, however many there are.
		this.setLayout(new GridLayout(0, 1));
		
	}

	Vector<RelationMining.RelationTriple> selectedRelations = new Vector<RelationMining.RelationTriple>(1,1);
	
	Vector<RelationMining.RelationTriple> relationObjects = new Vector<RelationMining.RelationTriple>(1,1);
	
	
	public CheckBox(Vector<RelationMining.RelationTriple> relationObjects) {
		this();
		this.relationObjects = relationObjects;
	
		
		for (int  i = 0; i<relationObjects.size();i++) {
              
			JCheckBox buffer = new JCheckBox(relationObjects.get(i).toString(),false);
			buffer.setFont(GTextbookConstants.Relation_Check_Font);
			add(buffer);
			
		}
	}
	
	public Vector<RelationMining.RelationTriple> getSelectedRelations(){
		Vector<RelationMining.RelationTriple> selectedRelations = new Vector<RelationMining.RelationTriple>(1,1);
        Component[] selected = this.getComponents();
        
        for (int  i = 0; i<selected.length;i++){
        	// getSelectedObjects gives null for an unticked box and a one-element array holding
        	// the label for a ticked one. The cast requires every child of this panel to be a
        	// JCheckBox.
        	if (((JCheckBox)selected[i]).getSelectedObjects()!=null){
        		String selectString = ((JCheckBox)selected[i]).getSelectedObjects()[0].toString();
        		for (int j = 0; j<relationObjects.size(); j++){
        			// Results follow checkbox order first, then the order of the triples.
        			if (relationObjects.get(j).toString().equals(selectString)){
        				selectedRelations.add(relationObjects.get(j));
        				System.out.println(relationObjects.get(j));
        			}
        		}
        	}
        }
		return selectedRelations;
    }

}
