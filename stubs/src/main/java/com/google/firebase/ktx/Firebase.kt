// Stand-in for the Firebase KTX entry point: there is no Firebase project here, so it only hands
// out the stand-in services.
package com.google.firebase.ktx

object Firebase
