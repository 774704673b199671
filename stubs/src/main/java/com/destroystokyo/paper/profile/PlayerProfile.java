// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package com.destroystokyo.paper.profile;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerProfile {
    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new CopyOnWriteArraySet<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Set<ProfileProperty> getProperties() {
        return properties;
    }

    /** The stand-in has no profile service to look a name up in, so it completes nothing. */
    public boolean complete() {
        return false;
    }
}
