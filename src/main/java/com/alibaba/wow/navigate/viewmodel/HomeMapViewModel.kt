/*
 * Declares an empty view model on BaseViewModel with a mutable companion TAG.
 */
package com.alibaba.wow.navigate.viewmodel

import com.alibaba.wow.baselibrary.base.BaseViewModel

class HomeMapViewModel : BaseViewModel() {
    companion object {
        var TAG: String = "HomeMapViewModel"
    }

}
