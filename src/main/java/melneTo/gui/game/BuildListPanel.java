/*
 * Stacks one PowerStationGroupPanel per available station group vertically and keeps them in the
 * panels list, in the order they were added. The list lets it clear selection on every panel but
 * one, pass a new generation to the panel whose group id matches, and append panels for groups
 * added later.
 */
package melneTo.gui.game;

import melneTo.powerStation.PowerStationGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * list des types de centrales à construire
 */

public class BuildListPanel extends JPanel {
    
    private GameListener gameListener;
    private GuiGame guiGame;
    List<PowerStationGroupPanel> panels = new LinkedList<PowerStationGroupPanel>();
    
    public BuildListPanel (GameListener gameListener , GuiGame guiGame) {
        
        this.gameListener = gameListener;
        this.guiGame = guiGame;
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)) ;
        
        // Groups are read only once here; a group that becomes available later appears only
        // through addPowerStationGroup.
        List<PowerStationGroup> powerStations = gameListener.getAllGroupsAvailable();
        for (Iterator<PowerStationGroup> it = powerStations.iterator() ; it.hasNext() ; ) {
            PowerStationGroup psg = it.next();
            PowerStationGroupPanel panel = new PowerStationGroupPanel(gameListener, guiGame, psg);
            panels.add(panel);
            this.add(panel);
        }
        
        
    }
    
    /**
     * Panels are compared by reference, so only the exact exempted instance keeps its selection;
     * passing null unselects every panel.
     */
    public void unselectGenerationExempt(PowerStationGroupPanel exempted) {
        for (Iterator<PowerStationGroupPanel> it = panels.iterator() ; it.hasNext() ; ) {
            PowerStationGroupPanel panel = it.next();
            if (panel != exempted) {
                panel.unselectAll();
            }
        }
    }
    
    /**
     * Only the first panel with a matching group id is updated; an id with no panel changes
     * nothing.
     */
    public void addPowerStationGeneration(int idGroup) {
        for (Iterator<PowerStationGroupPanel> it = panels.iterator() ; it.hasNext() ; ) {
            PowerStationGroupPanel psgp = it.next();
            if (psgp.getPowerStationGroup().getId()==idGroup) {
                psgp.addPowerStationGeneration();
                return;
            }
        }
    }
    
    public void addPowerStationGroup(PowerStationGroup psg) {
        PowerStationGroupPanel panel = new PowerStationGroupPanel(gameListener, guiGame, psg);
        panels.add(panel);
        this.add(panel);
    }
}
