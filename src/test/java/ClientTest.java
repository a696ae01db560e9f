/*
 * Drives the whole system end to end: the two proxies, the data provider and the client are each
 * started from their own main, and the test works the client's window. Files are uploaded through
 * the data provider, asked for by name from the client, and the saved copy is compared byte for
 * byte. The tests share one set of running programs and one database.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The whole path: the four programs started from their own main, the two windows under Xvfb. */
class ClientTest {

    static dataprovider dp;
    static client cl;

    @BeforeAll
    static void start() throws Exception {
        // the client's eight names are fixed: start from an empty data source
        Files.deleteIfExists(Path.of("eands1.mv.db"));
        // Set before any main starts, so every program sees it from its first line.
        System.setProperty("dataserver", "localhost");
        Programs.start(() -> proxy1.main(null), () -> proxy2.main(null),
                () -> dataprovider.main(null), () -> client.main(null));
        dp = Programs.find(null, dataprovider.class, f -> true);
        cl = Programs.find(null, client.class, f -> true);
        // Splitting with limit -1 keeps empty trailing pieces, so two occurrences give three
        // pieces; this waits until exactly two servers report they are waiting.
        Programs.waitFor(() -> Programs.printed.toString().split("Server is wating", -1).length == 3 ? cl : null);
    }

    /**
     * The index counts showing combo boxes in depth-first order of the client window's components.
     */
    static JComboBox<?> combo(int index) {
        return Programs.all(cl, JComboBox.class).get(index);
    }

    static List<Object> items(JComboBox<?> box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    static void send(String name) throws Exception {
        // The selection is made on the event thread and finished before the click is queued behind
        // it.
        SwingUtilities.invokeAndWait(() -> combo(0).setSelectedItem(name));
        Programs.click(cl, "SEND");
    }

    static Path saved(String name) {
        return Path.of(Programs.BASE + "TEMPFOLDER/" + name);
    }

    @Test
    void windowShowsThisHostTheServerSettingAndTheEightNames() throws Exception {
        assertEquals(InetAddress.getLocalHost().getHostName(), Programs.all(cl, JTextField.class).get(0).getText());
        // The server list fills after the window shows, so this waits until it is non-empty.
        assertEquals(List.of("localhost"), Programs.waitFor(() -> items(combo(1)).isEmpty() ? null : items(combo(1))));
        assertEquals(List.of("bld.PNG", "kpk.jpg", "telephone.doc", "picture.jpg", "button_add2.gif", "net.pdf",
                "Doc2.doc", "mob.jpg"), items(combo(0)));
    }

    @Test
    void anUploadedFileSentForIsSavedByteForByteOnYes() throws Exception {
        byte[] content = Programs.upload(dp, "kpk.jpg");
        send("kpk.jpg");
        Programs.answer("Do you Want to Save the File", "Yes");
        Programs.answer("File has been stored", "OK");
        assertArrayEquals(content, Files.readAllBytes(saved("kpk.jpg")));
        List<JTextField> fields = Programs.all(dp, JTextField.class);
        assertEquals(InetAddress.getLocalHost().getHostName(), fields.get(0).getText());
        assertEquals("localhost", fields.get(1).getText());
    }

    @Test
    void aNameNeverUploadedBringsNothingAndNoSavesNothing() throws Exception {
        Programs.upload(dp, "net.pdf");
        send("mob.jpg");
        Programs.waitForPrint("DP/mob.jpg");
        // Gives a message box that should not appear time to show before asserting none does.
        Thread.sleep(1500);
        assertTrue(Programs.all(null, JOptionPane.class).isEmpty());
        send("net.pdf");
        Programs.answer("Do you Want to Save the File", "No");
        Programs.answer("File Not Saved", "OK");
        assertFalse(Files.exists(saved("net.pdf")));
        assertFalse(Files.exists(saved("mob.jpg")));
    }
}
