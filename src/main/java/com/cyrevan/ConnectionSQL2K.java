/*
 * Runs SQL queries over a JDBC-ODBC connection and gathers the results as nested Vectors of
 * strings. The constructor opens the connection and one Statement in static fields, so all
 * instances query through the last one opened. SelectSQL appends to a per-instance results Vector,
 * which keeps growing across calls until SQLClear replaces it.
 */
package com.cyrevan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;


public class ConnectionSQL2K
{
	/**
	 * Static, so every instance shares one connection and statement; constructing a new instance
	 * replaces them for all instances and closes the connection it replaced.
	 */
	private static Connection con = null;
	private static Statement stmt = null;
	private ResultSet rset = null;
	private ResultSetMetaData rsmeta = null;
	private int inumberofcolumn;
	private String[] scolumnname = null;
        Vector results = new Vector();
	
	/**
	 * para[0] is the user and para[1] the password, so para needs two or more elements.
	 */
	public ConnectionSQL2K (String[] para,String dsn)
	{
	    Properties pProps = new Properties ();
	    pProps.put ("user", para[0]);
	    pProps.put ("password", para[1]);
	    pProps.put ("charSet", "Cp1251");
	    try
	    {
		    Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
		    Connection old = con;
		    // The new connection opens before the old one is closed, so if getConnection throws,
		    // the previous shared connection stays in use.
		    con = DriverManager.getConnection ("jdbc:odbc:" + dsn, pProps);
		    stmt = con.createStatement ();
		    if (old != null) {old.close ();}
	    }
	    catch (ClassNotFoundException e)
	         {
		   System.out.println(e.getMessage());
		 }
	    catch (SQLException e)
	    {
		 System.out.println(e.getMessage());
	    }
	}

public boolean isConnect()
      {
	  if (stmt != null)
	      {
		  return true;
		   }
	  else {
		  return false;
		   }
      }

/**
 * Closes the shared connection and drops the references, so isConnect then returns false for
 * every instance.
 */
public void eraseConnect()
      {
	 try
	 {
	   if (con != null) {con.close ();}
	 }
	 catch (SQLException e)
	 {
	   System.out.println(e.getMessage());
	 }
	 stmt = null;
	 con = null;
	}

public void SQLClear()
      {
	  results = new Vector();
      }
	
public Vector SelectSQL(String ssql)
          {
           Vector colname = new Vector ();
	   try
	   {
	     if (stmt == null)
	     {
		return null;
	     }
	     // Running the shared statement again closes any result set it returned earlier, including
	     // one that another instance is still reading.
	     rset = stmt.executeQuery(ssql);
	     if (rset == null)
	     {
		return null;
	     }
	     rsmeta = rset.getMetaData();
    	     inumberofcolumn = rsmeta.getColumnCount();
	     for (int i = 1; i <= inumberofcolumn; i ++)
	     {
	       colname.addElement(rsmeta.getColumnLabel(i));
	     }
	     // Each call adds a label row, then a type-name row, then one row per record; for two
	     // columns and three records, the first call leaves five rows.
	     results.addElement(colname);
        Vector coltype = new Vector();
	     for (int i = 1; i <= inumberofcolumn; i ++)
	     {
                  coltype.addElement(rsmeta.getColumnTypeName(i));
	     }
	     results.addElement(coltype);
         while (rset.next ())
		{
            Vector datas = new Vector();
		    for (int i = 1; i <= inumberofcolumn; i ++)
		    {
		        datas.addElement(rset.getString(i));
		    }
		    results.addElement(datas);
                }
	     rset.close();
	   }
	   catch (SQLException e)
		 {
		  System.out.println(e.getMessage());
		  // Rows added before the exception stay in results and appear in the next successful
		  // return.
		  return null;
		 }
	 return results;
        }

}
