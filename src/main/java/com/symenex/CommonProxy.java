package com.symenex;

/**
 * Side-specific setup. The dedicated server has none; ClientProxy adds the client's.
 */
public class CommonProxy {

    public void preInit() {}

    public void init() {}
}
