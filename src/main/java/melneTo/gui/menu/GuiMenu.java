package melneTo.gui.menu;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Menu controller: it shows one menu window at a time, a new one replacing the one that is open,
 * and passes the server's answers on to the window concerned.
 */
public class GuiMenu {

    private MenuListener menuListener;
    private MenuWindow window = null;
    private JoinWindow joinWindow;
    private HostDialog hostDialog;
    private GameListWindow gameListWindow;
    private GameRoomWindow gameRoomWindow;

    public GuiMenu(MenuListener menuListener) {
        this.menuListener = menuListener;
        openFirstWindow();
    }

    /**
     * The new window is shown before the old one is disposed, so the program never runs without a
     * window.
     */
    private void open(MenuWindow newWindow) {
        newWindow.setVisible(true);
        if (window != null && window != newWindow) {
            window.dispose();
        }
        window = newWindow;
    }

    public void openFirstWindow() {
        open(new FirstWindow(menuListener, this));
    }

    public void openJoinWindow() {
        joinWindow = new JoinWindow(menuListener, this);
        open(joinWindow);
    }

    public void failServerConnection(String message) {
        JOptionPane.showMessageDialog(window, message, "Error", JOptionPane.ERROR_MESSAGE);
        if (joinWindow != null) {
            joinWindow.enableFields();
        }
    }

    public void openHostWindow() {
        hostDialog = new HostDialog(menuListener, this, true);
        open(hostDialog);
    }

    public void openCreateWindow() {
        hostDialog = new HostDialog(menuListener, this, false);
        open(hostDialog);
    }

    public void failHostGame() {
        hostDialog.fail();
    }

    public void seeGameListScreen(String server, Vector<Integer> id, Vector<String> name, Vector<Integer> scriptId,
            Vector<Integer> nbPlayer, Vector<Integer> nbMaxPlayer, Vector<Integer> startingMoney) {
        gameListWindow = new GameListWindow(menuListener, this, server);
        for (int i = 0; i < id.size(); i++) {
            addGameToList(id.elementAt(i), name.elementAt(i), scriptId.elementAt(i), nbPlayer.elementAt(i),
                    nbMaxPlayer.elementAt(i), startingMoney.elementAt(i));
        }
        open(gameListWindow);
    }

    public void reopenGameListScreen() {
        open(gameListWindow);
    }

    public void addGameToList(int gameId, String gameName, int scriptId, int nbPlayer, int maxPlayer, int startMoney) {
        gameListWindow.addGame(gameId, gameName, getScriptName(scriptId), nbPlayer, maxPlayer, startMoney);
    }

    public void modifyGameOnList(int gameId, String gameName, int scriptId, int nbPlayer, int maxPlayer, int startMoney) {
        gameListWindow.modifyGame(gameId, gameName, getScriptName(scriptId), nbPlayer, maxPlayer, startMoney);
    }

    public void deleteGameFromList(int gameId) {
        gameListWindow.deleteGame(gameId);
    }

    public void seeGameScreen(boolean isMaster, Vector<Integer> playersId, Vector<String> playersName, String gameName,
            int scriptId, int maxPlayer, int startMoney) {
        gameRoomWindow = new GameRoomWindow(menuListener, this, isMaster, gameName, getScriptName(scriptId),
                maxPlayer, startMoney);
        for (int i = 0; i < playersId.size(); i++) {
            addPlayer(playersId.elementAt(i), playersName.elementAt(i));
        }
        open(gameRoomWindow);
    }

    public void addPlayer(int id, String name) {
        gameRoomWindow.addPlayer(id, name);
    }

    public void removePlayer(int id) {
        gameRoomWindow.removePlayer(id);
    }

    public void receiveChatMessage(int playerId, String message) {
        gameRoomWindow.receiveChatMessage(playerId, message);
    }

    /**
     * Disposes the menu window that is open; the game window takes over.
     */
    public void close() {
        window.dispose();
        window = null;
    }

    /**
     * Script ids are indexes in the script list the server sent.
     */
    private String getScriptName(int scriptId) {
        return menuListener.getScripts()[scriptId];
    }
}
