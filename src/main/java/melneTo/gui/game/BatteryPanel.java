/*
 * Shows one battery in a titled Swing panel: energy stocked, capacity, maintenance price, last
 * renovation date and a read-only slider for its degradation state, plus Restore and Upgrade
 * buttons. The constructor stores the listener and the battery first and only then builds the
 * components, because initComponents reads the battery and the button listeners read the
 * gameListener field. Button clicks are passed straight to the GameListener, and the panel changes
 * no values by itself. After construction the public setters refresh single labels or the slider,
 * so whoever owns the panel must call them when the battery changes.
 */
package melneTo.gui.game;

import melneTo.Main;
import melneTo.powerStation.Battery;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 *
 * panneau d'info de la batterie
 */


public class BatteryPanel extends JPanel  {
    
    /**
     * Receives the Upgrade and Restore clicks, and supplies the game whose date text
     * setLastRenovationDate shows.
     */
    private GameListener gameListener;
    /**
     * Read at build time for the icon and the first values, and again on every
     * setUpgradeButtonText call, so the upgrade text follows this object's capacity rather than
     * the number passed to setCapacity.
     */
    private Battery battery;
    
    // Variables declaration - do not modify
    private JButton jButtonRenovate;
    private JButton jButtonUpgrade;
    private JLabel jLabelCapacity;
    private JLabel jLabelCapacityValue;
    private JLabel jLabelImage;
    private JLabel jLabelMaintenancePrice;
    private JLabel jLabelMaintenancePriceValue;
    private JLabel jLabelRenovationDate;
    private JLabel jLabelRenovationValue;
    private JLabel jLabelState;
    private JLabel jLabelStock;
    private JLabel jLabelStockValue;
    private JSlider jSliderState;
    // End of variables declaration
    
    
    public BatteryPanel(GameListener gameListener, Battery battery){
        
        this.gameListener = gameListener;
        this.battery = battery;
        initComponents();
        
        
    }
    
    private void initComponents() {
        jLabelImage = new JLabel();
        jLabelStock = new JLabel();
        jLabelCapacity = new JLabel();
        jLabelMaintenancePrice = new JLabel();
        jLabelRenovationDate = new JLabel();
        jLabelStockValue = new JLabel();
        jLabelCapacityValue = new JLabel();
        jLabelMaintenancePriceValue = new JLabel();
        jLabelRenovationValue = new JLabel();
        jLabelState = new JLabel();
        jSliderState = new JSlider();
        jButtonUpgrade = new JButton();
        jButtonRenovate = new JButton();
        
        
        // Font style 0 is Font.PLAIN, so the title is plain Arial at 14 points.
        setBorder(BorderFactory.createTitledBorder(null, "Battery", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 14))); // NOI18N
        
        
        // The picture is taken from the group of the battery's station type, not from the battery
        // itself.
        jLabelImage.setIcon(battery.getPowerStationType().getGroup().getIcon());
        jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelImage.setVerticalAlignment(SwingConstants.CENTER);
        // The horizontal layout below also gives this label a fixed width of 135 as minimum,
        // preferred and maximum, so the image column never grows or shrinks.
        jLabelImage.setSize(135, 100);
        
        // le texte statique
        jLabelStock.setText("Energy stocked :");
        jLabelCapacity.setText("Battery capacity :");
        
        // le texte dynamique
        jLabelStockValue.setText("");
        jLabelCapacityValue.setText("");
        jLabelMaintenancePriceValue.setText("");
        jLabelRenovationValue.setText("");
        
        // gestion des boutons
        jButtonUpgrade.setText("");
        jButtonUpgrade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Reads the gameListener field, which the constructor assigns before calling
                // initComponents; a new capacity reaches this panel only through a later
                // setCapacity call.
                gameListener.addBatteryCapacityBattery();
            }
        });
        
        // These setters write into the components created above, so they must stay after the
        // creation block; setCapacity also touches both buttons.
        setStock(battery.getStock());
        setCapacity(battery.getCapacity());
        setMaintenancePrice(battery.getMaintenancePrice());
        setUpgradeButtonText();
        // JSlider() has the range 0 to 100 and its model clamps the value, so a life of 130 shows
        // as 100 and a life of -5 as 0.
        setState(battery.getLife());
        
        
        // gestion du slider
        jSliderState.setEnabled(false);
        jSliderState.setToolTipText("degradation state of the battery \nbe careful renovate it before the state reach 0!");
        
        // gestion vu que bouton renovate :
        jButtonRenovate.setToolTipText("Put the degradation state of the battery to maximum");
        jButtonRenovate.setText("Restore");
        jButtonRenovate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only the request is sent; the slider moves only when setState is called.
                gameListener.restoreBattery();
            }
        });
        // Restore starts enabled only for a battery with a capacity above 0, as setCapacity does, so
        // an empty battery cannot be restored.
        jButtonRenovate.setEnabled(battery.getCapacity() > 0);
        
        // gestion des libellés "statiques"
        jLabelRenovationDate.setText("Last renovation date :");
        jLabelState.setText("State :");
        jLabelMaintenancePrice.setText("Maintenance price :");
        
        // mise en place du layout
        GroupLayout jPanelLayout = new GroupLayout(this);
        this.setLayout(jPanelLayout);
        jPanelLayout.setHorizontalGroup(
                jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelImage, 135, 135, 135)
                .addGap(10, 10, 10)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPanelLayout.createSequentialGroup()
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelLayout.createSequentialGroup()
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelStock)
                .addComponent(jLabelCapacity)
                .addComponent(jLabelMaintenancePrice)
                .addComponent(jLabelRenovationDate))
                .addGap(18, 18, 18)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelStockValue, 115, 115, 115)
                .addComponent(jLabelCapacityValue)
                .addComponent(jLabelMaintenancePriceValue)
                .addComponent(jLabelRenovationValue))
                .addGap(18, 18, 18)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSliderState, GroupLayout.Alignment.LEADING)
                .addComponent(jLabelState, GroupLayout.Alignment.LEADING)))))
                .addGroup(GroupLayout.Alignment.LEADING, jPanelLayout.createSequentialGroup()
                .addComponent(jButtonRenovate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonUpgrade))))
                );
        
        // Vertically three sequences run in parallel from the top: the state caption above the
        // slider, the image, and the four caption and value rows followed by the button row, each
        // row aligned on text baselines.
        jPanelLayout.setVerticalGroup(
                jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelLayout.createSequentialGroup()
                
                .addComponent(jLabelState)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSliderState,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                
                )
                .addGroup(jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelImage))
                .addGroup(jPanelLayout.createSequentialGroup()
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelStock)
                .addComponent(jLabelStockValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelCapacity)
                .addComponent(jLabelCapacityValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelMaintenancePrice)
                .addComponent(jLabelMaintenancePriceValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelRenovationDate)
                .addComponent(jLabelRenovationValue))
                
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonRenovate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonUpgrade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        
        
    }
    
    /**
     * The value goes to the slider as is; Restore's enabled state does not depend on it, only on
     * capacity.
     */
    public void setState(int life) {
        jSliderState.setValue(life);
        
    }
    
    /**
     * Main.toFormattedString builds the number text and the unit is appended here, so 50000 is
     * followed by Watt.hour.
     */
    public void setStock(int stock) {
        jLabelStockValue.setText(Main.toFormattedString(stock) + " Watt.hour");
    }
    
    /**
     * The target shown is always the current capacity plus one cell, 25000 Wh. For example a
     * 50000 Wh battery shows "Increase capacity to 75,000 Watt.hour". The price shown is the
     * station type's price.
     */
    public void setUpgradeButtonText() {
        jButtonUpgrade.setText("Increase capacity to " + Main.toFormattedString(battery.getCapacity() + Battery.CELL_CAPACITY) + " Watt.hour for " + Main.toFormattedString(battery.getPowerStationType().getPrice()) + " Sp.");
    }
    
    /**
     * Updates the capacity label, rebuilds the upgrade text from the battery object, and enables
     * Restore when the capacity is above 0; a capacity of 0 or less leaves Restore in whatever
     * state it had.
     */
    public void setCapacity(int capacity) {
        jLabelCapacityValue.setText(Main.toFormattedString(capacity)+" Watt.hour");
        setUpgradeButtonText();
        
        if (capacity >0)
            jButtonRenovate.setEnabled(true);
        
    }
    
    /**
     * The price is shown per month in Sp, formatted by Main.toFormattedString.
     */
    public void setMaintenancePrice(int maintenancePrice) {
        jLabelMaintenancePriceValue.setText(Main.toFormattedString(maintenancePrice)+" Sp / Month");
    }
    
    /**
     * The timer value is turned into text by the game's getStringDate, so gameListener.getGame()
     * must return a game whenever this is called.
     */
    public void setLastRenovationDate(int timer) {
        jLabelRenovationValue.setText(gameListener.getGame().getStringDate(timer));
    }
}
