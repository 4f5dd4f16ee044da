/*
 * reportError packs an ErrorInfo and the throwable's stack trace text into an intent for this
 * activity, and onCreate unpacks both into four text views. ErrorInfo is Serializable so it can
 * travel as an intent extra. Its message field is a string resource id, used both for the snackbar
 * text and for the detail view.
 */
package hd.crush.downloader.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import hd.crush.downloader.R;

/**
 * Tells the user about an error (a snackbar on the given view, or this screen) and shows its
 * details: service, request, message and stack trace.
 */
public class ErrorActivity extends AppCompatActivity {
    /**
     * Extra keys shared by reportError, which writes them, and onCreate, which reads them.
     */
    public static final String ERROR_INFO = "error_info";
    public static final String ERROR_TRACE = "error_trace";

    public static class ErrorInfo implements Serializable {
        public int userAction;
        public String serviceName;
        public String request;
        /**
         * String resource id, resolved by getString and setText(int).
         */
        public int message;

        public static ErrorInfo make(int userAction, String serviceName, String request, int message) {
            ErrorInfo info = new ErrorInfo();
            info.userAction = userAction;
            info.serviceName = serviceName;
            info.request = request;
            info.message = message;
            return info;
        }
    }

    public static void reportError(final Context context, Throwable e, Class returnActivity,
                                   View rootView, ErrorInfo errorInfo) {
        final Intent intent = new Intent(context, ErrorActivity.class)
                .putExtra(ERROR_INFO, errorInfo)
                .putExtra(ERROR_TRACE, Log.getStackTraceString(e));
        // With a view, the details open only if the user taps the snackbar action within its long
        // display time; otherwise nothing more happens.
        if (rootView != null) {
            Snackbar.make(rootView, context.getString(errorInfo.message), Snackbar.LENGTH_LONG)
                    .setAction(R.string.error_report_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(intent);
                        }
                    }).show();
        } else {
            // NEW_TASK is required when the context is not an Activity; this path starts the
            // details screen at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        // Casts the Serializable extra back to ErrorInfo.
        ErrorInfo info = (ErrorInfo) getIntent().getSerializableExtra(ERROR_INFO);
        ((TextView) findViewById(R.id.error_message_view)).setText(info.message);
        ((TextView) findViewById(R.id.error_service_view)).setText(info.serviceName);
        ((TextView) findViewById(R.id.error_request_view)).setText(info.request);
        ((TextView) findViewById(R.id.error_trace_view)).setText(getIntent().getStringExtra(ERROR_TRACE));
    }
}
