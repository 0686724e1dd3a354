/*
 * Stacks a CityPanel vertically for every customer that is a city, skipping null entries and
 * non-city customers, and links each City to its panel. getCustomerPanel then finds a panel by
 * customer id through a linear search over the panels built here.
 */
package melneTo.gui.game;

import melneTo.customer.Customer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * La liste des villes et entreprises
 */

public class CustomersListPanel extends JPanel {
    
    private GameListener gameListener;
    protected GuiGame guiGame = null;
    Vector<Customer> customers;
    List<CustomerPanel> panels = new LinkedList<CustomerPanel>();
    
    public CustomersListPanel(GameListener gameListener , GuiGame  guiGame)
    {
        this.gameListener = gameListener;
        this.guiGame = guiGame;
        
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)) ;
        
        Vector<Customer> customers = this.gameListener.getAllCustomers();
        
        for(int i=0; i<customers.size(); ++i) {
            Customer cust= customers.elementAt(i);
            if ((cust!=null) && (cust.isCity())) {
                CityPanel panel = new CityPanel(gameListener, guiGame, cust.getCity());
                // From here on each City keeps a reference to its own panel.
                cust.getCity().setPanel(panel);
                this.add(panel);
                panels.add(panel);
            }
        }
        
    }
    
    /**
     * Returns the first panel whose customer id matches, or null when none does, for example for a
     * customer that is not a city.
     */
    public CustomerPanel getCustomerPanel (int customerId) {
        for (Iterator<CustomerPanel> it = panels.iterator() ; it.hasNext() ; ) {
            CustomerPanel panel = it.next();
            if (panel.getCustomer().getId()==customerId)
                return panel;
        }
        return null;
    }
}
