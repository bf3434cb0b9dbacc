package com.ralsato.framework.model.tokk;

/**
 * A chat partner or group participant. Type 1 = user, 2 = device, 3 = group.
 */
public class Chat {

    public int id;
    public String name;
    public int type;

    public Chat() {
    }
}
