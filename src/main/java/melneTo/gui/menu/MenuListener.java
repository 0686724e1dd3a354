package melneTo.gui.menu;

import java.util.Vector;

/**
 * Callbacks the menu windows use to reach the client: the scripts to offer and the requests to
 * the server.
 */
public interface MenuListener {

    public String[] getScripts();

    public Vector<String> getLocalScripts();

    public void runServer(String gameName, int scriptId, int startingMoney, int maxPlayer, int port);

    public void createDistantGame(String gameName, int scriptId, int startingMoney, int maxPlayer);

    public void joinServer(String server, int port);

    public void giveUpConnection();

    public void joinGame(int gameId);

    public void leaveServer();

    public void startGame();

    public void leaveGame();

    public void sendChatMessage(String message);
}
