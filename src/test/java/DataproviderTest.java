/*
 * Checks the data provider's window against its database. Each query opens its own connection
 * through the JDBC-ODBC driver and reads the first row. Rows are counted or fetched before and
 * after the window's buttons are pressed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The data provider's window, started from its own main under Xvfb, with its data source eands1. */
class DataproviderTest {

    static dataprovider dp;

    @BeforeAll
    static void start() {
        Programs.start(() -> dataprovider.main(null));
        dp = Programs.find(null, dataprovider.class, f -> true);
    }

    static ResultSet query(String sql, String... values) throws Exception {
        // Loading the class runs its static block, which registers the driver with DriverManager.
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        Connection conn = DriverManager.getConnection("jdbc:odbc:eands1");
        PreparedStatement pst = conn.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            pst.setString(i + 1, values[i]);
        }
        ResultSet rs = pst.executeQuery();
        // Positions on the first row; callers read only that row.
        rs.next();
        return rs;
    }

    @Test
    void uploadStoresTheChosenFileAndNothingWithoutOne() throws Exception {
        String count = "select count(*) from imgtb";
        int before = query(count).getInt(1);
        Programs.click(dp, "UPLOAD");
        // With no file chosen, UPLOAD prints this and adds no row.
        Programs.waitForPrint("Found some error");
        assertEquals(before, query(count).getInt(1));

        // A name made from nanoTime cannot match a row left by an earlier run.
        String name = "upload" + System.nanoTime() + ".bin";
        byte[] content = Programs.upload(dp, name);
        assertEquals(name, Programs.all(dp, JTextField.class).get(2).getText());
        assertArrayEquals(content, query("select fc from imgtb where filename=?", name).getBytes(1));
    }

    @Test
    void resetClearsTheThreeFields() throws Exception {
        List<JTextField> fields = Programs.all(dp, JTextField.class);
        SwingUtilities.invokeAndWait(() -> fields.forEach(f -> f.setText("x")));
        Programs.click(dp, "RESET");
        // waitFor needs a non-null result, so the list itself is returned once every field is
        // empty.
        Programs.waitFor(() -> fields.stream().allMatch(f -> f.getText().isEmpty()) ? fields : null);
    }
}
