/*
 * Checks ApkPlugingBundle's start and stop inside a real Apache Felix framework, where it is
 * registered as a system-bundle activator, so the bundle id it reports is the system bundle's, 0.
 * The activator's messages are read from a System.err captured for the whole run, then echoed to
 * the real stream.
 */
package com.example.test_fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.felix.framework.Felix;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bundle's activator in a real OSGi framework (Apache Felix): the framework starts it with the
 * system bundle and stops it when the framework stops; the activator names its bundle id each time.
 */
public class ApkPlugingBundleTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void startsAndStopsInAFramework() throws Exception {
        Map<String, Object> config = new HashMap<String, Object>();
        // Framework storage in a fresh temporary folder keeps its cache apart from other runs.
        config.put("org.osgi.framework.storage", storage.getRoot().getAbsolutePath());
        // Activators given here start and stop together with the system bundle.
        config.put("felix.systembundle.activators", Collections.singletonList(new ApkPlugingBundle()));
        Felix framework = new Felix(config);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captured before start, because the activator prints during framework.start().
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            framework.start();
            assertEquals(Bundle.ACTIVE, framework.getState());
            String started = printed.toString("UTF-8");
            assertTrue(started, started.contains("我已经启动了") && started.contains("我的BundleId为：0"));

            framework.stop();
            // stop() can return before the framework has stopped, so wait up to 10 seconds for the
            // stop message.
            framework.waitForStop(10000);
            assertEquals(Bundle.RESOLVED, framework.getState());
            // Only the output after the start messages is checked, so the start's bundle id line
            // can't satisfy the stop check.
            String stopped = printed.toString("UTF-8").substring(started.length());
            assertTrue(stopped, stopped.contains("我被停止了") && stopped.contains("我的BundleId为：0"));
        } finally {
            System.setErr(err);
            // Echoes what was captured, so the output still shows in the test log.
            err.print(new String(printed.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
