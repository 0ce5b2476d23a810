package com.mitara.pro_constellation.cautils

class CaPushUtils {
    /**
     * Both methods do nothing; calling them has no effect.
     */
    fun jPushSetAlias() {}

    fun deletePush() {}

    object Holder {
        val INSTANCE = CaPushUtils()
    }

    companion object {
        /**
         * One shared instance, created when Holder is first loaded.
         */
        @get:JvmName("instance")
        val instance: CaPushUtils = Holder.INSTANCE

        fun getInstance() = instance
    }
}
