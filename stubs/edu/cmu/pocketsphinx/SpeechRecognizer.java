// Stand-in for pocketsphinx's SpeechRecognizer and the microphone: no sound is decoded here.
// speak() stands for a person talking: the listening recognisers hear the words of their grammar
// that stand in their dictionary, and tell their listeners on the main thread.
package edu.cmu.pocketsphinx;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpeechRecognizer {
    private static final List<SpeechRecognizer> listening = new ArrayList<>();
    private final Set<String> dictionary;
    private final Map<String, Set<String>> grammars = new HashMap<>();
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private Set<String> search;
    private String hypothesis = "";

    SpeechRecognizer(Set<String> dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Speaks the words, spread over the given time, to the recognisers that are listening.
     */
    public static void speak(long millis, String... words) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final SpeechRecognizer recognizer : new ArrayList<>(listening)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (RecognitionListener listener : recognizer.listeners) listener.onBeginningOfSpeech();
                }
            });
            for (int i = 0; i < words.length; i++) {
                final String word = words[i];
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recognizer.hear(word);
                    }
                }, millis * i / words.length);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (RecognitionListener listener : recognizer.listeners) listener.onEndOfSpeech();
                }
            }, millis);
        }
    }

    private void hear(String word) {
        if (search == null || !search.contains(word) || !dictionary.contains(word)) return;
        hypothesis = (hypothesis + " " + word).trim();
        for (RecognitionListener listener : listeners) listener.onPartialResult(new Hypothesis(hypothesis));
    }

    public void addGrammarSearch(String name, File file) throws IOException {
        // the words of a JSGF grammar's rules, between "=" and ";", without rule names
        String text = new String(Files.readAllBytes(file.toPath())).replaceAll("(?m)^\\s*(#|grammar ).*$", "");
        Set<String> words = new HashSet<>();
        for (String rule : text.split(";")) {
            if (!rule.contains("=")) continue;
            // A grammar is kept here as a bag of words, so word order and rule structure are
            // ignored and any of its words is heard alone; the library's decoder follows the
            // rules.
            for (String word : rule.substring(rule.indexOf('=') + 1).replaceAll("<[^>]*>", " ").split("[^\\w']+")) {
                if (!word.isEmpty()) words.add(word);
            }
        }
        grammars.put(name, words);
    }

    public void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    /**
     * Calling this again while listening restarts with the new search and returns true here; the
     * library returns false while it is already listening.
     */
    public boolean startListening(String searchName) {
        search = grammars.get(searchName);
        hypothesis = "";
        if (!listening.contains(this)) listening.add(this);
        return true;
    }

    public boolean stop() {
        boolean wasListening = listening.remove(this);
        if (wasListening) {
            Hypothesis result = hypothesis.isEmpty() ? null : new Hypothesis(hypothesis);
            // The final result goes out inside stop() here, not later on the main thread as in the
            // library.
            for (RecognitionListener listener : listeners) listener.onResult(result);
        }
        search = null;
        return wasListening;
    }
}
