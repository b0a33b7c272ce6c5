/*
 * Guesses which audio input the device is using by asking the system AudioManager a fixed series
 * of questions.
 */
package com.melmeza.clibrary.helpers;

import android.content.Context;
import android.media.AudioManager;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.AudioInputSource;

public class AudioHlpr {
    public static AudioHlpr getInstance() {
        return new AudioHlpr();
    }

    /**
     * Checks run in priority order: phoneType equal to 1 wins, then Bluetooth SCO, then
     * speakerphone, else the built-in mic.
     */
    public AudioInputSource getAudioInputSource(int phoneType) {
        AudioManager audioManager = (AudioManager) CLibraryAppHlpr.getInstance().getApp().getSystemService(Context.AUDIO_SERVICE);

        if (!audioManager.isMusicActive()) {
            if (phoneType == 1) {
                return AudioInputSource.HEADSET_MIC;
            }

            //check bluetooth
            if (audioManager.isBluetoothScoOn()) {
                return AudioInputSource.BLUETOOTH;
            }

            //check speaker phone
            if (audioManager.isSpeakerphoneOn()) {
                return AudioInputSource.SPEAKER_PHONE_MIC;
            }

            //default phone mic
            return AudioInputSource.PHONE_MIC;
        }

        // Active music playback skips every check, so it yields UNKNOWN even when phoneType is 1
        // or Bluetooth SCO is on.
        return AudioInputSource.UNKNOWN;
    }
}
