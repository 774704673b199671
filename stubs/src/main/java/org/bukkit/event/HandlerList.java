// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.event;

/** The stand-in's PluginManager keeps the handlers itself, so this list holds none. */
public class HandlerList {
}
