/*
 * Lets the player edit the two monthly research budgets in text fields that are filled from the
 * player's current values. After each key release the fields are checked, and the Change budget
 * button is enabled only while both hold non-negative integers that differ from the current
 * budgets. Clicking it parses both fields again and passes them to the listener, or shows an error
 * dialog. An AWT Panel with a BorderLayout holds one Swing JPanel with a titled border that
 * contains all the controls.
 */
package melneTo.gui.game;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

/**
 * Display the jPanel to change the research budget values
 * 
 */
@SuppressWarnings("serial")
public class ResearchPanel extends Panel {
	/**
	 * Source of the player's current budgets and the receiver of budget changes.
	 */
	GameListener gameListener;
	private JButton jButtonChange;
	private JLabel jLabelKnown;
	private JLabel jLabelKnownUnits;
	private JLabel jLabelNew;
	private JLabel jLabelNewUnits;
	private JPanel jPanel1;
	private JTextField jTextFieldKnown;
	private JTextField jTextFieldNew;

	public ResearchPanel(GameListener newGameListener) {
		gameListener = newGameListener;
		initComponents();
	}

	/**
	 * Fields are filled from the player's budgets before the listeners and button state are set,
	 * so the panel opens with the button disabled and the fields matching the current budgets.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		jLabelNew = new JLabel();
		jTextFieldNew = new JTextField();
		jLabelNewUnits = new JLabel();
		jLabelKnown = new JLabel();
		jTextFieldKnown = new JTextField();
		jLabelKnownUnits = new JLabel();
		jButtonChange = new JButton();
		jButtonChange.setToolTipText("Update research values");

		setLayout(new BorderLayout());

		jPanel1.setBorder(BorderFactory.createTitledBorder(null,
				"Research budget", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 14)));

		jLabelNew.setText("New energy source research budget :");

		jTextFieldNew.setText(Integer.toString(gameListener.getPlayer()
				.getResearchNewEnergyBudget()));
		// The check runs on key release, after the field's text already includes the typed
		// character.
		jTextFieldNew.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				changeValues();
			}
		});

		jLabelNewUnits.setText("Sp / month");

		jLabelKnown.setText("Known energies development :");

		jTextFieldKnown.setText(Integer.toString(gameListener.getPlayer()
				.getResearchKnownEnergyBudget()));
		jTextFieldKnown.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				changeValues();
			}
		});

		jLabelKnownUnits.setText("Sp / month");

		jButtonChange.setText("Change budget");
		jButtonChange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButtonChangeActionPerformed();
			}
		});
		// Starts disabled because the fields hold the current budgets, which is exactly the case
		// changeValues() rejects.
		jButtonChange.setEnabled(false);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		this.jPanel1.setLayout(jPanel1Layout);

		// The caption column is a non-resizable parallel group, so both captions take the same
		// width. The text fields are fixed at 101 pixels and the unit labels can stretch; the
		// button sits on its own below the rows.
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								jLabelKnown,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jLabelNew,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								214,
																								Short.MAX_VALUE))
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jTextFieldNew,
																												GroupLayout.PREFERRED_SIZE,
																												101,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								GroupLayout.Alignment.TRAILING,
																								jPanel1Layout
																										.createSequentialGroup()
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												jTextFieldKnown,
																												GroupLayout.PREFERRED_SIZE,
																												101,
																												GroupLayout.PREFERRED_SIZE)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jLabelNewUnits,
																								GroupLayout.DEFAULT_SIZE,
																								101,
																								Short.MAX_VALUE)
																						.addComponent(
																								jLabelKnownUnits,
																								GroupLayout.DEFAULT_SIZE,
																								101,
																								Short.MAX_VALUE)))
														.addComponent(
																jButtonChange))
										.addContainerGap()));

		// The final container gap of at least 179 pixels keeps the rows and button at the top of
		// the panel.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabelNew)
														.addComponent(
																jLabelNewUnits)
														.addComponent(
																jTextFieldNew,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jLabelKnown)
														.addComponent(
																jTextFieldKnown,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabelKnownUnits))
										.addGap(18, 18, 18)
										.addComponent(jButtonChange)
										.addContainerGap(179, Short.MAX_VALUE)));

		add(jPanel1, BorderLayout.CENTER);
	}

	/**
	 * Parses both fields again instead of trusting the button state, because the text could have
	 * changed without a key release.
	 */
	private void jButtonChangeActionPerformed() {
		try {
			int newBudget = Integer.parseInt(jTextFieldNew.getText());
			int knowingBudget = Integer.parseInt(jTextFieldKnown.getText());
			// Zero is accepted for either budget, but a negative value goes to the same error
			// dialog as text that is not a number.
			if (newBudget >= 0 && knowingBudget >= 0) {
				gameListener.changeBudget(newBudget, knowingBudget);
				// Rechecks the fields against the player's budgets, so the button turns off once
				// the player's values match what was just sent.
				changeValues();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"New Values weren't updated.\nPlease enter numbers.",
					"Capture error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sets the button state only and shows no message. For example, with current budgets of 100
	 * and 50, the fields 100 and 60 enable it, while 100 and 50, -1 and 50, or an empty field
	 * disable it.
	 */
	private void changeValues() {
		try {
			int newBudget = Integer.parseInt(jTextFieldNew.getText());
			int knowingBudget = Integer.parseInt(jTextFieldKnown.getText());
			// the button is only enabled for valid values that differ from the current budget
			if (newBudget < 0
					|| knowingBudget < 0
					|| (newBudget == gameListener.getPlayer()
							.getResearchNewEnergyBudget() && knowingBudget == gameListener
							.getPlayer().getResearchKnownEnergyBudget())) {
				throw new Exception();
			} else {
				jButtonChange.setEnabled(true);
			}
		} catch (Exception e) {
			jButtonChange.setEnabled(false);
		}
	}
}
