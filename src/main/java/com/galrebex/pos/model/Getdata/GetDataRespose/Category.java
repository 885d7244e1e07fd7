/*
 * A Gson-mapped category with id, name and color. getColor substitutes a palette color whenever
 * the stored color is empty or has no '#'. The fallback advances the static colorIndex on every
 * such call, so all categories share one cursor. The same object can return a different color each
 * time it is asked.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Starts at -1 because randomColor increments before reading, so the first fallback uses index
     * 0.
     */
    public static int colorIndex = -1;
    private long lastUpdate;
    Context context;

    public Category(Context context) {
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        if (TextUtils.isEmpty(color) || !color.contains("#")) {
            return randomColor();
        } else
            return color;

    }

    public void setColor(String color) {
        this.color = color;
    }

    private static String randomColor() {
        colorIndex++;
        String[] colorArr = new String[]{"#405051", "#B95F5F", "#827717", "#880E4F", "#4A148C",
                "#0D47A1", "#5960AC", "#004D40", "#33691E", "#A47F74", "#263238", "#bf360c", "#212121", "#006064"};
        // The palette has 14 entries, so index 14 wraps to 0 and the 15th fallback returns the
        // first color again.
        if (colorIndex == colorArr.length) {
            colorIndex = 0;
        }
        return colorArr[colorIndex];
    }


    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
