// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.event;

public interface Listener {}
