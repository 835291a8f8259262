/*
 * Checks that Robolectric creates MainApplication, which installs the crash handler singleton as
 * the default uncaught handler and records itself as the instance.
 */
package com.google.vr;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts and installs its crash handler. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void startInstallsCrashHandler() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    // assertSame demands the very same objects, not equal copies.
    assertSame(GtkCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
  }
}
