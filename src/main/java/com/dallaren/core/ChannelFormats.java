/*
 * Recognizes common chat line layouts on text that has first been cleaned of formatting codes,
 * invisible format characters and non-breaking spaces. whisper decides whether a line is a private
 * message involving the player, and sender pulls the speaker's name out of a line. sender tries
 * private-message layouts first, then removes one party, guild, team or staff channel prefix and
 * reads a name given as "<name>" or as a name followed by a separator. The channel prefixes are
 * also public regex source strings so other code can combine them.
 */
package com.dallaren.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChannelFormats {
    private ChannelFormats() {}

    public static boolean whisper(String message, String self) {
        message = clean(message);
        // A blank self name leaves only "me" and "you" as targets; otherwise the name is quoted so
        // regex characters in it stay literal, and "Alex -> Steve: hi" matches for self "Steve".
        String target = self.isBlank() ? "(?:me|you)" : "(?:me|you|" + Pattern.quote(self) + ")";
        String arrow = "(?:->|»|→|➜|➤)";
        // Names are 1 to 16 word characters, and the line must end the arrow part with "]" or a
        // colon, so "[Alex -> me] hi" and "me <- Alex: hi" both match the whole string.
        String direct = "^\\s*\\[?(?:[A-Za-z0-9_]{1,16}\\s*" + arrow + "\\s*" + target + "|" + target + "\\s*(?:<-|←)\\s*[A-Za-z0-9_]{1,16})(?:\\]|\\s*:).*";
        if (Pattern.compile(direct, Pattern.CASE_INSENSITIVE).matcher(message).matches()) return true;

        // The fallback accepts a tag such as "[PM from Alex]" at the start, a "From Alex:" or "To
        // Alex:" line, or "Alex whispers to you:"; outgoing "To" lines count as whispers too.
        return Pattern.compile("^\\s*(?:\\[(?:DM|PM|MSG|whisper)(?:\\s+(?:from|to)\\s+[^]]+)?\\]|(?:from|to)\\s+(?:\\[[^]]+\\]\\s*)?[A-Za-z0-9_]{1,16}\\s*:|[A-Za-z0-9_]{1,16}\\s+(?:whispers(?: to you)?|tells you)\\s*:)",
                Pattern.CASE_INSENSITIVE).matcher(message).find();
    }

    private static String channel(String names) {
        // Allows up to three leading bracket tags of 1 to 32 characters, then the channel name in
        // brackets, in parentheses or followed by a separator; names are regex alternatives
        // inserted unquoted. "[Lobby] [Party] Alex: hi" matches PARTY up to "Alex".
        return "^\\s*(?:\\[[^]\\r\\n]{1,32}\\]\\s*){0,3}(?:\\[(?:" + names + ")\\]|\\((?:" + names + ")\\)|(?:" + names + ")\\s*(?:>|»|:|┃|│|\\||➜|→|➤))\\s*";
    }

    public static final String PARTY = channel("party|party chat|p|pc");
    public static final String GUILD = channel("guild|guild chat|clan|clan chat|g|gc");
    public static final String TEAM = channel("team|team chat|t|tc");
    public static final String STAFF = channel("staff|staff chat|sc|admin chat|mod chat|moderator chat");
    /**
     * Each alternative is anchored with "^", so PREFIX can only match at the start of a line.
     */
    private static final Pattern PREFIX = Pattern.compile("(?:" + PARTY + "|" + GUILD + "|" + TEAM + "|" + STAFF + ")", Pattern.CASE_INSENSITIVE);
    /**
     * The legacy forms allow at most one leading tag of up to 24 characters and have no
     * parenthesized form.
     */
    public static final String LEGACY_PARTY = "^\\s*(?:\\[[^]\\r\\n]{1,24}\\]\\s*)?(?:\\[(?:party|party chat|p|pc)\\]|(?:party|party chat)\\s*(?:>|»|:|┃|\\||➜|→|➤))\\s*";
    public static final String LEGACY_GUILD = "^\\s*(?:\\[[^]\\r\\n]{1,24}\\]\\s*)?(?:\\[(?:guild|guild chat|clan|g|gc)\\]|(?:guild|guild chat|clan)\\s*(?:>|»|:|┃|\\||➜|→|➤))\\s*";

    public static String clean(String value) {
        return value.replaceAll("§[0-9A-FK-ORa-fk-orxX]", "").replaceAll("\\p{Cf}", "").replace('\u00A0', ' ').strip();
    }

    /**
     * Group 1 holds a "<name>" sender and group 2 a "name:"-style sender, after any number of
     * bracket tags.
     */
    private static final Pattern SENDER = Pattern.compile("^(?:\\[[^]\\r\\n]{1,32}\\]\\s*)*(?:<([A-Za-z0-9_]{1,16})>|([A-Za-z0-9_]{1,16})\\s*(?::|»|>|┃|➜|→|➤))");

    public static String sender(String value) {
        value = clean(value);
        // Order matters: the back-arrow layout is tried before the forward-arrow one, and the
        // first layout found wins.
        for (String format : new String[] {
                "^\\s*\\[?[A-Za-z0-9_]{1,16}\\s*(?:<-|←)\\s*([A-Za-z0-9_]{1,16})(?:\\]|\\s*:)",
                "^\\s*\\[?([A-Za-z0-9_]{1,16})\\s*(?:->|→|➜|➤)\\s*[A-Za-z0-9_]{1,16}(?:\\]|\\s*:)",
                "^\\s*(?:From\\s+(?:\\[[^]]+\\]\\s*)?|\\[(?:PM|DM|MSG)\\s+from\\s+)([A-Za-z0-9_]{1,16})(?:\\]|\\s*:)",
                "^\\s*([A-Za-z0-9_]{1,16})\\s+(?:whispers(?: to you)?|tells you)\\s*:"
        }) {
            Matcher dm = Pattern.compile(format, Pattern.CASE_INSENSITIVE).matcher(value);
            if (dm.find()) return dm.group(1);
        }

        // replaceFirst removes only one channel prefix, so "Party > Alex: hi" becomes "Alex: hi"
        // before the sender pattern runs.
        value = PREFIX.matcher(value.strip()).replaceFirst("");
        Matcher match = SENDER.matcher(value);
        // An empty string is returned when no sender is found; null is never returned.
        return match.find() ? match.group(1) != null ? match.group(1) : match.group(2) : "";
    }
}
