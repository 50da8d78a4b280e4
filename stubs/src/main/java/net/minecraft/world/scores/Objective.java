// Stand-in for the host (Minecraft): a scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record Objective(String name, Component getDisplayName) {
}
