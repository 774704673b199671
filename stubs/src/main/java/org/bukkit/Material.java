// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit;

public enum Material { AIR, ARROW, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD }
