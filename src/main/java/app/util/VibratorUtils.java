/*
 * Drives the device vibrator with one-shot, pattern and amplitude-waveform vibrations. Each
 * vibrate path gets the service through getVibrator and returns early when the device has no
 * vibrator. On Android O and later it builds a VibrationEffect, while older releases use the plain
 * vibrate overloads, which take no amplitude. Exceptions around the vibrator calls are caught and
 * ignored.
 */
package app.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VibratorUtils {

    /**
     * Lazily cached service. A null result from getSystemService is not cached, so the lookup is
     * retried on the next call.
     */
    private static Vibrator vibrator = null;

    /**
     * 获取震动器
     *
     * @param context 作用上下文
     */
    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            // The application context is used so that the cached service does not keep the
            // caller's activity alive.
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    /**
     * 使设备振动
     *
     * @param context      上下文
     * @param milliseconds 震动的时间毫秒级
     */
    public static void vibrate(Context context, long milliseconds) {
        vibrateOneShot(context, milliseconds, -1);
    }

    /**
     * 使设备振动
     *
     * @param context      上下文
     * @param milliseconds 震动的时间毫秒级
     * @param amplitude    震动幅度，-1 为默认幅度
     */
    public static void vibrateOneShot(Context context, long milliseconds, int amplitude) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) return;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,
                        amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 使设备按照规则来震动
     *
     * @param context 上下文
     * @param json    震动规则
     * @param repeat  重复起始下标，-1 为不重复
     */
    public static void vibratePattern(Context context, String json, int repeat) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The pattern is read from an array stored under a decoded key. Each element is
            // converted through its string form, so both numbers and numeric strings are accepted.
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{20, 82, 67, 70, 83, 17, 10}, ""));
            long[] pattern = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // For example, the values 0, 200, 100, 300 mean wait 0 ms, vibrate 200 ms, pause
                // 100 ms, then vibrate 300 ms.
                pattern[i] = Long.parseLong(jsonArray.get(i).toString());
            }
            vibrateWaveformRepeat(context, pattern, repeat);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以数据为频率进行震动
     *
     * @param context 上下文
     * @param pattern 震动时间
     * @param repeat  重复起始下标，-1 为不重复
     */
    public static void vibrateIntPattern(Context context, int[] pattern, int repeat) {
        // A null or empty array is ignored; otherwise each int is widened to long.
        if (pattern != null && pattern.length > 0) {
            long[] longPattern = new long[pattern.length];
            for (int i = 0; i < pattern.length; i++) {
                longPattern[i] = pattern[i];
            }
            vibrateWaveformRepeat(context, longPattern, repeat);
        }
    }

    /**
     * 使设备振动
     *
     * @param context 上下文
     * @param pattern 震动时间
     */
    public static void vibrateWaveform(Context context, long[] pattern) {
        vibrateWaveformRepeat(context, pattern, -1);
    }

    /**
     * 使设备振动
     *
     * @param context 上下文
     * @param pattern 震动时间
     * @param repeat  重复起始下标，-1 为不重复
     */
    public static void vibrateWaveformRepeat(Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) return;
            // repeat is the index in pattern where looping restarts, or -1 to play the pattern
            // once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 使设备振动
     *
     * @param context   上下文
     * @param pattern   震动间隔 有震动的时间
     * @param amplitude 震动幅度
     * @param repeat    重复起始下标，-1 为不重复
     */
    public static void vibrateWithAmplitudes(Context context, long[] pattern, int[] amplitude,
                                             int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator == null || !vibrator.hasVibrator()) return;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On O and later the two arrays must have the same length, or createWaveform
                // throws and the catch absorbs it. Older releases drop the amplitudes and use only
                // the timings.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude,
                        repeat == -1 ? -1 : repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 关闭震动
     *
     * @param context 上下文
     */
    public static void cancelVibration(Context context) {
        try {
            // When no vibrator service exists, the resulting NullPointerException is caught and
            // nothing happens.
            getVibrator(context).cancel();
        } catch (Exception e) {
            // ignore
        }
    }
}
