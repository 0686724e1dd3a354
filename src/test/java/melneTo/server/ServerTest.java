/*
 * Runs the dedicated server through Main.main with "-server -port n" and optional limits, then
 * talks to it over sockets with LineClient, whose lines are fields split by "#". Each test reads
 * the replies that waitFor returns for a prefix, in the order the server sends them, to check game
 * creation, joining, the start sequence, the client and game limits, and the removal of a player
 * after bad input.
 */
package melneTo.server;

import static melneTo.TestSupport.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import melneTo.LineClient;
import melneTo.Main;

import org.junit.jupiter.api.Test;

/**
 * The dedicated server, started as "-server" starts it, and spoken to over sockets.
 */
class ServerTest {

    /**
     * For example, startServer("-mc", "1") runs Main with "-server -port <port> -mc 1". The daemon
     * thread keeps the server from holding the JVM open after the tests.
     */
    private static int startServer(String... limits) throws Exception {
        int port = freePort();
        String[] args = new String[3 + limits.length];
        args[0] = "-server";
        args[1] = "-port";
        args[2] = Integer.toString(port);
        System.arraycopy(limits, 0, args, 3, limits.length);
        Thread thread = new Thread(() -> Main.main(args));
        thread.setDaemon(true);
        thread.start();
        return port;
    }

    @Test
    void servesAGameToTwoClients() throws Exception {
        int port = startServer();
        try (LineClient a = new LineClient(port)) {
            // On connecting, a client is first sent the script list and then the game list, which
            // is empty here.
            assertEquals("scriptList#The Valley", a.waitFor("scriptList#"));
            assertEquals("gameList#", a.waitFor("gameList#"));
            a.send("createGame#first#0#15000#4");
            assertEquals("setName#game master", a.waitFor("setName#"));
            // A player list in joinGame holds id$name entries separated by "/", as the later
            // "0$game master/2$player 2" shows.
            assertEquals("joinGame#0#0#0,first,0,1,4,15000,", a.waitFor("joinGame#"));
            a.send("listGames");
            a.waitFor("gameList#0,first");

            try (LineClient b = new LineClient(port)) {
                assertEquals("gameList#0,first,0,1,4,15000", b.waitFor("gameList#"));
                b.send("joinGame#0");
                assertEquals("joinGame#1#1#0,first,0,2,4,15000,0$game master", b.waitFor("joinGame#"));
                assertEquals("newPlayer#1$player 1", a.waitFor("newPlayer#"));

                a.send("startGame");
                for (LineClient c : new LineClient[] {a, b}) {
                    // Both clients receive the same start sequence in this order.
                    assertEquals("initGame#false#1#SPRING#15000", c.waitFor("initGame#"));
                    assertTrue(c.waitFor("newCity#0#").startsWith("newCity#0#Riverside#40000#"));
                    // Only the 23-character prefix "newPowerGroupAvailable#" is compared, and the
                    // rest of the line is ignored.
                    assertEquals("newPowerGroupAvailable#", c.waitFor("newPowerGroupAvailable#").substring(0, 23));
                    c.waitFor("playersList#");
                    c.waitFor("startGame");
                    // The 11 characters "gameInfo#0#" and "gameInfo#1#" cover one info line for
                    // each player.
                    assertEquals("gameInfo#0#", c.waitFor("gameInfo#").substring(0, 11));
                    assertEquals("gameInfo#1#", c.waitFor("gameInfo#").substring(0, 11));
                }
            }
        }
    }

    @Test
    void maxClientRefusesAClientPastTheLimit() throws Exception {
        int port = startServer("-mc", "1");
        try (LineClient a = new LineClient(port); LineClient b = new LineClient(port)) {
            a.waitFor("gameList#");
            // Past the "-mc 1" limit, the second connection gets a line beginning "#refuse#" and
            // then the end of the stream.
            assertTrue(b.readLine().startsWith("#refuse#"));
            assertNull(b.readLine());
        }
    }

    /**
     * Creates a game and waits until the server is done with it: the game is listed last, and a
     * join that comes before is ignored.
     */
    private static void createGame(LineClient master) throws Exception {
        master.send("createGame#first#0#15000#4");
        master.send("listGames");
        master.waitFor("gameList#0,first");
    }

    @Test
    void maxGameRefusesAGamePastTheLimitUntilOneEnds() throws Exception {
        int port = startServer("-mg", "1");
        try (LineClient a = new LineClient(port)) {
            createGame(a);
            try (LineClient b = new LineClient(port)) {
                assertEquals("gameList#0,first,0,1,4,15000", b.waitFor("gameList#"));
                b.send("createGame#second#0#15000#4");
                // With "-mg 1" a second game is refused while the first one exists.
                assertEquals("impossible#Too many games already created here :s ... sorry", b.waitFor("impossible#"));

                a.send("leaveGame");
                // When the game's only player leaves, the game is deleted, and its id 0 is used
                // again for "second".
                assertEquals("gameListDel#0", b.waitFor("gameListDel#"));
                b.send("createGame#second#0#15000#4");
                assertEquals("joinGame#0#0#0,second,0,1,4,15000,", b.waitFor("joinGame#"));
            }
        }
    }

    @Test
    void aPlayerWhoSendsABadNumberLeavesAndANewcomerGetsAnIdOfItsOwn() throws Exception {
        int port = startServer();
        try (LineClient a = new LineClient(port)) {
            createGame(a);
            try (LineClient b = new LineClient(port); LineClient c = new LineClient(port);
                    LineClient d = new LineClient(port)) {
                b.send("joinGame#0");
                b.waitFor("joinGame#1#");
                c.send("joinGame#0");
                c.waitFor("joinGame#2#");

                b.send("setCity#Riverside#90");
                // The server removes b and tells the rest of the game "quitPlayer#1".
                assertEquals("quitPlayer#1", a.waitFor("quitPlayer#"));
                // Lines are drained until readLine returns null.
                while (b.readLine() != null) {
                    // the server closes the connection
                }

                d.send("joinGame#0");
                assertEquals("setName#player 3", d.waitFor("setName#"));
                // The newcomer gets id 3 and the name "player 3" rather than b's freed id 1, and
                // the list shows only ids 0 and 2.
                assertEquals("joinGame#3#3#0,first,0,3,4,15000,0$game master/2$player 2", d.waitFor("joinGame#"));
            }
        }
    }
}
