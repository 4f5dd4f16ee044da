/*
 * Stores one boolean flag in the app's default shared preferences and shows an alert whose OK
 * button sets it. getPrefBoolean returns false until that happens.
 */
package hd.crush.downloader.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

public class Utils {

    /**
     * The preference key under which the single flag is stored.
     */
    static final String PREF_BOOLEAN = "boolean";

    public static boolean getPrefBoolean(Context context) {
        return getSharedPreferences(context).getBoolean(PREF_BOOLEAN, false);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setPrefBoolean(Context context, Boolean value) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putBoolean(PREF_BOOLEAN, value);
        // commit writes synchronously, so the flag is stored before this method returns.
        edit.commit();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void showAlert(final Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        // Not cancelable, so the user must pick a button. Only OK stores the flag; after "Open
        // Link", getPrefBoolean still returns false.
        alert.setMessage(message)
                .setCancelable(false)

                .setNegativeButton("Open Link", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Starting the view intent can throw if no app can handle it. The
                        // exception is printed and the dialog still closes.
                        try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.google.com"));
                        context.startActivity(intent);

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       setPrefBoolean(context,true);
                    }
                });

        alert.create().show();
    }

}
