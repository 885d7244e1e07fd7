/*
 * Plain holder for the terminal app's broadcast extras. Every field is public and is written by
 * the code that reads the broadcast, and toString only prints the fields. Nothing here parses or
 * checks values, so each field stays raw text; for example, RS holds the response code as a
 * string.
 */
package com.galrebex.pos.pec_smart_pos;

import java.util.Arrays;

/**
 * The extras of one broadcast from the card terminal app. Each field holds one extra, or null
 * when the broadcast did not carry it.
 */
public class Response {

	/** Reference number of the transaction (RRN). */
	public String _RRN;
	public String compName;
	/** Error. */
	public String ER;
	/** Message. */
	public String MS;
	/** Time out. */
	public String TO;
	/** Swipe card. */
	public String SC;
	/** Bar code status. */
	public String BR;
	/** Check paper. */
	public String CP;
	/** Print status. */
	public String PS;
	/** Mifare result. */
	public String MI;
	/** Response code: "00" is an approved transaction. */
	public String RS;
	/** Last successful sale. */
	public String TS;
	/** Last failed sale. */
	public String TF;
	/** Card info. */
	public String GC;
	/** Serial number. */
	public String SN;
	/** Date and time. */
	public String DT;
	public String trxType;
	/** Card number. */
	public String CN;
	/** Terminal number. */
	public String TN;
	/** Amount. */
	public String AM;
	/** Balance. */
	public String BL;
	/** Real balance. */
	public String RB;
	/** Get info: build year, compile date, card holder name, server IP and real balance. */
	public String[] GI;

	@Override
	public String toString() {
		// Lists every field in declaration order and prints null for absent extras. GI goes
		// through Arrays.toString so its entries appear instead of the array's identity, and a
		// null GI prints as null.
		return "Response{" +
				"_RRN=" + _RRN +
				", compName=" + compName +
				", ER=" + ER +
				", MS=" + MS +
				", TO=" + TO +
				", SC=" + SC +
				", BR=" + BR +
				", CP=" + CP +
				", PS=" + PS +
				", MI=" + MI +
				", RS=" + RS +
				", TS=" + TS +
				", TF=" + TF +
				", GC=" + GC +
				", SN=" + SN +
				", DT=" + DT +
				", trxType=" + trxType +
				", CN=" + CN +
				", TN=" + TN +
				", AM=" + AM +
				", BL=" + BL +
				", RB=" + RB +
				", GI=" + Arrays.toString(GI) +
				'}';
	}
}
