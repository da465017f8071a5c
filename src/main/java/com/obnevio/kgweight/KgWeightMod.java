/*
 * Wires the mod into Forge at construction. Item and creative-tab deferred registers attach to the
 * mod event bus, and network packet registration is deferred to common setup. The instance and the
 * weight handler class subscribe to the game event bus so that command registration and weight
 * events reach them.
 */
package com.obnevio.kgweight;

import com.obnevio.kgweight.command.KgWeightCommands;
import com.obnevio.kgweight.item.ModItems;
import com.obnevio.kgweight.network.KgWeightNetwork;
import com.obnevio.kgweight.weight.PlayerWeightHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod的主类 - 负责注册所有内容和设置
 * 这个类会在游戏启动时被Forge加载器实例化
 */
@Mod(KgWeightMod.MOD_ID)
public class KgWeightMod {
    /**
     * Mod identifier, shared as the namespace for advancement ids and as the modid in
     * event-subscriber annotations.
     */
    public static final String MOD_ID = "kgweight";

    public KgWeightMod(FMLJavaModLoadingContext context) {
        // 获取模组事件总线 - 用于注册/初始化相关事件
        IEventBus modEventBus = context.getModEventBus();

        // 注册通用设置事件 - 包含网络包注册等操作
        modEventBus.addListener(this::commonSetup);

        // 注册物品到Forge的延迟注册器
        ModItems.ITEMS.register(modEventBus);
        // 注册创造模式物品栏
        ModItems.TABS.register(modEventBus);

        // 注册模组事件和玩家重量处理器到Forge事件总线
        MinecraftForge.EVENT_BUS.register(this);
        // Registering the class rather than an instance means only its static @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(PlayerWeightHandler.class);
    }

    /**
     * 通用设置事件处理 - 注册网络包等跨侧（客户端/服务端）的操作
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // 在主线程中注册网络包
        event.enqueueWork(KgWeightNetwork::register);
    }

    /**
     * 命令注册事件处理 - 注册自定义命令
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // 注册所有模组命令
        KgWeightCommands.register(event.getDispatcher());
    }
}
