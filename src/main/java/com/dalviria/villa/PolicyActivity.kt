/*
 * Shows the privacy policy text, read from the privacy_policy.txt asset, under a title bar set by
 * CommonMethods. All reading happens in onCreate, and use closes the reader when done.
 */
package com.dalviria.villa

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class PolicyActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        ActivityCollector.addActivity(this)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "隐私政策")
        loadXieYi()
    }

    private fun loadXieYi() {
        // Opening the asset throws if the file is missing, and the activity then fails to start.
        val xieyi: InputStream? = resources?.assets?.open("privacy_policy.txt")
        BufferedReader(InputStreamReader(xieyi)).use { reader ->
            var line: String?
            var readerString = ""
            // Adds a newline after every line. A file "a\nb" without a final newline becomes
            // "a\nb\n", and an empty file shows empty text.
            while (reader.readLine().also { line = it } != null) {
                readerString += line + "\n"
            }
            val contentView = findViewById<TextView>(R.id.privacy_content)
            contentView.text = ""
            contentView.text = readerString
        }
    }
}
