package ui.view;

/**
 * <p><b>Description:</b>	
 *  Pass the information about what nodes have been dropped to the underlying
 *  controller.
 */
public interface GhostDropListener
{
    /**
     * Invoked when a node ghost has been dropped.
     * 
     * @param eventToPass The event describing what nodes have been moved.
     */
    public void ghostDropped(GhostDropEvent eventToPass);
}
