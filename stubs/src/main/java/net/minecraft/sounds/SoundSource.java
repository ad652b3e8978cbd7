/* Stand-in for Minecraft's net.minecraft.sounds.SoundSource: the sound categories. */
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
