/*
 * Shows and edits the player's energy exchange rules: a table with one row per exchange (provider,
 * sell price, maximum to sell, maximum buy price, maximum to buy) and two battery stock
 * thresholds. initComponents fills the table and the two fields from the game and player reached
 * through gameListener. Each key release in either field and each committed cell edit calls
 * changeValues, which enables Save only when every value parses as a non-negative integer and at
 * least one differs from the stored value. Saving writes the thresholds to the player and each
 * row's four numbers to the exchange at the same index in getAllExchanges.
 */
package melneTo.gui.game;

import melneTo.ExchangeClient;

import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ExchangePanel extends JPanel {
	
	/**
	 * Source of the game and the player; initComponents reads from it, so it must be set before
	 * the panel is built.
	 */
	GameListener gameListener;
	
	/**
	 * Holds the exchange rows as Strings; changeValues and jButtonSaveActionPerformed read them
	 * back by row and column index.
	 */
	private DefaultTableModel tableModel;

    // Variables declaration
	private javax.swing.JLabel jLabelMaxUnits;
    private javax.swing.JLabel jLabelMaximum;
    private javax.swing.JLabel jLabelMinUnits;
    private javax.swing.JLabel jLabelMinimum;
    private javax.swing.JPanel jPanelBackground;
    private javax.swing.JScrollPane jScrollPane;
    private javax.swing.JTable jTable;
    private javax.swing.JTextField jTextFieldMaximum;
    private javax.swing.JTextField jTextFieldMinimum;
    private javax.swing.JButton jButtonSave;
	
	public ExchangePanel(GameListener gameListener) {
		// Assigned before initComponents because initComponents immediately calls
		// gameListener.getGame() and getPlayer().
		this.gameListener = gameListener;
		
		initComponents();
	}
	
	private void initComponents() {

        jPanelBackground = new javax.swing.JPanel();
        jScrollPane = new javax.swing.JScrollPane();
        jTable = new javax.swing.JTable();
        jLabelMaximum = new javax.swing.JLabel();
        jLabelMinimum = new javax.swing.JLabel();
        jTextFieldMaximum = new javax.swing.JTextField();
        jLabelMaxUnits = new javax.swing.JLabel();
        jTextFieldMinimum = new javax.swing.JTextField();
        jLabelMinUnits = new javax.swing.JLabel();
        jButtonSave = new javax.swing.JButton();
        
        setBorder(BorderFactory.createTitledBorder(null, "Exchange rules", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 14)));

        

    	// Row order of the table follows this list's iteration order; later methods pair table row
    	// i with the i-th element of a fresh getAllExchanges list.
    	List<ExchangeClient> exchanges = gameListener.getGame().getAllExchanges();
        
    	Iterator<ExchangeClient> it = exchanges.iterator();
    	// One row of five cells per exchange; an empty list gives a table with headers and no
    	// rows.
    	String[][] def = new String[exchanges.size()][5];
    	
    	int i=0;
       
    	while(it.hasNext()) {
    		ExchangeClient exchange = it.next();    		
    		
    		// Columns 0 to 4 match the header names below; numbers are stored as decimal text, so
    		// a sell price of 12 becomes "12".
    		def[i][0] = exchange.getProvider().getName();    		    		
    		def[i][1] = Integer.toString(exchange.getSellPrice());
    		def[i][2] = Integer.toString(exchange.getSellMax());
    		def[i][3] = Integer.toString(exchange.getBuyMaxPrice());
    		def[i][4] = Integer.toString(exchange.getBuyMax());
    		
    		i++;
    	}
    	
        
        tableModel = new DefaultTableModel(def,new String []{"Providers","Sell price (Sp/(W.h))","Maximum to sell (W)","Max buy price (Sp/(W.h))","Maximum to buy (W)"} ) {
        	 @Override	
        	 	public boolean isCellEditable(int row, int col) {
        		 	if (col > 0)
        		 		return true;
        		 	else
        		 		return false;
        	 	};
        	 // DefaultTableModel.setValueAt calls fireTableCellUpdated after storing an edit, so
        	 // routing it to changeValues revalidates the form on every committed cell change.
        	 @Override
        	 	public void fireTableCellUpdated(int row, int column) {
        		 changeValues();
        	 	};
        };
        
        jTable.setModel(tableModel);
        jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.setViewportView(jTable);

        javax.swing.GroupLayout jPanelBackgroundLayout = new javax.swing.GroupLayout(jPanelBackground);
        jPanelBackground.setLayout(jPanelBackgroundLayout);
        jPanelBackgroundLayout.setHorizontalGroup(
            jPanelBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
        );
        jPanelBackgroundLayout.setVerticalGroup(
            jPanelBackgroundLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
        );

        jLabelMaximum.setText("Battery stock to have for selling :");

        jLabelMinimum.setText("Battery stock for stopping buying :");

        // Starts from the player's current maximum, so changeValues sees no difference until the
        // user types a different number.
        jTextFieldMaximum.setText(Integer.toString(gameListener.getPlayer().getMaximumStock()));
        // keyReleased runs after the key has changed the text, so changeValues parses the updated
        // content.
        jTextFieldMaximum.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                changeValues();
            }
        });

        jLabelMaxUnits.setText("Watt.hour");

        jTextFieldMinimum.setText(Integer.toString(gameListener.getPlayer().getMinimumStock()));
        jTextFieldMinimum.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                changeValues();
            }
        });

        jLabelMinUnits.setText("Watt.hour");

        jButtonSave.setText("Save rules");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed();
            }
        });
        
        // Save starts disabled; only changeValues turns it on, once it finds a valid change.
        jButtonSave.setEnabled(false);
        jButtonSave.setToolTipText("Update new parameters of sell and buy to other players");

        javax.swing.GroupLayout jPanelLayout = new javax.swing.GroupLayout(this);
        this.setLayout(jPanelLayout);
        jPanelLayout.setHorizontalGroup(
            jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelMaximum)
                .addGap(18, 18, 18)
                .addComponent(jTextFieldMaximum, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMaxUnits))
            .addGroup(jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelMinimum)
                .addGap(18, 18, 18)
                .addComponent(jTextFieldMinimum, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMinUnits))
            .addGroup(jPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(jButtonSave))
            .addComponent(jPanelBackground, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
        );
        jPanelLayout.setVerticalGroup(
            jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLayout.createSequentialGroup()
                .addGroup(jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMaximum)
                    .addComponent(jTextFieldMaximum, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMaxUnits))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMinimum)
                    .addComponent(jTextFieldMinimum, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMinUnits))
                .addGap(18, 18, 18)
                .addComponent(jPanelBackground, javax.swing.GroupLayout.DEFAULT_SIZE, 10, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jButtonSave)
                .addGap(18, 18, 18))
        );
    }

    /**
     * Parses both thresholds, hands them to the player, then copies columns 1 to 4 of each row to
     * the matching exchange. The parses here are not guarded; the button reaches this point only
     * when changeValues last parsed the same texts without error.
     */
    public void jButtonSaveActionPerformed() {                                               

    	int max = Integer.parseInt(jTextFieldMaximum.getText());
    	int min = Integer.parseInt(jTextFieldMinimum.getText());
    	
    	// Argument order is minimum first, then maximum, the reverse of the parse order above.
    	gameListener.getPlayer().changeExchangeMinAndMax(min, max);

    	List<ExchangeClient> exchanges = gameListener.getGame().getAllExchanges();
        
    	Iterator<ExchangeClient> it = exchanges.iterator();
    	
    	int i=0;
       
    	// Row i is paired with the i-th exchange, so the list must match the table's row order and
    	// size.
    	while(it.hasNext()) {
    		ExchangeClient exchange = it.next();
    		// Cells are cast to String because the model was built from a String array and edited
    		// as text.
    		exchange.changeValues(Integer.parseInt((String)tableModel.getValueAt(i, 1)), 
    				Integer.parseInt((String)tableModel.getValueAt(i, 2)), 
    				Integer.parseInt((String)tableModel.getValueAt(i, 3)), 
    				Integer.parseInt((String)tableModel.getValueAt(i, 4)) );
    		
    		i++;
    	}
    	
    }      
    
    /**
     * Decides whether Save is enabled. Any parse failure, negative value or absence of change
     * leads to a thrown or caught exception, and the catch disables the button.
     */
    public void changeValues() {
    	try {
    		// changement des nouvelles valeurs
	    int max = Integer.parseInt(jTextFieldMaximum.getText());
	    int min = Integer.parseInt(jTextFieldMinimum.getText());
	    
	    boolean ok = false;
	    // Negative thresholds are rejected here; for example, a minimum of -5 goes to the else
	    // branch and disables Save.
	    if (max >= 0 && min >=0) {
	    	
	    	// A threshold that differs from the player's stored value counts as a change.
	    	if ( (max != gameListener.getPlayer().getMaximumStock()) || (min != gameListener.getPlayer().getMinimumStock()) )
	    		ok = true;
	    	
			List<ExchangeClient> exchanges = gameListener.getGame().getAllExchanges();
	        
	    	Iterator<ExchangeClient> it = exchanges.iterator();
	    	
	    	int i=0;
	       
	    	while(it.hasNext()) {
	    		ExchangeClient exchange = it.next();
		    	// Any negative cell aborts the check; the comparison with 0. widens to double but
		    	// yields the same result as comparing with 0.
		    	if ( (Integer.parseInt((String)tableModel.getValueAt(i, 1)) < 0.) || (Integer.parseInt((String)tableModel.getValueAt(i, 2)) < 0.) || (Integer.parseInt((String)tableModel.getValueAt(i, 3)) < 0.) || (Integer.parseInt((String)tableModel.getValueAt(i, 4)) < 0.))
		    		throw new Exception();
		    		
		    	// A cell that differs from its exchange's current value also counts as a change;
		    	// for example, editing a sell price from 5 to 6 sets ok.
		    	if ( (Integer.parseInt((String)tableModel.getValueAt(i, 1)) != exchange.getSellPrice()) || 
	    				(Integer.parseInt((String)tableModel.getValueAt(i, 2)) != exchange.getSellMax()) || 
	    				(Integer.parseInt((String)tableModel.getValueAt(i, 3)) != exchange.getBuyMaxPrice()) || 
	    				(Integer.parseInt((String)tableModel.getValueAt(i, 4)) != exchange.getBuyMax()) )
	    					ok = true;
	    			    		
	    		i++;
	    	}
			// With thresholds and all cells equal to stored values, ok stays false and the thrown
			// exception disables Save even though the input is valid.
			if (ok)
				jButtonSave.setEnabled(true);
			else
				throw new Exception();
	    }
	    else {
	    	throw new Exception();
	    }
	} catch (Exception e) {			
		// Catches NumberFormatException from the parses as well as the deliberate throws, so every
		// rejection path ends here.
		jButtonSave.setEnabled(false);
	}   	  	
}

}
