/*
 * Checks that ConnectionSQL2K and DataSource can query an in-memory H2 database, either directly
 * by JDBC URL or through the DSN "books". The JdbcOdbcDriver turns that DSN into the H2 URL by
 * reading the system property odbc.books. fillDatabase runs once before all tests and creates BOOK
 * with two rows. DB_CLOSE_DELAY=-1 keeps the in-memory database alive after that connection
 * closes, so later connections still see the table. sessions() counts the open sessions, so each
 * test can check that closing a connection really ends its session.
 */
package com.cyrevan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseTest {
  private static final String URL = "jdbc:h2:mem:books;DB_CLOSE_DELAY=-1";

  @BeforeAll
  static void fillDatabase() throws Exception {
    // This must be set before any jdbc:odbc:books connection is made, because the driver looks up
    // the target URL here on every connect.
    System.setProperty("odbc.books", URL);
    try (Connection con = DriverManager.getConnection(URL, "sa", "secret");
        Statement stmt = con.createStatement()) {
      stmt.execute("CREATE TABLE BOOK(ID INT, TITLE VARCHAR(40))");
      stmt.execute("INSERT INTO BOOK VALUES (1, 'Dune'), (2, 'Emma')");
    }
  }

  /** Counts the database's open sessions, the one that counts them included. */
  private static int sessions() throws Exception {
    try (Connection con = DriverManager.getConnection(URL, "sa", "secret");
        ResultSet rows =
            con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
      rows.next();
      return rows.getInt(1);
    }
  }

  @Test
  void connectionSQL2KReadsLabelsTypesAndRowsThroughTheDsn() throws Exception {
    int before = sessions();
    ConnectionSQL2K db = new ConnectionSQL2K(new String[] {"sa", "secret"}, "books");
    assertTrue(db.isConnect());
    // The expected before+1 means that two instances opened on the same DSN leave only one extra
    // session open between them.
    new ConnectionSQL2K(new String[] {"sa", "secret"}, "books");
    assertEquals(before + 1, sessions());
    // The expected result has the column labels (the AS alias gives NAME) as element 0 and the
    // type names as element 1, followed by each row as strings.
    Vector results = db.SelectSQL("SELECT ID, TITLE AS NAME FROM BOOK ORDER BY ID");
    assertEquals(
        List.of(
            List.of("ID", "NAME"),
            List.of("INTEGER", "CHARACTER VARYING"),
            List.of("1", "Dune"),
            List.of("2", "Emma")),
        results);
    // SelectSQL hands back the same Vector and appends to it, so 4 + 3 gives 7 elements; SQLClear
    // is needed before reusing it.
    assertSame(results, db.SelectSQL("SELECT TITLE FROM BOOK WHERE ID = 2"));
    assertEquals(7, results.size());
    db.SQLClear();
    assertEquals(
        List.of(List.of("TITLE"), List.of("CHARACTER VARYING"), List.of("Emma")),
        db.SelectSQL("SELECT TITLE FROM BOOK WHERE ID = 2"));
    // Invalid SQL is expected to give null rather than throw.
    assertNull(db.SelectSQL("SELECT NOPE FROM BOOK"));
    db.eraseConnect();
    assertFalse(db.isConnect());
    assertEquals(before, sessions());
  }

  @Test
  void dataSourceRunsSqlByDriverAndUrlAndThroughTheBridge() throws Exception {
    DataSource direct = new DataSource();
    direct.setUsername("sa");
    direct.setPwd("secret");
    direct.setClassDrive("org.h2.Driver");
    direct.setNameConnection(URL);
    DataSource bridged = new DataSource();
    bridged.setUsername("sa");
    bridged.setPwd("secret");
    bridged.setClassDriveODBC();
    bridged.setNameConnectionOdbsDsn("books");
    for (DataSource ds : new DataSource[] {direct, bridged}) {
      int before = sessions();
      ds.setConnection();
      // Connecting twice must not leave an extra session open, as the session count checked after
      // eraseConnection shows.
      ds.setConnection();
      assertTrue(ds.isConnection());
      ResultSet rows = ds.getConnection().executeQuery("SELECT COUNT(*) FROM BOOK");
      assertTrue(rows.next());
      assertEquals(2, rows.getInt(1));
      ds.eraseConnection();
      assertFalse(ds.isConnection());
      assertEquals(before, sessions());
    }
  }

  @Test
  void dataSourceWithAMissingDriverStaysUnconnected() {
    DataSource ds = new DataSource();
    ds.setUsername("sa");
    ds.setPwd("secret");
    // The driver class cannot be loaded, and setConnection is expected to leave the object
    // unconnected without throwing.
    ds.setClassDrive("no.such.Driver");
    ds.setNameConnection(URL);
    ds.setConnection();
    assertFalse(ds.isConnection());
  }
}
