// Stand-in for Minecraft's EditBox, written for this project: a text box whose value is kept
// within its max length; the host types with setValue.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // setValue
    public void m_94144_(String text) {
        // No filter is checked and no responder called here, unlike Minecraft's EditBox, which
        // rejects filtered text and notifies its responder.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    // getValue
    public String m_94155_() {
        return value;
    }

    // setMaxLength
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    // setEditable
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return m_5953_(mouseX, mouseY);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280614_(font, Component.m_237113_(value), x + 4, y + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070, true);
    }
}
