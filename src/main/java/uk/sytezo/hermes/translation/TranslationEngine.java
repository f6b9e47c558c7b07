package uk.sytezo.hermes.translation;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;

import org.slf4j.Logger;

/**
 * Translation engine for processing translation keys and providing fallback translations.
 */
public class TranslationEngine {
    /**
     * Lazily created singleton; getInstance does no locking, so it only holds to one instance when
     * all callers share a thread.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private static TranslationEngine instance;
    
    /**
     * Lookup order in translate is custom, then server suggestions, then the game's language
     * table; a key in an earlier map hides the later sources.
     */
    private final Map<String, String> customTranslations = new HashMap<>();
    private final Map<String, String> serverSuggestions = new HashMap<>();
    
    private boolean initialized = false;
    
    private TranslationEngine() {
        // Singleton pattern
    }
    
    public static TranslationEngine getInstance() {
        if (instance == null) {
            instance = new TranslationEngine();
        }
        return instance;
    }
    
    /**
     * Initializes the translation engine.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        
        LOGGER.info("Initializing Hermes Translation Engine");
        
        // Load modpack language packs
        loadModpackLanguagePacks();
        
        initialized = true;
        LOGGER.info("Hermes Translation Engine initialized");
    }
    
    /**
     * Translates a key to localised text with argument formatting.
     * 
     * @param key the translation key
     * @param args optional arguments for formatting
     * @return the translated text, or the key if no translation found
     */
    public String translate(String key, Object... args) {
        // Lets translate be called before initialize; the initialized flag keeps the pack loading
        // to a single run.
        if (!initialized) {
            initialize();
        }
        
        // First try custom translations (highest priority)
        if (customTranslations.containsKey(key)) {
            String translation = customTranslations.get(key);
            // Map values are used as String.format patterns, so a stray % in a stored value throws
            // once arguments are passed; with no arguments the value comes back untouched.
            return args.length > 0 ? String.format(translation, args) : translation;
        }
        
        // Then try server suggestions (medium priority)
        if (serverSuggestions.containsKey(key)) {
            String translation = serverSuggestions.get(key);
            return args.length > 0 ? String.format(translation, args) : translation;
        }
        
        // Fall back to Minecraft's translation system (lowest priority)
        if (I18n.m_118936_(key)) {
            return I18n.m_118938_(key, args);
        }
        
        // If no translation found, return the key as fallback
        LOGGER.debug("Translation key '{}' not found, using key as fallback", key);
        // An unknown key comes back as-is; with arguments the key itself is used as a format
        // pattern, so "a.%s" with "x" gives "a.x".
        return args.length > 0 ? String.format(key, args) : key;
    }
    
    /**
     * Checks if a translation exists for the given key.
     * 
     * @param key the translation key
     * @return true if a translation exists
     */
    public boolean hasTranslation(String key) {
        // Unlike translate, this does not call initialize first, so before initialization it sees
        // only entries added directly.
        return customTranslations.containsKey(key) || 
               serverSuggestions.containsKey(key) || 
               I18n.m_118936_(key);
    }
    
    /**
     * Adds a custom translation.
     * 
     * @param key the translation key
     * @param value the translation value
     */
    public void addCustomTranslation(String key, String value) {
        customTranslations.put(key, value);
    }
    
    /**
     * Adds a server-suggested translation.
     * 
     * @param key the translation key
     * @param value the translation value
     */
    public void addServerSuggestion(String key, String value) {
        // Suggestions outrank the game's own table but lose to custom entries; a later put for the
        // same key replaces the earlier value.
        serverSuggestions.put(key, value);
    }
    
    /**
     * Loads translations from modpack language packs.
     */
    private void loadModpackLanguagePacks() {
        // Placeholder for modpack language pack loading
        LOGGER.debug("Loading modpack language packs (placeholder)");
    }
    
    /**
     * Clears all server suggestions.
     */
    public void clearServerSuggestions() {
        serverSuggestions.clear();
    }
    
    /**
     * Gets the current language code.
     * 
     * @return the current language code
     */
    public String getCurrentLanguage() {
        // Placeholder - always reports the default language
        Language.m_128107_();
        // Always returns "en_us" whatever the language call on the line above yields, since its
        // result is dropped.
        return "en_us"; // Default fallback
    }
}
