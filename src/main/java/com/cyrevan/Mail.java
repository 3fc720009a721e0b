/*
 * Holds one plain-text message for SMTPConnection to send: sender, subject, body and an ordered
 * list of recipients.
 */
package com.cyrevan;

import java.util.Vector;

public class Mail {
  private Vector TO = new Vector();
	private String FROM = null;
	private String SUBJ = null;
	private String DATA = null;

  /**
   * Each call adds a recipient rather than replacing one; getTo throws for an index outside 0 to
   * getCountTo()-1.
   */
  public void setTo(String TO_i) {TO.addElement(TO_i);}
  public int getCountTo() {return TO.size();}
  public String getTo(int i) {return (String)TO.elementAt(i);}

	public void setFrom(String FROM_i) {FROM = new String(FROM_i);}

	public String getFrom() {return FROM;}

	public void setSubj(String SUBJ_i) {SUBJ = new String(SUBJ_i);}

	public String getSubj() {return SUBJ;}

	public void setData(String DATA_i) {DATA = new String(DATA_i);}

	public String getData() {return DATA;}
}
