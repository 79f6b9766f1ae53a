/*
 * Turns a raw name into display text or an alias, using entry lists held in the shared
 * AppContext.nameConfig and AppContext.aliasConfig. Each lookup takes the first entry whose key
 * matches case-insensitively and uses its first item's value. It falls back to the input when the
 * config, its entries or the matched items are absent or empty.
 */
package app.dev.watermark.util;

import app.dev.watermark.model.remote.config.TemplateEntry;
import app.dev.watermark.core.shared.state.AppContext;

public class NameUtils {

    public static String resolveDisplayName(String name) {
        TemplateEntry entry;
        if (AppContext.nameConfig == null || AppContext.nameConfig.entries == null || AppContext.nameConfig.entries.size() == 0) {
            return capitalize(name);
        }

        int i = 0;
        while (true) {
            if (i >= AppContext.nameConfig.entries.size()) {
                entry = null;
                break;
            } else if (AppContext.nameConfig.entries.get(i).key.equalsIgnoreCase(name)) {
                entry = AppContext.nameConfig.entries.get(i);
                break;
            } else {
                i++;
            }
        }
        // Only display names are capitalized. A key summer whose first value is holiday gives
        // Holiday, and an unmatched wINTER gives Winter.
        if (entry == null || entry.items.size() == 0) {
            return capitalize(name);
        }
        return capitalize(entry.items.get(0).value);
    }

    /**
     * Uppercases the first character and lowercases the rest. An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    public static String lookupAlias(String name) {
        TemplateEntry entry;
        if (AppContext.aliasConfig == null || AppContext.aliasConfig.entries == null || AppContext.aliasConfig.entries.size() == 0) {
            return name;
        }

        for (int i = 0; i < AppContext.aliasConfig.entries.size(); i++) {
            if (AppContext.aliasConfig.entries.get(i).key.equalsIgnoreCase(name)) {
                entry = AppContext.aliasConfig.entries.get(i);
                return entry.items.size() == 0 ? name : entry.items.get(0).value;
            }

        }
        return name;
    }
}
