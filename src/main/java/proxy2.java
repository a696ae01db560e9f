/*
 * Listens on port 993 for two keys and a file name, unpacks the matching archive from the ZIP
 * folder into the PROXY folder, and sends the unpacked bytes on to port 995. No file bytes are
 * read from the connection; the archive is looked up on disk by name, so it must already exist in
 * the ZIP folder. Only the second key is checked against ownKey, both before unpacking and before
 * forwarding. send1 reads the filename field set by the message just handled.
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

public class proxy2 {
    
    ServerSocket ser;
    Socket client;
    Socket client1;
    String sender;
    String receiver;
    String filename;
    FileOutputStream fos;
    Object obj;
    
    String ownKey="Prokey2";
    String key1;
    String key2;
    
    public proxy2() {
        try {
            ser=new ServerSocket(993);
            System.out.println("Server is wating for client request");
            
            while(true) {
                try {
                    client=ser.accept();
                    System.out.println("Connection Ok");
                    
                    // Only three objects are read; any further object the sender writes is never
                    // read.
                    ObjectInputStream ois=new ObjectInputStream(client.getInputStream());
                    ois.setObjectInputFilter(proxy2::acceptKnownTypes);
                    key1=ois.readObject().toString();
                    key2=ois.readObject().toString();
                    filename=ois.readObject().toString();
                    
                    System.out.println("test2");
                    
                    // Both paths go through resolveIn, so a name such as "../x" throws before any
                    // file is opened.
                    File inputFile = resolveIn("D:/efficient and secure/E AND S CP/ZIP/", filename + ".zip");
                    File outputFile = resolveIn("D:/efficient and secure/E AND S CP/PROXY/", filename);
                    ZipEntry entry = null;
                    ZipInputStream zipstream = new ZipInputStream(
                            new BufferedInputStream(new FileInputStream(inputFile)));
                    
                    int sz = 1000;
                    int count;
                    
                    // With a wrong key this loop never runs, but the archive was already opened
                    // above, so a missing archive still ends in the catch. Every entry is written
                    // to the same outputFile, so with several entries only the last entry's bytes
                    // remain.
                    while (ownKey.equals(key2) && (entry = zipstream.getNextEntry()) != null) {
                        byte data[] = new byte[sz];
                        //write the files to the disk
                        FileOutputStream fos = new FileOutputStream(outputFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, sz);
                        // Copies up to 1000 bytes per pass until read returns -1 at the entry's
                        // end: a 2500-byte entry takes three passes.
                        while ((count = zipstream.read(data, 0, sz)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                        dest.close();
                    }
                    zipstream.close();
                    
                    if (ownKey.equals(key2)) {
                        send1(); //to next level
                    } else {
                        System.out.println("Invalid Key");
                    }
                    
                } catch (Exception e) {
                    System.out.println("Connectoin error"+e);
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
            client1=new Socket(receiver,995);
            System.out.println("Connection Established");
            
            FileInputStream fin;
            String path = "D:/efficient and secure/E AND S CP/PROXY/" + filename;
            fin = new FileInputStream(path);
            
            System.out.println("path:" + path);
            
            // The buffer is sized from available() on the newly opened file. This byte array is
            // the only object written to port 995.
            byte[] by = new byte[fin.available()];
            
            fin.read(by);
            fin.close();
            System.out.println("test2");
            ObjectOutputStream o=new ObjectOutputStream(client1.getOutputStream());
            o.writeObject(by);
            o.flush();
            o.close();
            System.out.println("Message sent");
        } catch (Exception e) {
            System.out.println("Connectoin error"+e);
        }
    }
    
    /**
     * Admits only the String and byte[] classes and rejects any other class; checks with no class,
     * such as depth limits, get UNDECIDED.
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
     * Both paths are made canonical before the prefix test. Path.startsWith compares whole name
     * parts, so a sibling folder named PROXY2 does not pass as being inside PROXY.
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
     * The constructor's loop never ends, so this call blocks for the life of the process.
     */
    public static void main(String[] args) {
        new proxy2();
        
    }
    
}
