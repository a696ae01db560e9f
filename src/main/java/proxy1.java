/*
 * Listens on port 996 for one serialized message per connection, saves the carried file under the
 * PROXY folder, then zips it and forwards it to port 993. The constructor loops forever reading
 * two keys, a file name and the file bytes, and calls send1 only when the first key matches
 * ownKey. send1 reads the key1, key2 and filename fields the loop has just set, so it must run
 * right after a message is read.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class proxy1 {

    ServerSocket ser;
    Socket client;
    Socket client1;
    String sender;
    String receiver;
    String filename;
    FileOutputStream fos;
    Object obj;

    /**
     * Only the first key is compared with this; the second is passed on untouched.
     */
    String ownKey = "Prokey1";
    String key1;
    String key2;

    public proxy1() {
        try {
            //accept socket
            ser = new ServerSocket(996);
            System.out.println("Server is wating for client request");

            while (true) {
                try {
                    client = ser.accept();
                    System.out.println("Connection Ok");

                    // The sender must write exactly these four objects in this order; a missing
                    // object or a non-byte[] fourth one ends in the catch below, and nothing is
                    // saved.
                    ObjectInputStream ois = new ObjectInputStream(client.getInputStream());
                    ois.setObjectInputFilter(proxy1::acceptKnownTypes);
                    key1 = ois.readObject().toString();
                    key2 = ois.readObject().toString();
                    filename = ois.readObject().toString();
                    byte[] by = (byte[]) ois.readObject();

                    if (ownKey.equals(key1)) {
                        // resolveIn throws for a name such as "../x" that leaves the PROXY folder,
                        // so nothing is written and send1 is skipped.
                        fos = new FileOutputStream(resolveIn("D:/efficient and secure/E AND S CP/PROXY/", filename));
                        fos.write(by);
                        fos.close();
                        send1(); //to next level
                    } else {
                        System.out.println("Invalid Key");
                    }

                } catch (Exception e) {
                    System.out.println("Connectoin error");
                } finally {
                    // client is reused across iterations, so after a failed accept it may still
                    // hold the previous socket, which is already closed; closing it again has no
                    // effect.
                    if (client != null) client.close();
                }

            }
        } catch (Exception e) {
            System.out.println("Error" + e);
        }
    }

    public void send1() {
        try {
            System.out.println("test");
            client1 = new Socket(receiver, 993);
            System.out.println("Connection Established");

            //zip file code here
            String output = "D:/efficient and secure/E AND S CP/ZIP/" + filename + ".zip";
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(output)));
            int len;
            byte b[] = new byte[1000];

            BufferedInputStream in = new BufferedInputStream(new FileInputStream("D:/efficient and secure/E AND S CP/PROXY/" + filename));
            ZipEntry ze = new ZipEntry("D:/efficient and secure/E AND S CP/ZIP/" + filename + ".zip");

            zipout.putNextEntry(ze);
            // Copies at most 1000 bytes per pass: a 2500-byte file goes as 1000, 1000 and 500
            // before read returns -1.
            while ((len = in.read(b, 0, b.length)) != -1) {
                zipout.write(b, 0, len);
            }
            in.close();
            zipout.flush();
            zipout.close();

            //upload part code here
            String path = "D:/efficient and secure/E AND S CP/ZIP/" + filename + ".zip";
            System.out.println("Path:" + path);
            System.out.println("test1");
            ZipInputStream zn = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
            System.out.println("test2");
            byte data[] = new byte[zn.available()];
            zn.read(data);
            zn.close();

            // Writes the same four-object order the constructor reads, so the listener on port 993
            // gets key1, key2, filename and data; closing the stream also closes client1.
            ObjectOutputStream o1 = new ObjectOutputStream(client1.getOutputStream());
            o1.writeObject(key1);
            o1.writeObject(key2);
            o1.writeObject(filename);
            o1.writeObject(data);
            o1.flush();
            o1.close();
            System.out.println("Message sent");
        } catch (Exception e) {
            System.out.println("Connectoin error" + e);
        }
    }

    /**
     * Admits only the String and byte[] classes and rejects any other class; checks that carry no
     * class, such as depth or reference counts, get UNDECIDED.
     */
    private static ObjectInputFilter.Status acceptKnownTypes(ObjectInputFilter.FilterInfo info) {
        Class<?> c = info.serialClass();
        if (c == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        return (c == String.class || c == byte[].class)
                ? ObjectInputFilter.Status.ALLOWED
                : ObjectInputFilter.Status.REJECTED;
    }

    /**
     * Both paths are made canonical, so ".." is resolved before the prefix test, and
     * Path.startsWith compares whole name parts: "../ZIP/a" under PROXY throws.
     */
    private static File resolveIn(String base, String name) throws IOException {
        File dir = new File(base).getCanonicalFile();
        File f = new File(dir, name).getCanonicalFile();
        if (!f.toPath().startsWith(dir.toPath())) {
            throw new IOException("File name outside folder: " + name);
        }
        return f;
    }

    /**
     * The constructor never returns, so this call runs the server until the process ends.
     */
    public static void main(String[] args) {
        new proxy1();

    }

}
