/*
 * Shared test helpers cover four jobs: picking a free port, polling a condition with a 30 second
 * limit, reading private fields by reflection, and driving Swing. The Swing helpers run work on
 * the event dispatch thread and search component trees depth-first for buttons, windows and
 * option-pane dialogs. showing and closeDialog build on waitUntil and find, so a missing window
 * fails the test after the timeout instead of blocking.
 */
package melneTo;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers shared by the tests: ports, waiting, Swing lookups and access to the fields the
 * program keeps private.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The OS picks a free port for a socket bound to 0; the socket is closed before returning, so
     * the caller can bind that port itself.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The condition is checked on the calling thread every 20 ms; a deadline 30 s away fails the
     * test, and fail throws, which ends the loop.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while sleeping fails the test rather than being ignored.
                fail(e);
            }
        }
    }

    /**
     * The unchecked cast means a wrong T shows up as a ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up from the runtime class, so fields declared in superclasses are found; a
        // subclass field with the same name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable action) {
        try {
            // invokeAndWait's checked exceptions, including one thrown by the action, come back
            // wrapped in IllegalStateException.
            SwingUtilities.invokeAndWait(action);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks on the event thread without waiting, for a click that opens a modal dialog. */
    public static void clickLater(AbstractButton button) {
        // invokeAndWait would block until the modal dialog closed, and the test must stay free to
        // find and close it.
        SwingUtilities.invokeLater(button::doClick);
    }

    public static void click(AbstractButton button) {
        onEdt(button::doClick);
    }

    /**
     * Depth-first pre-order search that returns the first component of the type passing the test,
     * checking a container before its children, or null if none does.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        // The text must match exactly, so a button whose label has extra spaces or a different
        // amount is not found.
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        if (button == null) {
            fail("no button " + text);
        }
        return button;
    }

    /** Waits for a window of this type to show and returns it. */
    public static <T extends Window> T showing(Class<T> type) {
        // A one-element array lets the lambda hand the window it found back to this method.
        Window[] found = new Window[1];
        waitUntil("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits for a dialog, closes it and returns its message. */
    public static String closeDialog() {
        JDialog dialog = showing(JDialog.class);
        // getMessage returns an Object, so String.valueOf turns it into the text the tests
        // compare; the first JOptionPane found in the dialog is used.
        String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
        // dispose runs on the event thread and waits, so the dialog is gone before the message is
        // returned.
        onEdt(dialog::dispose);
        return message;
    }
}
