/*
 * Lets a component hold a settable position index within its parent panel.
 */
package ui.view;

public interface BookStructure {

	int getIndexForParent();
	
	void setIndexForParent(int index);

}
