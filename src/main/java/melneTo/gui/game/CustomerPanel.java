/*
 * Abstract base panel for one Customer that keeps the shared GameListener and GuiGame for
 * subclasses, which build their widgets in initComponents.
 */
package melneTo.gui.game;

import melneTo.customer.Customer;

import javax.swing.JPanel;

public abstract class CustomerPanel extends JPanel
{

    protected GameListener gameListener;
    private Customer customer;
    protected GuiGame guiGame = null;
    /**
     * Both start unset; userSet stores the chosen price and marks that the user set a price on
     * this panel.
     */
    boolean userIsSettingHere = false;
    int userPrice;

    
    public CustomerPanel(GameListener gameListener, GuiGame gui, Customer customer)
    {
        this.gameListener = gameListener;
        this.customer = customer;
        this.guiGame = gui;
    }
    
    abstract protected void initComponents();
    public Customer getCustomer()
    {
        return customer;
    }
    public CityPanel getCityPanel()
    {
        return null;
    }

    public void userSet(int price)
    {
        userPrice = price;
        userIsSettingHere = true;
    }
}
