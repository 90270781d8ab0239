package ui.view;

import java.util.EventObject;

/**
 * Tells a GhostDropListener that something was dropped; the source is what was dropped.
 */
public class GhostDropEvent extends EventObject {

	public GhostDropEvent(Object source) {
		super(source);
	}
}
