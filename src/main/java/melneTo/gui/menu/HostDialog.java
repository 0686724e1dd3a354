/*
 * Collects the settings for a new game (script, game name, starting money, maximum players and, in
 * host mode, a port) and passes them to the menu listener. The hostToo flag, fixed at
 * construction, chooses between two modes: hosting a server here, with the local script list and
 * an extra port row, or creating a game remotely, with the listener's other script list and no
 * port row. Pressing the play button locks the inputs and calls the listener. If parsing or that
 * call throws, an error dialog appears and the inputs unlock; fail() gives outside code the same
 * recovery after a server start fails. The back button disposes the window and returns to the
 * first window or the game list, depending on the mode.
 */
package melneTo.gui.menu;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class HostDialog extends MenuWindow {
    private JButton jButtonBack;
    private JButton jButtonPlay;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField jTextFieldGameName;
    private JTextField jTextFieldMaximumPlayers;
    private JTextField jTextFieldPort;
    /**
     * Only the selected index reaches the listener, so a script is identified by its position in
     * the list loaded from getLocalScripts or getScripts.
     */
    private JComboBox jComboBoxScript;
    private JTextField jTextFieldStartingMoney;
    /**
     * When false, jLabel6 and jTextFieldPort are never created and stay null, so every use of them
     * below sits behind a hostToo check.
     */
    private boolean hostToo;

    public HostDialog(MenuListener menuListener, GuiMenu guiMenu, boolean hostToo) {
        super(menuListener, guiMenu);
        // Must be set before initComponents runs on the next line, because every mode branch there
        // reads it; swapping the two lines would build the remote-mode form whatever was passed.
        this.hostToo = hostToo;
        initComponents();
        setSize();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jTextFieldGameName = new JTextField();
        // These two values and the port are later read with Integer.parseInt, so empty, non-digit
        // or out-of-int-range text throws NumberFormatException in the play handler, which is
        // caught there.
        jTextFieldStartingMoney = new NumericField();
        jTextFieldMaximumPlayers = new NumericField();
        jButtonBack = new JButton();
        jButtonPlay = new JButton();

        // The port row exists only in host mode; its default text 33000 is what is parsed into the
        // port argument of runServer.
        if (hostToo) {
            jLabel6 = new JLabel();
            jTextFieldPort = new NumericField();
            jLabel6.setFont(new Font("Century Schoolbook L", 0, 18));
            jLabel6.setText("Port:");
            jTextFieldPort.setHorizontalAlignment(javax.swing.JTextField.CENTER);
            jTextFieldPort.setText("33000");
            // Host mode lists local scripts because the server runs on this machine; the remote
            // branch lists what the listener's getScripts returns.
            jComboBoxScript = new javax.swing.JComboBox(new DefaultComboBoxModel(menuListener.getLocalScripts()));
        } else {
            jComboBoxScript = new javax.swing.JComboBox(new DefaultComboBoxModel(menuListener.getScripts()));
        }
        jLabel1.setFont(new Font("Century Schoolbook L", 0, 36));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Title and play-button captions both follow the mode, and the error paths below restore
        // the same captions.
        if (hostToo) {
            jLabel1.setText("Host a game");
        } else {
            jLabel1.setText("Create game");
        }
        jLabel2.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel2.setText("Script:");
        jLabel3.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel3.setText("Game Name:");
        jLabel4.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel4.setText("Starting Money:");
        jLabel5.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel5.setText("Maximum Players:");
        jTextFieldGameName.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextFieldStartingMoney.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextFieldMaximumPlayers.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // These defaults all parse as ints, so the form can be submitted unchanged: game name My
        // game, starting money 15000, maximum players 10.
        jTextFieldGameName.setText("My game");
        jTextFieldStartingMoney.setText("15000");
        jTextFieldMaximumPlayers.setText("10");
        jButtonBack.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonBack.setText("<= Back");
        // Both buttons forward to private handlers so the work stays in named methods.
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });
        jButtonPlay.setFont(new Font("Century Schoolbook L", 0, 24));
        if (hostToo) {
            jButtonPlay.setText("Host =>");
        } else {
            jButtonPlay.setText("Create game =>");
        }
        jButtonPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPlayActionPerformed(evt);
            }
        });

        GroupLayout layout;
        if (hostToo) {
            // Two columns: labels and the back button sit 70 pixels from the left edge; fields and
            // the play button start at 251 wide, can grow, and leave 73 pixels on the right. The
            // title is on its own row, 272 wide between two 234-pixel gaps, so that row alone
            // needs 740 pixels.
            layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(70, 70, 70)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5)
                                .addComponent(jLabel6)
                                .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            )
                            .addGap(123, 123, 123)
                        )
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        )
                    )
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jComboBoxScript, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldGameName, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldStartingMoney, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldMaximumPlayers, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldPort, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jButtonPlay, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    )
                    .addGap(73, 73, 73))
                .addGroup(layout.createSequentialGroup()
                            .addGap(234, 234, 234)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(234, Short.MAX_VALUE))
            );
        } else {
            // This is the host layout without jLabel6 and jTextFieldPort. GroupLayout rejects a
            // component placed in only one axis, so the horizontal and vertical groups must list
            // the same components in each mode.
            layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(70, 70, 70)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel4)
                                .addComponent(jLabel5)
                                .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            )
                            .addGap(123, 123, 123)
                        )
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        )
                    )
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jComboBoxScript, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldGameName, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldStartingMoney, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jTextFieldMaximumPlayers, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addComponent(jButtonPlay, javax.swing.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    )
                    .addGap(73, 73, 73))
                .addGroup(layout.createSequentialGroup()
                            .addGap(234, 234, 234)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(234, Short.MAX_VALUE))
            );
        }
        if (hostToo) {
            // Port row and money/players rows share one parallel group, both measured from the end
            // of the game name row. The port branch waits 122 pixels. The other takes 11, a
            // 23-pixel money row, 34, and a 23-pixel players row, ending at 91. So with those
            // heights the port row starts 31 pixels below the players row.
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(43, 43, 43)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(36, 36, 36)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxScript, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldGameName, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGap(14, 14, 14)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(122, 122, 122)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(jTextFieldPort, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(11, 11, 11)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel4)
                                    .addComponent(jTextFieldStartingMoney, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                .addGap(34, 34, 34)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel5)
                                    .addComponent(jTextFieldMaximumPlayers, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))))
                        .addGap(42, 42, 42)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonPlay, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                        .addGap(99, 99, 99))
            );
        } else {
            // Without a port row, the rows are evenly spaced 20 pixels apart, with a 100-pixel gap
            // before the buttons.
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(43, 43, 43)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(36, 36, 36)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxScript, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addGap(20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldGameName, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGap(20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(jTextFieldStartingMoney, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addGap(20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(jTextFieldMaximumPlayers, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addGap(100)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonPlay, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                        .addGap(99, 99, 99))
            );
        }
        // Sizes the window from the preferred sizes set in the groups above; the constructor's
        // setSize() call runs after this.
        pack();
    }

    /**
     * Closes this window before opening the next one: host mode came from the first window, remote
     * creation from the game list screen.
     */
    private void jButtonBackActionPerformed(ActionEvent evt) {
        dispose();
        if (hostToo) {
            guiMenu.openFirstWindow();
        } else {
            guiMenu.reopenGameListScreen();
        }
    }

    /**
     * Inputs and the play button are disabled before the listener is called, so the form cannot be
     * edited or submitted again while a request is pending. On success nothing here re-enables
     * them; that happens only in the catch blocks or through fail().
     */
    private void jButtonPlayActionPerformed(ActionEvent evt) {
        jTextFieldGameName.setEnabled(false);
        jTextFieldStartingMoney.setEnabled(false);
        jTextFieldMaximumPlayers.setEnabled(false);
        jComboBoxScript.setEnabled(false);
        jButtonPlay.setEnabled(false);
        if (hostToo) {
            try {
                // Disabled inside the try block so the catch block below can re-enable it along
                // with the other fields.
                jTextFieldPort.setEnabled(false);
                jButtonPlay.setText("Hosting ...");
                // Arguments are evaluated left to right before the call, so a bad number (for
                // example a starting money of 15k) throws during parsing and runServer is never
                // reached.
                menuListener.runServer(jTextFieldGameName.getText(),
                        jComboBoxScript.getSelectedIndex(),
                        Integer.parseInt(jTextFieldStartingMoney.getText()),
                        Integer.parseInt(jTextFieldMaximumPlayers.getText()),
                        Integer.parseInt(jTextFieldPort.getText()));
            } catch (Exception e) {
                // Any exception, from parsing or from runServer itself, ends here. The message is
                // shown, then every control disabled above is re-enabled and the caption goes back
                // to Host =>, so the user can correct the fields and retry.
                JOptionPane.showMessageDialog(this, "Incorrect caption\n"
                        + "A label may be badly filled.", "Error", JOptionPane.ERROR_MESSAGE);
                jTextFieldGameName.setEnabled(true);
                jTextFieldStartingMoney.setEnabled(true);
                jTextFieldMaximumPlayers.setEnabled(true);
                jComboBoxScript.setEnabled(true);
                jButtonPlay.setEnabled(true);
                jTextFieldPort.setEnabled(true);
                jButtonPlay.setText("Host =>");
            }
        } else {
            try {
                // Same flow as host mode, without a port: the caption shows progress while
                // createDistantGame runs.
                jButtonPlay.setText("Creating ...");
                // The three field reads and two parses all happen before createDistantGame is
                // entered, so invalid numbers never reach the listener.
                menuListener.createDistantGame(jTextFieldGameName.getText(),
                        jComboBoxScript.getSelectedIndex(),
                        Integer.parseInt(jTextFieldStartingMoney.getText()),
                        Integer.parseInt(jTextFieldMaximumPlayers.getText()));
            } catch (Exception e) {
                // Undoes exactly the disabling done at the top of the handler and restores the
                // remote-mode caption.
                JOptionPane.showMessageDialog(this, "Incorrect caption\n"
                        + "A label may be badly filled.", "Error", JOptionPane.ERROR_MESSAGE);
                jTextFieldGameName.setEnabled(true);
                jTextFieldStartingMoney.setEnabled(true);
                jTextFieldMaximumPlayers.setEnabled(true);
                jComboBoxScript.setEnabled(true);
                jButtonPlay.setEnabled(true);
                jButtonPlay.setText("Create game =>");
            }
        }
    }

    /**
     * Public so other code can return the form to an editable state after a server start fails.
     * Unlike the catch blocks, it runs after runServer or createDistantGame has already returned
     * normally.
     */
    public void fail() {
        JOptionPane.showMessageDialog(this, "Impossible to create the server !\n"
                + "It can ocure when a server is already launched on the same port.", "Error", JOptionPane.ERROR_MESSAGE);
        jTextFieldGameName.setEnabled(true);
        jTextFieldStartingMoney.setEnabled(true);
        jTextFieldMaximumPlayers.setEnabled(true);
        jComboBoxScript.setEnabled(true);
        // The port field is only touched in host mode, because in remote mode it was never created
        // and is null.
        if (hostToo) {
            jTextFieldPort.setEnabled(true);
        }
        // The button is re-enabled last, once every input is editable again, and gets the host
        // caption.
        jButtonPlay.setEnabled(true);
        jButtonPlay.setText("Host =>");
    }
}
