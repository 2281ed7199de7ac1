/*
 * Receives uppercase vowels and the start and end of speech.
 */
package com.mibelix.voweldrawing;

public interface VowelCallback {
    void vowel(String vowel);

    void start();

    void end();
}
