// Stand-in for Forge's NetworkRegistry, written for this project: builds a channel; both sides
// run this same code in the host, so the versions always match.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            // The predicate is tested at once against this channel's own version, and a refusal
            // throws; Forge keeps the predicate and tests the other side's version when it
            // connects.
            if (!accepted.test(version.get())) {
                throw new IllegalStateException("Client refuses its own protocol version " + version.get());
            }
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            if (!accepted.test(version.get())) {
                throw new IllegalStateException("Server refuses its own protocol version " + version.get());
            }
            return this;
        }

        public SimpleChannel simpleChannel() {
            return new SimpleChannel(name);
        }
    }
}
