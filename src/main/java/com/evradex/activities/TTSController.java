/*
 * Speaks navigation prompts through the platform TextToSpeech engine, switching it to Chinese once
 * the engine reports a successful start.
 */
package com.evradex.activities;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报
 */
public class TTSController implements TextToSpeech.OnInitListener {
    private final TextToSpeech mTts;

    public TTSController(Context context) {
        mTts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTts.setLanguage(Locale.CHINESE);
        }
    }

    public void playText(String text) {
        // QUEUE_ADD appends to speech already playing instead of cutting it off, and the text also
        // serves as the utterance id.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }
}
