// Stand-in for Minecraft's AbstractSelectionList, written for this project: rows laid from y0 + 4,
// itemHeight apart, across the list's width; a click selects the row under it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> implements Renderable, GuiEventListener, NarratableEntry {
    protected final int f_93387_;
    protected int f_93388_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    private final List<E> entries = new ArrayList<>();
    private E selected;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93388_ = width;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    // setLeftPos
    public void m_93507_(int x0) {
        this.f_93393_ = x0;
        this.f_93392_ = x0 + f_93388_;
    }

    // children
    public List<E> m_6702_() {
        return entries;
    }

    // clearEntries
    protected void m_93516_() {
        entries.clear();
        selected = null;
    }

    // addEntry
    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    // getSelected
    public E m_93511_() {
        return selected;
    }

    // setSelected
    public void m_6987_(E entry) {
        this.selected = entry;
    }

    /**
     * Row tops ignore any scroll amount, since this stub never scrolls; Minecraft's list subtracts
     * its scroll offset and adds a header height.
     */
    private int rowTop(int index) {
        return f_93390_ + 4 + index * f_93387_;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= f_93390_ && mouseY < f_93391_ && mouseX >= f_93393_ && mouseX < f_93392_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) {
            return false;
        }
        int index = (int) Math.floor((mouseY - rowTop(0)) / f_93387_);
        if (mouseY >= rowTop(0) && index < entries.size()) {
            E entry = entries.get(index);
            if (entry.m_6375_(mouseX, mouseY, button)) {
                m_6987_(entry);
                return true;
            }
        }
        // When a row lies under the click but does not take it, a left click still returns true
        // here; Minecraft's list returns whether it is scrolling in that case.
        return button == 0;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + f_93387_ - 4 > f_93391_) {
                break;
            }
            E entry = entries.get(i);
            if (entry == selected) {
                graphics.m_280509_(f_93393_, top - 2, f_93392_, top + f_93387_ - 2, 0xFF808080);
            }
            boolean hovered = mouseX >= f_93393_ && mouseX < f_93392_ && mouseY >= top && mouseY < top + f_93387_;
            entry.m_6311_(graphics, i, top, f_93393_, f_93388_, f_93387_ - 4, mouseX, mouseY, hovered, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        // render
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
