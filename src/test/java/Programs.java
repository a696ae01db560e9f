import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Starts the programs from their own main in this test JVM, watches what they print and works their windows. */
class Programs {

    static final String BASE = "D:/efficient and secure/E AND S CP/";
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static void start(Runnable... mains) {
        for (String dir : new String[] {"DP", "PROXY", "ZIP", "TEMPFOLDER"}) {
            new File(BASE + dir).mkdirs();
        }
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                console.write(b);
            }
        }, true));
        for (Runnable main : mains) {
            Thread t = new Thread(main);
            t.setDaemon(true);
            t.start();
        }
    }

    static Socket connect(int port) {
        return waitFor(() -> {
            try {
                return new Socket("localhost", port);
            } catch (IOException e) {
                return null;
            }
        });
    }

    static void waitForPrint(String text) {
        waitFor(() -> printed.toString().contains(text) ? text : null);
    }

    static <T> T waitFor(Supplier<T> found) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            T t = found.get();
            if (t != null) {
                return t;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return fail("timed out");
    }

    /** The showing components of a type in a container, or in every window when it is null. */
    static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in == null ? Window.getWindows() : in.getComponents()) {
            if (c.isShowing() && type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
        return waitFor(() -> all(in, type).stream().filter(test).findFirst().orElse(null));
    }

    static void click(Container in, String text) {
        SwingUtilities.invokeLater(find(in, JButton.class, b -> text.equals(b.getText().trim()))::doClick);
    }

    /** Waits for the message box that says the message and presses one of its buttons. */
    static void answer(String message, String button) {
        JOptionPane box = find(null, JOptionPane.class, p -> p.getMessage().toString().contains(message));
        // a box clears its answer when it handles its own showing: once the tree lock is free, that event is
        // queued, and the press queued after it
        synchronized (box.getTreeLock()) {
        }
        click(box, button);
    }

    /** Writes a file of random bytes, BROWSEs to it and UPLOADs it, as the data provider's user does. */
    static byte[] upload(dataprovider dp, String name) throws Exception {
        File file = new File(name);
        byte[] content = new byte[30000];
        new Random().nextBytes(content);
        Files.write(file.toPath(), content);
        click(dp, "BROWSE");
        JFileChooser chooser = find(null, JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        click(dp, "UPLOAD");
        answer("Uploaded successfully !", "OK");
        return content;
    }
}
