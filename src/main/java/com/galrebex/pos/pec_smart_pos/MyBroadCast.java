/*
 * Abstract receiver that turns result broadcasts into a Response object, filled from intent extras
 * such as RRN, ResponseCode, CardNumber and Amount. The first non-null status extra picks one
 * branch, and that branch reads the extras related to it. Subclasses supply onNewPosition, which
 * is called only for a Sale or BillPayment whose ResponseCode is "00". The rrn field, kept between
 * calls on the same receiver instance, suppresses repeated handling of one result.
 */
package com.galrebex.pos.pec_smart_pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galrebex.pos.fragment.ReceiptManageDialog;

import java.util.List;

public abstract class MyBroadCast extends BroadcastReceiver {

	/**
	 * Holds the RRN of the last intent handled. Example: an intent with RRN "123" is handled and
	 * stored; a second "123" is skipped entirely; a later intent with no RRN passes, because
	 * "123".equals(null) is false, and it resets this field to null.
	 */
	String rrn = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(rrn == null || !rrn.equals(intent.getStringExtra("RRN"))){
			Log.e("AAAAAAAA", "******** MyBroadCast ********");
			Response response = new Response();

			// rrn is stored before any branch runs, so if a later step throws, a redelivery with
			// the same RRN is still skipped.
			rrn = intent.getStringExtra("RRN");
			response.compName = intent.getStringExtra("CompanyName");
			response.ER = intent.getStringExtra("Error");
			response.MS = intent.getStringExtra("Message");
			response.TO = intent.getStringExtra("TimeOut");
			response.SC = intent.getStringExtra("SwipeCard");
			response.BR = intent.getStringExtra("BarCodeStatus");
			response.CP = intent.getStringExtra("CheckPaper");
			response.PS = intent.getStringExtra("PrintStatus");
			response.MI = intent.getStringExtra("MifareResult");
			response.RS = intent.getStringExtra("ResponseCode");
			response.GI = intent.getStringArrayExtra("GetInfo");
			response.TS = intent.getStringExtra("getLastSaleSuccessfulTrx");
			response.TF = intent.getStringExtra("getLastSaleFailedTrx");
			response.GC = intent.getStringExtra("CardInfo");

			String CompanyName = response.compName;

			String Message = response.MS;

			String Error = null;
			String SwipeCard = null;
			String TimeOut = null;
			String BarCodeStatus = null;
			String CheckPaperStatus = null;
			String PrintStatus = null;

			String ResponseCode = null;
			String Tnumber = null;
			String MaskedPAN = null;
			String MD5PAN = null;
			String RealBalance = null;
			String CardHolderName = null;
			String IpFinancialServer = null;
			String BuildYear = null;
			String compileDate = null;
			String MifareResult = null;
			String[] GetInfoArray = null;

			// Only the first non-null extra, in the order Error, SwipeCard, TimeOut,
			// BarCodeStatus, CheckPaper, PrintStatus, GetInfo, CardInfo, MifareResult,
			// ResponseCode, getLastSaleSuccessfulTrx, getLastSaleFailedTrx, is examined. For
			// example, an intent carrying both Error and ResponseCode "00" never reaches
			// onNewPosition.
			if (response.ER != null) {
				Error = response.ER;
			}
			else if (response.SC != null) {
				SwipeCard = response.SC;
			}
			else if (response.TO != null) {
				TimeOut = response.TO;
			}
			else if (response.BR != null) {
				BarCodeStatus = response.BR;
			}
			else if (response.CP != null) {
				CheckPaperStatus = response.CP;
			}
			else if (response.PS != null) {
				PrintStatus = response.PS;
			}
			else if (response.GI != null) {
				GetInfoArray = response.GI;
				// GetInfo is read by fixed positions 0 to 4, so the array must hold at least five
				// elements or an ArrayIndexOutOfBoundsException is thrown.
				BuildYear = response.GI[0];
				compileDate = response.GI[1];
				CardHolderName = response.GI[2];
				IpFinancialServer = response.GI[3];
				RealBalance = response.GI[4];
			}

			else if (response.GC != null) {
				// When a CardListener extra is present, it is only logged; otherwise TNumber,
				// MaskedPAN and MD5PAN are read.
				String CardListener = intent.getStringExtra("CardListener");
				if (CardListener != null) {
					Log.e("AAAAAAAA", "******** CardListener : " + CardListener);
				} else {
					Tnumber = intent.getStringExtra("TNumber");
					MaskedPAN = intent.getStringExtra("MaskedPAN");
					MD5PAN = intent.getStringExtra("MD5PAN");

				}
			}

			else if(response.MI!=null){
				// When Mifare.getMifare returns null, the raw MifareResult string is kept instead.
				List<Mifare> mifareList = Mifare.getMifare(response.MI);
				if(mifareList != null){
					for (int i = 0; i < mifareList.size(); i++) {
						// Because | binds tighter than &&, this test reads as auth equals "0" and
						// (read equals "0" or write equals "0"), and both the read and write
						// comparisons are always evaluated.
						if(mifareList.get(i).authRetVal.equals("0")
								&& mifareList.get(i).readRetVal.equals("0")
								| mifareList.get(i).writeRetVal.equals("0")){
							mifareList.get(i).toString2();
						}
					}
				} else {
					MifareResult = response.MI;
				}
			}
			else if (response.RS!=null) {
				ResponseCode = response.RS;
				// ResponseCode "05" takes the QR path. QR_AM defaults to 0 when absent and is
				// compared with the static ReceiptManageDialog.iTotalPay. This path never calls
				// onNewPosition.
				if (response.RS.equals("05")) {
					String QR_Result = intent.getStringExtra("QR_Result");
					if (QR_Result != null) {
						if (QR_Result.equals("success"))
						{
							int QR_am = intent.getIntExtra("QR_AM", 0);
							response._RRN = intent.getStringExtra("RRN");
							response.SN = intent.getStringExtra("SerialNumber");
							response.DT = intent.getStringExtra("DateTime");

							if (QR_am == ReceiptManageDialog.iTotalPay) {
								String qr_RRN = response._RRN;
								String qr_SN = response.SN;
								String qr_DT = response.DT;

							}
						}
						else if(QR_Result != null){
							if (QR_Result.equals("failed")){

							}
						}
					}
				}
				else {
					response.trxType = intent.getStringExtra("TransactionType");
					response.CN = intent.getStringExtra("CardNumber");
					response._RRN = intent.getStringExtra("RRN");
					response.SN = intent.getStringExtra("SerialNumber");
					response.DT = intent.getStringExtra("DateTime");
					response.TN = intent.getStringExtra("TerminalNumber");

					// Switching on a String throws a NullPointerException when it is null, so any
					// other ResponseCode requires a TransactionType extra. Types other than Sale,
					// BillPayment and Balance match no case.
					switch (response.trxType) {
						case "Sale": //****** Sale
						case "BillPayment":  //****** BillPayment

							// Amount is read, and onNewPosition is called, only when the code is
							// "00". A Sale with ResponseCode "12" fills the card and RRN fields
							// but triggers no callback.
							if (response.RS.equals("00")) {

								response.AM = intent.getStringExtra("Amount");


								onNewPosition(response._RRN, response.AM, response.CN);

							}

							break;

						case "Balance":  //****** Balance
							response.BL = intent.getStringExtra("Balance");
							response.RB = intent.getStringExtra("RealBalance");
							break;

					}

					response.toString();
				}

			}
			else if (response.TS!=null) {
				// The last-successful and last-failed transaction branches fill the card, RRN and
				// amount fields only when the extra equals "SUCCESS"; neither branch calls
				// onNewPosition.
				if (response.TS.equals("SUCCESS")) {

					response.CN = intent.getStringExtra("CardNumber");
					response._RRN = intent.getStringExtra("RRN");
					response.AM = intent.getStringExtra("Amount");
					response.SN = intent.getStringExtra("SerialNumber");
					response.DT = intent.getStringExtra("DateTime");
					response.TN = intent.getStringExtra("TerminalNumber");

					response.toString();


				}
			}
			else if (response.TF!=null) {
				if (response.TF.equals("SUCCESS")) {
					response.CN = intent.getStringExtra("CardNumber");
					response._RRN = intent.getStringExtra("RRN");
					response.AM = intent.getStringExtra("Amount");
					response.SN = intent.getStringExtra("SerialNumber");
					response.DT = intent.getStringExtra("DateTime");
					response.TN = intent.getStringExtra("TerminalNumber");

					response.toString();
				}

			}

			// This log runs after whichever branch was taken, and after any onNewPosition call.
			Log.e("AAAAAAAA","******** response : " + response.toString());


		}
	}

	/**
	 * Receives the RRN, Amount and CardNumber extras exactly as sent, each null if absent. It is
	 * called synchronously inside onReceive, which Android runs on the main thread, so work done
	 * here should be short.
	 */
	protected abstract void onNewPosition(String _RRN, String AM, String CN);
}
