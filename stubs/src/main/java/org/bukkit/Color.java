// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

public final class Color {
    public static final Color BLACK = new Color();
    public static final Color WHITE = new Color();

    private Color() {}
}
