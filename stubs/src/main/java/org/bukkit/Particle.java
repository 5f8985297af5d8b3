// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

public enum Particle {
    DUST, END_ROD;

    public static class DustOptions {
        private final Color color;

        /** The size only matters to a renderer, which the stand-in has not. */
        public DustOptions(Color color, float size) { this.color = color; }

        public Color getColor() { return color; }
    }
}
