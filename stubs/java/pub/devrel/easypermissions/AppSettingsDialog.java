/*
 * Stand-in for EasyPermissions 2.0.1: pub.devrel.easypermissions.AppSettingsDialog, a dialog asking the user to
 * grant permissions in the app's settings screen. OK opens that screen for result with DEFAULT_SETTINGS_REQ_CODE;
 * Cancel hands the host onActivityResult(DEFAULT_SETTINGS_REQ_CODE, RESULT_CANCELED, null) at once, as the
 * library's holder activity does.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity host;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Activity host, String title, String rationale) {
        this.host = host;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(host)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getPackageName(), null));
                        host.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                                    int.class, int.class, Intent.class);
                            onActivityResult.setAccessible(true);
                            // The host gets this result synchronously inside the Cancel click,
                            // whereas the library delivers it only after its holder activity
                            // finishes.
                            onActivityResult.invoke(host, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException
                                    ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Activity host;
        private String title;
        private String rationale;

        public Builder(Activity activity) {
            host = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * A title or rationale that is never set stays null here, so the dialog shows none; the
         * library's build() puts in its default strings instead.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(host, title, rationale);
        }
    }
}
