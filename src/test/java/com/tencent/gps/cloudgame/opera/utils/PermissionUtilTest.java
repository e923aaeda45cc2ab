/*
 * Drives PermissionUtil's request flow under Robolectric. A permission already granted is answered
 * synchronously through the callback. One not granted starts the system request and is answered
 * only when onRequestPermissionsResult arrives with its request code. PermissionUtil keeps state
 * between calls, and onResume reports on it by returning true once for the resume that follows a
 * request dialog, so the steps depend on their order.
 */
package com.tencent.gps.cloudgame.opera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: an answer at once when granted, else after the system dialog's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {

    @Test
    public void grantedAnswersAtOnceOtherwiseTheDialogsResultAnswersAndResumeReportsTheDialogOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        String[] camera = PermissionUtil.Permissions.CameraPermissions;

        // Granting audio on the application's shadow first is what makes the callback run inside
        // requestPermission itself, before it returns.
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtil.Permissions.AudioPermissions);
        PermissionUtil.requestPermission(activity, PermissionUtil.Permissions.AudioPermissions, answers::add);
        assertEquals(List.of(true), answers);
        assertFalse(PermissionUtil.onResume());

        PermissionUtil.requestPermission(activity, camera, answers::add);
        // The request code comes from the shadow's record of the activity's last request, since
        // the result must carry that same code to be matched to the pending callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, answers.size());
        PermissionUtil.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(true, false), answers);
        // the resume after the dialog is not the user coming back, and only that one
        assertTrue(PermissionUtil.onResume());
        assertFalse(PermissionUtil.onResume());
        // a result for a request already answered is dropped
        PermissionUtil.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, answers.size());
    }
}
