// Stand-in for the LayaAir engine's Java-to-script bridge: keeps and logs every callback it is given.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {
    /** One callback to the script: the script object, the method and the value. */
    public static final class Call {
        public final Object target;
        public final String method;
        public final Object value;

        Call(Object target, String method, Object value) {
            this.target = target;
            this.method = method;
            this.value = value;
        }
    }

    public static final List<Call> calls = new ArrayList<>();

    public static void CallBackToJS(Object target, String method, Object value) {
        calls.add(new Call(target, method, value));
        Log.i("LayaJS", method + "(" + value + ")");
    }
}
