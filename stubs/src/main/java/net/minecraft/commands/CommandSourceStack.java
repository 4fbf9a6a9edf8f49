// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission
// level, and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {

    private final Consumer<Component> messages;
    private final Consumer<Component> failures;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(Consumer<Component> messages, Consumer<Component> failures, Vec3 position,
                              ServerLevel level, int permissionLevel) {
        this.messages = messages;
        this.failures = failures;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** This host has no other operators, so a broadcast reaches the sender alone. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        messages.accept(message.get());
    }

    public void sendFailure(Component message) {
        failures.accept(message);
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
