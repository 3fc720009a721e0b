/*
 * Holds a driver class, connection URL, user and password, each set separately, then opens a JDBC
 * connection and statement for this instance when setConnection runs. getConnection hands out that
 * Statement, which is null until a connection succeeds and again after eraseConnection.
 */
package com.cyrevan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DataSource
{
		private Connection con = null;
		private Statement stmt = null;
		private String Username = null;
		private String Pwd = null;
		private String strDrive = null;
		private String strNameConn = null;
			
		public void setUsername(String Uname) {Username = new String(Uname);}

		public void setPwd(String PWD) {Pwd = new String(PWD);}

		public void setClassDrive(String strD) {strDrive = new String (strD);}

		public void setClassDriveODBC() {strDrive = new String("sun.jdbc.odbc.JdbcOdbcDriver");}

		/**
		 * For example, "Sales" becomes the URL "jdbc:odbc:Sales".
		 */
		public void setNameConnectionOdbsDsn(String strNC) {strNameConn = new String("jdbc:odbc:"+strNC);}

		public void setNameConnection(String strNC) {strNameConn = new String(strNC);}
	
		public void setConnection() 
		{
		    Properties pProps = new Properties ();
		    // Properties rejects null values, so setUsername and setPwd must be called first;
		    // otherwise this throws a NullPointerException, which is not caught.
		    pProps.put ("user", Username);
		    pProps.put ("password", Pwd);
		    pProps.put ("charSet", "Cp1251");
		    try
			{
			    Class.forName (strDrive);
			    Connection old = con;
		            // A failed open leaves any earlier connection and statement in place.
		            con = DriverManager.getConnection (strNameConn, pProps);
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
	public Statement getConnection() {return stmt;}
	
	public boolean isConnection()
      {
		if (stmt != null) {return true;}
		else {return false;}
      }	
	
	public void eraseConnection()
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
}
