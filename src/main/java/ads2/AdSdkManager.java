/*
 * Starts the ATSDK ad library once per app and attaches the user id from EventLog as custom data.
 * init calls ATSDK.init first, then sends the id at once if EventLog already has one. Otherwise it
 * schedules retryInit on the main handler, which polls every two seconds until an id appears or
 * the shared retry budget runs out. In debuggable builds it also turns on network logging and the
 * integration check.
 */
package ads2;

import android.app.Application;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.miterix.fyber.common.adjust.SharedPrefs;
import com.miterix.fyber.common.log.EventLog;

import app.config2.AppSession;
import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class AdSdkManager {

    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    private static AdSdkManager instance = null;

    private AdSdkManager() {}

    /**
     * Double-checked lazy creation, so threads racing on the first call still end up with a single
     * instance.
     */
    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    // 重试计数与常量
    private static int retryCount = 0;
    /**
     * retryInit increments the count before checking it, so with a limit of 8 it tries at most
     * seven times after the first try in init.
     */
    private static final int RETRY_LIMIT = 8; // 默认上限

    // 定时重试任务
    private static final Runnable retryInit = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount >= RETRY_LIMIT) return;
            String uid = EventLog.getUserId();
            // Once the id is found the runnable does not repost itself, so the polling ends with
            // one initCustomMap call.
            if (!TextUtils.isEmpty(uid)) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecoder.decode(new byte[]{}, ""), uid);
                ATSDK.initCustomMap(map);
            } else {
                AppSession.getMainHandler().postDelayed(this, 2000);
            }
        }
    };

    /**
     * The count is static and init does not reset it, so a second call starts from the previous
     * count.
     */
    public void init(Application app, String appId, String apiKey) {

        // The SDK is started before any custom map is sent.
        ATSDK.init(app, appId, apiKey);

        String uid = EventLog.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            StringDecoder.decode(new byte[]{}, "");
            Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, ""), uid);// 初始化自定义UID（第一用户ID）
            ATSDK.initCustomMap(map);
        } else { // 延迟重试机制
            // The same static runnable is reused, so any later retries go through retryInit's
            // counter and limit.
            AppSession.getMainHandler().postDelayed(retryInit, 2000);
        }

        //Switch for capturing interface integration effect monitoring logs.
        if (SharedPrefs.isDebuggable(app)) {
            ATSDK.setNetworkLogDebug(true);
            ATSDK.integrationChecking(app);
        }

    }


}
