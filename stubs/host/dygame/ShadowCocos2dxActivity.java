package dygame;

import org.evtevel.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native engine's side of Cocos2dxActivity: the GL context the engine asks for.
 */
@Implements(Cocos2dxActivity.class)
public class ShadowCocos2dxActivity extends ShadowActivity {

    /** Red, green, blue, alpha, depth and stencil sizes that the engine asks for. */
    public static int[] glContextAttrs = {8, 8, 8, 8, 24, 8};

    @Implementation
    protected static int[] getGLContextAttrs() {
        Engine.record("getGLContextAttrs");
        return glContextAttrs.clone();
    }
}
