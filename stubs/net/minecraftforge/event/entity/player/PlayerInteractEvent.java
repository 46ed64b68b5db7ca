// Stand-in for Forge's PlayerInteractEvent (not Forge's code): a player right-clicking a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlayerInteractEvent extends Event {
    private final EntityPlayer player;
    private final BlockPos pos;

    public PlayerInteractEvent(EntityPlayer player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public EntityPlayer getEntityPlayer() { return player; }
    public BlockPos getPos() { return pos; }
    public World getWorld() { return player.field_70170_p; }

    /**
     * Has no hand, face or hit vector, which Forge's RightClickBlock carries.
     */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(EntityPlayer player, BlockPos pos) { super(player, pos); }

        @Override public boolean isCancelable() { return true; }
    }
}
