/*
 * Reply of update/check: the newer versions, the first of which is offered.
 */
package com.app.common.api.response

import androidx.annotation.Keep

@Keep
class UpdateCheckResponse : BaseResponse<List<UpdateCheckResponse.Info>>() {

    val infoFirst: Info?
        get() = data?.firstOrNull()

    @Keep
    class Info {
        var url: String = ""
        var must: Boolean = false
        var verName: String = ""
        var beginDate: String = ""
        var desc: String = ""
    }
}
