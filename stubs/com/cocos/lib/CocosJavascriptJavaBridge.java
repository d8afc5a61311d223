// Stand-in for the Cocos Creator engine's script bridge: keeps and logs every script it is asked to run.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        Log.i("CocosJS", script);
        return 0;
    }
}
