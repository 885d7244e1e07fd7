/*
 * Stand-in for com.mikepenz.ionicons_typeface_library.Ionicons (the Ionicons typeface add-on of
 * Android-Iconics, not served by any registry this build uses), for iconics-core 3.2.5. Only the
 * icon the app uses. The Ionicons font is not available, so the icon is drawn from the app's own
 * font asset with a letter that stands for "print".
 */
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Ionicons implements ITypeface {

    private static final String TTF_FILE = "fonts/IRANSansMobile(FaNum).ttf";
    private static final String MAPPING_PREFIX = "ion";

    private static Typeface typeface = null;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> chars = new HashMap<>();
            for (Icon v : Icon.values())
                chars.put(v.name(), v.character);
            mChars = chars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return MAPPING_PREFIX;
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        return new LinkedList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in for the Ionicons icon font";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        /**
         * This is the only constant, so getIcon's valueOf throws IllegalArgumentException for any
         * other key, whereas the real enum covers the whole Ionicons set.
         */
        ion_ios_printer('P');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        // remember the typeface so we can use it later
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null)
                typeface = new Ionicons();
            return typeface;
        }
    }
}
