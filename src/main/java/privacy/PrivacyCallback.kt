/*
 * Two callbacks, one for each answer the user gives.
 */
package privacy

// 隐私协议弹窗的结果
interface PrivacyCallback {
    fun onAccept()

    fun onRefuse()
}
