/*
 * Holds a message with attachments for SMTPConnection's MIME sender: recipients, sender, subject,
 * body, and a Date header captured when the object is built. setAtth encodes a file to Base64 and
 * records its name and a content type chosen from the extension. These go into three parallel
 * Vectors that share one index per attachment.
 */
package com.cyrevan;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class MailMime {
  private Vector TO = new Vector();
	private String FROM = null;
	private String SUBJ = null;
	private String DATA = null;
  private Vector ATTH = new Vector();
  private String DATE = null;
  private Vector Filename = new Vector();
  private Vector CTYPE = new Vector();
  public String CHARTYPE = "windows-1251";
  public MailMime()
  {
    DATE = new Date().toString();
  }

  public void setTo(String TO_i) {TO.addElement(TO_i);}
  public int getCountTo() {return TO.size();}
  public String getTo(int i) {return (String)TO.elementAt(i);}
  public void setFrom(String FROM_i) {FROM = new String(FROM_i);}
  public String getFrom() {return FROM;}
  public void setSubj(String SUBJ_i) {SUBJ = new String(SUBJ_i);}
  public String getSubj() {return SUBJ;}
  public void setData(String DATA_i) {DATA = new String(DATA_i);}
  public String getData() {return DATA;}
  public String getDate() {return DATE;}
  public void setAtth(String fname)
  {
    // If encoding throws, the file is added to none of ATTH, Filename and CTYPE, so they stay in
    // step and getCountAtth counts only encoded files.
    try
    {
    ATTH.addElement(MIMEBase64.encodeFile(fname));
    }
    catch (Exception e) {return;}
    Filename.addElement(fname);
    String extension = null;
    // The last dot-separated token is taken as the extension: "a.b.txt" yields "txt", and a name
    // without a dot yields the whole name, which falls to application/octet-stream.
    StringTokenizer sTok = new StringTokenizer(fname,".");
    while (sTok.hasMoreTokens())
    {
      extension = sTok.nextToken();
    }
    // Matching is case-sensitive, so "PHOTO.JPG" gets application/octet-stream.
    if (extension.equals("txt")) {CTYPE.addElement("text/plain");}
    else
    if (extension.equals("html") || extension.equals("htm")) {CTYPE.addElement("text/html");}
    else
    if (extension.equals("jpg") || extension.equals("jpeg")) {CTYPE.addElement("image/jpg");}
    else
    if (extension.equals("gif")) {CTYPE.addElement("image/gif");}
    else
    if (extension.equals("bmp")) {CTYPE.addElement("image/bmp");}
    else
    if (extension.equals("doc")) {CTYPE.addElement("application/msword");}
    else
    if (extension.equals("zip")) {CTYPE.addElement("application/x-zip-compressed");}
    else
    if (extension.equals("rar")) {CTYPE.addElement("application/x-rar-compressed");}
    else
    {CTYPE.addElement("application/octet-stream");}
        }
  /**
   * Counts only files that encoded without error; indexes from 0 to this count minus one are valid
   * for getAtth, getFilename and getContType.
   */
  public int getCountAtth() {return ATTH.size();}
  public String getAtth(int i) {return (String)ATTH.elementAt(i);}
  public String getFilename(int i) {return (String)Filename.elementAt(i);}
  public String getContType(int i) {return (String)CTYPE.elementAt(i);}
}
