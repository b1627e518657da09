/*
 * Checks that crash reports reach a CrashReportServer running on this machine. One report comes
 * from an uncaught exception passed to the handler that CrashReportHandler.attach installs. The
 * other comes from an error the game reports through sendCrash. The server is started once before
 * the class's tests and stopped after them. Each nextReport call returns the next received report
 * as a map of field names to values.
 */
package com.elrorio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.crashreports.CrashReportServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import puzzle.capitals.jigsaw.UnityPlayerActivity;

/** Crash reports posted to the stand-in receiver on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static CrashReportServer server;

    @BeforeClass
    public static void startReceiver() throws Exception {
        server = new CrashReportServer();
    }

    @AfterClass
    public static void stopReceiver() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionsAndGameErrorsArePosted() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // The system's own handler, which ends the process, is set before the app attaches its handler.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        CrashReportHandler.attach(activity.getApplication());
        IllegalStateException crash = new IllegalStateException("board lost");
        // Calls whichever default handler attach left in place. That handler must post a report
        // and pass the exception on exactly once to the handler set before it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), handedOn);
        Map<String, String> report = server.nextReport(20);
        // Ten fields are expected. Those checked below are the platform, the app label, the
        // version name, the package, and the exception's message and stack trace.
        assertEquals(10, report.size());
        assertEquals("android", report.get("platform"));
        assertEquals("Capitals Jigsaw Puzzles", report.get("app"));
        assertEquals("1.0", report.get("app_version"));
        assertEquals("puzzle.capitals.jigsaw", report.get("package"));
        assertEquals("board lost", report.get("message"));
        assertTrue(report.get("stacktrace").contains("CrashReportTest.uncaughtExceptionsAndGameErrorsArePosted"));

        // For errors from the game's scripts, the given message and stack text are posted
        // unchanged.
        CrashReportHandler.sendCrash("NullReferenceException", "at Board.Update()");
        report = server.nextReport(20);
        assertEquals("NullReferenceException", report.get("message"));
        assertEquals("at Board.Update()", report.get("stacktrace"));
    }
}
