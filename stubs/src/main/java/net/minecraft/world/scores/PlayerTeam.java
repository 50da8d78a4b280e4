// Stand-in for the host (Minecraft): a team with its name prefix and suffix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerTeam(String name, Component getPlayerPrefix, Component getPlayerSuffix) {
}
