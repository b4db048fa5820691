// Stand-in for Minecraft's CreativeModeTab, written for this project: a titled tab that lists the
// items its generator gives.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, DisplayItemsGenerator generator) {
        this.title = title;
        this.generator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    // getDisplayName
    public Component m_40786_() {
        return title;
    }

    public List<ItemStack> displayItemsForHost() {
        List<ItemStack> items = new ArrayList<>();
        generator.m_257865_(new ItemDisplayParameters(), items::add);
        return items;
    }

    /**
     * Holds nothing here, unlike Minecraft's, which carries the enabled features, the permission
     * flag and a lookup.
     */
    public static final class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        void acceptForHost(ItemStack stack);

        // accept
        default void m_246326_(ItemLike item) {
            acceptForHost(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title;
        private DisplayItemsGenerator generator;

        // title
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        // icon
        public Builder m_257737_(Supplier<ItemStack> icon) {
            // The icon supplier is ignored and never called in this stub, unlike Minecraft, which
            // keeps it to draw the tab's icon.
            return this;
        }

        // displayItems
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        // build
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, generator);
        }
    }
}
