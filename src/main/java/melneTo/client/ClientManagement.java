/*
 * Connects the menu and in-game GUI listeners to the network: most user actions become
 * '#'-separated text commands sent through the Client. It keeps the Client, a Server created only
 * when this side hosts, the local PhysicPlayer and the ClientGame; read-only queries go to the
 * player or game instead of the network. startMenu must run first, because joinServer passes
 * guiMenu to the Client. The send methods need the client that joinServer creates, and it is null
 * before that.
 */
package melneTo.client;

import melneTo.Main;
import melneTo.customer.Customer;
import melneTo.game.ClientGame;
import melneTo.gui.game.GameListener;
import melneTo.gui.menu.GuiMenu;
import melneTo.gui.menu.MenuListener;
import melneTo.player.PhysicPlayer;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.powerStation.PowerStationType;
import melneTo.server.Server;

import java.util.List;
import java.util.Vector;

/**
 * Client class
 *
 */
public class ClientManagement implements MenuListener, GameListener
{
    /**
     * Null until startMenu runs; handed to every Client and told about host and connection events.
     */
    protected GuiMenu guiMenu;
    protected Client client;
    /**
     * Set only by runServer when this client hosts; lostConnection clears it.
     */
    protected Server server;
    protected PhysicPlayer player;
    /**
     * Null until setScripts; getScripts returns it without a copy.
     */
    protected String[] scripts = null;

    /**
     * Set through setGame; createPhysicPlayer passes the current value, so the game should be set
     * first.
     */
    ClientGame game;

    public ClientManagement()
    {
    }

    public void startMenu()
    {
        guiMenu = new GuiMenu(this);
    }

    public void quitMenu()
    {
    }

    public String[] getScripts()
    {
        return scripts;
    }

    public Vector<String> getLocalScripts()
    {
        return Main.loadScripts();
    }

    public void joinServer(String server, int port)
	{
        // Builds a Client for the given host and port with this manager and the menu, then starts
        // it.
        client = new Client(this, guiMenu, server, port);
        client.start();
	}

    public void giveUpConnection()
    {
        // Also clears the reference, so later sends need another joinServer.
        if(client != null)
            client.giveUpConnection();
        client = null;
    }

    public void runServer(String gameName, int scriptId, int startingMoney, int maxPlayer, int port)
    {
        // Order matters: the server must report that it started before the join, and the
        // connection is awaited before createDistantGame sends on it. The server allows one game
        // and maxPlayer clients.
        server = new Server(1, maxPlayer, port, true);
        server.start();

        if(server.waitStarted())
        {
            joinServer("localhost", port);
            client.waitConnection();
            createDistantGame(gameName,scriptId,startingMoney, maxPlayer);

        }
        else
        {
            // If the local server does not start, no join happens and the menu reports the
            // failure.
            guiMenu.failHostGame();
        }
    }

    public void  joinGame(int gameId)
    {
        client.sendMessage(new StringBuilder().append("joinGame#").append(gameId).toString());
    }

    public void createDistantGame(String gameName, int scriptId, int startingMoney, int maxPlayer)
    {
        // The same command is printed to stdout before sending; e.g. name "Duel", script 2, money
        // 5000 and 4 players give createGame#Duel#2#5000#4.
        System.out.println(new StringBuilder().append("createGame#").append(gameName)
                                              .append("#").append(scriptId)
                                              .append("#").append(startingMoney)
                                              .append("#").append(maxPlayer)
                                              .toString());
        client.sendMessage(new StringBuilder().append("createGame#").append(gameName)
                                              .append("#").append(scriptId)
                                              .append("#").append(startingMoney)
                                              .append("#").append(maxPlayer)
                                              .toString());
    }

    public void quitGame()
    {
        client.sendMessage("quitGame");
    }

    public void startGame()
    {
        client.sendMessage("startGame");
    }

    public void sendChatMessage(String message)
    {
        client.sendMessage(new StringBuilder().append("chatMessage#").append(message).toString());
    }

    public void setScripts(String[] scripts)
    {
        this.scripts = scripts;
    }

    public void leaveGame()
    {
        if (client != null)
        {
            // When this side hosts, leaving the game also kills the local server and reopens the
            // host window.
            client.leaveGame();

            if (server != null)
            {
                server.kill();
                guiMenu.openHostWindow();
            }
        }
    }

    public void leaveServer()
    {
        if (client != null)
        {
            client.leaveServer();
        }
    }

    public void lostConnection()
    {
        // A lost connection goes back to the first window only when not hosting; when hosting, it
        // just drops the server reference.
        if (server == null)
        {
            guiMenu.openFirstWindow();
        }
        else
        {
            server = null;
        }
    }

    public List<PowerStation> getAllStations()
    {
        // Queries like this one go to player, which stays null until createPhysicPlayer runs.
        return player.getAllStations();
    }

    public List<PowerStationType> getAllAvailablePowerStationType(int groupId)
    {
        return player.getAllAvailablePowerStationType(groupId);
    }

    public PhysicPlayer createPhysicPlayer(int playerId)
    {
        // Stores the new player as the manager's own before returning it.
        return player = new PhysicPlayer(playerId, game);
    }

    public List<PowerStationGroup> getAllGroupsAvailable()
    {
        return player.getAllAvailablePowerStationGroup();
    }

    public Vector<Customer> getAllCustomers()
    {
        // Null when no game has been set.
        if(game != null)
            return game.getAllCustomers();
        else
            return null;
    }

    public void setGame(ClientGame game)
    {
        this.game=game;
    }

    public void buildPowerStation(PowerStationGroup psg, int generation)
    {
        // Sends the group id and the chosen generation, e.g. build#3#2.
        client.sendMessage(new StringBuilder().append("build#").append(psg.getId())
                                              .append("#").append(generation)
                                              .toString());
    }

    public ClientGame getGame()
    {
        return game;
    }

    public void setInCity(int cityId, int price)
    {
        // setCity starts supplying a city at a price; changeCityPrice below changes the price in a
        // city.
        client.sendMessage(new StringBuilder().append("setCity#")
                                              .append(cityId).append("#")
                                              .append(price).toString());
    }

    public void changePriceInCity(int cityId, int price)
    {
        client.sendMessage(new StringBuilder().append("changeCityPrice#")
                .append(cityId).append("#")
                .append(price).toString());
    }

    public void changeBudget(int newBudget, int knowingBudget)
    {
        client.sendMessage(new StringBuilder().append("changeResearch#")
                .append(newBudget).append("#")
                .append(knowingBudget).toString());
        // The local player gets the new budgets right away, without waiting for the server.
        player.setResearchBudget(newBudget, knowingBudget);
    }

    public PhysicPlayer getPlayer()
    {
        return player;
    }

    public void restoreBattery()
    {
        client.sendMessage("restoreBattery");
    }

    public void addBatteryCapacityBattery()
    {
        client.sendMessage("addBatteryCapacity");
    }

    public void changePowerStationProduction(int powerStationId, int production)
    {
        client.sendMessage(new StringBuilder().append("changePowerStationProduction#").append(powerStationId)
                .append("#").append(production).toString());
    }

    public void restorePowerStation(int id)
    {
        client.sendMessage(new StringBuilder().append("restorePowerStation#").append(id).toString());
    }

    public int getGroupMaxGenerationAvailable(int powerStationGroupId)
    {
        return player.getGroupMaxGenerationAvailable(powerStationGroupId);
    }

    public void upgradePowerStation(int id)
    {
        client.sendMessage(new StringBuilder().append("upgradePowerStation#").append(id).toString());
    }

    public void destroyPowerStation(int id)
    {
        // The command word sent is deletePowerStation, though the method is named destroy.
        client.sendMessage(new StringBuilder().append("deletePowerStation#").append(id).toString());
    }

}
