// Stand-in for the Curios API (not Curios): the slots of one curio type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.IItemHandler;

public interface ICurioStacksHandler {
    IItemHandler getStacks();
}
