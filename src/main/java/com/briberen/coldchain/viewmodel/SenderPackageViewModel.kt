package com.briberen.coldchain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briberen.coldchain.model.PackageModel

/**
 * The packages of a shipment being put together, shared by the sender pages of one activity:
 * items holds them all, newItem the one last added.
 */
class SenderPackageViewModel : ViewModel() {
    val items = MutableLiveData<MutableList<PackageModel>>(mutableListOf())
    val newItem = MutableLiveData<PackageModel?>()

    fun removeItem(item: PackageModel) {
        val list = items.value ?: return
        list.remove(item)
        items.value = list
        if (newItem.value === item) newItem.value = null
    }

    fun clearItems() {
        items.value = mutableListOf()
        newItem.value = null
    }
}
