// Stand-in for the JDBC-ODBC bridge, which left the JDK with Java 8 and is served by no registry.
// It opens the data source jdbc:odbc:NAME as an embedded H2 database in the file NAME.mv.db in the
// working folder, made on first use from the schema NAME.sql on the class path.
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring("jdbc:odbc:".length());
        return DriverManager.getConnection("jdbc:h2:./" + name + ";INIT=RUNSCRIPT FROM 'classpath:" + name + ".sql'", info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith("jdbc:odbc:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
