/*
 * Checks that AndroidUtils holds the running activity as both its context and its activity, and
 * that a cloud availability check ends in exactly one engine callback, heard on GameThread.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;

import java.util.List;

public class StartTest extends RunningGame {
    @Test
    public void mainActivityIsTheBridgesActivityAndCallbacksReachTheEngineOnTheGameThread() throws Exception {
        assertSame(activity, AndroidUtils.appContext);
        assertSame(activity, AndroidUtils.appActivity);

        CloudManager.checkAvailability();

        // settle drains the main looper and then waits for the game thread, so the callback is
        // recorded before the lists are compared.
        assertEquals(List.of("CloudManager.onCheckAvailabilityComplete(true)"), Engine.settle());
        assertEquals(List.of("GameThread"), Engine.threads);
    }
}
