/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.alibaba.wow.notification.viewmodel

import com.alibaba.wow.baselibrary.base.BaseViewModel

class SmsTypeViewModel : BaseViewModel()
