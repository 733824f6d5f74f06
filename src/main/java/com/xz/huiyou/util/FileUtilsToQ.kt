/*
 * Writes byte arrays to files and reads whole input streams into byte arrays; writeFile reports
 * failure as false, while readBinaryStream closes its stream and rethrows read failures.
 */
package com.xz.huiyou.util

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * androidQ 文件工具类
 */
class FileUtilsToQ {
    companion object {
        fun writeFile(cachedFile: File, data: ByteArray): Boolean {
            var os: BufferedOutputStream? = null
            // Any exception, including one thrown by close in the inner finally block, becomes a
            // false result.
            return try {
                try {
                    os = BufferedOutputStream(FileOutputStream(cachedFile))
                    os.write(data)
                    os.flush()
                    true
                } finally {
                    os?.close()
                }
            } catch (e: Exception) {
                false
            }
        }

        fun readBinaryStream(stream: InputStream, byteCount: Int): ByteArray {
            val bos = ByteArrayOutputStream()
            var len: Int
            try {
                // byteCount only sizes the buffer, not the total read: 0 or less gives 4096, and
                // 100 reads the whole stream in 100-byte chunks.
                val realChunkSize = if (byteCount <= 0) 4096 else byteCount
                val data = ByteArray(realChunkSize)
                while (stream.read(data).also { len = it } >= 0) {
                    bos.write(data, 0, len)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // A read that fails partway must not pass for the whole file.
                throw e
            } finally {
                try {
                    // A failed close is only printed, so bytes already read are still returned.
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bos.toByteArray()
        }
    }
}
