/*
 * Decides whether a message contains a rule value. Plain mode is a substring test, while
 * whole-word mode needs non-word characters on both sides. With smart variants it also splits the
 * message into tokens and compares each one after mapping look-alike symbols to letters, allowing
 * repeated letters, and trying user alternatives and built-in spellings for a few keys. All
 * methods are static and keep no state.
 */
package com.dallaren.core;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordMatcher {
    /**
     * Tokens are runs of letters, marks, digits and the symbols @$!|+, which may be joined by ".",
     * "*", "_" or "-", so "b.a.d" is one token.
     */
    private static final Pattern TOKENS = Pattern.compile("[\\p{L}\\p{M}\\p{N}@$!|+]+(?:[.*_-]+[\\p{L}\\p{M}\\p{N}@$!|+]+)*");
    /**
     * Keys are lowercase and apply only when the folded value equals a key exactly.
     */
    private static final Map<String, List<String>> COMMON = Map.of(
            "fuck", List.of("fuk", "fck", "fuc", "fuq", "phuck", "phuk", "fucking", "fuking", "fukin", "fucked", "fuked", "fucker", "fuckers", "fucks"),
            "shit", List.of("sht", "shyt", "shiet", "shitty", "shitting"),
            "bitch", List.of("bich", "biatch", "bitches", "bitching"),
            "asshole", List.of("ashole", "arsehole", "assholes")
    );

    private WordMatcher() {}

    private static String fold(String value, boolean caseSensitive) { return caseSensitive ? value : value.toLowerCase(Locale.ROOT); }
    private static boolean word(int ch) {
        int type = Character.getType(ch);
        return Character.isLetterOrDigit(ch) || ch == '_'
                || type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }

    /** `create` and `created` must not match the isolated rule "eat". */
    private static boolean wholeContains(String text, String word) {
        // The search advances one character at a time, so overlapping hits are checked; in
        // "created", "eat" follows "r" and is rejected.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
            int after = i + word.length();
            boolean left = i == 0 || !word(text.codePointBefore(i));
            boolean right = after == text.length() || !word(text.codePointAt(after));
            if (left && right) return true;
        }
        return false;
    }

    private static String normalize(String text, boolean caseSensitive, boolean oneAsL) {
        // NFKD splits accented letters and the marks are then dropped, so "é" becomes "e".
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("[\\p{M}\\p{Cf}]", "");
        StringBuilder out = new StringBuilder();
        // Symbols become letters, so "h3ll0" becomes "hello"; oneAsL chooses whether "1" reads as
        // "l" or "i".
        for (int i = 0; i < decomposed.length(); i++) out.append(switch (decomposed.charAt(i)) {
            case '@', '4' -> 'a';
            case '8' -> 'b';
            case '3' -> 'e';
            case '9' -> 'g';
            case '!' , '|' -> 'i';
            case '1' -> oneAsL ? 'l' : 'i';
            case '0' -> 'o';
            case '$', '5' -> 's';
            case '+', '7' -> 't';
            default -> decomposed.charAt(i);
        });
        return fold(out.toString(), caseSensitive);
    }

    /**
     * The candidate needs the same letter runs in the same order, each at least as long;
     * "heeellooo" matches "hello", but "helo" does not because its "l" run is shorter.
     */
    private static boolean repeatedLetters(String target, String candidate) {
        int t = 0, c = 0;
        while (t < target.length() && c < candidate.length()) {
            if (target.charAt(t) != candidate.charAt(c)) return false;
            char letter = target.charAt(t);
            int tStart = t, cStart = c;
            while (t < target.length() && target.charAt(t) == letter) t++;
            while (c < candidate.length() && candidate.charAt(c) == letter) c++;
            if (c - cStart < t - tStart) return false;
        }
        return t == target.length() && c == candidate.length();
    }

    public static boolean matches(String message, String value, boolean caseSensitive, boolean wholeWord, boolean smartVariants, List<String> alternatives) {
        if (message == null || value == null || value.isBlank()) return false;
        String text = fold(message, caseSensitive), needle = fold(value, caseSensitive);
        // Without whole-word mode, "eat" matches inside "created".
        if (!wholeWord) return text.contains(needle);
        if (wholeContains(text, needle)) return true;
        if (!smartVariants) return false;

        // Digit-only values skip the symbol mapping, which would turn digits into letters, and
        // compare NFKC forms so full-width digits still match.
        if (value.codePoints().allMatch(Character::isDigit)) return wholeContains(Normalizer.normalize(text, Normalizer.Form.NFKC), Normalizer.normalize(needle, Normalizer.Form.NFKC));

        List<String> candidates = new ArrayList<>();
        candidates.add(value);
        if (alternatives != null) candidates.addAll(alternatives);
        candidates.addAll(COMMON.getOrDefault(needle, List.of()));

        String cleaned = Normalizer.normalize(message, Normalizer.Form.NFKC).replaceAll("\\p{Cf}", "");
        record Token(String normal, String oneAsL, boolean masked) {}
        List<Token> tokens = new ArrayList<>();
        Matcher matcher = TOKENS.matcher(cleaned);
        while (matcher.find()) {
            // Leading and trailing "!" are trimmed and separators removed, so "b.a.d!" becomes
            // "bad", while an inner "!" later reads as "i".
            String token = matcher.group().replaceAll("^!+|!+$", "").replaceAll("[.*_-]", "");
            tokens.add(new Token(normalize(token, caseSensitive, false), normalize(token, caseSensitive, true), matcher.group().contains("*")));
        }
        for (String alternative : candidates) {
            if (alternative == null || alternative.isBlank()) continue;
            String phrase = normalize(alternative, caseSensitive, false);
            // Phrases with a space are checked against the whole normalized message with word
            // boundaries instead of single tokens.
            if (phrase.indexOf(' ') >= 0) {
                if (wholeContains(normalize(cleaned, caseSensitive, false), phrase)) return true;
                continue;
            }
            for (Token token : tokens) {
                // A special case for one built-in key: a token containing "*" that reduces to two
                // letters counts as a match.
                if (token.masked && needle.equals("fuck") && token.normal.equals("fk")) return true;
                // Each token is tried with "1" read both ways, exactly and with repeated letters.
                if (token.normal.equals(phrase) || token.oneAsL.equals(phrase)
                        || repeatedLetters(phrase, token.normal) || repeatedLetters(phrase, token.oneAsL)) return true;
            }
        }
        return false;
    }
}
