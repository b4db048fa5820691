// Stand-in for Minecraft's Font, written for this project: every character is 6 px wide and a
// line 9 px high.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    // width
    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
