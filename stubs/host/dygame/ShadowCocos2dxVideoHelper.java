package dygame;

import org.evtevel.lib.Cocos2dxVideoHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's video callback: records each video event.
 */
@Implements(Cocos2dxVideoHelper.class)
public class ShadowCocos2dxVideoHelper {

    @Implementation
    protected static void nativeExecuteVideoCallback(int index, int event) {
        Engine.record("nativeExecuteVideoCallback", index, event);
    }
}
