/*
 * Callback for responses typed as a BaseResponse subtype; onSuccess may receive null.
 */
package responses

import com.app.brain.num.match.api.response.BaseResponse

interface ResponseCallback<T : BaseResponse<*>> {
    fun onSuccess(response: T?)
}
