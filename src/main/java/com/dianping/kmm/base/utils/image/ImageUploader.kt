/*
 * Uploads a bitmap as a JPEG file in a one-part multipart/form-data POST to the given bucket's
 * storage URL. The caller waits for the whole exchange. The body is three streams joined in order:
 * the part header, the JPEG bytes and the closing boundary. On success it returns "originalLink"
 * from the response's "data" object. On an HTTP error it returns null.
 */
package com.dianping.kmm.base.utils.image

import android.graphics.Bitmap

import com.dianping.dataservice.StringEntity
import com.dianping.dataservice.http.HttpService
import com.dianping.util.ConcatenatedInputStream

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class ImageUploader {
    companion object {
        @Throws(JSONException::class)
        fun upload(bitmap: Bitmap, token: String, time: Long, bucket: String, httpService: HttpService): String? {
            // One time-seeded generator supplies both the boundary suffix and the random file
            // name.
            val random = Random(System.currentTimeMillis())
            // The boundary must not occur inside the image bytes; a random long makes a clash
            // unlikely.
            val boundary = "----------ANDRIOD_" + random.nextLong().toString()

            val sb = StringBuilder()
            sb.append("--").append(boundary).append("\r\n")
            var line = sb.toString()

            // form element
            line += "Content-Disposition: form-data; name=\"file\"; filename=\"" + random.nextLong().toString() + ".jpg\"" + "\r\n"
            line += "Content-Type: image/jpeg" + "\r\n"

            // This blank line ends the part headers; the image bytes follow directly.
            line += "\r\n"
            val form1 = StringEntity(line)

            // bitmap
            val form2 = bitmapToStream(bitmap)

            // end form
            line = "\r\n" + "--" + boundary + "--" + "\r\n"
            val form3 = StringEntity(line)

            val data = ConcatenatedInputStream(form1, form2, form3)


            val imageHeaders = ArrayList<com.dianping.apache.http.message.BasicNameValuePair>(4)
            imageHeaders.add(com.dianping.apache.http.message.BasicNameValuePair("Authorization", token))
            imageHeaders.add(com.dianping.apache.http.message.BasicNameValuePair("time", time.toString()))
            // This boundary must be exactly the one written into the body, or the server cannot
            // split the parts.
            imageHeaders.add(com.dianping.apache.http.message.BasicNameValuePair("Content-Type", "multipart/form-data; boundary=$boundary"))
            imageHeaders.add(com.dianping.apache.http.message.BasicNameValuePair("Charset", "UTF-8"))

            val httpResponse = httpService.execSync(com.dianping.dataservice.http.BasicHttpRequest("https://pic-up.example/extrastorage/$bucket", "POST", data, imageHeaders))

            if (httpResponse.error() == null) {
                // The body is read as UTF-8 JSON. getJSONObject throws JSONException when "data"
                // is missing or is not an object, and that exception reaches the caller as
                // declared.
                val jsonObject = JSONObject(String(httpResponse.result() as ByteArray, Charsets.UTF_8))

                val image = jsonObject.getJSONObject("data")
                if (image != null) {
                    return image.getString("originalLink")
                }
            }

            return null
        }

        private fun bitmapToStream(b: Bitmap): InputStream {
            val baos = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting. The whole encoded image is held in memory
            // before it is streamed.
            b.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            return ByteArrayInputStream(baos.toByteArray())
        }
    }
}
