package com.cyrevan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public class MIMEBase64 {
  /**
   * Returns the file's bytes as MIME base64: lines of at most 76 characters joined by CRLF.
   * Throws when the file can't be read.
   */
  public static String encodeFile(String fname) throws IOException {
    return Base64.getMimeEncoder().encodeToString(Files.readAllBytes(Paths.get(fname)));
  }
}
