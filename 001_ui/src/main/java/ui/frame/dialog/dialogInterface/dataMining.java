/*
 * Contract for a component that can run relation mining when asked.
 */
package ui.frame.dialog.dialogInterface;

public interface dataMining {
    void relationMining();
}
