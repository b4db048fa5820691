// Part of the stand-in host written for this project: loads the mod as Forge does. It constructs
// the @Mod class, registers the @Mod.EventBusSubscriber classes on the bus each names (client ones
// too, since the host is a client), fires registration in Forge's order, then common and client
// setup. It runs once per JVM.
package host;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * Only these six registries get a RegisterEvent, in this order; Forge posts one for every
     * registry.
     */
    private static final List<ResourceKey<?>> REGISTRATION_ORDER = List.of(
            ForgeRegistries.Keys.BLOCKS,
            ForgeRegistries.Keys.ITEMS,
            ForgeRegistries.Keys.BLOCK_ENTITY_TYPES,
            ForgeRegistries.Keys.MENU_TYPES,
            ForgeRegistries.Keys.SOUND_EVENTS,
            Registries.f_279569_);

    private static Object modInstance;

    private ModLoader() {
    }

    public static synchronized Object load(String rootPackage) {
        if (modInstance != null) {
            return modInstance;
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = scan(rootPackage);
        // Subscriber classes are registered on their buses before the @Mod class is constructed;
        // Forge constructs the mod first and injects its subscribers after.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                try {
                    modInstance = type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct mod " + type, e);
                }
            }
        }
        if (modInstance == null) {
            throw new IllegalStateException("No @Mod class under " + rootPackage);
        }
        for (ResourceKey<?> key : REGISTRATION_ORDER) {
            modBus.post(new RegisterEvent(key));
        }
        // Both setup events are posted here on the calling thread, one after the other; Forge
        // dispatches them as parallel events on its loading workers.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        return modInstance;
    }

    private static List<Class<?>> scan(String rootPackage) {
        String path = rootPackage.replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources(path);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class")) {
                            names.add(entry.getName());
                        }
                    }
                } else {
                    collect(new File(root.toURI()), path, names);
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                classes.add(Class.forName(className, false, ModLoader.class.getClassLoader()));
            }
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + rootPackage, e);
        }
    }

    private static void collect(File dir, String path, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, path + "/" + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                names.add(path + "/" + file.getName());
            }
        }
    }
}
