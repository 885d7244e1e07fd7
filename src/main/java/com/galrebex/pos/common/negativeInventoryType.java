/*
 * Three inventory policy constants, each carrying an int code from 0 to 2, with lookup by code.
 */
package com.galrebex.pos.common;

public enum negativeInventoryType {
    AllowAlways(0),
    Prompt(1),
    RejectAlways(2);


    private int type;

    negativeInventoryType(int i) {
        this.type = i;

    }

    public int getValue() {
        return type;
    }

    public String getValueString() {
        String value = "unKnown";
        switch (type) {
            case 0:
                value = "AllowAlways";
                break;
            case 1:
                value = "Prompt";
                break;
            case 2:
                value = "RejectAlways";
                break;

        }
        return value;
    }


    /**
     * Changes the code on the shared constant itself, so every holder, forInt and getValueString
     * see the new number.
     */
    public void setValue(int value) {

        type = value;
    }

    /**
     * Scans values() in order; an unmatched id throws IllegalArgumentException instead of
     * returning null.
     */
    public static negativeInventoryType forInt(int id) {
        for (negativeInventoryType type : values()) {
            if (type.getValue() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid Day id: " + id);

    }
}
