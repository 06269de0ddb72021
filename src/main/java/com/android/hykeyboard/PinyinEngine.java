/*
 * Entry wraps one candidate string, which CandidateView shows and commits on tap.
 */
package com.android.hykeyboard;

/**
 * Holds the candidate entry that CandidateView shows.
 */
public class PinyinEngine {

    public static class Entry {
        public String text;

        public Entry(String text) {
            this.text = text;
        }
    }
}
