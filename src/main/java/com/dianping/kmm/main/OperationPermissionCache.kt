/*
 * Keeps a process-wide singleton list of operation permission names fetched from the permission
 * query API. loadPermissions starts the request. A result with code 200 replaces the list and
 * marks it loaded, while any other code marks it not loaded. getPermissionsIfLoaded returns the
 * list only when loaded is true, and null otherwise.
 */
package com.dianping.kmm.main

import com.dianping.kmm.base.network.KmmApi
import com.dianping.kmm.base.network.MApiResult
import com.dianping.kmm.main.babel.api.PermissionQueryApi
import com.dianping.kmm.main.babel.models.QueryOperationPermissionResponseVO

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.ArrayList

class OperationPermissionCache private constructor() {

    private var loaded = false
    private val permissions = ArrayList<String>()
    private var subscription: Disposable? = null;

    companion object {
        fun getInstance() = SingletonHolder.getInstance()
    }

    fun loadPermissions() {
        subscription = KmmApi.instance.execute<QueryOperationPermissionResponseVO>(PermissionQueryApi().request)
            .subscribe(object : Consumer<Any> {
                override fun accept(result: Any) {
                    result.let {
                        val apiResponse = result as MApiResult<QueryOperationPermissionResponseVO>
                        val code = apiResponse.code
                        // The list is cleared even when the response carries no permissions. A 200
                        // reply with empty data therefore counts as loaded with an empty list.
                        if (code != null && code == 200) {
                            loaded = true
                            permissions.clear()
                            apiResponse.data?.operationPermissions?.let {
                                if (it.isNotEmpty()) {
                                    permissions.addAll(apiResponse.data?.operationPermissions!!)
                                }
                            }

                        } else {
                            loaded = false
                        }
                    }
                }
            })
    }

    /**
     * Returns the internal list itself, which a later reload clears and refills. Null means
     * nothing has loaded or the last result was not 200.
     */
    fun getPermissionsIfLoaded(): ArrayList<String>? {
        if (loaded) {
            return permissions
        }
        return null
    }

    private object SingletonHolder {
        private val INSTANCE = OperationPermissionCache()
        fun getInstance() = INSTANCE
    }
}
