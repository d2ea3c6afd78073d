package com.brinoria.org.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

    @Test
    public void base64CodesBothWaysAndMarksEmptyInputAsRelease() {
        assertEquals("QnJpbm9yaWEgc29uZ3M=\n", CommonMethods.base64Encode("Brinoria songs"));
        assertEquals("Brinoria songs", CommonMethods.base64Decode("QnJpbm9yaWEgc29uZ3M="));
        String longText = "a fairly long line of text that runs on past the width of one base64 line";
        assertEquals(longText, CommonMethods.base64Decode(CommonMethods.base64Encode(longText)));
        assertEquals("release", CommonMethods.base64Encode(""));
        assertEquals("release", CommonMethods.base64Encode(null));
        assertEquals("release", CommonMethods.base64Decode(""));
        assertEquals("release", CommonMethods.base64Decode(null));
    }

    @Test
    public void urlCodingEscapesReservedCharactersAndReadsThemBack() {
        assertEquals("A-Z+Movie%2FSongs%3Fq%3D1%26x", CommonMethods.URLencode("A-Z Movie/Songs?q=1&x"));
        assertEquals("A-Z Movie/Songs?q=1&x", CommonMethods.URLdecode("A-Z+Movie%2FSongs%3Fq%3D1%26x"));
        assertEquals("a b", CommonMethods.URLdecode("a%20b"));
    }

    @Test
    public void rejectedAddressSendsToTheSettingsOnlyWhenDownloadManagerIsDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = CommonMethods.DOWNLOAD_MANAGER_PACKAGE_NAME;
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(activity.getPackageManager()).installPackage(downloads);

        CommonMethods.saveToLocal(activity, "My Song", "ftp://music.example/My Song.mp3", "Latest");
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.getPackageManager().setApplicationEnabledSetting(CommonMethods.DOWNLOAD_MANAGER_PACKAGE_NAME,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        CommonMethods.saveToLocal(activity, "My Song", "ftp://music.example/My Song.mp3", "Latest");
        assertEquals("DownloadManager is disabled. Please enable it.", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + CommonMethods.DOWNLOAD_MANAGER_PACKAGE_NAME, settings.getDataString());
    }
}
