/*
 * Holds the current author's working context: a user name plus the labels of the checked
 * relation-mining and consistency-checking menu items. The update methods read these values from
 * the main frame reached through the GTextbook reference; when that reference is null they only
 * clear the lists. The getters hand out the live vectors, which the update methods clear and
 * refill in place.
 */
package ui;

import constants.GTextbookConstants;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButton;

import ui.frame.GTFrame;
import ui.frame.GTextbook;

public class AuthorContext {
	/**
	 * Read from GTextbookConstants.User_Name when the object is built, so constructors that leave
	 * it alone keep whatever name that constant held at that moment.
	 */
	private String userContext = GTextbookConstants.User_Name;
	private Vector<String> relationMiningContext = new Vector<String>(1,1);
	private Vector<String> consistencyCheckingContext = new Vector<String>(1,1);
	private GTextbook theApp;
	
	public Vector<String> getConsistencyCheckingContext() {
		return consistencyCheckingContext;
	}


	public void setConsistencyCheckingContext(
			Vector<String> consistencyCheckingContext) {
		this.consistencyCheckingContext = consistencyCheckingContext;
	}


	public String getUserContext() {
		return userContext;
	}


	public void setUserContext(String userContext) {
		this.userContext = userContext;
	}


	public Vector<String> getRelationMiningContext() {
		return relationMiningContext;
	}


	public void setRelationMiningContext(Vector<String> relationMiningContext) {
		this.relationMiningContext = relationMiningContext;
	}


	/**
	 * Stores the given vectors by reference, so later update calls clear and refill the caller's
	 * own vectors.
	 */
	public AuthorContext(GTextbook the, String userContext, Vector<String> relationMiningContext, Vector<String> consistency){
		this.userContext = userContext;
		this.relationMiningContext=relationMiningContext;
		this.consistencyCheckingContext = consistency;
		this.theApp = the;
	}

	public AuthorContext(){
		
	}
	
	public AuthorContext(GTextbook the){
		this.theApp = the;
	}
	
	public void update(){
	}
	
	public void updateRelationMiningContext(){
		if(relationMiningContext.size() > 0){
			relationMiningContext.removeAllElements();
		}
		if(theApp!=null){
			GTFrame.LangMenu relationMiningMenu = theApp.getWindow().getRelationMiningMenu();
			// Every menu component is cast to JCheckBoxMenuItem. A checked item returns its label
			// from getSelectedObjects and an unchecked one returns null, so with items A and B and
			// only B checked the list becomes [B].
			for(Component x: relationMiningMenu.getMenuComponents()){
				if(((JCheckBoxMenuItem)x).getSelectedObjects()!=null){					
					relationMiningContext.add(((JCheckBoxMenuItem)x).getSelectedObjects()[0].toString());
				}
			}
		}
	}
	
	public void updateConsistencyCheckingContext(){
		if(consistencyCheckingContext.size() > 0){
			consistencyCheckingContext.removeAllElements();
		}
		if(theApp!=null){
			GTFrame.LangMenu consistencyMenu = theApp.getWindow().getConsistancyCheckingMenu();
			for(Component x: consistencyMenu.getMenuComponents()){
				if(((JCheckBoxMenuItem)x).getSelectedObjects()!=null){					
					consistencyCheckingContext.add(((JCheckBoxMenuItem)x).getSelectedObjects()[0].toString());
				}
			}
		}
	}
	
	public void updateUserContext(){
		if(theApp!=null){
			Vector<JRadioButton> buttonGroup = theApp.getWindow().getUserRadioGroup();
			JRadioButton x = new JRadioButton();
			
			// Takes the text of the first selected radio button; if none is selected the previous
			// name is kept.
			for(int i=0; i<buttonGroup.size(); i++){
				if(buttonGroup.get(i).isSelected()){
					userContext =  buttonGroup.get(i).getText();
					break;
				}
				
			}
			System.out.println(userContext);
		}
		
	}
}
