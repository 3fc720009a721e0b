/*
 * Stand-in for the JDBC-ODBC bridge, which left the JDK with Java 8; compiled for the tests and the
 * example only. It resolves a DSN as an ODBC data source table would: system property
 * odbc.<DSN> holds the JDBC URL of the database that jdbc:odbc:<DSN> stands for.
 */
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
  private static final String PREFIX = "jdbc:odbc:";

  static {
    try {
      DriverManager.registerDriver(new JdbcOdbcDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String dsn = url.substring(PREFIX.length());
    String target = System.getProperty("odbc." + dsn);
    if (target == null) {
      throw new SQLException("Data source name not found: " + dsn);
    }
    return DriverManager.getConnection(target, info);
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
