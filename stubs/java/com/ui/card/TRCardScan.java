/*
 * Stand-in for the ID-card OCR SDK's scan screen. Its engine is expired (see TRECAPIImpl), so it
 * reads no card: it closes at once and returns no "cardinfo".
 */
package com.ui.card;

import android.app.Activity;
import android.os.Bundle;

import com.idcard.TengineID;

public class TRCardScan extends Activity {

	public static boolean isOpenProgress;
	public static String ShowCopyRightTxt;
	private static TengineID sEngineType;

	public static void SetEngineType(TengineID type) {
		sEngineType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
