/*
 * Checks that Log sends each message to its loggers in the order they were added and only once
 * each. A logger added twice, or a null logger, is not called again, and the tag prefix is applied
 * as it stands when each message is sent.
 */
package com.google.vr.libraries.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Log hands each message to its loggers in order, once each, with the tag prefix. */
public class LogTest {
  /**
   * Log's setup is static, so each test puts back a single LogcatLogger and the "VR_" prefix for
   * whatever runs next.
   */
  @After
  public void restore() {
    Log.clearLoggers();
    Log.addLogger(new LogcatLogger());
    Log.setLogTagPrefix("VR_");
  }

  @Test
  public void loggersCalledInOrderOnceWithPrefix() {
    List<String> lines = new ArrayList<>();
    Logger first = recorder("1", lines);
    Logger second = recorder("2", lines);
    Log.clearLoggers();
    Log.addLogger(first);
    Log.addLogger(second);
    // The repeated logger and the null are added on purpose: the expected lines show each real
    // logger only once per message.
    Log.addLogger(first);
    Log.addLogger(null);

    Log.i("Camera", "open");
    // The empty prefix applies only to later messages: the info line keeps "VR_" and the error
    // line has none.
    Log.setLogTagPrefix("");
    Log.e("Camera", "close", new Exception());

    assertEquals(List.of("1 I VR_Camera open", "2 I VR_Camera open", "1 E Camera close",
        "2 E Camera close"), lines);
  }

  /**
   * Records only two-argument info and error-with-throwable calls; every other overload does
   * nothing, so a message sent to the wrong overload is missing from the lines.
   */
  private static Logger recorder(String name, List<String> lines) {
    return new Logger() {
      @Override public void d(String tag, String msg) {}
      @Override public void i(String tag, String msg) {
        lines.add(name + " I " + tag + " " + msg);
      }
      @Override public void w(String tag, String msg) {}
      @Override public void v(String tag, String msg) {}
      @Override public void e(String tag, String msg) {}
      @Override public void d(String tag, String msg, Throwable tr) {}
      @Override public void i(String tag, String msg, Throwable tr) {}
      @Override public void w(String tag, String msg, Throwable tr) {}
      @Override public void v(String tag, String msg, Throwable tr) {}
      @Override public void e(String tag, String msg, Throwable tr) {
        lines.add(name + " E " + tag + " " + msg);
      }
    };
  }
}
