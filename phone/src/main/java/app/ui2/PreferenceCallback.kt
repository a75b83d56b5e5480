/*
 * By kind, either logs a fixed ActivityRecognition message (kinds 0 and 1) or turns its argument
 * into a string and stores it as a setting. Each stored setting goes both to its AppPrefs field
 * and to prefEdit, which is committed at once. The companion holds shared instances for kinds 0, 1
 * and 3 to 8.
 */
package app.ui2

import android.annotation.SuppressLint
import app.billing2.AppPrefs
import util.AppUtils

class PreferenceCallback(private val kind: Int) : (Any?) -> Unit {

    // Stores the received value in the preference selected by kind.
    @SuppressLint("CommitPrefEdits")
    private fun applyPreference(arg: Any) {
        val stringValue = arg.toString()

        when (kind) {
            2 -> {
                // Ignore callback.
            }
            3 -> {
                // Only the exact string "true" gives true; "True", "1" or anything else stores
                // false.
                val booleanValue = stringValue == "true"

                AppPrefs.animationSlashScreen = booleanValue
                AppPrefs.prefEdit.putBoolean("AnimationSlashScreen", booleanValue)
                AppPrefs.prefEdit.commit()
            }
            4 -> {
                val booleanValue = stringValue == "true"

                AppPrefs.animationTargetReached = booleanValue
                AppPrefs.prefEdit.putBoolean("AnimationTargetReached", booleanValue)
                AppPrefs.prefEdit.commit()
            }
            5 -> {
                // Ignore callback.
            }
            6 -> {
                AppPrefs.setDailyProgressNotification(stringValue == "true")
            }
            7 -> {
                // toInt throws NumberFormatException for text such as "2.0" or "" before anything
                // is stored.
                val intValue = stringValue.toInt()

                AppPrefs.watchAppLeftStat = intValue
                AppPrefs.prefEdit.putInt("WatchAppLeftStat", intValue)
                AppPrefs.prefEdit.commit()
            }
            else -> {
                // Every kind not matched above, 8 included, lands here and sets the right stat.
                val intValue = stringValue.toInt()

                AppPrefs.watchAppRightStat = intValue
                AppPrefs.prefEdit.putInt("WatchAppRightStat", intValue)
                AppPrefs.prefEdit.commit()
            }
        }
    }

    /**
     * A null argument is fine for kinds 0 and 1 but throws NullPointerException for any other
     * kind.
     */
    override fun invoke(arg: Any?) {
        when (kind)
        {
            0 -> {
                AppUtils.log("ActivityRecognition request success")
            }
            1 -> {
                AppUtils.log("ActivityRecognition removal success")
            }
            else -> {
                // Pass-through.
                applyPreference(arg!!)
            }
        }
    }

    companion object {
        val PassThroughCallback = PreferenceCallback(0)
        val ActivityRecognitionCallback = PreferenceCallback(1)
        val SlashScreenCallback = PreferenceCallback(3)
        val TargetReachedCallback = PreferenceCallback(4)
        val IgnoreCallback = PreferenceCallback(5)
        val ToggleCallback = PreferenceCallback(6)
        val LeftStatCallback = PreferenceCallback(7)
        val RightStatCallback = PreferenceCallback(8)
    }
}
