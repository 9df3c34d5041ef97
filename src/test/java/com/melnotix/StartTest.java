/*
 * With nothing stored, launching shows the splash first and, once 1600 ms have been advanced, the
 * login screen.
 */
package com.melnotix;

import static org.junit.Assert.assertTrue;

import com.melnotix.fragment.LoginFragment;
import com.melnotix.fragment.SplashFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void splashRoutesToLoginWithNothingStored() {
        launch();
        assertTrue(top() instanceof SplashFragment);
        advance(1600);
        assertTrue(top() instanceof LoginFragment);
    }
}
