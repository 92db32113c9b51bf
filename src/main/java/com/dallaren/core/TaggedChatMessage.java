/*
 * Lets a chat message carry its routed tab ids, duplicate count, stripped text and timestamp.
 */
package com.dallaren.core;

import java.util.Set;

public interface TaggedChatMessage {
    Set<String> dallaren$tabIds();
    int dallaren$duplicateCount();
    String dallaren$rawStrippedText();
    long dallaren$timestamp();
    void dallaren$tag(Set<String> tabIds, int duplicateCount, String rawStrippedText, long timestamp);
}
