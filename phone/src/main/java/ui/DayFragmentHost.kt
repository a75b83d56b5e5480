package ui

/** The activity that hosts the day screen (DayFragment). */
interface DayFragmentHost {
    /** Opens the details screen of the days. */
    fun openDaysDetails()

    /** Shows the day screen again, on the shown day when swipe is set, else on today. */
    fun refreshAds(swipe: Boolean, animate: Boolean)
}
