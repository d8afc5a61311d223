// Stand-in for OMID's device-volume source under the shortened name the code calls: the music stream's volume, 0 to 1.
package com.iab.omid.library.pubnativenet.devicevolume;

import android.content.Context;
import android.media.AudioManager;

public class a {
    public float a(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0f : (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
