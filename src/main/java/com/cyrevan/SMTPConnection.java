/*
 * Speaks SMTP over a socket on port 25 to send a Mail or MailMime. connect must run first to open
 * the socket, reader and writer. Either sendMessage then sends HELO, MAIL FROM, one RCPT TO per
 * recipient, DATA, headers, the dot-stuffed body and the closing dot, then QUIT, and disconnect
 * closes everything. With Debug on, each line sent or received is echoed to standard output.
 */
package com.cyrevan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SMTPConnection {
	private boolean Debug = true;
  private final String EOL = "\r\n";
	private final String S_OK = "+OK";
  private final String S_ERR = "-ERR";

	private static final short SMTP_PORT = 25;

	private Socket SMTP_Sock = null;
	private BufferedReader SMTP_IN = null;
  private BufferedWriter SMTP_OUT = null;


	public SMTPConnection(boolean debug) {
		Debug = debug;
  }
  public boolean connect(String server) {
    try {
		  SMTP_Sock = new Socket(server, SMTP_PORT);
		  if (SMTP_Sock == null) {
        return false;
      }
			SMTP_IN = new BufferedReader(new InputStreamReader(SMTP_Sock.getInputStream()));
			// Outgoing text is encoded as windows-1251, which matches the charset declared for the
			// MIME body part; replies are read in the platform default charset.
			SMTP_OUT = new BufferedWriter(new OutputStreamWriter(SMTP_Sock.getOutputStream(), "windows-1251"));
		}
    catch (IOException ex) {
      System.out.println(ex.toString());
      return false;
		}
		return true;
	}
	private void sendln(String text) throws IOException {
    if (Debug) {
      System.out.println("DEBUG: sendln: "+text);
    }
    SMTP_OUT.write(text+EOL);
    SMTP_OUT.flush();
  }
  private void send(String text) throws IOException {
    if (Debug) {
      System.out.println("DEBUG: send: "+text);
    }
    SMTP_OUT.write(text);
    SMTP_OUT.flush();
}
  private static String oneLine(String text) {
    if (text == null) {
      return null;
    }
    // Replaces CR and LF with spaces so a field cannot start a new command or header line; "a",
    // CR, LF, "b" becomes "a", two spaces, "b".
    return text.replace('\r', ' ').replace('\n', ' ');
  }
  /**
   * Doubles a dot that starts a line, so the server reads it as text and not as the end of DATA.
   */
  private static String dotStuffed(String text) {
    // With the d flag only LF ends a line, so a body line ".end" that follows CR LF becomes
    // "..end"; a null body throws a NullPointerException here.
    return text.replaceAll("(?md)^\\.", "..");
  }
  private String recv() throws IOException {
		String text = SMTP_IN.readLine();
    if (Debug) {
      System.out.println("DEBUG: recv: "+text);
    }
    return text;
}
	public void sendMessage(Mail mail) throws IOException {
		sendln("HELO "+InetAddress.getLocalHost().getHostName());
    recv();
	  sendln("MAIL FROM: <"+oneLine(mail.getFrom())+">");
    recv();
    // With zero recipients the else branch calls getTo(0), which throws, so at least one recipient
    // must be set.
    if (mail.getCountTo() > 1)
    {
      for (int i = 0; i < mail.getCountTo(); i ++)
      {
        sendln("RCPT TO: <"+oneLine(mail.getTo(i))+">");
        recv();
      }
    }
    else
    {
      sendln("RCPT TO: <"+oneLine(mail.getTo(0))+">");
      recv();
    }
		sendln("DATA");
    recv();
	  sendln("From: "+oneLine(mail.getFrom()));
    if (mail.getCountTo() > 1)
    {
      for (int i = 0; i < mail.getCountTo(); i ++)
      {
        sendln("to: "+oneLine(mail.getTo(i)));
      }
    }
    else
    {
    sendln("to: "+oneLine(mail.getTo(0)));
    }
	  sendln("Subject:"+oneLine(mail.getSubj()));
		// sendln adds its own CR LF, so this writes an empty line that ends the headers.
		sendln("\r\n");
    recv();
		send(dotStuffed(mail.getData()));
	  // A line holding only a dot ends the DATA; the leading CR LF closes the body's last line.
	  send("\r\n.\r\n");
    recv();
	  sendln("QUIT");
  }
  public void sendMessage(MailMime mime) throws IOException {
    // Fixed boundary; every part starts with CR LF, two dashes and this string, and the message
    // closes with it followed by two dashes.
    String boundary = "----------DF78GN7SF678DN78SDGF8SGFSG98SG768SG8G";
    sendln("HELO "+InetAddress.getLocalHost().getHostName());
    recv();
    sendln("MAIL FROM: <"+oneLine(mime.getFrom())+">");
    recv();
    if (mime.getCountTo() > 1)
    {
      for (int i = 0; i < mime.getCountTo(); i ++)
      {
        sendln("RCPT TO: <"+oneLine(mime.getTo(i))+">");
        recv();
      }
    }
    else
    {
      sendln("RCPT TO: <"+oneLine(mime.getTo(0))+">");
      recv();
    }
    sendln("DATA");
    recv();
    sendln("Date:"+mime.getDate());
    sendln("From: "+oneLine(mime.getFrom()));
    if (mime.getCountTo() > 1)
    {
      for (int i = 0; i < mime.getCountTo(); i ++)
      {
        sendln("to: "+oneLine(mime.getTo(i)));
      }
    }
    else
    {
    sendln("to: "+oneLine(mime.getTo(0)));
    }
    sendln("Subject:"+oneLine(mime.getSubj()));
    sendln("MIME-Version: 1.0");
    sendln("X-Mailer: Simple Java Sender");
    // The CR LF plus tab folds the header, so the boundary parameter continues the same
    // Content-Type header.
    sendln("Content-Type:multipart/mixed;\r\n\tboundary=\""+boundary+"\"");
    sendln("\r\n");
    recv();
    sendln("\r\n"+"--"+boundary);
    sendln("Content-Type:text/plain;"+"charset=windows-1251");
    sendln("Content-Transfer-Encoding: 8bit");
    send("\r\n");
    send(dotStuffed(mime.getData()));
    send("\r\n");
 // With no attachment the else branch calls getContType(0), which throws, so at least one
 // successful setAtth is needed.
 if (mime.getCountAtth() > 1)
 {
  for (int i=0;i<mime.getCountAtth();i++)
   {
    sendln("\r\n"+"--"+boundary);
    sendln("Content-Type:"+mime.getContType(i)+";\r\n\tname=\""+oneLine(mime.getFilename(i))+"\"");
    sendln("Content-Disposition: inline;"+"\r\n\t"+"filename=\""+oneLine(mime.getFilename(i))+"\"");
    sendln("Content-Transfer-Encoding: base64");
    send("\r\n");
    sendln(mime.getAtth(i));
    send("\r\n");
   }
 }
 else
 {
  sendln("\r\n"+"--"+boundary);
  sendln("Content-Type:"+mime.getContType(0)+";\r\n\tname=\""+oneLine(mime.getFilename(0))+"\"");
  sendln("Content-Disposition: inline;"+"\r\n\t"+"filename=\""+oneLine(mime.getFilename(0))+"\"");
  sendln("Content-Transfer-Encoding: base64");
  send("\r\n");
  sendln(mime.getAtth(0));
  send("\r\n");
 }
  sendln("\r\n--"+boundary+"--");
  send("\r\n"+"."+"\r\n");
  recv();
  sendln("QUIT");
  }
	/**
	 * Closes the writer, reader and socket in that order and sets each to null, so a second call
	 * does nothing.
	 */
	public void disconnect() throws IOException {
    if (SMTP_OUT != null) {
			SMTP_OUT.close();
			SMTP_OUT = null;
		}
		if (SMTP_IN != null) {
			SMTP_IN.close();
			SMTP_IN = null;
		}
		if (SMTP_Sock != null) {
    	SMTP_Sock.close();
			SMTP_Sock = null;
		}
	}

}
