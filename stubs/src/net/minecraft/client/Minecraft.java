// Stand-in for Minecraft's Minecraft (the client), written for this project: its level, player,
// game mode, font and open screen, in a window of fixed size.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final int windowWidth;
    private final int windowHeight;

    public Minecraft(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.f_91072_ = new MultiPlayerGameMode(this);
        instance = this;
    }

    // getInstance
    public static Minecraft m_91087_() {
        return instance;
    }

    // setScreen: the old screen is told it was removed; the new one is initialised
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, windowWidth, windowHeight);
        }
    }
}
