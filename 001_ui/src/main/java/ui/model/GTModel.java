/*
 * Keeps an ordered list of open models, each either a DOM document's root element or an object ID
 * string, together with the index of the current one, and tells observers about changes. Adding
 * appends an entry, makes it current and notifies with that entry. Selecting notifies with the
 * chosen index, and removing notifies with the removed index. newModel marks the model changed but
 * does not notify, so observers hear of it only at the next notifyObservers call.
 */
package ui.model;

import java.util.Observable;
import java.util.Vector;

import org.w3c.dom.Document;

public class GTModel extends Observable {

	public void addModel(Document doc) {
		if (doc != null) {
			modelList.add(doc.getDocumentElement());
			// The newest entry becomes current: after a third add, the index is 2.
			currentModelIndex = modelList.size() - 1;
			setChanged();
			notifyObservers(modelList.get(currentModelIndex));
		}
	}

	public void addModel(String objectID) {
		if (objectID != null) {
			modelList.add(objectID);
			currentModelIndex = modelList.size() - 1;
			setChanged();
			notifyObservers(modelList.get(currentModelIndex));
		}
	}

	public void newModel(String objectID) {
		modelList.add(objectID);
		currentModelIndex = modelList.size() - 1;
		setChanged();
	}

	public void selectModel(int index) {
		if (index >= 0) {
			currentModelIndex = index;
			setChanged();
			notifyObservers(new Integer(currentModelIndex));
		} else
			System.out.println("There is no selected book");
	}

	public void removeModel(int index) {
		modelList.remove(index);
		System.out.println("model"+index);
		// Only an empty list resets the index to -1; otherwise the current index keeps its old
		// value.
		if (modelList.size() == 0)
			currentModelIndex=-1;
		setChanged();
		notifyObservers(new Integer(index));
		
	}

	public Vector<Object> getModelList() {
		return modelList;
	}

	public void setModelList(Vector<Object> modelList) {
		this.modelList = modelList;
	}
	

	public int getCurrentModelIndex() {
		return currentModelIndex;
	}

	public void setCurrentModelIndex(int currentModelIndex) {
		this.currentModelIndex = currentModelIndex;
	}

	private Vector<Object> modelList = new Vector<Object>(1, 1);
	private int currentModelIndex=-1;

}
