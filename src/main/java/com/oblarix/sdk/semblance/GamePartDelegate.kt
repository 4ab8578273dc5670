/*
 * Keeps the current game role's server, server id, level, role name and gid as string entries in
 * one map held by a lazily created shared instance. Each setter overwrites one key, restRoleInfo
 * blanks all five, and roleInfo hands out that same live map.
 */
package com.oblarix.sdk.semblance

class GamePartDelegate {

    companion object {

        private lateinit var mInstance: GamePartDelegate

        @JvmStatic
        fun getInstance(): GamePartDelegate {
            if (!::mInstance.isInitialized) {
                mInstance = GamePartDelegate()
            }
            return mInstance
        }

    }

    private val mRoleInfo: MutableMap<String, Any> = mutableMapOf(
         "role_info_server" to "",
        "role_info_server_id" to "",
        "role_info_level" to "",
        "role_info_rolename" to "",
        "role_info_gid" to ""
    )

    /**
     * Keys stay in the map with empty-string values rather than being removed.
     */
    fun restRoleInfo() {
        roleInfoGid("")
        roleInfoRoleName("")
        roleInfoLevel("")
        roleInfoServer("")
        roleInfoServerId("")
    }

    /**
     * Returns the backing map itself under a read-only type, so later setter calls show through
     * it.
     */
    fun roleInfo(): Map<String, Any> {
        return mRoleInfo
    }

    fun roleInfoGid(mGid: String) {
        mRoleInfo["role_info_gid"] = mGid
    }

    fun roleInfoLevel(mLevel: String) {
        mRoleInfo["role_info_level"] = mLevel
    }

    fun roleInfoRoleName(role_name: String) {
        mRoleInfo["role_info_rolename"] = role_name
    }

    fun roleInfoServer(server: String) {
        mRoleInfo["role_info_server"] = server
    }

    fun roleInfoServerId(roleInfoServerId: String) {
        mRoleInfo["role_info_server_id"] = roleInfoServerId
    }

    /**
     * Builds a new UpLoadPartBean on each call.
     */
    fun onUpLoadRole(): UpLoadPartBean {
        return UpLoadPartBean()
    }
}
