/*
 * End-to-end tests of the game window, split into two groups. The ordered tests share one game
 * with two GUI clients, created once, and each builds on the state earlier ones leave. Test 2
 * builds the coal station that coal() returns for tests 4, 5 and 9, test 7 sets the research
 * budgets that test 8 checks and finds the generation that test 9 upgrades to, and test 10 sets
 * the other player in the first city. They act on the GUIs by reading private Swing fields and
 * clicking on the event thread, then poll both the labels and the server's NetworkServerPlayer
 * objects. The tests without @Order run after the ordered ones; each gets a fresh server whose
 * players join as raw LineClients. Those tests call ServerGame's private steps directly, so they
 * run no frames.
 */
package melneTo.client;

import static melneTo.TestSupport.button;
import static melneTo.TestSupport.click;
import static melneTo.TestSupport.clickLater;
import static melneTo.TestSupport.closeDialog;
import static melneTo.TestSupport.field;
import static melneTo.TestSupport.find;
import static melneTo.TestSupport.freePort;
import static melneTo.TestSupport.onEdt;
import static melneTo.TestSupport.showing;
import static melneTo.TestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import melneTo.LineClient;
import melneTo.Main;
import melneTo.customer.City;
import melneTo.game.Game;
import melneTo.game.ServerGame;
import melneTo.gui.game.BatteryPanel;
import melneTo.gui.game.ChatBoxLine;
import melneTo.gui.game.CityPanel;
import melneTo.gui.game.GuiGame;
import melneTo.gui.game.PowerStationGroupPanel;
import melneTo.gui.game.PowerStationPanel;
import melneTo.player.NetworkServerPlayer;
import melneTo.powerStation.Battery;
import melneTo.powerStation.PowerStation;
import melneTo.powerStation.PowerStationGroup;
import melneTo.server.Server;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs of the game window, tried by two players of one game on a server. Each action goes
 * from a panel through the client, the server's ServerClient and NetworkServerPlayer and back to
 * the panels. The game runs at 10 ms a frame.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InGameTest {

    /**
     * Passed as the starting money of the shared game; it fits in an int and appears in the header
     * as "1,000,000,000 Sp".
     */
    private static final int START_MONEY = 1000000000;

    /**
     * The client that creates the shared game and so starts it; other chat lines name it "game
     * master".
     */
    private ClientManagement master;
    private ClientManagement other;
    /**
     * Taken from the server's private game list, so tests can read and change server-side player
     * state directly.
     */
    private ServerGame serverGame;

    @BeforeAll
    void startAGame() throws Exception {
        int port = freePort();
        Server server = new Server(0, 0, port);
        server.start();
        server.waitStarted();
        master = join(port);
        master.createDistantGame("match", 0, START_MONEY, 2);
        // The live private Vector is polled until the master's create request has added the game.
        Vector<ServerGame> games = field(server, "games");
        waitUntil("the game", () -> games.size() == 1);
        serverGame = games.get(0);
        // The frame time is changed before the game starts.
        Field frameTime = ServerGame.class.getDeclaredField("frameTime");
        frameTime.setAccessible(true);
        frameTime.setInt(serverGame, 10);
        other = join(port);
        // Index 0 is the only game on this server.
        other.joinGame(0);
        waitUntil("two players", () -> serverGame.getNbPlayer() == 2);
        master.startGame();
        // Both windows must be showing before the tests look for panels in them.
        waitUntil("the game windows", () -> gui(master) != null && gui(other) != null
                && gui(master).isShowing() && gui(other).isShowing());
    }

    private static ClientManagement join(int port) {
        ClientManagement client = new ClientManagement();
        // startMenu builds Swing components, so it runs on the event thread; joinServer and
        // waitConnection then run on the test thread.
        onEdt(client::startMenu);
        client.joinServer("localhost", port);
        client.client.waitConnection();
        return client;
    }

    private static GuiGame gui(ClientManagement client) {
        return client.client.guiGame;
    }

    private NetworkServerPlayer onServer(ClientManagement client) {
        Vector<NetworkServerPlayer> players = field(serverGame, "players");
        // The server list is indexed by player id, so the client's id picks its server-side
        // player.
        return players.get(client.getPlayer().getId());
    }

    private static String text(Object owner, String label) {
        return ((JLabel) field(owner, label)).getText();
    }

    private static int money(ClientManagement client) {
        // Keeps only digits and minus signs, so "1,000,000,000 Sp" becomes 1000000000.
        return Integer.parseInt(text(gui(client).getHeaderPanel(), "jLabelMoney").replaceAll("[^0-9-]", ""));
    }

    /** Shows a view of the game window, built anew. */
    private static void view(ClientManagement client, String name) {
        // Clicking a toggle that is already selected would not rebuild its view, so the other
        // toggle is clicked first: Research when the name is not Research, otherwise Build.
        // Example: view("Research") with Research selected clicks Build, then Research.
        GuiGame gui = gui(client);
        AbstractButton toggle = field(gui, "jToggleButton" + name);
        if (toggle.isSelected()) {
            click(field(gui, name.equals("Research") ? "jToggleButtonBuild" : "jToggleButtonResearch"));
        }
        click(toggle);
    }

    /** Waits until the month will not end for a few game days, so money moves only by the job. */
    private static void awayFromMonthEnd(ClientManagement client) {
        // From day 27 on, this waits until the month rolls over and the day drops back to 26 or
        // less; monthly charges then stay out of the before-and-after money reads.
        waitUntil("a day far from the month end", () -> client.getGame().getDay() <= 26);
    }

    private static List<ChatBoxLine> chat(ClientManagement client) {
        DefaultListModel<?> model = field(field(gui(client), "jPanelChatBox"), "chatBoxListModel");
        // read on the event thread, which adds the lines
        Object[][] lines = new Object[1][];
        onEdt(() -> lines[0] = model.toArray());
        // The snapshot is copied into a ChatBoxLine array, so a line of any other type fails at
        // once; lines added later do not change the returned list.
        return Arrays.asList(Arrays.copyOf(lines[0], lines[0].length, ChatBoxLine[].class));
    }

    private static ChatBoxLine waitChat(ClientManagement client, String message) {
        ChatBoxLine[] found = new ChatBoxLine[1];
        // Earlier matching lines also count, so a message must be unique in the chat for the wait
        // to prove a new event.
        waitUntil(message, () -> {
            for (ChatBoxLine line : chat(client)) {
                if (line.message.equals(message)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void build(ClientManagement client, String group) {
        view(client, "Build");
        List<PowerStationGroupPanel> panels = field(gui(client).getBuildListPanel(), "panels");
        // get() throws if the build view has no group with this name.
        PowerStationGroupPanel panel = panels.stream()
                .filter(p -> p.getPowerStationGroup().getName().equals(group)).findFirst().get();
        JTable table = field(panel, "jTable");
        // A press at (5, 5) of the table selects its first row before Build is clicked.
        onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false,
                MouseEvent.BUTTON1)));
        click(button(panel, "Build"));
    }

    private static PowerStationPanel homePanel(ClientManagement client, PowerStation station) {
        view(client, "Home");
        // The Home view is rebuilt first, so the panel matches the current station list.
        return gui(client).getPowerStationsPanel().getPowerStationPanel(station.getId());
    }

    private PowerStation coal() {
        // The master's first station, the coal plant built in test 2; test 3 destroys only the
        // second station.
        return master.getPlayer().getAllStations().get(0);
    }

    private static void answer(String value) {
        JDialog dialog = showing(JDialog.class);
        // The dialog's first text field gets the value; clicking OK then submits it.
        onEdt(() -> find(dialog, JTextField.class, f -> true).setText(value));
        click(button(dialog, "OK"));
    }

    private static void type(JTextField textField, String value) {
        onEdt(() -> {
            textField.setText(value);
            // setText alone fires no key event, so a KEY_RELEASED is dispatched as well for
            // listeners that read the field when a key is released.
            textField.dispatchEvent(new KeyEvent(textField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
        });
    }

    /**
     * The header labels are checked against the game's starting values: no production, stock or
     * exchange, and the starting money.
     */
    @Test
    @Order(1)
    void theHeaderFollowsTheFrames() {
        Object header = gui(master).getHeaderPanel();
        // For example "Night 03, Spring, year 01" matches; the wait for the next date then shows
        // that frames are advancing.
        waitUntil("a date", () -> text(header, "jLabelCurrentDate").matches("(Night|Day  ) \\d\\d, Spring, year 01"));
        String date = text(header, "jLabelCurrentDate");
        waitUntil("the next date", () -> !text(header, "jLabelCurrentDate").equals(date));
        ImageIcon[] weatherIcons = field(gui(master), "weatherIcon");
        assertTrue(Arrays.asList(weatherIcons).contains(((JLabel) field(header, "jLabelWeatherImage")).getIcon()));
        assertTrue(text(header, "jLabelWindValue").matches("\\d+ km/h"));
        assertEquals("0 Watt", text(header, "jLabelTotalEnergy"));
        assertEquals("0 Watt.h", text(header, "jLabelEnergyStockedValue"));
        assertEquals("0 Watt", text(header, "jLabelEnergyExchangedValue"));
        assertEquals("+ 50", text(header, "jLabelEcolo"));
        assertEquals("1,000,000,000 Sp", text(header, "jLabelMoney"));
    }

    @Test
    @Order(2)
    void buildingAStationCostsItsPriceAndEndsWithAMessage() {
        // Test 2: the money is read near no month end, so a drop of exactly 5000 is the build
        // price.
        awayFromMonthEnd(master);
        int before = money(master);
        build(master, "Coal Central");
        waitUntil("the price paid", () -> money(master) == before - 5000);
        waitChat(master, "Coal Central G1 - 1   is building ...");
        waitUntil("the station", () -> master.getPlayer().getAllStations().size() == 1);
        assertNotNull(homePanel(master, coal()));
        waitChat(master, "Coal Central G1 - 1 is built !");

        // The other player's money is cut on the server to 100 so the build is refused, then put
        // back so later tests start from the same balance.
        NetworkServerPlayer poor = onServer(other);
        int otherMoney = poor.getMoney();
        poor.setMoney(100);
        build(other, "Coal Central");
        assertEquals(new Color(255, 0, 0), waitChat(other, "You don't have enough money to build Coal Central G 1 !").color);
        poor.setMoney(otherMoney);
        // The refused build left the other player with no station.
        assertTrue(other.getPlayer().getAllStations().isEmpty());
    }

    @Test
    @Order(3)
    void destroyingAStationRefundsItAndRemovesItsPanel() {
        awayFromMonthEnd(master);
        // Test 3: before is read before the build, so a full refund brings the money back to
        // exactly this value.
        int before = money(master);
        build(master, "Coal Central");
        waitUntil("a second station", () -> master.getPlayer().getAllStations().size() == 2);
        PowerStation second = master.getPlayer().getAllStations().get(1);
        PowerStationPanel panel = homePanel(master, second);
        // A station still being built is refunded its whole price.
        click(button(panel, "Destroy"));
        // A removed panel has no parent.
        waitUntil("the panel removed", () -> panel.getParent() == null);
        waitUntil("the refund", () -> money(master) == before);
        // The destroyed station's id is no longer known on the server.
        assertNull(onServer(master).getPowerStation(second.getId()));
        assertEquals(1, master.getPlayer().getAllStations().size());
    }

    @Test
    @Order(4)
    void theProductionSliderSetsTheProduction() {
        PowerStationPanel panel = homePanel(master, coal());
        waitUntil("the station built", () -> coal().isBuilt());
        // Test 4: setting the slider value fires its listener as a user drag would.
        onEdt(() -> ((JSlider) field(panel, "jSliderProduction")).setValue(50));
        // A slider value of 50 halves the station's output, so 50000 becomes 25,000 Watt.
        waitUntil("half production", () -> text(panel, "jLabelProduceValue").equals("25,000 Watt"));
        assertEquals(50, onServer(master).getPowerStation(coal().getId()).getUseRate());
        // The coal plant is the master's only station, so the header total equals its output.
        waitUntil("the header production",
                () -> text(gui(master).getHeaderPanel(), "jLabelTotalEnergy").equals("25,000 Watt"));
    }

    @Test
    @Order(5)
    void restoringAStationCostsItsRenovationPrice() {
        // Test 5: the server-side station is kept, so the renovation date can be compared after
        // the click.
        PowerStation onServer = onServer(master).getPowerStation(coal().getId());
        int renovated = onServer.getLastRenovationDate();
        awayFromMonthEnd(master);
        int before = money(master);
        click(button(homePanel(master, coal()), "Restore"));
        // A restore costs 1000.
        waitUntil("the renovation paid", () -> money(master) == before - 1000);
        assertTrue(onServer.getLastRenovationDate() > renovated);
    }

    @Test
    @Order(6)
    void theBatteryGrowsAndIsRestored() {
        // Test 6: Home is rebuilt first so the battery panel and its button labels are current.
        view(master, "Home");
        BatteryPanel battery = gui(master).getPowerStationsPanel().getBatteryPanel();
        awayFromMonthEnd(master);
        int before = money(master);
        click(button(battery, "Increase capacity to 25,000 Watt.hour for 2,000 Sp."));
        waitUntil("the capacity", () -> text(battery, "jLabelCapacityValue").equals("25,000 Watt.hour"));
        // The money drops by 2600 in all when the cell is added.
        waitUntil("the cell paid", () -> money(master) == before - 2600);
        assertEquals(25000, onServer(master).getBattery().getCapacity());

        AbstractButton restore = button(battery, "Restore");
        waitUntil("restore enabled", restore::isEnabled);
        click(restore);
        // Read from the same before value, a total drop of 3200 means the restoration cost 600.
        waitUntil("the restoration paid", () -> money(master) == before - 3200);
        assertFalse(text(battery, "jLabelRenovationValue").isEmpty());
        // Home builds its battery panel anew, and a battery with cells can still be restored.
        view(master, "Home");
        assertTrue(button(gui(master).getPowerStationsPanel().getBatteryPanel(), "Restore").isEnabled());
    }

    @Test
    @Order(7)
    void researchIsPaidMonthlyAndDiscoversStations() {
        // Test 7: type fires the key event each field's listener expects.
        view(master, "Research");
        Object research = field(gui(master), "jPanelResearch");
        type(field(research, "jTextFieldNew"), "30000000");
        type(field(research, "jTextFieldKnown"), "3000000");
        click(field(research, "jButtonChange"));
        // The server values prove the Change click was sent.
        waitUntil("the budgets on the server", () -> onServer(master).getResearchNewEnergyBudget() == 30000000
                && onServer(master).getResearchKnownEnergyBudget() == 3000000);

        view(master, "Build");
        List<PowerStationGroupPanel> panels = field(gui(master).getBuildListPanel(), "panels");
        awayFromMonthEnd(master);
        // The day only drops when a month ends, so waiting for a day below this one waits one
        // month end.
        int day = master.getGame().getDay();
        int before = money(master);
        waitUntil("the month end", () -> master.getGame().getDay() < day);
        // The month end took at least both budgets, 30,000,000 + 3,000,000 = 33,000,000.
        assertTrue(before - money(master) >= 33000000);
        waitUntil("a new group in the build view", () -> panels.size() > 2);
        // A group table with two rows shows a second generation became available.
        waitUntil("a new generation in the build view",
                () -> panels.stream().anyMatch(p -> ((JTable) field(p, "jTable")).getRowCount() == 2));
        waitUntil("the discovery message",
                () -> chat(master).stream().anyMatch(line -> line.message.startsWith("Your searchers developed")));
    }

    @Test
    @Order(8)
    void aBudgetThatIsNotANumberIsRefused() {
        view(master, "Research");
        Object research = field(gui(master), "jPanelResearch");
        type(field(research, "jTextFieldNew"), "0");
        type(field(research, "jTextFieldKnown"), "0");
        onEdt(() -> ((JTextField) field(research, "jTextFieldKnown")).setText("-5"));
        // The refusal opens a modal dialog, so the click must not wait.
        clickLater(field(research, "jButtonChange"));
        assertEquals("New Values weren't updated.\nPlease enter numbers.", closeDialog());
        // The server keeps the known budget from test 7, so a refused change sends nothing.
        assertEquals(3000000, onServer(master).getResearchKnownEnergyBudget());

        type(field(research, "jTextFieldKnown"), "0");
        // Both fields now hold 0 and are sent, so the wait ends once the known budget reaches 0.
        click(field(research, "jButtonChange"));
        waitUntil("no budget", () -> onServer(master).getResearchKnownEnergyBudget() == 0);
    }

    @Test
    @Order(9)
    void upgradingAStationTakesTheNextGeneration() {
        int group = coal().getPowerStationType().getGroupId();
        waitUntil("generation 2", () -> master.getGroupMaxGenerationAvailable(group) == 2);
        PowerStationPanel panel = homePanel(master, coal());
        awayFromMonthEnd(master);
        int before = money(master);
        click(button(panel, "Upgrade"));
        // The panel's border title takes the new generation's name.
        waitUntil("the new name",
                () -> ((TitledBorder) panel.getBorder()).getTitle().equals("Coal Central G2 - 1"));
        waitUntil("the upgrade paid", () -> money(master) == before - 8000);
        assertEquals(2, onServer(master).getPowerStation(coal().getId()).getGeneration());
    }

    private static CityPanel riverside(ClientManagement client) {
        // Customer panel 0 is the city the chat calls Riverside.
        return gui(client).getCustomersPanel().getCustomerPanel(0).getCityPanel();
    }

    @Test
    @Order(10)
    void settingInACityPaysTheFeeAndShowsTheProviderToAll() {
        CityPanel city = riverside(other);
        JTable table = field(city, "jTable");
        JTable masterTable = field(riverside(master), "jTable");
        awayFromMonthEnd(other);
        int before = money(other);
        // The button's label begins with "Set here for " followed by text that varies, so it is
        // matched by prefix; clickLater lets answer fill the price dialog.
        clickLater(find(city, AbstractButton.class, b -> b.getText().startsWith("Set here for ")));
        answer("90");
        waitUntil("the provider", () -> table.getRowCount() == 1 && masterTable.getRowCount() == 1);
        // The player's own row reads "// YOU //", while the master's row names the other player.
        assertEquals("// YOU //", table.getValueAt(0, 0));
        assertEquals("player 1", masterTable.getValueAt(0, 0));
        assertEquals("90 Sp / (W.h)", masterTable.getValueAt(0, 3));
        // The fee is read from the chat line, since the money check needs its exact amount.
        String fee = chatNumber(other, "You set in Riverside for ");
        waitUntil("the fee paid", () -> money(other) == before - Integer.parseInt(fee));

        waitUntil("the request", () -> ((TitledBorder) city.getBorder()).getTitle().startsWith("Riverside : request you "));
        String satisfaction = (String) table.getValueAt(0, 1);
        // A satisfaction value that changes shows the frames update the city table.
        waitUntil("a new satisfaction", () -> !table.getValueAt(0, 1).equals(satisfaction));
        assertTrue(((String) table.getValueAt(0, 4)).matches("\\d+ %"));

        clickLater(button(city, "Change my price"));
        answer("120");
        waitUntil("the new price", () -> masterTable.getValueAt(0, 3).equals("120 Sp / (W.h)")
                && table.getValueAt(0, 3).equals("120 Sp / (W.h)"));

        CityPanel hillcrest = gui(other).getCustomersPanel().getCustomerPanel(1).getCityPanel();
        clickLater(find(hillcrest, AbstractButton.class, b -> b.getText().startsWith("Set here for ")));
        // The price "cheap" is not a number.
        answer("cheap");
        int time = other.getGame().getTime();
        waitUntil("a few frames", () -> other.getGame().getTime() > time + 5);
        // After more than five frames the server still has one supply, Riverside, and the
        // Hillcrest table stays empty.
        assertEquals(1, onServer(other).supplyings.size());
        assertEquals(0, ((JTable) field(hillcrest, "jTable")).getRowCount());
    }

    /** Waits for a chat line that starts with the text and returns the number that follows it. */
    private static String chatNumber(ClientManagement client, String start) {
        // Takes the text after the prefix up to the first space, without commas; for example "You
        // set in Riverside for 12,500 Sp" with prefix "You set in Riverside for " gives "12500".
        String[] found = new String[1];
        // anyMatch stops at the first matching line, so that line's number is returned.
        waitUntil(start, () -> chat(client).stream().anyMatch(line -> {
            if (line.message.startsWith(start)) {
                found[0] = line.message.substring(start.length()).split(" ")[0].replace(",", "");
                return true;
            }
            return false;
        }));
        return found[0];
    }

    @Test
    @Order(11)
    void exchangeRulesMoveEnergyAndMoneyBetweenPlayers() {
        // Test 11: Exchange views are rebuilt so each table lists the other player in row 0.
        view(master, "Exchange");
        view(other, "Exchange");
        Object masterRules = field(gui(master), "jPanelExchange");
        Object otherRules = field(gui(other), "jPanelExchange");
        JTable masterTable = field(masterRules, "jTable");
        JTable otherTable = field(otherRules, "jTable");
        assertEquals("player 1", masterTable.getValueAt(0, 0));
        assertEquals("game master", otherTable.getValueAt(0, 0));

        // The master fills columns 1 and 2 of its row with 2 and 1000, and the other player fills
        // columns 3 and 4 of its row with 5 and 1000, plus a minimum stock of 5000.
        onEdt(() -> {
            masterTable.setValueAt("2", 0, 1);
            masterTable.setValueAt("1000", 0, 2);
        });
        click(field(masterRules, "jButtonSave"));
        onEdt(() -> {
            ((JTextField) field(otherRules, "jTextFieldMinimum")).setText("5000");
            otherTable.setValueAt("5", 0, 3);
            otherTable.setValueAt("1000", 0, 4);
        });
        click(field(otherRules, "jButtonSave"));
        // The minimum stock reaching the server shows that the other player's Save was handled.
        waitUntil("the rules on the server", () -> onServer(other).getMinimumStock() == 5000);

        Object otherHeader = gui(other).getHeaderPanel();
        // The buyer sees the exchanged energy as negative and the seller as positive.
        waitUntil("energy bought", () -> text(otherHeader, "jLabelEnergyExchangedValue").equals("-1,000 Watt"));
        waitUntil("energy sold", () -> text(gui(master).getHeaderPanel(), "jLabelEnergyExchangedValue").equals("1,000 Watt"));
        awayFromMonthEnd(master);
        int masterBefore = money(master);
        int otherBefore = money(other);
        waitUntil("money moved", () -> money(master) > masterBefore && money(other) < otherBefore);
        // Each frame moves 1000 W at price 2, so after any number of frames both changes are
        // multiples of 2000.
        assertEquals(0, (money(master) - masterBefore) % 2000);
        assertEquals(0, (otherBefore - money(other)) % 2000);
    }

    @Test
    @Order(12)
    void chatLinesReachEveryPlayerInTheirColours() {
        GuiGame gui = gui(master);
        JTextField message = field(field(gui, "jPanelChatBox"), "jTextFieldChatMessage");
        for (int i = 0; i < 20; i++) {
            int n = i;
            onEdt(() -> message.setText("line " + n));
            click(button(gui, "Send"));
        }
        // Other players see the sender's name in black, while the sender sees its own line as
        // "you" in grey.
        assertEquals(Color.BLACK, waitChat(other, "game master : line 19").color);
        assertEquals(new Color(150, 150, 150), waitChat(master, "you : line 19").color);
        JList<?> list = field(field(gui, "jPanelChatBox"), "jListMessageBox");
        // The list is scrolled so the newest line is visible.
        waitUntil("the last line shown", () -> list.getLastVisibleIndex() == chat(master).size() - 1);

        Color[] colours = {new Color(181, 33, 203), Color.RED, new Color(78, 95, 255), new Color(95, 185, 118)};
        // The note type gives the colour index: -1 is index 0 and -4 is index 3.
        for (int type = -1; type >= -4; type--) {
            serverGame.sendServerInfo(other.getPlayer().getId(), "note " + type, type);
            assertEquals(colours[-type - 1], waitChat(other, "note " + type).color);
        }
        String date = text(gui(other).getHeaderPanel(), "jLabelCurrentDate");
        // A date change shows the frames went on after the chat.
        waitUntil("the frames after the chat", () -> !text(gui(other).getHeaderPanel(), "jLabelCurrentDate").equals(date));
    }

    /**
     * A game of its own server, with players joined over sockets and set up but not started: the
     * test runs its frames.
     */
    private static ServerGame setUpGame(int nbPlayers) throws Exception {
        // Each call builds a separate server, so these tests share no state with the ordered ones.
        int port = freePort();
        Server server = new Server(0, 0, port);
        server.start();
        server.waitStarted();
        LineClient master = new LineClient(port);
        // Players of this game start with 100000, the money the exchange test counts from.
        master.send("createGame#rules#0#100000#4");
        master.send("listGames");
        // Waiting for the game list proves game 0 exists before any join request is sent.
        master.waitFor("gameList#0,rules");
        for (int i = 1; i < nbPlayers; i++) {
            LineClient player = new LineClient(port);
            player.send("joinGame#0");
            // Each join is answered before the next player connects.
            player.waitFor("joinGame#");
        }
        Vector<ServerGame> games = field(server, "games");
        // initGameStart is run directly and no frames follow, so each test calls computePlayers
        // itself.
        run(games.get(0), "initGameStart");
        return games.get(0);
    }

    private static void run(ServerGame game, String step) throws Exception {
        // Only declared no-argument methods are looked up; an exception the step throws arrives
        // wrapped in InvocationTargetException.
        Method method = ServerGame.class.getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(game);
    }

    private static void set(ServerGame game, String name, Object value) throws Exception {
        // The field is looked up on Game, not ServerGame, so it must be declared there.
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(game, value);
    }

    /** The seller offers the buyer up to max a frame at the price; the buyer takes that at up to 5. */
    private static void offer(NetworkServerPlayer seller, NetworkServerPlayer buyer, int price, int max) {
        // For example offer(p0, p1, 3, 1000) gives p0 a sell price of 3 and a limit of 1000 toward
        // p1, and gives p1 a buy price of 5 and a limit of 1000 toward p0.
        seller.changeExchangeValues(buyer.getId(), price, max, 0, 0);
        buyer.changeExchangeValues(seller.getId(), 0, 0, 5, max);
    }

    @Test
    void exchangesShareTheSurplusWithinTheCapsAtTheSellersPrice() throws Exception {
        ServerGame game = setUpGame(4);
        Vector<NetworkServerPlayer> p = field(game, "players");
        p.get(0).changeExchangeMinAndMax(0, 0);
        p.get(0).getBattery().addCapacity(2);
        p.get(0).getBattery().addToStock(30000);
        for (int i = 1; i < 4; i++) {
            p.get(i).changeExchangeMinAndMax(30000, 40000);
        }
        offer(p.get(0), p.get(1), 3, 1000);
        offer(p.get(0), p.get(2), 3, 12000);
        offer(p.get(0), p.get(3), 3, 15000);
        run(game, "computePlayers");
        // Each buyer first takes a third of the 30000 or its cap; the rest goes to the buyers still
        // under their caps, up to them, and each pays the seller's price.
        int[] bought = {1000, 12000, 15000};
        for (int i = 1; i < 4; i++) {
            assertEquals(bought[i - 1], p.get(i).getEnergyLeft());
            assertEquals(100000 - 3 * bought[i - 1], p.get(i).getMoney());
        }
        assertEquals(100000 + 3 * 28000, p.get(0).getMoney());

        // The last buyer wants 15000: 10000 from the first seller, then 5000 from another one.
        p.get(0).getBattery().addToStock(8000);
        // The first buyer now wants at most 10000 and the second buyer becomes a seller holding
        // 10000 at price 2.
        p.get(1).changeExchangeMinAndMax(0, 10000);
        p.get(2).changeExchangeMinAndMax(0, 0);
        p.get(2).getBattery().addCapacity(1);
        p.get(2).getBattery().addToStock(10000);
        p.get(3).changeExchangeMinAndMax(15000, 20000);
        offer(p.get(0), p.get(3), 3, 10000);
        offer(p.get(2), p.get(3), 2, 10000);
        int money = p.get(3).getMoney();
        run(game, "computePlayers");
        assertEquals(15000, p.get(3).getEnergyLeft());
        // The third buyer pays 3 × 10000 + 2 × 5000 = 40000.
        assertEquals(money - 3 * 10000 - 2 * 5000, p.get(3).getMoney());
    }

    @Test
    void batteryCellsDieWithAgeAndTheirEnergyWithThem() throws Exception {
        ServerGame game = setUpGame(1);
        Vector<NetworkServerPlayer> players = field(game, "players");
        NetworkServerPlayer player = players.get(0);
        Battery battery = player.getBattery();
        battery.addCapacity(4);
        battery.addToStock(100000);
        // At 10000 of its 11520 frames of life, most frames kill 3 of the 4 cells.
        set(game, "time", 10000);
        // Frames run only until the capacity first changes, at most 100, so the check sees the
        // result of one killing frame.
        for (int i = 0; i < 100 && battery.getCapacity() == 100000; i++) {
            run(game, "computePlayers");
        }
        assertEquals(25000, battery.getCapacity());
        // The energy left follows the battery stock down to the new capacity.
        assertEquals(25000, player.getEnergyLeft());
    }

    @Test
    void stationsAtHalfUseRateProduceAndPolluteAccordingly() throws Exception {
        ServerGame game = setUpGame(1);
        Vector<NetworkServerPlayer> players = field(game, "players");
        NetworkServerPlayer player = players.get(0);
        PowerStationGroup weir = game.getServer().getPowerStationGroupFromName("Weir");
        player.addPowerStationGroup(weir, 1);
        player.buildPowerStation(game.getServer().getPowerStationGroupFromName("Coal Central").getId(), 1);
        player.buildPowerStation(weir.getId(), 1);
        player.getPowerStation(0).setUseRate(50);
        player.getPowerStation(1).setUseRate(50);
        set(game, "time", 100);
        set(game, "weather", 5);
        run(game, "computePlayers");
        // Half of the coal plant's 50000 adds 0.6 × 0.5 to its pollution rate of 100.
        assertEquals(130, player.getPowerStation(0).getPollution());
        // A sunny spring gives the weir 2 × 2 × 5000 at full use rate.
        assertEquals(10000, player.getPowerStation(1).getProduction());
    }

    @Test
    void aCityNeedRampsUpToItsPeakAndDownToTheNight() throws Exception {
        // Night is fixed while only the hour changes, so each step compares the same case.
        ServerGame game = setUpGame(1);
        City city = game.getCity(0);
        set(game, "isNight", true);
        // Indices 0 to 5 are the morning rise from 6 h to 11 h; indices 6 to 11 are the evening
        // fall from 19 h to midnight.
        int[] hours = {6, 7, 8, 9, 10, 11, 19, 20, 21, 22, 23, 0};
        double[][] need = new double[hours.length][];
        for (int i = 0; i < hours.length; i++) {
            set(game, "hour", hours[i]);
            need[i] = new double[] {city.computeLightEnergy(), city.computeOtherEnergy()};
        }
        for (int use = 0; use < 2; use++) {
            for (int i = 0; i < 5; i++) {
                // Each morning step must need no less than the one before; equal values pass.
                assertTrue(need[i][use] <= need[i + 1][use], use + ": " + hours[i] + "h to " + hours[i + 1] + "h");
            }
            for (int i = 6; i < 11; i++) {
                // Each evening step must need no more than the one before.
                assertTrue(need[i][use] >= need[i + 1][use], use + ": " + hours[i] + "h to " + hours[i + 1] + "h");
            }
        }
    }
}
