package uk.sytezo.hermes.keybinding;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.settings.KeyModifier;

import org.slf4j.Logger;

/**
 * Core Intelligence Engine for Keybinding Management
 * 
 * Tracks all registered keybinds, analyzes conflicts and provides metadata.
 */
public class KeybindingIntelligence {
    
    private static final Logger LOGGER = LogUtils.getLogger();
        /**
         * Lazily created without synchronization; getInstance is expected to be called from one
         * thread only.
         */
        private static KeybindingIntelligence instance;
    
    // All registered keybinds with metadata
    private final Map<KeyMapping, KeybindMetadata> keybindMetadata;
    
    // Track conflicts (multiple keybinds bound to same key)
    private final Map<String, List<KeyMapping>> conflicts;
    
    // Keybind grouping by category/mod
    private final Map<String, Set<KeyMapping>> modKeybinds;
    
    private boolean initialized = false;
    
    /**
     * Metadata about a registered keybind
     */
    public static class KeybindMetadata {
        private final KeyMapping keyMapping;
        private final String category;
        private final String modId;
        private final boolean essential;
        private final String description;
        
        public KeybindMetadata(KeyMapping keyMapping) {
            this.keyMapping = keyMapping;
            this.category = keyMapping.m_90858_();
            this.modId = extractModId(keyMapping);
            this.essential = determineEssential(keyMapping);
            this.description = keyMapping.m_90860_();
        }
        
        private static String extractModId(KeyMapping keyMapping) {
            String category = keyMapping.m_90858_();
            if (category != null) {
                // Runs of whitespace become one underscore, so a category such as "Two  Words"
                // becomes "two_words". Unlike the outer helper, an empty category is returned as
                // an empty string, not "unknown".
                return category.toLowerCase().replaceAll("\\s+", "_");
            }
            return "unknown";
        }
        
        private static boolean determineEssential(KeyMapping keyMapping) {
            // A null name would throw here, so every mapping passed in must have one. Matching is
            // by substring, so any name containing "chat" counts, not just an exact match.
            String name = keyMapping.m_90860_().toLowerCase();
            // Essential keybinds: inventory, chat, pause, sneak, sprint
            return name.contains("inventory") || 
                   name.contains("chat") || 
                   name.contains("pause") || 
                   name.contains("sneak") ||
                   name.contains("sprint");
        }
        
        // Getters
        public KeyMapping getKeyMapping() { return keyMapping; }
        public String getCategory() { return category; }
        public String getModId() { return modId; }
        public boolean isEssential() { return essential; }
        public String getDescription() { return description; }
        public int getKeyCode() { return keyMapping.getKey().m_84873_(); }
        public KeyModifier getKeyModifier() { return keyMapping.getKeyModifier(); }
    }
    
    private KeybindingIntelligence() {
        this.keybindMetadata = new HashMap<>();
        this.conflicts = new HashMap<>();
        this.modKeybinds = new HashMap<>();
    }
    
    /**
     * Get the singleton instance of KeybindingIntelligence
     */
    public static KeybindingIntelligence getInstance() {
        if (instance == null) {
            instance = new KeybindingIntelligence();
        }
        return instance;
    }
    
    /**
     * Initialize the system by scanning all registered keybinds
     */
    public void initialize() {
        // Runs the scan once; refresh is the only way to rescan after this.
        if (initialized) {
            return;
        }
        
        LOGGER.info("Initializing Hermes Keybinding Intelligence Engine");
        
        // Scan all keybinds
        scanKeybinds();
        
        // Analyze conflicts
        analyzeConflicts();
        
        initialized = true;
        LOGGER.info("Hermes Keybinding Intelligence Engine initialized - Found {} keybinds", 
            keybindMetadata.size());
    }
    
    /**
     * Scan all registered keybinds from Minecraft's options
     */
    private void scanKeybinds() {
        Minecraft mc = Minecraft.m_91087_();
        
        // Safety check - ensure options are available
        if (mc.f_91066_ == null) {
            LOGGER.warn("Minecraft options not available, skipping keybind scan");
            return;
        }
        
        KeyMapping[] allKeyMappings = mc.f_91066_.f_92059_;
        
        for (KeyMapping keyMapping : allKeyMappings) {
            KeybindMetadata metadata = new KeybindMetadata(keyMapping);
            keybindMetadata.put(keyMapping, metadata);
            
            // Group by mod
            String modId = extractModId(keyMapping);
            modKeybinds.computeIfAbsent(modId, k -> new HashSet<>()).add(keyMapping);
        }
        
        LOGGER.debug("Scanned {} keybinds from {} mods", keybindMetadata.size(), modKeybinds.size());
    }
    
    /**
     * Analyze and identify conflicting keybinds
     */
    private void analyzeConflicts() {
        // Cleared first so a rescan does not keep stale groups.
        conflicts.clear();
        
        // Group keybinds by their key code
        Map<Integer, List<KeyMapping>> keyCodeMap = new HashMap<>();
        
        // Grouping uses only the key code, so bindings that differ only by modifier still count as
        // conflicting, and every unbound mapping (code -1) shares one group.
        for (KeyMapping keyMapping : keybindMetadata.keySet()) {
            int keyCode = keyMapping.getKey().m_84873_();
            keyCodeMap.computeIfAbsent(keyCode, k -> new ArrayList<>()).add(keyMapping);
        }
        
        // Identify conflicts (multiple keybinds on same key)
        for (Map.Entry<Integer, List<KeyMapping>> entry : keyCodeMap.entrySet()) {
            if (entry.getValue().size() > 1) {
                // Keys are built as "key_" plus the code, e.g. code 71 gives "key_71"; hasConflict
                // must be called with a name in this form.
                String keyName = "key_" + entry.getKey();
                conflicts.put(keyName, entry.getValue());
                LOGGER.debug("Conflict detected on key '{}': {} keybinds", keyName, entry.getValue().size());
            }
        }
    }
    
    /**
     * Extract mod ID from keybind category
     */
    private String extractModId(KeyMapping keyMapping) {
        String category = keyMapping.m_90858_();
        if (category == null || category.isEmpty()) {
            return "unknown";
        }
        return category.toLowerCase().replaceAll("\\s+", "_");
    }
    
    /**
     * Get all keybinds for a specific mod
     */
    public Set<KeyMapping> getKeybindsForMod(String modId) {
        // Returns the live internal set, so callers see later rescans and could change it; a
        // missing mod gives an empty set that cannot be changed.
        return modKeybinds.getOrDefault(modId, Collections.emptySet());
    }
    
    /**
     * Get all conflicting keybinds
     */
    public Map<String, List<KeyMapping>> getConflicts() {
        // Shallow copy: the map is new but the lists are the same ones held inside.
        return new HashMap<>(conflicts);
    }
    
    /**
     * Get metadata for a specific keybind
     */
    public Optional<KeybindMetadata> getMetadata(KeyMapping keyMapping) {
        return Optional.ofNullable(keybindMetadata.get(keyMapping));
    }
    
    /**
     * Get all registered keybinds
     */
    public Collection<KeyMapping> getAllKeybinds() {
        return new ArrayList<>(keybindMetadata.keySet());
    }
    
    /**
     * Check if a specific key has conflicts
     */
    public boolean hasConflict(String keyName) {
        return conflicts.containsKey(keyName);
    }
    
    /**
     * Get keybinds with no assigned key
     */
    public List<KeyMapping> getUnboundKeybinds() {
        return keybindMetadata.keySet().stream()
            .filter(km -> km.getKey().m_84873_() == -1)
            .collect(Collectors.toList());
    }
    
    /**
     * Refresh the keybind scan
     */
    public void refresh() {
        // All three maps are cleared before the rescan so entries for mappings no longer present
        // do not survive.
        keybindMetadata.clear();
        conflicts.clear();
        modKeybinds.clear();
        
        scanKeybinds();
        analyzeConflicts();
        
        LOGGER.info("Keybind intelligence refreshed");
    }
}
