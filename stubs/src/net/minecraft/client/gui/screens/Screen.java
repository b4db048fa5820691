// Stand-in for Minecraft's Screen, written for this project: a titled screen with child widgets;
// init with the window size, render draws the widgets, a click goes to the children in order.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    private static boolean shiftDown;

    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // getTitle
    public Component m_96636_() {
        return f_96539_;
    }

    // init(Minecraft, width, height)
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        // Forge's ScreenEvent.Init events are not posted around this call, though Forge posts them
        // when a screen initialises.
        m_7856_();
    }

    // resize: the window took a new size, and the screen is laid out again for it
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    // init
    protected void m_7856_() {
    }

    // tick
    public void m_86600_() {
    }

    // removed
    public void m_7861_() {
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    // addWidget
    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    // children
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    // getChildAt
    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        return children.stream().filter(child -> child.m_5953_(mouseX, mouseY)).findFirst();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderBackground
    public void m_280273_(GuiGraphics graphics) {
        // One flat fill, unlike Minecraft, which draws a gradient when a level is loaded and a
        // dirt texture otherwise.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    // hasShiftDown
    public static boolean m_96638_() {
        // This reads a flag the host sets; Minecraft asks the window whether a shift key is held.
        return shiftDown;
    }

    public static void setShiftDownForHost(boolean down) {
        shiftDown = down;
    }
}
