// Stand-in for the Cocos2d-x engine's script bridge: keeps and logs every script it is asked to run.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        Log.i("Cocos2dxJS", script);
        return 0;
    }
}
