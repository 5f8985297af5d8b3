// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.entity;

public enum EntityType { BEE, ITEM, PLAYER }
