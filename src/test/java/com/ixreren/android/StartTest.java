/*
 * Checks that a fresh launch from SplashActivity ends on OnboardingHelper with both the login and
 * register buttons shown. Before each test, an API server starts on port 0, the app's REST root is
 * pointed at it and the Picasso provider is created. Afterwards, the server stops and the test
 * waits for Rx work to end, so that it cannot reach the next test.
 */
package com.ixreren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixreren.android.features.onboarding_helper.OnboardingHelper;
import com.ixreren.android.features.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ServiceFactory;
import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ServiceFactory.setApiRoot(server.root());
        StartApp.installProviders();
    }

    @After
    public void stopServer() {
        server.stop();
        TestSession.awaitBackgroundWork();
    }

    @Test
    public void launcherWithoutSessionOpensOnboardingHelper() throws Exception {
        // follow idles the looper and opens each started activity, for up to ten hops.
        Activity shown = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(OnboardingHelper.class, shown.getClass());
        assertTrue(shown.findViewById(R.id.buttonLogin).isShown());
        assertTrue(shown.findViewById(R.id.buttonRegister).isShown());
    }
}
