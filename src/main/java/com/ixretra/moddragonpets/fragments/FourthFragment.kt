/*
 * Shows an info screen whose button copies a bundled zip asset to shared storage and unpacks it
 * there. A click checks the read permission, asking for both storage permissions if needed, and
 * the result callback resumes the same path. A mounted-media check then starts a coroutine that
 * copies, extracts and reports back on the main thread. Coroutines run under a Job that is
 * replaced each time the view is created and cancelled in onDestroy.
 */
package com.ixretra.moddragonpets.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.ixretra.moddragonpets.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile

class FourthFragment : Fragment(), CoroutineScope {

    /**
     * Passed to requestPermissions, so it is also the order of grantResults in the callback: index
     * 0 is READ_EXTERNAL_STORAGE.
     */
    private val permissions: Array<String> by lazy {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fourth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbarAndBottomBar(true)

        // Shortcuts to checkSDCard when read access is already granted; otherwise the copy waits
        // for onRequestPermissionsResult.
        requireView().findViewById<Button>(R.id.button_fourth).setOnClickListener {
            if (hasPermissions()) {
                checkSDCard()
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult, or the grant
                // is ignored.
                requestPermissions(permissions, 1)
            }
        }

        val tvFourth = requireView().findViewById<TextView>(R.id.tv_fourth)
        setTextView(tvFourth, "fourth.html", "fourth_ru.html")

        // Must run before any click can reach launch, because coroutineContext reads the lateinit
        // job.
        startJob()
    }

    /**
     * Checks READ_EXTERNAL_STORAGE only, so a grant of that one permission is enough to proceed.
     */
    private fun hasPermissions() = ActivityCompat.checkSelfPermission(
        context!!,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("ShowToast")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only grantResults[0] is checked, the read permission. An empty array, which means the
        // request was interrupted, falls to the denied toast.
        if (requestCode == 1) {
            when {
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.permissions_granted),
                        Toast.LENGTH_LONG
                    ).show()
                    checkSDCard()
                }
                else -> {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.permissions_denied),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    private fun checkSDCard() {
        val state = Environment.getExternalStorageState()
        // Any state other than MEDIA_MOUNTED, including read-only media, stops here with a toast
        // and no copy.
        if (Environment.MEDIA_MOUNTED == state) {
            copyFromAssetsAsync()
        } else Toast.makeText(
            context,
            resources.getString(R.string.sd_card_not_found),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun copyFromAssetsAsync() {
        launch(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                val fileName = resources.getString(R.string.file_name)
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                var installed = false
                try {
                    inputStream = requireActivity().assets.open(fileName)
                    // The copy goes to <storage>/temp/<file_name>; mkdirs also creates missing
                    // parent folders.
                    val file = File(
                        Environment.getExternalStorageDirectory().toString() +
                                File.separator + "temp"
                    )
                    if (!file.exists()) file.mkdirs()
                    val outFileName = file.toString() + File.separator + fileName
                    outputStream = FileOutputStream(outFileName)
                    // Copies in 4096-byte chunks: a 10,000-byte asset is written as 4096, 4096 and
                    // 1808 bytes, then read returns -1 and the loop ends.
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    while (inputStream.read(buffer, 0, buffer.size).also { read = it } != -1) {
                        // Writes only the count actually read, so the shorter last chunk adds no
                        // stale bytes from the buffer.
                        outputStream.write(buffer, 0, read)
                    }
                    try {
                        //extract .zip with zip4j
                        // The archive extracts into a folder named after the asset, for example
                        // <storage>/<download_path>/<file_name>.
                        val outPath = Environment.getExternalStorageDirectory().toString() +
                                File.separator + resources.getString(R.string.download_path) +
                                File.separator + resources.getString(R.string.file_name)
                        ZipFile(outFileName).extractAll(outPath)
                        installed = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    // A failure while opening or copying skips extraction, so installed stays
                    // false.
                    e.printStackTrace()
                } finally {
                    // Each stream is closed in its own try, so a failed close of the input still
                    // lets the output close.
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        outputStream?.close()
                    } catch (e: IOException) {
                    }
                }
                // Toast and dialog must run on the main thread. They appear only when both the copy
                // and the extraction succeeded; otherwise a failure toast does.
                withContext(Dispatchers.Main) {
                    if (installed) {
                        Toast.makeText(context, resources.getString(R.string.download_finished), Toast.LENGTH_LONG).show()
                        showDialog()
                    } else Toast.makeText(context, resources.getString(R.string.install_failed), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun showDialog() {
        // A null parent is passed because the view is handed to the dialog through setView rather
        // than attached to a container.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null)
        val dialog = AlertDialog.Builder(context!!, R.style.AppThemeDialog)
            .setView(dialogView)
            .show()

        // The builder's show() has already built the dialog's views, which lets this lookup find
        // the text view.
        val tvDialog = dialog.findViewById<TextView>(R.id.dialog_layout_text_view)!!
        setTextView(tvDialog, "dialog.html", "dialog_ru.html")

        // Clears the window background so only the inflated layout draws behind the content.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private lateinit var job: Job

    /**
     * Holds only the Job, with no dispatcher, so each launch must name one, as copyFromAssetsAsync
     * does with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    private fun startJob() {
        // Cancels the coroutines of an earlier view before a fresh Job replaces it, so new
        // launches belong only to the current one.
        if (::job.isInitialized) {
           job.cancel()
        }
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onViewCreated never ran, job is uninitialized and reading it throws; the catch keeps
        // onDestroy from failing then.
        try {
            job.cancel()
        } catch (_: Exception) {}
    }
}
