// Stand-in for Minecraft's EntityPlayer (not the game's code): a player with a main hand and armour
// slots, who moves by its motion under gravity each tick as the game's client moves it.
package net.minecraft.entity.player;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final String name;
    private final Map<EntityEquipmentSlot, ItemStack> slots = new EnumMap<>(EntityEquipmentSlot.class);

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        func_70105_a(0.6f, 1.8f);
    }

    @Override protected void func_70088_a() {}
    @Override public void func_70037_a(NBTTagCompound tag) {}
    @Override public void func_70014_b(NBTTagCompound tag) {}

    @Override public String getName() { return name; }
    /**
     * Never lowered for sneaking or sleeping, as Minecraft's is.
     */
    @Override public float func_70047_e() { return 1.62f; }

    public ItemStack func_184582_a(EntityEquipmentSlot slot) { return slots.getOrDefault(slot, ItemStack.EMPTY); }
    public ItemStack func_184614_ca() { return func_184582_a(EntityEquipmentSlot.MAINHAND); }
    public void setItemStackToSlot(EntityEquipmentSlot slot, ItemStack stack) { slots.put(slot, stack); }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        if (!field_71075_bZ.field_75100_b) field_70181_x = (field_70181_x - 0.08) * 0.98;
        // 0.546 is 0.91 times a slipperiness of 0.6. Unlike Minecraft, this stub uses it on every
        // block, ice and slime included.
        double friction = field_70122_E ? 0.546 : 0.91;
        field_70159_w *= friction;
        field_70179_y *= friction;
        field_70133_I = false;
    }
}
