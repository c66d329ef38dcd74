package com.calldorado.network.db

import android.content.Context
import com.calldorado.CalldoradoApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionStatus
import unnamed.CustomReportItem
import unnamed.LogUtil

object CustomReportingUtils {

    private val TAG =
        CustomReportingUtils::class.java.simpleName

    /**
     * Call this function to add a CustomAdReporting item into the database.
     * @param context "this" or "applicationContext"
     * @param customReportItem The CustomAdReporting item to insert
     * @param onFinishedListener callback invoked on the main thread when finished
     */
    @JvmStatic
    fun insertCustomAdReporting(
        context: Context?,
        customReportItem: CustomReportItem?,
        onFinishedListener: (Any?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            CalldoradoApplication.getInstance(context).getDatabase()
                .customReportingDao().insertCustomReportItem(customReportItem)
            withContext(Dispatchers.Main) {
                onFinishedListener.invoke(null)
            }
        }
    }

    /**
     * Call this function to fetch all CustomAdReportings with action status AVAILABLE
     * @param context "this" or "applicationContext"
     * @param onFinishedListener callback function receiving a CustomReportingList
     *                           with all the available items
     */
    @JvmStatic
    fun getAllCustomReportItemsForDispatch(
        context: Context?,
        onFinishedListener: (Any?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            val availableItems = CalldoradoApplication.getInstance(context).getDatabase()
                .customReportingDao().getCustomReportItemsByStatus(ActionStatus.AVAILABLE.toString())

            val customReportingList =
                CustomReportingList(availableItems)
            LogUtil.e(
                TAG,
                "getAllCustomReportItemsForDispatch: ids of dispatched = ${customReportingList.iDsOfDispatched}"
            )
            withContext(Dispatchers.Main) {
                onFinishedListener.invoke(customReportingList)
            }
        }
    }

    /**
     * Call this function to delete a list of CustomAdReporting items from the database.
     * @param context "this" or "applicationContext"
     * @param customAdReportings The list of CustomAdReporting to delete
     * @param onFinishedListener callback invoked on the main thread when finished
     */
    @JvmStatic
    fun deleteCustomAdReportings(
        context: Context?,
        customAdReportings: CustomReportingList?,
        onFinishedListener: (Any?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            CalldoradoApplication.getInstance(context).getDatabase().customReportingDao()
                .deleteCustomReportings(customAdReportings)
            withContext(Dispatchers.Main) {
                onFinishedListener.invoke(null)
            }
        }
    }

    /**
     * Call this function to delete a list of dispatched CustomAdReporting items from the database.
     * Nothing is deleted, and the callback is not invoked, when the list is not deletable.
     * @param context "this" or "applicationContext"
     * @param customAdReportings The list of CustomAdReporting to delete
     * @param onFinishedListener callback invoked on the main thread when finished
     */
    @JvmStatic
    fun deleteCustomAdReportingsAfterDispatch(
        context: Context?,
        customAdReportings: CustomReportingList,
        onFinishedListener: (Any?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            if (customAdReportings.isDeletable()) {
                CalldoradoApplication.getInstance(context).getDatabase()
                    .customReportingDao().deleteAfterDispatch(customAdReportings)
                withContext(Dispatchers.Main) {
                    onFinishedListener.invoke(null)
                }
            } else {
                LogUtil.e(TAG, "deleteCustomAdReportingsAfterDispatch: not deleting events")
            }
        }
    }

    interface FinishedListener<T>
}
