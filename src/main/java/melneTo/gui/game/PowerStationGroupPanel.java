/*
 * Shows one power-station group as a titled panel holding its icon, a read-only table of its
 * generations (production, construction time, price) and a Build button. The table rows come from
 * gameListener.getAllAvailablePowerStationType when the panel is built, and
 * addPowerStationGeneration appends the next generation later. Pressing the primary mouse button
 * on the table asks the GuiGame's build list panel to unselect the other group panels, then
 * enables Build. Build sends the group and the selected row plus one, taken as the generation, to
 * gameListener. unselectAll clears the table selection and disables Build again.
 */
package melneTo.gui.game;

import melneTo.Main;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * A panel which draw a GUI allowing to see all generations of an
 * instance of PowerStationGroup, and to build power plants of these generations.
 */
public class PowerStationGroupPanel extends JPanel {

    private GameListener gameListener;
    private GuiGame guiGame;
    private PowerStationGroup powerStationGroup;
    /**
     * Number of rows in the table. addPowerStationGeneration increments it before fetching, so
     * rows are expected to hold generations 1 to maxGen in order.
     */
    private int maxGen;
    private DefaultTableModel tableModel;
    private JButton jButtonBuild;
    private JLabel jLabelImage;
    private JScrollPane jScrollPane;
    private JTable jTable;
    
    /** Creates new jPanel PowerStationGroup */
    public PowerStationGroupPanel(GameListener gameListener, GuiGame guiGame,
            PowerStationGroup powerStationGroup) {
        this.gameListener = gameListener;
        this.guiGame = guiGame;
        this.powerStationGroup = powerStationGroup;
        initComponents();
    }

    private void initComponents() {
        jLabelImage = new JLabel();
        jScrollPane = new JScrollPane();
        jTable = new JTable();
        jButtonBuild = new JButton();
        // Build stays disabled until a row is pressed, so it cannot fire with nothing selected
        // through normal use.
        jButtonBuild.setEnabled(false);
        setBorder(BorderFactory.createTitledBorder(null, powerStationGroup.getName(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", 0, 14)));
        jLabelImage.setIcon(powerStationGroup.getIcon());
        List<PowerStationType> list = gameListener.getAllAvailablePowerStationType(powerStationGroup.getId());
        // One row per type, with four columns in the same order as the column headers given to the
        // table model.
        String[][] allGeneration = new String[list.size()][4];
        Iterator<PowerStationType> it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            PowerStationType pst = it.next();
            allGeneration[i][0] = Integer.toString(pst.getGeneration());
            allGeneration[i][1] = Main.toFormattedString(pst.getBasicProduction());
            allGeneration[i][2] = Main.toFormattedString(pst.getConstructionTime()) + " hours";
            allGeneration[i][3] = Main.toFormattedString(pst.getPrice()) + " Sp";
            i++;
        }
        // After the loop, i equals the number of listed types; for 3 types, maxGen becomes 3.
        maxGen = i;
        // The anonymous subclass returns false from isCellEditable, so users cannot edit the
        // displayed values.
        tableModel = new DefaultTableModel(allGeneration, new String[]{"Generation", "Production", "Construction Time", "Price"}) {
            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false;
            }
        };
        jTable.setModel(tableModel);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setToolTipText("Select a row in order to be able to build a plant");
        jTable.addMouseListener(new MouseListener() {
            @Override
            public void mouseEntered(MouseEvent me) {
            }

            @Override
            public void mouseExited(MouseEvent me) {
            }

            @Override
            public void mousePressed(MouseEvent me) {
                // It reacts to the primary button on press, so the button becomes
                // enabled even before the selection settles.
                if (me.getButton() == MouseEvent.BUTTON1) {
                    jTableActionPerformed();
                }
            }

            @Override
            public void mouseReleased(MouseEvent me) {
            }

            @Override
            public void mouseClicked(MouseEvent me) {
            }
        });
        jScrollPane.setViewportView(jTable);
        jButtonBuild.setText("Build");
        jButtonBuild.setToolTipText("if you build it, the plant will be appear in your home window");
        jButtonBuild.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonBuildActionPerformed();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jLabelImage).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)).addComponent(jButtonBuild, GroupLayout.Alignment.TRAILING)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelImage).addComponent(jScrollPane, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonBuild).addContainerGap()));
    }

    /**
     * Turns a row index into a generation by adding one: row 0 gives generation 1 and row 2 gives
     * generation 3. With no selection, getSelectedRow returns -1, giving generation 0, which the
     * check skips.
     */
    private void jButtonBuildActionPerformed() {
        int row = jTable.getSelectedRow();
        int generation = row + 1;
        if (generation > 0) {
            gameListener.buildPowerStation(powerStationGroup, generation);
        }
    }

    /**
     * First clears the selection in the other group panels through GuiGame, then enables Build
     * here, so only the panel just clicked keeps an enabled button.
     */
    private void jTableActionPerformed() {
        guiGame.getBuildListPanel().unselectGenerationExempt(this);
        jButtonBuild.setEnabled(true);
    }

    /**
     * Removes the selection from row 0 through the last row and disables Build, putting the panel
     * back into its starting state.
     */
    public void unselectAll() {
        jTable.removeRowSelectionInterval(0, jTable.getRowCount() - 1);
        jButtonBuild.setEnabled(false);
    }

    public PowerStationGroup getPowerStationGroup() {
        return powerStationGroup;
    }

    /**
     * Increments maxGen, then asks the group for that generation. For example, with 3 rows it
     * fetches generation 4 and appends it as a fourth row, formatted like the constructor's rows.
     */
    public void addPowerStationGeneration() {
        maxGen++;
        PowerStationType pst = powerStationGroup.getGeneration(maxGen);
        tableModel.addRow(new String[]{Integer.toString(pst.getGeneration()),
                    Main.toFormattedString(pst.getBasicProduction()),
                    Main.toFormattedString(pst.getConstructionTime()) + " hours",
                    Main.toFormattedString(pst.getPrice()) + " Sp"});
        jTable.setModel(tableModel);
    }
}
