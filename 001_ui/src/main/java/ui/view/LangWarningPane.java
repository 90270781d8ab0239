/*
 * Wraps JOptionPane's message and confirm dialogs so that callers pass both English and Chinese
 * messages and titles, and the language code picks the pair to show. With any other code no dialog
 * appears, and showConfirmDialog returns 0, the same value as JOptionPane's YES and OK options.
 */
package ui.view;

import constants.GTextbookConstants;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LangWarningPane extends JOptionPane {

public static void showMessageDialog
(Component parentComponent, 
 Object engMessage, Object chiMessage,
 String engTitle, String chiTitle,int messageType
 , int language) {
	
	if (language == GTextbookConstants.English){
		
		// The four-argument call resolves to the inherited static JOptionPane method, not to this
		// overload.
		showMessageDialog(parentComponent,engMessage,engTitle,messageType);
		
	}
	
	if (language == GTextbookConstants.Chinese){
		
		showMessageDialog(parentComponent,chiMessage,chiTitle,messageType);
		
	}
	
		
}

public static int showConfirmDialog(Component parentComponent,
        Object engMessage,Object chiMessage, 
        String engTitle,String chiTitle, 
        int optionType, int messageType, int language) {

	int result =0;
	
	if (language == GTextbookConstants.English){
		
		result = showConfirmDialog(parentComponent, engMessage,
				engTitle,optionType,messageType);
		
	}
	
	if (language == GTextbookConstants.Chinese){
		
		result = showConfirmDialog(parentComponent, chiMessage,
				chiTitle,optionType,messageType);
		
	}
		
	return result;	
}
}
