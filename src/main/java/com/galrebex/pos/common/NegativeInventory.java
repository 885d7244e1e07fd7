/*
 * Three constants, each holding an int code 0, 1 or 2; forInt scans values() for the matching code
 * and throws IllegalArgumentException for any other value.
 */
package com.galrebex.pos.common;

public enum NegativeInventory {
    AllowAlways(0),
    Prompt(1),
    RejectAlways(2);

    private int type;

    NegativeInventory(int type) {
        this.type = type;
    }

    public static NegativeInventory forInt(int value) {
        for (NegativeInventory negativeInventory : NegativeInventory.values())
            if (negativeInventory.getValue() == value) return negativeInventory;
        throw new IllegalArgumentException("Invalid Day id: " + value);
    }

    public int getValue() {
        return type;
    }

    public void setValue(int type) {
        this.type = type;
    }
}
