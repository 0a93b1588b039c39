package com.alibaba.wow.payment
