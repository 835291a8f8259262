/*
 * Runs a private nginx with the RTMP module as a child process on a loopback port, recording every
 * published stream into a temporary directory. The constructor blocks until nginx accepts
 * connections; tags parses the recordings, and close stops the process and removes the directory.
 */
package com.google.vr.camera.core.rtmp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Debian's nginx with libnginx-mod-rtmp on a free loopback port, in its own temporary prefix,
 * recording each published stream to rec/(key).flv.
 */
final class NginxRtmpServer implements AutoCloseable {
  final File dir = Files.createTempDirectory("rtmp").toFile();
  final int port;
  private final Process process;

  NginxRtmpServer() throws Exception {
    new File(dir, "rec").mkdir();
    Process nginx = null;
    int free = 0;
    // freePort releases its port before nginx binds it, so another process may take it first; up
    // to three attempts are made with fresh ports.
    for (int attempt = 1; nginx == null; attempt++) {
      free = freePort();
      // daemon off and master_process off keep nginx as the started process itself, so destroy and
      // signal reach the server.
      String conf = "load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;\n"
          + "daemon off;\nmaster_process off;\npid nginx.pid;\nerror_log error.log info;\n"
          + "events {}\nrtmp {\n  access_log off;\n"
          + "  server {\n    listen 127.0.0.1:" + free + ";\n"
          + "    application live {\n      live on;\n      record all;\n"
          + "      record_path " + new File(dir, "rec") + ";\n    }\n  }\n}\n";
      Files.write(new File(dir, "nginx.conf").toPath(), conf.getBytes(StandardCharsets.UTF_8));
      nginx = new ProcessBuilder("/usr/sbin/nginx", "-p", dir + "/", "-c", "nginx.conf")
          .redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
      // A failed start is killed and waited for before retrying; the third failure throws with
      // nginx's output.
      if (!listening(nginx, free)) {
        nginx.destroyForcibly().waitFor();
        nginx = null;
        if (attempt == 3) {
          throw new IOException("nginx did not start: " + new String(
              Files.readAllBytes(new File(dir, "out.log").toPath()), StandardCharsets.UTF_8));
        }
      }
    }
    port = free;
    process = nginx;
  }

  /**
   * Tries a connection every 50 ms, each with a one-second timeout, for up to ten seconds; returns
   * false once nginx exits or time runs out.
   */
  private static boolean listening(Process nginx, int port) throws InterruptedException {
    for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        nginx.isAlive() && System.nanoTime() < end; Thread.sleep(50)) {
      try (Socket probe = new Socket()) {
        probe.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
        return true;
      } catch (IOException notYet) {
        // still starting
      }
    }
    return false;
  }

  static int freePort() throws IOException {
    // Port 0 lets the system choose; the socket is closed on return.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }

  String url() {
    return "rtmp://127.0.0.1:" + port + "/live";
  }

  /** SIGSTOP or SIGCONT: the server stops or goes on reading. */
  void signal(String name) throws Exception {
    new ProcessBuilder("sh", "-c", "kill -" + name + " " + process.pid()).start().waitFor();
  }

  /** The FLV tags recorded for the key so far: type, then the first bytes of the body. */
  List<byte[]> tags(String key) {
    List<byte[]> tags = new ArrayList<>();
    File file = new File(dir, "rec/" + key + ".flv");
    if (!file.exists()) {
      return tags;
    }
    ByteBuffer flv;
    try {
      flv = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // FLV opens with a 9-byte header and a 4-byte previous-tag size, so tags start at 13; each has
    // an 11-byte header whose type byte and 24-bit size getInt reads together, then the body and a
    // 4-byte trailer. A tag of size 5 at 13 moves at to 13 + 11 + 5 + 4 = 33.
    for (int at = 13; at + 11 <= flv.limit(); ) {
      int size = flv.getInt(at) & 0xffffff;
      // A tag still being written is incomplete, so parsing stops there.
      if (at + 11 + size > flv.limit()) {
        break;
      }
      tags.add(new byte[] {flv.get(at), flv.get(at + 11), flv.get(at + 12)});
      at += 11 + size + 4;
    }
    return tags;
  }

  @Override
  public void close() throws Exception {
    // Once the directory is deleted, a second close does nothing.
    if (!dir.exists()) {
      return;
    }
    // Resumes a server paused by SIGSTOP so it can act on the termination request.
    signal("CONT");
    process.destroy();
    if (!process.waitFor(5, TimeUnit.SECONDS)) {
      process.destroyForcibly().waitFor();
    }
    try (Stream<Path> files = Files.walk(dir.toPath())) {
      // Reverse order deletes files before their directories.
      files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
  }
}
