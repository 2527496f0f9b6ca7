/*
 * Runs a one-shot permission prompt on behalf of another activity. startActivityForResult packs
 * the permission names into the intent. onCreate answers at once when nothing needs asking.
 * Otherwise onRequestPermissionsResult folds the user's choices into a single result code and
 * finishes.
 */
package com.lanralia.shin.billingportalsLoad.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks the user for permissions and answers the screen that started it: result code
 * PERMISSIONS_GRANTED (0) when all were granted, PERMISSIONS_DENIED otherwise.
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Only tags this screen's own system prompt; the result handler does not compare it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.lanralia.shin.billingportalsLoad.permission.extra_permission";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing permission list counts as denied. A list that is already fully granted answers
        // granted without showing any prompt.
        if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            answer(permissions == null ? PERMISSIONS_DENIED : PERMISSIONS_GRANTED);
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the prompt is interrupted, counts as denied. Results
        // {GRANTED, DENIED} also give denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        answer(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void answer(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
