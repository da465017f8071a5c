// Stand-in for Forge 47's loader (not Forge): loads every mod on the class path once per JVM, as Forge
// does: finds each META-INF/mods.toml, builds the @Mod class with its loading context, registers the
// @Mod.EventBusSubscriber classes for the running side, fires the registry events, common setup and,
// on the client, key mapping and overlay registration.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static Dist dist;

    private ModLoader() {
    }

    public static synchronized void load(Dist side) {
        if (dist != null) {
            if (dist != side) {
                throw new IllegalStateException("Mods are already loaded for " + dist);
            }
            return;
        }
        dist = side;
        Items.bootstrap();
        List<IEventBus> modBuses = new ArrayList<>();
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<Class<?>> classes = classesBeside(modsToml, loader);
                Matcher modIds = MOD_ID.matcher(read(modsToml));
                while (modIds.find()) {
                    IEventBus modBus = new EventBus();
                    modBuses.add(modBus);
                    construct(modIds.group(1), classes, modBus);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // Only these two registries get a RegisterEvent here, each posted to every mod bus in
        // turn. Forge posts one for every registry.
        for (var key : List.of(Registries.ITEM, Registries.f_279569_)) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(key)));
        }
        // Here each mod's setup event and then its enqueued work run on this thread, one mod after
        // another. Forge dispatches setup to the mods in parallel and runs the enqueued work only
        // after all of them have finished.
        for (IEventBus bus : modBuses) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            setup.runEnqueuedWork();
        }
        if (side == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.m_91087_();
            modBuses.forEach(bus -> bus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings)));
            modBuses.forEach(bus -> bus.post(new RegisterGuiOverlaysEvent(minecraft.overlays)));
        }
    }

    private static void construct(String modId, List<Class<?>> classes, IEventBus modBus) throws ReflectiveOperationException {
        Language.load(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber whose modid is left empty never matches here, so it is never
            // registered. Forge instead falls back to the id of the mod it is loading.
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    /** The classes in the folder or jar that holds the mods.toml. */
    private static List<Class<?>> classesBeside(URL modsToml, ClassLoader loader) throws IOException, URISyntaxException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if (modsToml.openConnection() instanceof JarURLConnection jar) {
            jar.getJarFile().stream().map(entry -> entry.getName()).forEach(names::add);
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            }
        }
        return classes;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
