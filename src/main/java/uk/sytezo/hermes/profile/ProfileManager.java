/*
 * Keeps every KeybindProfile in memory by name, tracks which one is current and which is the
 * default, and mirrors them as pretty-printed JSON files under config/hermes/keybind_profiles. One
 * shared instance starts with an in-memory "Default" profile that is both current and default;
 * loadProfiles then adds or replaces entries from disk, createProfile and saveProfile write files,
 * and deleteProfile removes both the entry and its file. Disk errors are logged rather than
 * thrown, so the map and the files can differ.
 */
package uk.sytezo.hermes.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/**
 * Manages keybind profiles (save, load, create, delete)
 */
public class ProfileManager {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ProfileManager instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Keyed by the name stored inside each profile, not by its file name.
     */
    private final Map<String, KeybindProfile> profiles;
    private KeybindProfile currentProfile;
    private KeybindProfile defaultProfile;
    
    private ProfileManager() {
        this.profiles = new HashMap<>();
        // This starting profile exists only in memory until saveProfile is called for it.
        this.defaultProfile = new KeybindProfile("Default", true);
        this.currentProfile = defaultProfile;
        profiles.put("Default", defaultProfile);
    }
    
    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }
    
    /**
     * Get the profiles directory
     */
    private Path getProfilesDirectory() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("hermes").resolve("keybind_profiles");
    }
    
    /**
     * Load all profiles from disk
     */
    public void loadProfiles() {
        Path profilesDir = getProfilesDirectory();
        
        try {
            if (!Files.exists(profilesDir)) {
                Files.createDirectories(profilesDir);
                // A newly created directory holds no profiles, so loading stops here.
                return;
            }
            
            // Files load in directory order, and a later file whose name matches an earlier one
            // replaces it, including "Default", which then becomes the default profile.
            try (Stream<Path> files = Files.list(profilesDir)) {
                files
                    .filter(path -> path.toString().endsWith(".json"))
                    .forEach(path -> {
                        // Each file has its own try, so one unreadable or malformed file is logged
                        // and skipped while the rest still load.
                        try {
                            String json = Files.readString(path);
                            JsonObject obj = GSON.fromJson(json, JsonObject.class);
                            KeybindProfile profile = KeybindProfile.fromJson(obj);
                            profiles.put(profile.getName(), profile);
                            // When a file holds the default's name, the loaded profile becomes the
                            // default; the current profile follows only if it still pointed at the
                            // old default, so one chosen earlier through setCurrentProfile stays
                            // current.
                            if (profile.getName().equals(defaultProfile.getName())) {
                                if (currentProfile == defaultProfile) {
                                    currentProfile = profile;
                                }
                                defaultProfile = profile;
                            }
                            LOGGER.info("Loaded profile: {}", profile.getName());
                        } catch (Exception ex) {
                            LOGGER.error("Failed to load profile from {}", path, ex);
                        }
                    });
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load profiles", e);
        }
    }
    
    /**
     * Save a profile to disk
     */
    public void saveProfile(KeybindProfile profile) {
        Path profilesDir = getProfilesDirectory();
        
        try {
            if (!Files.exists(profilesDir)) {
                Files.createDirectories(profilesDir);
            }
            
            // The file name is the profile name plus .json, and Files.writeString replaces any
            // earlier contents of that file.
            Path profileFile = profilesDir.resolve(profile.getName() + ".json");
            String json = GSON.toJson(profile.toJson());
            Files.writeString(profileFile, json);
            LOGGER.info("Saved profile: {}", profile.getName());
        } catch (IOException e) {
            LOGGER.error("Failed to save profile {}", profile.getName(), e);
        }
    }
    
    /**
     * Create a new profile
     */
    public KeybindProfile createProfile(String name) {
        // A duplicate name returns the existing profile unchanged and writes nothing.
        if (profiles.containsKey(name)) {
            LOGGER.warn("Profile {} already exists", name);
            return profiles.get(name);
        }
        
        KeybindProfile profile = new KeybindProfile(name, false);
        profiles.put(name, profile);
        // New profiles are written at once, so even an empty one is found by the next
        // loadProfiles.
        saveProfile(profile);
        return profile;
    }
    
    /**
     * Delete a profile
     */
    public void deleteProfile(String name) {
        KeybindProfile existing = profiles.get(name);
        // Only a stored profile flagged isDefault is protected; an unknown name passes this check.
        if (existing != null && existing.isDefault()) {
            LOGGER.warn("Cannot delete default profile");
            return;
        }
        
        profiles.remove(name);
        if (currentProfile == existing) {
            // The deleted profile stops being the current one.
            currentProfile = defaultProfile;
        }
        // The file is chosen from the requested name, so it is deleted even when no profile of
        // that name was in memory; a file whose name differs from the profile name inside it is
        // not matched here.
        Path profileFile = getProfilesDirectory().resolve(name + ".json");
        try {
            Files.deleteIfExists(profileFile);
        } catch (IOException e) {
            LOGGER.error("Failed to delete profile file", e);
        }
    }
    
    /**
     * Get all profiles
     */
    public List<KeybindProfile> getAllProfiles() {
        // A new list in HashMap order, so its order is not stable.
        return new ArrayList<>(profiles.values());
    }
    
    /**
     * Get current active profile
     */
    public KeybindProfile getCurrentProfile() {
        return currentProfile;
    }
    
    /**
     * Set the current profile
     */
    public void setCurrentProfile(String name) {
        // An unknown name is ignored and the current profile stays as it was.
        KeybindProfile profile = profiles.get(name);
        if (profile != null) {
            currentProfile = profile;
            LOGGER.info("Switched to profile: {}", name);
        }
    }
    
    /**
     * Get default profile
     */
    public KeybindProfile getDefaultProfile() {
        return defaultProfile;
    }
}
