// Stand-in for the output of the Kotlin Android Extensions plugin, which no served compiler loads:
// the views of activity_main that MainActivity reads, looked up by their ids.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dailyapptech.apkextractor.R

/**
 * Looked up on every read here, while the plugin caches views.
 */
val Activity.adView: FrameLayout
    get() = findViewById(R.id.adView)

val Activity.recyclerViewAppList: RecyclerView
    get() = findViewById(R.id.recyclerViewAppList)
