/*
 * Runs one container instance per activity. onCreate builds the instance from the launch intent
 * and puts its view in the root frame. The lifecycle callbacks then pass resume, pause, back and
 * destroy on to it, and getTMSInstance is how TMSAppContainerHelper reaches it.
 */
package com.taobao.themis.container.app

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.taobao.themis.container.R
import com.taobao.themis.kernel.TMSContainerType
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.solution.TMSSolutionType

/** An activity that runs one container instance on the url of its "url" extra. */
open class TMSBaseActivity : AppCompatActivity() {
    private var tmsInstance: TMSInstance? = null

    fun getTMSInstance(): TMSInstance? = tmsInstance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this).apply { id = R.id.tms_fragment_container }
        setContentView(root)
        // The "url" extra is used first, then the intent's data. With neither, no instance is
        // made, and the null checks turn every later callback into a no-op.
        val url = intent?.getStringExtra("url") ?: intent?.dataString ?: return
        val instance = TMSInstance(this, url, TMSContainerType.GENERIC, TMSSolutionType.WEB_SINGLE_PAGE)
        // The instance is stored before render, so getTMSInstance already returns it while it
        // renders.
        tmsInstance = instance
        root.addView(instance.getView())
        instance.render()
    }

    override fun onResume() {
        super.onResume()
        tmsInstance?.onResume()
    }

    override fun onPause() {
        tmsInstance?.onPause()
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only an explicit true from the instance consumes the press. False, or no instance, falls
        // through to the activity's default back handling.
        if (tmsInstance?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        tmsInstance?.destroy()
        tmsInstance = null
        super.onDestroy()
    }
}
