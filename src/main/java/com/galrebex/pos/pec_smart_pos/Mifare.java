/*
 * Turns the terminal's Mifare result text into objects. getMifare parses the text with Gson into a
 * list, and toString2 formats one entry's three codes for display.
 */
package com.galrebex.pos.pec_smart_pos;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The result of one Mifare card operation, as reported by the terminal app in the "MifareResult"
 * extra. Each return value is "0" on success.
 */
public class Mifare {

	public String authRetVal;
	public String readRetVal;
	public String writeRetVal;

	/**
	 * Reads the extra as a JSON array of results. Returns null when the text is null or not
	 * such an array.
	 */
	public static List<Mifare> getMifare(String mifareResult) {
		if (mifareResult == null) {
			return null;
		}
		try {
			// The anonymous TypeToken subclass keeps the List<Mifare> element type, so Gson builds
			// Mifare objects rather than maps.
			return new Gson().fromJson(mifareResult, new TypeToken<List<Mifare>>() {
			}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	public String toString2() {
		return "auth: " + authRetVal + ", read: " + readRetVal + ", write: " + writeRetVal;
	}
}
