package com.google.vr.camera.core.http;

import java.net.Socket;

/**
 * Runs the server's per-socket handler for this one socket on whichever thread executes the task.
 */
final class SocketConnectionTask implements Runnable {
  private final HttpSocketServer server;
  private final Socket socket;

  public SocketConnectionTask(HttpSocketServer server, Socket socket) {
    this.server = server;
    this.socket = socket;
  }

  @Override
  public final void run() {
    server._lambda$_com_google_vr_camera_core_http_HttpSocketServer_lambda$1(socket);
  }
}
