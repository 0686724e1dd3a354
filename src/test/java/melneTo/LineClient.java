/*
 * Opens a TCP connection to a server on localhost and exchanges newline-terminated text lines with
 * it, so tests can drive the server without a GUI. The constructor retries until the server is
 * listening, and reads give up after 30 seconds.
 */
package melneTo;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

/**
 * A client that speaks the server's line protocol over a socket.
 */
public class LineClient implements AutoCloseable {

    private final Socket socket;
    private final BufferedReader in;
    private final PrintStream out;

    public LineClient(int port) throws Exception {
        Socket s = null;
        // The loop runs until a connection succeeds; failures wait 50 ms, and the failure at i =
        // 201 is rethrown, so there are at most 202 attempts over about ten seconds.
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket("localhost", port);
            } catch (IOException e) {
                if (i > 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        socket = s;
        // A blocked read throws SocketTimeoutException after 30 s instead of hanging the test.
        socket.setSoTimeout(30000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // Auto-flush is on, so each println reaches the server at once.
        out = new PrintStream(socket.getOutputStream(), true);
    }

    public void send(String line) {
        out.println(line);
    }

    public String readLine() throws IOException {
        return in.readLine();
    }

    /** Reads lines until one starts with the prefix and returns it. */
    public String waitFor(String prefix) throws IOException {
        String line;
        // Lines without the prefix are read and thrown away, so they cannot be read again later.
        while ((line = in.readLine()) != null) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        // fail throws, so the return below is never reached.
        fail("connection closed before " + prefix);
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
