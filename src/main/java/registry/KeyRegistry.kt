package registry

// 读取过的远程配置 key 列表
class KeyRegistry {
    val entries = mutableListOf<KeyEntry>()

    class KeyEntry {
        var key: String = ""
    }
}
