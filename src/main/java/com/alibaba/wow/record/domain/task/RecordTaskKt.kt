package com.alibaba.wow.record.domain.task
