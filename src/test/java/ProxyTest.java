import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** proxy1 and proxy2 on their real ports; the test writes to 996 as the data provider does and listens on 995 as the client. */
class ProxyTest {

    static ServerSocket clientPort;

    @BeforeAll
    static void start() throws Exception {
        clientPort = new ServerSocket(995);
        Programs.start(() -> proxy1.main(null), () -> proxy2.main(null));
    }

    static void send(Object key1, String key2, String name, byte[] content) throws Exception {
        try (Socket s = Programs.connect(996)) {
            ObjectOutputStream oos = new ObjectOutputStream(s.getOutputStream());
            oos.writeObject(key1);
            oos.writeObject(key2);
            oos.writeObject(name);
            oos.writeObject(content);
            oos.flush();
        }
    }

    static void refused(Object key1, String key2, String name, String print) throws Exception {
        Programs.printed.reset();
        send(key1, key2, name, new byte[] {1, 2, 3});
        Programs.waitForPrint(print);
        clientPort.setSoTimeout(1500);
        assertThrows(SocketTimeoutException.class, clientPort::accept);
    }

    @Test
    void rightKeysBringTheSameBytesToTheClient() throws Exception {
        byte[] content = new byte[70000];
        new Random().nextBytes(content);
        send("Prokey1", "Prokey2", "relay.bin", content);
        clientPort.setSoTimeout(15000);
        try (Socket s = clientPort.accept()) {
            assertArrayEquals(content, (byte[]) new ObjectInputStream(s.getInputStream()).readObject());
        }
    }

    @Test
    void proxy1RefusesWrongKeyOutsideNameAndForeignObjects() throws Exception {
        refused("Prokey0", "Prokey2", "wrongkey1.bin", "Invalid Key");
        refused("Prokey1", "Prokey2", "../outside.bin", "Connectoin error");
        assertFalse(new File(Programs.BASE + "outside.bin").exists());
        refused(new StringBuilder("Prokey1"), "Prokey2", "filtered.bin", "Connectoin error");
    }

    @Test
    void proxy2RefusesWrongKey2() throws Exception {
        refused("Prokey1", "Prokey0", "wrongkey2.bin", "Invalid Key");
    }
}
