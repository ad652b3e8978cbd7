/* Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider: helpers that offer the names matching what was typed. */
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String string : strings) {
            if (matchesSubStr(remaining, string.toLowerCase(Locale.ROOT))) {
                builder.suggest(string);
            }
        }
        return builder.buildFuture();
    }

    /** True when input starts the text, or starts a part of it after a '.' or '_'. */
    static boolean matchesSubStr(String input, String substring) {
        for (int i = 0; !substring.startsWith(input, i); i++) {
            int dot = substring.indexOf('.', i);
            int underscore = substring.indexOf('_', i);
            if (Math.max(dot, underscore) < 0) {
                return false;
            }
            i = dot >= 0 && underscore >= 0 ? Math.min(dot, underscore) : Math.max(dot, underscore);
        }
        return true;
    }
}
