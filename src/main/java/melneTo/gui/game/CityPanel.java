/*
 * Shows one city: its population, ecology, prosperity and development rate, a read-only table with
 * one row per provider, and a button to settle in the city or to change the user's price there.
 * The providers list holds provider ids in the same order as the table rows, so price and info
 * updates find a row by counting its position in that list. The constructor assigns city before
 * initComponents, which reads it for the title and the first values. The button text and the
 * dialog rely on userIsSettingHere and userPrice, fields this class inherits from CustomerPanel.
 */
package melneTo.gui.game;

import melneTo.Main;
import melneTo.customer.City;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * panel pour une ville
 */

public class CityPanel extends CustomerPanel {
    
    private City city;
    /**
     * Entry i is the id of table row i; addProvider is the only method that adds to both, which
     * keeps them aligned.
     */
    private List<Integer> providers = new LinkedList<Integer> ();
    
    // Variables declaration - do not modify
    private JButton jButtonSet;
    private JLabel jLabelDevelopmentRate;
    private JLabel jLabelDevelopmentRateValue;
    private JLabel jLabelEcology;
    private JLabel jLabelEcologyValue;
    private JLabel jLabelImage;
    private JLabel jLabelPopulation;
    private JLabel jLabelPopulationValue;
    private JLabel jLabelProsperity;
    private JLabel jLabelProsperityValue;
    private JScrollPane jScrollPane;
    private JTable jTable;
    private DefaultTableModel tableModel;

    public CityPanel(GameListener gameListener , GuiGame  guiGame, City city) {
        super(gameListener, guiGame, city);
        this.city = city;
        
        initComponents();
    }
    
    @Override
    protected void initComponents() {
        jLabelPopulation = new JLabel();
        jLabelEcology = new JLabel();
        jLabelProsperity = new JLabel();
        jLabelDevelopmentRate = new JLabel();
        jLabelDevelopmentRateValue = new JLabel();
        jLabelProsperityValue = new JLabel();
        jLabelEcologyValue = new JLabel();
        jLabelPopulationValue = new JLabel();
        jLabelImage = new JLabel();
        jScrollPane = new JScrollPane();
        jTable = new JTable();
        jButtonSet = new JButton();

        setBorder(BorderFactory.createTitledBorder(null, city.getName(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", 0, 14)));

        jLabelPopulation.setText("Population :");

        jLabelEcology.setText("Ecology :");

        jLabelProsperity.setText("Prosperity :");

        jLabelDevelopmentRate.setText("development rate :");
        // First values are written raw and the setters below reformat them: a development rate of
        // 250 reads 250 % here but 2.5 % after setDevelopmentRate(250), and the population is not
        // passed through Main.toFormattedString until setPopulation runs.
        jLabelDevelopmentRateValue.setText(city.getDevelopmentRate() + " %");

        jLabelProsperityValue.setText(city.getProsperity() + " Sp / hab.");

        jLabelEcologyValue.setText("+ " + city.getEcology());

        jLabelPopulationValue.setText(city.getPopulation()+" hab.");

        // The icon comes from guiGame, not from the city.
        jLabelImage.setIcon(guiGame.getCityIcon());

        // Rows are added only by addProvider; no cell is editable, and the table is also disabled
        // below.
        tableModel = new DefaultTableModel(new Object[][] { },
                new String[] {
                "Provider", "Satisfaction", "Ecology", "Price", "Buisness part"
        }
        ) {
            @Override
            public boolean isCellEditable(int row, int col) { return false;    }};

        jTable.setModel(tableModel);
        jTable.setEnabled(false);
        jScrollPane.setViewportView(jTable);

        // The first text uses the raw setting price; setSettingPrice later rewrites it, or
        // replaces it with Change my price once userIsSettingHere is set.
        jButtonSet.setText("set here for "+city.getSettingPrice()+" Sp");
        jButtonSet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSetActionPerformed();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: the image beside a column of captions and a column of values, then the
        // table spanning the full width and growing without limit, and the button pushed to the
        // right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addComponent(jLabelImage)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelDevelopmentRate)
                .addComponent(jLabelProsperity)
                .addComponent(jLabelEcology)
                .addComponent(jLabelPopulation))
                .addGap(10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelProsperityValue)
                .addComponent(jLabelDevelopmentRateValue)
                .addComponent(jLabelEcologyValue)
                .addComponent(jLabelPopulationValue)))
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonSet))
                );
        // Vertically the four caption rows sit beside the image, followed by the table at a fixed
        // height of 91 and then the button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelImage)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelPopulation)
                .addComponent(jLabelPopulationValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelEcology)
                .addComponent(jLabelEcologyValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelProsperity)
                .addComponent(jLabelProsperityValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelDevelopmentRate)
                .addComponent(jLabelDevelopmentRateValue))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSet)));

    }
    
    
    /**
     * Appends the id and the row together so list position and row index stay equal. The ecology
     * sign is chosen here: -4 gives "- 4" and 0 gives "+ 0".
     */
    public void addProvider(int providerId, String name, int satisfaction, int ecology, int price, int fraction) {
        this.providers.add(providerId);
        String[] provider = new String[] {
            name,
            Integer.toString(satisfaction),
            ((ecology>=0)?"+ " : "- ") + Math.abs(ecology),
            Main.toFormattedString(price) + " Sp / (W.h)",
            fraction + " %"
        };
        tableModel.addRow(provider);
        jTable.setModel(tableModel);
    }
    
    /**
     * Replaces the whole border to put the requested quantity in the title, with the same font as
     * initComponents; nothing in this class later sets the plain city-name title again.
     */
    public void changeEnergyRequested(int quantity) {
        this.setBorder(BorderFactory.createTitledBorder(null, city.getName() + " : request you " + Main.toFormattedString(quantity) + " Watt", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 14)));
    }
    
    /**
     * The iterator yields Integer and providerId is an int, so != unboxes and compares values.
     * With ids [7, 3, 9] and providerId 3, the first next() returns 7 and pos becomes 1, the
     * second returns 3 and the loop stops, so row 1 is written in column 3, the price column.
     */
    public void changeProviderPrice(int providerId, int price) {
        Iterator<Integer> it = providers.iterator();
        int pos = 0;
        while (it.hasNext() && it.next() != providerId)
            pos++;
        tableModel.setValueAt(Main.toFormattedString(price) + " Sp / (W.h)", pos, 3);
        jTable.setModel(tableModel);
    }
    
    public void changeUserProviderPrice(int providerId, int price) {
        // Kept as the prefilled value of the change-price dialog.
        userPrice = price;
        changeProviderPrice(providerId, price);
    }
    
    /**
     * The row is found the same way as in changeProviderPrice. A frame can bring a provider before
     * its newProvider line does; such a provider has no row yet and waits for the next frame.
     */
    public void changeProviderInfo(int providerId, int satisfaction, int ecology, int fraction) {
        Iterator<Integer> it = providers.iterator();
        int pos = 0;
        while (it.hasNext() && it.next() != providerId)
            pos++;		
        // pos reaches providers.size() only when no id matched: with ids [7, 3], a providerId of 5
        // ends with pos 2, while a match on the last id leaves pos at 1.
        if (pos == providers.size())
            return;
        
        /*
         * Mise à jour de la satisfaction, de l'ecologie et du pourcentage d'approvisionnement
         */
        tableModel.setValueAt(Main.toFormattedString(satisfaction), pos, 1);
        tableModel.setValueAt( ((ecology>=0)?"+ " : "- ") + Math.abs(ecology), pos, 2);
        // Column 4 is the business share, so a fraction of 40 shows as 40 %.
        tableModel.setValueAt(fraction + " %", pos, 4);
        jTable.setModel(tableModel);
    }
    
    public void setPopulation(int population) {
        jLabelPopulationValue.setText(Main.toFormattedString(population) + " habitants");
    }
    
    public void setEcology(int ecology) {
        jLabelEcologyValue.setText(( ecology >= 0?"+ " : "- ")+ Integer.toString(Math.abs(ecology)));
    }
    
    public void setProsperity(int prosperity) {
        jLabelProsperityValue.setText(Integer.toString(prosperity)+"Sp / habitant");
    }
    
    public void setDevelopmentRate(int developmentRate) {
        // Dividing by 100.0 gives a double, so 250 shows as 2.5 % and 7 as 0.07 %; integer
        // division would drop the fraction.
        double devRate = developmentRate/100.0;
        jLabelDevelopmentRateValue.setText(Double.toString(devRate) + " %");
    }
    
    /**
     * When the user already sits in the city the price argument is ignored and the button offers
     * to change the user's price instead.
     */
    public void setSettingPrice(int settingPrice) {
        if(userIsSettingHere)
            jButtonSet.setText("Change my price");
        else
            jButtonSet.setText("Set here for " + Main.toFormattedString(settingPrice) +" Sp");
    }
    
    /**
     * Opens one input dialog: to settle with a first price when the user is not in the city, or to
     * change the user's price when they are. Cancel returns null and sends nothing; text that is
     * not an integer makes parseInt throw, the catch drops it and nothing is sent. The catch also
     * swallows any exception thrown by the listener calls.
     */
    public void jButtonSetActionPerformed() {

        try {
            if (!userIsSettingHere) {
                // With no selection values the dialog shows a text field, so the result is a
                // String, or null on cancel; 75 is the prefilled text.
                String price = (String)JOptionPane.showInputDialog(
                        this,
                        "Please enter an energy price in Sp/(MW.h) for " + city.getName() + " :",
                        "Setting in " + city.getName(), 
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        75);
                if (price == null)
                    return;
                int p = Integer.parseInt(price);
                // Only the upper bound is applied: 750 becomes 600, while 0 or a negative number
                // is sent as typed.
                if (p > 600)
                    p =  600;
                gameListener.setInCity(city.getId(), p);
            }
            else {
                // Prefilled with userPrice, the last price passed to changeUserProviderPrice.
                String price = (String)JOptionPane.showInputDialog(
                        this,
                        "Please enter a new energy price in Sp/(MW.h) for " + city.getName() + " :",
                        "Change price in " + city.getName(), 
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        null,
                        userPrice);
                if (price != null) {
                    int p = Integer.parseInt(price);
                    if (p > 600)
                        p =  600;
                    gameListener.changePriceInCity(city.getId(), p);
                }
            }
        }catch (Exception e)
        {
            // invalid input is ignored
        }
        
    }
    
    
    /**
     * Lets code holding a CustomerPanel reach the city-specific methods without a cast.
     */
    @Override
    public CityPanel getCityPanel(){
        
        return this;
        
    }
}
