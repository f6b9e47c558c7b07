// Stand-in for the game's Language (Minecraft is not available here): en_us.json of the game and each loaded mod.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        load(List.of("minecraft"));
    }

    /** getInstance(). */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** Adds assets/NAMESPACE/lang/en_us.json from the class path for each namespace. */
    public void load(List<String> namespaces) {
        for (String namespace : namespaces) {
            // Only the en_us file of each namespace is read, whatever language is selected,
            // whereas the game loads the selected language on top of an en_us fallback.
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad language file for " + namespace, e);
            }
        }
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
