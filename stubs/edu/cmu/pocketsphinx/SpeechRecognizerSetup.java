// Stand-in for pocketsphinx's SpeechRecognizerSetup: the recogniser reads the dictionary's words.
// The acoustic model is not read: no sound is decoded here.
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class SpeechRecognizerSetup {
    private File dictionary;

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        this.dictionary = dictionary;
        return this;
    }

    public SpeechRecognizer getRecognizer() throws IOException {
        Set<String> words = new HashSet<>();
        for (String line : Files.readAllLines(dictionary.toPath())) {
            // "word PHONES", or "word(2) PHONES" for another way to say it
            String word = line.trim().split("[\\s(]", 2)[0];
            if (!word.isEmpty()) words.add(word);
        }
        return new SpeechRecognizer(words);
    }
}
