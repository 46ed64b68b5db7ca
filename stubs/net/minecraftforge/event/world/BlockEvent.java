// Stand-in for Forge's BlockEvent (not Forge's code): a player breaking or placing a block; both
// can be canceled.
package net.minecraftforge.event.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final World world;
    private final BlockPos pos;

    public BlockEvent(World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public World getWorld() { return world; }
    public BlockPos getPos() { return pos; }

    @Override public boolean isCancelable() { return true; }

    public static class BreakEvent extends BlockEvent {
        public BreakEvent(World world, BlockPos pos) { super(world, pos); }
    }

    public static class PlaceEvent extends BlockEvent {
        public PlaceEvent(World world, BlockPos pos) { super(world, pos); }
    }
}
