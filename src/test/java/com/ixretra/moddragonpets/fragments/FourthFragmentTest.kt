/*
 * Robolectric tests for the install page, reached in English through first → second → fourth.
 * Pressing button_fourth needs read permission and mounted external storage. With both, the asset
 * addon.zip is copied to temp/addon.zip, extracted into the behavior_packs/addon.zip folder, and
 * followed by a toast and a dialog. Because the copy runs off the main thread, awaitFinished polls
 * the main looper and the latest toast. Further tests cover a failing copy, the permission request
 * and its answer, and storage that is not mounted.
 */
package com.ixretra.moddragonpets.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.ixretra.moddragonpets.R
import com.ixretra.moddragonpets.activity.MainActivity
import com.ixretra.moddragonpets.activity.click
import com.ixretra.moddragonpets.activity.openPages
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FourthFragmentTest {

    /**
     * These are the permissions the fragment must request, in this order; answer() compares the
     * request against this array.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * This is where the archive copy lands, and tests check whether it exists.
     */
    private val copy = File(Environment.getExternalStorageDirectory(), "temp/addon.zip")

    private fun openInstallPage(): MainActivity {
        // Storage must read as mounted before the page opens; the last test changes it only
        // afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = openPages(R.id.buttonEng)
        activity.click(R.id.button_first)
        activity.click(R.id.button_second)
        return activity
    }

    /** The copy runs on Dispatchers.IO; its toast comes back through the main looper. */
    private fun awaitFinished(activity: MainActivity, message: Int = R.string.download_finished) {
        val finished = activity.getString(message)
        // This loop runs up to 500 rounds of 10 ms, about five seconds, and each round drains the
        // main looper so a posted toast can appear.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.getTextOfLatestToast() == finished) return
            Thread.sleep(10)
        }
        throw AssertionError("no $finished toast")
    }

    @Test
    fun installCopiesAndExtractsTheArchiveThenShowsTheDialog() {
        val activity = openInstallPage()
        // Only READ is granted, yet the click goes straight to the copy without asking.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.click(R.id.button_fourth)
        awaitFinished(activity)

        // The copy must match the bundled asset byte for byte.
        assertArrayEquals(activity.assets.open("addon.zip").readBytes(), copy.readBytes())
        val pack = File(Environment.getExternalStorageDirectory(), "games/com.mojang/behavior_packs/addon.zip")
        assertEquals("A tamed pet follows its owner.\n", File(pack, "texts/readme.txt").readText())
        assertTrue(File(pack, "manifest.json").isFile)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_layout_text_view).text.startsWith("Done!"))
    }

    @Test
    fun failedCopyIsReportedWithoutTheDialog() {
        val activity = openInstallPage()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // A file where the temp folder belongs makes the copy fail.
        copy.parentFile!!.writeText("")
        activity.click(R.id.button_fourth)
        awaitFinished(activity, R.string.install_failed)
        // Null means no dialog was shown at any point in this test.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /** A click without the permission asks for it; the answer comes back through the activity. */
    private fun answer(vararg results: Int): MainActivity {
        val activity = openInstallPage()
        activity.click(R.id.button_fourth)
        val request = shadowOf(activity).lastRequestedPermission
        // The fragment's own code sits in the low 16 bits of the activity's request.
        assertEquals(1, request.requestCode and 0xffff)
        assertArrayEquals(permissions, request.requestedPermissions)
        // Passing the result to the activity lets it route the answer back to the fragment by that
        // code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        return activity
    }

    @Test
    fun permissionIsAskedForAndItsResultDecides() {
        val denied = answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        assertEquals(denied.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // An empty result array, as when the request is cancelled, is also reported as denied.
        answer()
        assertEquals(denied.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast())
        // The pause gives any background copy time to write, so a missing file means none started.
        Thread.sleep(100)
        assertFalse(copy.exists())

        // Granting both permissions starts the copy straight from the result, after a granted
        // toast.
        val granted = answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        assertEquals(granted.getString(R.string.permissions_granted), ShadowToast.getTextOfLatestToast())
        awaitFinished(granted)
        assertTrue(copy.exists())
    }

    @Test
    fun storageThatIsNotMountedIsReported() {
        val activity = openInstallPage()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Unmounting after the page opened makes the click report missing storage at once and
        // start no copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        activity.click(R.id.button_fourth)
        assertEquals(activity.getString(R.string.sd_card_not_found), ShadowToast.getTextOfLatestToast())
        Thread.sleep(100)
        assertFalse(copy.exists())
    }
}
