// Stand-in for Forge's ForgeRegistries, written for this project: the five registries the mod
// fills, reading what registration stored under their keys.
package net.minecraftforge.registries;

import host.HostRegistries;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = registry(Keys.BLOCKS);
    public static final IForgeRegistry<Item> ITEMS = registry(Keys.ITEMS);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = registry(Keys.BLOCK_ENTITY_TYPES);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = registry(Keys.MENU_TYPES);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = registry(Keys.SOUND_EVENTS);

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> registry(ResourceKey<Registry<V>> key) {
        // Each registry here answers only lookups by key, by id and of all values, read from
        // HostRegistries; Forge's registries also map values back to ids, test keys and allow
        // direct registration.
        return new IForgeRegistry<>() {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey() {
                return key;
            }

            @Override
            @SuppressWarnings("unchecked")
            public V getValue(ResourceLocation id) {
                return (V) HostRegistries.get(key, id);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Collection<V> getValues() {
                return (List<V>) HostRegistries.values(key);
            }
        };
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("block_entity_type");
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = key("menu");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");

        private Keys() {
        }

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
        }
    }
}
