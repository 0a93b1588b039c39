package com.alibaba.wow.commonui.dialog
