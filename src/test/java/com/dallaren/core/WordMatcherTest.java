/*
 * Whole words, smart variants, repeated letters and digits.
 */
package com.dallaren.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class WordMatcherTest {
    /**
     * The arguments are message, value, case-sensitive, whole word, smart variants and extra
     * variants. This helper is case-insensitive, whole-word and smart, with no extras.
     */
    private static boolean smart(String message, String value) { return WordMatcher.matches(message, value, false, true, true, List.of()); }

    @Test void wholeWordsAndPlainSubstrings() {
        // With whole word on, "eat" inside "created" does not match, while the plain substring
        // check finds it.
        assertFalse(WordMatcher.matches("created", "eat", false, true, false, List.of()));
        assertTrue(WordMatcher.matches("created", "eat", false, false, false, List.of()));
        assertTrue(WordMatcher.matches("let's EAT, now", "eat", false, true, false, List.of()));
        assertFalse(WordMatcher.matches("let's EAT", "eat", true, true, false, List.of()));
        // An underscore joins "eat" to the following text, so it is not a whole word.
        assertFalse(WordMatcher.matches("eat_it", "eat", false, true, false, List.of()));
        // A blank value never matches.
        assertFalse(WordMatcher.matches("anything", " ", false, false, false, List.of()));
    }

    @Test void smartVariantsReadLookAlikes() {
        assertTrue(smart("h3ll0 there", "hello"));
        assertTrue(smart("so b.a.d!", "bad"));
        assertTrue(smart("café time", "cafe"));
        assertTrue(smart("l1ke it", "like"));
        assertTrue(smart("g00d game, all", "good game"));
        assertTrue(smart("what a fuk", "fuck"));
        assertTrue(smart("f**k", "fuck"));
        // The extra list adds spellings: "noob" counts for "newb".
        assertTrue(WordMatcher.matches("you noob", "newb", false, true, true, List.of("noob")));
        assertFalse(smart("h3ll0 there", "help"));
        // Case-sensitive matching refuses the upper-case look-alike.
        assertFalse(WordMatcher.matches("H3LL0", "hello", true, true, true, List.of()));
    }

    @Test void repeatedLettersMayOnlyGrow() {
        assertTrue(smart("heeellooo", "hello"));
        // A repeated letter may grow but not shrink. "helo" misses one "l" of "hello".
        assertFalse(smart("helo", "hello"));
        // A trailing "a" after the word keeps it from matching as a whole word.
        assertFalse(smart("hellooa", "hello"));
    }

    @Test void digitValuesStayDigits() {
        // Full-width digits match plain digits.
        assertTrue(smart("code １２３ ok", "123"));
        // "1234" is not the whole word "123".
        assertFalse(smart("code 1234", "123"));
        // For a digit value, look-alike letters are not read as digits.
        assertFalse(smart("code lze", "123"));
    }
}
