package com.cyrevan;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailTest {
  private GreenMail server;

  @BeforeEach
  void startServer() {
    // connect is given only "localhost" and no port, so the server has to listen on the standard
    // SMTP port 25.
    server = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    server.start();
  }

  @AfterEach
  void stopServer() {
    server.stop();
  }

  @Test
  void plainMailReachesEveryRecipient() throws Exception {
    Mail mail = new Mail();
    mail.setFrom("sender@example.com");
    mail.setTo("first@example.com");
    // Calling setTo a second time adds a recipient instead of replacing the first, and each
    // recipient gets its own copy.
    mail.setTo("second@example.com");
    mail.setSubj("Report");
    // The lone "." line would end the SMTP DATA section if sent as is, so an intact body on
    // arrival shows that sendMessage escapes it.
    mail.setData("Two rows found\r\n.\r\nEnd");
    SMTPConnection smtp = new SMTPConnection(false);
    assertTrue(smtp.connect("localhost"));
    smtp.sendMessage(mail);
    smtp.disconnect();
    // A second disconnect must not throw.
    smtp.disconnect();

    // Waits up to 5000 ms for two deliveries, one per recipient.
    assertTrue(server.waitForIncomingEmail(5000, 2));
    for (String to : new String[] {"first@example.com", "second@example.com"}) {
      MailFolder inbox =
          server.getManagers().getImapHostManager().getInbox(server.getUserManager().getUserByEmail(to));
      assertEquals(1, inbox.getMessageCount(), to);
      MimeMessage got = inbox.getMessages().get(0).getMimeMessage();
      assertEquals("Report", got.getSubject());
      // strip removes line breaks added around the body in transit.
      assertEquals("Two rows found\r\n.\r\nEnd", GreenMailUtil.getBody(got).strip());
    }
  }

  @Test
  void mimeMailCarriesTextInWindows1251AndEachAttachment(@TempDir Path dir) throws Exception {
    Path txt = dir.resolve("notes.txt");
    Files.writeString(txt, "line one\r\nline two");
    Path gif = dir.resolve("pixel.gif");
    // The 0 and 0xFF bytes make the content binary, so only a lossless encoding such as base64
    // passes the byte comparison.
    byte[] gifBytes = {'G', 'I', 'F', '8', '9', 'a', 0, 1, (byte) 0xFF};
    Files.write(gif, gifBytes);
    MailMime mime = new MailMime();
    mime.setFrom("sender@example.com");
    mime.setTo("reader@example.com");
    mime.setSubj("Files");
    // The non-ASCII text only survives if the charset declared on the part matches the bytes that
    // were sent.
    mime.setData("Привет\r\n.\r\nПока");
    mime.setAtth(txt.toString());
    mime.setAtth(gif.toString());
    SMTPConnection smtp = new SMTPConnection(false);
    assertTrue(smtp.connect("localhost"));
    smtp.sendMessage(mime);
    smtp.disconnect();

    assertTrue(server.waitForIncomingEmail(5000, 1));
    MimeMessage got = server.getReceivedMessages()[0];
    assertTrue(got.isMimeType("multipart/mixed"));
    MimeMultipart parts = (MimeMultipart) got.getContent();
    // The body comes first, followed by the attachments in the order setAtth added them.
    assertEquals(3, parts.getCount());
    assertEquals("Привет\r\n.\r\nПока", ((String) parts.getBodyPart(0).getContent()).strip());
    BodyPart text = parts.getBodyPart(1);
    assertTrue(text.isMimeType("text/plain"));
    assertArrayEquals(Files.readAllBytes(txt), text.getInputStream().readAllBytes());
    BodyPart image = parts.getBodyPart(2);
    assertTrue(image.isMimeType("image/gif"));
    assertArrayEquals(gifBytes, image.getInputStream().readAllBytes());
  }

  @Test
  void connectFailsWhereNothingListens() {
    // The server is stopped before connecting so that nothing listens, and connect must return
    // false instead of throwing.
    server.stop();
    assertFalse(new SMTPConnection(false).connect("localhost"));
  }

  @Test
  void attachmentTypeComesFromTheLastExtensionAndUnreadableFilesAreLeftOut() throws Exception {
    // Bare names, in the working directory: a name with no dot is taken whole, path and all.
    String[] names = {"a.tar.zip", "PIC.JPG", "gif"};
    MailMime mime = new MailMime();
    // The file does not exist, so it is left out: the count is 3, not 4, and index 0 is a.tar.zip.
    mime.setAtth("missing.txt");
    try {
      for (String name : names) {
        // The files are created in the working directory and removed in finally even if setAtth
        // throws; the assertions run after removal, so they rely on what setAtth already recorded.
        Files.writeString(Path.of(name), name);
        mime.setAtth(name);
      }
    } finally {
      for (String name : names) {
        Files.deleteIfExists(Path.of(name));
      }
    }
    assertEquals(3, mime.getCountAtth());
    // Only the last extension counts, so "zip" decides the type and "tar" is ignored.
    assertEquals("application/x-zip-compressed", mime.getContType(0));
    // An upper-case "JPG" falls back to application/octet-stream.
    assertEquals("application/octet-stream", mime.getContType(1));
    assertEquals("image/gif", mime.getContType(2));
    // With no dot in the name, the whole name "gif" serves as the extension, which gives
    // image/gif.
    assertEquals("gif", mime.getFilename(2));
  }
}
