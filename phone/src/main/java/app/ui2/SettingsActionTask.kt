/*
 * Runs one settings action picked by index, with each index mapped to one branch of a single when.
 * Indices 0 and 1 start share coroutines on new IO scopes. Index 2 asks for the
 * activity-recognition permission through the host activity, and index 3 looks for a manufacturer
 * auto-start screen and offers it in a dialog. Index 4 launches resetDialog on the main
 * dispatcher, while 5 and every other index gate an import on storage permissions. Most paths call
 * requireActivity on the FragmentSettings passed in, so the fragment must be attached when the
 * task is invoked.
 */
package app.ui2

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import app.settings.ActionTask
import util.AppUtils
import com.seldara.ActivityTracker.Engine.GoogleFit
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Runs one of the settings screen's actions, chosen by actionIndex.
class SettingsActionTask(

  val settings: FragmentSettings,
  val actionIndex: Int

) : () -> Unit {

  /**
   * The local auto-start lookup is only declared here; it runs only for index 3. Coroutine
   * branches return as soon as their job is launched, so invoke never waits for share or reset
   * work to finish.
   */
  override operator fun invoke() {

    // Looks for the vendor screen that manages auto start; when there is none,
    // the returned intent has "execute" set to false.
    fun checkAutoStartup(): Intent {
      AppUtils.log("checkAutoStartup()")
      // Locale.ROOT keeps the lowercasing the same whatever the device language, so the literal
      // comparisons below behave the same on every phone; for example a brand "ABC" becomes "abc".
      val lowerCaseManufacturer = Build.BRAND.lowercase(Locale.ROOT)
      // Shared result slot: canStartupIntentBeOpened stores the candidate it settles on here, and
      // the outer function returns it when the check succeeds.
      var intent = Intent()
      val xiaomi =
        ComponentName(
          "com.miui.securitycenter",
          "com.miui.permcenter.autostart.AutoStartManagementActivity"
        )
      val letv = ComponentName(
        "com.letv.android.letvsafe",
        "com.letv.android.letvsafe.AutobootManageActivity"
      )
      val asus = ComponentName(
        "com.asus.mobilemanager",
        "com.asus.mobilemanager.autostart.AutoStartActivity"
      )
      val asus_cn = ComponentName(
        "com.asus.mobilemanager",
        "com.asus.mobilemanager.entry.FunctionActivity"
      )
      var huawei = ComponentName(
        "com.huawei.systemmanager",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
      )
      val huawei2 = ComponentName(
        "com.huawei.systemmanager",
        "com.huawei.systemmanager.optimize.process.ProtectActivity"
      )

      // From API 28 on, the primary candidate for the huawei and honor brand strings is replaced
      // by a different activity; huawei2 stays the fallback either way.
      if (Build.VERSION.SDK_INT >= 28) {
        huawei = ComponentName(
          "com.huawei.systemmanager",
          "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
        )
      }
      val oppo =
        ComponentName(
          "com.coloros.safecenter",
          "com.coloros.safecenter.permission.startup.StartupAppListActivity"
        )
      val oppo2 =
        ComponentName(
          "com.oppo.safe",
          "com.oppo.safe.permission.startup.StartupAppListActivity"
        )
      val oppo3 =
        ComponentName(
          "com.coloros.safecenter",
          "com.coloros.safecenter.startupapp.StartupAppListActivity"
        )
      val iqoo =
        ComponentName(
          "com.iqoo.secure",
          "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
        )
      val vivo =
        ComponentName(
          "com.vivo.permissionmanager",
          "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
        )
      val iqoo2 = ComponentName(
        "com.iqoo.secure",
        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
      )

      var nokia = ComponentName(
        "com.evenwell.powersaving.g3",
        "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"
      )

      val samsung = ComponentName(
        "com.samsung.android.lool",
        "com.samsung.android.sm.ui.battery.BatteryActivity"
      )

      val oneplus = ComponentName(
        "com.oneplus.security",
        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
      )


      val htc = ComponentName(
        "com.htc.pitroad",
        "com.htc.pitroad.landingpage.activity.LandingPageActivity"
      )

      val dewav = ComponentName(
        "com.dewav.dwappmanager",
        "com.dewav.dwappmanager.memory.SmartClearupWhiteList"
      )

      // Only the branch whose brand string matches can succeed. Inside it, the package must be
      // installed first, then candidates are resolved in order and the first that resolves is left
      // in intent. It returns false when no brand matches or no candidate resolves, and a failed
      // branch may leave an unresolvable intent behind.
      fun canStartupIntentBeOpened(): Boolean {

        if (lowerCaseManufacturer == "xiaomi" || lowerCaseManufacturer == "redmi") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              xiaomi.packageName
            )
          ) {
            intent = Intent().setComponent(xiaomi)
            // resolveActivityInfo with flags 0 returns null when no activity matches the
            // component, so each candidate is tested without being started.
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "letv") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              letv.packageName
            )
          ) {
            intent = Intent().setComponent(letv)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "asus") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              asus.packageName
            )
          ) {
            intent = Intent().setComponent(asus)
            // The fallback carries a data URI as well as the component and is used only when the
            // plain component does not resolve.
            val asusCnIntent = Intent().setComponent(asus_cn)
              .setData(Uri.parse("mobilemanager://function/entry/AutoStart"))
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
            if (asusCnIntent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = asusCnIntent
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "huawei" || lowerCaseManufacturer == "honor") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              huawei.packageName
            )
          ) {

            // The primary candidate is kept separately while intent is preset to huawei2, so the
            // fallback is already in place for the second check if the primary fails.
            val huaweiIntent = Intent().setComponent(huawei)
            intent = Intent().setComponent(huawei2)
            if (huaweiIntent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = huaweiIntent
              return true
            }
            // The fallback is accepted only for the brand string "huawei"; for "honor", a primary
            // that does not resolve leaves this branch without a result.
            if (lowerCaseManufacturer == "huawei" && intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "oppo") {
          // Either of two packages opens this branch, and the three candidates are then tried in
          // declaration order.
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              oppo.packageName
            ) || FragmentSettings.isPackageInstalled(settings.requireActivity(), oppo2.packageName)
          ) {
            intent = Intent().setComponent(oppo)
            val oppoIntent2 = Intent().setComponent(oppo2)
            val oppoIntent3 = Intent().setComponent(oppo3)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
            if (oppoIntent2.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = oppoIntent2
              return true
            }
            if (oppoIntent3.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = oppoIntent3
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "vivo") {
          // The branch opens if either package is installed, but the first candidate is still
          // tried first; with only the second package present, the first resolve returns null and
          // vivoIntent is chosen if it resolves.
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              iqoo.packageName
            ) || FragmentSettings.isPackageInstalled(settings.requireActivity(), vivo.packageName)
          ) {
            intent = Intent().setComponent(iqoo)
            val vivoIntent = Intent().setComponent(vivo)
            val iqooIntent2 = Intent().setComponent(iqoo2)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
            if (vivoIntent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = vivoIntent
              return true
            }
            if (iqooIntent2.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              intent = iqooIntent2
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "nokia") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              nokia.packageName
            )
          ) {
            intent = Intent().setComponent(nokia)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "samsung") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              samsung.packageName
            )
          ) {
            intent = Intent().setComponent(samsung)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "oneplus") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              oneplus.packageName
            )
          ) {
            intent = Intent().setComponent(oneplus)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "htc") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              htc.packageName
            )
          ) {
            intent = Intent().setComponent(htc)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        if (lowerCaseManufacturer == "dewav") {
          if (FragmentSettings.isPackageInstalled(
              settings.requireActivity(),
              dewav.packageName
            )
          ) {
            intent = Intent().setComponent(dewav)
            if (intent.resolveActivityInfo(
                settings.requireActivity().packageManager,
                0
              ) != null
            ) {
              return true
            }
          }
        }

        return false
      }

      if (canStartupIntentBeOpened()) {
        return intent
      }
      // This reset is needed because a failed branch may already have stored an unresolvable
      // component intent in intent.
      intent = Intent()
      // execute=false is the flag index 3 reads. A found intent has no such extra, so
      // getBooleanExtra falls back to its default of true.
      intent.putExtra("execute", false)
      return intent
    }

    when (actionIndex) {
      // Each share action gets a new scope with no parent job, so the coroutine runs on the IO
      // dispatcher and nothing in this class cancels it. The null second argument is handed
      // straight to the coroutine class.
      0 -> CoroutineScope(Dispatchers.IO).launch(
          block = ShareTextCoroutine(settings, null) as suspend CoroutineScope.() -> Unit
      )
      1 -> CoroutineScope(Dispatchers.IO).launch(
          block = ShareFileCoroutine(settings, null) as suspend CoroutineScope.() -> Unit
      )
      2 -> {
        // When AppUtils.isQOrLater() is true, the platform ACTIVITY_RECOGNITION permission is
        // requested; otherwise the Google Play services permission string is used.
        val permission: String =
          if (AppUtils.isQOrLater()) Manifest.permission.ACTIVITY_RECOGNITION else
            "com.google.android.gms.permission.ACTIVITY_RECOGNITION"

        // The as? cast yields null when the host activity does not implement SettingsCommunicator,
        // and then nothing is requested. The launcher takes an array, here holding one permission.
        val navigation = settings.requireActivity() as? SettingsCommunicator
        if (navigation != null) {
          navigation
              .getPermissionLauncher()
              .launch(
                  arrayOf(
                      permission
                  )
              )
        }
      }


      3 -> {
        val intent = checkAutoStartup()
        // An intent without the execute extra, which means a resolved vendor screen, shows the
        // warning dialog. The empty fallback intent skips it, so nothing visible happens for that
        // case.
        if (intent.getBooleanExtra("execute", true)) {
          val messageDialog = AlertDialog2(
              settings.requireActivity(),
              settings.getString(R.string.alert_info),
              settings.getString(R.string.settings_autostart_intent_warning)
          )
          // The OK button runs an ActionTask built from 4, the fragment and the found intent; the
          // dialog itself never starts the intent.
          messageDialog.addButton(
              settings.getString(R.string.button_ok), ActionTask(
              4, settings, intent
          ))
          messageDialog.show()
        }
      }

      4 -> {
        // resetDialog is launched on the main dispatcher only while the host activity is not
        // finishing.
        if (!(settings.activity as Activity).isFinishing) {
          CoroutineScope(Dispatchers.Main).launch(
              block = resetDialog(settings)
          )
        }
      }

      5 -> {
        // The array starts with placeholder entries that are overwritten right away with the read
        // and write storage permissions.
        val permissions: Array<String> = Array(2) { " " }
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE

        // When isQOrLater() is true, both flags are set to true without asking the system, so the
        // import starts directly. Before that, each permission is checked with ContextCompat.
        val readPermissionGranted =
          if (AppUtils.isQOrLater()) true else ContextCompat.checkSelfPermission(
              settings.requireActivity(),
              permissions[0]
          ) == PackageManager.PERMISSION_GRANTED

        val writePermissionGranted =
          if (AppUtils.isQOrLater()) true else ContextCompat.checkSelfPermission(
              settings.requireActivity(),
              permissions[1]
          ) == PackageManager.PERMISSION_GRANTED

        // With both flags true, the GoogleFit activity is started through the fragment's result
        // launcher. Otherwise, before Q, both storage permissions are requested through
        // importFitRequestLauncher.
        if (readPermissionGranted && writePermissionGranted) {
          val intent = Intent(settings.requireActivity(), GoogleFit::class.java)
          settings.importFitActivityResultLauncher.launch(intent)
        } else if (!AppUtils.isQOrLater()) {
          settings.importFitRequestLauncher.launch(
              arrayOf(
                  permissions[0],
                  permissions[1]
              )
          )
        }

      }

      else -> {
        // Any index other than 0 through 5, negative ones included, ends up here at the XML
        // import, gated by the same storage checks as index 5.
        val permissions: Array<String> = Array(2) { " " }
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE

        val readPermissionGranted =
          if (AppUtils.isQOrLater()) true else ContextCompat.checkSelfPermission(
              settings.requireActivity(),
              permissions[0]
          ) == PackageManager.PERMISSION_GRANTED

        val writePermissionGranted =
          if (AppUtils.isQOrLater()) true else ContextCompat.checkSelfPermission(
              settings.requireActivity(),
              permissions[1]
          ) == PackageManager.PERMISSION_GRANTED

        if (readPermissionGranted && writePermissionGranted) {
          // ACTION_GET_CONTENT with type text/xml asks content providers for an XML file, and the
          // chooser wrapper shows a picker titled "Choose a file".
          val intent = Intent(Intent.ACTION_GET_CONTENT)
          intent.type = "text/xml"
          val chooser = Intent.createChooser(intent, "Choose a file")
          settings.importXmlActivityResultLauncher.launch(chooser)
        } else if (!AppUtils.isQOrLater()) {
          // This permission request uses the fragment's own permissions array, not the local array
          // built above.
          settings.importAndExportXmlRequestLauncher.launch(
              arrayOf(
                  settings.permissions[0],
                  settings.permissions[1]
              )
          )
        }
      }
    }
  }
}
