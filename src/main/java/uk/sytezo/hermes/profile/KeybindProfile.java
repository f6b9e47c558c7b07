/*
 * Holds a named set of per-keybind settings, keyed by string id, and converts it to and from a
 * Gson JsonObject. toJson writes name, isDefault and a nested keybinds object built from each
 * entry's ProfileKeybindData.toJson, and fromJson reverses this, rebuilding each entry with
 * ProfileKeybindData.fromJson and storing it through setKeybind. ProfileKeybindData has only final
 * fields, so an entry is changed by replacing it.
 */
package uk.sytezo.hermes.profile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a keybind profile containing a set of keybind configurations
 */
public class KeybindProfile {
    
    private String name;
    private boolean isDefault;
    /**
     * Keyed by keybind id; setKeybind with an id already present replaces that entry, and toJson
     * writes members in this HashMap's order.
     */
    private final Map<String, ProfileKeybindData> keybinds;
    
    public KeybindProfile(String name, boolean isDefault) {
        this.name = name;
        this.isDefault = isDefault;
        this.keybinds = new HashMap<>();
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public boolean isDefault() {
        return isDefault;
    }
    
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
    
    /**
     * Returns a new HashMap, so adding or removing entries in the result leaves this profile
     * unchanged; the values are shared but cannot be changed.
     */
    public Map<String, ProfileKeybindData> getKeybinds() {
        return new HashMap<>(keybinds);
    }
    
    public void setKeybind(String keybindId, ProfileKeybindData data) {
        keybinds.put(keybindId, data);
    }
    
    /**
     * Returns null when the id has no entry.
     */
    public ProfileKeybindData getKeybind(String keybindId) {
        return keybinds.get(keybindId);
    }
    
    /**
     * Convert profile to JSON
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("isDefault", isDefault);
        
        JsonObject keybindsJson = new JsonObject();
        for (Map.Entry<String, ProfileKeybindData> entry : keybinds.entrySet()) {
            keybindsJson.add(entry.getKey(), entry.getValue().toJson());
        }
        json.add("keybinds", keybindsJson);
        
        return json;
    }
    
    /**
     * Load profile from JSON
     */
    public static KeybindProfile fromJson(JsonObject json) {
        // A missing name makes json.get return null, so this line throws and no profile is built.
        String name = json.get("name").getAsString();
        // An absent isDefault reads as false, so a profile saved without the flag loads as an
        // ordinary one.
        boolean isDefault = json.has("isDefault") && json.get("isDefault").getAsBoolean();
        
        KeybindProfile profile = new KeybindProfile(name, isDefault);
        
        // Without a keybinds member the profile loads empty; each member must be a JSON object or
        // getAsJsonObject throws and the whole load fails.
        if (json.has("keybinds")) {
            JsonObject keybindsJson = json.getAsJsonObject("keybinds");
            for (Map.Entry<String, JsonElement> entry : keybindsJson.entrySet()) {
                ProfileKeybindData data = ProfileKeybindData.fromJson(entry.getValue().getAsJsonObject());
                profile.setKeybind(entry.getKey(), data);
            }
        }
        
        return profile;
    }
    
    /**
     * Data for a single keybind in a profile
     */
    public static class ProfileKeybindData {
        private final int keyCode;
        private final String modifier;
        private final boolean hasConflict;
        
        public ProfileKeybindData(int keyCode, String modifier, boolean hasConflict) {
            this.keyCode = keyCode;
            this.modifier = modifier;
            this.hasConflict = hasConflict;
        }
        
        public int getKeyCode() {
            return keyCode;
        }
        
        public String getModifier() {
            return modifier;
        }
        
        public boolean hasConflict() {
            return hasConflict;
        }
        
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("keyCode", keyCode);
            json.addProperty("modifier", modifier);
            json.addProperty("hasConflict", hasConflict);
            return json;
        }
        
        public static ProfileKeybindData fromJson(JsonObject json) {
            int keyCode = json.get("keyCode").getAsInt();
            String modifier = json.get("modifier").getAsString();
            // keyCode and modifier are required, while a missing hasConflict defaults to false.
            boolean hasConflict = json.has("hasConflict") && json.get("hasConflict").getAsBoolean();
            return new ProfileKeybindData(keyCode, modifier, hasConflict);
        }
    }
}
