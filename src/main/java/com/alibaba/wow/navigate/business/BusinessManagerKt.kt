package com.alibaba.wow.navigate.business
