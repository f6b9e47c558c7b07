package uk.sytezo.hermes.integration;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import uk.sytezo.hermes.translation.TranslationEngine;

/**
 * Integration layer for PantheonAPI.
 * Handles detection and initialization of PantheonAPI services.
 */
public class PantheonIntegration {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static PantheonIntegration instance;
    /**
     * Stays false until initialize() runs; every public method below acts on this flag alone.
     */
    private boolean pantheonAPIAvailable = false;

    private PantheonIntegration() {
    }

    /**
     * Gets the singleton instance of PantheonIntegration.
     */
    public static PantheonIntegration getInstance() {
        if (instance == null) {
            instance = new PantheonIntegration();
        }
        return instance;
    }

    /**
     * Initializes the PantheonAPI integration.
     * Detects if PantheonAPI is available and registers services.
     */
    public void initialize() {
        LOGGER.info("Initializing PantheonAPI integration");
        
        try {
            // Try to detect if PantheonAPI is available
            Class.forName("uk.sytezo.unbound.pantheonapi.PantheonAPI");
            pantheonAPIAvailable = true;
            LOGGER.info("PantheonAPI detected and available");
            
            // Register services with PantheonAPI
            registerServices();
            
            // Subscribe to relevant events
            subscribeToEvents();
            
        } catch (ClassNotFoundException e) {
            // A missing class is an expected case and is logged as a warning; any other failure is
            // logged as an error with the stack trace.
            pantheonAPIAvailable = false;
            LOGGER.warn("PantheonAPI not found - Hermes will continue without PantheonAPI integration. Some features may be limited.");
        } catch (Exception e) {
            pantheonAPIAvailable = false;
            LOGGER.error("Error initializing PantheonAPI integration - continuing without it", e);
        }
    }

    /**
     * Registers Hermes services with PantheonAPI.
     */
    private void registerServices() {
        if (!pantheonAPIAvailable) {
            return;
        }
        
        try {
            // Placeholder: only logs, no registry call is made
            LOGGER.info("Hermes services registered with PantheonAPI");
        } catch (Exception e) {
            LOGGER.error("Error registering Hermes services", e);
        }
    }

    /**
     * Subscribes to relevant PantheonAPI events.
     */
    private void subscribeToEvents() {
        if (!pantheonAPIAvailable) {
            return;
        }
        
        try {
            // Placeholder: only logs, no subscription is made
            LOGGER.debug("Subscribed to PantheonAPI events");
        } catch (Exception e) {
            LOGGER.error("Error subscribing to PantheonAPI events", e);
        }
    }

    /**
     * Checks if PantheonAPI is available.
     */
    public boolean isPantheonAPIAvailable() {
        return pantheonAPIAvailable;
    }

    /**
     * Handles a translation request from PantheonAPI.
     * 
     * @param key Translation key
     * @param args Optional arguments
     * @return Translated text, or the key if PantheonAPI is unavailable
     */
    public String handleTranslationRequest(String key, Object... args) {
        // When unavailable the key itself is returned untranslated, so callers always get a
        // non-null string when the key is non-null.
        if (!pantheonAPIAvailable) {
            return key;
        }
        
        return TranslationEngine.getInstance().translate(key, args);
    }

    /**
     * Gets a service from PantheonAPI.
     * 
     * @param serviceName Name of the service to retrieve
     * @return Always null; no service lookup is performed
     */
    public <T> T getService(String serviceName, Class<T> serviceClass) {
        // Returns null both when PantheonAPI is unavailable and when it is available, so callers
        // must handle null.
        if (!pantheonAPIAvailable) {
            return null;
        }
        
        // Placeholder: no service registry lookup is made
        return null;
    }

    /**
     * Registers a service with PantheonAPI.
     * 
     * @param serviceName Name of the service
     * @param service Service instance
     */
    public void registerService(String serviceName, Object service) {
        // A call made before initialize() or without PantheonAPI is silently ignored.
        if (!pantheonAPIAvailable) {
            return;
        }
        
        try {
            // Placeholder: only logs, no registry call is made
            LOGGER.debug("Registered service with PantheonAPI: {}", serviceName);
        } catch (Exception e) {
            LOGGER.error("Error registering service with PantheonAPI: {}", serviceName, e);
        }
    }
}
