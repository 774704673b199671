// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.concurrent.Executor;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Executor mainThread;

    public BukkitScheduler(Executor mainThread) {
        this.mainThread = mainThread;
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        mainThread.execute(task);
    }
}
