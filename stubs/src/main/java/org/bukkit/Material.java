// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

public enum Material { STONE, DIAMOND, BREAD, IRON_SWORD }
