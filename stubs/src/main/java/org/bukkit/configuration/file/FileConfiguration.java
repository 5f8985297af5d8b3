// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    /** Comment lines by dotted path, written above their keys. */
    protected final Map<String, List<String>> comments = new HashMap<>();

    public void setComments(String path, List<String> lines) { comments.put(path, lines); }

    public void save(File file) throws IOException { Files.writeString(file.toPath(), saveToString()); }

    public abstract String saveToString();
}
