/*
 * Contract for dialogs that fetch their data by name from a database, store basic or advanced
 * data, check completion and handle action events.
 */
package ui.frame.dialog.dialogInterface;

import java.awt.event.ActionEvent;

/**
 * 这个接口用于数据库相关的操作。里面仅仅设计了一些简单的方法
 */

public interface dataBaseInteraction {
    /**
     * 从数据库中获得数据
     */
    boolean fetch(String name);

    /**
     * 把自己存到数据库里
     */
    boolean storeAdvanced(int usage);

    boolean storeBasic();

    boolean complete();

    void actionPerformed(ActionEvent e);
}
