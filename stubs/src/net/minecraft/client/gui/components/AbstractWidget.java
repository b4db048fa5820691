// Stand-in for Minecraft's AbstractWidget, written for this project: a rectangle with a message
// that is active and visible unless set otherwise.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Without its own mouseClicked, a subclass that keeps the default ignores clicks; Minecraft's
 * widget takes a left click within its bounds.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    // setMessage
    public void m_93666_(Component message) {
        this.message = message;
    }

    // getMessage
    public Component m_6035_() {
        return message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    // getWidth
    public int m_5711_() {
        return width;
    }

    // getHeight
    public int m_93694_() {
        return height;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
