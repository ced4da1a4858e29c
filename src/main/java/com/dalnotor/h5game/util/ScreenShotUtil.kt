/*
 * Captures a dialog's window as a bitmap and writes bitmaps as PNG files into the public Pictures
 * folder, where the media scanner picks them up.
 */
package com.dalnotor.h5game.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object ScreenShotUtil {

    fun captureScreen(dialog: Dialog): Bitmap {
        // Throws if the dialog has no window; its decor view must already be laid out, because a
        // width or height of 0 makes createBitmap throw.
        val view = dialog.window!!.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap as a PNG into the shared Pictures folder and hands it to the media scanner.
     */
    fun saveImageToGallery(activity: Activity, bitmap: Bitmap) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "account_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaScannerConnection.scanFile(activity, arrayOf(file.absolutePath), arrayOf("image/png"), null)
    }
}
