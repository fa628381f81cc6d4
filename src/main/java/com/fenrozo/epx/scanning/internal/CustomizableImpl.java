package com.fenrozo.epx.scanning.internal;

import com.fenrozo.epx.scanning.api.Customizable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class of every Customizable, and the registry that maps ids to the known objects.
 * Objects are Serializable so that they can travel inside a ParcelableObject; a received object
 * whose id is already registered is replaced by the registered one, so the constants can be
 * compared by identity on both sides.
 * @hide
 */
public abstract class CustomizableImpl implements Customizable, Serializable {
    private static final long serialVersionUID = 1L;

    private static final Map<Long, Customizable> registry = new LinkedHashMap<Long, Customizable>();

    private final long id;
    private final String description;

    protected CustomizableImpl(long id, String description) {
        this.id = id;
        this.description = description;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Equal when of the same class with the same id, so objects received from the service can be
     * used as map keys next to the local constants.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o != null && o.getClass() == getClass() && ((CustomizableImpl) o).id == id);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    protected Object readResolve() {
        Customizable known = get(id);
        return known != null && known.getClass() == getClass() ? known : this;
    }

    /**
     * Returns the registered object with this id, or null.
     */
    public static Customizable get(long id) {
        loadConstants();
        synchronized (registry) {
            return registry.get(id);
        }
    }

    /**
     * Returns a copy of all registered objects, in the order they were added.
     */
    public static Collection<Customizable> getAll() {
        loadConstants();
        synchronized (registry) {
            return new ArrayList<Customizable>(registry.values());
        }
    }

    /**
     * Registers an object.
     * @throws IllegalArgumentException if its id is already registered
     */
    public static void add(Customizable customizable) {
        synchronized (registry) {
            if (registry.containsKey(customizable.getId()))
                throw new IllegalArgumentException(String.format("Id 0x%X is already registered", customizable.getId()));
            registry.put(customizable.getId(), customizable);
        }
    }

    /**
     * The constant holders register their entries when they are loaded. Reading one field of each
     * loads it, so a lookup finds the constants even when no caller has touched them yet. This is
     * done at lookup time and not in a static initializer, so that loading this base class never
     * waits for a holder that is itself waiting for this class.
     */
    private static void loadConstants() {
        Object loaded;
        loaded = Constants.SUCCESS;
        loaded = com.fenrozo.epx.scanning.api.Constants.ScanErrors.ERROR_GENERIC;
        loaded = com.fenrozo.epx.scanning.api.Constants.SettingGroups.SCANNER;
        loaded = com.fenrozo.epx.scanning.api.Constants.Symbologies.UPC_A;
        loaded = com.fenrozo.epx.scanning.api.Constants.Settings.ENABLE;
    }
}
