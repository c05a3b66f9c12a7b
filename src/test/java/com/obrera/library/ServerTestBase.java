package com.obrera.library;

import com.obrera.server.ObreRaServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Tests of the app against the replacement server on 127.0.0.1: the app starts as on a device
 * before each test and its process ends after it.
 */
public abstract class ServerTestBase {

    protected static ObreRaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void startApp() {
        TestSupport.startApp();
    }

    @After
    public void endApp() {
        TestSupport.endApp();
    }
}
