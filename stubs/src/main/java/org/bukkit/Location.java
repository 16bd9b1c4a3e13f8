// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit;

/**
 * A place in a world. The stand-in has no worlds, so it carries nothing.
 */
public class Location {
}
