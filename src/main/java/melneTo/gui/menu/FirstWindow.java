package melneTo.gui.menu;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The first menu window: host a game on this machine or join a server.
 */
public class FirstWindow extends MenuWindow {
    private JButton jButtonHost;
    private JButton jButtonJoin;
    private JLabel jLabel1;

    public FirstWindow(MenuListener menuListener, GuiMenu guiMenu) {
        super(menuListener, guiMenu);
        initComponents();
        setSize();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        jLabel1 = new JLabel();
        jButtonHost = new JButton();
        jButtonJoin = new JButton();

        jLabel1.setFont(new Font("Century Schoolbook L", 0, 36));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Main menu");
        jButtonHost.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonHost.setText("Host a game =>");
        jButtonHost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guiMenu.openHostWindow();
            }
        });
        jButtonJoin.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonJoin.setText("Join a server =>");
        jButtonJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guiMenu.openJoinWindow();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(210, 210, 210)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(jButtonHost, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(jButtonJoin, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
                .addGap(210, 210, 210))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(43, 43, 43)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(100, 100, 100)
                .addComponent(jButtonHost, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40)
                .addComponent(jButtonJoin, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(174, Short.MAX_VALUE))
        );
        pack();
    }
}
