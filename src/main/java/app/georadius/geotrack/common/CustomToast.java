/*
 * Shows a message as a long toast; call it from the main thread, where a Looper runs.
 */
package app.georadius.geotrack.common;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
