/*
 * Lists the installed apps and lets the user extract their APK files to storage, share them, open
 * them or view their system settings. onAppsLoaded stores the loaded list in allApps, and
 * filterAndDisplay copies the chosen subset into displayedApps, which is the list the adapter was
 * built on, so that list is edited in place and never replaced. A single extraction goes through
 * extractApp, which asks for the storage permission first; if the permission is missing, it keeps
 * the package in pendingPackageInfo until onRequestPermissionsResult retries. ExtractTask reports
 * back through onExtracted or onExtractFailed. The adapter's selected count switches between
 * normal mode and multi-select mode, which changes the action bar title and the visible menu
 * items. A package-removed receiver prunes allApps and sets a flag that onResume uses to redraw
 * the list.
 */
package com.dalmerix.apkextractor.extractor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import com.dailyapptech.apkextractor.R
import com.google.android.gms.ads.AdView
import com.dalmerix.apkextractor.ApkInfoHandler
import com.dalmerix.apkextractor.BaseProgressActivity
import com.dalmerix.apkextractor.MyApp
import com.dalmerix.apkextractor.ad.AdManager
import com.dalmerix.apkextractor.ad.NoAdsActivity
import com.dalmerix.apkextractor.contentprovider.FileProvider
import com.dalmerix.apkextractor.f.AppItem
import com.dalmerix.apkextractor.g.AppUtils
import com.dalmerix.apkextractor.g.ConfirmListener
import com.dalmerix.apkextractor.g.PermissionHelper
import com.dalmerix.apkextractor.g.PreferenceHelper
import com.dalmerix.apkextractor.setting.SettingsActivity

import kotlinx.android.synthetic.main.activity_main.adView as adViewId
import kotlinx.android.synthetic.main.activity_main.recyclerViewAppList

import java.io.File

class MainActivity : BaseProgressActivity(), ApkInfoHandler, GetAppsListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built in onCreate over displayedApps; it holds each item's selection flag and the selected
     * count that drives the title and menu.
     */
    private lateinit var apkListAdapter: AppListAdapter
    /**
     * Must stay the same object the adapter received in onCreate, because filterAndDisplay clears
     * and refills it rather than assigning a new list.
     */
    private var displayedApps = ArrayList<AppItem>()
    /**
     * Full loaded list, null until onAppsLoaded runs; every filter pass starts from it, and the
     * package receiver removes uninstalled apps from it.
     */
    private var allApps: ArrayList<AppItem>? = null
    private lateinit var intentFilter: IntentFilter
    /**
     * Registered in onCreate and unregistered then nulled in onDestroy.
     */
    private var packageReceiver: BroadcastReceiver? = null
    /**
     * Set by the receiver when it drops an app; onResume redraws the list once and clears the
     * flag.
     */
    private var needsRefresh = false
    /**
     * lateinit, so it must be assigned by extractApp or shareApk before onRequestPermissionsResult
     * reads it for the extract and share codes.
     */
    private lateinit var pendingPackageInfo: PackageInfo
    /**
     * Stays null when a trial is active, and each lifecycle call below skips the banner in that
     * case.
     */
    private var adView: AdView? = null
    /**
     * Read only when the app-type preference is false: true keeps user apps, false keeps system
     * apps.
     */
    private var showUserApps: Boolean = true

    /**
     * Shares the extracted copy at apkPath through a chooser, taking the MIME type from the
     * extension of the installed app's publicSourceDir; for example, a path ending in base.apk
     * gives the extension apk. An empty apkPath shares nothing and only remembers the package.
     */
    private fun shareApk(apkPath: String, packageInfo: PackageInfo) {
        try {
            val apkFilePath = packageInfo.applicationInfo.publicSourceDir
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application"
            val extension = MimeTypeMap.getFileExtensionFromUrl(apkFilePath)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            intent.type = mimeType
            if (apkPath.isNotEmpty()) {
                // In parentheses, Companion is FileProvider's static field, not its nested class.
                val fileUri = (FileProvider.Companion).getFileUri(File(apkPath))
                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                intent.putExtra(Intent.EXTRA_TEXT, packageInfo.packageName.toString())
                // Lets the receiving app read the content URI without holding its own storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Installs a VM policy built with no detections, which replaces whatever VM policy
                // the process had before the URI is sent.
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                // onActivityResult handles only REQUEST_CODE_PREF_CHANGE, so the result for
                // request code 1 is ignored.
                startActivityForResult(Intent.createChooser(intent, "Share via"), 1)
            } else {
                pendingPackageInfo = packageInfo
            }
        } catch (e: Exception) {
            // Failures are only logged; the user gets no message from this path.
            MyApp.instance?.logError(e)
        }
    }

    /**
     * Sharing always extracts first: the REQUEST_CODE_SHARE tag comes back through onExtracted,
     * which passes the new file to shareApk.
     */
    @SuppressLint("SetWorldReadable")
    private fun sharePackage(packageInfo: PackageInfo) {
        extractApp(packageInfo, REQUEST_CODE_SHARE)
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * With the app-type preference true (its default), every app is shown; otherwise, only apps
     * whose isUserApp equals showUserApps are shown. For example, with two user apps and one
     * system app and showUserApps false, one row remains.
     */
    private fun filterAndDisplay(apps: ArrayList<AppItem>) {
        displayedApps.clear()
        val shouldShowAllApps = PreferenceHelper.instance.getPrefs().getBoolean(getString(R.string.pref_key_app_type), true)
        if (shouldShowAllApps) {
            displayedApps.addAll(apps)
        } else {
            for (i in apps.indices.reversed()) {
                val app = apps[i]
                if (showUserApps == app.isUserApp) {
                    displayedApps.add(app)
                }
            }
        }
        // Sorting uses AppItem's natural order, so the reversed loop above has no effect on the
        // final order.
        displayedApps.sort()
        apkListAdapter.notifyDataSetChanged()
    }

    /**
     * Last step of the "not enjoying" branch; both buttons clear the first-time flag, so the
     * dialog chain is not offered again.
     */
    private fun askForFeedback() {
        AppUtils.instance.showConfirmDialog(this, "", "Would you mind giving us some feedback?", "Ok, Sure", "No, Thanks", object: ConfirmListener {
            override fun onConfirm() {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null))
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback")
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."))
                } catch (e: Exception) {
                    showToast("There are no email clients installed.")
                }
                markFirstTimeDone()
            }

            override fun onCancel() {
                markFirstTimeDone()
            }
        })
    }

    /**
     * Last step of the "enjoying" branch; it opens this app's own store page, and both buttons
     * clear the first-time flag.
     */
    private fun askForRating() {
        AppUtils.instance.showConfirmDialog(this, "", "How about a rating on the Play Store, Then?", "Ok, Sure", "No, Thanks", object: ConfirmListener {
            override fun onConfirm() {
                AppUtils.instance.openStorePage("com.dailyapptech.apkextractor", this@MainActivity)
                markFirstTimeDone()
            }

            override fun onCancel() {
                markFirstTimeDone()
            }
        })
    }

    /**
     * Starts the three-dialog chain that onExtracted runs after the first successful extraction:
     * yes leads to askForRating, no leads to askForFeedback.
     */
    private fun askIfEnjoying() {
        val msg = "Enjoying " + getString(R.string.app_name) + "?"
        AppUtils.instance.showConfirmDialog(this, "", msg, "Yes!", "Not really", object : ConfirmListener {
            override fun onConfirm() {
                askForRating()
            }

            override fun onCancel() {
                askForFeedback()
            }
        })
    }

    /**
     * Does nothing when the selected count is already 0; otherwise it unflags every adapter
     * position and resets the count, so the menu rebuild sees normal mode.
     */
    private fun clearSelection() {
        val selectedCount = apkListAdapter.getSelectedCount()
        if (selectedCount > 0) {
            for (i in apkListAdapter.itemCount - 1 downTo 0) {
                apkListAdapter.getItems()?.get(i)?.isSelected = false
            }
            apkListAdapter.setSelectedCount(0)
            apkListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Once this is false, onExtracted no longer starts askIfEnjoying.
     */
    private fun markFirstTimeDone() {
        val p = PreferenceHelper.instance
        p.putPreference(p.getPrefs(), getString(R.string.pref_key_first_time), false)
    }

    /**
     * If the permission is missing, the request goes out with REQUEST_CODE_EXTRACT_ALL and
     * onRequestPermissionsResult calls this again after a grant, so the selection is read at that
     * later time. getItems must not be null here.
     */
    private fun extractSelected() {
        val granted = PermissionHelper.instance.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_EXTRACT_ALL)
        if (!granted) return
        val appListItems = ArrayList<AppItem>()
        val apkListItems = apkListAdapter.getItems()!!
        for (i in apkListItems.size - 1 downTo 0) {
            if (apkListItems[i].isSelected) {
                appListItems.add(apkListItems[i])
            }
        }
        // ExtractAllTask reports back through onAllExtracted, which also leaves selection mode.
        ExtractAllTask(appListItems, this).execute()
    }

    /**
     * Leaves selection mode. The selection is cleared before the delayed menu rebuild, so
     * onCreateOptionsMenu sees a count of 0 and shows the normal items.
     */
    private fun showDefaultTitle() {
        clearSelection()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle(R.string.app_name)
        // The menu rebuild is posted 300 ms later through the list, which exists with or without
        // a banner.
        recyclerViewAppList.postDelayed(Runnable { invalidateOptionsMenu() }, 300)
    }

    /**
     * The title reads selected over total, for example "3/20"; the rebuilt menu then shows only
     * the download action and the select checkbox.
     */
    private fun showSelectionTitle() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "${apkListAdapter.getSelectedCount()}/${apkListAdapter.itemCount}"
        recyclerViewAppList.postDelayed(Runnable { invalidateOptionsMenu() }, 300)
    }

    /**
     * Setting the count to itemCount makes onPrepareOptionsMenu find every item selected and show
     * the checkbox checked.
     */
    private fun selectAll() {
        for (i in apkListAdapter.itemCount - 1 downTo 0) {
            apkListAdapter.getItems()?.get(i)?.isSelected = true
        }
        apkListAdapter.setSelectedCount(apkListAdapter.itemCount)
        apkListAdapter.notifyDataSetChanged()
        showSelectionTitle()
    }

    // region interface implementations
    override fun extractApp(packageInfo: PackageInfo, requestCode: Int): String {
        // requestCode serves both as the permission request code and as the tag that ExtractTask
        // hands back to onExtracted. Both branches return an empty string, because the real result
        // arrives through the callbacks.
        val granted = PermissionHelper.instance.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", requestCode)
        if (!granted) {
            pendingPackageInfo = packageInfo
            return ""
        }
        ExtractTask(requestCode, packageInfo, this).execute()
        return ""
    }

    /**
     * Shown when ExtractTask fails. Confirming runs a second copy with ApkExtractor into the same
     * folder and file name that a normal extraction uses. Even when the failed request was a
     * share, this retry only saves the file and toasts its path.
     */
    override fun onExtractFailed(packageInfo: PackageInfo) {
        dismissProgressDialog()
        val msg = getString(R.string.alert_root_body)
        val yes = getString(R.string.alert_root_yes)
        val no = getString(R.string.alert_root_no)
        val title = getString(R.string.alert_root_title)
        AppUtils.instance.showConfirmDialog(this, title, msg, yes, no , object : ConfirmListener {
            override fun onConfirm() {
                // The copy runs off the main thread, and its toast comes back to it.
                Thread {
                    try {
                        val extractor = ApkExtractor()
                        val savePath = AppUtils.instance.getSavePath(applicationContext)
                        val apkName = AppUtils.instance.buildFileName(packageInfo, applicationContext)
                        // The folder is created first, because the storage permission may have
                        // been granted without onCreate having made it.
                        AppUtils.instance.ensureFolderExists(savePath)
                        val path = extractor.extract(packageInfo, savePath, apkName)
                        val toastMsg = String.format(getString(R.string.toast_extracted), path)
                        runOnUiThread { Toast.makeText(this@MainActivity, toastMsg, Toast.LENGTH_SHORT).show() }
                    } catch (e: Exception) {
                        MyApp.instance?.logError(e)
                        runOnUiThread { showToast(getString(R.string.toast_failed)) }
                    }
                }.start()
            }

            override fun onCancel(){}
        })
    }

    /**
     * Row menu for one package; the listener returns true for every item, so each click counts as
     * handled.
     */
    override fun showPopupMenu(packageInfo: PackageInfo, view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.open -> {
                    try {
                        // getLaunchIntentForPackage gives null for packages without a launcher
                        // entry, and that failure ends in the catch with the toast.
                        startActivity(packageManager.getLaunchIntentForPackage(packageInfo.packageName))
                    } catch (e: Exception) {
                        Toast.makeText(this@MainActivity, "Can't open this app", Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.appinfo -> {
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // The "package:<name>" URI tells the details screen which app to show.
                        intent.data = Uri.parse("package" + ":" + packageInfo.packageName)
                        startActivity(intent)
                    } catch (e: Exception) {
                        MyApp.instance?.logError(e)
                    }
                }
                R.id.playstore_info -> AppUtils.instance.openStorePage(packageInfo.packageName, this@MainActivity)
                R.id.share -> sharePackage(packageInfo)
                // Uses the same permission-aware path as sharing, but tagged so that onExtracted
                // shows a toast instead of sharing.
                R.id.extract -> extractApp(packageInfo, REQUEST_CODE_EXTRACT)
            }
            true
        }
        popup.show()
    }

    /**
     * Batch extraction ends by leaving selection mode and showing the destination folder formatted
     * into apps_extracted.
     */
    override fun onAllExtracted(path: String) {
        dismissProgressDialog()
        showDefaultTitle()
        val msg = String.format(getString(R.string.apps_extracted), path)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * An empty dst means no file was produced, so nothing is shown. Share requests go on to
     * shareApk; other requests show a toast and, until the first-time flag is cleared, start the
     * rating dialogs.
     */
    override fun onExtracted(dst: String, requestCode: Int, packageInfo: PackageInfo) {
        dismissProgressDialog()
        if (!TextUtils.isEmpty(dst)){
            if (requestCode == REQUEST_CODE_SHARE) {
                shareApk(dst, packageInfo)
            } else {
                val msg = String.format(getString(R.string.toast_extracted), dst)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                val isFirstTime = PreferenceHelper.instance.getPrefs().getBoolean(getString(R.string.pref_key_first_time), true)
                if (isFirstTime) {
                    askIfEnjoying()
                }
            }
        }
    }

    /**
     * Keeps the unfiltered list, so later preference or toggle changes can refilter it without
     * loading again.
     */
    override fun onAppsLoaded(apps: ArrayList<AppItem>) {
        dismissProgressDialog()
        allApps = apps
        filterAndDisplay(allApps!!)
    }

    /**
     * Keeps the title and the menu in step with the adapter's selected count after every toggle.
     */
    override fun onSelectionChanged() {
        val selectedCount = apkListAdapter.getSelectedCount()
        // This returns to whichever title matches the current selection count.
        if (selectedCount > 0) showSelectionTitle()
        else showDefaultTitle()
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from settings rebuilds the menu and refilters, because the app-type preference
        // may have changed; if no list has loaded yet, loading starts instead. RESULT_OK recreates
        // the activity, so onCreate runs again and reapplies the night-mode preference.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PREF_CHANGE) {
            invalidateOptionsMenu()
            if (allApps != null) {
                filterAndDisplay(allApps!!)
            } else {
                AppsLoadTask(packageManager, this).execute()
            }
            if (resultCode == Activity.RESULT_OK) {
                recreate()
            }
        }
    }

    /**
     * super is not called, so Back closes the activity only through the confirm dialog.
     */
    override fun onBackPressed() {
        MyApp.instance?.showAd()
        AppUtils.instance.showConfirmDialog(this, "Exit", "Want to Exit?", "Yes", "No", object: ConfirmListener {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel(){

            }
        })
    }

    /**
     * isPressed ignores the programmatic isChecked set in onPrepareOptionsMenu, so only a real tap
     * selects all or, when unchecking, clears the selection.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isPressed) {
            if (isChecked) selectAll()
            else showDefaultTitle()
        }
    }

    /**
     * The night-mode preference is applied before setContentView, so the layout is inflated after
     * the mode is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.instance.applyNightMode(PreferenceHelper.instance
                .getPrefs().getString(getString(R.string.key_lock_nightmode),
                getString(R.string.pref_val_perf_normal_mode)))
        setContentView(R.layout.activity_main)

        // The banner is created only when no trial is active, and only once per instance.
        if (adView == null && !AppUtils.instance.isTrialActive()) {
            adView = AdManager.instance.createBannerView(this, "ca-app-pub-0000000000000000/0000000000")
            adViewId.addView(adView)
        }

        // From here on, displayedApps is shared with the adapter and may only be changed in place.
        displayedApps = ArrayList()
        apkListAdapter = AppListAdapter(this, displayedApps, this)
        // Stable ids require the adapter's getItemId to give each row a lasting id.
        apkListAdapter.setHasStableIds(true)
        recyclerViewAppList.layoutManager = LinearLayoutManager(this)
        recyclerViewAppList.setHasFixedSize(true)
        recyclerViewAppList.adapter = apkListAdapter
        
        intentFilter = IntentFilter()
        // PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter only matches them
        // once the package scheme is added.
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        intentFilter.addDataScheme("package")
        // Drops an uninstalled package from the loaded list; the view is refreshed on resume
        packageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // For data such as "package:com.example.app", schemeSpecificPart is
                // "com.example.app".
                val pack = intent.data?.schemeSpecificPart
                // Broadcasts registered without a handler arrive on the main thread, so this edit
                // cannot race with filterAndDisplay. The break right after removeAt matters: it
                // stops the loop before it reads indices that the removal has shifted. Before the
                // first load arrives there is no list to drop the app from.
                val apps = allApps ?: return
                for (i in apps.indices) {
                    if (apps[i].packageName == pack) {
                        apps.removeAt(i)
                        needsRefresh = true
                        break
                    }
                }
            }
        }
        // Registered before loading starts; the receiver returns early while allApps is still
        // null.
        registerReceiver(packageReceiver, intentFilter)
        AppsLoadTask(packageManager, this).execute()

        // Asked at startup so that the save folder exists before any extraction; after a later
        // grant, onRequestPermissionsResult creates the folder under REQ_CODE_WRITE_STORAGE.
        var granted = PermissionHelper.instance.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQ_CODE_WRITE_STORAGE)
        if (granted) {
            AppUtils.instance.ensureFolderExists(AppUtils.instance.getSavePath(applicationContext))
        }
    }

    /**
     * Builds one of two menu layouts from the selected count. Selection mode shows only download
     * and the select checkbox. Normal mode shows the rest, plus one user/system toggle when the
     * app-type preference is false. For example, with showUserApps true only the "show system"
     * item appears, offering the other view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val rateItem = menu.findItem(R.id.action_rate)
        val shareItem = menu.findItem(R.id.action_share)
        val settingsItem = menu.findItem(R.id.action_setting)
        val selectItem = menu.findItem(R.id.action_select_all)
        val showUserAppItem = menu.findItem(R.id.action_show_user_app)
        val showSystemAppItem = menu.findItem(R.id.action_show_system_app)
        val downloadItem = menu.findItem(R.id.action_download)
        val selectCheckBoxItem = menu.findItem(R.id.action_select)
        val selCount = apkListAdapter.getSelectedCount()

        if (selCount > 0) {
            showUserAppItem.isVisible = false
            showSystemAppItem.isVisible = false
            searchItem.isVisible = false
            rateItem.isVisible = false
            shareItem.isVisible = false
            settingsItem.isVisible = false
            selectItem.isVisible = false
            downloadItem.isVisible = true
            selectCheckBoxItem.isVisible = true
        } else {
            searchItem.isVisible = true
            rateItem.isVisible = true
            shareItem.isVisible = true
            settingsItem.isVisible = true
            selectItem.isVisible = true
            downloadItem.isVisible = false
            selectCheckBoxItem.isVisible = false

            // The menu is inflated again on each rebuild, so the query listener is attached again
            // each time; filtering is handed to the adapter's Filter on every keystroke and on
            // submit.
            val searchView = searchItem.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    apkListAdapter.filter.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    apkListAdapter.filter.filter(newText)
                    return false
                }
            })
            val shouldShowAllApps = PreferenceHelper.instance.getPrefs().getBoolean(getString(R.string.pref_key_app_type), true)
            if (shouldShowAllApps) {
                showUserAppItem.isVisible = false
                showSystemAppItem.isVisible = false
            } else {
                if (showUserApps) {
                    showUserAppItem.isVisible = false
                    showSystemAppItem.isVisible = true
                } else {
                    showUserAppItem.isVisible = true
                    showSystemAppItem.isVisible = false
                }
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * packageReceiver is nulled after unregistering, because unregistering the same receiver twice
     * throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver)
            packageReceiver = null
        }
    }

    /**
     * home leaves selection mode, and each app-type toggle updates showUserApps, rebuilds the menu
     * so that the opposite toggle appears, and refilters allApps.
     */
    @SuppressLint("StringFormatInvalid")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> showDefaultTitle()
            R.id.action_select_all -> selectAll()
            R.id.action_rate -> AppUtils.instance.openStorePage("com.dailyapptech.apkextractor", this)
            R.id.action_share -> {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, "1.2.2", "com.dailyapptech.apkextractor"))
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, "INVITE VIA"))
                } catch (e: ActivityNotFoundException) {
                    showToast("No activity found for share app")
                }
            }
            R.id.action_setting -> startActivityForResult(Intent(this, SettingsActivity::class.java), REQUEST_CODE_PREF_CHANGE)
            R.id.action_no_ads -> startActivity(Intent(this, NoAdsActivity::class.java))
            // Batch extraction starts only after the user confirms the dialog.
            R.id.action_download -> {
                AppUtils.instance.showConfirmDialog(this, "Warning",
                        "Do you really want to extract all selected Apps?", "Confirm", "Cancel", object: ConfirmListener {
                    override fun onConfirm() {
                        extractSelected()
                    }

                    override fun onCancel() {}
                })
            }
            R.id.action_show_user_app -> {
                showUserApps = true
                invalidateOptionsMenu()
                filterAndDisplay(allApps!!)
            }
            R.id.action_show_system_app -> {
                showUserApps = false
                invalidateOptionsMenu()
                filterAndDisplay(allApps!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The banner is paused before super.onPause, and onResume resumes it.
     */
    override fun onPause() {
        if (adView != null) adView!!.pause()
        super.onPause()
    }

    /**
     * The checkbox exists only in selection mode, where it is checked when every item is selected:
     * 20/20 is checked, 19/20 is not. The state is set before the listener is attached.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val selectItem = menu.findItem(R.id.action_select)
        if (selectItem.isVisible) {
            val selCount = apkListAdapter.getSelectedCount()
            val checkBoxState = selCount == apkListAdapter.itemCount
            val checkBox = selectItem.actionView as CheckBox
            checkBox.isChecked = checkBoxState
            checkBox.setOnCheckedChangeListener(this)
        }
        return true
    }

    /**
     * Only the first result is checked, because each request here asks for the single storage
     * permission. A grant resumes the action that asked, matched by request code; a denial shows
     * the helper's dialog only when a rationale is due.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                REQ_CODE_WRITE_STORAGE -> {
                    AppUtils.instance.ensureFolderExists(AppUtils.instance.getSavePath(applicationContext))
                }
                REQUEST_CODE_EXTRACT -> {
                    // pendingPackageInfo was stored by extractApp when the permission was missing,
                    // and that is what produced this request code.
                    extractApp(pendingPackageInfo, REQUEST_CODE_EXTRACT)
                }
                // sharePackage sends this through extractApp, which stored pendingPackageInfo when
                // the permission was missing.
                REQUEST_CODE_SHARE -> {
                    sharePackage(pendingPackageInfo)
                }
                REQUEST_CODE_EXTRACT_ALL -> {
                    extractSelected()
                }
            }
        } else {
            if (PermissionHelper.instance.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionHelper.instance.showPermissionDialog(this)
            }
        }
    }

    /**
     * Applies removals that the receiver recorded while the activity was not in the foreground,
     * then resets the flag so the list is drawn only once.
     */
    override fun onResume() {
        super.onResume()
        if (adView != null) adView!!.resume()
        if (needsRefresh) {
            if (allApps != null) {
                filterAndDisplay(allApps!!)
            }
            needsRefresh = false
        }
    }

    /**
     * These codes must stay distinct, because the same when-branches match them as permission
     * request codes, as activity request codes and as ExtractTask tags.
     */
    private companion object {
        const val REQUEST_CODE_EXTRACT = 100
        const val REQUEST_CODE_SHARE = 101
        const val REQ_CODE_WRITE_STORAGE = 102
        const val REQUEST_CODE_PREF_CHANGE = 103
        const val REQUEST_CODE_EXTRACT_ALL = 104
    }
}
