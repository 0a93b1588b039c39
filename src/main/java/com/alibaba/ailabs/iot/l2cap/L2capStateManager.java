package com.alibaba.ailabs.iot.l2cap;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple singleton key → state manager backed by a ConcurrentHashMap.
 *
 * <p>
 * This class provides:
 * <ul>
 * <li>Thread-safe singleton instance creation using double-checked locking</li>
 * <li>Key-value state storage using ConcurrentHashMap</li>
 * <li>State management operations (set, check, remove)</li>
 * <li>State debugging capabilities</li>
 * </ul>
 * </p>
 *
 */
public class L2capStateManager {

    /**
     * ConcurrentHashMap does not accept null keys or null values, so passing null to any method
     * here throws NullPointerException.
     */
    private final ConcurrentHashMap<String, Integer> stateMap = new ConcurrentHashMap<>();
    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a partly constructed instance.
     */
    private static volatile L2capStateManager instance;
    private static final String TAG = "GMA." + L2capStateManager.class.getSimpleName();

    /**
     * Returns the singleton instance of L2capStateManager.
     * 
     * <p>
     * Uses double-checked locking pattern for thread-safe singleton creation:
     * </p>
     * <ul>
     * <li>First check without synchronization for performance</li>
     * <li>Synchronization block for thread safety during creation</li>
     * <li>Second check inside synchronization to prevent double creation</li>
     * </ul>
     *
     * @return the singleton instance of L2capStateManager
     * 
     */
    public static L2capStateManager getInstance() {
        if (instance == null) {
            synchronized (L2capStateManager.class) {
                if (instance == null) {
                    LogUtils.d(TAG, "Creating L2capStateManager singleton");
                    instance = new L2capStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores an integer state association.
     *
     * @param key   stable identifier used as map key
     * @param state integer state value to store
     * 
     *              <p>
     *              This method stores the provided state value in the
     *              ConcurrentHashMap,
     *              overwriting any existing value for the same key.
     *              </p>
     */
    public synchronized void setState(String key, Integer state) {
        stateMap.put(key, state);
    }

    /**
     * Retrieves the state associated with the given key.
     *
     * @param key identifier used as map key
     * @return integer state value, or null if key doesn't exist
     * 
     *         <p>
     *         This method provides access to the internal state storage.
     *         Returns null
     *         if no state is found for the given key.
     *         </p>
     */
    public synchronized Integer getState(String key) {
        // Null values cannot be stored, so a null result here always means the same as hasState
        // returning false.
        return stateMap.get(key);
    }

    /**
     * Checks if a state exists for the given key.
     *
     * @param key the key to check for existence
     * @return true if a state exists for the key, false otherwise
     */
    public synchronized boolean hasState(String key) {
        return stateMap.containsKey(key);
    }

    /**
     * Stores an integer state association.
     *
     * @param key   stable identifier used as map key
     * @param state integer state value to store
     * 
     *              <p>
     *              This method stores the provided state value in the
     *              ConcurrentHashMap,
     *              overwriting any existing value for the same key.
     *              </p>
     */
    public synchronized void putState(String key, Integer state) {
        // Behaves exactly like setState: both overwrite any existing value for the key.
        stateMap.put(key, state);
    }

    /**
     * Removes the state associated with the given key.
     *
     * @param key identifier to remove from the state map
     */
    public synchronized void removeState(String key) {
        stateMap.remove(key);
    }

    /**
     * Logs all current states stored in the state map for debugging purposes.
     */
    public synchronized void dumpStates() {
        LogUtils.d(TAG, "dump start");
        // Every method is synchronized, so no set or remove from this class can interleave with
        // the dump.
        for (Map.Entry<String, Integer> entry : stateMap.entrySet()) {
            LogUtils.d(TAG, entry.getKey() + " state = " + entry.getValue());
        }
        LogUtils.d(TAG, "dump end");
    }
}
