// Stand-in for Forge's SideOnly (not Forge's code). The stand-in is an integrated client, so both
// sides' code is present and this marks nothing out.
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SideOnly {
    Side value();
}
