// Stand-in for Minecraft's GuiGraphics, written for this project: records every fill and every
// text with its position after the pose (for a text also its right and bottom edges, from the
// font's width and line height), so the host can tell what a screen shows and where.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, float x, float y, int color, float right, float bottom) {
    }

    public record Fill(float x1, float y1, float x2, float y2, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    // pose
    public PoseStack m_280168_() {
        return pose;
    }

    // fill
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(pose.xForHost(x1), pose.yForHost(y1), pose.xForHost(x2), pose.yForHost(y2), color));
    }

    // drawString
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String shown = text.getString();
        texts.add(new Text(shown, pose.xForHost(x), pose.yForHost(y), color,
                pose.xForHost(x + font.m_92895_(shown)), pose.yForHost(y + font.f_92710_)));
        return x + font.m_92895_(shown);
    }

    // enableScissor
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    // disableScissor
    public void m_280618_() {
    }

    public List<Text> textsForHost() {
        return texts;
    }

    public List<Fill> fillsForHost() {
        return fills;
    }
}
