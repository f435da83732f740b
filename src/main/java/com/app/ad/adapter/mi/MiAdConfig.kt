/*
 * Ad configuration carrying an application ID, empty by default.
 */
package com.app.ad.adapter.mi

import com.app.ad.info.AdConfig

class MiAdConfig(val appId:String = ""): AdConfig()
