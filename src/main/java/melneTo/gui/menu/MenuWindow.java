package melneTo.gui.menu;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Base of the menu windows. A subclass builds its widgets in initComponents, after calling this
 * one, and then calls setSize().
 */
public abstract class MenuWindow extends JFrame {

    protected MenuListener menuListener;
    protected GuiMenu guiMenu;

    public MenuWindow(MenuListener menuListener, GuiMenu guiMenu) {
        this.menuListener = menuListener;
        this.guiMenu = guiMenu;
    }

    /**
     * Settings shared by every menu window: closing one ends the program.
     */
    protected void initComponents() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
    }

    /**
     * Gives the window the size the menu layouts are drawn for and centres it on the screen.
     */
    public void setSize() {
        setSize(750, 620);
        setLocationRelativeTo(null);
    }
}
