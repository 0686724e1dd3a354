/*
 * Drives the Swing menu of real clients end to end, as a user would: host a game, join a server,
 * use the game list, chat in a waiting room, start a game, and see the menu's error dialogs.
 * Windows appear asynchronously, so each helper first waits through menu for the expected window
 * to be current and showing, then finds its components by type and text and clicks them. Swing
 * calls go through onEdt. Each test gets its own port from freePort or from an OS-chosen socket,
 * so tests share no server or port.
 */
package melneTo.gui.menu;

import static melneTo.TestSupport.button;
import static melneTo.TestSupport.click;
import static melneTo.TestSupport.clickLater;
import static melneTo.TestSupport.closeDialog;
import static melneTo.TestSupport.field;
import static melneTo.TestSupport.find;
import static melneTo.TestSupport.freePort;
import static melneTo.TestSupport.onEdt;
import static melneTo.TestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import melneTo.client.ClientManagement;
import melneTo.gui.game.GuiGame;
import melneTo.server.Server;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The menu as a user goes through it: hosting a game, joining a server, its game list and a
 * waiting room, and the mistakes the menu reports.
 */
class MenuTest {

    /** Waits until the client's menu shows a window of this type. */
    private static <T extends MenuWindow> T menu(ClientManagement client, Class<T> type) {
        GuiMenu guiMenu = field(client, "guiMenu");
        // Both checks are needed, since the window field can already hold the new window before it
        // is on screen. The field is read again on each poll and for the cast because the menu
        // replaces it as it moves between windows.
        waitUntil(type.getSimpleName(), () -> type.isInstance(field(guiMenu, "window"))
                && ((MenuWindow) field(guiMenu, "window")).isShowing());
        return type.cast(field(guiMenu, "window"));
    }

    private static ClientManagement startClient() {
        ClientManagement client = new ClientManagement();
        // The menu is opened on the event dispatch thread, like the other Swing calls these tests
        // make.
        onEdt(client::startMenu);
        return client;
    }

    private static void setText(MenuWindow window, String oldText, String newText) {
        // A field is found by the text it holds now, so oldText must be that field's current
        // default exactly, such as "33000" in the port field.
        JTextField textField = find(window, JTextField.class, f -> oldText.equals(f.getText()));
        onEdt(() -> textField.setText(newText));
    }

    private static void joinServer(ClientManagement client, int port) {
        click(button(menu(client, FirstWindow.class), "Join a server =>"));
        JoinWindow join = menu(client, JoinWindow.class);
        // Replacing the default port with a free one keeps this client from reaching a server
        // another test started.
        setText(join, "33000", Integer.toString(port));
        click(button(join, "Join =>"));
    }

    private static DefaultListModel<?> list(GameRoomWindow room, String name) {
        return field(room, name);
    }

    @Test
    void hostsAGameThatAnotherClientJoinsChatsInAndStarts() throws Exception {
        int port = freePort();
        ClientManagement host = startClient();
        click(button(menu(host, FirstWindow.class), "Host a game =>"));
        HostDialog hostDialog = menu(host, HostDialog.class);
        setText(hostDialog, "33000", Integer.toString(port));
        // The click is queued without waiting for its handler to finish; the room window is then
        // awaited through menu.
        clickLater(button(hostDialog, "Host =>"));
        GameRoomWindow hostRoom = menu(host, GameRoomWindow.class);

        ClientManagement guest = startClient();
        joinServer(guest, port);
        GameRoomWindow guestRoom = menu(guest, GameRoomWindow.class);
        waitUntil("both players", () -> list(hostRoom, "playersListModel").size() == 2);
        // Each side lists itself as "you": the host sees the guest as "player 1", and the guest
        // sees the host as "game master".
        assertEquals("[you, player 1]", list(hostRoom, "playersListModel").toString());
        assertEquals("[you, game master]", list(guestRoom, "playersListModel").toString());
        // Only the host may start the game, so the guest's Start button stays hidden.
        assertFalse(button(guestRoom, "Start =>").isVisible());

        // The chat input is the field whose text is empty here.
        setText(guestRoom, "", "hello");
        click(button(guestRoom, "Send"));
        waitUntil("the chat line", () -> list(hostRoom, "chatListModel").size() == 1);
        // The host sees the line under the sender's name, while the sender's own echo below shows
        // "you".
        assertEquals("player 1 : hello", list(hostRoom, "chatListModel").get(0));
        waitUntil("the echo", () -> list(guestRoom, "chatListModel").size() == 1);
        assertEquals("you : hello", list(guestRoom, "chatListModel").get(0));

        click(button(hostRoom, "Start =>"));
        for (ClientManagement client : new ClientManagement[] {host, guest}) {
            waitUntil("the game window", () -> {
                // The game window is reached through the client's "client" field and then its
                // "guiGame" field, and it may still be null until the game starts.
                GuiGame game = field(field(client, "client"), "guiGame");
                return game != null && game.isShowing();
            });
            // Starting the game disposes the host's waiting room.
            assertFalse(hostRoom.isDisplayable());
        }
    }

    /**
     * Creating a game from the list reuses HostDialog as its form; "My game" is the default name
     * that gets replaced.
     */
    private static GameRoomWindow create(ClientManagement client, String name) {
        click(button(menu(client, GameListWindow.class), "Create game =>"));
        HostDialog create = menu(client, HostDialog.class);
        setText(create, "My game", name);
        click(button(create, "Create game =>"));
        return menu(client, GameRoomWindow.class);
    }

    /** Joins the only game of the list. */
    private static GameRoomWindow joinGame(ClientManagement client) {
        GameListWindow games = menu(client, GameListWindow.class);
        // This takes the first table in the window, which is the game list.
        JTable rows = find(games, JTable.class, t -> true);
        waitUntil("the game row", () -> rows.getRowCount() == 1);
        // A row must be selected before Join acts on it; only row 0 exists at this point.
        onEdt(() -> rows.setRowSelectionInterval(0, 0));
        click(button(games, "Join =>"));
        return menu(client, GameRoomWindow.class);
    }

    @Test
    void joinsAServerAndItsGamesAgainAfterLeavingOne() throws Exception {
        int port = freePort();
        // A separate server is started here, so both clients reach it through the join form.
        new Server(0, 0, port).start();
        ClientManagement creator = startClient();
        joinServer(creator, port);
        GameRoomWindow creatorRoom = create(creator, "Duel");

        ClientManagement guest = startClient();
        joinServer(guest, port);
        JTable table = find(menu(guest, GameListWindow.class), JTable.class, t -> true);
        waitUntil("the game row", () -> table.getRowCount() == 1);
        assertEquals("Duel", table.getValueAt(0, 0));
        assertEquals("The Valley", table.getValueAt(0, 1));
        assertEquals("1 / 10", table.getValueAt(0, 2));
        // With the default settings the row shows the script "The Valley", one of 10 places taken,
        // and 15000 money formatted as "15,000 Sp".
        assertEquals("15,000 Sp", table.getValueAt(0, 3));

        // The guest joins, leaves back to the list and joins again, which shows a game can be
        // rejoined after leaving it.
        click(button(joinGame(guest), "<= Leave"));
        joinGame(guest);
        waitUntil("the guest in the room", () -> list(creatorRoom, "playersListModel").size() == 2);

        click(button(creatorRoom, "<= Leave"));
        GameRoomWindow rematch = create(guest, "Rematch");
        // After the creator leaves, the guest's new game shows the guest as game master to the
        // creator.
        assertEquals("[you, game master]", list(joinGame(creator), "playersListModel").toString());
        waitUntil("the creator in the new room", () -> list(rematch, "playersListModel").size() == 2);
    }

    @Test
    void hostingOnAPortInUseReportsIt() throws Exception {
        // The socket holds an OS-chosen port for the whole block, so hosting on that port has to
        // fail.
        try (ServerSocket taken = new ServerSocket(0)) {
            ClientManagement host = startClient();
            click(button(menu(host, FirstWindow.class), "Host a game =>"));
            HostDialog hostDialog = menu(host, HostDialog.class);
            setText(hostDialog, "33000", Integer.toString(taken.getLocalPort()));
            AbstractButton play = button(hostDialog, "Host =>");
            clickLater(play);
            // clickLater does not wait for the handler's modal error dialog; closeDialog closes it
            // and returns its text.
            assertTrue(closeDialog().startsWith("Impossible to create the server !"));
            // After the failure, the Host button is enabled again with its own label.
            waitUntil("the form enabled", () -> play.isEnabled() && play.getText().equals("Host =>"));
        }
    }

    @Test
    void joiningAServerThatIsNotThereReportsIt() throws Exception {
        int port = freePort();
        ClientManagement client = startClient();
        joinServer(client, port);
        // The dialog is shown from the connection thread; it is closed once that thread waits in it.
        Thread connection = field(client, "client");
        waitUntil("the dialog", () -> Arrays.stream(connection.getStackTrace())
                .anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport")));
        assertEquals("impossible to join the server localhost on port " + port + "...", closeDialog());
        // The button is matched by a "Join" prefix, since its label is checked again below for the
        // exact "Join =>".
        AbstractButton join = find(menu(client, JoinWindow.class), AbstractButton.class, b -> b.getText().startsWith("Join"));
        waitUntil("the form enabled", () -> join.isEnabled() && join.getText().equals("Join =>"));
    }

    @Test
    void aNonNumberInTheHostFormIsRefused() throws Exception {
        ClientManagement host = startClient();
        click(button(menu(host, FirstWindow.class), "Host a game =>"));
        HostDialog hostDialog = menu(host, HostDialog.class);
        JTextField money = find(hostDialog, JTextField.class, f -> "15000".equals(f.getText()));
        onEdt(() -> money.setText("1e5"));
        // The money field refuses "1e5" and is left empty, so only plain digits get in.
        assertEquals("", money.getText());
        AbstractButton play = button(hostDialog, "Host =>");
        clickLater(play);
        // Hosting with the empty money field brings up this error, and the form is then usable
        // again.
        assertEquals("Incorrect caption\nA label may be badly filled.", closeDialog());
        waitUntil("the form enabled", () -> play.isEnabled() && play.getText().equals("Host =>"));
        assertTrue(money.isEnabled());
    }
}
