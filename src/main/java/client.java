/*
 * Runs the requesting side of a file transfer in a Swing window. The user picks a server host and
 * a file name, and SEND connects to port 988 on that host and writes three UTF strings: the local
 * host name, the chosen host and the file name. The constructor then stays in a loop on port 995,
 * accepting returned files. For each connection it asks the user first, reads one serialized byte
 * array and writes it to a fixed folder under the name of the most recent request. The requested
 * field links the two paths: SEND sets it and the receive loop reads it. Because the loop runs
 * inside the constructor, the buttons are served by the Swing event thread while the constructing
 * thread stays blocked.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class client extends JFrame {

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField jTextField1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox1;
    private JPanel contentPane;
    private JButton sendreq;
    private JButton save;
    private JButton reset;
    private JButton exit;
    private JPanel jPanel2;
     String[] ipad=new String[20];
     
      /**
       * soc is a fresh outgoing connection for each SEND; soc1 is the connection for each returned
       * file that ser accepts.
       */
      Socket soc,soc1;
      ServerSocket ser;
      DataOutputStream out;
      DataInputStream in;
      /**
       * sender1 is sent as the first request field, and dataprovider opens its reply connection to
       * that name.
       */
      String sender,receiver,host,sender1,destination;
      FileOutputStream fos;
      /**
       * fn and destination are set only by the combo box listeners, and SEND sends whatever they
       * last held.
       */
      String fn;
      /**
       * Copied from fn at SEND time, so picking another file later does not change the name a
       * returning file is saved under.
       */
      String requested;

	public client() {
		initializeComponent();
              setVisible(true);
             // Adding the first item to an empty combo box makes it the selection and fires the
             // action listener, so fn starts as "bld.PNG" without any user action.
             String[] px={"bld.PNG","kpk.jpg","telephone.doc",
             "picture.jpg","button_add2.gif","net.pdf", "Doc2.doc","mob.jpg"};
            for(int i=0;i<px.length;i++){
            jComboBox2.addItem(px[i]);
            }
              // Any failure in this block is dropped by the empty catch so the window still
              // starts; if getLocalHost throws, sender1 and the client-address field stay unset.
              try
        {
                String data="";
            // The host comes from the system property dataserver (for example
            // -Ddataserver=hostname) or the default; adding it also sets destination through the
            // combo listener.
            host=System.getProperty("dataserver","dataserver.example");
            jComboBox1.addItem(host);
            sender1=InetAddress.getLocalHost().getHostName();
            // The text field only displays the name: SEND always sends sender1, so text typed here
            // is not sent.
            jTextField1.setText(sender1);
            String s = "net view";
            
            Process p = Runtime.getRuntime().exec(s);
            DataInputStream din=new DataInputStream(p.getInputStream());
            String line=din.readLine();
            
            System.out.println(data);
        }catch(Exception e){}
        
        try{
           
            
            // If port 995 cannot be bound, the outer catch prints the exception and the
            // constructor returns with no receive loop running.
            ser=new ServerSocket(995);
            
            
            // receive the requested files as they are sent back
            while(true){
            
            // Blocks until a connection arrives; connections are handled one at a time, so the
            // next waits until this one's dialogs are done.
            soc1=ser.accept();
            
            ObjectInputStream myobjectInputStream = new ObjectInputStream(soc1.getInputStream());
            // The filter admits only byte[] (a null serialClass is a check with no class
            // involved). Any other class makes readObject throw, and the outer catch then ends the
            // whole loop.
            myobjectInputStream.setObjectInputFilter(info -> info.serialClass() == null || info.serialClass() == byte[].class
                    ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
            // The user is asked before anything is read from the stream; closing the dialog
            // returns CLOSED_OPTION, which matches neither branch, and the socket is just closed.
            int d =JOptionPane.showConfirmDialog(null,"Requested File has been Received From DataProvider,Do you Want to Save the File","Client",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
            if(d ==JOptionPane.YES_OPTION )
          {
                byte[] filecontent= (byte[]) myobjectInputStream.readObject();
             
                // For example, after requesting net.pdf the bytes go to .../TEMPFOLDER/net.pdf,
                // and an existing file of that name is overwritten.
                String fp1="D:/efficient and secure/E AND S CP/TEMPFOLDER/"+requested;
                 fos = new FileOutputStream(fp1);
                  fos.write(filecontent);
                  fos.close();
            JOptionPane.showMessageDialog(null, "File has been stored In  D:/efficient and secure/E AND S CP/TEMPFOLDER/","Client",JOptionPane.INFORMATION_MESSAGE);
          }
          else if(d ==JOptionPane.NO_OPTION)
          {
              // On No the object is never read; the sender's data is dropped when the socket
              // closes.
              JOptionPane.showMessageDialog(null, "File Not Saved ","Client",JOptionPane.INFORMATION_MESSAGE);   
              
          }
             // fos keeps the last save's stream across iterations; closing an already closed
             // FileOutputStream has no further effect.
             if(fos!=null) fos.close();
             soc1.close();
          
            }
    
    }catch(Exception e){System.out.println(e);}
        
	}

	/**
	 * Builds every widget with absolute bounds and wires each to its handler; the constructor
	 * depends on this running first, because it fills the combo boxes right after.
	 */
	private void initializeComponent() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jTextField1 = new JTextField();
		jComboBox2 = new JComboBox<>();
		jComboBox1 = new JComboBox<>();
		sendreq = new JButton();
		save = new JButton();
		reset = new JButton();
		exit = new JButton();
		jPanel2 = new JPanel();
		contentPane = (JPanel) this.getContentPane();

		//---- jLabel1 ----
		jLabel1.setIcon(new ImageIcon("D:\\efficient and secure\\logo.JPG"));
		jLabel1.setText("jLabel1");

		//---- jLabel2 ----
		jLabel2.setIcon(new ImageIcon("D:\\efficient and secure\\logo.JPG"));
		jLabel2.setText("jLabel2");

		//---- jLabel3 ----
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel3.setForeground(new Color(204, 255, 204));
		jLabel3.setIcon(new ImageIcon("D:\\efficient and secure\\E AND S CP\\title.JPG"));

		//---- jLabel4 ----
		jLabel4.setBackground(new Color(17, 59, 90));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel4.setForeground(new Color(204, 255, 204));
		jLabel4.setOpaque(true);
		jLabel4.setText("CLIENT");

		//---- jLabel5 ----
		jLabel5.setForeground(new Color(204, 255, 204));
		jLabel5.setText("CLIENT ADDRESS");

		//---- jLabel6 ----
		jLabel6.setForeground(new Color(204, 255, 204));
		jLabel6.setText("SERVER ADDRESS");

		//---- jLabel7 ----
		jLabel7.setForeground(new Color(204, 255, 204));
		jLabel7.setText("CONTENT ");

		//---- jTextField1 ----
		jTextField1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jTextField1_actionPerformed(e);
			}
		});

		//---- jComboBox2 ----
		jComboBox2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jComboBox2_actionPerformed(e);
			}
		});

		//---- jComboBox1 ----
		jComboBox1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jComboBox1_actionPerformed(e);
			}
		});

		//---- sendreq ----
		sendreq.setBackground(new Color(204, 204, 255));
		sendreq.setText("SEND ");
		sendreq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sendreq_actionPerformed(e);
			}
		});

		//---- save ----
		save.setBackground(new Color(204, 204, 255));
		save.setText("SAVE");
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save_actionPerformed(e);
			}
		});

		//---- reset ----
		reset.setBackground(new Color(204, 204, 255));
		reset.setText("RESET");
		reset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reset_actionPerformed(e);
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

		//======== jPanel2 ========
		{
			// With null layouts the bounds given to addComponent are the only sizing, e.g. SEND at
			// (20,13) and 100x40 inside jPanel2, which itself sits at (87,366).
			jPanel2.setLayout(null);
			jPanel2.setBackground(new Color(255, 204, 204));
			addComponent(jPanel2, sendreq,20,13,100,40);
			addComponent(jPanel2, save,154,13,100,40);
			addComponent(jPanel2, reset,20,58,100,40);
			addComponent(jPanel2, exit,154,58,100,40);
		}

		//======== contentPane ========
		{
			contentPane.setLayout(null);

			contentPane.setBorder(BorderFactory.createEtchedBorder());
			contentPane.setBackground(new Color(3, 67, 82));
			contentPane.setForeground(new Color(13, 12, 12));
			addComponent(contentPane, jLabel1,-1,1,108,72);
			addComponent(contentPane, jLabel2,771,1,108,72);
			addComponent(contentPane, jLabel3,106,11,666,36);
			addComponent(contentPane, jLabel4,305,57,264,18);
			addComponent(contentPane, jLabel5,84,168,126,28);
			addComponent(contentPane, jLabel6,84,228,126,28);
			addComponent(contentPane, jLabel7,84,284,128,26);
			addComponent(contentPane, jTextField1,260,168,126,28);
			addComponent(contentPane, jComboBox2,260,284,128,28);
			addComponent(contentPane, jComboBox1,260,228,126,28);
			addComponent(contentPane, jPanel2,87,366,300,100);
		}

		setTitle("client - extends JFrame");
		setLocation(new Point(-6, 20));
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

	private void jComboBox2_actionPerformed(ActionEvent e) {
		System.out.println("\njComboBox2_actionPerformed(ActionEvent e) called.");
                // Records the chosen file name for the next SEND.
                fn=jComboBox2.getSelectedItem().toString();
	}

	private void jComboBox1_actionPerformed(ActionEvent e) {
		System.out.println("\njComboBox1_actionPerformed(ActionEvent e) called.");
                 // Records the chosen server name, which is sent as the second request field.
                 destination=jComboBox1.getSelectedItem().toString();
	}

	private void sendreq_actionPerformed(ActionEvent e) {
            System.out.println("\nsendreq_actionPerformed(ActionEvent e) called.");
           try
           {
         // Each press opens a new connection to port 988 on host, the provider's listening port.
         soc=new Socket(host,988);
         System.out.println("Connection Established");                   
         out=new DataOutputStream(soc.getOutputStream()); 
         in=new DataInputStream(soc.getInputStream());
         // The order must match the provider's three readUTF calls: requesting host, chosen
         // server, file name.
         out.writeUTF(sender1);
         out.writeUTF(destination);
         out.writeUTF(fn);
         out.flush();
         // Set only after the write succeeds; if connecting fails, requested keeps the previous
         // request's name.
         requested=fn;
         // The request connection ends here; the file comes back on a separate connection accepted
         // by the loop in the constructor.
         soc.close();
         System.out.println("Connection ok");
           }catch(Exception r){System.out.println(r);}
         
            
	}

	private void save_actionPerformed(ActionEvent e) {
		System.out.println("\nsave_actionPerformed(ActionEvent e) called.");
	}

	private void reset_actionPerformed(ActionEvent e) {
		System.out.println("\nreset_actionPerformed(ActionEvent e) called.");
	}

	private void exit_actionPerformed(ActionEvent e) {
		System.out.println("\nexit_actionPerformed(ActionEvent e) called.");
                // Ends the JVM, which also stops the receive loop blocked in the constructor.
                System.exit(0);
	}




	/**
	* Main for the client class.  Creates and shows a new frame with an
	* instance of client in it.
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

		    // The constructor does not return while its receive loop runs, so main stays blocked
		    // here.
		    new client();
	}

}
