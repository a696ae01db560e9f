import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.function.Supplier;

/** Starts the programs from their own main in this test JVM and watches what they print. */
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
}
