/*
 * Serves stored files on request. The constructor listens on port 988 and reads three UTF strings
 * per connection (requesting host, chosen server, file name). It shows the first two in the window
 * and calls response on the same thread. response fetches the named file's bytes from the imgtb
 * table through the ODBC data source eands1 and writes them into a fixed DP folder. It then reads
 * the profile keys, reads the file back and sends two keys, the name and the bytes as serialized
 * objects to port 996 on the requesting host. BROWSE and UPLOAD add files to the table: BROWSE
 * sets filepath and uploadname, and UPLOAD inserts that file under that name.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class dataprovider extends JFrame {

    private JLabel left;
    private JLabel right;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JPanel contentPane;
    private JButton BROWSE;
    private JButton RESET;
    private JPanel jPanel1;
    private JButton UPLOADIMG;
    private JButton exit;
    /**
     * f1, filepath and uploadname are set only by BROWSE and read by UPLOAD; RESET leaves them as
     * they are.
     */
    File f1;
    String filepath;
     ServerSocket ser;
      Socket soc;
      /**
       * Overwritten by each request; response reads filename, and sender is the host it connects
       * back to.
       */
      String sender,receiver,filename;
      DataOutputStream out1;
      String uploadname;
      Connection conn,conn1;
      /**
       * Five slots filled in row order from profile; only the first two are sent.
       */
      String[] key=new String[5];
      String key1,key2;
	public dataprovider() {
           
          
	initializeComponent();
       
              setVisible(true);
        try{
   
           // Port 988 is the port client's SEND connects to.
           ser=new ServerSocket(988);
            System.out.println("Waiting 4 connection");                  
            while(true){
            
             // Requests are served one after another, because the next accept waits until response
             // has returned.
             soc = ser.accept();
             System.out.println("Connection Accepted"); 
             
             
             DataInputStream in=new DataInputStream(new BufferedInputStream(soc.getInputStream()));
             // Read in the order client writes them: requesting host, chosen server, file name.
             sender=in.readUTF();
             receiver=in.readUTF();
             filename=in.readUTF();
             // Closing a socket's input stream also closes the socket; the reply always uses a new
             // connection.
             in.close();
             jTextField1.setText(sender);
             jTextField2.setText(receiver);
            
            System.out.println("FileName==" +filename);
            
	   System.out.println("Sender"+ sender);
           System.out.println("Request from Clint");
                  // Runs synchronously, so a slow database or an unreachable client delays every
                  // later request.
                  response();
	   
           
            }
    
    
 }catch(Exception e){System.out.println("Error"+e);}
     
	}
public void response()
 {
     try
     {
       System.out.println("response block");
     
    
               // Loads the JDBC-ODBC bridge driver; where that class is absent this throws, the
               // catch prints it, and nothing is sent.
               Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              conn = DriverManager.getConnection("jdbc:odbc:eands1");
         PreparedStatement pst = conn.prepareStatement("SELECT fc FROM imgtb where"
                  + " filename=?");
         // The name is bound as a parameter, so it is passed to the query as a value.
         pst.setString(1, filename);

        ResultSet rs = pst.executeQuery();
          
         
    
        // copy the stored file content to the local DP folder
        if (rs.next()) {
        // Only the first matching row is copied. With no match nothing is written, and the later
        // read uses an existing file of that name or throws.
        byte[] buffer = new byte[1024*1024];

        InputStream inputStream = rs.getBinaryStream(1);
            // Keeps the copy inside the DP folder; an invalid name throws before any file is
            // opened.
            File destination = resolveInDpFolder(filename);
            FileOutputStream out = new FileOutputStream(destination);
            int n;
            // Copies in chunks of at most 1 MiB until read returns -1, writing only the n bytes
            // actually read each time.
            while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            }
            out.close();
            inputStream.close();
        }
        conn.close();
        System.out.println("Proxy1");
         conn1 = DriverManager.getConnection("jdbc:odbc:eands1");
           Statement  pst1 = conn1.createStatement();
           ResultSet rs1 = pst1.executeQuery("select pkey from profile");
           int i=0;
          while (rs1.next()) {
             // Rows fill key in order. A sixth row throws ArrayIndexOutOfBoundsException, which
             // the outer catch prints, so nothing is sent.
             key[i]=rs1.getString(1);
             i=i+1;
          }
            // With fewer than two profile rows, the missing keys stay null and are sent as null
            // objects.
            key1=key[0];
             key2=key[1];
             conn1.close();
             
      // Resolves to the same file that was just written.
      String path1 =resolveInDpFolder(filename).getPath();
        FileInputStream in=new FileInputStream(path1);
        System.out.println("path:"+path1);
        // For a FileInputStream, available gives the remaining byte count, so copy is sized to the
        // whole file, e.g. 2048 bytes for a 2 KB file.
        byte[] copy=new byte[in.available()];
        in.read(copy);
        in.close();
        
         // Opens the reply connection to the host name the client sent as its first field, on port
         // 996.
         soc=new Socket(sender,996);
         System.out.println("Connection Established");                   
      ObjectOutputStream oos=new ObjectOutputStream(soc.getOutputStream());
      
   // Four objects in this order: key1, key2, file name, file bytes; a reader must consume them in
   // the same order.
   oos.writeObject(key1);
   oos.writeObject(key2);
   oos.writeObject(filename);
    oos.writeObject(copy);
      System.out.println("Response to Client");	
    // Closing the object stream flushes it and closes the socket.
    oos.close();
     }catch(Exception e){System.out.println(e);}
     
 }

	/**
	 * Resolves name against the DP folder and rejects anything that does not end up strictly
	 * inside it. For example, "net.pdf" gives .../DP/net.pdf, while "../x" canonicalizes to a
	 * sibling of DP and "." to DP itself, and both throw IOException.
	 */
	private static File resolveInDpFolder(String name) throws IOException {
		File base = new File("D:/efficient and secure/E AND S CP/DP/").getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// Comparing canonical paths means ".." segments and, where the platform resolves them,
		// symbolic links are already resolved before the containment check.
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * Builds every widget with absolute bounds and wires each to its handler; the constructor
	 * calls it before making the window visible.
	 */
	private void initializeComponent() {
		left = new JLabel();
		right = new JLabel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jTextField1 = new JTextField();
		jTextField2 = new JTextField();
		jTextField3 = new JTextField();
		contentPane = (JPanel) this.getContentPane();
		BROWSE = new JButton();
		RESET = new JButton();
		UPLOADIMG = new JButton();
		exit = new JButton();
		jPanel1 = new JPanel();

		//---- left ----
		left.setIcon(new ImageIcon("D:\\efficient and secure\\logo.JPG"));
		left.setText("jLabel1");

		//---- right ----
		right.setIcon(new ImageIcon("D:\\efficient and secure\\logo.JPG"));
		right.setText("jLabel2");

		//---- jLabel1 ----
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setForeground(new Color(55, 204, 204));
		jLabel1.setText("EFFECIENT AND SECURE CONTENT PROCESSING");

		//---- jLabel2 ----
		jLabel2.setForeground(new Color(55, 204, 204));
		jLabel2.setText("CLIENT");

		//---- jLabel3 ----
		jLabel3.setForeground(new Color(55, 204, 204));
		jLabel3.setText("SERVER");

		//---- jLabel4 ----
		jLabel4.setForeground(new Color(55, 204, 204));
		jLabel4.setText("FILE");

		//---- jTextField1 ----
		jTextField1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jTextField1_actionPerformed(e);
			}
		});

		//---- jTextField2 ----
		jTextField2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jTextField2_actionPerformed(e);
			}
		});

		//---- jTextField3 ----
		jTextField3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jTextField3_actionPerformed(e);
			}
		});

		//======== contentPane ========
		{
			contentPane.setLayout(null);
			contentPane.setBackground(new Color(3, 67, 82));
			addComponent(contentPane, left,-1,1,108,72);
			addComponent(contentPane, right,771,1,108,72);
			addComponent(contentPane, jLabel1,245,10,271,18);
			addComponent(contentPane, jLabel2,62,104,100,30);
			addComponent(contentPane, jLabel3,62,154,100,30);
			addComponent(contentPane, jLabel4,62,204,100,30);
			addComponent(contentPane, jTextField1,160,104,100,30);
			addComponent(contentPane, jTextField2,160,154,100,30);
			addComponent(contentPane, jTextField3,160,204,100,30);
			addComponent(contentPane, jPanel1,73,300,300,107);
		}

		//---- BROWSE ----
		BROWSE.setBackground(new Color(204, 204, 255));
		BROWSE.setText("BROWSE");
		BROWSE.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BROWSE_actionPerformed(e);
			}
		});

		//---- RESET ----
		RESET.setBackground(new Color(204, 204, 255));
		RESET.setText("RESET");
		RESET.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RESET_actionPerformed(e);
			}
		});

		//---- UPLOADIMG ----
		UPLOADIMG.setBackground(new Color(204, 204, 255));
		UPLOADIMG.setText("UPLOAD");
		UPLOADIMG.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UPLOADIMG_actionPerformed(e);
			}
		});

		//---- exit ----
		exit.setBackground(new Color(204, 204, 255));
		exit.setText("EXIT");
		exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exit_actionPerformed(e);
			}
		});

		//======== jPanel1 ========
		{
			// With a null layout the bounds are the only sizing, e.g. UPLOAD at (165,11) and
			// 130x40 inside jPanel1, which sits at (73,300).
			jPanel1.setLayout(null);
			jPanel1.setBackground(new Color(255, 204, 204));
			addComponent(jPanel1, BROWSE,15,11,130,40);
			addComponent(jPanel1, RESET,15,62,130,40);
			addComponent(jPanel1, UPLOADIMG,165,11,130,40);
			addComponent(jPanel1, exit,165,63,130,40);
		}

		setTitle("dataprovider - extends JFrame");
		setLocation(new Point(0, 0));
		setSize(new Dimension(890, 570));
	}

	/**
	 * Sets the bounds before adding, since the null-layout containers never size their children.
	 */
	private void addComponent(Container container,Component comp,int x,int y,int width,int height) {
		comp.setBounds(x,y,width,height);
		container.add(comp);
	}

	private void jTextField1_actionPerformed(ActionEvent e) {
		System.out.println("\njTextField1_actionPerformed(ActionEvent e) called.");
	}

	private void jTextField2_actionPerformed(ActionEvent e) {
		System.out.println("\njTextField2_actionPerformed(ActionEvent e) called.");
	}

	private void jTextField3_actionPerformed(ActionEvent e) {
		System.out.println("\njTextField3_actionPerformed(ActionEvent e) called.");
	}

	private void BROWSE_actionPerformed(ActionEvent e) {
		System.out.println("\nBROWSE_actionPerformed(ActionEvent e) called.");
            try{ 
    
            JFileChooser chooser=new JFileChooser();
            int x=chooser.showOpenDialog(null);
     
            // Cancelling the chooser leaves the previous selection in place.
            if(x==JFileChooser.APPROVE_OPTION){
            
               f1=chooser.getSelectedFile();
               filepath=f1.getPath();
                // The bare file name becomes the filename key that requests look up in imgtb.
                uploadname=f1.getName();
            
            jTextField3.setText(filepath);
            
            
            System.out.println(filepath);
            
            }
            }catch(Exception r){System.out.println(r);} 
                 
	}

	private void RESET_actionPerformed(ActionEvent e) {
		System.out.println("\nRESET_actionPerformed(ActionEvent e) called.");
                // Clears the visible fields only; the last browsed file stays selected for UPLOAD.
                jTextField1.setText("");
                jTextField2.setText("");
                jTextField3.setText("");
	}

	private void UPLOADIMG_actionPerformed(ActionEvent e) {
		System.out.println("\nreset_actionPerformed(ActionEvent e) called.");
         
         
   Connection con;
            try
               {
                  Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
                  con = DriverManager.getConnection("jdbc:odbc:eands1");
                  // BROWSE must run first; otherwise filepath is null, the File constructor throws
                  // NullPointerException, and the catch prints it.
                  File file = new File(filepath);
                  PreparedStatement pstmt = con.prepareStatement(
                  "insert into imgtb (filename,fc) values(?,?)");
                  FileInputStream fins = new FileInputStream(file);
                  pstmt.setString(1, uploadname);
                  // The file length is passed as an int, telling the driver how many bytes to read
                  // from fins.
                  pstmt.setBinaryStream(2,fins, (int) file.length());
                  int i = pstmt.executeUpdate();
                  fins.close();
                  con.close();
                  // executeUpdate returns the number of inserted rows, so any positive count means
                  // the row was added.
                  if(i>0)
                      {
                      System.out.println("Uploaded successfully !");
              JOptionPane.showMessageDialog(null,"Uploaded successfully !","Client",JOptionPane.INFORMATION_MESSAGE);
   
                }else{ 
                JOptionPane.showMessageDialog(null,"unsucessfull to upload image !","Message",JOptionPane.INFORMATION_MESSAGE);    
                     }

               }catch(Exception e1){
                   System.out.println("Found some error : "+e1);}
     
	}

	private void exit_actionPerformed(ActionEvent e) {
		System.out.println("\nexit_actionPerformed(ActionEvent e) called.");
                // Ends the JVM, which also stops the accept loop blocked in the constructor.
                System.exit(0);
	}




	/**
	* Main for the dataprovider class.  Creates and shows a new frame with an
	* instance of dataprovider in it.
	* @param args
	*/
	public static void main(String args[]) {
		    // Set before any frame is created, so the first window gets the decorations.
		    JFrame.setDefaultLookAndFeelDecorated(true);
		    JDialog.setDefaultLookAndFeelDecorated(true);

		    try {
			  UIManager.setLookAndFeel(
			  "javax.swing.plaf.metal.MetalLookAndFeel");
		    } catch (Exception e) {
			  System.out.println("Failed loading L&F: ");
			  System.out.println(e);
		    }

		    // The constructor does not return while its accept loop runs, so main stays blocked
		    // here.
		    new dataprovider();
	}

}
