package melneTo.gui.menu;

import melneTo.Main;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The games waiting for players on a server, one row a game.
 */
public class GameListWindow extends MenuWindow {
    private JButton jButtonBack;
    private JButton jButtonCreate;
    private JButton jButtonJoin;
    private JLabel jLabel1;
    private JScrollPane jScrollPane;
    private JTable jTable;
    private DefaultTableModel tableModel;
    /**
     * Game ids in the same order as the table rows.
     */
    private Vector<Integer> gameIds = new Vector<Integer>();
    private String server;

    public GameListWindow(MenuListener menuListener, GuiMenu guiMenu, String server) {
        super(menuListener, guiMenu);
        this.server = server;
        initComponents();
        setSize();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        jLabel1 = new JLabel();
        jScrollPane = new JScrollPane();
        jTable = new JTable();
        jButtonBack = new JButton();
        jButtonCreate = new JButton();
        jButtonJoin = new JButton();

        jLabel1.setFont(new Font("Century Schoolbook L", 0, 24));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Games on " + server);
        tableModel = new DefaultTableModel(new Object[][] {},
                new String[] {"Name", "Script", "Players", "Starting Money"}) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        jTable.setModel(tableModel);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.setViewportView(jTable);
        jButtonBack.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonBack.setText("<= Back");
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuListener.leaveServer();
                guiMenu.openFirstWindow();
            }
        });
        jButtonCreate.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonCreate.setText("Create game =>");
        jButtonCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guiMenu.openCreateWindow();
            }
        });
        jButtonJoin.setFont(new Font("Century Schoolbook L", 0, 24));
        jButtonJoin.setText("Join =>");
        jButtonJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Nothing is sent while no game is selected.
                int row = jTable.getSelectedRow();
                if (row >= 0) {
                    menuListener.joinGame(gameIds.elementAt(row));
                }
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
                    .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addGap(20, 20, 20)
                        .addComponent(jButtonCreate, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                        .addGap(20, 20, 20)
                        .addComponent(jButtonJoin, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)))
                .addGap(40, 40, 40))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonBack, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonCreate, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonJoin, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                .addGap(60, 60, 60))
        );
        pack();
    }

    public void addGame(int gameId, String gameName, String scriptName, int nbPlayer, int maxPlayer, int startMoney) {
        gameIds.add(gameId);
        tableModel.addRow(row(gameName, scriptName, nbPlayer, maxPlayer, startMoney));
    }

    /**
     * A game that is not listed, such as one already started, is left out.
     */
    public void modifyGame(int gameId, String gameName, String scriptName, int nbPlayer, int maxPlayer, int startMoney) {
        int row = gameIds.indexOf(gameId);
        if (row >= 0) {
            String[] values = row(gameName, scriptName, nbPlayer, maxPlayer, startMoney);
            for (int col = 0; col < values.length; col++) {
                tableModel.setValueAt(values[col], row, col);
            }
        }
    }

    private static String[] row(String gameName, String scriptName, int nbPlayer, int maxPlayer, int startMoney) {
        return new String[] {gameName, scriptName, nbPlayer + " / " + maxPlayer,
            Main.toFormattedString(startMoney) + " Sp"};
    }

    public void deleteGame(int gameId) {
        int row = gameIds.indexOf(gameId);
        if (row >= 0) {
            gameIds.remove(row);
            tableModel.removeRow(row);
        }
    }
}
