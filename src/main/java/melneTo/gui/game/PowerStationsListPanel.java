/*
 * Stacks a battery panel and then one PowerStationPanel per station from the listener into a
 * vertical column. It keeps the station panels in a list so it can update them all or find one by
 * station id.
 */
package melneTo.gui.game;

import melneTo.powerStation.PowerStation;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PowerStationsListPanel extends JPanel {
	private GameListener gameListener;
	private Vector<PowerStationPanel> panels;
	private BatteryPanel batteryPanel;

	public PowerStationsListPanel(GameListener newGameListener) {
		panels = new Vector<>();
		gameListener = newGameListener;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		batteryPanel = new BatteryPanel(gameListener, gameListener.getPlayer()
				.getBattery());
		add(batteryPanel);
		List<PowerStation> powerStations = gameListener.getAllStations();

		for (Iterator<PowerStation> it = powerStations.iterator(); it.hasNext();) {
			PowerStation ps = it.next();
			PowerStationPanel panel = new PowerStationPanel(gameListener, ps);
			panels.add(panel);
			add(panel);
		}
	}

	/**
	 * Scans every panel rather than stopping at the first match, so every panel whose station has
	 * this id is taken off the display.
	 */
	public void deletePowerStation(int id) {
		Iterator<PowerStationPanel> it = panels.iterator();
		while (it.hasNext()) {
			PowerStationPanel panel = it.next();
			if (panel.getPowerStation().getId() == id) {
				remove(panel);
				repaint();
			}
		}
	}

	public void updatePowerStations() {
		for (int i = 0; i < panels.size(); i++) {
			panels.elementAt(i).update();
		}
	}

	/**
	 * Returns the first panel whose station id matches, or null when none does.
	 */
	public PowerStationPanel getPowerStationPanel(int id) {
		for (int i = 0; i < panels.size(); i++) {
			if (panels.elementAt(i) != null
					&& panels.elementAt(i).getPowerStation().getId() == id) {
				return panels.elementAt(i);
			}
		}
		return null;
	}

	public BatteryPanel getBatteryPanel() {
		return batteryPanel;
	}
}
