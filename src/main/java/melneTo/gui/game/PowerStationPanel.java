/*
 * Shows one power station as a titled panel: its group icon, production, maintenance price,
 * pollution, build and renovation dates, a read-only state slider, an editable production slider,
 * and Restore, Upgrade and Destroy buttons. Every user action becomes a call on the GameListener
 * with the station's id, and this panel never changes the station itself. Outside code keeps the
 * display current through the setters, update() and updateUpdateButton(). The production slider's
 * listener is attached during construction, so building a panel already reports a production rate
 * to the listener.
 */
package melneTo.gui.game;

import melneTo.Main;
import melneTo.powerStation.PowerStation;

import java.awt.Dimension;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * jPanel (withOutScroll) which indicates the informations of a given powerplant
 * 
 * @see melneTo.powerStation.PowerStation
 * 
 */
@SuppressWarnings("serial")
public class PowerStationPanel extends JPanel {

	/**
	 * Receives every action from this panel and supplies the game date formatting and the maximum
	 * generation available for a group.
	 */
	private GameListener gameListener;
	/**
	 * The station shown; it is assigned only in the constructor, and all listener calls use its
	 * id.
	 */
	private PowerStation powerStation;

	private JLabel jLabelPowerStationImage;
	private JLabel jLabelBuiltDate;
	private JLabel jLabelRenovationDate;
	private JLabel jLabelProduce;
	private JLabel jLabelMaintenancePrice;
	/**
	 * Value labels, each shown on the same baseline as the caption label of the same name without
	 * the Value suffix.
	 */
	private JLabel jLabelBuiltDateValue;
	private JLabel jLabelRenovationDateValue;
	private JLabel jLabelProduceValue;
	private JLabel jLabelMaintenancePriceValue;
	private JLabel jLabelState;
	private JLabel jLabelProduction;
	private JLabel jLabelPollution;
	private JLabel jLabelPollutionValue;

	/**
	 * Production rate slider, 0 to 100 by JSlider defaults; each value change is reported through
	 * changeProduction().
	 */
	private JSlider jSliderProduction;
	/**
	 * Display-only slider: it shows build progress while the station is being built and the
	 * degradation state once setState() is called.
	 */
	private JSlider jSliderState;

	private JButton jButtonRenovate;
	/**
	 * Labelled "Upgrade"; updateUpdateButton() decides whether it is clickable.
	 */
	private JButton jButtonUpdate;
	private JButton jButtonDestroy;

	/**
	 * Both arguments must be non-null, because the constructor dereferences the station and calls
	 * the listener's game before any layout is done.
	 */
	public PowerStationPanel(GameListener newGameListener,
			PowerStation newPowerStation) {
		gameListener = newGameListener;
		powerStation = newPowerStation;

		jLabelPowerStationImage = new JLabel();
		jLabelBuiltDate = new JLabel();
		jLabelRenovationDate = new JLabel();
		jLabelBuiltDateValue = new JLabel();
		jLabelRenovationDateValue = new JLabel();
		jButtonRenovate = new JButton();
		jButtonUpdate = new JButton();
		jButtonDestroy = new JButton();
		jLabelProduction = new JLabel();
		jSliderState = new JSlider();
		jLabelState = new JLabel();
		jSliderProduction = new JSlider();
		jLabelProduce = new JLabel();
		jLabelProduceValue = new JLabel();
		jLabelMaintenancePrice = new JLabel();
		jLabelMaintenancePriceValue = new JLabel();
		jLabelPollution = new JLabel();
		jLabelPollutionValue = new JLabel();

		// The station name is shown as the panel's titled border, not as a label.
		setPowerStationName(powerStation.getName());
		jLabelPowerStationImage.setIcon(powerStation.getPowerStationType()
				.getGroup().getIcon());

		jLabelBuiltDate.setText("Built date :");

		jLabelRenovationDate.setText("Renovation date :");

		// Dates are formatted by the game, so the labels use the same date format as the rest of
		// the game.
		jLabelBuiltDateValue.setText(gameListener.getGame().getStringDate(
				powerStation.getConstructionDate()));

		jLabelRenovationDateValue.setText(gameListener.getGame().getStringDate(
				powerStation.getLastRenovationDate()));

		jButtonRenovate.setText("Restore");
		jButtonRenovate.setPreferredSize(new Dimension(100, 23));
		jButtonRenovate.setToolTipText("Put the degradation state of the plant to maximum");
		jButtonRenovate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				restore();
			}
		});

		jButtonUpdate.setText("Upgrade");
		jButtonUpdate.setPreferredSize(new Dimension(100, 23));
		jButtonUpdate.setToolTipText("go to the next generations");
		// This default is overwritten straight away by updateUpdateButton() below, which enables
		// the button when a newer generation exists.
		jButtonUpdate.setEnabled(false);
		jButtonUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				upgrade();
			}
		});
		updateUpdateButton();

		jButtonDestroy.setText("Destroy");
		jButtonDestroy.setPreferredSize(new Dimension(100, 23));
		jButtonDestroy.setToolTipText("delete the buildings");
		jButtonDestroy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				destroy();
			}
		});

		jLabelProduction.setText("Production :");

		// The listener is attached before setValue(80), so the change from the slider's default of
		// 50 to 80 fires changeProduction() during construction. A normal station reports 80, and
		// a binary one reports 100, because 80 is at least 50.
		jSliderProduction.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				changeProduction();
			}
		});
		jSliderProduction.setValue(80);
		jSliderProduction.setMinorTickSpacing(100);
		jSliderProduction.setToolTipText("change the production rate of the central");

		// Disabled so the user cannot drag it; only update() and setState() move it. It starts at
		// 0 until one of them sets it.
		jSliderState.setEnabled(false);
		jSliderState.setMinimum(0);
		jSliderState.setMaximum(100);
		jSliderState.setValue(0);
		jSliderState.setToolTipText("degradation state of the plant \nbe careful renovate the building before the state reach 0!");

		jLabelProduce.setText("Produce : ");

		jLabelMaintenancePrice.setText("Maintenance price :");

		// Uses the same text format as setMaintenancePrice(), so the label looks the same before
		// and after outside updates.
		jLabelMaintenancePriceValue.setText(Main
				.toFormattedString(powerStation.getMaintenancePrice())
				+ " Sp / month");

		jLabelPollution.setText("Pollution :");

		jLabelPollutionValue.setText("+ " + powerStation.getPollution());

		// Fills jLabelState and jLabelProduceValue, which have no text until this runs, according
		// to whether the station is built yet.
		update();

		// Horizontally the image comes first, followed by three columns: captions, values
		// (pollution fixed at 130 pixels) and the production and state controls. The three buttons
		// sit in a row beneath them.
		GroupLayout jPanelLayout = new GroupLayout(this);
		this.setLayout(jPanelLayout);
		jPanelLayout.setHorizontalGroup(jPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabelPowerStationImage)
								.addGap(10, 10, 10)
								.addGroup(
										jPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING)
												.addGroup(
														jPanelLayout
																.createSequentialGroup()
																.addGroup(
																		jPanelLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.LEADING)
																				.addGroup(
																						jPanelLayout
																								.createSequentialGroup()
																								.addGroup(
																										jPanelLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabelMaintenancePrice)
																												.addComponent(
																														jLabelProduce)
																												.addComponent(
																														jLabelPollution)
																												.addComponent(
																														jLabelRenovationDate)
																												.addComponent(
																														jLabelBuiltDate))
																								.addGap(18,
																										18,
																										18)
																								.addGroup(
																										jPanelLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabelPollutionValue,
																														130,
																														130,
																														130)
																												.addComponent(
																														jLabelProduceValue)
																												.addComponent(
																														jLabelMaintenancePriceValue)
																												.addComponent(
																														jLabelRenovationDateValue)
																												.addComponent(
																														jLabelBuiltDateValue))
																								.addGap(18,
																										18,
																										18)
																								.addGroup(
																										jPanelLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabelProduction,
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jSliderState,
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabelState,
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jSliderProduction,
																														GroupLayout.Alignment.LEADING)))))
												.addGroup(
														GroupLayout.Alignment.LEADING,
														jPanelLayout
																.createSequentialGroup()
																.addComponent(
																		jButtonRenovate)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		jButtonUpdate)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		jButtonDestroy)))));
		// Vertically three stacks share the top edge: the slider column, the image, and the
		// caption and value rows followed by the buttons after a wider unrelated gap.
		jPanelLayout
				.setVerticalGroup(jPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelLayout
										.createSequentialGroup()
										.addComponent(jLabelProduction)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jSliderProduction)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jLabelState)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jSliderState,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addGroup(
								jPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jLabelPowerStationImage))
						.addGroup(
								jPanelLayout
										.createSequentialGroup()
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelProduce)
														.addComponent(
																jLabelProduceValue))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelMaintenancePrice)
														.addComponent(
																jLabelMaintenancePriceValue))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelPollution)
														.addComponent(
																jLabelPollutionValue))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelBuiltDate)
														.addComponent(
																jLabelBuiltDateValue))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelRenovationDate)
														.addComponent(
																jLabelRenovationDateValue))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jButtonRenovate,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonUpdate,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jButtonDestroy,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap()));
	}

	/**
	 * setProduce, setMaintenancePrice, setPollution and setRenovationDate only change the label
	 * text; they neither read nor change the station.
	 */
	public void setProduce(int prod) {
		jLabelProduceValue.setText(Main.toFormattedString(prod) + " Watt");
	}

	public void setMaintenancePrice(int price) {
		jLabelMaintenancePriceValue.setText(Main.toFormattedString(price)
				+ " Sp / month");
	}

	public void setPollution(int pollution) {
		jLabelPollutionValue.setText("+ " + pollution);
	}

	public void setRenovationDate(String date) {
		jLabelRenovationDateValue.setText(date);
	}

	/**
	 * If the rate differs from the slider's current value, the change listener fires and
	 * changeProduction() sends it straight back to the game listener.
	 */
	public void setUseRate(int rate) {
		jSliderProduction.setValue(rate);
	}

	/**
	 * Besides showing the state, this snaps the production slider of a binary station to an end.
	 * For example, a slider at 30 moves to 0, and that value change fires changeProduction(),
	 * which reports 0. A slider already at 0 or 100 fires nothing.
	 */
	public void setState(int state) {
		jSliderState.setValue(state);
		if (powerStation.isBinaryUseRate()) {
			if (jSliderProduction.getValue() < 50) {
				jSliderProduction.setValue(0);
			} else {
				jSliderProduction.setValue(100);
			}
		}
	}

	/**
	 * Updates only the labels that depend on build status. The state slider is moved here only
	 * while building; after that, setState() sets it.
	 */
	public void update() {
		if (!powerStation.isBuilt()) {
			jLabelState.setText("Building...");
			jLabelProduceValue.setText("Building...");
			jSliderState.setValue(powerStation.getBuildingRate());
		} else {
			jLabelState.setText("State :");
			jLabelProduceValue.setText(Main.toFormattedString(powerStation
					.getProduction()) + " Watt");
		}
	}

	public PowerStation getPowerStation() {
		return powerStation;
	}

	/**
	 * The value sent is the slider value, rounded to an end for binary stations. For example, 37
	 * is sent as 0 and 50 is sent as 100, while a normal station sends 37 unchanged.
	 */
	public void changeProduction() {
		int val = jSliderProduction.getValue();
		// stations with a binary use rate run either fully off or fully on
		if (powerStation.isBinaryUseRate()) {
			if (val < 50) {
				val = 0;
			} else {
				val = 100;
			}
		}
		gameListener.changePowerStationProduction(powerStation.getId(), val);
	}

	/**
	 * Only asks the listener to restore the station; the renovation date and state labels change
	 * only when outside code calls their setters.
	 */
	public void restore() {
		gameListener.restorePowerStation(powerStation.getId());
	}

	/**
	 * The button is disabled only when the station's generation equals the highest generation
	 * available for its group. For example, with a maximum of 3, a generation 2 station can be
	 * upgraded and a generation 3 one cannot.
	 */
	public void updateUpdateButton() {
		int maxGen = gameListener.getGroupMaxGenerationAvailable(powerStation
				.getPowerStationType().getGroup().getId());
		if (maxGen == powerStation.getPowerStationType().getGeneration()) {
			jButtonUpdate.setEnabled(false);
		} else {
			jButtonUpdate.setEnabled(true);
		}
	}

	public void upgrade() {
		gameListener.upgradePowerStation(powerStation.getId());
	}

	/**
	 * Replaces the whole border each call, so the name can be changed later without keeping the
	 * old border.
	 */
	public void setPowerStationName(String name) {
		this.setBorder(BorderFactory.createTitledBorder(null, name,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 14)));
	}

	/**
	 * Only asks the listener to destroy the station; removing this panel is done elsewhere, for
	 * example by PowerStationsListPanel.deletePowerStation.
	 */
	public void destroy() {
		gameListener.destroyPowerStation(powerStation.getId());
	}
}
