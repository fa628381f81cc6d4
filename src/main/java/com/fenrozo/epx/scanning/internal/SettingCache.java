/*
 * Keeps an in-memory table of settings and their values, indexed two ways: a map from a combined
 * group/setting key to the SettingAndValue entry, and a map from each group to the set of settings
 * put under it. put fills both maps and remove takes an entry out of both. delete and
 * deleteAllSettings only clear flags and value, so the entry stays and still shows up in
 * getAllSettings and getChangesSince. The "live" queries filter out that cleared state, each by
 * its own test.
 */
package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.Setting;
import com.fenrozo.epx.scanning.api.SettingGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SettingCache {

    /**
     * Keyed by key(group, setting); put never stores a null key because it rejects a null group or
     * setting.
     */
    private HashMap<UUID, SettingAndValue> settings = new HashMap<UUID, SettingAndValue>();
    /**
     * Each set holds the settings put under that group; remove drops a setting from its set but
     * keeps the group's set, even when it becomes empty.
     */
    private HashMap<SettingGroup, HashSet<Setting>> children = new HashMap<SettingGroup, HashSet<Setting>>();
    
    /**
     * Packs the group id into the UUID's high 64 bits and the setting id into the low 64 bits, so
     * group 3 with setting 7 and group 7 with setting 3 get different keys. Returns null when
     * either part is null, and a lookup with that null key finds nothing.
     */
    private static UUID key(SettingGroup group, Setting setting) {
        if (group == null || setting == null)
            return null;
        return new UUID(group.getId(), setting.getId());
    }

    /**
     * Soft delete: the entry keeps its place in both maps with flags 0 and a null value; a missing
     * entry is ignored.
     */
    public void delete(SettingGroup group, Setting setting) {
        SettingAndValue value = get(group, setting);
        if (value != null) {
            value.setFlags(0);
            value.setValue(null);
        }
    }

    public void remove(SettingGroup group, Setting setting) {
        SettingAndValue existing = get(group, setting);
        HashSet<Setting> ss = children.get(group);
        if (ss != null) 
            ss.remove(setting);
        settings.remove(key(group, setting));
    }
    
    /**
     * Adds or Updates the setting/value in the cache.
     */
    public void put(SettingAndValue sv) {
        if (sv.group == null) 
            throw new RuntimeException("SettingGoup must not be null");
        if (sv.setting == null)
            throw new RuntimeException("Setting must not be null");
        settings.put(key(sv.group, sv.setting), sv);
        HashSet<Setting> ss = children.get(sv.group);
        if (ss == null) {
            ss = new HashSet<Setting>();
            children.put(sv.group, ss);
        }
        ss.add(sv.setting);
    }
    
    /**
     * Retrieve the setting/value from the cache, returns null if it doesn't exist.
     */
    public SettingAndValue get(SettingGroup group, Setting setting) {
        if (group == null || setting == null)
            return null;
        return settings.get(key(group, setting));
    }
    
    /**
     * Returns the cache's own set for the group, not a copy, so changes to it change the cache; an
     * unknown group gives an immutable empty set.
     */
    public Set<Setting> getAllChildren(SettingGroup parent) {
        Set<Setting> ss;
        ss = children.get(parent);
        if (ss == null)
            ss = Collections.emptySet();
        return ss;
    }
    
    /**
     * Unlike getAllChildren, builds a new set holding only the settings for which isDeleted is
     * false.
     */
    public Set<Setting> getLiveChildren(SettingGroup parent) {
        Set<Setting> ss;
        ss = children.get(parent);
        if (ss == null) {
            ss = Collections.emptySet();
        } else {
            HashSet<Setting> temp = new HashSet<Setting>();
            for (Setting setting : ss) {
                if (!isDeleted(parent, setting))
                    temp.add(setting);
            }
            ss = temp;
        }
        return ss;
    }
    
    /**
     * Retrieve the setting/value from the cache, returns true if it doesn't exist or is marked
     * as deleted, false otherwise.
     */
    public boolean isDeleted(SettingGroup group, Setting setting) {
        SettingAndValue sv = get(group, setting);
        return sv == null ? true : sv.isDeleted();
    }

    public Object getValue(SettingGroup group, Setting setting) {
        SettingAndValue sv = settings.get(key(group, setting));
        return sv == null ? null : sv.getValue();
    }

    public Object getValue(SettingGroup group, Setting setting, Object defaultValue) {
        Object ret = getValue(group, setting);
        return ret != null ? ret : defaultValue;
    }
    
    /**
     * A stored value that is not a Boolean makes the cast throw, and the catch keeps the default;
     * a stored string "true" therefore returns defaultValue. An absent or null value also yields
     * the default through getValue.
     */
    public boolean getBooleanValue(SettingGroup group, Setting setting, boolean defaultValue) {
        try {
            defaultValue = (Boolean) getValue(group, setting, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }
    
    public int getIntValue(SettingGroup group, Setting setting, Integer defaultValue) {
        try {
            defaultValue = (Integer) getValue(group, setting, defaultValue);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }


    public Integer getFlags(SettingGroup group, Setting setting) {
        SettingAndValue sv = settings.get(key(group, setting));
        return sv == null ? null : sv.getFlags();
    }

    /**
     * A view of the group map's keys, so it grows as put adds new groups.
     */
    public Collection<SettingGroup> getSettingGroups() {
        return children.keySet();
    }
    
    /**
     * Returns all Settings in the cache, deleted or not.
     */
    public Collection<SettingAndValue> getAllSettings() {
        return settings.values();
    }
    
    /**
     * Returns all Settings in the cache with non-null values and non-zero flags.
     */
    public Collection<SettingAndValue> getLiveSettings() {
        // Keeps an entry only when its value is non-null and its flags are non-zero, so entries
        // cleared by delete are dropped.
        Collection<SettingAndValue> temp = getAllSettings();
        ArrayList<SettingAndValue> ret = new ArrayList<SettingAndValue>();
        for (SettingAndValue setting : temp) {
            if (setting.getValue() != null && setting.getFlags() != 0)
                ret.add(setting);
        }
        return ret;
    }
    
    public List<SettingParcel> getChangesSince(long changesSince) {
        List<SettingParcel> ret = new ArrayList<SettingParcel>();
        for (SettingAndValue setting : settings.values()) {
            // The bound is inclusive: with changesSince 100, an entry whose lastChange is 100 is
            // returned, wrapped in a new SettingParcel.
            if (setting.lastChange >= changesSince)
                ret.add(new SettingParcel(setting));
        }
        return ret;
    }

    public void clear() {
        settings.clear();
    }

    /**
     * Clears every entry the same way delete does; nothing is removed from either map.
     */
    public void deleteAllSettings() {
        for (SettingAndValue setting : getAllSettings()) {
            setting.setFlags(0);
            setting.setValue(null);
        }
    }
}
