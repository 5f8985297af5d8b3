// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

public enum Sound { BLOCK_AMETHYST_BLOCK_RESONATE }
