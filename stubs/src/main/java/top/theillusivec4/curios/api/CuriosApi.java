// Stand-in for the Curios API (not Curios): every living entity gets ring (2), necklace and back slots.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Every entity gets an inventory here, unlike Curios, which gives an empty optional to
        // entities without curio slots.
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, key -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            curios.put("ring", new Slots(new ItemStackHandler(2)));
            curios.put("necklace", new Slots(new ItemStackHandler(1)));
            curios.put("back", new Slots(new ItemStackHandler(1)));
            return new Inventory(curios);
        }));
    }

    private record Inventory(Map<String, ICurioStacksHandler> getCurios) implements ICuriosItemHandler {
    }

    private record Slots(ItemStackHandler getStacks) implements ICurioStacksHandler {
    }
}
