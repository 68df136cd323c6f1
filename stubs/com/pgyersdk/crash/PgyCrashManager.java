// Stand-in for the Pgyer SDK's crash reporter: registering does nothing here.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
	public static void register(Context context) {
	}
}
