package com.m7.imkfsdk.utils.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;

/**
 * Stand-in for the 7moor IM SDK's permission helper, which is not served (see README): requests
 * the runtime permissions not yet granted through a page-less fragment and calls requestSuccess()
 * once all are granted; a refusal calls nothing.
 */
public class PermissionXUtil {

    public static void checkPermission(FragmentActivity activity, OnRequestCallback callback, String... permissions) {
        if (allGranted(activity, permissions)) {
            callback.requestSuccess();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionXUtil").commitNowAllowingStateLoss();
    }

    private static boolean allGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {

        private OnRequestCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray("permissions"), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted && mCallback != null) {
                mCallback.requestSuccess();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
