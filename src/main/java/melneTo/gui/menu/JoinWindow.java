package melneTo.gui.menu;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for the address and port of the server to join.
 */
public class JoinWindow extends MenuWindow {
    private JButton jButtonBack;
    private JButton jButtonJoin;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField jTextFieldAddress;
    private JTextField jTextFieldPort;

    public JoinWindow(MenuListener menuListener, GuiMenu guiMenu) {
        super(menuListener, guiMenu);
        initComponents();
        setSize();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jTextFieldAddress = new JTextField();
        jTextFieldPort = new NumericField();
        jButtonBack = new JButton();
        jButtonJoin = new JButton();

        jLabel1.setFont(new Font("Century Schoolbook L", 0, 36));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Join a server");
        jLabel2.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel2.setText("Server address:");
        jLabel3.setFont(new Font("Century Schoolbook L", 0, 18));
        jLabel3.setText("Port:");
        jTextFieldAddress.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextFieldAddress.setText("localhost");
        jTextFieldPort.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextFieldPort.setText("33000");
        jButtonBack.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonBack.setText("<= Back");
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuListener.giveUpConnection();
                guiMenu.openFirstWindow();
            }
        });
        jButtonJoin.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonJoin.setText("Join =>");
        jButtonJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonJoinActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(70, 70, 70)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldAddress, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    .addComponent(jTextFieldPort, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                    .addComponent(jButtonJoin, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE))
                .addGap(73, 73, 73))
            .addGroup(layout.createSequentialGroup()
                .addGap(234, 234, 234)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(234, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(43, 43, 43)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldAddress, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldPort, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(178)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonJoin, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                .addGap(99, 99, 99))
        );
        pack();
    }

    /**
     * The fields stay disabled while the connection is tried; they are enabled again when it
     * fails.
     */
    private void jButtonJoinActionPerformed(ActionEvent evt) {
        jTextFieldAddress.setEnabled(false);
        jTextFieldPort.setEnabled(false);
        jButtonJoin.setEnabled(false);
        jButtonJoin.setText("Joining ...");
        try {
            menuListener.joinServer(jTextFieldAddress.getText(), Integer.parseInt(jTextFieldPort.getText()));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Incorrect caption\n"
                    + "A label may be badly filled.", "Error", JOptionPane.ERROR_MESSAGE);
            enableFields();
        }
    }

    public void enableFields() {
        jTextFieldAddress.setEnabled(true);
        jTextFieldPort.setEnabled(true);
        jButtonJoin.setEnabled(true);
        jButtonJoin.setText("Join =>");
    }
}
