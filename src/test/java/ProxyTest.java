import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** proxy1 and proxy2 on their real ports; the test writes to 996 as the data provider does (or to 993 as proxy1 does) and listens on 995 as the client. */
class ProxyTest {

    static ServerSocket clientPort;

    @BeforeAll
    static void start() throws Exception {
        clientPort = new ServerSocket(995);
        Programs.start(() -> proxy1.main(null), () -> proxy2.main(null));
    }

    static void send(int port, Object... objects) throws Exception {
        try (Socket s = Programs.connect(port)) {
            ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
            for (Object o : objects) {
                oos.writeObject(o);
            }
            oos.flush();
            s.setSoTimeout(15000);
            assertEquals(-1, s.getInputStream().read(), "the proxy closes the connection when it is done");
        } catch (SocketException closedEarly) {
            // a proxy that refuses an object closes the connection while the rest is being written
        }
    }

    /** The proxy prints this, writes no file of the name (the third object) in PROXY/ and sends nothing on. */
    static void refused(String print, int port, Object... objects) throws Exception {
        Programs.printed.reset();
        send(port, objects);
        Programs.waitForPrint(print);
        clientPort.setSoTimeout(1500);
        assertThrows(SocketTimeoutException.class, clientPort::accept);
        assertFalse(new File(Programs.BASE + "PROXY/" + objects[2]).exists());
    }

    @Test
    void rightKeysBringTheSameBytesToTheClient() throws Exception {
        byte[] content = new byte[70000];
        new Random().nextBytes(content);
        send(996, "Prokey1", "Prokey2", "relay.bin", content);
        clientPort.setSoTimeout(15000);
        try (Socket s = clientPort.accept()) {
            assertArrayEquals(content, (byte[]) new ObjectInputStream(s.getInputStream()).readObject());
        }
    }

    @Test
    void proxy1RefusesWrongKeyOutsideNameAndForeignObjects() throws Exception {
        byte[] content = {1, 2, 3};
        refused("Invalid Key", 996, "Prokey0", "Prokey2", "wrongkey1.bin", content);
        refused("Connectoin error", 996, "Prokey1", "Prokey2", "../outside.bin", content);
        refused("Connectoin error", 996, new StringBuilder("Prokey1"), "Prokey2", "filtered.bin", content);
    }

    @Test
    void proxy2RefusesWrongKey2() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Programs.BASE + "ZIP/wrongkey2.bin.zip"))) {
            zip.putNextEntry(new ZipEntry("wrongkey2.bin"));
            zip.write(new byte[] {1, 2, 3});
        }
        // proxy2 reads the keys and the name, and unzips ZIP/<name>.zip itself
        refused("Invalid Key", 993, "Prokey1", "Prokey0", "wrongkey2.bin");
    }
}
