/*
 * The player's cloud save: TapTap's game save of the signed-in account. fetch hands over the
 * current save (null when there is none), upload stores a file as the save (one per account, so
 * objectId names the save it replaces); the work runs off the main thread and each answer comes
 * on the main thread, null when it failed.
 */
package cloud

import android.os.Handler
import android.os.Looper
import com.app.core.tools.SdkExecutors
import com.tapsdk.bootstrap.gamesave.TapGameSave
import java.io.File

object CloudSaves {
    private val main = Handler(Looper.getMainLooper())

    fun fetch(callback: (TapGameSave?) -> Unit) {
        SdkExecutors.runParallel {
            val save = try {
                TapGameSave.getCurrentUserGameSave()
            } catch (e: Exception) {
                null
            }
            main.post { callback(save) }
        }
    }

    fun upload(objectId: String?, file: File, callback: (TapGameSave?) -> Unit) {
        SdkExecutors.runParallel {
            val save = try {
                TapGameSave.save(file)
            } catch (e: Exception) {
                null
            }
            main.post { callback(save) }
        }
    }
}
