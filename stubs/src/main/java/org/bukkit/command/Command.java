// Stand-in for the Paper server API: only the members that EvviLix calls, not the real server.
package org.bukkit.command;

public abstract class Command {

    private final String name;
    private String usageMessage = "";

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This is empty unless set; Bukkit starts it as "/" plus the name.
     */
    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
