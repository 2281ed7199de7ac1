/*
 * Listens through PocketSphinx with a fixed vowel grammar and reports each newly recognized vowel,
 * plus the start and end of speech, to a VowelCallback. The constructor copies the model assets to
 * storage and builds the recognizer. Calling start begins the "vowels" search, and stop ends it.
 * Only partial results produce vowel callbacks; final results, errors and timeouts are ignored.
 */
package com.mibelix.voweldrawing;

import android.content.Context;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

public class VoiceListener {
    private final SpeechRecognizer recognizer;
    private String lastVowel = "";
    /**
     * Length of the last handled hypothesis string, used to skip partial results that add nothing.
     */
    private int lastLength = 0;

    public VoiceListener(Context context, final VowelCallback onVowel) {
        try {
            Assets assets = new Assets(context);
            File assetDir = assets.syncAssets();
            // The acoustic model and dictionary are read from the synced asset folder.
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(assetDir, "en-us-ptm"))
                    .setDictionary(new File(assetDir, "vowels.dict"))
                    .getRecognizer();
            recognizer.addGrammarSearch("vowels", new File(assetDir, "vowels.gram"));
            recognizer.addListener(new RecognitionListener() {
                @Override
                public void onBeginningOfSpeech() {
                    System.out.println("BEGIN");
                    // Reset at each speech boundary; the callback is optional and may be null.
                    lastVowel = "";
                    if (onVowel != null) onVowel.start();
                }

                @Override
                public void onEndOfSpeech() {
                    System.out.println("END");
                    lastVowel = "";
                    if (onVowel != null) onVowel.end();
                }

                @Override
                public void onPartialResult(Hypothesis hypothesis) {
                    if (hypothesis == null) {
                        return;
                    }
                    System.out.println(hypothesis.getHypstr());
                    // A partial result whose hypothesis length is unchanged is ignored, so the
                    // callback fires only when the hypothesis grows or shrinks.
                    if (hypothesis.getHypstr().length() == lastLength) {
                        return;
                    }
                    String s = hypothesis.getHypstr().trim();
                    // Takes the last character of the trimmed hypothesis, e.g. "a o" gives "O".
                    s = Character.toString(s.charAt(s.length() - 1)).toUpperCase();
                    if (onVowel != null) onVowel.vowel(s);
                    lastVowel = s;
                    lastLength = hypothesis.getHypstr().length();
                }

                @Override
                public void onResult(Hypothesis hypothesis) {

                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onTimeout() {

                }
            });
        }
        catch (IOException e) {
            // A failed asset setup stops construction, since the final recognizer field must be
            // assigned.
            throw new RuntimeException("Failed to initialize VoiceListener", e);
        }
    }

    public void start() {
        // The search name matches the grammar registered in the constructor.
        recognizer.startListening("vowels");
    }

    public void stop() {
        recognizer.stop();
    }
}
