package com.cyrevan;

import java.util.Vector;

/**
 * The library's example. Arguments: DSN user password select smtp-host from to file...
 * Prints the column labels and rows of the SELECT, then mails them with the files attached.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    ConnectionSQL2K db = new ConnectionSQL2K(new String[] {args[1], args[2]}, args[0]);
    Vector results = db.SelectSQL(args[3]);
    db.eraseConnect();
    if (results == null) {
      return;
    }
    String body = "";
    for (int i = 0; i < results.size(); i++) {
      // Element 1 holds the column type names, not a row.
      if (i != 1) {
        body += String.join("\t", (Vector<String>) results.elementAt(i)) + "\r\n";
      }
    }
    System.out.print(body);

    MailMime mime = new MailMime();
    mime.setFrom(args[5]);
    mime.setTo(args[6]);
    mime.setSubj(args[3]);
    mime.setData(body);
    for (int i = 7; i < args.length; i++) {
      mime.setAtth(args[i]);
    }
    SMTPConnection smtp = new SMTPConnection(false);
    if (smtp.connect(args[4])) {
      smtp.sendMessage(mime);
      smtp.disconnect();
    }
  }
}
