// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

public interface HumanEntity {
    UUID getUniqueId();
}
