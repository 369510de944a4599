package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dygame.Engine;

import org.junit.Test;

public class EngineActivityTest extends EngineTestBase {

    @Test
    public void startAndLifeCycle() throws Exception {
        start(new Intent().putExtra("sourceApp", "app1").putExtra("appData", "d=1"));
        idle();
        assertSame(act, Cocos2dxHelper.activity);
        assertTrue(act.rootLayout.getChildAt(0) instanceof TextInputView);
        assertTrue(act.rootLayout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        assertEquals("getGLContextAttrs", Engine.calls().get(0).name);
        assertEquals(list("nativeZallarixAlliancesLauchCallback(\"xwdtg\", \"d=1\", \"app1\")", "nativeOnResume()"),
                engine("nativeZallarixAlliancesLauchCallback", "nativeOnResume"));
        act.onLowMemory();
        ctl.pause();
        idle();
        assertFalse(Cocos2dxActivity.sIsForeground);
        assertEquals(list("nativeOnResume()", "nativeProcessLowMemoryCallback()", "nativeOnPause()"),
                engine("nativeOnResume", "nativeProcessLowMemoryCallback", "nativeOnPause"));
        ctl.resume();
        assertTrue(Cocos2dxActivity.sIsForeground);
        ctl.pause().stop().destroy();
        assertFalse(Cocos2dxActivity.sIsForeground);
    }
}
